/*
 * Callback through which a time picker returns its result string, tagged with passType.
 */
package com.sytevio.wq.modules.work.punch.assist;

/**
 *  设置考勤时间界面更新
 */

public interface PunchTimeSureInterface {
	void selTimeResult(int passType, String result);
}
