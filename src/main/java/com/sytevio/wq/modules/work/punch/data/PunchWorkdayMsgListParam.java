/*
 * Request-side form of a workday entry, with the same date, type, attend type and four times as
 * PunchWorkdayMsgList but with the times named onDTime, onDTimeNoon, offDTimeNoon and offDTime. It
 * has no table mapping and no rId or workdayId, so it keeps only the schedule of a day.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

public class PunchWorkdayMsgListParam extends BaseData {

    private static final long serialVersionUID = 1L;

    private String rDate;

    private int type;
    private String onDTime;

    private String onDTimeNoon;
    private String offDTimeNoon;
    private String offDTime;
    private int attendType;

    /**
     * Leaves type and attendType at 0 and the strings null until they are set.
     */
    public PunchWorkdayMsgListParam() {
    }

    /**
     * Maps onTime to onDTime, and the other three times likewise. The source's rId and workdayId
     * are dropped, and a null source throws NullPointerException.
     */
    public PunchWorkdayMsgListParam(PunchWorkdayMsgList dateList) {
        this.rDate = dateList.getrDate();
        this.type = dateList.getType();
        this.onDTime = dateList.getOnTime();
        this.onDTimeNoon = dateList.getOnTimeNoon();
        this.offDTimeNoon = dateList.getOffTimeNoon();
        this.offDTime = dateList.getOffTime();
        this.attendType = dateList.getAttendType();
    }

    public String getrDate() {
        return rDate;
    }

    public void setrDate(String rDate) {
        this.rDate = rDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOnDTime() {
        return onDTime;
    }

    public void setOnDTime(String onDTime) {
        this.onDTime = onDTime;
    }

    public String getOnDTimeNoon() {
        return onDTimeNoon;
    }

    public void setOnDTimeNoon(String onDTimeNoon) {
        this.onDTimeNoon = onDTimeNoon;
    }

    public String getOffDTimeNoon() {
        return offDTimeNoon;
    }

    public void setOffDTimeNoon(String offDTimeNoon) {
        this.offDTimeNoon = offDTimeNoon;
    }

    public String getOffDTime() {
        return offDTime;
    }

    public void setOffDTime(String offDTime) {
        this.offDTime = offDTime;
    }

    public int getAttendType() {
        return attendType;
    }

    public void setAttendType(int attendType) {
        this.attendType = attendType;
    }
}
