package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stands in for GeTui's GTIntentService, the base of the app's receiver registered with
 * PushManager.registerPushIntentService. As in GeTui, PushManager starts the registered service with
 * each event, and the event is dispatched to the callbacks on the service's worker thread.
 */
public abstract class GTIntentService extends IntentService {

	static final String EXTRA_ACTION = "action";
	static final String EXTRA_DATA = "data";
	static final int ACTION_MESSAGE_DATA = 10001;
	static final int ACTION_CLIENT_ID = 10002;

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		switch (intent.getIntExtra(EXTRA_ACTION, 0)) {
		case ACTION_MESSAGE_DATA:
			onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra(EXTRA_DATA));
			break;
		case ACTION_CLIENT_ID:
			onReceiveClientId(this, intent.getStringExtra(EXTRA_DATA));
			break;
		default:
			break;
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
