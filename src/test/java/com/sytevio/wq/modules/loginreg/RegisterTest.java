/*
 * Walks the phone registration from RegActivity, opened with type "1", through the code check, the
 * name and password screen and the success screen to the welcome screen. Each step builds the next
 * activity from the intent the previous one started. clickAndWait returns that intent after
 * polling until the server's reply starts it. Along the way the test checks that the account now
 * exists in the store, the password hash kept on the phone, and the name and join status of the
 * logged-in user.
 */
package com.sytevio.wq.modules.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.stub.server.Store;

@RunWith(AppTestRunner.class)
public class RegisterTest {

	@Rule
	public AppServer app = new AppServer();

	private static void text(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** Clicks, waits for the server, and answers the screen the click opened. */
	private static Intent clickAndWait(final Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		final Intent[] next = new Intent[1];
		// A lambda can't assign a local variable, so the one-element array carries the intent out.
		// getNextStartedActivity removes the intent it returns, so the first non-null one is kept.
		AppServer.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void registerWithPhoneCodeAndPasswordThenLogIn() throws Exception {
		Intent start = new Intent(SytevioApplication.ctx, RegActivity.class).putExtra("type", "1");
		RegActivity reg = Robolectric.buildActivity(RegActivity.class, start).setup().get();
		text(reg, R.id.reg_et_phone, "13900139000");
		Intent toCheck = clickAndWait(reg, R.id.reg_btn_next);
		assertEquals(RegCheckActivity.class.getName(), toCheck.getComponent().getClassName());

		RegCheckActivity check = Robolectric.buildActivity(RegCheckActivity.class, toCheck).setup().get();
		text(check, R.id.reg_check_et_code, app.server.store().smsCode("13900139000"));
		Intent toPwd = clickAndWait(check, R.id.reg_check_btn_next);
		assertEquals(RegPwdActivity.class.getName(), toPwd.getComponent().getClassName());

		RegPwdActivity pwd = Robolectric.buildActivity(RegPwdActivity.class, toPwd).setup().get();
		text(pwd, R.id.reg_pwd_et_name, "钱七");
		text(pwd, R.id.reg_pwd_et_pwd, "abc12345");
		Intent toSuccess = clickAndWait(pwd, R.id.reg_pwd_btn_next);
		// The server has created the account by the end of the password step, before the success
		// screen is shown.
		assertNotNull(app.server.store().accountByLogin("13900139000"));
		// kept for the login that follows as the hash the login sends, not as typed
		assertEquals(Store.md5(Store.md5("abc12345")), WPfCommon.getInstance().get("user_pwd", String.class));

		RegSuccessActivity done = Robolectric.buildActivity(RegSuccessActivity.class, toSuccess).setup().get();
		// The success screen's button logs the new account in, after which the user fields below
		// are read.
		Intent toWelcome = clickAndWait(done, R.id.reg_success_btn_next);
		assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
		assertEquals("钱七", SytevioApplication.getInstance().getLoginUser().getmName());
		assertEquals("3", SytevioApplication.getInstance().getLoginUser().getJoinStatus());
	}
}
