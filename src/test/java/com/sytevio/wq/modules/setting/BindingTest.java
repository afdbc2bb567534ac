/*
 * Tests binding a new phone, binding, changing and unbinding an email, and changing the password,
 * each started from a row of SettingUserInfoActivity. open creates the account, logs in, opens the
 * profile from tab 3 and waits until it shows the phone, so every test starts on a loaded profile
 * held in info. The code flows type, through code, the code the server recorded for the target.
 * They wait for the check screen to finish and check the account in the store. backToProfile then
 * pauses and resumes the profile to make it reload and waits for the new value.
 */
package com.sytevio.wq.modules.setting;

import static com.sytevio.wq.modules.setting.AccountScreens.alert;
import static com.sytevio.wq.modules.setting.AccountScreens.tapAndNext;
import static com.sytevio.wq.modules.setting.AccountScreens.text;
import static com.sytevio.wq.modules.setting.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Instrumentation;

import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.modules.loginreg.RegActivity;
import com.sytevio.wq.modules.loginreg.RegCheckActivity;
import com.sytevio.wq.modules.loginreg.email.EmailBindActivity;
import com.sytevio.wq.modules.loginreg.email.EmailCheckActivity;
import com.sytevio.wq.modules.loginreg.email.EmailInputActivity;
import com.sytevio.wq.modules.loginreg.email.UnBindActivity;
import com.sytevio.wq.modules.setting.modify.ModifyPwActivity;
import com.sytevio.wq.modules.setting.modify.UnBindPhoneActivity;
import com.sytevio.wq.stub.server.Store;

