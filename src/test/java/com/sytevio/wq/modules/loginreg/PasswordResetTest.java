/*
 * Covers three password flows against the server's store: a reset by phone, a reset by email, and
 * a first password the server flags for change at login. forgot opens the login screen's 忘记密码
 * dialog and picks one way. Each flow then walks the screens with the AccountScreens helpers,
 * typing into a screen and tapping a button whose server reply starts the next screen. Both resets
 * end on RegSuccessActivity, whose button logs in and starts WelcomeActivity. Each test then
 * checks the account's stored hash and the mid of the logged-in user.
 */
package com.sytevio.wq.modules.loginreg;

import static com.sytevio.wq.modules.setting.AccountScreens.alert;
import static com.sytevio.wq.modules.setting.AccountScreens.tapAndNext;
import static com.sytevio.wq.modules.setting.AccountScreens.text;
import static com.sytevio.wq.modules.setting.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.loginreg.email.EmailCheckActivity;
import com.sytevio.wq.modules.loginreg.email.EmailInputActivity;
import com.sytevio.wq.modules.loginreg.email.EmailNewPwdActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;

/** A forgotten password set anew by phone or by email, and the forced change of a first password. */
@RunWith(AppTestRunner.class)
public class PasswordResetTest {

	@Rule
	public AppServer app = new AppServer();

	/** The login screen's 忘记密码 dialog, one of its ways. */
	private static void forgot(String way) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_forget).performClick();
		// choose selects the dialog entry carrying this label, so the label must match the
		// dialog's text exactly.
		FeedScreen.choose(way);
	}

	/** The success screen's button logs in with the new password. */
	private static void loginFromSuccess(RegSuccessActivity done) throws Exception {
		// The tip text confirms the flow reached success before the login button is tapped.
		assertEquals("密码设置成功！", text(done, R.id.reg_success_tv_tips));
		tapAndNext(done, R.id.reg_success_btn_next, WelcomeActivity.class);
	}

	@Test
	public void resetByPhone() throws Exception {
		Store.Account a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		forgot("通过手机找回");
		RegActivity reg = AppLogin.next(RegActivity.class);
		type(reg, R.id.reg_et_phone, "13800138000");
		RegCheckActivity check = tapAndNext(reg, R.id.reg_btn_next, RegCheckActivity.class);
		// The code comes from the store, as the server generated it for this phone.
		type(check, R.id.reg_check_et_code, app.server.store().smsCode("13800138000"));
		NewPwdActivity pwd = tapAndNext(check, R.id.reg_check_btn_next, NewPwdActivity.class);
		type(pwd, R.id.new_pwd_et_new_pwd, "newpass1");
		loginFromSuccess(tapAndNext(pwd, R.id.new_pwd_btn_next, RegSuccessActivity.class));

		// The store keeps the MD5 of the plain password, so this shows the reset replaced the hash
		// of 123456 with that of newpass1.
		assertEquals(Store.md5("newpass1"), a.pwdMd5);
		assertEquals(a.mid, SytevioApplication.getInstance().getLoginUser().getMid());
	}

	@Test
	public void resetByEmail() throws Exception {
		Store.Account a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		// The email is set on the stored account before the flow, so the server holds the address
		// the test then types.
		a.email = "zhang@example.com";
		forgot("通过邮箱找回");
		EmailInputActivity input = AppLogin.next(EmailInputActivity.class);
		type(input, R.id.et_email, "zhang@example.com");
		EmailCheckActivity check = tapAndNext(input, R.id.reg_btn_next, EmailCheckActivity.class);
		// Email codes are read through the same smsCode lookup, keyed by the address instead of a
		// phone.
		type(check, R.id.reg_check_et_code, app.server.store().smsCode("zhang@example.com"));
		EmailNewPwdActivity pwd = tapAndNext(check, R.id.reg_check_btn_next, EmailNewPwdActivity.class);
		type(pwd, R.id.new_pwd_et_new_pwd, "mailpass1");
		loginFromSuccess(tapAndNext(pwd, R.id.new_pwd_btn_next, RegSuccessActivity.class));

		assertEquals(Store.md5("mailpass1"), a.pwdMd5);
		assertEquals(a.mid, SytevioApplication.getInstance().getLoginUser().getMid());
	}

	@Test
	public void firstPasswordMustBeChangedAfterTheLogin() throws Exception {
		Store.Account a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		// With isModifypwd at 2, this login opens UpdateInitPwdActivity instead of the normal next
		// screen; after the change the test expects 1.
		a.isModifypwd = 2;
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_account, "13800138000");
		type(login, R.id.login_et_pwd, "123456");
		Thread.sleep(850); // past the double-click guard
		UpdateInitPwdActivity change = tapAndNext(login, R.id.login_btn_login, UpdateInitPwdActivity.class);

		type(change, R.id.et_pwd1, "mine2024");
		type(change, R.id.et_pwd2, "mine2025");
		change.findViewById(R.id.btn_next).performClick();
		// Mismatched entries are refused on the phone with an alert, and the server's hash is
		// still that of the first password.
		assertEquals("两次密码输入不一致", alert());
		assertEquals(Store.md5("123456"), a.pwdMd5);

		type(change, R.id.et_pwd2, "mine2024");
		WelcomeActivity welcome = tapAndNext(change, R.id.btn_next, WelcomeActivity.class);
		assertEquals(Store.md5("mine2024"), a.pwdMd5);
		// The phone keeps the MD5 of the MD5, the same double hash the other tests see after a
		// login, not the server's single hash.
		assertEquals(Store.md5(Store.md5("mine2024")), WPfCommon.getInstance().get("user_pwd", String.class));
		assertEquals(Integer.valueOf(1), a.isModifypwd);
		// After a completed change, the welcome screen goes on to BottomMenuActivity.
		assertEquals(BottomMenuActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
