/*
 * Attendance settings as nullable Integer values: reminder and automatic-punch values for the
 * morning and evening, four more fields paired with them for noon, and an overall auto value. The
 * copy constructor takes all nine fields from another instance, and the accessors read and write
 * single fields with no checks. Because every field is boxed, a value that was never set reads as
 * null, not zero, and must be null-checked before unboxing.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * 考勤配置
 */
public class PunchAutoSetting extends BaseData {
    private static final long serialVersionUID = 1L;

    // 早上是否提醒
    private Integer remindOn;
    // 上班打卡是否自动
    private Integer onTime;
    // 中午是否提醒
    private Integer remindOnNoon;
    /**
     * These three fields, with remindOnNoon, are the four noon fields the copy constructor copies
     * alongside the others.
     */
    private Integer onTimeNoon;
    private Integer remindOffNoon;
    private Integer offTimeNoon;
    // 下班是否提醒
    private Integer remindOff;
    // 下班打开是否自动
    private Integer offTime;
    /**
     * fastjson reads and writes this field under the key isAuto, so the JSON never uses the Java
     * name auto.
     */
    @JSONField(name = "isAuto")
    private Integer auto;

    public PunchAutoSetting() {
    }

    /**
     * Copies all nine fields; since Integer is immutable, sharing the references gives an
     * independent copy of the values.
     */
    public PunchAutoSetting(PunchAutoSetting item) {
        // With a null source the new instance keeps every field null, the same as the empty
        // constructor.
        if (item != null) {
            this.remindOn = item.getRemindOn();
            this.onTime = item.getOnTime();
            this.remindOff = item.getRemindOff();
            this.offTime = item.getOffTime();
            this.auto = item.getAuto();


            this.remindOnNoon = item.getRemindOnNoon();
            this.onTimeNoon = item.getOnTimeNoon();
            this.remindOffNoon = item.getRemindOffNoon();
            this.offTimeNoon = item.getOffTimeNoon();

        }
    }

    public Integer getRemindOn() {
        return remindOn;
    }

    public void setRemindOn(Integer remindOn) {
        this.remindOn = remindOn;
    }

    public Integer getOnTime() {
        return onTime;
    }

    public void setOnTime(Integer onTime) {
        this.onTime = onTime;
    }

    public Integer getRemindOff() {
        return remindOff;
    }

    public void setRemindOff(Integer remindOff) {
        this.remindOff = remindOff;
    }

    public Integer getOffTime() {
        return offTime;
    }

    public void setOffTime(Integer offTime) {
        this.offTime = offTime;
    }

    public Integer getAuto() {
        return auto;
    }

    public void setAuto(Integer auto) {
        this.auto = auto;
    }

    public Integer getRemindOnNoon() {
        return remindOnNoon;
    }

    public void setRemindOnNoon(Integer remindOnNoon) {
        this.remindOnNoon = remindOnNoon;
    }

    public Integer getRemindOffNoon() {
        return remindOffNoon;
    }

    public void setRemindOffNoon(Integer remindOffNoon) {
        this.remindOffNoon = remindOffNoon;
    }

    public Integer getOnTimeNoon() {
        return onTimeNoon;
    }

    public void setOnTimeNoon(Integer onTimeNoon) {
        this.onTimeNoon = onTimeNoon;
    }

    public Integer getOffTimeNoon() {
        return offTimeNoon;
    }

    public void setOffTimeNoon(Integer offTimeNoon) {
        this.offTimeNoon = offTimeNoon;
    }
}
