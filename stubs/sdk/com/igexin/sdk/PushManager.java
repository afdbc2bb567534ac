package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stands in for GeTui's PushManager. initialize starts the app's push service and turns push on,
 * registerPushIntentService keeps the app's receiver class, stopService turns push off. There is
 * no GeTui cloud: a client id or a pass-through payload is handed in through deliverClientId and
 * deliverMessage, which reach the registered receiver the way GeTui delivers, by starting that
 * service with the event. While push is off or no receiver is registered nothing is delivered.
 */
public class PushManager {

	private static PushManager instance;

	private Class<? extends Service> pushServiceClass;
	private Class<? extends GTIntentService> intentServiceClass;
	private boolean on;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context, Class<? extends Service> userPushService) {
		pushServiceClass = userPushService;
		on = true;
		context.startService(new Intent(context, userPushService));
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
		intentServiceClass = userIntentService;
	}

	public void stopService(Context context) {
		on = false;
		if (pushServiceClass != null) {
			context.stopService(new Intent(context, pushServiceClass));
		}
	}

	/** GeTui's cloud assigning this device its client id. */
	public boolean deliverClientId(Context context, String clientId) {
		return deliver(context, GTIntentService.ACTION_CLIENT_ID, new Intent().putExtra(GTIntentService.EXTRA_DATA, clientId));
	}

	/** A pass-through message with this payload arriving from GeTui's cloud. */
	public boolean deliverMessage(Context context, byte[] payload) {
		return deliver(context, GTIntentService.ACTION_MESSAGE_DATA,
				new Intent().putExtra(GTIntentService.EXTRA_DATA, new GTTransmitMessage(payload)));
	}

	private boolean deliver(Context context, int action, Intent intent) {
		if (!on || intentServiceClass == null) {
			return false;
		}
		intent.setClass(context, intentServiceClass);
		intent.putExtra(GTIntentService.EXTRA_ACTION, action);
		context.startService(intent);
		return true;
	}
}
