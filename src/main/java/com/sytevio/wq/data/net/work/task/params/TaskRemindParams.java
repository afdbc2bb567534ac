/*
 * Holds a task id, a Long reminder time and an int reminder type on top of ServiceParams. The
 * constructors only pass iType up or use the base default.
 */
package com.sytevio.wq.data.net.work.task.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class TaskRemindParams extends ServiceParams {

    private Long remindDate;
    /**
     * remindType is a primitive, so it reads 0 when never set, unlike remindDate, which stays
     * null.
     */
    private int remindType;
    private String tkId;

    public TaskRemindParams() {
    }

    public TaskRemindParams(Integer iType) {
        super(iType);
    }

    public String getTkId() {
        return tkId;
    }

    public void setTkId(String tkId) {
        this.tkId = tkId;
    }

    public Long getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(Long remindDate) {
        this.remindDate = remindDate;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

}
