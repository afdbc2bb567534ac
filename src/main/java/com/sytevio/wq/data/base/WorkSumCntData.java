/*
 * Holds three Integer counts, for the normal, finished and overdue states named in the field
 * comments; none has a default, so each reads as null until its setter is called.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

public class WorkSumCntData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer norCnt; // 正常

	private Integer finCnt; // 完成

	private Integer outCnt; // 超时

	public Integer getNorCnt() {
		return norCnt;
	}

	public void setNorCnt(Integer norCnt) {
		this.norCnt = norCnt;
	}

	public Integer getFinCnt() {
		return finCnt;
	}

	public void setFinCnt(Integer finCnt) {
		this.finCnt = finCnt;
	}

	public Integer getOutCnt() {
		return outCnt;
	}

	public void setOutCnt(Integer outCnt) {
		this.outCnt = outCnt;
	}

}
