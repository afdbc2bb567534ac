/*
 * Bean for one holiday's description, mapped by the annotation-based SQLite layer to table
 * holidays_detail_data. The name field is the id column, so two entries with the same name share
 * one id.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 一个节日的说明（名称、日期说明、备注、开始日期），按年缓存在本地
 */
@Table(name = "holidays_detail_data")
public class HolidaysDetailData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String name;
	/**
	 * The dates as display text; startDate holds the start as a Long value instead.
	 */
	private String date;
	private String remark;
	private Long startDate;
	/**
	 * Boxed, so the value stays null until set; a per-year lookup would not match such a row.
	 */
	private Integer year;			// 所属年份（按年缓存）

	public HolidaysDetailData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}
}
