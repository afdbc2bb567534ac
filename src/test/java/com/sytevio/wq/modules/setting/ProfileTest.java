/*
 * Robolectric tests that drive the personal-info screen against the stub server and then read the
 * server's account record to see each edit. The @Before method creates the account that open()
 * logs into, and the tests compare field `a` against what the screens sent. Each edit opens a
 * modify screen for a result, saves it with the title bar's right button, and returns through
 * back(). Server writes are asynchronous, so the tests wait with AppServer.await before they
 * assert.
 */
package com.sytevio.wq.modules.setting;

import static com.sytevio.wq.modules.setting.AccountScreens.back;
import static com.sytevio.wq.modules.setting.AccountScreens.forResult;
import static com.sytevio.wq.modules.setting.AccountScreens.text;
import static com.sytevio.wq.modules.setting.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.setting.modify.ChangeCornetActivity;
import com.sytevio.wq.modules.setting.modify.ModifySignatureActivity;
import com.sytevio.wq.modules.setting.modify.ModifySytevioNameActivity;
import com.sytevio.wq.modules.setting.modify.ModifyUserNameActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;

/** The profile from the 我 tab's personal-info row: what the server holds, and each change. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

	/**
	 * Supplies the stub server whose store the tests seed and inspect.
	 */
	@Rule
	public AppServer app = new AppServer();

	private Store.Account a;
	private BottomMenuActivity main;

	@Before
	public void account() {
		// The phone and password must match those open() logs in with, and the name is what the
		// first assertion expects.
		a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
	}

	/** Logs in and opens 个人信息 from the 我 tab, once the server's profile shows. */
	SettingUserInfoActivity open() throws Exception {
		// Kept in a field so the last check can switch tabs on this same bottom-menu activity.
		main = AppLogin.login("13800138000", "123456");
		AppLogin.tab(main, 3).findViewById(R.id.trUserInfo).performClick();
		final SettingUserInfoActivity info = AppLogin.next(SettingUserInfoActivity.class);
		// Waits until the phone number from the server appears, so later text reads see the loaded
		// profile rather than the layout's first text.
		AppServer.await(() -> "13800138000".equals(text(info, R.id.tv_phone)));
		return info;
	}

	@Test
	public void nameSignatureNumberAndShortNumber() throws Exception {
		final SettingUserInfoActivity info = open();
		assertEquals("张三", text(info, R.id.tv_username));
		// createAccount sets no email, so the row shows the unbound label.
		assertEquals("未绑定", text(info, R.id.tv_email));

		info.findViewById(R.id.tablerow_userinfo_username).performClick();
		ModifyUserNameActivity name = forResult(info, ModifyUserNameActivity.class);
		((EditTextWithClear) name.findViewById(R.id.edittxt_name)).setInputText("张三丰");
		name.sharedTitleView.getButtonStringRight().performClick();
		back(info, name);
		// The save reaches the server asynchronously, so the test polls the record instead of
		// asserting at once.
		AppServer.await(() -> "张三丰".equals(a.mName));

		info.findViewById(R.id.tablerow_userinfo_signature).performClick();
		ModifySignatureActivity sign = forResult(info, ModifySignatureActivity.class);
		type(sign, R.id.et_signature, "今天也要加油");
		sign.sharedTitleView.getButtonStringRight().performClick();
		back(info, sign);
		AppServer.await(() -> "今天也要加油".equals(a.mSign));

		info.findViewById(R.id.tablerow_userinfo_sytevio).performClick();
		final ModifySytevioNameActivity number = forResult(info, ModifySytevioNameActivity.class);
		((EditTextWithClear) number.findViewById(R.id.edittxt_sytevio)).setInputText("zhangsan");
		number.sharedTitleView.getButtonStringRight().performClick();
		// Changing this number asks for confirmation first, and the screen finishes only after 确定.
		FeedScreen.choose("确定");
		AppServer.await(() -> number.isFinishing());
		back(info, number);
		assertEquals("zhangsan", a.mNo);
		// A count of 1 shows that one change of the number was recorded.
		assertEquals(1, a.mNoCount);

		info.findViewById(R.id.tablerow_userinfo_cornet).performClick();
		final ChangeCornetActivity cornet = forResult(info, ChangeCornetActivity.class);
		// "12" has two digits, below the 3 to 8 range, so the screen shows the toast and stays
		// open; "8001" has four digits and passes.
		type(cornet, R.id.et_cornet, "12");
		cornet.sharedTitleView.getButtonStringRight().performClick();
		assertTrue(ShadowToast.showedToast("短号为3到8位数字"));
		type(cornet, R.id.et_cornet, "8001");
		cornet.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> cornet.isFinishing());
		back(info, cornet);
		// Waits for both rows on the info screen, which shows that results from two different
		// modify screens reached it.
		AppServer.await(() -> "8001".equals(text(info, R.id.tv_cornet)) && "今天也要加油".equals(text(info, R.id.tv_signature)));
		assertEquals("8001", a.shortCode);

		// the 我 tab shows the new name
		AppLogin.tab(main, 2);
		// Switching to tab 2 first makes tab 3 show again, so its name label is read after the
		// change.
		Activity me = AppLogin.tab(main, 3);
		assertEquals("张三丰", text(me, R.id.tvName));
	}

	@Test
	public void photoSexAndCity() throws Exception {
		JSONObject city = new JSONObject();
		city.put("city_name", "杭州市");
		// Seeds the city table under code 330100, so the city the user picks has a name the server
		// can return.
		app.server.store().table("-", "city").put("330100", city);
		final SettingUserInfoActivity info = open();
		// Gives the picker the same code and name as the seeded row.
		AccountScreens.cities("浙江", 33, "330100", "杭州市");

		// Offers one gallery image, which pick(info, 0) then chooses.
		FeedScreen.gallery("me.jpg");
		info.findViewById(R.id.tablerow_userinfo_avatar).performClick();
		FeedScreen.pick(info, 0);
		AppServer.await(() -> a.mLogo != null);
		// The file key is whatever follows the first '=' in mLogo, for example "id=abc" gives
		// "abc"; the stored file must hold bytes.
		assertTrue(app.server.store().file(a.mLogo.substring(a.mLogo.indexOf('=') + 1)).bytes.length > 0);

		info.findViewById(R.id.tablerow_userinfo_city).performClick();
		AccountScreens.pickCity(info, 0, 0);
		// Checks both the stored city code and the label, so the server write and the screen
		// update are both covered.
		AppServer.await(() -> "330100".equals(a.cityId) && "杭州市".equals(text(info, R.id.tv_city)));

		info.findViewById(R.id.tablerow_userinfo_gender).performClick();
		// The gender choice is in the latest dialog's view tree, not in the activity.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.ll_female).performClick();
		info.onBackPressed(); // leaving the screen sends the change
		// Female is stored as 2.
		AppServer.await(() -> Integer.valueOf(2).equals(a.sex));
	}
}
