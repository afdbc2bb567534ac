package com.sytevio.wq.data.net.work.task;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * The reminder set on a task, stored by tkId.
 */
public class TaskRemindData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String remind;
	@Id
	private String tkId;
	private Long bDate;
	private Long eDate;

	public TaskRemindData() {
	}

	public TaskRemindData(String tkId, String remind, Long bDate, Long eDate) {
		this.tkId = tkId;
		this.remind = remind;
		this.bDate = bDate;
		this.eDate = eDate;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getTkId() {
		return tkId;
	}

	public void setTkId(String tkId) {
		this.tkId = tkId;
	}

	public Long getbDate() {
		return bDate;
	}

	public void setbDate(Long bDate) {
		this.bDate = bDate;
	}

	public Long geteDate() {
		return eDate;
	}

	public void seteDate(Long eDate) {
		this.eDate = eDate;
	}
}
