package com.sytevio.wq.component.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytevio.wq.R;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.task.RemindData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

/**
 * 通知栏: shows the app's notifications and clears them. A chat's notification is keyed by the
 * friend it is from, a discussion's by the discussion, so opening that chat or discussion clears
 * it ({@link #clearNotificationById(String)}).
 */
public class NotificationHelper {

	/** Id of the "new messages" notification. */
	public static final int NOTIFI_MSG = 99999;
	private static final String CHANNEL_ID = "sytevio_msg";

	/**
	 * The screen a tap on the notification opens.
	 */
	public enum PendingIntentEnum {
		/** 主界面 */
		MAIN("com.sytevio.wq.modules.BottomMenuActivity"),
		/** 考勤打卡 */
		PUNCH("com.sytevio.wq.modules.work.punch.PunchActivity");

		private String activity;

		private PendingIntentEnum(String activity) {
			this.activity = activity;
		}

		public String activity() {
			return activity;
		}
	}

	private static NotificationManager manager(Context ctx) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, ctx.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	private static Notification build(Context ctx, String title, String content, boolean bRing, boolean autoCancel,
			PendingIntentEnum target, int id) {
		Intent intent = new Intent();
		intent.setClassName(ctx, target.activity());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		PendingIntent pi = PendingIntent.getActivity(ctx, id, intent, flags);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(ctx, CHANNEL_ID)
				: new Notification.Builder(ctx);
		builder.setSmallIcon(R.drawable.notify_icon).setContentTitle(title).setContentText(content)
				.setTicker(content).setWhen(System.currentTimeMillis()).setAutoCancel(autoCancel)
				.setContentIntent(pi);
		if (bRing) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}
		return builder.build();
	}

	/**
	 * Shows a notification under the given id (a later one with the same id replaces it).
	 */
	public static void tipNotify(Context ctx, String title, String content, boolean bRing, int id,
			boolean autoCancel, PendingIntentEnum target) {
		manager(ctx).notify(id, build(ctx, title, content, bRing, autoCancel, target, id));
	}

	/**
	 * 打卡提醒.
	 */
	public static void punchNotify(Context ctx, String title, String content, boolean bRing, int id,
			boolean autoCancel, PendingIntentEnum target) {
		tipNotify(ctx, title, content, bRing, id, autoCancel, target);
	}

	/**
	 * The "new messages" notification.
	 */
	public static void showMessageNotification(Context ctx, boolean bRing, NotificationManager nm, String title,
			String content) {
		manager(ctx);
		nm.notify(NOTIFI_MSG, build(ctx, title, content, bRing, true, PendingIntentEnum.MAIN, NOTIFI_MSG));
	}

	/**
	 * A chat message or discussion reply: one notification per friend or discussion, ringing
	 * unless the warning says silent.
	 */
	public static void talkNotification(Context ctx, BaseData data, MsgWarnData warnData) {
		if (warnData == null) {
			return;
		}
		String key = null;
		if (data instanceof MsgData) {
			key = ((MsgData) data).getFriend_id();
		} else if (data instanceof DiscussProgress) {
			key = ((DiscussProgress) data).getdId();
		}
		int id = key == null ? NOTIFI_MSG : idOf(key);
		boolean bRing = warnData.getVoiceType() == null
				|| warnData.getVoiceType().intValue() != EnumData.VoiceTypeEnum.SILENCE.value().intValue();
		tipNotify(ctx, ctx.getString(R.string.app_name), warnData.getWarn(), bRing, id, true, PendingIntentEnum.MAIN);
	}

	/**
	 * 任务提醒 at the reminder's time.
	 */
	public static void alarmNotification(Context ctx, NotificationManager nm, String title, String content, int id,
			RemindData remindData) {
		manager(ctx);
		nm.notify(id, build(ctx, title, content, true, true, PendingIntentEnum.MAIN, id));
	}

	private static int idOf(String key) {
		return key.hashCode();
	}

	/**
	 * Clears every notification of the app.
	 */
	public static void clearNotificationById() {
		manager(SytevioApplication.ctx).cancelAll();
	}

	public static void clearNotificationById(int id) {
		manager(SytevioApplication.ctx).cancel(id);
	}

	/**
	 * Clears the notification of a friend's chat or of a discussion.
	 */
	public static void clearNotificationById(String key) {
		if (key != null) {
			clearNotificationById(idOf(key));
		}
	}

}
