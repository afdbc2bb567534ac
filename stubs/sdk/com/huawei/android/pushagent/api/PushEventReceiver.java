package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Stands in for Huawei push's PushEventReceiver, the base of the app's Huawei receiver. As with
 * Huawei's SDK, the push service broadcasts to the receiver declared in the manifest, and onReceive
 * turns each broadcast into a callback: ACTION_TOKEN gives onToken, ACTION_PUSH_MESSAGE gives
 * onPushMsg, ACTION_EVENT gives onEvent; the broadcast's extras are the callback's bundle.
 */
public abstract class PushEventReceiver extends PushReceiver {

	public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
	public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";
	static final String EXTRA_TOKEN = "device_token";
	static final String EXTRA_MESSAGE = "msg_data";
	static final String EXTRA_EVENT = "event_type";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		String action = intent.getAction();
		if (ACTION_TOKEN.equals(action)) {
			onToken(context, extras.getString(EXTRA_TOKEN), extras);
		} else if (ACTION_PUSH_MESSAGE.equals(action)) {
			onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
		} else if (ACTION_EVENT.equals(action)) {
			onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
		}
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}
}
