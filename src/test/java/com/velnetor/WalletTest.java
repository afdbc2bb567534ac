/*
 * Opens the wallet through its client entry from a plain activity, as a host tab would, and reads
 * what the shared test server returns. The first test seeds a member with a balance and expects it
 * shown with two decimals. The second uses a member it never seeds and binds a card through the
 * two add-card screens. It first submits a code known to be wrong and then the code the server
 * recorded. It expects the flow to go on to setting a pay password while the wallet's card count
 * goes from 0 to 1.
 */
package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.velnetor.walletlib.JrmfWalletClient;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.ui.AddCardFirstActivity;
import com.velnetor.walletlib.ui.AddCardSecondActivity;
import com.velnetor.walletlib.ui.MyWalletActivity;
import com.velnetor.walletlib.ui.SetPayPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet entry, as the "me" tab calls it, opens the wallet with the provider's balance.
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

	@Test
	public void walletEntryShowsTheBalance() throws Exception {
		StubServer server = JrmfStub.start();
		JrmfArea.seedUser(server, "w1", "88.8", null);
		Activity me = Robolectric.buildActivity(Activity.class).setup().get();

		JrmfWalletClient.intentWallet(me, "w1", "tok", "李四", "");
		Intent intent = shadowOf(me).getNextStartedActivity();
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
		TextView money = (TextView) wallet.findViewById(R.id.tv_money);
		JrmfStub.waitFor(() -> money.getText().length() > 0);
		// The seeded 88.8 is shown as 88.80.
		assertEquals("88.80", money.getText().toString());
	}

	@Test
	public void bindingACardWithTheSmsCodeAddsItToTheWallet() throws Exception {
		StubServer server = JrmfStub.start();
		Activity me = Robolectric.buildActivity(Activity.class).setup().get();
		JrmfWalletClient.intentWallet(me, "w2", "tok", "王五", "");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		TextView cards = (TextView) wallet.findViewById(R.id.tv_cardNum);
		// Waiting for the count to load first means the later change to 1 can only come from the
		// binding.
		JrmfStub.waitFor(() -> "0张".contentEquals(cards.getText()));

		wallet.findViewById(R.id.rl_mybank).performClick();
		// Tapping the bank row starts the first add-card screen, which is built here from that
		// intent.
		AddCardFirstActivity first = Robolectric.buildActivity(AddCardFirstActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		((EditText) first.findViewById(R.id.cet_bankCardNum)).setText("6222020200112233446");
		Thread.sleep(850);
		first.findViewById(R.id.btn_next).performClick();
		JrmfStub.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		AddCardSecondActivity second = Robolectric.buildActivity(AddCardSecondActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		// The typed card number is matched to a bank name, shown with the last four digits, 3446.
		assertEquals("工商银行(3446)", ((TextView) second.findViewById(R.id.tv_bankCardName)).getText().toString());

		((EditText) second.findViewById(R.id.cet_bind_name)).setText("王五");
		((EditText) second.findViewById(R.id.cet_bind_idCardNum)).setText("11010519491231002X");
		((EditText) second.findViewById(R.id.cet_bind_phone)).setText("13800138000");
		second.findViewById(R.id.tv_send_code).performClick();
		// The code is read back from the server's record of the send, which appears only after the
		// request is handled.
		JrmfStub.waitFor(() -> JrmfArea.smsCode(server, "w2") != null);
		((EditText) second.findViewById(R.id.cet_bind_code)).setText("000000".equals(JrmfArea.smsCode(server, "w2")) ? "111111" : "000000");
		Thread.sleep(850);
		second.findViewById(R.id.btn_submit).performClick();
		// The wrong code brings only an error toast, and no next screen is started.
		JrmfStub.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) second.findViewById(R.id.cet_bind_code)).setText(JrmfArea.smsCode(server, "w2"));
		Thread.sleep(850);
		second.findViewById(R.id.btn_submit).performClick();
		// no pay password yet: binding leads on to setting one, and the wallet shows the card
		JrmfStub.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		// Only this start is checked; the wallet's count is then polled because the wallet
		// refreshes on its own.
		assertEquals(SetPayPwdActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		JrmfStub.waitFor(() -> "1张".contentEquals(cards.getText()));
	}
}
