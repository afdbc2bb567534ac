/*
 * Holds a flat set of task request fields for a ServiceParams request: type, project values,
 * title, content, begin and end times, assignee values, an SMS flag and ids. Both constructors
 * only hand off to ServiceParams. Every other value is set afterwards through the accessors, and
 * the class does no checking of its own.
 */
package com.sytevio.wq.data.net.work.task.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class TaskDataParams extends ServiceParams {

    /**
     * tType is a primitive int, so an unset type reads as 0, while the boxed fields below read as
     * null.
     */
    private int tType;
    /**
     * pj and pjId are Strings here, whereas NewUITaskParam declares fields with the same names as
     * Integer.
     */
    private String pj;
    private String pjId;
    private String title;
    private String content;
    /**
     * bDate and eDate are boxed Long values, so either can be left null when no time is given.
     */
    private Long bDate;
    private Long eDate;
    private Integer vb;
    private String tmans;
    private Integer isSms;
    private String tmanNames;
    private String tkId;
    private String prin;
    private String prId;
    private Integer taskClass;

    /**
     * The no-arg constructor leaves the request type to what the ServiceParams no-arg constructor
     * sets. The other constructor passes iType up.
     */
    public TaskDataParams() {
    }

    public TaskDataParams(Integer iType) {
        super(iType);
    }

    public void settType(int tType) {
        this.tType = tType;
    }

    public int gettType() {
        return tType;
    }

    public String getPj() {
        return pj;
    }

    public void setPj(String pj) {
        this.pj = pj;
    }

    public String getPjId() {
        return pjId;
    }

    public void setPjId(String pjId) {
        this.pjId = pjId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getbDate() {
        return bDate;
    }

    public void setbDate(Long bDate) {
        this.bDate = bDate;
    }

    public Long geteDate() {
        return eDate;
    }

    public void seteDate(Long eDate) {
        this.eDate = eDate;
    }

    public Integer getVb() {
        return vb;
    }

    public void setVb(Integer vb) {
        this.vb = vb;
    }

    public String getTmans() {
        return tmans;
    }

    public void setTmans(String tmans) {
        this.tmans = tmans;
    }

    public Integer getIsSms() {
        return isSms;
    }

    public void setIsSms(Integer isSms) {
        this.isSms = isSms;
    }

    public String getTmanNames() {
        return tmanNames;
    }

    public void setTmanNames(String tmanNames) {
        this.tmanNames = tmanNames;
    }

    public String getTkId() {
        return tkId;
    }

    public void setTkId(String tkId) {
        this.tkId = tkId;
    }

    public String getPrin() {
        return prin;
    }

    public void setPrin(String prin) {
        this.prin = prin;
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
}
