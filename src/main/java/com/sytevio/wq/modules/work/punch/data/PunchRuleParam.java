/*
 * Holds the parameters of one punch-rule request: the rule name, target people and departments,
 * the workday list, on and off times, the location list and the late, early and distance
 * allowances. The constructor picks the request type passed to ServiceParams. Only the int
 * constructor, when given the add-rule type, fills in a full default rule. modifyd() reports
 * whether the tracked fields are all still null, and setLocateDatas turns a location list into the
 * JSON kept in addrMsg.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.alibaba.fastjson.JSON;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;

import java.util.List;

public class PunchRuleParam extends ServiceParams {

    private String addrMsg;// PunchRuleLocData列表的json，签到地点信息
    private Integer attendType; // 签到方式
    /**
     * The four time fields hold strings such as "13:30", as the add-rule defaults show; nothing
     * here parses or checks their format.
     */
    private String onDTimeNoon;

    private String offDTimeNoon;
    private String onDTime;

    private String offDTime;
    private String rId; // rule对象id

    private String atdRName; // rule名称

    private String atdMans; // 适用人员

    private String atdDs; // 适用部门

    private Integer isAll; // 是否是全天班次

    private String rDates; // 工作日的周期，json的Array

    /**
     * holidays and workdayMsg are set only through their setters; no constructor fills them and
     * modifyd() does not look at them.
     */
    private Integer holidays;

    private String workdayMsg;

    private Integer dt; // 允许的距离误差

    private Integer late; // 允许迟到

    private Integer lateTime; // 允许迟到分钟数

    private Integer early; // 允许早退

    private Integer earlyTime; // 允许早退分钟数

    /**
     * Returns true only when all sixteen checked fields are null, so a no-argument instance gives
     * true and setting any one of them, even to an empty string, gives false. rId, holidays and
     * workdayMsg are not checked, so setting only those still gives true. An instance from the
     * twelve-argument constructor always gives false, because its int arguments are boxed into
     * non-null Integers.
     */
    @Override
    public boolean modifyd() {
        return addrMsg == null
                && atdRName == null
                && atdMans == null
                && atdDs == null
                && isAll == null
                && rDates == null
                && onDTime == null
                && onDTimeNoon == null
                && offDTimeNoon == null
                && offDTime == null
                && dt == null
                && late == null
                && lateTime == null
                && early == null
                && earlyTime == null && attendType == null;
    }

    /**
     * Uses the add-rule request type but, unlike the int constructor, sets no defaults, so every
     * field starts null.
     */
    public PunchRuleParam() {
        super(EnumData.RequestType.ADD_PUNCH_RULE.order());
    }

    /**
     * itype goes straight to the superclass. Defaults are filled only when itype equals the
     * add-rule type's order(); any other type leaves all fields null.
     */
    public PunchRuleParam(int itype) {
        super(itype);
        if (itype == EnumData.RequestType.ADD_PUNCH_RULE.order()) {
            this.isAll = WorkEnum.IsAllEnum.YES.value();
            // Five workday entries with date 1 to 5, all sharing the same rId and customTime; the
            // string is stored as is and not parsed here.
            this.rDates = "[" +
                    "{\"date\":1,\"rId\":70,\"dId\":307,\"customTime\":2}," +
                    "{\"date\":2,\"rId\":70,\"dId\":308,\"customTime\":2}," +
                    "{\"date\":3,\"rId\":70,\"dId\":309,\"customTime\":2}," +
                    "{\"date\":4,\"rId\":70,\"dId\":310,\"customTime\":2}," +
                    "{\"date\":5,\"rId\":70,\"dId\":311,\"customTime\":2}" +
                    "]";
            // In clock order the defaults run onDTime 09:00, offDTimeNoon 11:30, onDTimeNoon 13:30
            // and offDTime 18:00.
            this.onDTime = "09:00";
            this.onDTimeNoon = "13:30";
            this.offDTimeNoon = "11:30";
            this.offDTime = "18:00";
            // Default allowances are a distance of 500 and 10 for both lateTime and earlyTime,
            // with late and early both switched on through the YES values of their enums.
            this.dt = 500;
            this.late = WorkEnum.DelayEnum.YES.value();
            this.lateTime = 10;
            this.early = WorkEnum.EarlyEnum.YES.value();
            this.earlyTime = 10;
        }
    }

    /**
     * Builds an add-rule request from explicit values. addrMsg, attendType, rId and the two noon
     * times stay null.
     */
    public PunchRuleParam(String atdRName, String atdMans, String atdDs,
            int isAll, String rDates, String onDTime, String offDTime,
            int dt, int late, int lateTime, int early, int earlyTime) {
        super(EnumData.RequestType.ADD_PUNCH_RULE.order());
        this.atdRName = atdRName;
        this.atdMans = atdMans;
        this.atdDs = atdDs;
        this.isAll = isAll;
        this.rDates = rDates;
        this.onDTime = onDTime;
        this.offDTime = offDTime;
        this.dt = dt;
        this.late = late;
        this.lateTime = lateTime;
        this.early = early;
        this.earlyTime = earlyTime;
    }

    /**
     * Serializes the list with fastjson into a JSON array and replaces addrMsg with it; an empty
     * list gives "[]". Later changes to the list are not reflected in the stored string.
     */
    public void setLocateDatas(List<PunchRuleLocData> locDatas) {
        String json = JSON.toJSONString(locDatas);
        setAddrMsg(json);
    }

    public String getAtdRName() {
        return atdRName;
    }

    public void setAtdRName(String atdRName) {
        this.atdRName = atdRName;
    }

    public String getAtdMans() {
        return atdMans;
    }

    public void setAtdMans(String atdMans) {
        this.atdMans = atdMans;
    }

    public String getAtdDs() {
        return atdDs;
    }

    public void setAtdDs(String atdDs) {
        this.atdDs = atdDs;
    }

    public Integer getIsAll() {
        return isAll;
    }

    public void setIsAll(Integer isAll) {
        this.isAll = isAll;
    }

    public String getrDates() {
        return rDates;
    }

    public void setrDates(String rDates) {
        this.rDates = rDates;
    }

    public Integer getDt() {
        return dt;
    }

    public void setDt(Integer dt) {
        this.dt = dt;
    }

    public Integer getLate() {
        return late;
    }

    public void setLate(Integer late) {
        this.late = late;
    }

    public Integer getLateTime() {
        return lateTime;
    }

    public void setLateTime(Integer lateTime) {
        this.lateTime = lateTime;
    }

    public Integer getEarly() {
        return early;
    }

    public void setEarly(Integer early) {
        this.early = early;
    }

    public Integer getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(Integer earlyTime) {
        this.earlyTime = earlyTime;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getAddrMsg() {
        return addrMsg;
    }

    public void setAddrMsg(String addrMsg) {
        this.addrMsg = addrMsg;
    }

    public Integer getAttendType() {
        return attendType;
    }

    public void setAttendType(Integer attendType) {
        this.attendType = attendType;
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

    public String getOnDTime() {
        return onDTime;
    }

    public void setOnDTime(String onDTime) {
        this.onDTime = onDTime;
    }

    public String getOffDTime() {
        return offDTime;
    }

    public void setOffDTime(String offDTime) {
        this.offDTime = offDTime;
    }

    public Integer getHolidays() {
        return holidays;
    }

    public void setHolidays(Integer holidays) {
        this.holidays = holidays;
    }

    public String getWorkdayMsg() {
        return workdayMsg;
    }

    public void setWorkdayMsg(String workdayMsg) {
        this.workdayMsg = workdayMsg;
    }
}
