package com.velnetor.rplib.http.model;

import java.util.List;

public class RpNextModel extends BaseModel {
    //接收记录
    public List<RpItemModel> receiveHistory;
    //接收记录页数
    public int pageCount;

    /**
     * Non-static inner class: each item needs an enclosing RpNextModel, so JsonManager creates
     * items with resp.new RpItemModel().
     */
    public class RpItemModel {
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
