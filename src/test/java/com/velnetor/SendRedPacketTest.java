/*
 * Sends single and group packets through the library's screens against the shared test server.
 * setUp seeds the sender with 50.00 and the pay password that pay types, and supplies a plain
 * activity to act as the chat. next waits for an activity to be started, checks its class and
 * builds the screen from that intent, so each step runs on the intent the previous screen actually
 * sent. Each test waits for the provider's settings to arrive before typing amounts. Each unpaid
 * attempt leaves the balance at 50.00.
 */
package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.R;
import com.velnetor.rplib.ui.PayTypeActivity;
import com.velnetor.rplib.ui.RpDetailActivity;
import com.velnetor.rplib.ui.SendGroupEnvelopesActivity;
import com.velnetor.rplib.ui.SendSingleEnvelopesActivity;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.view.passwordview.GridPasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a red packet the way the chat starts it: amount and blessing, then the pay step, which
 * the provider stand-in answers unpaid unless the test lets payments through.
 */
@RunWith(AppTestRunner.class)
public class SendRedPacketTest {

	private StubServer server;
	private Activity chat;

	@Before
	public void setUp() throws Exception {
		server = JrmfStub.start();
		JrmfArea.seedUser(server, "u1", "50.00", "123456");
		chat = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// Screens can start after a request returns, so the intent is polled for before it is
		// taken.
		JrmfStub.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class first makes a wrong screen fail with a clear message.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps closer than 800 ms apart count as one (also across tests). */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(850);
		view.performClick();
	}

	/** Types the password; the sixth digit pays. */
	private static void pay(PayTypeActivity pay) {
		((GridPasswordView) pay.findViewById(R.id.gpv_pswd)).getEditText().setText("123456");
	}

	@Test
	public void singlePacketReachesThePayStepWhichAnswersUnpaid() throws Exception {
		// The last argument is a request code passed through unchanged.
		JrmfRpClient.sendSingleEnvelopeForResult(chat, "u2", "u1", "tok", "张三", "", 317);
		SendSingleEnvelopesActivity send = next(chat, SendSingleEnvelopesActivity.class);
		// the provider's limits and envelope name arrive
		JrmfStub.waitFor(() -> "云红包".equals(SPManager.getInstance().getString(send, "partner_name", "")));

		((EditText) send.findViewById(R.id.et_amount)).setText("8.5");
		((EditText) send.findViewById(R.id.et_message)).setText("新年快乐");
		// The send screen formats the typed 8.5 to two decimals, as ￥8.50.
		assertEquals("￥8.50", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
		assertTrue(send.findViewById(R.id.btn_putin).isEnabled());
		tap(send.findViewById(R.id.btn_putin));

		PayTypeActivity pay = next(send, PayTypeActivity.class);
		// The pay screen shows the amount as it was sent, 8.5, without padding.
		assertEquals("￥8.5", ((TextView) pay.findViewById(R.id.tv_redenvelope_amount)).getText().toString());
		pay(pay);
		// With billing refused, the pay step toasts and the send screen stays open.
		JrmfStub.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		assertEquals("50.00", JrmfArea.balance(server, "u1"));

		// once the test lets payments through, the packet is paid and handed back to the chat
		JrmfArea.setPaid(server, true);
		// Typing the same six digits again repeats the payment, which is now allowed.
		pay(pay);
		JrmfStub.waitFor(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		Intent result = shadowOf(send).getResultIntent();
		assertEquals("新年快乐", result.getStringExtra("envelopeMessage"));
		// 50.00 − 8.50 = 41.50.
		assertEquals("41.50", JrmfArea.balance(server, "u1"));

		// the sender opens the packet's detail from the chat message
		JrmfRpClient.openRpDetail(chat, "u1", "tok", result.getStringExtra("envelopesID"), "张三", "");
		RpDetailActivity detail = next(chat, RpDetailActivity.class);
		TextView status = (TextView) detail.findViewById(R.id.tv_status);
		JrmfStub.waitFor(() -> status.getText().length() > 0);
		// One packet, none grabbed: 0 of 1 packets and 0.00 of the 8.50 sent.
		assertEquals("已领取0/1个，共0.00/8.50元", status.getText().toString());
	}

	@Test
	public void payStepShowsTheRoundedAmountThatWasSent() throws Exception {
		JrmfRpClient.sendSingleEnvelopeForResult(chat, "u2", "u1", "tok", "张三", "", 317);
		SendSingleEnvelopesActivity send = next(chat, SendSingleEnvelopesActivity.class);
		JrmfStub.waitFor(() -> "云红包".equals(SPManager.getInstance().getString(send, "partner_name", "")));
		((EditText) send.findViewById(R.id.et_amount)).setText("8.555");
		tap(send.findViewById(R.id.btn_putin));
		PayTypeActivity pay = next(send, PayTypeActivity.class);
		// The 8.555 that was typed is expected on the pay screen rounded up to 8.56.
		assertEquals("￥8.56", ((TextView) pay.findViewById(R.id.tv_redenvelope_amount)).getText().toString());
	}

	@Test
	public void groupPacketRefusesTooLargeAmountThenPaysUnpaid() throws Exception {
		JrmfRpClient.sendGroupEnvelopeForResult(chat, "g1", "u1", "tok", 5, "张三", "", 317);
		SendGroupEnvelopesActivity send = next(chat, SendGroupEnvelopesActivity.class);
		JrmfStub.waitFor(() -> "云红包".equals(SPManager.getInstance().getString(send, "partner_name", "")));

		((EditText) send.findViewById(R.id.et_peak_num)).setText("3");
		((EditText) send.findViewById(R.id.et_peak_amount)).setText("300");
		// 300 over 3 packets is not accepted, so the button stays disabled; 6 is accepted below.
		assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
		((EditText) send.findViewById(R.id.et_peak_amount)).setText("6");
		assertTrue(send.findViewById(R.id.btn_putin).isEnabled());
		tap(send.findViewById(R.id.btn_putin));

		PayTypeActivity pay = next(send, PayTypeActivity.class);
		pay(pay);
		// The group payment is refused in the same way, and the sender's balance is unchanged.
		JrmfStub.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		assertEquals("50.00", JrmfArea.balance(server, "u1"));
	}
}
