package com.velnetor.rplib.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * 红包信息：状态、发送人、祝福语和领取记录。
 */
public class RpInfoModel extends BaseModel {
    //领取记录页数
    public int pageCount;
    //祝福语
    public String content;
    //发送人头像
    public String avatar;
    //红包状态
    public int envelopeStatus;
    //发送人昵称
    public String username;
    //剩余个数
    public int hasLeft;
    //已领取个数
    public int receTotal;
    //红包总个数
    public int total;
    //红包总金额
    public String totalMoney;
    //已领取金额
    public String recTotalMoney;
    //红包类型
    public int type;
    //是否群红包
    public int isGroup;
    //是否自己发的
    public int isSelf;
    //自己抢到的金额
    public String grabMoney;
    //领取记录
    public List<RpItemModel> receiveHistory;

    /**
     * Non-static inner class, the same fields as RpNextModel.RpItemModel; Serializable so a
     * packet's detail travels in an intent.
     */
    public class RpItemModel implements Serializable {
        //活动时间,
        public String activateTime;
        //是否为手气最佳的 0 不是 1 是
        public int isBLuck;
        // 金额
        public String money;
        // 金额（元）
        public String moneyYuan;
        // 昵称
        public String nickname;
        //红包id,
        public String redEnvelop_id;
        //type 0 自己抢到 1 他人抢到
        public int type;
        // 接收用户的id
        public String userid;
    }
}
