/*
 * Task count summary under BaseData: one int per category plus totals for parent and child tasks
 * and an overall count, each with plain accessors.
 */
package com.sytevio.wq.data.net.work.task;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

public class TaskStatistics extends BaseData {

	
	private static final long serialVersionUID = 1L;

	/**
	 * All counters are primitive ints, so any count never set reads 0 rather than null; nothing
	 * here checks that the per-category counts add up to allCnt.
	 */
	private int todCnt;
	private int tomCnt;
	private int aftCnt;
	private int latCnt;
	private int norCnt;
	private int finCnt;

	private int susCnt;

	private int allCnt;		// 全部
	private int entCnt;		// 父子任务下子任务数
	private int parCnt;		// 父子任务下父任务数


	/**
	 * knoCnt is read and written under the JSON key outCnt, so its Java name does not match the
	 * key; keep the annotation when renaming.
	 */
	@JSONField(name = "outCnt")
	private int knoCnt;

	public int getParCnt() {
		return parCnt;
	}

	public void setParCnt(int parCnt) {
		this.parCnt = parCnt;
	}

	public int getEntCnt() {
		return entCnt;
	}

	public void setEntCnt(int entCnt) {
		this.entCnt = entCnt;
	}

	public int getAllCnt() {
		return allCnt;
	}

	public void setAllCnt(int allCnt) {
		this.allCnt = allCnt;
	}

	public int getTodCnt() {
		return todCnt;
	}

	public void setTodCnt(int todCnt) {
		this.todCnt = todCnt;
	}

	public int getTomCnt() {
		return tomCnt;
	}

	public void setTomCnt(int tomCnt) {
		this.tomCnt = tomCnt;
	}

	public int getAftCnt() {
		return aftCnt;
	}

	public void setAftCnt(int aftCnt) {
		this.aftCnt = aftCnt;
	}

	public int getLatCnt() {
		return latCnt;
	}

	public void setLatCnt(int latCnt) {
		this.latCnt = latCnt;
	}

	public int getNorCnt() {
		return norCnt;
	}

	public void setNorCnt(int norCnt) {
		this.norCnt = norCnt;
	}

	public int getFinCnt() {
		return finCnt;
	}

	public void setFinCnt(int finCnt) {
		this.finCnt = finCnt;
	}

	public int getKnoCnt() {
		return knoCnt;
	}

	public void setKnoCnt(int knoCnt) {
		this.knoCnt = knoCnt;
	}

	public int getSusCnt() {
		return susCnt;
	}

	public void setSusCnt(int susCnt) {
		this.susCnt = susCnt;
	}

}
