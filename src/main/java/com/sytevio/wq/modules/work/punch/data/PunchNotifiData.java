/*
 * Stored notification times for one day, in the punch_notifi_data table keyed by the day string.
 * It holds a rule id, an int attendance type and the on/off times as strings, plus an optional
 * noon on/off pair. The five-argument constructor builds a record without noon times and the
 * seven-argument one includes them.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 考勤通知数据存储，包括上下午
 */
@Table(name = "punch_notifi_data")
public class PunchNotifiData extends BaseData {

    private static final long serialVersionUID = 1L;

    private String ruId;
    /**
     * day is the table key, so the day string alone identifies a record.
     */
    @Id
    private String day;
    /**
     * A primitive int, so it reads 0 rather than null when the empty constructor is used.
     */
    private int attendtype;

    private String onTime;
    private String offTime;

    private String onTimeNoon;
    private String offTimeNoon;


    public PunchNotifiData() {
    }

    // 不带中午的
    public PunchNotifiData(String ruId, String day, int attendtype, String onTime, String offTime) {
        // The noon times stay null here; readers tell the two forms apart by checking them.
        this.ruId = ruId;
        this.day = day;
        this.attendtype = attendtype;
        this.onTime = onTime;
        this.offTime = offTime;
    }

    // 带中午的
    public PunchNotifiData(String ruId, String day, int attendtype, String onTime, String offTime, String onTimeNoon, String offTimeNoon) {
        // Same as the five-argument constructor, plus both noon times.
        this.ruId = ruId;
        this.day = day;
        this.attendtype = attendtype;
        this.onTime = onTime;
        this.offTime = offTime;
        this.onTimeNoon = onTimeNoon;
        this.offTimeNoon = offTimeNoon;
    }

    public String getRuId() {
        return ruId;
    }

    public void setRuId(String ruId) {
        this.ruId = ruId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getAttendtype() {
        return attendtype;
    }

    public void setAttendtype(int attendtype) {
        this.attendtype = attendtype;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public String getOnTimeNoon() {
        return onTimeNoon;
    }

    public void setOnTimeNoon(String onTimeNoon) {
        this.onTimeNoon = onTimeNoon;
    }

    public String getOffTimeNoon() {
        return offTimeNoon;
    }

    public void setOffTimeNoon(String offTimeNoon) {
        this.offTimeNoon = offTimeNoon;
    }
}
