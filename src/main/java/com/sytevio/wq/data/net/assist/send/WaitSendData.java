/*
 * Holds one queued outgoing request as a database row keyed by gId: its request type (itype), its
 * parameters as JSON text, the text to display, a creation time, a send status and the sender's
 * mid. The five-argument constructor fills the request fields and stamps mid from the
 * application's logged-in user, and the four-argument one delegates to it with no company id. The
 * no-argument constructor leaves every field null, and the remaining methods are plain getters and
 * setters with no checks.
 */
package com.sytevio.wq.data.net.assist.send;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

/**
 * A request kept until it is sent (new task, reply, check-in...): its type, the params as JSON
 * and the text shown in the waiting list; its files wait as WaitUpFileData rows (sendId = gId).
 */
public class WaitSendData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer saveId;
	/**
	 * Row key. No constructor sets it, so a freshly built request has a null gId until something
	 * assigns one.
	 */
	@Id
	private Integer gId;
	private String mid;
	private String coId;
	private String content;
	private String realContent;
	private String gmtCreate;
	private Integer itype;
	private String params;			// 请求参数(JSON)
	/**
	 * Left null by every constructor and changed only through setSendStatus.
	 */
	private Integer sendStatus;

	public WaitSendData() {
	}

	public WaitSendData(Integer itype, String content, long gmtCreate, String params) {
		// Delegates with coId null, so the sender lookup below still runs for this form.
		this(itype, content, gmtCreate, params, null);
	}

	public WaitSendData(Integer itype, String content, long gmtCreate, String params, String coId) {
		this.itype = itype;
		this.content = content;
		// The long is kept as its decimal text, so 1234L is stored as "1234" and getGmtCreate
		// returns that string, not a number.
		this.gmtCreate = String.valueOf(gmtCreate);
		this.params = params;
		this.coId = coId;
		// the sender: AttachService takes him as the author of what it stores once sent
		LoginUserData user = SytevioApplication.getInstance() == null ? null : SytevioApplication.getInstance().getLoginUser();
		this.mid = user == null ? null : user.getMid();
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getSaveId() {
		return saveId;
	}

	public void setSaveId(Integer saveId) {
		this.saveId = saveId;
	}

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

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRealContent() {
		return realContent;
	}

	public void setRealContent(String realContent) {
		this.realContent = realContent;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Integer getItype() {
		return itype;
	}

	public void setItype(Integer itype) {
		this.itype = itype;
	}
}
