/*
 * Receives punch reminder alarms and some system broadcasts. Boot, user-present, package-restarted
 * and ACT_RESTART actions are only logged. ACT_AM and ACT_PM post a punch notification whose text
 * depends on the action, with the app name as its title.
 */
package com.sytevio.wq.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytevio.utils.L;
import com.sytevio.wq.R;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.assist.PunchNotifiUtil;

/**
 * 
 * 打卡提醒的广播
 */
public class PunchNotificationReceiver extends BroadcastReceiver {

	/**
	 * Custom actions are matched case-insensitively in onReceive.
	 */
	public static final String ACT_AM = "com.sytevio.wq.action_am";
	public static final String ACT_AM_NOON = "com.sytevio.wq.action_am_noon";
	public static final String ACT_PM_NOON = "com.sytevio.wq.action_pm_noon";
	public static final String ACT_PM = "com.sytevio.wq.action_pm";
	public static final String ACT_RESTART = "com.sytevio.wq.action_restart";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// boot
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			L.e("手机开机了....");
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			L.e("用户变化了？");
		} else if (Intent.ACTION_PACKAGE_RESTARTED.equalsIgnoreCase(action)) {
			L.e("包改变了");
		} else if (PunchNotificationReceiver.ACT_RESTART.equalsIgnoreCase(action)) {
			L.e( "服务重启了，要更");
		} else if (intent.getAction().equalsIgnoreCase(PunchNotificationReceiver.ACT_AM)
				|| intent.getAction().equalsIgnoreCase(PunchNotificationReceiver.ACT_PM)) {
			// ACT_AM selects the start-of-work text and ACT_PM the end-of-work text.
			String content = "";
			if (intent.getAction().equalsIgnoreCase(PunchNotificationReceiver.ACT_AM)) {
				content = "上班啦，快去打卡哦！";
			} else if (intent.getAction().equalsIgnoreCase(PunchNotificationReceiver.ACT_PM)) {
				content = "下班啦，记得打卡哦！";
			}

			// Every reminder passes the same fixed PUNCH_NOTIFUCATION_ID and opens the punch
			// target.
			NotificationHelper.punchNotify(
					SytevioApplication.ctx,
					SytevioApplication.getInstance().getString(R.string.sytevio_str),
					content, true, PunchNotifiUtil.PUNCH_NOTIFUCATION_ID, true, NotificationHelper.PendingIntentEnum.PUNCH);
		}
	}
}
