/*
 * Schedules and cancels Android alarms for clock-in reminders and automatic punching.
 * initPunchNotifi loads the stored rule from the local database and fetches the punch settings
 * asynchronously. Its callback may call setAutoPunchDo and, whenever settings arrive, calls
 * setNoticeDo. setNoticeDo walks Monday to Sunday of the current week, gets each day's times from
 * getPunchTime and passes each reminder to addDayNotice, which sets a one-shot alarm. Alarms are
 * matched by their PendingIntent, so the cancel methods rebuild the same intents through
 * getAutoSender and getNotificationSender.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.receiver.PunchAutoReceiver;
import com.sytevio.wq.component.receiver.PunchNotificationReceiver;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.data.HolidaysData;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;
import com.sytevio.wq.modules.work.punch.data.PunchNotifiData;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgList;

import java.util.Calendar;

public class PunchNotifiUtil {

	/**
	 * 提醒打卡的id
	 */
	public final static int PUNCH_NOTIFUCATION_ID = 45451;
	/**
	 * Id of the auto-punch notification; reset clears it together with the reminder notification.
	 */
	public final static int NOTIFI_AUTO = 154561;

	/**
	 * Created on first use by getInstance; it holds no fields of its own, because all scheduling
	 * state lives in AlarmManager.
	 */
	private static PunchNotifiUtil instance;

	/**
	 * Gates only the verbose log lines; with false none of them are printed.
	 */
	private static boolean debug_notifi = false;

	public static PunchNotifiUtil getInstance() {
		if (null == instance) {
			instance = new PunchNotifiUtil();
		}
		return instance;
	}

	/**
	 * Clears both notifications and cancels the single auto-punch alarm plus the 28 reminder
	 * alarms (7 days times 4 types) this class can set.
	 */
	public void reset() {

		NotificationHelper.clearNotificationById(NOTIFI_AUTO);
		NotificationHelper.clearNotificationById(PUNCH_NOTIFUCATION_ID);

		cancelAutoPunch();
		cancelNotificationPunch();

	}

	/**
	 * 自动打卡
	 * 
	 * @param currentRule
	 * @param autoSetting
	 */
	private static void setAutoPunchDo(PunchRule currentRule, PunchAutoSetting autoSetting) {

		// If today's record already has a morning clock-in, no auto-punch alarm is set.
		PunchRecord record = PunchUtil.getInstance().getTodayRecord();
		if (null != record && null != record.getGmtOn()) {// 已经早上打卡
			if (L.D) {
				L.i("---早上已打卡，不需要自动打卡啦");
			}
			return;
		}

		if (null != autoSetting.getAuto() && autoSetting.getAuto() == WorkEnum.PunchAutoEnum.YES.value()) {
			// Window start is 121 minutes before the rule's start, e.g. a begin time of 09:00
			// gives 06:59 today.
			Calendar calendar = getNotifiTime(currentRule.getBtime(), -121);// 提前间隔
			if (debug_notifi) {
				L.e("自动打卡时间" + TimeUtils.getCalendarStr(calendar));
			}
			// 开始时间
			long bTime = getNotifiTime(currentRule.getBtime(), 0).getTimeInMillis();
			// 现在时间 超过了开始时间2小时的话
			if (System.currentTimeMillis() - bTime > 7200000L) {
				if (debug_notifi) {
					L.e("打卡时间操作两小时，不再自动打卡");
				}
				return;
			}
			AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
			// If the window has already opened, a one-shot alarm fires right away; otherwise a
			// repeating alarm starts 3 minutes (180000 ms) after the window opens and repeats
			// every 5 minutes (300000 ms). For 09:00 that gives 07:02, 07:07 and so on until
			// cancelAutoPunch runs.
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				if (debug_notifi) {
					L.i("当前时间大于自动打开开始的时间，马上调用一次");
				}
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), PunchNotifiUtil.getAutoSender());
			} else {
				am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 180000L, 300000L,
						PunchNotifiUtil.getAutoSender());
			}

		} else {
			if (debug_notifi) {
				L.e("不自动打卡，不处理");
			}
		}

	}

	/**
	 * Passes the work to AttachService, with an empty PunchRule under key_attach_op and the
	 * wantAuto flag as extras.
	 */
	public void startPunchNoticeService(Boolean wantAuto) {

		if (debug_notifi) {
			L.e("调起自动打卡以及通知服务");
		}
		Intent intent = new Intent(SytevioApplication.ctx, AttachService.class);
		intent.putExtra("key_attach_op", new PunchRule());
		intent.putExtra("wantAuto", wantAuto);
		SytevioApplication.ctx.startService(intent);// 启动
	}

	public void cancelNotificationPunch() {
		if (debug_notifi) {
			L.e("取消打卡通知的监听");
		}
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		// 清除掉之前的
		for (int i = 1; i <= 7; i++) {
			am.cancel(getNotificationSender(i, WorkEnum.PunchWorkEnum.WORK_START.value()));
			am.cancel(getNotificationSender(i, WorkEnum.PunchWorkEnum.WORK_END.value()));
			am.cancel(getNotificationSender(i, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()));
			am.cancel(getNotificationSender(i, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()));
		}
	}

	public void cancelAutoPunch() {
		if (debug_notifi) {
			L.e("取消自动打卡监听");
		}
		PendingIntent punchSender = PunchNotifiUtil.getAutoSender();
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(punchSender);
	}

	/**
	 * 获取自动打卡的
	 * 
	 * @return
	 */
	public static PendingIntent getAutoSender() {
		// A fixed request code of 15 and no flags give an equivalent PendingIntent on each call,
		// which is what lets cancelAutoPunch remove the alarm set in setAutoPunchDo.
		Intent punchIntent = new Intent(SytevioApplication.ctx, PunchAutoReceiver.class);
		return PendingIntent.getBroadcast(SytevioApplication.ctx, 15, punchIntent, 0);
	}

	public void cancelNotifi(int day, int type) {
		if (debug_notifi) {
			L.e("取消" + day + "的提醒, type = " + type);
		}
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getNotificationSender(day, type));
	}

	public static PendingIntent getNotificationSender(int day, int sec) {
		// Request code from a 1-based day and the type value, e.g. day 3 with sec 2 gives 3 + 7 =
		// 10. The action set below also tells the reminder types apart; a sec that matches none
		// leaves the intent without an action.
		int wantIndex = day + (sec - 1) * 7;
		Intent punchIntent = new Intent(SytevioApplication.ctx, PunchNotificationReceiver.class);
		if (sec == WorkEnum.PunchWorkEnum.WORK_START.value()) {
			punchIntent.setAction("com.sytevio.wq.action_am");
		} else if (sec == WorkEnum.PunchWorkEnum.WORK_END.value()) {
			punchIntent.setAction("com.sytevio.wq.action_pm");
		} else if (sec == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
			punchIntent.setAction("com.sytevio.wq.action_am_noon");
		} else if (sec == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
			punchIntent.setAction("com.sytevio.wq.action_pm_noon");
		}
		// 这个用来区别是上班还是下班
		PendingIntent punchSender = PendingIntent.getBroadcast(SytevioApplication.ctx, wantIndex, punchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (debug_notifi) {
			L.i("通知id = " + wantIndex);
		}
		return punchSender;
	}

	/**
	 * 添加提醒提醒
	 * 
	 * @param notifiTime
	 * @param day
	 * @param type
	 */
	private static void addDayNotice(long notifiTime, int day, int type) {

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null == dbUtil) {
			if (debug_notifi) {
				L.e("数据库为空，不调用提醒");
			}
			return;
		}

		boolean punched = false;
		// getDay is a 0-based Monday index and day is 1-based, so today's record is checked only
		// when the reminder is for today.
		if (PunchNotifiUtil.getDay() + 1 == day) {
			PunchRecord record = PunchUtil.getInstance().getTodayRecord();
			if (null != record) {
				if (type == WorkEnum.PunchWorkEnum.WORK_START.value()) {
					if (null != record.getGmtOn()) {
						punched = true;
					}
				} else if (type == WorkEnum.PunchWorkEnum.WORK_END.value()) {
					if (null != record.getGmtOff()) {
						punched = true;
					}
				} else if (type == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
					if (null != record.getGmtOnNoon()) {
						punched = true;
					}
				} else if (type == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
					if (null != record.getGmtOffNoon()) {
						punched = true;
					}
				}
			}
		}

		if (punched && debug_notifi) {
			L.e("已经打过卡啦，推迟再通知");
		}

		// A reminder already in the past, or for a punch already made today, is moved 7 days ahead
		// (604800000 ms). For example, a Monday 08:50 reminder computed on Wednesday fires next
		// Monday at 08:50.
		if (System.currentTimeMillis() > notifiTime || punched) {
			notifiTime = (notifiTime + 604800000L);
		}

		if (debug_notifi) {
			L.i(TimeUtils.getDateFromLong(notifiTime) + "---" + WorkEnum.PunchWorkEnum.valueOf(type, true));
		}
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		// set is one-shot and replaces any earlier alarm with the same PendingIntent, so calling
		// again for the same day and type reschedules rather than duplicates.
		am.set(AlarmManager.RTC_WAKEUP, notifiTime, getNotificationSender(day, type));

	}

	private static Calendar getNotifiTime(String time, int morinTime) {
		// Expects "H:mm"; the hour part has the localized tomorrow text removed, but the date
		// stays today. A non-numeric part throws NumberFormatException. The offset is in minutes,
		// and a negative value moves earlier.
		String[] hm = time.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String day = hm[0];
		calendar.set(Calendar.HOUR_OF_DAY,
				Integer.parseInt(day.replace(SytevioApplication.ctx.getString(R.string.tomorrow_str), "")));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MINUTE, morinTime);
		return calendar;
	}

	/**
	 * 设置打卡通知
	 * 
	 * @param currentRule
	 * @param autoSetting
	 */
	private static void setNoticeDo(PunchRule currentRule, PunchAutoSetting autoSetting) {

		// 默认值
		Integer remindOnTime = getRemindTime(autoSetting, WorkEnum.PunchWorkEnum.WORK_START.value());
		Integer remindOffTime = getRemindTime(autoSetting, WorkEnum.PunchWorkEnum.WORK_END.value());
		Integer remindOnTimeNoon = getRemindTime(autoSetting, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value());
		Integer remindOffTimeNoon = getRemindTime(autoSetting, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value());

		// 在周一的时间点上
		long timeBeign = getTimeBegin();

		for (int i = 0; i < 7; i++) {
			// 每天的在周一的开始上的时间
			long notiStart = timeBeign + i * 86400000L;
			PunchNotifiData notifiData = getPunchTime(currentRule, notiStart, i);
			if (null == notifiData) {
				continue;
			}
			
			
			if (StrUtil.notEmptyOrNull(notifiData.getOnTime()) && null != remindOnTime) {
				// On-duty reminders come offset minutes before the time and off-duty ones after
				// it; getTimeInt is scaled by 60000, so it counts minutes. For example, 540 with
				// an offset of 10 gives 530 minutes, or 08:50 that day.
				long notifiTime = (PunchUtil.getTimeInt(notifiData.getOnTime()) - remindOnTime) * 60000L + notiStart;
				addDayNotice(notifiTime, i + 1, WorkEnum.PunchWorkEnum.WORK_START.value());
			}

			if (StrUtil.notEmptyOrNull(notifiData.getOffTime()) && null != remindOffTime) {
				long notifiTime = (PunchUtil.getTimeInt(notifiData.getOffTime()) + remindOffTime) * 60000L + notiStart;
				addDayNotice(notifiTime, i + 1, WorkEnum.PunchWorkEnum.WORK_END.value());
			}

			// Attend type 2 is a two-part day. A missing noon offset falls back to the main on or
			// off offset, and because the local is reassigned the fallback also holds for later
			// days in the loop.
			if (notifiData.getAttendtype() == 2) {//两段的情况
				if (StrUtil.notEmptyOrNull(notifiData.getOnTimeNoon())) {
					if(null == remindOnTimeNoon) {
						remindOnTimeNoon = remindOnTime;
					}
					
					if (null != remindOnTimeNoon) {
						long notifiTime = (PunchUtil.getTimeInt(notifiData.getOnTimeNoon()) - remindOnTimeNoon) * 60000L + notiStart;
						addDayNotice(notifiTime, i + 1, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value());
					}
				}
				if (StrUtil.notEmptyOrNull(notifiData.getOffTimeNoon())) {

					if(null == remindOffTimeNoon) {
						remindOffTimeNoon = remindOffTime;
					}
					
					if (null != remindOffTimeNoon) {
						long notifiTime = (PunchUtil.getTimeInt(notifiData.getOffTimeNoon()) + remindOffTimeNoon) * 60000L + notiStart;
						addDayNotice(notifiTime, i + 1, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value());
					}
				}
			}

		}
	}

	public static long getTimeBegin() {
		int dayIndex = getDay();
		// Steps back getDay() whole days from getTimesMorning(), e.g. on Wednesday getDay is 2, so
		// two days back.
		return TimeUtils.getTimesMorning() - dayIndex * 86400000L;
	}

	public static int getDay() {
		int dayWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 and Saturday as 7, so subtracting 2 maps Monday to 0 and
		// Saturday to 5, and Sunday's -1 wraps to 6.
		int dayIndex = dayWeek - 2;
		if (dayIndex < 0) {
			dayIndex = dayIndex + 7;
		}
		return dayIndex;
	}

	/**
	 * 获取手动打卡提醒的数据
	 * 
	 * @param currentRule
	 * @param notitime
	 * @param day
	 * @return
	 */
	public static PunchNotifiData getPunchTime(PunchRule currentRule, long notitime, int day) {

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null == dbUtil) {
			return null;
		}

		String ruleId = currentRule.getRuleId();
		// Removes an "n|" marker so the id matches the rId columns queried below.
		ruleId = ruleId.replace("n|", "");// 把可能的标记去掉

		// 上午，下午，中午的时间
		String onTime = null, offTime = null, onTimeNoon = null, offTimeNoon = null;
		int attendtype = 1;

		// 查看规则里是否包含这天，先以规则为基础来设置
		if (currentRule.getWorkDay().contains("" + (day + 1))) {

			attendtype = currentRule.getAttendType();
			onTime = currentRule.getBtime();
			offTime = currentRule.getEtime();
			if (attendtype == 2) {// 两段
				offTimeNoon = currentRule.getOffTimeNoon();
				onTimeNoon = currentRule.getOnTimeNoon();
			}
		}

		// 查找一下设置
		PunchWorkdayMsgList workDay = dbUtil.findByWhere(PunchWorkdayMsgList.class, "rDate='" + TimeUtils.getDateYMDFromLong(notitime) + "' and rId='" + ruleId + "'");
		if (null != workDay) {
			attendtype = workDay.getAttendType();
			if (workDay.getType() == 1) {
				onTime = workDay.getOnTime();
				offTime = workDay.getOffTime();
				if (attendtype == 2) {// 两段
					offTimeNoon = workDay.getOffTimeNoon();
					onTimeNoon = workDay.getOnTimeNoon();
				}
			} else if (workDay.getType() == 2) {
				// 休息了
				onTime = null;
				offTime = null;
				onTimeNoon = null;
				offTimeNoon = null;
			}
			PunchNotifiData data = new PunchNotifiData(ruleId, "" + (day + 1), attendtype, onTime, offTime, onTimeNoon, offTimeNoon);
			// The saved object and the returned one are separate instances with equal values.
			dbUtil.save(data);

			return new PunchNotifiData(ruleId, "" + (day + 1), attendtype, onTime, offTime, onTimeNoon, offTimeNoon);

		}

		// 查找是否是节假日
		if (currentRule.getHolidays() == 1) {
			// 放假了
			HolidaysData holidaysData = dbUtil.findByWhere(HolidaysData.class, "date=" + notitime);
			if (null != holidaysData) {
				attendtype = 1;
				onTime = null;
				offTime = null;
				onTimeNoon = null;
				offTimeNoon = null;
				PunchNotifiData data = new PunchNotifiData(ruleId, "" + (day + 1), attendtype, onTime, offTime, onTimeNoon, offTimeNoon);
				dbUtil.save(data);
				return new PunchNotifiData(ruleId, "" + (day + 1), attendtype, onTime, offTime, onTimeNoon, offTimeNoon);
			}
		}

		// Weekday-level entry for this rule; it replaces the rule's times only when customTime is
		// 1.
		PunchRuleDateList dataitem = dbUtil.findByWhere(PunchRuleDateList.class, "date=" + (day + 1) + " and rId='" + ruleId + "'");
		if (null != dataitem) {
			if (dataitem.getCustomTime() == 1) {
				attendtype = dataitem.getAttendType();
				onTime = dataitem.getOnTime();
				offTime = dataitem.getOffTime();
				if (attendtype == 2) {// 两段
					offTimeNoon = dataitem.getOffTimeNoon();
					onTimeNoon = dataitem.getOnTimeNoon();
				}
			}
		}

		PunchNotifiData data = new PunchNotifiData(ruleId, "" + (day + 1), attendtype, onTime, offTime, onTimeNoon, offTimeNoon);
		dbUtil.save(data);
		return new PunchNotifiData(ruleId, "" + (day + 1), attendtype, onTime, offTime, onTimeNoon, offTimeNoon);
	}

	public static void initPunchNotifi(final Boolean wantAuto) {
		/**
		 * 初始化规则，主要是自动打卡以及提醒的获取
		 */
		if (debug_notifi) {
			L.i("初始化打卡的通知啦");
		}

		// Without a saved rule id, database or matching rule, nothing is scheduled and existing
		// alarms are left as they are.
		String ruleId = WPf.getInstance().get("notifi_rule_id", String.class);
		if (StrUtil.isEmptyOrNull(ruleId)) {
			if (debug_notifi) {
				L.e("没有打卡规则 id，不设置通知");
			}
			return;
		}

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null == dbUtil) {
			if (debug_notifi) {
				L.e("dbutil为空，不设置通知");
			}
			return;
		}

		final PunchRule currentRule = dbUtil.findByWhere(PunchRule.class, "ruleId='" + PunchUtil.getPunchNotifiKey(ruleId) + "' and fromSo=1");

		if (null == currentRule) {
			if (debug_notifi) {
				L.e("没有打卡规则，不设置通知");
			}
			return;
		}

		// 查看自动打卡的参数或者提醒的设置
		PunchUtil.getInstance().getPunchSetting(false, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				// 先自动打卡
				PunchAutoSetting autoSetting = result.getDataObject(PunchAutoSetting.class);
				if (null != autoSetting) {
					// A null wantAuto counts as false, but reminders are still set.
					if (null != wantAuto && wantAuto) {
						setAutoPunchDo(currentRule, autoSetting);
					} else {
						if (debug_notifi) {
							L.e("不需要自动打卡");
						}
					}

					setNoticeDo(currentRule, autoSetting);
				} else {
					if (debug_notifi) {
						L.e("没有提醒设置，不提醒");
					}
				}
			}

		});

	}

	/**
	 * 获取规则的提醒时间
	 * 
	 * @param autoSetting
	 * @param type
	 * @return
	 */
	private static Integer getRemindTime(PunchAutoSetting autoSetting, int type) {
		// Returns null when the type's remind flag is missing or NO, or when the type is unknown.
		// Otherwise it returns the configured offset in minutes; a null offset makes intValue
		// throw, and the catch turns that into null.
		Integer remindType = null;
		if (type == WorkEnum.PunchWorkEnum.WORK_START.value()) {// 上午上班
			remindType = autoSetting.getRemindOn();
		} else if (type == WorkEnum.PunchWorkEnum.WORK_END.value()) {// 下午下班
			remindType = autoSetting.getRemindOff();
		} else if (type == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
			remindType = autoSetting.getRemindOnNoon();
		} else if (type == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
			remindType = autoSetting.getRemindOffNoon();
		}
		
		Integer integer = null;
		// 不提醒
		if (null == remindType || remindType == WorkEnum.PunchRemindEnum.NO.value()) {
			return integer;
		}
		
		
		try {
			if (type == WorkEnum.PunchWorkEnum.WORK_START.value()) {// 上午上班
				integer = autoSetting.getOnTime().intValue();
			} else if (type == WorkEnum.PunchWorkEnum.WORK_END.value()) {// 下午下班
				integer = autoSetting.getOffTime().intValue();
			} else if (type == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
				integer = autoSetting.getOnTimeNoon().intValue();
			} else if (type == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
				integer = autoSetting.getOffTimeNoon().intValue();
			}
		} catch (Exception e) {
		}
		return integer;
	}

}
