/*
 * Ranking notification settings held as two nullable Integer values with plain accessors. Both
 * stay null until set, so readers must null-check before unboxing.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 排行榜配置设置
 */
public class PunchRankSetting extends BaseData {
    private static final long serialVersionUID = 1L;

    private Integer rankRemind;
    private Integer praiseRemind;

    public Integer getRankRemind() {
        return rankRemind;
    }

    public void setRankRemind(Integer rankRemind) {
        this.rankRemind = rankRemind;
    }

    public Integer getPraiseRemind() {
        return praiseRemind;
    }

    public void setPraiseRemind(Integer praiseRemind) {
        this.praiseRemind = praiseRemind;
    }
}
