package com.velnetor.rplib.http.model;

import java.util.List;

/**
 * 领红包数据信息
 */

public class ReceiveRpModel extends BaseModel {

    // 领取红包的人的头像
    public String avatar;

    // 总页数
    public int maxPage;
    // 领取人，牛乱斗红包才会有
    public String nickName;
    // 手气最佳数量
    public int receiceLuckCount;
    // 接受红包数量
    public int receiveCount;
    // 领取红包列表
    public List<RpInfoModel.RpItemModel> receiveHistoryList;
    // 领取红包的钱总额
    public String receiveMoney;

}
