package com.sytevio.wq.modules.work.location.rt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.wq.component.utils.locate.GetMyLocation;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;

/**
 * 自动定位上报（轨迹）：每次启动取一次当前位置，以 AUTOMATIC_POSITION_PUNCH 报给服务器，
 * 再用闹钟在 INTERVAL 之后启动下一次。停止上报时由调用方取消 alarmManager 上的 pendingIntent。
 */
public class RTService extends Service {

	/** 两次上报的间隔 */
	public static final long INTERVAL = 10 * 60 * 1000L;

	public static AlarmManager alarmManager;

	public static PendingIntent pendingIntent;

	private GetMyLocation getMyLocation;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleNext(this);
		if (getMyLocation == null) {
			getMyLocation = new GetMyLocation();
			getMyLocation.initLocate(this, new GetMyLocation.MyLocationCallBack() {
				@Override
				public void MyLocationCallBackDo(MyLocationData myLocationData, MyLocData locData) {
					getMyLocation.locationClientStop();
					if (locData != null) {
						report(locData);
					}
				}
			}, null);
		}
		getMyLocation.getMyAddr();
		return START_NOT_STICKY;
	}

	private void report(MyLocData locData) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_PUNCH.order());
		params.put("pointx", String.valueOf(locData.getLatitude()));
		params.put("pointy", String.valueOf(locData.getLongitude()));
		params.put("addr", locData.getAddrStr());
		params.put("adName", locData.getAddrName());
		params.put("model", DeviceUtil.getDeviceModel());
		UserService.getDataFromServer(false, params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
			}
		});
	}

	/**
	 * 下一次上报的闹钟
	 */
	public static void scheduleNext(Context ctx) {
		alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		pendingIntent = PendingIntent.getService(ctx, 0, new Intent(ctx, RTService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, pendingIntent);
	}

	@Override
	public void onDestroy() {
		if (getMyLocation != null) {
			getMyLocation.locationClientStop();
		}
		super.onDestroy();
	}
}
