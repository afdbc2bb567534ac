/*
 * A broadcast receiver that passes each received intent to messageReceive, which has an empty body
 * here. pushGeTui reports a push client id taken from a bundle to the server, but only while a
 * user with a non-empty mid is logged in; a successful report only produces a debug log.
 */
package com.sytevio.wq.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.PushConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

public class GTMsgReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Any exception from handling is printed instead of escaping onReceive.
		try {
			messageReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void messageReceive(Context context, Intent intent) {
	}

	/**
	 * 处理个推的Push
	 * 
	 */

	private void pushGeTui(Context context, Bundle bundle) {
		String cid = bundle.getString("clientid");

		if (L.D) {
			L.d("clientid: " + cid);
		}

		LoginUserData loginUser = SytevioApplication.getInstance().getLoginUser();
		// Without a logged-in member id no report is sent, so the client id from this bundle is
		// dropped.
		if (loginUser == null || StrUtil.isEmptyOrNull(loginUser.getMid()))
			return;
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.REPORT_GETUI_CLIENTID.order());
		params.put("mFlag", cid);
		params.put("pushType", String.valueOf(PushConfig.pushType));

		UserService.getDataFromServer(params, new ServiceRequester(context) {
			@Override
			public void onResult(ResultEx data) {
				if (L.D) {
					L.d("clientid reset success! ");
				}
			}

			@Override
			public void onError(Integer order) {

			};
		});
	}
}
