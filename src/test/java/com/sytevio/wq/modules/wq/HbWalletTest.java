package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.wq.hb.HbMsgActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.sytevio.wq.stub.server.areas.LoginArea;
import com.sytevio.wq.stub.server.areas.TalkArea;
import com.velnetor.rplib.ui.OpenRpActivity;
import com.velnetor.rplib.ui.PayTypeActivity;
import com.velnetor.rplib.ui.RpDetailActivity;
import com.velnetor.rplib.ui.SendSingleEnvelopesActivity;
import com.velnetor.rplib.ui.TradeHistoryActivity;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.view.passwordview.GridPasswordView;

/** Red packets in the chat and the wallet, with the provider's billing stand-in. */
@RunWith(AppTestRunner.class)
public class HbWalletTest {

	@Rule
	public AppServer app = new AppServer();

	/** The company turns a plugin on (as its admin would; CoPlugUtil stores it at the login). */
	private void plugin(String coId, String plugNo) {
		JSONObject p = new JSONObject();
		p.put("coId", coId);
		p.put("plugNo", plugNo);
		p.put("plugType", 1);
		app.server.store().table(coId, LoginArea.PLUG_TABLE).put(plugNo, p);
	}

	/**
	 * 张三 sends 李四 a red packet from the chat's 更多 grid: the pay step answers unpaid, then (paid
	 * set by the test) the packet goes out; 李四 opens and grabs it (the app's server hears of it and
	 * tells 张三), the detail shows his share; a wallet notice opens the trade history.
	 */
	@Test
	public void aRedPacketIsPaidSentAndGrabbed() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		plugin(two[0].coId, "red_packet");
		JrmfArea.seedUser(app.server, two[0].mid, "50.00", "123456");
		ActivityController<TalkActivity> chat = Chat.openChat(Chat.login(Chat.ZHANG, two[1]), "李四");
		chat.get().findViewById(R.id.iv_talk_more).performClick();
		shadowOf((GridView) chat.get().findViewById(R.id.gv_talk_more)).performItemClick(5);
		Intent start = shadowOf(chat.get()).getNextStartedActivity();
		SendSingleEnvelopesActivity send = Robolectric.buildActivity(SendSingleEnvelopesActivity.class, start).setup().get();
		// the provider's limits and envelope name arrive
		Chat.await(() -> "云红包".equals(SPManager.getInstance().getString(send, "partner_name", "")));
		((EditText) send.findViewById(com.velnetor.rplib.R.id.et_amount)).setText("8.8");
		((EditText) send.findViewById(com.velnetor.rplib.R.id.et_message)).setText("新年快乐");
		Thread.sleep(850);
		send.findViewById(com.velnetor.rplib.R.id.btn_putin).performClick();
		Chat.await(() -> shadowOf(send).peekNextStartedActivity() != null);
		PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
		GridPasswordView pwd = (GridPasswordView) pay.findViewById(com.velnetor.rplib.R.id.gpv_pswd);
		pwd.getEditText().setText("123456");
		Chat.await(() -> ShadowToast.showedToast("支付未完成"));
		assertFalse(send.isFinishing());
		assertEquals("50.00", JrmfArea.balance(app.server, two[0].mid));

