package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * 统计
 */
public class CustomerSum extends BaseData {

    private static final long serialVersionUID = 1L;

    /**
     * All counts are boxed Integers. Ones not supplied stay null, and unboxing them in arithmetic
     * throws NullPointerException.
     */
    private Integer countId;

    /** 每天添加客户数 **/
    private Integer dayAddcustomerCount;

    /** 每天添加跟踪数 **/
    private Integer dayAddcustomermsgCount;

    /** 每天成交数量 **/
    private Integer dayMakeabargainCount;

    /** 每周添加客户数 **/
    private Integer weekAddcustomerCount;

    /** 每周添加跟踪数 **/
    private Integer weekAddcustomermsgCount;

    /** 每周成交数量 **/
    private Integer weekMakeabargainCount;

    /** 每月添加客户数 **/
    private Integer monthAddcustomerCount;

    /** 每月添加跟踪数 **/
    private Integer monthAddcustomermsgCount;

    /** 每月成交数量 **/
    private Integer monthMakeabargainCount;

    /** 首次拜访数量 **/
    private Integer firstvisitCount;

    /** 意向数量 **/
    private Integer intentionCount;

    /** 报价数量 **/
    private Integer offerpriceCcount;

    /** 成交数量 **/
    private Integer makeabargainCount;

    /** 暂缓数量 **/
    private Integer postponeCount;

    /** 统计日期 **/
    private String reportDate;

    /**
     * Only the single-argument constructor and setOid set this. The long constructor leaves it
     * null.
     */
    private String oid;

    /**
     * Leaves every field null.
     */
    public CustomerSum() {

    }

    /**
     * Sets oid only, so all counts, countId and reportDate stay null.
     */
    public CustomerSum(String oid) {
        this.oid = oid;
    }

    /**
     * Sixteen positional arguments, fifteen of them Integer, so a swapped pair compiles without
     * complaint. The order is countId, then day, week and month triples (added customers, added
     * follow-ups, deals), then first-visit, intention, quote, deal and postpone counts, then the
     * report date.
     */
    public CustomerSum(Integer countId, Integer dayAddcustomerCount,
            Integer dayAddcustomermsgCount, Integer dayMakeabargainCount,
            Integer weekAddcustomerCount, Integer weekAddcustomermsgCount,
            Integer weekMakeabargainCount, Integer monthAddcustomerCount,
            Integer monthAddcustomermsgCount, Integer monthMakeabargainCount,
            Integer firstvisitCount, Integer intentionCount,
            Integer offerpriceCcount, Integer makeabargainCount,
            Integer postponeCount, String report_date) {

        this.countId = countId;
        this.dayAddcustomerCount = dayAddcustomerCount;
        this.dayAddcustomermsgCount = dayAddcustomermsgCount;
        this.dayMakeabargainCount = dayMakeabargainCount;

        this.weekAddcustomerCount = weekAddcustomerCount;
        this.weekAddcustomermsgCount = weekAddcustomermsgCount;
        this.weekMakeabargainCount = weekMakeabargainCount;

        this.monthAddcustomerCount = monthAddcustomerCount;
        this.monthAddcustomermsgCount = monthAddcustomermsgCount;
        this.monthMakeabargainCount = monthMakeabargainCount;
        this.firstvisitCount = firstvisitCount;
        this.intentionCount = intentionCount;
        // offerpriceCcount keeps its doubled C in the getter and setter names, so JSON keys
        // derived from them use that spelling too.
        this.offerpriceCcount = offerpriceCcount;
        this.makeabargainCount = makeabargainCount;

        this.postponeCount = postponeCount;

        // Stored as given, and nothing here checks the date format.
        this.reportDate = report_date;

    }

    /**
     * @return the countId
     */
    public Integer getCountId() {

        return countId;
    }

    /**
     * @param countId
     *            the countId to set
     */
    public void setCountId(Integer countId) {

        this.countId = countId;
    }

    /**
     * @return the dayAddcustomerCount
     */
    public Integer getDayAddcustomerCount() {

        return dayAddcustomerCount;
    }

    /**
     * @param dayAddcustomerCount
     *            the dayAddcustomerCount to set
     */
    public void setDayAddcustomerCount(Integer dayAddcustomerCount) {

        this.dayAddcustomerCount = dayAddcustomerCount;
    }

    /**
     * @return the dayAddcustomermsgCount
     */
    public Integer getDayAddcustomermsgCount() {

        return dayAddcustomermsgCount;
    }

    /**
     * @param dayAddcustomermsgCount
     *            the dayAddcustomermsgCount to set
     */
    public void setDayAddcustomermsgCount(Integer dayAddcustomermsgCount) {

        this.dayAddcustomermsgCount = dayAddcustomermsgCount;
    }

    /**
     * @return the dayMakeabargainCount
     */
    public Integer getDayMakeabargainCount() {

        return dayMakeabargainCount;
    }

