/*
 * Bean for one member exempt from punching, mapped to table no_punch_man with mid as the id
 * column, so there is one row per member id; createMid records who set the exemption.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 免打卡人员（由谁设置）
 */
@Table(name = "no_punch_man")
public class NoPunchMan extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String mid;
	private String createMid;

	public NoPunchMan() {
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCreateMid() {
		return createMid;
	}

	public void setCreateMid(String createMid) {
		this.createMid = createMid;
	}
}
