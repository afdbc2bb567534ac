/*
 * Runs the wallet notice list against a refund notice saved directly into the local database. The
 * library client is pointed at the shared test server, and a login member and payment token are
 * set directly. One refund notice is saved before the activity starts, so its list loads it on
 * creation. The test finds the notice row, checks its amount text, taps the details row and
 * follows the started intent into the trade history screen, then waits until its no-trade view
 * shows.
 */
package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.payment.PaymentUtil;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.wq.hb.HbMsgActivity;
import com.sytevio.wq.modules.wq.hb.RedPacketRefundMsg;
import com.velnetor.rplib.ui.TradeHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The wallet notices ("我的钱包") list the stored refund notices; a row's "查看详情" opens the
 * provider's trade history for the login member.
 */
@RunWith(AppTestRunner.class)
@Config(application = SytevioApplication.class)
public class HbMsgTest {

	@Test
	public void refundNoticeOpensTheTradeHistory() throws Exception {
		JrmfStub.start();
		LoginUserData user = new LoginUserData();
		user.setMid("m1");
		user.setCoId("c1");
		// The activity reads the member from the application, so this must happen before the
		// activity is built.
		SytevioApplication.getInstance().setLoginUser(user);
		PaymentUtil.PAYMENT_THIRD_TOKEN = "tok";
		RedPacketRefundMsg msg = new RedPacketRefundMsg();
		msg.setgId(1);
		msg.setType(1);
		msg.setTradeAmount("5.00");
		msg.setTradeno("T100");
		SytevioApplication.getInstance().getDbUtil().save(msg);

		HbMsgActivity activity = Robolectric.buildActivity(HbMsgActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.notice_list_lv01)).getRefreshableView();
		// Robolectric does no layout, so populateItems makes the list create its child views
		// before they are searched.
		shadowOf(list).populateItems();
		View row = null;
		// Not every child has a details row; the loop keeps the first that does, and if none does,
		// row stays null and the next assertion fails.
		for (int i = 0; i < list.getChildCount() && row == null; i++) {
			if (list.getChildAt(i).findViewById(R.id.rlDetails) != null) {
				row = list.getChildAt(i);
			}
		}
		assertEquals("5.00元", ((TextView) row.findViewById(R.id.tv_tradeAmount)).getText().toString());
		row.findViewById(R.id.rlDetails).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TradeHistoryActivity.class.getName(), intent.getComponent().getClassName());
		// The trade history opens for the login member set above.
		assertEquals("m1", intent.getStringExtra("user_id"));
		TradeHistoryActivity history = Robolectric.buildActivity(TradeHistoryActivity.class, intent).setup().get();
		View empty = history.findViewById(com.velnetor.rplib.R.id.tv_no_trade);
		// The no-trade view shows only after the history request answers, which happens on another
		// thread, so the main looper is run until then.
		JrmfStub.waitFor(() -> empty.getVisibility() == View.VISIBLE);
	}
}
