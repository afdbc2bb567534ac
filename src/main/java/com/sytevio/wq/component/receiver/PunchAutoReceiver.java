/*
 * Runs an automatic clock-in when its broadcast arrives. It takes a partial wake lock, loads the
 * auto-punch setting, requires auto punch to be on and the device not to be new, then loads
 * today's punch detail so that requester can run the rule checks. The location results then choose
 * one of three outcomes: punch after fetching server time, retry later through autoHandler, or
 * stop. Failures go through autoPunchFailed, which cancels the scheduled auto punch as its reason
 * requires, stops location and releases the wake lock.
 */
package com.sytevio.wq.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.locate.GetMyLocation;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WorkEnum.DeviceNewEnum;
import com.sytevio.wq.data.WorkEnum.PunchAutoEnum;
import com.sytevio.wq.data.WorkEnum.PunchReasonEnum;
import com.sytevio.wq.data.WorkEnum.PunchWorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.assist.PunchNotifiUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchReqMapData;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

import java.util.Calendar;

/**
 * 
 * 应用名称: 自动接收打卡消息
 */
public class PunchAutoReceiver extends BroadcastReceiver {

	/**
	 * Static, so it is shared by all instances; null means no lock is held, and acquireWakeLock
	 * creates one only in that case.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Context of the latest broadcast, used later for the server-time request and for punchAuto.
	 */
	private Context ctx;
	// 处理轮询的handler
	private Handler autoHandler = new Handler();
	/**
	 * Current locator: initMapData creates it, and updateLocStatus stops and nulls it before a
	 * retry.
	 */
	private GetMyLocation myLocation;
	/**
	 * Last location whose address string was non-empty; wantReason and punchAuto use it.
	 */
	private MyLocData transferData;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.ctx = context;
		// Taken before the asynchronous chain starts so the CPU keeps running while the requests
		// and location complete.
		acquireWakeLock();
		loadData(requester);

	}

	public static void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) SytevioApplication.ctx.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"PostLocationService");
			if (null != wakeLock)
				wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Runs once today's punch detail has loaded, and again before each location retry. The checks
	 * run in order, the first one that fails reports its reason and stops, and locating starts only
	 * when all of them pass.
	 */
	final ServiceRequester requester = new ServiceRequester() {

		@Override
		public void onResult(ResultEx resultEx) {
			// The checks are ordered, so a missing record is reported before a missing rule setup
			// is.
			PunchRecord record = PunchUtil.getInstance().getTodayRecord();
			if (null == record) {
				autoPunchFailed(PunchReasonEnum.EXT_TODAY_DONOT.value());
				return;
			}
			if(PunchUtil.getInstance().isNoRule()){
				autoPunchFailed(PunchReasonEnum.EXT_NO_RULE.value());
				return;
			}
			PunchRule rule = PunchUtil.getInstance().getTodayRule();
			if (null == rule) {
				autoPunchFailed(PunchReasonEnum.EXT_TODAY_DONOT.value());
				return;
			}
			if (null != record.getGmtOn()) {
				autoPunchFailed(PunchReasonEnum.EXT_WORK_PUNKED.value());// 已经打了上班卡
				return;
			}
			// diff is the rule's start time minus now, both converted by getTimeInt; a positive
			// value means it is still before start. Only -120..120 inclusive passes: for example,
			// 121 fails as too early and -121 as too late.
			int diff = PunchUtil.getTimeInt(rule.getBtime()) - PunchUtil.getTimeInt(TimeUtils.getTimeHS());
			if (diff > 120) {// 离上班时间太早,不能打卡
				autoPunchFailed(PunchReasonEnum.EXT_EARLY_TIME.value());
				return;
			}
			if (diff < -120) {// 已过上班时间太久,也不能打卡
				autoPunchFailed(PunchReasonEnum.EXT_ERROR_TIME.value());
				return;
			}

			// 满足基本规则,开始获取位置
			initMapData();


		}
	};

	private void loadData(final ServiceRequester requester) {
		PunchUtil.getInstance().getPunchSetting(false, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				PunchAutoSetting newSetting = resultEx.getDataObject(PunchAutoSetting.class);
				judgeSetting(requester, newSetting);
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				autoPunchFailed(errCode);
			}
		});
	}

	/**
	 * Turns the int reason into an enum; an unknown reason gives null, which is only logged and
	 * then takes the else branch below.
	 */
	private void autoPunchFailed(int reason) {
		PunchReasonEnum pr = PunchReasonEnum.valueOf(reason);

		if(null==pr){
			L.e("---" + pr);
		}

		// Also clears today's start-of-work reminder; week is DAY_OF_WEEK minus 1, so it runs from
		// 0 for Sunday to 6 for Saturday.
		if (pr == PunchReasonEnum.EXT_WORK_PUNKED) {
			// 已打过上班卡,取消今天的上班提醒和自动打卡
			int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			PunchNotifiUtil.getInstance().cancelNotifi(week, PunchWorkEnum.WORK_START.value());
			PunchNotifiUtil.getInstance().cancelAutoPunch();
		}
		else if(pr != PunchReasonEnum.OUTSIDE){
			// Every reason except OUTSIDE, null included, cancels the scheduled auto punch, so
			// OUTSIDE leaves it armed.
			PunchNotifiUtil.getInstance().cancelAutoPunch();
		}
		if(myLocation!=null){
			myLocation.locationClientStop();
		}
		releaseWakeLock();
	}

	/**
	 * Each call starts a new locator and drops any pending retry, so only one retry is ever queued
	 * on autoHandler.
	 */
	private void initMapData() {

		myLocation = new GetMyLocation();
		// 取消上次更新position的runnable
		autoHandler.removeCallbacks(mapRunnable);

		// Read back from the record that updateLocStatus saved under today's start key; it stays 0
		// when there is no database or no record.
		int locSec = 0;
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null != dbUtil) {
			PunchReqMapData tmpData = dbUtil.findById("" + TimeUtils.getDayStart(),
					PunchReqMapData.class);
			locSec = null == tmpData ? 0 : tmpData.getLocSec();
		}

		GetMyLocation.MyLocationCallBack locationCallBack = new GetMyLocation.MyLocationCallBack() {

			@Override
			public void MyLocationCallBackDo(MyLocationData locData, MyLocData transferData) {
				// A result without an address is ignored and locating keeps running.
				if(null != transferData && StrUtil.notEmptyOrNull( transferData.getAddrStr())){
					PunchAutoReceiver.this.transferData=transferData;
				PunchRule rule = PunchUtil.getInstance().getTodayRule();
				if (null == rule) {
					return;
				}
				int distance = PunchUtil.getNearDistance(rule, PunchAutoReceiver.this.transferData);

				// 说明在打卡范围之外
				if (PunchUtil.isOutside(rule, distance)) {
					// Distances are in metres. Above 5000, locating stops and the wake lock is
					// released without cancelling auto punch. From 1001 to 5000 it retries after
					// 180000 ms, and up to 1000 after 60000 ms.
					if (distance > 5000) {// 大于5公里
						if(null!=myLocation){
							myLocation.locationClientStop();
						}
						releaseWakeLock();
					} else if (distance > 1000) {// 大于1公里
						updateLocStatus( distance,180000);
					} else {
						updateLocStatus( distance,60000);
					}
				} else {
					// Inside the punch range, locating stops and the server time is fetched before
					// punching.
					if(null!=myLocation){
						myLocation.locationClientStop();
					}
					//通过位置,所以同步服务器时间
						getLocateSuccess();
				}
				}
				
			}
		};
		myLocation.initLocate(SytevioApplication.ctx, locationCallBack, null, locSec);
		myLocation.getMyAddr();
	}

	/**
	 * <br>
	 * 功能简述:判断是否开启了自动打卡,并检查是否为新设备
	 */
	private void judgeSetting(final ServiceRequester requester, PunchAutoSetting setting) {
		// A missing setting and an auto flag other than YES are both reported as EXT_NO_AUTO.
		if (null == setting || null == setting.getAuto()) {
			autoPunchFailed(PunchReasonEnum.EXT_NO_AUTO.value());
			return;
		}
		if (setting.getAuto().intValue() != PunchAutoEnum.YES.value()) {
			autoPunchFailed(PunchReasonEnum.EXT_NO_AUTO.value());
			return;
		}
		PunchUtil.getInstance().getDeviceInfo(new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				// 重新获取当前的设备状态
				if (PunchUtil.getInstance().getNewDevice() == DeviceNewEnum.YES.value()) // 是新设备
				{
					// 新设备本次不自动打卡
					autoPunchFailed(PunchReasonEnum.EXT_NEW_DEVICE.value());
				} else {
					// The outer requester is passed on so the rule checks run once the detail has
					// loaded.
					PunchUtil.getInstance().getPunchDetail(TimeUtils.getTimesMorning(), true, requester,false);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				autoPunchFailed(errCode);
			}
		});
	}
	
	/**
	 * 重新获取位置
	 */
	Runnable mapRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Passing null is fine because requester's onResult ignores its argument and re-reads
			// the cached record and rule.
			requester.onResult(null);
		}
	};
	
	/**
	 * <br>
	 * 功能简述:先获取服务器时间,成功后进行打卡
	 */
	private void getLocateSuccess() {
		final ServiceParams params = new ServiceParams(EnumData.RequestType.GET_SYSTIME.order());
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				// An unsuccessful result ends here with no report; only onError reports
				// NO_SERVER_TIME.
				if (result.isSuccess()) {
					getLocateTimeSuccess(result);
				}
			}

			@Override
			public void onError(Integer errCode) {
				

				autoPunchFailed(PunchReasonEnum.NO_SERVER_TIME.value());
			}

		});
	}

	/**
	 * <br>
	 * 功能简述:保存定位状态,并在locSec毫秒后再次定位
	 */
	private void updateLocStatus(final int distance,final int locSec) {
		// Keyed by today's start so the next initMapData reads this locSec back.
		PunchReqMapData pmData = new PunchReqMapData("" + TimeUtils.getDayStart(), locSec, distance,
				System.currentTimeMillis());
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null != dbUtil) {
			dbUtil.save(pmData, true);
		}
		if(null!=myLocation){
			myLocation.locationClientStop();
			myLocation = null;
		}
		
		// The scheduled auto punch is cancelled, and the handler post below drives the next
		// attempt, which re-runs the rule checks.
		PunchNotifiUtil.getInstance().cancelAutoPunch();
		autoHandler.postDelayed(mapRunnable, locSec); // 每隔locSec毫秒再请求一次
	}
	
	/**
	 * Parses the server time, then asks wantReason for a state. COMMON or ON punches, with the ON
	 * flag set only for ON, and any other state is a failure. A null or non-numeric time reports
	 * NO_SERVER_TIME.
	 */
	private void getLocateTimeSuccess(ResultEx result){
		String time = result.getObject();
		try {
			Long timeClient = Long.parseLong(time);
			int resonState = PunchUtil.getInstance().wantReason(PunchWorkEnum.WORK_START.value(), transferData, false,
					timeClient, TimeUtils.getTimesMorning());
			if (resonState == PunchReasonEnum.COMMON.value() || resonState == PunchReasonEnum.ON.value()) {
				PunchUtil.getInstance().punchAuto(timeClient, ctx, transferData,
						(resonState == PunchReasonEnum.ON.value()));// 调用打卡
			} else {
				autoPunchFailed(resonState);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			autoPunchFailed(PunchReasonEnum.NO_SERVER_TIME.value());

		}
	}

}