    /**
     * @param dayMakeabargainCount
     *            the dayMakeabargainCount to set
     */
    public void setDayMakeabargainCount(Integer dayMakeabargainCount) {

        this.dayMakeabargainCount = dayMakeabargainCount;
    }

    /**
     * @return the weekAddcustomerCount
     */
    public Integer getWeekAddcustomerCount() {

        return weekAddcustomerCount;
    }

    /**
     * @param weekAddcustomerCount
     *            the weekAddcustomerCount to set
     */
    public void setWeekAddcustomerCount(Integer weekAddcustomerCount) {

        this.weekAddcustomerCount = weekAddcustomerCount;
    }

    /**
     * @return the weekAddcustomermsgCount
     */
    public Integer getWeekAddcustomermsgCount() {

        return weekAddcustomermsgCount;
    }

    /**
     * @param weekAddcustomermsgCount
     *            the weekAddcustomermsgCount to set
     */
    public void setWeekAddcustomermsgCount(Integer weekAddcustomermsgCount) {

        this.weekAddcustomermsgCount = weekAddcustomermsgCount;
    }

    /**
     * @return the weekMakeabargainCount
     */
    public Integer getWeekMakeabargainCount() {

        return weekMakeabargainCount;
    }

    /**
     * @param weekMakeabargainCount
     *            the weekMakeabargainCount to set
     */
    public void setWeekMakeabargainCount(Integer weekMakeabargainCount) {

        this.weekMakeabargainCount = weekMakeabargainCount;
    }

    /**
     * @return the monthAddcustomerCount
     */
    public Integer getMonthAddcustomerCount() {

        return monthAddcustomerCount;
    }

    /**
     * @param monthAddcustomerCount
     *            the monthAddcustomerCount to set
     */
    public void setMonthAddcustomerCount(Integer monthAddcustomerCount) {

        this.monthAddcustomerCount = monthAddcustomerCount;
    }

    /**
     * @return the monthAddcustomermsgCount
     */
    public Integer getMonthAddcustomermsgCount() {

        return monthAddcustomermsgCount;
    }

    /**
     * @param monthAddcustomermsgCount
     *            the monthAddcustomermsgCount to set
     */
    public void setMonthAddcustomermsgCount(Integer monthAddcustomermsgCount) {

        this.monthAddcustomermsgCount = monthAddcustomermsgCount;
    }

    /**
     * @return the monthMakeabargainCount
     */
    public Integer getMonthMakeabargainCount() {

        return monthMakeabargainCount;
    }

    /**
     * @param monthMakeabargainCount
     *            the monthMakeabargainCount to set
     */
    public void setMonthMakeabargainCount(Integer monthMakeabargainCount) {

        this.monthMakeabargainCount = monthMakeabargainCount;
    }

    /**
     * @return the firstvisitCount
     */
    public Integer getFirstvisitCount() {

        return firstvisitCount;
    }

    /**
     * @param firstvisitCount
     *            the firstvisitCount to set
     */
    public void setFirstvisitCount(Integer firstvisitCount) {

        this.firstvisitCount = firstvisitCount;
    }

    /**
     * @return the intentionCount
     */
    public Integer getIntentionCount() {

        return intentionCount;
    }

    /**
     * @param intentionCount
     *            the intentionCount to set
     */
    public void setIntentionCount(Integer intentionCount) {

        this.intentionCount = intentionCount;
    }

    /**
     * @return the offerpriceCcount
     */
    public Integer getOfferpriceCcount() {

        return offerpriceCcount;
    }

    /**
     * @param offerpriceCcount
     *            the offerpriceCcount to set
     */
    public void setOfferpriceCcount(Integer offerpriceCcount) {

        this.offerpriceCcount = offerpriceCcount;
    }

    /**
     * @return the makeabargainCount
     */
    public Integer getMakeabargainCount() {

        return makeabargainCount;
    }

    /**
     * @param makeabargainCount
     *            the makeabargainCount to set
     */
    public void setMakeabargainCount(Integer makeabargainCount) {

        this.makeabargainCount = makeabargainCount;
    }

    /**
     * @return the postponeCount
     */
    public Integer getPostponeCount() {

        return postponeCount;
    }

    /**
     * @param postponeCount
     *            the postponeCount to set
     */
    public void setPostponeCount(Integer postponeCount) {

        this.postponeCount = postponeCount;
    }

    /**
     * @return the reportDate
     */
    public String getReportDate() {

        return reportDate;
    }

    /**
     * @param report_date
     *            the reportDate to set
     */
    public void setReportDate(String report_date) {

        this.reportDate = report_date;
    }

    /**
     * @return the oid
     */
    public String getOid() {

        return oid;
    }

    /**
     * @param oid
     *            the oid to set
     */
    public void setOid(String oid) {

        this.oid = oid;
    }

}
