/*
 * Carries four int counters for today's punch statistics, all 0 until set. No method relates them
 * to each other, so keeping ok, signin and all consistent is up to whoever fills them.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 今日打卡统计
 */
public class TodayStatic extends BaseData {

    private static final long serialVersionUID = 1L;

    private int ok;
    private int all;
    private int signin;
    private int x;

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getSignin() {
        return signin;
    }

    public void setSignin(int signin) {
        this.signin = signin;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

}
