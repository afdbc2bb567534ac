/*
 * Checks that a private server address saved on PrivateActivity is where the next login goes. The
 * test ticks the private box, types the server's address and presses back. That saves both values
 * in WPfCommon and finishes the screen. A LoginActivity built afterwards logs in to an account
 * created on that server, and UserService.SERV_IP must then hold the same address.
 */
package com.sytevio.wq.modules.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.CheckBox;
import android.widget.EditText;

import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.modules.WelcomeActivity;

@RunWith(AppTestRunner.class)
public class PrivateActivityTest {

	@Rule
	public AppServer app = new AppServer(false);

	@Test
	public void privateServerSetHereIsWhereTheLoginGoes() throws Exception {
		app.server.store().createAccount("13700137000", "pw1234", "孙八", "示例公司");
		PrivateActivity setting = Robolectric.buildActivity(PrivateActivity.class).setup().get();
		((CheckBox) setting.findViewById(R.id.cbPrivate)).setChecked(true);
		((EditText) setting.findViewById(R.id.etIp)).setText(app.server.getAddress());
		// Back is what stores the setting here; no save button is tapped.
		setting.onBackPressed();

		assertTrue(setting.isFinishing());
		assertEquals(Boolean.TRUE, WPfCommon.getInstance().get("is_private_ip", Boolean.class));
		assertEquals(app.server.getAddress(), WPfCommon.getInstance().get("private_ip", String.class));

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText("13700137000");
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("pw1234");
		Thread.sleep(850); // past the double-click guard (TelephonyUtil.isFastDoubleClick)
		login.findViewById(R.id.login_btn_login).performClick();
		// The login screen finishes only once the server at the private address has answered the
		// login.
		AppServer.await(() -> login.isFinishing());
		assertEquals(app.server.getAddress(), UserService.SERV_IP);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