/** Phone and email binding and the password change, from the profile's rows. */
@RunWith(AppTestRunner.class)
public class BindingTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * The stored account, read after each flow to see what the server changed.
	 */
	private Store.Account a;
	/**
	 * The profile screen every test starts from and returns to.
	 */
	private SettingUserInfoActivity info;

	@Before
	public void open() throws Exception {
		a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		AppLogin.tab(AppLogin.login("13800138000", "123456"), 3).findViewById(R.id.trUserInfo).performClick();
		info = AppLogin.next(SettingUserInfoActivity.class);
		// Waits for the profile data, so each test starts on a filled screen.
		AppServer.await(() -> "13800138000".equals(text(info, R.id.tv_phone)));
	}

	/** Back on the profile, as the user returns to it: it reloads after a binding changed. */
	private void backToProfile(String shownId, int id) throws Exception {
		// The activity's private mInstrumentation field is read by reflection so the profile goes
		// through a real pause and resume, the lifecycle on which it reloads.
		Instrumentation instrumentation = ReflectionHelpers.getField(info, "mInstrumentation");
		instrumentation.callActivityOnPause(info);
		instrumentation.callActivityOnResume(info);
		// The reload answers asynchronously, so this polls until the given row shows the expected
		// text.
		AppServer.await(() -> shownId.equals(text(info, id)));
	}

	/** Types the code the server sent to this phone or address and taps 下一步. */
	private void code(Activity check, String to) {
		type(check, R.id.reg_check_et_code, app.server.store().smsCode(to));
		check.findViewById(R.id.reg_check_btn_next).performClick();
	}

	@Test
	public void changeTheBoundPhone() throws Exception {
		info.findViewById(R.id.tablerow_userinfo_phone).performClick();
		UnBindPhoneActivity bound = AppLogin.next(UnBindPhoneActivity.class);
		// The bound-phone screen's button opens RegActivity, reused here to enter the new phone.
		bound.findViewById(R.id.btnBind).performClick();
		RegActivity reg = AppLogin.next(RegActivity.class);
		type(reg, R.id.reg_et_phone, "13900139000");
		final RegCheckActivity check = tapAndNext(reg, R.id.reg_btn_next, RegCheckActivity.class);
		code(check, "13900139000");
		// The check screen finishes once the server has accepted the code and rebound the phone.
		AppServer.await(() -> check.isFinishing());
		assertTrue(ShadowToast.showedToast("绑定手机号成功~"));
		// loginNo is the account's phone number as the store keeps it, now the new one.
		assertEquals("13900139000", a.loginNo);
		backToProfile("13900139000", R.id.tv_phone);
	}

	@Test
	public void bindChangeAndUnbindTheEmail() throws Exception {
		info.findViewById(R.id.tablerow_userinfo_email).performClick();
		UnBindActivity unbound = AppLogin.next(UnBindActivity.class);
		// With no email bound, the profile row opens UnBindActivity, whose right title button
		// starts the binding.
		unbound.sharedTitleView.getButtonStringRight().performClick();
		EmailInputActivity input = AppLogin.next(EmailInputActivity.class);
		type(input, R.id.et_email, "zhang@example.com");
		final EmailCheckActivity check = tapAndNext(input, R.id.reg_btn_next, EmailCheckActivity.class);
		code(check, "zhang@example.com");
		AppServer.await(() -> check.isFinishing());
		assertEquals("zhang@example.com", a.email);
		backToProfile("zhang@example.com", R.id.tv_email);

		info.findViewById(R.id.tablerow_userinfo_email).performClick();
		// Once an email is bound, the same row opens EmailBindActivity instead.
		EmailBindActivity bound = AppLogin.next(EmailBindActivity.class);
		bound.findViewById(R.id.btnBind).performClick();
		input = AppLogin.next(EmailInputActivity.class);
		type(input, R.id.et_email, "zs@example.org");
		final EmailCheckActivity change = tapAndNext(input, R.id.reg_btn_next, EmailCheckActivity.class);
		code(change, "zs@example.org");
		AppServer.await(() -> change.isFinishing());
		assertEquals("zs@example.org", a.email);
		backToProfile("zs@example.org", R.id.tv_email);

		info.findViewById(R.id.tablerow_userinfo_email).performClick();
		bound = AppLogin.next(EmailBindActivity.class);
		// Unbinding also asks for a code, sent to the bound address, so a check screen follows
		// btnUnBind directly.
		final EmailCheckActivity unbind = tapAndNext(bound, R.id.btnUnBind, EmailCheckActivity.class);
		code(unbind, "zs@example.org");
		AppServer.await(() -> unbind.isFinishing());
		assertTrue(ShadowToast.showedToast("解除绑定成功~"));
		assertNull(a.email);
		// The row shows 未绑定 once the email is gone.
		backToProfile("未绑定", R.id.tv_email);
	}

	@Test
	public void passwordChangeChecksTheOldOne() throws Exception {
		info.findViewById(R.id.tablerow_change_pw).performClick();
		final ModifyPwActivity pw = AppLogin.next(ModifyPwActivity.class);
		assertEquals("修改密码", pw.sharedTitleView.getTextViewTitle().getText().toString());
		((EditTextWithClear) pw.findViewById(R.id.et_current_pw)).setInputText("654321");
		((EditTextWithClear) pw.findViewById(R.id.et_new_pw)).setInputText("abc12345");
		((EditTextWithClear) pw.findViewById(R.id.et_new_repeat_pw)).setInputText("abc12346");
		pw.sharedTitleView.getButtonStringRight().performClick();
		// A mismatched repeat is caught on the phone with the tip_repeat_not_equal alert, before
		// any request is sent.
		assertEquals(pw.getString(R.string.tip_repeat_not_equal), alert());

		((EditTextWithClear) pw.findViewById(R.id.et_new_repeat_pw)).setInputText("abc12345");
		pw.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> ShadowToast.showedToast("原密码错误"));
		assertFalse(pw.isFinishing());
		// The server refuses the wrong old password, so the stored hash is still that of 123456.
		assertEquals(Store.md5("123456"), a.pwdMd5);

		((EditTextWithClear) pw.findViewById(R.id.et_current_pw)).setInputText("123456");
		pw.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> pw.isFinishing());
		assertTrue(ShadowToast.showedToast("密码修改成功~"));
		assertEquals(Store.md5("abc12345"), a.pwdMd5);
		// The phone keeps the double MD5 of the new password, not the server's single hash.
		assertEquals(Store.md5(Store.md5("abc12345")), WPfCommon.getInstance().get("user_pwd", String.class));
	}
}
