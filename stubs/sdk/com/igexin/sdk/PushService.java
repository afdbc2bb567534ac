package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for GeTui's PushService, the base of the app's own push service that PushManager.initialize
 * starts (GeTui's connection to its cloud runs in it). There is no GeTui cloud here: the service
 * only runs; messages come in through PushManager's delivery methods.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
