/*
 * Bean for one like on a rank entry: mid identifies the liker, and cDate is a primitive long that
 * reads 0 when unset.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 给某人的考勤排行点赞记录：谁（mid）在哪天（cDate）点的赞，存为 JSON 列表
 */
public class ZanMidData extends BaseData {

	private static final long serialVersionUID = 1L;

	private long cDate;
	private String mid;

	public ZanMidData() {
	}

	public long getcDate() {
		return cDate;
	}

	public void setcDate(long cDate) {
		this.cDate = cDate;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
