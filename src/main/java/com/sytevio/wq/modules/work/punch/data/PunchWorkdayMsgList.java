/*
 * Maps one workday entry of a punch rule to the punch_work_day table, with workdayId marked as the
 * id column through the sqlite annotations. Each entry carries a date string, a type, four time
 * strings, an attend type and the owning rId. The copy constructor duplicates an existing entry,
 * and PunchWorkdayMsgListParam is built from an instance of this class.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "punch_work_day")
public class PunchWorkdayMsgList extends BaseData {

    private static final long serialVersionUID = 1L;

    private String rDate;

    private int type;
    private String onTime;
    private String onTimeNoon;
    private String offTimeNoon;
    private String offTime;
    private int attendType;
    private String rId;
    /**
     * Row key; the copy constructor carries it over, so a copy has the same key as its source.
     */
    @Id
    private String workdayId;

    public PunchWorkdayMsgList() {
    }

    /**
     * Copies all nine fields one by one, and a null argument throws NullPointerException. A field
     * added to the class must also be added here, or copies will lose it.
     */
    public PunchWorkdayMsgList(PunchWorkdayMsgList dayList) {
        this.rDate = dayList.getrDate();
        this.type = dayList.getType();
        this.onTime = dayList.getOnTime();
        this.onTimeNoon = dayList.getOnTimeNoon();
        this.offTimeNoon = dayList.getOffTimeNoon();
        this.offTime = dayList.getOffTime();
        this.attendType = dayList.getAttendType();
        this.rId = dayList.getrId();
        this.workdayId = dayList.getWorkdayId();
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

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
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

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public int getAttendType() {
        return attendType;
    }

    public void setAttendType(int attendType) {
        this.attendType = attendType;
    }

    public String getWorkdayId() {
        return workdayId;
    }

    public void setWorkdayId(String workdayId) {
        this.workdayId = workdayId;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }
}
