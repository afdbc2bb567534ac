/*
 * Handles Huawei push agent callbacks. A pushed message or an opened notification triggers
 * XUtil.getMsgUnArrived when PushConfig.huawei is set. A new token is sent to the server by
 * hwPush, using the same REPORT_GETUI_CLIENTID request and mFlag/pushType parameters as the client
 * id report in GTMsgReceiver, and bHuawei is then set.
 */
package com.sytevio.wq.component.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.PushConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

public class HWPushReceive extends PushEventReceiver {
	/**
	 * Static flag set to true in onToken right after hwPush is called, whether or not the upload
	 * was actually sent or succeeded.
	 */
	public static boolean bHuawei = false;

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			// A decoding error or a null payload falls into the catch below, which skips the
			// unarrived-message fetch.
			String content = new String(msg, "UTF-8");
			if (L.D) {
				if (StrUtil.notEmptyOrNull(content)) {
					L.i("XIAOMI_PUSH=>" + content.toString());
				}
			}
			if (PushConfig.huawei) {
				XUtil.getMsgUnArrived(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
		if(PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)){
			// A missing id defaults to 0, which is treated as no notification, so nothing is
			// cancelled.
			int notifyId = extras.getInt("pushNotifyId", 0); 
	        if (0 != notifyId) {
	            NotificationManager manager = (NotificationManager) context
	                    .getSystemService(Context.NOTIFICATION_SERVICE);
	            manager.cancel(notifyId);
	        }
	        
	        if (PushConfig.huawei) {
				XUtil.getMsgUnArrived(null);
			}
        }else if(PushReceiver.Event.PLUGINRSP.equals(event)){
        	int type = extras.getInt("reportType", -1);
        	boolean isSuccess = extras.getBoolean("isReportSuccess", false);
        }

		// The base handler runs for every event, after the local handling above.
		super.onEvent(context, event, extras);
	}

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		super.onToken(context, token, extras);
		String belongId = extras.getString("belongId");
		String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
		// 此处将token值发给第三方服务器(应用服务器)，再由第三方服务器发送下行消息 token-> String
		if (PushConfig.huawei) {
			hwPush(token, context);
			bHuawei = true;
			L.toastShort("成功获取到华为onToken" + bHuawei);
		}
	}

	public static void hwPush(String token, Context context) {

		if (L.D)
			L.i("hwPush init ... ");

		LoginUserData loginUser = SytevioApplication.getInstance().getLoginUser();
		// Returns early when no user with a member id is logged in, so the token is not uploaded
		// by this call.
		if (loginUser == null || StrUtil.isEmptyOrNull(loginUser.getMid()))
			return;
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.REPORT_GETUI_CLIENTID.order());
		params.put("mFlag", token);
		params.put("pushType", String.valueOf(PushConfig.pushType));
		// Success shows a toast with the push type; onError is empty, so a failed upload is
		// neither retried nor reported.
		UserService.getDataFromServer(params, new ServiceRequester(context) {
			@Override
			public void onResult(ResultEx data) {
				L.toastShort("成功上传onToken" + PushConfig.pushType);
				if (L.D) {
					L.i("hwPush init success! ");
				}
			}

			@Override
			public void onError(Integer order) {

			};
		});
	}
}
