/*
 * Summary of sent red packets plus one page of history; JsonManager leaves sendHistoryList null
 * when that array is missing or empty.
 */
package com.velnetor.rplib.http.model;

import com.velnetor.walletlib.http.model.SendRpItemModel;

import java.util.List;

public class SendRpModel extends BaseModel {
    // 头像
    public String avatar;
    //总页数
    public int maxPage;
    //发送人(红包)的昵称
    public String nickName;
    //发送个数
    public int sendCount;
    //发送金额
    public String sendMoney;
    //红包发送记录
    public List<SendRpItemModel> sendHistoryList;
}
