package com.sytevio.wq.modules.work.task;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.sytevio.wq.component.AttachService;

/** Test helper: runs the AttachService start commands the app handed to the system, as it would. */
final class Services {

	private Services() {
	}

	static void run() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (AttachService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(AttachService.class, started).create().startCommand(0, 1);
			}
		}
	}
}
