package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Stands in for Huawei push's PushManager. requestToken asks Huawei's push service for a token;
 * there is no such service here, so no token comes back by itself. deliverToken, deliverMessage and
 * deliverEvent do what the service does: broadcast to the app's receiver (declared in the manifest
 * with PushEventReceiver's actions), which hands them to its callbacks.
 */
public class PushManager {

	public static void requestToken(Context context) {
	}

	public static void deliverToken(Context context, String token, String belongId) {
		Intent intent = new Intent(PushEventReceiver.ACTION_TOKEN);
		intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token);
		intent.putExtra("belongId", belongId);
		send(context, intent);
	}

	public static void deliverMessage(Context context, byte[] msg) {
		Intent intent = new Intent(PushEventReceiver.ACTION_PUSH_MESSAGE);
		intent.putExtra(PushEventReceiver.EXTRA_MESSAGE, msg);
		send(context, intent);
	}

	/** A notification event; extras carry e.g. pushNotifyId, or reportType and isReportSuccess. */
	public static void deliverEvent(Context context, PushReceiver.Event event, Bundle extras) {
		Intent intent = new Intent(PushEventReceiver.ACTION_EVENT);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(PushEventReceiver.EXTRA_EVENT, event.name());
		send(context, intent);
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
