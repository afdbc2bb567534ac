/*
 * Bundles summary figures tied to a company_id: several Integer counters, the Float active_radio,
 * a rank, four active_*_mid strings, an active discussion title and two Long date values. The
 * class has no constructors or logic beyond plain getters and setters, so every value arrives
 * through the setters. Numeric fields start at zero rather than null, while the strings and both
 * dates start null.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

public class WorkCoSumData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Every Integer counter, company_id and active_rank start at 0, so a getter returns 0 for a
	 * value never set; a setter can still store null, because the fields are boxed.
	 */
	private Integer finish_task_count = 0;
	private Integer finish_project_count = 0;
	private Integer sign_count = 0;
	private String active_discuss_title;
	private Integer weibo_count = 0;
	private Integer discuss_count = 0;
	/**
	 * active_radio starts at 0f, but it is a Float, so a caller that unboxes it must guard against
	 * a null stored through setActive_radio.
	 */
	private Float active_radio = 0f;
	private Integer company_id = 0;
	private Integer employee_count = 0;
	private Integer active_rank = 0;

	/**
	 * The four active_*_mid strings, like active_discuss_title, have no default and read as null
	 * until they are set.
	 */
	private String active_weibo_mid;
	private String active_task_mid;
	private String active_project_mid;
	private String active_employee_mid;
	/**
	 * reg_date and report_date are boxed Long values with no default, so they are null until set,
	 * and this class attaches no unit or epoch to them.
	 */
	private Long reg_date;
	private Long report_date;

	public Integer getFinish_task_count() {
		return finish_task_count;
	}

	public void setFinish_task_count(Integer finish_task_count) {
		this.finish_task_count = finish_task_count;
	}

	public Integer getFinish_project_count() {
		return finish_project_count;
	}

	public void setFinish_project_count(Integer finish_project_count) {
		this.finish_project_count = finish_project_count;
	}

	public Integer getSign_count() {
		return sign_count;
	}

	public void setSign_count(Integer sign_count) {
		this.sign_count = sign_count;
	}

	public String getActive_discuss_title() {
		return active_discuss_title;
	}

	public void setActive_discuss_title(String active_discuss_title) {
		this.active_discuss_title = active_discuss_title;
	}

	public Integer getWeibo_count() {
		return weibo_count;
	}

	public void setWeibo_count(Integer weibo_count) {
		this.weibo_count = weibo_count;
	}

	public Integer getDiscuss_count() {
		return discuss_count;
	}

	public void setDiscuss_count(Integer discuss_count) {
		this.discuss_count = discuss_count;
	}

	public Float getActive_radio() {
		return active_radio;
	}

	public void setActive_radio(Float active_radio) {
		this.active_radio = active_radio;
	}

	public Integer getCompany_id() {
		return company_id;
	}

	public void setCompany_id(Integer company_id) {
		this.company_id = company_id;
	}

	public Integer getEmployee_count() {
		return employee_count;
	}

	public void setEmployee_count(Integer employee_count) {
		this.employee_count = employee_count;
	}

	public Integer getActive_rank() {
		return active_rank;
	}

	public void setActive_rank(Integer active_rank) {
		this.active_rank = active_rank;
	}

	public String getActive_weibo_mid() {
		return active_weibo_mid;
	}

	public void setActive_weibo_mid(String active_weibo_mid) {
		this.active_weibo_mid = active_weibo_mid;
	}

	public String getActive_task_mid() {
		return active_task_mid;
	}

	public void setActive_task_mid(String active_task_mid) {
		this.active_task_mid = active_task_mid;
	}

	public String getActive_project_mid() {
		return active_project_mid;
	}

	public void setActive_project_mid(String active_project_mid) {
		this.active_project_mid = active_project_mid;
	}

	public String getActive_employee_mid() {
		return active_employee_mid;
	}

	public void setActive_employee_mid(String active_employee_mid) {
		this.active_employee_mid = active_employee_mid;
	}

	public Long getReg_date() {
		return reg_date;
	}

	public void setReg_date(Long reg_date) {
		this.reg_date = reg_date;
	}

	public Long getReport_date() {
		return report_date;
	}

	public void setReport_date(Long report_date) {
		this.report_date = report_date;
	}

}
