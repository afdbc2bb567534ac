/*
 * Follows a received packet from the chat client call to the detail screen. JrmfStub.start resets
 * billing to refused, so the first grab fails with a toast, leaves the callback untouched and
 * keeps the receiver's balance at 0.00. After billing is allowed, the same button succeeds, the
 * callback gets 0, and both the detail screen and the balance show the full 6.66.
 */
package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.R;
import com.velnetor.rplib.ui.OpenRpActivity;
import com.velnetor.rplib.ui.RpDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a received red packet from the chat: the open screen shows the sender and blessing; the
 * grab is refused until the test lets money move, then the detail shows the share.
 */
@RunWith(AppTestRunner.class)
public class ReceiveRedPacketTest {

	@Test
	public void receivedPacketOpensAndGrabsOnlyWhenPaymentsGoThrough() throws Exception {
		StubServer server = JrmfStub.start();
		String id = JrmfArea.seedPacket(server, "u1", "张三", "u2", "6.66", "恭喜发财");
		Activity talk = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the callback lambda write the result; -1 marks that the
		// callback has not been called.
		final int[] grabbed = {-1};

		JrmfRpClient.openSingleRp(talk, "u2", "tok", "李四", "", id, code -> grabbed[0] = code);
		// The open screen starts only after a request returns, so the test polls for the started
		// intent.
		JrmfStub.waitFor(() -> shadowOf(talk).peekNextStartedActivity() != null);
		OpenRpActivity open = Robolectric.buildActivity(OpenRpActivity.class, shadowOf(talk).getNextStartedActivity()).setup().get();
		assertEquals("张三", ((TextView) open.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("恭喜发财", ((TextView) open.findViewById(R.id.tv_bless)).getText().toString());

		// Waits past the 800 ms tap guard so that this click counts.
		Thread.sleep(850);
		open.findViewById(R.id.iv_open_rp).performClick();
		JrmfStub.waitFor(() -> "领取失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, grabbed[0]);
		assertEquals("0.00", JrmfArea.balance(server, "u2"));

		JrmfArea.setPaid(server, true);
		// The guard also spans the earlier tap, so a second wait is needed before tapping again.
		Thread.sleep(850);
		open.findViewById(R.id.iv_open_rp).performClick();
		JrmfStub.waitFor(() -> grabbed[0] == 0);
		Intent intent = shadowOf(open).getNextStartedActivity();
		RpDetailActivity detail = Robolectric.buildActivity(RpDetailActivity.class, intent).setup().get();
		assertEquals("6.66元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("6.66", JrmfArea.balance(server, "u2"));
	}
}
