package com.sytevio.wq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.loginreg.LoginActivity;

/**
 * Test helper: logs in on the login screen as a user would, opens the main screen the launcher
 * reaches, switches its tabs and follows the screens the app starts.
 */
public final class AppLogin {

	private AppLogin() {
	}

	/** Logs in on the login screen (a second call logs in as another member) and opens the main screen. */
	public static BottomMenuActivity login(String phone, String password) throws Exception {
		AppServer.quiet(); // the previous member's replies land before his data is closed
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.login_et_account)).setText(phone);
		((EditText) screen.findViewById(R.id.login_et_pwd)).setText(password);
		Thread.sleep(850); // past the double-click guard
		screen.findViewById(R.id.login_btn_login).performClick();
		AppServer.await(() -> screen.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(BottomMenuActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(BottomMenuActivity.class, next).setup().get();
	}

	/** Shows tab index (0 企信, 1 通讯录, 2 工作, 3 我) and answers its screen. */
	public static Activity tab(BottomMenuActivity main, int index) {
		main.tabHost.setCurrentTab(index);
		ShadowLooper.idleMainLooper();
		return main.getCurrentActivity();
	}

	/** Starts the screen the app asked for last (from any screen) and answers it, set up and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started; expected " + expected.getSimpleName());
		}
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(expected, intent).setup().get();
	}
}
