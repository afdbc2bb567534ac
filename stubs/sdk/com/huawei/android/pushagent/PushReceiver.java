package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;

/**
 * Stands in for Huawei push's PushReceiver: the broadcast receiver base of the push SDK, holding the
 * kinds of events it reports (see api.PushEventReceiver for the delivery).
 */
public abstract class PushReceiver extends BroadcastReceiver {

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}
}
