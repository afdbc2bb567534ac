/*
 * Carries the request fields for a task query or listing call. It extends ServiceParams, takes the
 * request type and company id in its constructor, and exposes plain getters and setters for the
 * filter values. Nothing is computed here: callers set the fields they need and leave the rest
 * null.
 */
package com.sytevio.wq.data.net.work.task.params;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * 新UI 任务参数类
 */
public class NewUITaskParam extends ServiceParams {
    /**
     * The Integer fields are boxed, so any one that is not set stays null instead of defaulting to
     * 0 as an int would.
     */
    private String prin;
    private Integer pj;
    private Integer pjId;
    private Integer btype;
    private Integer tst;
    private Integer tstatus;
    /**
     * fastjson maps this field under the JSON key "st", so its name in JSON differs from the Java
     * name used by getChannel and setChannel.
     */
    @JSONField(name = "st")
    private Integer channel;

    private String prId;
    private Integer taskClass;

    /**
     * 是否在项目页面 展示该项目下的任务
     */
    private Integer showTaskInProject;
    private String tkId;

    /**
     * This is the only constructor. iType goes to ServiceParams and mCoId is stored through the
     * inherited setter, so an instance cannot be built without passing both.
     */
    public NewUITaskParam(Integer iType, String mCoId) {
        super(iType);
        this.setmCoId(mCoId);
    }

    public void setPrin(String prin) {
        this.prin = prin;
    }

    public String getPrin() {
        return prin;
    }

    public Integer getPj() {
        return pj;
    }

    public void setPj(Integer pj) {
        this.pj = pj;
    }

    public Integer getPjId() {
        return pjId;
    }

    public void setPjId(Integer pjId) {
        this.pjId = pjId;
    }

    public Integer getBtype() {
        return btype;
    }

    public void setBtype(Integer btype) {
        this.btype = btype;
    }

    public Integer getTst() {
        return tst;
    }

    public void setTst(Integer tst) {
        this.tst = tst;
    }

    public Integer getTstatus() {
        return tstatus;
    }

    public void setTstatus(Integer tstatus) {
        this.tstatus = tstatus;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getPrId() {
        return prId;
    }

    public void setPrId(String prId) {
        this.prId = prId;
    }

    public Integer getTaskClass() {
        return taskClass;
    }

    public void setTaskClass(Integer taskClass) {
        this.taskClass = taskClass;
    }

    public Integer getShowTaskInProject() {
        return showTaskInProject;
    }

    public void setShowTaskInProject(Integer showTaskInProject) {
        this.showTaskInProject = showTaskInProject;
    }

    public String getTkId() {
        return tkId;
    }

    public void setTkId(String tkId) {
        this.tkId = tkId;
    }
}
