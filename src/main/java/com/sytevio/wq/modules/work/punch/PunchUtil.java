/*
 * Loads and caches today's attendance (punch) record and rule, submits punches, and schedules the
 * reminder and auto-punch alarms, all through one shared singleton. getTodayDetail looks for the
 * record in memory, then in the local database, then on the server, and can then go through
 * getCurrentRule, which searches the same three places for the rule. Both report to the requester
 * stored in the callBack field. After each punch submission, punchOver clears the chosen images,
 * re-checks the device and forces a reload of today's record. initPunchNotifi reads the rule id
 * saved by getCurrentRule, finds that rule in the database, gets the reminder settings and then
 * sets AlarmManager alarms. Static fields cache whether the user is an attendance admin and which
 * departments they may manage.
 */
package com.sytevio.wq.modules.work.punch;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.notification.NotificationHelper.PendingIntentEnum;
import com.sytevio.wq.component.receiver.PunchAutoReceiver;
import com.sytevio.wq.component.receiver.PunchNotificationReceiver;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData.JoinStatusEnum;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum.DelayEnum;
import com.sytevio.wq.data.WorkEnum.DeviceNewEnum;
import com.sytevio.wq.data.WorkEnum.PunchAdminEnum;
import com.sytevio.wq.data.WorkEnum.PunchAutoEnum;
import com.sytevio.wq.data.WorkEnum.PunchReasonEnum;
import com.sytevio.wq.data.WorkEnum.PunchRemindEnum;
import com.sytevio.wq.data.WorkEnum.PunchWorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.checkin.CheckInParams;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;
import com.sytevio.wq.modules.work.punch.data.PunchManage;
import com.sytevio.wq.modules.work.punch.data.PunchManageDep;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PunchUtil {

	public static final boolean debug_punch = true;

	/**
	 * Notification id of the punch reminder; reset clears it, and so does every successful punch.
	 */
	public static final int PUNCH_NOTIFUCATION_ID = 45451;

	/**
	 * Notification id of the auto-punch result message posted by punchAuto; reset clears it.
	 */
	public static final int NOTIFI_AUTO = 154561;

	/*** 今日打卡记录 */
	private PunchRecord todayRecord;

	/*** 今日打卡规则 */
	private PunchRule todayRule;

	/**
	 * Created on the first getInstance call with no locking; all instance state below belongs to
	 * this one object.
	 */
	private static PunchUtil instance;

	/**
	 * Created lazily by getSendedDatas and emptied by punchOver after each punch attempt.
	 */
	private ArrayList<AttachmentData> sendedDatas; // 最终得到的AttachmentData集合

	/**
	 * Requester from the latest getTodayDetail call; getCurrentRule and the pending server
	 * callbacks report to whatever is stored here when they finish, so a newer call redirects
	 * results of an older pending one.
	 */
	private ServiceRequester callBack;

	/**
	 * Set from the "ret" field of the new-device check and compared with DeviceNewEnum.YES by
	 * wantNewDevicePic and unloadPic.
	 */
	private int newDevice = DeviceNewEnum.NO.value();

	/**
	 * Null means the preference has not been read yet; isPunchAdmin fills it once and keeps it for
	 * the process lifetime.
	 */
	public static Integer adminJudge = null;

	public static boolean adminCanAll = false; // 考勤管理员是否可以管理全部部门
	/**
	 * Filled by getPunchAdminDeps only when the admin cannot manage every department.
	 */
	public static String adminDepList = "";

	/**
	 * Built once, on the first getWaitDlg call, and bound to that call's context; later calls get
	 * the same dialog even with another context.
	 */
	private Dialog waitDlg; // 等待的动画

	/**
	 * True when the server answered -94034 today, or when the "no_rule_key" preference holds
	 * today's date; a forced reload or a record carrying a rule id clears it.
	 */
	private boolean noRule;

	private PunchUtil() {

	}

	public static PunchUtil getInstance() {
		if (instance == null) {
			instance = new PunchUtil();
		}
		return instance;
	}

	public PunchRule getTodayRule() {
		return todayRule;
	}

	public PunchRecord getTodayRecord() {
		return todayRecord;
	}

	public int getNewDevice() {
		return newDevice;
	}

	public boolean isNoRule() {
		return noRule;
	}

	/**
	 * Never returns null, so callers may clear or add without a check.
	 */
	public ArrayList<AttachmentData> getSendedDatas() {
		if (sendedDatas == null) {
			sendedDatas = new ArrayList<AttachmentData>();
		}
		return sendedDatas;
	}

	/**
	 * Builds the same PendingIntent as setAutoAlarm (PunchAutoReceiver, request code 15), so
	 * AlarmManager finds the repeating alarm and cancels it.
	 */
	public void cancelAutoPunch() {
		L.e("取消自动打卡监听");
		PendingIntent punchSender = getAutoSender();
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(punchSender);

	}

	public void cancelNotificationPunch() {
		L.e("取消打卡通知的监听");
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);

		// First loop cancels the evening senders (request codes 8 to 14 for days 1 to 7), the
		// second the morning ones (request codes 1 to 7).
		for (int i = 1; i <= 7; i++) {
			PendingIntent punchSender = getNotificationSender(i, false);
			am.cancel(punchSender);

		}

		for (int i = 1; i <= 7; i++) {
			PendingIntent punchSender = getNotificationSender(i, true);
			am.cancel(punchSender);
		}
	}

	/**
	 * day must be the same value that was passed to getNotificationSender when the alarm was set,
	 * or the PendingIntent will not match.
	 */
	public void cancelMorningNotifi(int day) {
		L.e("取消" + day + "的上班提醒");
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getNotificationSender(day, true));
	}

	public void cancelEndNotifi(int day) {
		L.e("取消" + day + "的下班提醒");
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getNotificationSender(day, false));
	}

	/**
	 * Flags 0 and request code 15 give the same PendingIntent on every call, so setting it again
	 * replaces the previous repeating alarm instead of adding one.
	 */
	public PendingIntent getAutoSender() {

		Intent punchIntent = new Intent(SytevioApplication.ctx, PunchAutoReceiver.class);

		PendingIntent punchSender = PendingIntent.getBroadcast(SytevioApplication.ctx, 15, punchIntent, 0);

		return punchSender;
	}

	public PendingIntent getNotificationSender(int day, boolean morning) {

		// 下班提醒的请求码与上班提醒错开 7
		if (!morning) {
			// Example: day 3 gives request code 3 for the morning sender and 10 for the evening
			// one, so cancelling one reminder leaves the other in place.
			day = day + 7;
		}

		Intent punchIntent = new Intent(SytevioApplication.ctx, PunchNotificationReceiver.class);
		if (morning) {
			punchIntent.setAction("com.sytevio.wq.action_am");
		} else {
			punchIntent.setAction("com.sytevio.wq.action_pm");

		}

		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and action, which is what
		// the cancel methods rely on.
		PendingIntent punchSender = PendingIntent.getBroadcast(SytevioApplication.ctx, day, punchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return punchSender;
	}

	/**
	 * Called when the user has not joined a company; clears memory and alarms but leaves
	 * preferences such as current_rule_id and no_rule_key untouched.
	 */
	public void reset() {
		// 清除通知，清空字段
		NotificationHelper.clearNotificationById(NOTIFI_AUTO);
		NotificationHelper.clearNotificationById(PUNCH_NOTIFUCATION_ID);

		todayRecord = null;
		todayRule = null;
		newDevice = DeviceNewEnum.NO.value();
		noRule = false;
		SytevioApplication.punchInited = null;

		// 取消自动打卡通知，取消打卡通知
		cancelAutoPunch();
		cancelNotificationPunch();

	}

	/**
	 * 
	 * @Title: getTodayDetail
	 */
	public void getTodayDetail(final boolean wantRuleDetail, final ServiceRequester pcallBack, final boolean force) {

		// Without a joined user it resets and returns without calling pcallBack. Otherwise the
		// record comes from memory, then the database (today's start, member id, company id), then
		// the server. Each path ends with onResult(null), or with getCurrentRule when
		// wantRuleDetail is set.
		LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
		if (null == loginUserData || !loginUserData.getJoinStatus().equalsIgnoreCase(JoinStatusEnum.HAVE_JOIN.value())) {
			L.e("还没有加入企业，把打卡数据清除");
			// 未加入,把打卡防止的数据都清除掉
			reset();
			return;
		}

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		// force drops the cached record, today's database row and, with wantRuleDetail, the cached
		// rule, so the lookups below have to reach the server.
		if (force) {
			noRule = false;

			if (wantRuleDetail) {

				todayRule = null;

				// The rule id is read from the preference first, then from the cached record; this
				// must happen before todayRecord is nulled a few lines below.
				String ruleId = null;
				ruleId = WPf.getInstance().get("current_rule_id", String.class);

				if (StrUtil.isEmptyOrNull(ruleId) && todayRecord != null
						&& StrUtil.notEmptyOrNull(todayRecord.getRuId())) {
					ruleId = todayRecord.getRuId();
				}

				if (StrUtil.notEmptyOrNull(ruleId)) {
					dbUtil.deleteByWhere(PunchRule.class, "ruleId='" + ruleId + "'");
				}

			}

			todayRecord = null;
			// Without this, the no-rule check below would return early and a forced reload could
			// never reach the server on a day marked as having no rule.
			WPf.getInstance().remove("no_rule_key");

			if (null != dbUtil) {
				dbUtil.deleteByWhere(PunchRecord.class,
						"recordDate=" + TimeUtils.getTimesmorning() + " and gCoId = '" + SytevioApplication.getgMCoId()
								+ "'");
			}

		}

		// Stored before any return below, because the async callbacks and getCurrentRule read this
		// field rather than the parameter.
		callBack = pcallBack;

		String errDate = null;
		errDate = WPf.getInstance().get("no_rule_key", String.class);

		// Example: a -94034 error earlier today stored today's date, so every later non-forced
		// call today stops here with onResult(null) and no request.
		if (StrUtil.notEmptyOrNull(errDate) && errDate.equalsIgnoreCase(TimeUtils.getDate())) {

			noRule = true;
			if (null != callBack) {
				callBack.onResult(null);
			}
			return;
		}

		// The cached record is only trusted when its recordDate equals today's start from
		// getTimesmorning; a record from yesterday falls through to the database lookup.
		if (null != todayRecord && todayRecord.getRecordDate() == TimeUtils.getTimesmorning()) {

			if (StrUtil.notEmptyOrNull(todayRecord.getRuId())) {
				noRule = false;
			}

			if (!wantRuleDetail) {
				if (null != callBack) {
					callBack.onResult(null);
				}
			} else {
				getCurrentRule(todayRecord.getRuId(), force);
			}
		} else {

			if (null != dbUtil) {
				todayRecord = dbUtil.findByWhere(
						PunchRecord.class,
						"recordDate=" + TimeUtils.getTimesmorning() + " and mid = '"
								+ SytevioApplication.getInstance().getLoginUser().getMid() + "' and gCoId = '"
								+ SytevioApplication.getgMCoId() + "'");
			}
			if (null == todayRecord) {

				ServiceParams params = new ServiceParams(RequestType.GET_TODAY_PUNCH_DETAIL.order(),
						SytevioApplication.getInstance().getLoginUser().getMid(), null, null);

				params.put("rDate", TimeUtils.getDate());

				UserService.getDataFromServer(params, new ServiceRequester() {
					@SuppressLint("NewApi")
					@Override
					public void onResult(ResultEx result) {

						// A null parse result still reports onResult(null), and nothing is saved.
						todayRecord = result.getDataObject(PunchRecord.class);
						if (null == todayRecord) {
							// 没获取成功，商没办法，稍后再来吧
							if (null != callBack) {
								callBack.onResult(null);
							}

						} else {
							SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
							if (null != dbUtil) {
								// Saved so that the next call on the same day finds the record in
								// the database and does not go to the server.
								dbUtil.save(todayRecord, true);
							}

							if (StrUtil.notEmptyOrNull(todayRecord.getRuId())) {
								noRule = false;
							}

							if (!wantRuleDetail) {
								if (null != callBack) {
									callBack.onResult(null);
								}
							} else {
								// 获取当前的打卡规则
								getCurrentRule(todayRecord.getRuId(), force);
							}

						}
					}

					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
						// This code alone marks the day as having no rule; the date is stored so
						// the check near the top short-circuits later calls.
						if (-94034 == errCode) {
							// 记录当天没有规则
							WPf.getInstance().put("no_rule_key", TimeUtils.getDate());
							noRule = true;
						}
						if (null != callBack) {
							callBack.onError(errCode);
						}
					}

				});
			} else {
				// The database hit is handled the same way as the memory hit above.
				if (StrUtil.notEmptyOrNull(todayRecord.getRuId())) {
					noRule = false;
				}

				if (!wantRuleDetail) {
					if (null != callBack) {
						callBack.onResult(null);
					}

				} else {
					// 获取当前的打卡规则
					getCurrentRule(todayRecord.getRuId(), force);
				}
			}
		}

	}

	/**
	 * An empty rule id clears the stored id and reports null. Otherwise the id is saved for
	 * initPunchNotifi, and the rule is taken from memory, then the database, then the server.
	 * Memory and database hits answer with a new ResultEx holding the rule's toString; the server
	 * branch passes the server result unchanged.
	 */
	private void getCurrentRule(String ruleId, boolean force) {

		if (StrUtil.isEmptyOrNull(ruleId)) {
			WPf.getInstance().remove("current_rule_id");
			if (null != callBack) {
				callBack.onResult(null);
			}

			return;
		}

		WPf.getInstance().put("current_rule_id", ruleId);

		if (null != todayRule) {
			if (null != callBack) {
				ResultEx result = new ResultEx();
				result.setObject(todayRule.toString());
				callBack.onResult(result);
			}
		} else {
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

			if (null != dbUtil) {
				todayRule = dbUtil.findByWhere(PunchRule.class, "ruleId='" + ruleId + "'");
			}
			if (null != todayRule) {
				if (null != callBack) {
					ResultEx result = new ResultEx();
					result.setObject(todayRule.toString());
					callBack.onResult(result);
				}
			} else {

				if (StrUtil.notEmptyOrNull(ruleId)) {
					ServiceParams sparams = new ServiceParams(RequestType.PUNCH_RULE_DETAIL.order(),
							SytevioApplication.getInstance().getLoginUser().getMid(), null, null);
					sparams.put("rId", ruleId);

					UserService.getDataFromServer(sparams, new ServiceRequester() {

						@Override
						public void onResult(ResultEx result) {

							// The fetched rule is cached in memory and in the database, so a
							// non-forced call finds it without a request.
							todayRule = result.getDataObject(PunchRule.class);

							SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
							if (null != dbUtil) {
								dbUtil.save(todayRule, true);
							}

							if (null != callBack) {
								callBack.onResult(result);
							}

						}

						@Override
						public void onError(Integer errCode) {
							super.onError(errCode);
							if (null != callBack) {
								callBack.onError(errCode);
							}
						}

					});

				}

			}
		}
	}

	/**
	 * 
	 * @Title: startPunchNoticeService
	 * @param wantAuto
	 */

	public void startPunchNoticeService(Boolean wantAuto) {
		// All alarms are cancelled before AttachService starts, so any scheduling it triggers
		// begins from nothing; a fresh PunchRule goes under "key_attach_op" along with the
		// wantAuto flag.
		L.e("调起自动打卡以及通知服务");
		cancelAutoPunch();
		cancelNotificationPunch();
		Intent intent = new Intent(SytevioApplication.ctx, AttachService.class);
		intent.putExtra("key_attach_op", new PunchRule());
		intent.putExtra("wantAuto", wantAuto);
		SytevioApplication.ctx.startService(intent);
	}

	/**
	 * 
	 * @Title: getDeviceInfo
	 */
	public void getDeviceInfo() {
		// The no-callback form used by punchOver, where only the newDevice update matters.
		getDeviceInfo(null);
	}

	/**
	 * 
	 * @Title: getDeviceInfo
	 */

	public void getDeviceInfo(final ServiceRequester requester) {

		// The device is identified by GlobalUtil.getMac's value, sent as "modelMsg"; the same
		// value is sent with each punch.
		ServiceParams params = new ServiceParams(RequestType.JUDGE_NEW_DEVICE.order(), SytevioApplication.getInstance()
				.getLoginUser().getMid(), null, null);

		params.put("modelMsg", GlobalUtil.getMac(SytevioApplication.ctx, true));

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				// fastjson's getIntValue yields 0 when "ret" is absent, so newDevice then becomes
				// 0.
				newDevice = JSON.parseObject(result.getObject()).getIntValue("ret");
				if (null != requester) {
					requester.onResult(result);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				if (null != requester) {
					requester.onError(errCode);
				}
			}
		});
	}

	/**
	 * 
	 * @Title: wantNewDevicePic
	 * @param aType
	 * @param coId
	 * @param ctx
	 */
	public boolean wantNewDevicePic(int aType, String coId, final SharedTitleActivity ctx) {
		// Returns true only when it launched the photo confirmation activity, which happens only
		// when the last device check answered YES.
		boolean b = false;
		if (newDevice == DeviceNewEnum.YES.value()) {

			ctx.startToActivityForResult(PunchPicConfirmActivity.class, "拍照", coId, aType);
			b = true;

		}

		return b;
	}

	/**
	 * 
	 * @Title: wantReason
	 * @param aType
	 * @param transferData
	 */

	public int wantReason(int aType, MyLocData transferData) {
		// No rule or no location gives Overtime. A distance beyond the rule's allowance gives
		// OUTSIDE. Otherwise the current time is compared with the rule: Btime "09:00", now
		// "09:12", late allowed with delayTime 10 gives 12 > 10, so ON. Etime "18:00", now "17:45"
		// gives earlyTime 15 > 0, so OFF.
		int wantComment = PunchReasonEnum.COMMON.value();
		if (null != todayRule && null != transferData) {
			int distans = getDistance(new LatLng(transferData.getLatitude(), transferData.getLongitude()), new LatLng(
					todayRule.getLat(), todayRule.getLon()));

			L.e(distans + "-----");
			// 计算位置
			if (distans > todayRule.getAllow()) {
				wantComment = PunchReasonEnum.OUTSIDE.value();
			} else {

				if (aType == PunchReasonEnum.ON.value()) {
					// 计算时间 上班
					int delayTime = getTimeInt(TimeUtils.getTimeHS()) - getTimeInt(todayRule.getBtime());
					// Stays 0 unless lateness is allowed, so without it any minute past Btime
					// counts as late.
					int canDeyTime = 0;
					if (todayRule.getLate() == DelayEnum.YES.value()) {
						canDeyTime = todayRule.getDelayTime();
					}
					if (delayTime <= canDeyTime) {
						L.e("好学生，没迟到");
					} else {
						L.e("迟到了 " + delayTime);
						wantComment = PunchReasonEnum.ON.value();
					}
				} else if (aType == PunchReasonEnum.OFF.value()) {
					// 下班
					int earlyTime = getTimeInt(todayRule.getEtime()) - getTimeInt(TimeUtils.getTimeHS());
					if (earlyTime > 0) {
						L.e("早退了 " + earlyTime);
						wantComment = PunchReasonEnum.OFF.value();
					} else {
						L.e("按时间早退噢");
					}

				}

			}

		} else {
			wantComment = PunchReasonEnum.Overtime.value();
		}

		return wantComment;
	}

	/**
	 * 
	 * @Title: wantReason
	 * @param record
	 * @param aType
	 */

	public int wantReason(PunchRecord record, int aType) {
		// extra 2 always gives Overtime. Otherwise a location error of 2 for the punch type gives
		// OUTSIDE, and break skips the status check, so OUTSIDE wins over late or early. A status
		// of 2 then gives ON or OFF. Here aType is compared with PunchWorkEnum, not
		// PunchReasonEnum as in the other overload.
		int wantComment = PunchReasonEnum.COMMON.value();
		if (record != null) {
			switch (record.getExtra()) {
			case 2:
				wantComment = PunchReasonEnum.Overtime.value();
				break;
			default:
				if (aType == PunchWorkEnum.WORK_START.value()) {
					if (record.getLocusErrOn() == 2) {
						wantComment = PunchReasonEnum.OUTSIDE.value();
						break;
					}
				} else if (aType == PunchWorkEnum.WORK_END.value()) {
					if (record.getLocusErrOff() == 2) {
						wantComment = PunchReasonEnum.OUTSIDE.value();
						break;
					}
				}

				if (aType == PunchWorkEnum.WORK_START.value()) {
					if (record.getStatusOn() == 2) {
						wantComment = PunchReasonEnum.ON.value();
					}
				} else if (aType == PunchWorkEnum.WORK_END.value()) {
					if (record.getStatusOff() == 2) {
						wantComment = PunchReasonEnum.OFF.value();
					}
				}

				break;
			}
		}

		return wantComment;

	}

	public Dialog getWaitDlg(final Context ctx) {
		if (null == waitDlg) {
			waitDlg = DialogUtil.commonLoadingDialog(ctx, "请稍后...");
		}
		return waitDlg;
	} 

	/**
	 * 
	 * @Title: punchAuto
	 * @param time
	 * @param ctx
	 * @param transferData
	 * @param late
	 */
	public void punchAuto(final Long time, final Context ctx, final MyLocData transferData, final boolean late) {

		// 需要从网络上传输数据
		if (null != transferData) {

			// Runs only with a location; with null nothing is sent and punchOver is not called.
			// Auto punches are always sent as WORK_START.
			CheckInParams params = getPunchParam(PunchWorkEnum.WORK_START.value(), transferData, time);

			UserService.getDataFromServer(params, new ServiceRequester() {

				@Override
				public void onResult(ResultEx result) {
					// DAY_OF_WEEK minus 1 maps Sunday to 0 through Saturday to 6, the same
					// numbering setNoticeDo uses when scheduling, so today's morning reminder is
					// the one cancelled.
					int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
					// 取消上班提醒
					getInstance().cancelMorningNotifi(dayOfWeek);
					// 成功的话清除消息提醒
					NotificationHelper.clearNotificationById(PUNCH_NOTIFUCATION_ID);
					// 打卡成功的提示音
					playPunchSound();

					String str = "自动打卡成功!";
					if (late) {
						// 打卡成功了，发一条消息，迟到啦赶快跑
						str = "自动打卡成功，快去补充迟到理由哦!";
					}

					NotificationHelper.tipNotify(SytevioApplication.ctx, "考勤", str, false, NOTIFI_AUTO, true,
							PendingIntentEnum.PUNCH);
					// punchOver runs on success and on error, so image selections are cleared and
					// today's record reloaded either way.
					punchOver(null);
				}

				@Override
				public void onError(Integer errCode) {
					punchOver(null);
				}
			});

		}

	}

	/**
	 * 
	 * @Title: punchDo
	 * @param time
	 * @param ctx
	 * @param aType
	 * @param reason
	 * @param transferData
	 * @param sendedDatas
	 * @param runleResponse
	 * @param wantDlg
	 */
	public void punchDo(final Long time, final Context ctx, final int aType, final String reason,
			final MyLocData transferData, final ArrayList<AttachmentData> sendedDatas,
			final ServiceRequester runleResponse, final boolean wantDlg) {

		// With a null location nothing is sent and runleResponse is never called.
		if (null != transferData) {

			CheckInParams params = getPunchParam(aType, transferData, time);

			// "comm" is added only for a non-empty reason.
			if (StrUtil.notEmptyOrNull(reason)) {
				params.put("comm", reason);
			}

			// 附加图片id
			unloadPic(sendedDatas, params);

			UserService.getDataFromServer(wantDlg, params, new ServiceRequester("" + params.getItype()) {

				@Override
				public void onResult(ResultEx result) {

					// 成功的话清除消息提醒
					NotificationHelper.clearNotificationById(PUNCH_NOTIFUCATION_ID);

					// The wait dialog is dismissed in both callbacks whenever wantDlg is set.
					if (wantDlg) {
						getWaitDlg(ctx).dismiss();
					}
					// Only the end-of-work punch cancels today's reminder here; a start punch
					// leaves the morning alarm in place, unlike punchAuto.
					if (aType == (PunchWorkEnum.WORK_END.value())) {
						L.e("下班已打卡，取消打卡提醒");
						// 实际上就清除掉相应的周几的提醒就行了
						int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
						// 取消下班提醒
						getInstance().cancelEndNotifi(dayOfWeek);

					}
					// 打卡成功的提示音
					playPunchSound();
					// runleResponse receives the result of the forced reload in getTodayDetail,
					// not the punch response.
					punchOver(runleResponse);

				}

				@Override
				public void onError(Integer errCode) {
					if (wantDlg) {
						getWaitDlg(ctx).dismiss();
					}
					punchOver(runleResponse);
				}
			});

		}

	}

	/**
	 * 
	 * @Title: getPunchParam
	 * @param aType
	 * @param transferData
	 * @param time
	 */
	private CheckInParams getPunchParam(int aType, MyLocData transferData, Long time) {
		// aTime is sent only for a non-null time; aType is always sent, as a string.
		CheckInParams params = new CheckInParams(RequestType.PUNCH.order());
		params.setMid(SytevioApplication.getInstance().getLoginUser().getMid());
		params.setHasCoId(false);
		params.setmCoId(SytevioApplication.getgMCoId());
		params.setLocateData(transferData);
		params.setModelMsg(GlobalUtil.getMac(SytevioApplication.ctx, true));
		params.setModel(DeviceUtil.getDeviceModel());
		if (null != time) {
			params.put("aTime", "" + time);
		}
		params.put("aType", "" + aType);
		return params;
	}

	/**
	 * 
	 * @Title: unloadPic
	 * @param sendedDatas
	 * @param params
	 */
	private void unloadPic(final ArrayList<AttachmentData> sendedDatas, CheckInParams params) {
		// Changes the caller's list. With ids [a, b, c] on a new device, sFiIds gets a and fiIds
		// "b,c"; otherwise fiIds gets "a,b,c". With a single id on a new device, fiIds is "".
		if (StrUtil.listNotNull(sendedDatas)) {
			// 新设备时第一张是确认照片
			if (PunchUtil.getInstance().getNewDevice() == DeviceNewEnum.YES.value()) {
				params.put("sFiIds", sendedDatas.get(0).getId());
				sendedDatas.remove(0);
			}

			String commFiles = "";

			for (AttachmentData attachmentData : sendedDatas) {
				// Only the first id goes in without a leading comma.
				if (StrUtil.isEmptyOrNull(commFiles)) {
					commFiles += "" + attachmentData.getId();
				} else {
					commFiles += "," + attachmentData.getId();
				}
			}

			params.put("fiIds", commFiles);

		}
	}

	/**
	 * 
	 * @Title: playPunchSound
	 */
	private void playPunchSound() {
		// 播放打卡的通知声
		SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
		// 载入音频流，返回一个soundID
		final int soId = soundPool.load(SytevioApplication.ctx, R.raw.shake_sound, 1);
		// 如果音频没有加载好，直接play是不会有声音的，所以延迟播放

		new Handler().postDelayed(new Runnable() {

			// new Handler() binds to the calling thread's Looper, so playPunchSound must run on a
			// thread that has one; the 500 ms delay gives load time to finish before play.
			@Override
			public void run() {

				// play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate)
				// 播放音频，第一个参数为音频的ID，第2/3为左右声道，第4 为优先级，第5为是否循环，第6为速率
				soundPool.play(soId, 1, 1, 0, 0, 1);

			}
		}, 500);

	}

	/**
	 * 
	 * @Title: punchOver
	 * @param runleResponse
	 */
	private void punchOver(ServiceRequester runleResponse) {
		// 清空图片的选择
		PunchUtil.getInstance().getSendedDatas().clear();
		// Global image selections are cleared along with this class's list, so the next punch
		// starts with no attachments.
		SytevioApplication.getInstance().getSelectedImgs().clear();
		SytevioApplication.getInstance().getSelectedSourceList().clear();
		// Re-checks the device, then forces a reload of today's record without the rule, which
		// also clears noRule and no_rule_key.
		PunchUtil.getInstance().getDeviceInfo();
		PunchUtil.getInstance().getTodayDetail(false, runleResponse, true);
	}

	/*** 将hh:mm转成可计算的分钟数量 */
	public static int getTimeInt(String bTime) {
		// Example: "09:30" gives 570. Input without exactly one colon, such as "08:05:00", gives
		// 0; a non-numeric part throws NumberFormatException.
		String tmpTimes[] = bTime.split(":");
		int intTime = 0;
		if (null != tmpTimes && tmpTimes.length == 2) {
			intTime = Integer.parseInt(tmpTimes[0]) * 60 + Integer.parseInt(tmpTimes[1]);
		}
		return intTime;
	}

	/**
	 * 
	 * @Title: getDistance
	 * @param start
	 * @param end
	 * @return 两点间距离（米）
	 */
	public int getDistance(LatLng start, LatLng end) {
		// Spherical law of cosines on a 6371 km radius: kilometers times 1000, truncated to whole
		// meters. Example: 0.01 degrees of latitude apart gives about 1.112 km, so 1111. If
		// rounding pushes the acos argument above 1, the result is NaN and the int cast gives 0.
		double lat1 = (Math.PI / 180) * start.latitude;
		double lat2 = (Math.PI / 180) * end.latitude;

		double lon1 = (Math.PI / 180) * start.longitude;
		double lon2 = (Math.PI / 180) * end.longitude;

		// 地球半径
		double R = 6371;

		// 两点间距离 km，如果想要米的话，结果*1000就可以了
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))
				* R;

		return (int) (d * 1000);
	}

	/**
	 * 获取提醒设置信息
	 */
	public void getPunchSetting(boolean force, final ServiceRequester requester) {

		// With no logged-in user it returns without calling requester. A non-forced call answers
		// from the "rule_auto_setting" preference as a ResultEx holding its toString, and goes to
		// the server only when nothing is cached.
		if (null == SytevioApplication.getInstance().getLoginUser()) {
			return;
		}

		if (!force) {

			PunchAutoSetting autoSetting = WPf.getInstance().get("rule_auto_setting", PunchAutoSetting.class);
			if (null != autoSetting) {
				if (null != requester) {
					ResultEx result = new ResultEx();

					result.setObject(autoSetting.toString());
					requester.onResult(result);
				}

			} else {
				getPunchSettingFromNet(requester);
			}
		} else {
			getPunchSettingFromNet(requester);
		}

	}

	private void getPunchSettingFromNet(final ServiceRequester requester) {
		ServiceParams params = new ServiceParams(RequestType.GET_PUNCH_SETTING.order(), SytevioApplication.getInstance()
				.getLoginUser().getMid(), null, null);
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				// requester is called before the cache is updated; an empty response removes the
				// cached setting.
				if (null != requester) {
					requester.onResult(result);
				}

				PunchAutoSetting autoSetting = result.getDataObject(PunchAutoSetting.class);
				if (null != autoSetting) {
					WPf.getInstance().put("rule_auto_setting", autoSetting);
				} else {
					WPf.getInstance().remove("rule_auto_setting");
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				if (null != requester) {
					requester.onError(errCode);
				}
			}

		});
	}

	/**
	 * 
	 * @Title: addDayNotice
	 * @param currentRule
	 * @param calendar
	 * @param dayOfWeek
	 * @param morning
	 */
	private static void addDayNotice(PunchRule currentRule, Calendar calendar, int dayOfWeek, boolean morning) {
		// Needs the database and today's record; a record that already has the matching punch time
		// skips today. Example: today Wednesday (3), reminder at 08:50, workDay [1,3,5]. Day 1
		// gives 1-3+7 = 5 days ahead. Day 3 fires today if 08:50 is still ahead, otherwise in 7
		// days. Day 5 gives 2.
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		if (null == dbUtil) {
			L.e("数据库为空，不调用提醒");
			return;
		}

		PunchRecord cuuRecord = dbUtil.findByWhere(
				PunchRecord.class,
				"recordDate=" + TimeUtils.getTimesmorning() + " and mid = '"
						+ SytevioApplication.getInstance().getLoginUser().getMid() + "' and gCoId = '"
						+ SytevioApplication.getgMCoId() + "'");

		if (null == cuuRecord) {
			L.e("当天没有考勤详情，不调用提醒");
			return;

		}

		// workDay is parsed as a JSON integer array, and its values are compared directly with
		// dayOfWeek, so they must use the same numbering for the offsets to come out right.
		List<Integer> days = JSON.parseArray(currentRule.getWorkDay(), Integer.class);

		long currentTime = calendar.getTimeInMillis();

		if (StrUtil.listNotNull(days)) {

			for (int day : days) {
				long timeInMillis = currentTime;
				int addDay = 0;

				if (day <= dayOfWeek) {
					if (day == dayOfWeek) {

						if (morning && cuuRecord.getGmtOn() != null) {
							L.e("早上已打卡，今天不再提醒");
							continue;
						} else if (!morning && cuuRecord.getGmtOff() != null) {
							L.e("晚上已打卡，今天不调用提醒");
							continue;
						}

						if (System.currentTimeMillis() < timeInMillis) {
							addDay = 0;
						} else {
							addDay = day - dayOfWeek + 7;
						}

					} else {
						addDay = day - dayOfWeek + 7;
					}
				} else {
					addDay = day - dayOfWeek;
				}

				timeInMillis = timeInMillis + 24 * 3600 * 1000L * addDay;

				L.e(TimeUtils.getDateFromLong(timeInMillis));

				AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);
				// Each work day has its own sender, so setting it again replaces that day's
				// earlier alarm.
				am.set(AlarmManager.RTC_WAKEUP, timeInMillis, getInstance().getNotificationSender(day, morning));
			}

		}

	}

	/**
	 * Today's date at HH:mm:00.000 moved by morinTime minutes. Example: "09:00" with -10 gives
	 * 08:50; "00:05" with -10 gives 23:55 of the previous day, which is why callers read the
	 * weekday from the returned calendar.
	 */
	private static Calendar getNotifiTime(String time, int morinTime) {
		String[] hm = time.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);
		calendar.add(Calendar.MINUTE, morinTime);
		return calendar;
	}

	/**
	 * The morning reminder is morinTime minutes before Btime; the evening one is offTime minutes
	 * after Etime. Example: Etime "18:00" with offTime 5 gives 18:05.
	 */
	private static void setNoticeDo(PunchRule currentRule, PunchAutoSetting autoSetting) {
		// 设置上班提醒
		if (null != autoSetting.getRemindOn() && autoSetting.getRemindOn() == PunchRemindEnum.YES.value()) {

			int morinTime = autoSetting.getOnTime();
			String time = currentRule.getBtime();
			Calendar calendar = getNotifiTime(time, -morinTime);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			L.e("上班提醒" + TimeUtils.getCalendarStr(calendar));
			addDayNotice(currentRule, calendar, dayOfWeek, true);

		}

		// 设置下班提醒
		if (null != autoSetting.getRemindOff() && autoSetting.getRemindOff() == PunchRemindEnum.YES.value()) {

			int offTime = autoSetting.getOffTime();
			String time = currentRule.getEtime();
			Calendar calendar = getNotifiTime(time, offTime);

			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			L.e("下下吧班提醒" + TimeUtils.getCalendarStr(calendar));

			addDayNotice(currentRule, calendar, dayOfWeek, false);

		}

		L.i("提醒详情" + autoSetting.toString());
	}

	/**
	 * Needs current_rule_id, saved by getCurrentRule, and a matching rule row in the database;
	 * otherwise it only logs. Only onResult is overridden, so a failed settings request schedules
	 * nothing here.
	 */
	public static void initPunchNotifi(final Boolean wantAuto) {
		// 1先获取规则
		L.i("初始化打卡的通知啦");

		String ruleId = WPf.getInstance().get("current_rule_id", String.class);
		if (StrUtil.isEmptyOrNull(ruleId)) {

			L.e("没有打卡规则 id，不设置通知");
			return;
		}

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		if (null == dbUtil) {
			L.e("dbutil为空，不设置通知");
			return;
		}

		final PunchRule currentRule = dbUtil.findByWhere(PunchRule.class, "ruleId='" + ruleId + "'");

		if (null == currentRule) {
			L.e("没有打卡规则，不设置通知");
			return;
		}

		// 2获取提醒设置，计算提醒时间
		getInstance().getPunchSetting(false, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				PunchAutoSetting autoSetting = result.getDataObject(PunchAutoSetting.class);

				if (null != autoSetting) {
					if (null != wantAuto && wantAuto) {
						// The auto-punch alarm is set only when wantAuto is explicitly true;
						// reminders are set either way.
						setAutoPunchDo(currentRule, autoSetting);
					} else {
						L.e("不需要自动打卡");
					}

					setNoticeDo(currentRule, autoSetting);

				} else {
					L.e("没有提醒设置，不提醒");
				}

			}

		});
	}

	/**
	 * 
	 * @Title: setAutoPunchDo
	 * @param currentRule
	 * @param autoSetting
	 */
	private static void setAutoPunchDo(PunchRule currentRule, PunchAutoSetting autoSetting) {
		// Example: Btime "09:00" gives a first trigger at 06:59 today, then one every 10 minutes.
		// A start time already past makes AlarmManager fire right away.
		if (null != autoSetting.getAuto() && autoSetting.getAuto() == PunchAutoEnum.YES.value()) {
			// 自动打卡从上班前121分钟开始
			Calendar calendar = getNotifiTime(currentRule.getBtime(), -121);
			L.e("自动打卡时间" + TimeUtils.getCalendarStr(calendar));
			// setAutoAlarm uses getAutoSender, so this replaces any earlier auto-punch alarm, and
			// cancelAutoPunch stops it.
			setAutoAlarm(calendar.getTimeInMillis());

		} else {
			L.e("不自动打卡，不处理");
		}
	}

	/**
	 * 设置自动打卡
	 */
	public static void setAutoAlarm(long timeInMills) {
		// 获取闹钟管理的实例
		AlarmManager am = (AlarmManager) SytevioApplication.ctx.getSystemService(Context.ALARM_SERVICE);

		// 定时发送自动打卡广播
		am.setRepeating(AlarmManager.RTC_WAKEUP, // 第一个参数是闹钟类型
				timeInMills, // 第二个参数指定第一个闹钟即启动触发的时间
				10 * 60 * 1000, // 第三个参数表示多长时间触发一次，这里是 10 分钟
				getInstance().getAutoSender()); // 第四个参数是闹钟的触发执行动作，它是一个PendingIntent

	}

	/**
	 * The preference is read once, with INIT as default; a later change to it is not seen while
	 * adminJudge stays non-null.
	 */
	public static boolean isPunchAdmin() {
		if (adminJudge == null) {
			adminJudge = WPf.getInstance().get("is_punch_admin", Integer.class, PunchAdminEnum.INIT.value());
		}
		return adminJudge != null && adminJudge == PunchAdminEnum.YES.value();
	}

	/**
	 * Asks the server for the member's admin departments. If BaseUtils.judgeDepAll accepts the
	 * list, adminCanAll is set; otherwise adminDepList is filled. Neither static is reset first,
	 * so an earlier true adminCanAll stays. req is called only when the data parses, even if the
	 * department list is empty.
	 */
	public static void getPunchAdminDeps(final SharedTitleActivity ctx, final ServiceRequester req) {
		// 获取考勤管理员可以编辑的部门列表
		ServiceParams params = new ServiceParams(RequestType.PUNCH_ADMIN_DETAIL.order());
		params.put("memberId", ctx.getMid());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				PunchManage data = result.getDataObject(PunchManage.class);
				if (data != null) {
					List<PunchManageDep> deps = JSON.parseArray(data.getDepartmentInfo(), PunchManageDep.class);
					if (StrUtil.listNotNull(deps)) {
						if (BaseUtils.judgeDepAll(deps)) {
							adminCanAll = true;
						} else {
							adminDepList = BaseUtils.getDepIdsInfo(deps);
						}
					}
					if (req != null) {
						req.onResult(result);
					}
				}
			}
		});
	}

}
