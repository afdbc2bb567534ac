/*
 * Receives callbacks from the Getui push SDK service, and most of them only log. A new client id
 * is reported to the server for the logged-in user. An incoming transmitted message only serves as
 * a signal to fetch undelivered messages, and its payload is never read. Both of these paths run
 * only while PushConfig.igetui_safe is true.
 */
package com.sytevio.wq.component.receiver.refresh;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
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

public class GeTuiMsgReceiver extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		L.e("onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		if(PushConfig.igetui_safe) {
            L.e("onReceiveClientId -> clientid = " + clientid);
            pushGeTui(context, clientid);
        }
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
		if(PushConfig.igetui_safe) {
            // Fetching waits until XUtil.isCoDownloadContact() is true, so no messages are pulled
            // before that condition holds.
            if (XUtil.isCoDownloadContact()) {
                XUtil.getMsgUnArrived(null);
            }
        }
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		L.e("onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		L.e("onReceiveCommandResult -> " + cmdMessage);
	}

	private void pushGeTui(Context context, final String clientid) {
		if (L.D) {
			L.d("clientid: " + clientid);
		}
		LoginUserData loginUser = SytevioApplication.getInstance()
				.getLoginUser();
		// Without a logged-in user that has a non-empty mid nothing is sent, and the client id is
		// not kept anywhere here.
		if (null == loginUser || StrUtil.isEmptyOrNull(loginUser.getMid())) {
			return;
		}

		ServiceParams params = new ServiceParams(EnumData.RequestType.REPORT_GETUI_CLIENTID.order());
		params.put("mFlag", clientid);
		// The request carries the client id as mFlag and PushConfig.pushType as text. The error
		// callback is empty, so a failed report is dropped without notice.
		params.put("pushType", PushConfig.pushType + "");

		UserService.getDataFromServer(params, new ServiceRequester(context) {
			@Override
			public void onResult(ResultEx result) {
				if (L.D) {
					L.d("clientid reset success! ");
				}
			}

			@Override
			public void onError(Integer tmpcode) {

			}
		});

	}

}
