/*
 * Attendance ranking message stored in the punch_rank_msg table and keyed by gId. It records who
 * arrived first, the company id, the rank, a status value, and three time values held as boxed
 * Long numbers. Every field is boxed, so unset values read as null and must be checked before
 * unboxing. The accessors only copy values in and out without checks.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "punch_rank_msg")
public class PunchRankMsg extends BaseData {

    private static final long serialVersionUID = 1L;

    // 用于排重
    @Id
    private Integer gId;
    /**
     * Each gId identifies one message; it is the key the local store uses to drop duplicates.
     */
    private String mid;
    // 谁先到了
    private String firstMemberId;
    // 公司唯一标识
    private String coId;
    // 上班时间
    private Long gmtOnDuty;
    // 考勤日期
    private Long recordDate;
    // 创建时间
    private Long cDate;
    // 排在第几名
    private Integer rank;
    // 状态
    private Integer statusOn;

    /**
     * Accessor names keep the field's lowercase first letter (getgId, getcDate); under JavaBeans
     * naming getgId yields the property gId, while getGId would yield GId.
     */
    public Integer getgId() {
        return gId;
    }

    public void setgId(Integer gId) {
        this.gId = gId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFirstMemberId() {
        return firstMemberId;
    }

    public void setFirstMemberId(String firstMemberId) {
        this.firstMemberId = firstMemberId;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    /**
     * Times are kept as Long values with no unit conversion here, so callers must agree on the
     * unit.
     */
    public Long getGmtOnDuty() {
        return gmtOnDuty;
    }

    public void setGmtOnDuty(Long gmtOnDuty) {
        this.gmtOnDuty = gmtOnDuty;
    }

    public Long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Long recordDate) {
        this.recordDate = recordDate;
    }

    public Long getcDate() {
        return cDate;
    }

    public void setcDate(Long cDate) {
        this.cDate = cDate;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getStatusOn() {
        return statusOn;
    }

    public void setStatusOn(Integer statusOn) {
        this.statusOn = statusOn;
    }
}
