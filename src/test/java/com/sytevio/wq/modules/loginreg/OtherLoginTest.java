/*
 * Drives the login screen's 更多 popup through Robolectric against the server the AppServer rule
 * provides to each test. loginScreen builds a fresh LoginActivity, and more opens the popup and
 * taps an entry by its label. The SMS test then follows each started screen with AppLogin.next and
 * reads the real code from the server's store, so its steps must run in this order. The second
 * test checks that the WeChat and QQ entries leave the screen open with nobody logged in.
 */
package com.sytevio.wq.modules.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;

/** The login screen's other ways in (its 更多 menu): an SMS code, WeChat and QQ. */
@RunWith(AppTestRunner.class)
public class OtherLoginTest {

	/**
	 * JUnit makes a new test object for each method, so each test gets its own rule and the
	 * accounts it creates on that server.
	 */
	@Rule
	public AppServer app = new AppServer();

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Opens the 更多 menu and taps one of its ways in. */
	private static void more(LoginActivity screen, String way) {
		screen.findViewById(R.id.tvMore).performClick();
		// The popup is found as the application's latest popup window, so this lookup must follow
		// the click that opens it; FeedScreen.click then picks the entry by its text.
		FeedScreen.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), way);
	}

	@Test
	public void smsCodeLogsInAfterAWrongCodeIsRefused() throws Exception {
		Store.Account account = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		LoginActivity login = loginScreen();
		more(login, "短信验证码登录");
		RegActivity reg = AppLogin.next(RegActivity.class);
		((EditText) reg.findViewById(R.id.reg_et_phone)).setText("13800138000");
		reg.findViewById(R.id.reg_btn_next).performClick();
		// Polls until the server's reply to the phone step has started the next screen, which
		// AppLogin.next then builds.
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		final RegCheckActivity check = AppLogin.next(RegCheckActivity.class);
		String code = app.server.store().smsCode("13800138000");
		((EditText) check.findViewById(R.id.reg_check_et_code)).setText(code.equals("111111") ? "222222" : "111111");
		check.findViewById(R.id.reg_check_btn_next).performClick();
		AppServer.await(() -> ShadowToast.showedToast("验证码错误"));
		// A refused code keeps the check screen open, so the same instance takes the correct code
		// next.
		assertFalse(check.isFinishing());

		((EditText) check.findViewById(R.id.reg_check_et_code)).setText(code);
		check.findViewById(R.id.reg_check_btn_next).performClick();
		AppServer.await(() -> check.isFinishing());
		assertEquals(account.mid, SytevioApplication.getInstance().getLoginUser().getMid());
		AppLogin.next(WelcomeActivity.class);
	}

	@Test
	public void weChatAndQqAnswerNotInstalledAndTheScreenStays() throws Exception {
		LoginActivity login = loginScreen();
		more(login, "微信登录");
		assertEquals("请先安装微信客户端~", ShadowToast.getTextOfLatestToast());

		more(login, "QQ登录");
		assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// With no screen started and no user stored, neither entry got past its own check.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(SytevioApplication.getInstance().getLoginUser());
	}
}
