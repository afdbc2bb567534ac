/*
 * Reminder record under BaseData with tkId marked @Id, holding the user, task title, time and kind
 * of reminder in plain fields.
 */
package com.sytevio.wq.data.net.work.task;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * 任务提醒
 */
public class RemindData extends BaseData {
	
	private static final long serialVersionUID = 1L;

	private String mid;					// 用户ID（人员ID）
	@Id
	private String tkId;				// 任务ID
	private String taskTitle;          // 任务标题
	private Long rmDate;				// 提醒时间
	/**
	 * Being a primitive int, rmType reads 0 when never set, the same value the comment gives to a
	 * first reminder; rmDate, a Long, stays null instead.
	 */
	private int rmType;					// 提醒类型：0:首次提醒，1：重复提醒，2：正式开始提醒，3：完成了提醒。

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTkId() {
		return tkId;
	}

	public void setTkId(String tkId) {
		this.tkId = tkId;
	}

	public Long getRmDate() {
		return rmDate;
	}

	public void setRmDate(Long rmDate) {
		this.rmDate = rmDate;
	}

	public int getRmType() {
		return rmType;
	}

	public void setRmType(int rmType) {
		this.rmType = rmType;
	}

}
