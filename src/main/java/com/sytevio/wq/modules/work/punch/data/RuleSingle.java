/*
 * Carries one identifier string, ruId, with a plain getter and setter and no other state or logic.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 单条打卡规则数据
 */
public class RuleSingle extends BaseData {

    private static final long serialVersionUID = 1L;
    private String ruId;

    public String getRuId() {
        return ruId;
    }

    public void setRuId(String ruId) {
        this.ruId = ruId;
    }

}
