/*
 * Holds feature switches as booleans with getters and setters, plus a list of CompanyPlugData
 * entries for URL plugs. The two constructors decide the starting state: six core modules and
 * create_company begin on, cost_project begins off, and the remaining flags keep Java's false
 * default until a setter changes them.
 */
package com.sytevio.wq.data.net.wq.co;

import com.sytevio.wq.data.BaseData;

import java.util.ArrayList;

/**
 * 企业内置产品定义
 */
public class PlugConfig extends BaseData {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors set these six flags together, so they start either all on or all off.
     */
    private boolean weibo;
    private boolean meeting;
    private boolean task;
    private boolean project;
    private boolean sign;
    private boolean file;
    // 成本项目
    private boolean cost_project;
    // 是否显示追踪
    private boolean track;
    // 是否显示关怀
    private boolean guanhuai;
    // 关怀里单独的公告、报表、审批、客户。
    private boolean notice;
    /**
     * Like track, guanhuai and notice, the flags approve, customer_visit, customer and stats are
     * never set by either constructor. They start false, and only a setter turns them on.
     */
    private boolean approve;
    private boolean customer_visit;
    private boolean customer;
    private boolean stats;
    // 是否显示允许直接在手机上创建公司按钮
    private boolean create_company;
    /**
     * url_plug starts null under both constructors. getUrl_plug returns the stored list itself, so
     * a caller's edits to it change this object.
     */
    private ArrayList<CompanyPlugData> url_plug;

    /**
     * Description 默认配置
     */
    public PlugConfig() {
        // The default turns on the six core modules and create_company and leaves every other flag
        // false.
        this.weibo = true;
        this.meeting = true;
        this.task = true;
        this.project = true;
        this.sign = true;
        this.file = true;
        this.cost_project = false;
        this.create_company = true;
    }

    /**
     * Description 兼容默认配置用
     *
     * @param flag boolean
     */
    public PlugConfig(boolean flag) {
        // A flag of true gives exactly the no-arg state. A flag of false also turns off the six
        // core modules and create_company, so the config starts with every boolean false.
        if (flag) {
            this.weibo = true;
            this.meeting = true;
            this.task = true;
            this.project = true;
            this.sign = true;
            this.file = true;
            this.cost_project = false;

            this.create_company = true;
        } else {
            this.weibo = false;
            this.meeting = false;
            this.task = false;
            this.project = false;
            this.sign = false;
            this.file = false;
            this.cost_project = false;
            this.create_company = false;
        }

    }

    public boolean isWeibo() {
        return weibo;
    }

    public void setWeibo(boolean weibo) {
        this.weibo = weibo;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    public boolean isTask() {
        return task;
    }

    public void setTask(boolean task) {
        this.task = task;
    }

    public boolean isProject() {
        return project;
    }

    public void setProject(boolean project) {
        this.project = project;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean isCost_project() {
        return cost_project;
    }

    public void setCost_project(boolean cost_project) {
        this.cost_project = cost_project;
    }

    public boolean isCreate_company() {
        return create_company;
    }

    public void setCreate_company(boolean create_company) {
        this.create_company = create_company;
    }

    public ArrayList<CompanyPlugData> getUrl_plug() {
        return url_plug;
    }

    public void setUrl_plug(ArrayList<CompanyPlugData> url_plug) {
        this.url_plug = url_plug;
    }

    public boolean isTrack() {
        return track;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    public boolean isGuanhuai() {
        return guanhuai;
    }

    public void setGuanhuai(boolean guanhuai) {
        this.guanhuai = guanhuai;
    }

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public boolean isCustomer_visit() {
        return customer_visit;
    }

    public void setCustomer_visit(boolean customer_visit) {
        this.customer_visit = customer_visit;
    }

    public boolean isCustomer() {
        return customer;
    }

    public void setCustomer(boolean customer) {
        this.customer = customer;
    }

    public boolean isStats() {
        return stats;
    }

    public void setStats(boolean stats) {
        this.stats = stats;
    }

}
