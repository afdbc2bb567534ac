/*
 * Bean for one holiday-calendar day, mapped by the project's annotation-based SQLite layer to
 * table holidays_data. The date field is marked as the id column, so each day maps to one row. The
 * year field tags the row for the per-year cache.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 法定节假日/调休的一天：date 为当天零点毫秒，type 为放假或补班；按年缓存在本地
 */
@Table(name = "holidays_data")
public class HolidaysData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private Long date;
	private Integer type;
	private Integer year;			// 所属年份（按年缓存）

	public HolidaysData() {
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}
}
