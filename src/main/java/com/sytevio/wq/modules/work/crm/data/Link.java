package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * Contact record carried as BaseData. Every field may be null, and nothing here validates or
 * normalises the values.
 */
public class Link extends BaseData {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Integer rather than int, so a contact without an id holds null here until setLinkManId is
     * called.
     */
    private Integer linkManId;
    private String linkName;
    /**
     * Phone, QQ, fax and telephone values are kept as strings, so leading zeros and separators
     * stay exactly as given.
     */
    private String linkMobile;
    private String linkPosition;
    private String linkQq;
    private String linkEmail;
    private String linkFax;
    private String linkTelephone;
    private String linkSummary;

    public Link() {
        super();
    }

    /**
     * Sets every field except linkManId, which stays null; call setLinkManId once the id is known.
     */
    public Link(String linkName, String linkMobile, String linkPosition, String linkQq, String linkEmail,
                String linkFax, String linkTelephone, String linkSummary) {
        super();
        this.linkName = linkName;
        this.linkMobile = linkMobile;
        this.linkPosition = linkPosition;
        this.linkQq = linkQq;
        this.linkEmail = linkEmail;
        this.linkFax = linkFax;
        this.linkTelephone = linkTelephone;
        this.linkSummary = linkSummary;
    }

    /**
     * 获取 联系人姓名
     *
     * @return linkName 联系人姓名
     */
    public String getLinkName() {
        return linkName;
    }

    /**
     * 设置 联系人姓名
     *
     * @param linkName 联系人姓名
     */
    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    /**
     * 获取 移动电话
     *
     * @return linkMobile 移动电话
     */
    public String getLinkMobile() {
        return linkMobile;
    }

    /**
     * 设置 移动电话
     *
     * @param linkMobile 移动电话
     */
    public void setLinkMobile(String linkMobile) {
        this.linkMobile = linkMobile;
    }

    /**
     * 获取 职位
     *
     * @return linkPosition 职位
     */
    public String getLinkPosition() {
        return linkPosition;
    }

    /**
     * 设置 职位
     *
     * @param linkPosition 职位
     */
    public void setLinkPosition(String linkPosition) {
        this.linkPosition = linkPosition;
    }

    /**
     * 获取 QQ
     *
     * @return linkQq QQ
     */
    public String getLinkQq() {
        return linkQq;
    }

    /**
     * 设置 QQ
     *
     * @param linkQq QQ
     */
    public void setLinkQq(String linkQq) {
        this.linkQq = linkQq;
    }

    /**
     * 获取 邮件
     *
     * @return linkEmail 邮件
     */
    public String getLinkEmail() {
        return linkEmail;
    }

    /**
     * 设置 邮件
     *
     * @param linkEmail 邮件
     */
    public void setLinkEmail(String linkEmail) {
        this.linkEmail = linkEmail;
    }

    /**
     * 获取 fax
     *
     * @return linkFax fax
     */
    public String getLinkFax() {
        return linkFax;
    }

    /**
     * 设置 fax
     *
     * @param linkFax fax
     */
    public void setLinkFax(String linkFax) {
        this.linkFax = linkFax;
    }

    /**
     * 获取 linkManId
     *
     * @return linkManId linkManId
     */
    public Integer getLinkManId() {
        return linkManId;
    }

    /**
     * 设置 linkManId
     *
     * @param linkManId linkManId
     */
    public void setLinkManId(Integer linkManId) {
        this.linkManId = linkManId;
    }

    /**
     * 获取 联系人电话
     *
     * @return linkTelephone 联系人电话
     */
    public String getLinkTelephone() {
        return linkTelephone;
    }

    /**
     * 设置 联系人电话
     *
     * @param linkTelephone 联系人电话
     */
    public void setLinkTelephone(String linkTelephone) {
        this.linkTelephone = linkTelephone;
    }

    /**
     * 获取 linkSummary
     *
     * @return linkSummary linkSummary
     */
    public String getLinkSummary() {
        return linkSummary;
    }

    /**
     * 设置 linkSummary
     *
     * @param linkSummary linkSummary
     */
    public void setLinkSummary(String linkSummary) {
        this.linkSummary = linkSummary;
    }

}