		JrmfArea.setPaid(app.server, true);
		pwd.getEditText().setText("");
		pwd.getEditText().setText("123456");
		Chat.await(send::isFinishing);
		assertEquals("41.20", JrmfArea.balance(app.server, two[0].mid));
		shadowOf(chat.get()).receiveResult(start, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		Map<String, JSONObject> rows = app.server.store().table("-", TalkArea.TALK_TABLE);
		Chat.await(() -> rows.size() == 1);
		JSONObject packet = JSONObject.parseObject(JSONObject.parseObject(rows.values().iterator().next().getString("content")).getString("content"));
		assertEquals("新年快乐", packet.getString("envMsg"));
		Chat.leave(chat);

		BottomMenuActivity li = Chat.login(Chat.LI, two[0]);
		String sendNo = rows.keySet().iterator().next();
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(sendNo).getBooleanValue("arrived"));
		ListView list = Chat.list(AppLogin.tab(li, 0), R.id.talk_list_lv01);
		shadowOf(list).performItemClick(Chat.row(list, "张三"));
		ActivityController<TalkActivity> got = Chat.open(TalkActivity.class);
		ListView msgs = got.get().getPlTalk().getRefreshableView();
		msgs.getAdapter().getView(msgs.getHeaderViewsCount(), null, msgs).findViewById(R.id.rl_real_content).performClick();
		Chat.await(() -> shadowOf(got.get()).peekNextStartedActivity() != null);
		OpenRpActivity open = Robolectric.buildActivity(OpenRpActivity.class, shadowOf(got.get()).getNextStartedActivity()).setup().get();
		assertEquals("张三", ((TextView) open.findViewById(com.velnetor.rplib.R.id.tv_name)).getText().toString());
		Thread.sleep(850);
		open.findViewById(com.velnetor.rplib.R.id.iv_open_rp).performClick();
		Map<String, JSONObject> received = app.server.store().table("-", TalkArea.HB_TABLE);
		Chat.await(() -> received.size() == 1);
		assertEquals(two[0].mid, received.values().iterator().next().getString("issuedMid"));
		RpDetailActivity detail = Robolectric.buildActivity(RpDetailActivity.class, shadowOf(open).getNextStartedActivity()).setup().get();
		assertEquals("8.80元", ((TextView) detail.findViewById(com.velnetor.rplib.R.id.tv_money)).getText().toString());
		assertEquals("8.80", JrmfArea.balance(app.server, two[1].mid));
		Chat.leave(got);

		// the app's server tells 张三 of his wallet (a refund notice) beside the grab
		JSONObject refund = new JSONObject();
		refund.put("tradeAmount", "8.80");
		refund.put("tradeno", "T1");
		TalkArea.push(app.server.store(), null, two[0].mid, TalkArea.pushType("HB_MSG"), refund.toJSONString(),
				TalkArea.warn(two[0].coId, 1, "红包退款通知", null), null);
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		Chat.await(() -> arrivedAll(two[0]));
		ListView mine = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		assertEquals("李四领取了你的红包", Chat.rowText(mine, Chat.row(mine, "李四"), R.id.tv_content));
		shadowOf(mine).performItemClick(Chat.row(mine, "我的钱包"));
		HbMsgActivity notices = AppLogin.next(HbMsgActivity.class);
		ListView rowsView = Chat.list(notices, R.id.notice_list_lv01);
		shadowOf(rowsView).populateItems();
		rowsView.getChildAt(rowsView.getHeaderViewsCount()).findViewById(R.id.rlDetails).performClick();
		Intent trades = shadowOf(notices).getNextStartedActivity();
		assertEquals(TradeHistoryActivity.class.getName(), trades.getComponent().getClassName());
		assertEquals(two[0].mid, trades.getStringExtra("user_id"));
		TradeHistoryActivity history = Robolectric.buildActivity(TradeHistoryActivity.class, trades).setup().get();
		ListView tradeRows = (ListView) history.findViewById(com.velnetor.rplib.R.id.listView);
		Chat.await(() -> tradeRows.getCount() == 1);
		View trade = tradeRows.getAdapter().getView(0, null, tradeRows);
		assertEquals("发红包", ((TextView) trade.findViewById(com.velnetor.rplib.R.id.tv_tradeType)).getText().toString());
		assertEquals("-8.80", ((TextView) trade.findViewById(com.velnetor.rplib.R.id.tv_tradeMoney)).getText().toString());
	}

	/** Whether every push for the member has reached his phone. */
	private boolean arrivedAll(Store.Account to) {
		for (JSONObject p : app.server.store().table("-", TalkArea.PUSH_TABLE).values()) {
			if (to.mid.equals(p.getString("toMid")) && !p.getBooleanValue("arrived")) {
				return false;
			}
		}
		return true;
	}
}
