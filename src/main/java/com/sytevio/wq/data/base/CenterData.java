/*
 * Carries one message-style record in a single shape, filled either through its setters or by one
 * of two constructors that copy matching values out of a WcData or a WeBoData. The two copying
 * constructors cover mostly the same fields but not all: only the WcData path fills warn_mans and
 * label_ids, only the WeBoData path fills cl_id, and any field a path skips stays null. Each
 * copying constructor also replaces the default send status with whatever the source reports.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;

import java.util.List;

public class CenterData extends BaseData {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as the SEND_SUCCESS status value, but that value survives only when the no-argument
     * constructor is used; both copying constructors overwrite it with the source's send status,
     * even when that is null.
     */
    private Integer send_status = EnumData.DataStatusEnum.SEND_SUCCESS.value();

    private String msg_id;

    private String mid;

    /**
     * Picture and attachment lists are stored exactly as the source getters return them; nothing
     * here copies them or turns null into an empty list.
     */
    private List<AttachmentData> pics;
    private List<AttachmentData> attach;

    private String reply_cnt;

    private String content;

    private String is_public;

    /**
     * Holds the source's creation time as returned by getGmtCreate, kept as a string with no
     * parsing or formatting here.
     */
    private String time;

    private String adName;

    private String reply_list;

    // 位置信息
    private Double px;

    private Double py;

    private String addr;

    private String zan_list;

    /**
     * warn_mans and label_ids are filled only by the WcData constructor and remain null after the
     * WeBoData one until their setters are called.
     */
    private String warn_mans;

    private String label_ids;

    private String link;

    /**
     * Only the WeBoData constructor sets this, so a record built from WcData leaves it null until
     * setCl_id is called.
     */
    private String cl_id;

    /**
     * Leaves every field null except the send status default, for callers that fill the record
     * through setters.
     */
    public CenterData() {
    }

    /**
     * Copies field by field from wcData, so a null argument fails with a NullPointerException at
     * the first getter call.
     */
    public CenterData(WcData wcData) {
        super();
        this.msg_id = wcData.getMsgId();
        this.mid = wcData.getMid();
        this.pics = wcData.getPics();
        this.attach = wcData.getAttach();
        this.reply_cnt = wcData.getReplyCnt();
        this.content = wcData.getContent();
        this.is_public = wcData.getIsPublic();
        this.time = wcData.getGmtCreate();
        this.adName = wcData.getAdName();
        this.reply_list = wcData.getReplyList();
        this.px = wcData.getPx();
        this.py = wcData.getPy();
        this.addr = wcData.getAddr();
        // The constructor body runs after the field initializer, so the source's send status wins
        // over the SEND_SUCCESS default, even when it is null.
        this.send_status = wcData.getSendStatus();
        this.zan_list = wcData.getZan_list();
        this.warn_mans = wcData.getWarn_mans();
        this.label_ids = wcData.getLabel_ids();
        this.link = wcData.getLink();
    }

    /**
     * Mirrors the WcData constructor, but reads cl_id from the source and skips warn_mans and
     * label_ids.
     */
    public CenterData(WeBoData weBoData) {
        super();
        this.msg_id = weBoData.getMsgId();
        this.mid = weBoData.getMid();
        this.pics = weBoData.getPics();
        this.attach = weBoData.getAttach();
        this.reply_cnt = weBoData.getReplyCnt();
        this.content = weBoData.getContent();
        this.is_public = weBoData.getIsPublic();
        this.time = weBoData.getGmtCreate();
        this.adName = weBoData.getAdName();
        this.reply_list = weBoData.getReplyList();
        this.cl_id = weBoData.getClId();
        this.px = weBoData.getPx();
        this.py = weBoData.getPy();
        this.addr = weBoData.getAddr();
        this.zan_list = weBoData.getZan_list();
        this.send_status = weBoData.getSendStatus();
        this.link = weBoData.getLink();
    }

    public Double getPx() {
        return px;
    }

    public void setPx(Double px) {
        this.px = px;
    }

    public Double getPy() {
        return py;
    }

    public void setPy(Double py) {
        this.py = py;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public List<AttachmentData> getPics() {
        return pics;
    }

    public void setPics(List<AttachmentData> pics) {
        this.pics = pics;
    }

    public List<AttachmentData> getAttach() {
        return attach;
    }

    public void setAttach(List<AttachmentData> attach) {
        this.attach = attach;
    }

    public String getReply_cnt() {
        return reply_cnt;
    }

    public void setReply_cnt(String reply_cnt) {
        this.reply_cnt = reply_cnt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getReply_list() {
        return reply_list;
    }

    public void setReply_list(String reply_list) {
        this.reply_list = reply_list;
    }

    public String getCl_id() {
        return cl_id;
    }

    public void setCl_id(String cl_id) {
        this.cl_id = cl_id;
    }

    public Integer getSend_status() {
        return send_status;
    }

    public void setSend_status(Integer send_status) {
        this.send_status = send_status;
    }

    public String getZan_list() {
        return zan_list;
    }

    public void setZan_list(String zan_list) {
        this.zan_list = zan_list;
    }

    public String getWarn_mans() {
        return warn_mans;
    }

    public void setWarn_mans(String warn_mans) {
        this.warn_mans = warn_mans;
    }

    public String getLabel_ids() {
        return label_ids;
    }

    public void setLabel_ids(String label_ids) {
        this.label_ids = label_ids;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String links) {
        this.link = links;
    }
}
