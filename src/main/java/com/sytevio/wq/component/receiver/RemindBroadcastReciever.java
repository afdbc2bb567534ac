/*
 * Shows a task reminder when a task alarm fires, but only for the logged-in user whose mid matches
 * the alarm's. It first calls the schedule service, then reads the RemindData extra and looks up
 * the matching local task as a title fallback. Finally it posts an alarm notification.
 */
package com.sytevio.wq.component.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.task.RemindData;
import com.sytevio.wq.data.net.work.task.TaskData;

import java.util.List;

/**
 * 
 * 应用名称: 接收任务提醒
 */
public class RemindBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs before any check, so it happens even when the reminder is dropped.
		XUtil.callScheduleService(context);

		RemindData remindData = (RemindData) intent.getExtras().getSerializable("task_alarm");

		LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
		// Returns silently when there is no user or no data, when mid is empty, or when the
		// reminder belongs to another user.
		if (userData == null || remindData == null || StrUtil.isEmptyOrNull(remindData.getMid())
				|| !remindData.getMid().equals(userData.getMid()))
		{
			return;
		}

		notifyShow(context, remindData);
	}

	private void notifyShow(Context ctx, RemindData remindData) {

		// 转义单引号,避免拼接的查询条件被篡改
		String tkId = String.valueOf(remindData.getTkId()).replace("'", "''");
		String gCoId = String.valueOf(remindData.getgCoId()).replace("'", "''");
		List<TaskData> list = SytevioApplication.getInstance().getDbUtil()
				.findAllByWhere(TaskData.class, "tkId= '" + tkId + "' and gCoId= '"+gCoId+"'");

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		String content = "";
		if (null != remindData) {
			content = remindData.getTaskTitle();
		}

		// Title order: the reminder's own task title, then "任务提醒：" plus the first matching local
		// task's title, then plain "任务提醒".
		if (StrUtil.isEmptyOrNull(content) && StrUtil.listNotNull(list)) {
			content = "任务提醒：" + list.get(0).getTitle();
		}

		if (StrUtil.isEmptyOrNull(content)) {
			content = "任务提醒";
		}

		// The notification id is tkId parsed as an int; a non-numeric tkId throws
		// NumberFormatException.
		NotificationHelper.alarmNotification(ctx , nm, "微洽", content,
				Integer.parseInt(remindData.getTkId()), remindData);
	}

}
