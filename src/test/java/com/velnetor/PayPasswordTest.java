/*
 * Checks the input rules of the two pay-password screens without any server. submit fills both
 * fields on the wallet screen, waits out the tap guard and presses confirm, after which the latest
 * toast tells which check failed. The red-packet screen instead keeps its next button disabled
 * until its field holds exactly six characters.
 */
package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.sytevio.wq.AppTestRunner;
import com.velnetor.rplib.ui.SettingPswdActivity;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.ui.SetPayPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay-password screens refuse input that is no six-digit password before any request.
 */
@RunWith(AppTestRunner.class)
public class PayPasswordTest {

	private static void submit(SetPayPwdActivity activity, String pwd, String confirm) throws InterruptedException {
		((EditText) activity.findViewById(R.id.cet_pwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.cet_confirm_pwd)).setText(confirm);
		// taps closer than 800 ms apart count as one
		Thread.sleep(850);
		activity.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void walletPasswordMustBeSixCharactersAndConfirmed() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPayPwdActivity.class).putExtra("fromKey", 2);
		SetPayPwdActivity activity = Robolectric.buildActivity(SetPayPwdActivity.class, intent).setup().get();
		String tooShort = activity.getString(R.string.set_pwd_error);
		String notSame = activity.getString(R.string.pwd_not_same);

		// Five characters fail the length check before the two fields are compared.
		submit(activity, "12345", "12345");
		assertEquals(tooShort, ShadowToast.getTextOfLatestToast());

		// Six characters that differ from the confirmation pass the length check and fail the
		// match, and the screen stays open.
		submit(activity, "123456", "123465");
		assertEquals(notSame, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void redPacketPasswordEnablesNextOnlyAtSixDigits() {
		SettingPswdActivity activity = Robolectric.buildActivity(SettingPswdActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(com.velnetor.rplib.R.id.et_default);
		Button next = (Button) activity.findViewById(com.velnetor.rplib.R.id.btn_next);
		assertFalse(next.isEnabled());
		input.setText("12345");
		assertFalse(next.isEnabled());
		input.setText("123456");
		assertTrue(next.isEnabled());
		// Going back to five characters, "12345", disables the button again, so it follows each
		// change and does not stay enabled once set.
		input.setText("1234567".substring(0, 5));
		assertFalse(next.isEnabled());
	}
}
