package com.sytevio.wq.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.loginreg.LoginActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.setting.SettingNewActivity;
import com.sytevio.wq.modules.work.WorkActivity;
import com.sytevio.wq.modules.wq.SyteVioActivity;

/** After a login the main screen opens with its four tabs, each showing its screen. */
@RunWith(AppTestRunner.class)
public class BottomMenuActivityTest {

	@Rule
	public AppServer app = new AppServer();

	/** Logs in on the login screen against stubs/server, as a user would: the app stores the user and company. */
	@Before
	public void login() throws Exception {
		app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");

		Intent toLogin = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) screen.findViewById(R.id.login_et_account)).setText("13800138000");
		((EditText) screen.findViewById(R.id.login_et_pwd)).setText("123456");
		Thread.sleep(850); // past the double-click guard
		screen.findViewById(R.id.login_btn_login).performClick();
		AppServer.await(() -> screen.isFinishing());
	}

	@Test
	public void storedLoginOpensTheMainScreenAndEachTab() throws Exception {
		Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(BottomMenuActivity.class.getName(), next.getComponent().getClassName());
		final BottomMenuActivity main = Robolectric.buildActivity(BottomMenuActivity.class, next).setup().get();
		assertEquals(4, main.tabHost.getTabWidget().getTabCount());

		Activity talk = tab(main, 0, SyteVioActivity.class);
		assertEquals("企信", text(talk, R.id.topbanner_text_title));
		assertTrue(talk.findViewById(R.id.talk_list_lv01).isShown());

		Activity contacts = tab(main, 1, MemberActivity.class);
		assertTrue(contacts.findViewById(R.id.lv_contact).isShown());

		final Activity work = tab(main, 2, WorkActivity.class);
		AppServer.await(() -> "示例公司".equals(text(work, R.id.tv_co_name)));
		assertTrue(work.findViewById(R.id.llHaveCo).isShown());

		Activity me = tab(main, 3, SettingNewActivity.class);
		assertEquals("张三", text(me, R.id.tvName));
		assertEquals(View.VISIBLE, me.findViewById(R.id.trSetting).getVisibility());
	}

	private static Activity tab(BottomMenuActivity main, int index, Class<? extends Activity> screen) {
		main.tabHost.setCurrentTab(index);
		ShadowLooper.idleMainLooper();
		Activity shown = main.getCurrentActivity();
		assertEquals(screen, shown.getClass());
		assertTrue(shown.getWindow().getDecorView().isShown());
		return shown;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
