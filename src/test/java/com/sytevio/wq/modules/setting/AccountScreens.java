package com.sytevio.wq.modules.setting;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;

/** Test helper for the account screens: typing, tapping and following the screen a reply opens. */
public final class AccountScreens {

	private AccountScreens() {
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the view, waits for the server's reply to open a screen and answers that screen. */
	public static <T extends Activity> T tapAndNext(Activity screen, int id, Class<T> next) throws Exception {
		screen.findViewById(id).performClick();
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppLogin.next(next);
	}

	/** The message of the alert shown last (the screens' own checks show theirs so). */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
