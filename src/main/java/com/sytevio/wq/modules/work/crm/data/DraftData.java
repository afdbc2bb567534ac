/*
 * One row of the local draft_data table, holding an unsent visit or check-in. The full constructor
 * stores the type, texts, customer and send parameters, and stamps the current company. Getters
 * and setters expose each column.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * 草稿（拜访、签到未发出时存在本地）：business_type 为 EnumDataTwo.DraftType，supId 为所属客户，
 * json 为要发送的参数，ex1 在发送成功后记下服务器返回的记录 id。草稿属于保存时的当前公司（coId）。
 */
@Table(name = "draft_data")
public class DraftData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer gId;			// 本地自增 id
	/**
	 * A primitive int, so a draft whose type was never set reads 0 rather than null.
	 */
	private int business_type;		// 草稿类型
	private String title;
	private String content;
	private String supId;			// 所属客户 id（签到草稿为空）
	private String ex1;				// 发送成功后的记录 id
	private String json;			// 发送参数
	private String coId;			// 所属公司

	public DraftData() {
	}

	public DraftData(int business_type, String title, String content, String supId, String json) {
		this.business_type = business_type;
		this.title = title;
		this.content = content;
		this.supId = supId;
		this.json = json;
		// The company is read from the application when the draft is built. A draft therefore
		// keeps the company that was current at that moment. The no-argument constructor leaves
		// coId null.
		this.coId = SytevioApplication.getgMCoId();
	}

	public Integer getgId() {
		return gId;
	}

	public void setgId(Integer gId) {
		this.gId = gId;
	}

	public int getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(int business_type) {
		this.business_type = business_type;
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

	public String getSupId() {
		return supId;
	}

	public void setSupId(String supId) {
		this.supId = supId;
	}

	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}
}
