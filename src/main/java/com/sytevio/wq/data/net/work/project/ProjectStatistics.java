/*
 * Holds project counts read from JSON as boxed Integers, each null until set. Unlike the other
 * project types it has no @Table, and nothing here sums or compares the counts, so allCnt is
 * stored as received.
 */
package com.sytevio.wq.data.net.work.project;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

public class ProjectStatistics extends BaseData {
	private static final long serialVersionUID = 1L;
	
	/***
	 * 正常数目
	 */
	private Integer norCnt;
	
	/***
	 * 停止数目
	 */
	private Integer finCnt;
	
	/***
	 * 延期数目
	 */
	@JSONField(name = "outCnt")
	private Integer knoCnt;
	
	/***
	 * 全部数目
	 */
	private Integer allCnt;
	
	private Integer susCnt;
	
	private Integer resCnt;
	
	private Integer parCnt;

	
	public Integer getParCnt() {
		return parCnt;
	}

	public void setParCnt(Integer parCnt) {
		this.parCnt = parCnt;
	}

	public Integer getAllCnt() {
		return allCnt;
	}

	public void setAllCnt(Integer allCnt) {
		this.allCnt = allCnt;
	}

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

	/**
	 * knoCnt is filled from JSON key outCnt, so its accessor names do not match the key.
	 */
	public Integer getKnoCnt() {
		return knoCnt;
	}

	public void setKnoCnt(Integer knoCnt) {
		this.knoCnt = knoCnt;
	}

	public Integer getSusCnt() {
		return susCnt;
	}

	public void setSusCnt(Integer susCnt) {
		this.susCnt = susCnt;
	}

	public Integer getResCnt() {
		return resCnt;
	}

	public void setResCnt(Integer resCnt) {
		this.resCnt = resCnt;
	}

}
