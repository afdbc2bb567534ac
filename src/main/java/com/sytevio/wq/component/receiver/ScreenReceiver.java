/*
 * Calls screenOnDo when the screen turns on or the user unlocks; a screen overrides screenOnDo and
 * pairs registerScreenReceiver with unregisterScreenReceiver on the same context.
 */
package com.sytevio.wq.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen that the device screen came on (or was unlocked).
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
				|| Intent.ACTION_USER_PRESENT.equals(intent.getAction()))) {
			screenOnDo();
		}
	}

	public void screenOnDo() {
	}

	public void registerScreenReceiver(Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		ctx.registerReceiver(this, filter);
	}

	public void unregisterScreenReceiver(Context ctx) {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so a
		// repeated or unpaired call only prints the trace.
		try {
			ctx.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
