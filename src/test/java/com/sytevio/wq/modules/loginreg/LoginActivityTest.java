/*
 * Tests the login screen against a stub server that holds one account with a company. start builds
 * the launch screen and returns the activity it starts; loginScreen checks that activity is the
 * login screen and builds it; type fills both fields and taps login after a pause. The cases are a
 * good login, a wrong password, an empty password refused before any request, and a second start.
 * A good login stores the user, company and account number and leads back through the welcome
 * screen to the main screen. The wrong password shows the server's message, and the second start
 * skips login by clearing memory and reading what the device stored.
 */
package com.sytevio.wq.modules.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
public class LoginActivityTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Made before each test; its mid, company id and login date are compared with what the app
	 * ends up holding.
	 */
	private Store.Account account;

	@Before
	public void account() {
		account = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
	}

	/** The screen the launcher opens. */
	private Intent start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen finishes itself after starting the next screen, which is read back
		// from its shadow.
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	private LoginActivity loginScreen() {
		Intent intent = start();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void type(LoginActivity screen, String phone, String pwd) throws InterruptedException {
		((EditText) screen.findViewById(R.id.login_et_account)).setText(phone);
		((EditText) screen.findViewById(R.id.login_et_pwd)).setText(pwd);
		Thread.sleep(850); // past the double-click guard (TelephonyUtil.isFastDoubleClick)
		screen.findViewById(R.id.login_btn_login).performClick();
	}

	@Test
	public void loginStoresTheUserAndGoesOnToTheMainScreen() throws Exception {
		final LoginActivity screen = loginScreen();
		type(screen, "13800138000", "123456");
		// The login screen finishing marks that the server's reply has been handled.
		AppServer.await(() -> screen.isFinishing());

		assertEquals(account.mid, SytevioApplication.getInstance().getLoginUser().getMid());
		assertEquals(account.coId, SytevioApplication.getgMCoId());
		assertEquals("13800138000", WPfCommon.getInstance().get("user_account", String.class));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		// A good login starts the welcome screen again, which in turn opens MAIN_SCREEN.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		assertEquals(WelcomeActivity.MAIN_SCREEN,
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		LoginActivity screen = loginScreen();
		type(screen, "13800138000", "654321");
		// The error toast appears only after the server replies, so it is awaited.
		AppServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A refused login leaves no user in the application.
		assertNull(SytevioApplication.getInstance().getLoginUser());
	}

	@Test
	public void emptyPasswordIsRefusedByTheScreen() throws Exception {
		LoginActivity screen = loginScreen();
		type(screen, "13800138000", "");

		// No wait is needed here: the refusal toast is already shown when the click returns.
		assertEquals(screen.getString(R.string.login_pwd_null), ShadowToast.getTextOfLatestToast());
		assertNull(account.loginDate); // nothing reached the server
		assertFalse(screen.isFinishing());
	}

	@Test
	public void secondStartGoesPastLoginWithTheStoredUser() throws Exception {
		final LoginActivity screen = loginScreen();
		type(screen, "13800138000", "123456");
		AppServer.await(() -> screen.isFinishing());

		// a new run of the app: nothing in memory, only what the device stored
		Field user = SytevioApplication.class.getDeclaredField("loginUser");
		user.setAccessible(true);
		user.set(SytevioApplication.getInstance(), null);
		SytevioApplication.gMCoId = null;

		Intent next = start();
		// The launcher now goes straight to MAIN_SCREEN and restores the user and company id from
		// storage.
		assertEquals(WelcomeActivity.MAIN_SCREEN, next.getComponent().getClassName());
		assertEquals(account.mid, SytevioApplication.getInstance().getLoginUser().getMid());
		assertEquals(account.coId, SytevioApplication.getgMCoId());
	}
}
