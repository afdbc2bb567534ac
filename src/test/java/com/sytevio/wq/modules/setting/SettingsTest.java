/*
 * Robolectric tests for the settings screens reached from the 我 tab's 设置 row. The @Before method
 * creates an account, logs in and opens SettingGeneralActivity, so each test starts on that
 * screen. Results are checked in the WPf preferences, the local database, toasts, the stub
 * server's account record and the intents the app starts. Confirmation dialogs are answered
 * through dialog(), which reads only the most recent dialog, so it must run right after the click
 * that opens one.
 */
package com.sytevio.wq.modules.setting;

import static com.sytevio.wq.modules.setting.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.loginreg.LoginActivity;
import com.sytevio.wq.modules.qr.CoDownQRActivity;
import com.sytevio.wq.modules.setting.notify.SettingNewNotifyActivity;
import com.sytevio.wq.modules.setting.notify.SettingNotifyRingActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.AccountArea;

/** The 我 tab's 设置 row: general settings, notifications, chat background, about. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Rule
	public AppServer app = new AppServer();

	private Store.Account a;
	private SettingGeneralActivity settings;

	@Before
	public void open() throws Exception {
		a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		// Tab 3 is the 我 tab, which holds the settings row.
		AppLogin.tab(AppLogin.login("13800138000", "123456"), 3).findViewById(R.id.trSetting).performClick();
		settings = AppLogin.next(SettingGeneralActivity.class);
	}

	/** Taps the row of the dialog shown last that has this text. */
	private static void dialog(String row) {
		// Only the latest dialog is searched, so a row in an older dialog would not be found.
		FeedScreen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row);
	}

	@Test
	public void fontClearResetAndLogOut() throws Exception {
		settings.findViewById(R.id.tablerow_font_size).performClick();
		dialog(EnumData.FontSizeType.BIG.strName());
		// The chosen size is stored as an Integer under font_size, equal to the enum's value.
		assertEquals(Integer.valueOf(EnumData.FontSizeType.BIG.value()), WPf.getInstance().get("font_size", Integer.class));
		assertEquals(EnumData.FontSizeType.BIG.strName(), text(settings, R.id.tv_font_size));
		AppLogin.next(BottomMenuActivity.class); // restarted in the new size

		MsgData msg = new MsgData();
		msg.setContent("你好");
		// Saves one local message, so clearing has something to remove and the empty check means
		// something.
		settings.getDbUtil().save(msg);
		settings.findViewById(R.id.tablerow_clear_record).performClick();
		dialog("清空聊天记录");
		assertTrue(settings.getDbUtil().findAll(MsgData.class).isEmpty());
		assertTrue(ShadowToast.showedToast("聊天记录已清空"));

		settings.findViewById(R.id.tablerow_setting_data_init).performClick();
		dialog("数据初始化");
		assertTrue(ShadowToast.showedToast("数据已重置"));
		AppServer.await(() -> XUtil.isCoDownloadContact()); // the contacts fetched again
		long quiet = System.currentTimeMillis() + 500; // and the company's plugins after them
		// Used as a fixed pause: the condition becomes true only once the clock passes the mark
		// set 500 ms earlier.
		AppServer.await(() -> System.currentTimeMillis() > quiet);

		// Gives the server record a non-null flag, so its clearing below proves the logout reached
		// the server.
		a.mFlag = "client-1";
		settings.findViewById(R.id.tablerow_exit).performClick();
		dialog("退出登录");
		AppLogin.next(LoginActivity.class);
		assertNull(SytevioApplication.getInstance().getLoginUser());
		// The local user is cleared at once, but the server's flag is cleared asynchronously,
		// hence the wait.
		AppServer.await(() -> a.mFlag == null);
	}

	@Test
	public void notificationsAndRing() throws Exception {
		settings.findViewById(R.id.tablerow_notify_type).performClick();
		SettingNewNotifyActivity notify = AppLogin.next(SettingNewNotifyActivity.class);
		notify.findViewById(R.id.tablerow_notify_sound).performClick();
		// The default passed is true, so this passes only if the click stored false.
		assertFalse(WPf.getInstance().get("msg_sound", Boolean.class, true));
		notify.findViewById(R.id.tablerow_notify_receiver).performClick();
		assertFalse(WPf.getInstance().get("msg_set", Boolean.class, true));
		// The vibrate row is hidden once receiving is switched off.
		assertEquals(View.GONE, notify.findViewById(R.id.tablerow_notify_vibrate).getVisibility());

		notify.findViewById(R.id.tablerow_notify_ring).performClick();
		SettingNotifyRingActivity ring = AppLogin.next(SettingNotifyRingActivity.class);
		FeedScreen.tapItem(ring, R.id.listView, 0);
		ring.sharedTitleView.getButtonStringRight().performClick();
		assertTrue(ring.isFinishing());
		// Picking the first ring and saving stores ring info that holds the 跟随系统 label.
		assertTrue(WPf.getInstance().get("ring_info", String.class).contains("跟随系统"));
	}

	@Test
	public void chatBackground() throws Exception {
		settings.findViewById(R.id.talkSetting).performClick();
		SettingTalkActivity talk = AppLogin.next(SettingTalkActivity.class);
		talk.findViewById(R.id.sendNow).performClick();
		// The default passed is false, so this passes only if the click stored true.
		assertTrue(WPf.getInstance().get("msg_enterbtn_sendmsg", Boolean.class, false));
		talk.findViewById(R.id.talkBg).performClick();
		SettingTalkBgActivity bg = AppLogin.next(SettingTalkBgActivity.class);
		bg.findViewById(R.id.talkBgFromApp).performClick();
		SettingTalkBackgroundActivity pictures = AppLogin.next(SettingTalkBackgroundActivity.class);
		// The picture at position 1 is stored as chat_bg_01, and choosing it finishes both the
		// picture grid and the background screen.
		FeedScreen.tapItem(pictures, R.id.gridview_talk_background, 1);
		assertEquals("chat_bg_01", WPf.getInstance().get("talk_background", String.class));
		assertTrue(pictures.isFinishing());
		assertTrue(bg.isFinishing());
	}

	@Test
	public void aboutChecksForAnUpdateAndShowsTheDownloadCode() throws Exception {
		settings.findViewById(R.id.tablerow_about).performClick();
		SettingAboutActivity about = AppLogin.next(SettingAboutActivity.class);
		about.findViewById(R.id.about_update).performClick();
		// The update check is asynchronous, so the toast is awaited.
		AppServer.await(() -> ShadowToast.showedToast("已是最新版本"));

		// Publishes a newer android version, so the same button now offers an update with its
		// notes.
		AccountArea.setNewestVersion(app.server.store(), "android", "99.0", "http://example.com/wq.apk", "新的统计页");
		about.findViewById(R.id.about_update).performClick();
		// alert() is checked for null before startsWith, since no dialog may be showing yet.
		AppServer.await(() -> AccountScreens.alert() != null && AccountScreens.alert().startsWith("发现新版本 99.0"));
		assertTrue(AccountScreens.alert().contains("新的统计页"));
		FeedScreen.choose("立即更新");
		// 立即更新 starts a VIEW intent on the published download URL.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://example.com/wq.apk", open.getDataString());

		about.findViewById(R.id.tablerow_down_erweima).performClick();
		CoDownQRActivity down = AppLogin.next(CoDownQRActivity.class);
		ImageView qr = (ImageView) down.findViewById(R.id.down_ivQR);
		// Decodes the QR bitmap and expects the stub server's address followed by /apk.htm.
		assertEquals("http://" + app.server.getAddress() + "/apk.htm", com.sytevio.wq.modules.qr.QrCodeTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
	}
}
