/*
 * Drives the withdrawal screen with a seeded member, balance and bound card. Once the screen's
 * limits show, a withdrawal of 50 opens a fee prompt dialog fragment and then the pay-password
 * one, and typing the six seeded digits submits. With billing refused, the submit toasts a failure
 * and leaves the balance unchanged; once billing is allowed, the same digits succeed. fragment
 * polls the fragment manager by tag because each dialog appears only after a request or a tap has
 * been handled.
 */
package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.ui.GetDepositActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Withdrawing to a bound card: amount, fee prompt, pay password; the provider stand-in refuses
 * the money movement unless the test lets it through.
 */
@RunWith(AppTestRunner.class)
public class WithdrawTest {

	@Test
	public void withdrawalIsRefusedUnlessPaymentsGoThrough() throws Exception {
		StubServer server = JrmfStub.start();
		JrmfArea.seedUser(server, "d1", "100.00", "654321");
		JrmfArea.seedCard(server, "d1", "6222020200112233446");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetDepositActivity.class)
				.putExtra("userId", "d1").putExtra("thirdToken", "tok");
		// visible() attaches the window, which isShown needs before it can return true.
		GetDepositActivity activity = Robolectric.buildActivity(GetDepositActivity.class, intent).setup().visible().get();
		EditText money = (EditText) activity.findViewById(R.id.cet_get_money);
		// The limit text shows once the screen's first request has returned, so typing waits for
		// it.
		JrmfStub.waitFor(() -> activity.findViewById(R.id.tv_limit).isShown());

		money.setText("50");
		Thread.sleep(850);
		activity.findViewById(R.id.btn_next).performClick();
		// the fee prompt, then the pay password
		DialogFragment fee = fragment(activity, "input_pwd_error");
		// Tapping the prompt's right-hand button leads on to the password dialog.
		fee.getDialog().findViewById(com.velnetor.tools.R.id.tv_right).performClick();
		DialogFragment pwd = fragment(activity, "input_pwd");
		GridPasswordView gpv = (GridPasswordView) pwd.getDialog().findViewById(R.id.gpv_pswd);
		gpv.getEditText().setText("654321");
		JrmfStub.waitFor(() -> "提现失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The refused withdrawal leaves all 100.00 in place.
		assertEquals("100.00", JrmfArea.balance(server, "d1"));

		JrmfArea.setPaid(server, true);
		// Setting the same six digits again submits again through the same view.
		gpv.getEditText().setText("654321");
		JrmfStub.waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
		// 50 and the 2.00 fee
		assertEquals("48.00", JrmfArea.balance(server, "d1"));
	}

	@Test
	public void leavingTheAddCardRowKeepsTheShownCardForTheWithdrawal() throws Exception {
		StubServer server = JrmfStub.start();
		JrmfArea.seedUser(server, "d2", "100.00", "654321");
		JrmfArea.seedCard(server, "d2", "6222020200112233447");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetDepositActivity.class)
				.putExtra("userId", "d2").putExtra("thirdToken", "tok");
		GetDepositActivity activity = Robolectric.buildActivity(GetDepositActivity.class, intent).setup().visible().get();
		JrmfStub.waitFor(() -> activity.findViewById(R.id.tv_limit).isShown());
		// the card sheet's add-card row, then back without binding a card
		activity.findViewById(R.id.ll_bankCard).performClick();
		// The add-card row is tapped and no card is bound, so the test goes on with the card the
		// screen was already showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_new_card).performClick();

		((EditText) activity.findViewById(R.id.cet_get_money)).setText("50");
		Thread.sleep(850);
		activity.findViewById(R.id.btn_next).performClick();
		fragment(activity, "input_pwd_error").getDialog().findViewById(com.velnetor.tools.R.id.tv_right).performClick();
		GridPasswordView gpv = (GridPasswordView) fragment(activity, "input_pwd").getDialog().findViewById(R.id.gpv_pswd);
		gpv.getEditText().setText("654321");
		// The flow still reaches the refused request, so leaving the add-card row did not drop the
		// card the withdrawal needs.
		JrmfStub.waitFor(() -> "提现失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static DialogFragment fragment(GetDepositActivity activity, String tag) throws Exception {
		JrmfStub.waitFor(() -> {
			DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
			// Both must exist, because getDialog returns null until the fragment has created its
			// dialog.
			return f != null && f.getDialog() != null;
		});
		// The fragment is looked up again because the value found while polling stays inside the
		// lambda.
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(f);
		return f;
	}
}
