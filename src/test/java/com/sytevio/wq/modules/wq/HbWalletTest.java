package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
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
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.Meetings;
import com.sytevio.wq.modules.wq.hb.HbMsgActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.sytevio.wq.stub.server.areas.TalkArea;
import com.velnetor.rplib.ui.OpenRpActivity;
import com.velnetor.rplib.ui.PayTypeActivity;
import com.velnetor.rplib.ui.RpDetailActivity;
import com.velnetor.rplib.ui.SendGroupEnvelopesActivity;
import com.velnetor.rplib.ui.SendSingleEnvelopesActivity;
import com.velnetor.rplib.ui.TradeHistoryActivity;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.walletlib.R.id;
import com.velnetor.walletlib.ui.AccountInfoActivity;
import com.velnetor.walletlib.ui.GetDepositActivity;
import com.velnetor.walletlib.ui.GetPwdActivity;
import com.velnetor.walletlib.ui.IdentityAuthenActivity;
import com.velnetor.walletlib.ui.MyWalletActivity;
import com.velnetor.walletlib.ui.PwdCheckActivity;
import com.velnetor.walletlib.ui.SecureSettingActivity;
import com.velnetor.walletlib.ui.SetPayPwdActivity;
import com.velnetor.tools.view.passwordview.GridPasswordView;

/** Red packets in the chat and the wallet, with the provider's billing stand-in. */
@RunWith(AppTestRunner.class)
public class HbWalletTest {

	/**
	 * Each test gets a fresh stub server, so balances and talk tables start empty.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * 张三 sends 李四 a red packet from the chat's 更多 grid: the pay step answers unpaid, then (paid
	 * set by the test) the packet goes out; 李四 opens and grabs it (the app's server hears of it and
	 * tells 张三), the detail shows his share; a wallet notice opens the trade history.
	 */
	@Test
	public void aRedPacketIsPaidSentAndGrabbed() throws Exception {
		// two[0] is the sender and company creator, and two[1] is the colleague in the same
		// company.
		Store.Account[] two = Chat.colleagues(app);
		// The sender starts with 50.00 and a pay password, so the pay screen can be answered at
		// once.
		JrmfArea.seedUser(app.server, two[0].mid, "50.00", "123456");
		BottomMenuActivity main = Chat.login(Chat.ZHANG, two[1]);
		// The chat is opened only once this flag has arrived, so the grid built below is made with
		// the flag already in place.
		Chat.await(() -> WPfMid.getInstance().get("key_hb_open", Boolean.class, false));
		ActivityController<TalkActivity> chat = Chat.openChat(main, "李四");
		chat.get().findViewById(R.id.iv_talk_more).performClick();
		GridView more = (GridView) chat.get().findViewById(R.id.gv_talk_more);
		// Position 5 of the 更多 grid must be the 红包 cell; if that grid's order changes, both this
		// index and the one in the group test need changing.
		assertEquals("红包", Chat.rowText(more, 5, R.id.gv_vh_tv01));
		shadowOf(more).performItemClick(5);
		Intent start = shadowOf(chat.get()).getNextStartedActivity();
		// The started intent is kept in start because the chat later receives the send screen's
		// result against that same intent.
		SendSingleEnvelopesActivity send = Robolectric.buildActivity(SendSingleEnvelopesActivity.class, start).setup().get();
		// the provider's limits and envelope name arrive
		Chat.await(() -> "云红包".equals(SPManager.getInstance().getString(send, "partner_name", "")));
		((EditText) send.findViewById(com.velnetor.rplib.R.id.et_amount)).setText("8.8");
		((EditText) send.findViewById(com.velnetor.rplib.R.id.et_message)).setText("新年快乐");
		// The sleep spaces this tap more than 800 ms from the one before, so it is not merged with
		// it.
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
		// The balance is 50.00 less the 8.8 typed above, which gives 41.20.
		assertEquals("41.20", JrmfArea.balance(app.server, two[0].mid));
		// The send screen was built apart from the chat, so its result is handed to the chat by
		// hand, as if it had returned to it.
		shadowOf(chat.get()).receiveResult(start, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		Map<String, JSONObject> rows = app.server.store().table("-", TalkArea.TALK_TABLE);
		Chat.await(() -> rows.size() == 1);
		// The stored row's content is a JSON string whose own content field is another JSON
		// string, so it is parsed twice to reach envMsg.
		JSONObject packet = JSONObject.parseObject(JSONObject.parseObject(rows.values().iterator().next().getString("content")).getString("content"));
		assertEquals("新年快乐", packet.getString("envMsg"));
		Chat.leave(chat);

		// Logging in as two[1] lists two[0] as the colleague to wait for.
		BottomMenuActivity li = Chat.login(Chat.LI, two[0]);
		// The talk table is keyed by the message's sendNo, which is also the key of its push row.
		String sendNo = rows.keySet().iterator().next();
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(sendNo).getBooleanValue("arrived"));
		ListView list = Chat.list(AppLogin.tab(li, 0), R.id.talk_list_lv01);
		shadowOf(list).performItemClick(Chat.row(list, "张三"));
		ActivityController<TalkActivity> got = Chat.open(TalkActivity.class);
		ListView msgs = got.get().getPlTalk().getRefreshableView();
		// The first row after the list headers is the packet message, and tapping its content area
		// opens the packet.
		msgs.getAdapter().getView(msgs.getHeaderViewsCount(), null, msgs).findViewById(R.id.rl_real_content).performClick();
		Chat.await(() -> shadowOf(got.get()).peekNextStartedActivity() != null);
		OpenRpActivity open = Robolectric.buildActivity(OpenRpActivity.class, shadowOf(got.get()).getNextStartedActivity()).setup().get();
		assertEquals("张三", ((TextView) open.findViewById(com.velnetor.rplib.R.id.tv_name)).getText().toString());
		// The sleep again keeps the open tap more than 800 ms from the previous one.
		Thread.sleep(850);
		open.findViewById(com.velnetor.rplib.R.id.iv_open_rp).performClick();
		Map<String, JSONObject> received = app.server.store().table("-", TalkArea.HB_TABLE);
		Chat.await(() -> received.size() == 1);
		// The grab is recorded on the app's server with the sender's mid, which is how the sender
		// can be told of it.
		assertEquals(two[0].mid, received.values().iterator().next().getString("issuedMid"));
		RpDetailActivity detail = Robolectric.buildActivity(RpDetailActivity.class, shadowOf(open).getNextStartedActivity()).setup().get();
		assertEquals("8.80元", ((TextView) detail.findViewById(com.velnetor.rplib.R.id.tv_money)).getText().toString());
		// The grabber's balance rises by the full 8.80, since the packet had a single recipient.
		assertEquals("8.80", JrmfArea.balance(app.server, two[1].mid));
		Chat.leave(got);

		// the app's server tells 张三 of his wallet (a refund notice) beside the grab
		JSONObject refund = new JSONObject();
		// A refund notice is pushed to the sender beside the grab notice; the test only checks
		// that it opens the trade history.
		refund.put("tradeAmount", "8.80");
		refund.put("tradeno", "T1");
		TalkArea.push(app.server.store(), null, two[0].mid, TalkArea.pushType("HB_MSG"), refund.toJSONString(),
				TalkArea.warn(two[0].coId, 1, "红包退款通知", null), null);
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		// All pushes to the sender must have arrived before his list is read, or either row could
		// still be missing.
		Chat.await(() -> arrivedAll(two[0]));
		ListView mine = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		assertEquals("李四领取了你的红包", Chat.rowText(mine, Chat.row(mine, "李四"), R.id.tv_content));
		shadowOf(mine).performItemClick(Chat.row(mine, "我的钱包"));
		HbMsgActivity notices = AppLogin.next(HbMsgActivity.class);
		ListView rowsView = Chat.list(notices, R.id.notice_list_lv01);
		// populateItems lays the rows out as children, so that getChildAt below finds a real row
		// rather than null.
		shadowOf(rowsView).populateItems();
		rowsView.getChildAt(rowsView.getHeaderViewsCount()).findViewById(R.id.rlDetails).performClick();
		Intent trades = shadowOf(notices).getNextStartedActivity();
		assertEquals(TradeHistoryActivity.class.getName(), trades.getComponent().getClassName());
		assertEquals(two[0].mid, trades.getStringExtra("user_id"));
		TradeHistoryActivity history = Robolectric.buildActivity(TradeHistoryActivity.class, trades).setup().get();
		ListView tradeRows = (ListView) history.findViewById(com.velnetor.rplib.R.id.listView);
		// The trade history loads after the screen is built, so the row count is awaited rather
		// than read at once.
		Chat.await(() -> tradeRows.getCount() == 1);
		View trade = tradeRows.getAdapter().getView(0, null, tradeRows);
		assertEquals("发红包", ((TextView) trade.findViewById(com.velnetor.rplib.R.id.tv_tradeType)).getText().toString());
		// The single trade is the packet sent earlier, shown as money out: -8.80.
		assertEquals("-8.80", ((TextView) trade.findViewById(com.velnetor.rplib.R.id.tv_tradeMoney)).getText().toString());
	}

	/** In a meeting's chat the 红包 cell sends a group packet for its members (the screen counts them); unpaid, it stays unsent. */
	@Test
	public void aGroupPacketFromAMeetingIsRefusedUnpaid() throws Exception {
		// The colleagues are set up as in the single-packet test; only the chat differs.
		Store.Account[] two = Chat.colleagues(app);
		JrmfArea.seedUser(app.server, two[0].mid, "50.00", "123456");
		// 李四 starts the meeting with 张三: the meeting area holds it and pushes it to him
		String dId = Meetings.call(app.server, two[1], "PUBLISH_DISCUSS", "title", "周会", "tmans", two[0].mid).getString("dId");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		// Every pending push must have arrived, including the meeting's, and the red packet flag
		// must be set before the list is opened.
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).values().stream().allMatch(p -> p.getBooleanValue("arrived"))
				&& WPfMid.getInstance().get("key_hb_open", Boolean.class, false));
		ListView list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		// The meeting's chat appears in the list under its title, 周会.
		shadowOf(list).performItemClick(Chat.row(list, "周会"));
		ActivityController<DiscussProgressActivity> chat = Chat.open(DiscussProgressActivity.class);
		// the row carries only the meeting's id; its members come with the meeting's detail
		Chat.await(() -> chat.get().getDiscussData().getManIds() != null);
		chat.get().findViewById(R.id.iv_talk_more).performClick();
		shadowOf((GridView) chat.get().findViewById(R.id.gv_talk_more)).performItemClick(5);
		Intent start = shadowOf(chat.get()).getNextStartedActivity();
		// For a group packet the target is the meeting's dId rather than a member's mid.
		assertEquals(dId, start.getStringExtra("TargetId"));
		SendGroupEnvelopesActivity send = Robolectric.buildActivity(SendGroupEnvelopesActivity.class, start).setup().get();
		// The count of 2 covers the starting colleague and the one named in tmans.
		assertEquals("本群共2人", Chat.text(send, com.velnetor.rplib.R.id.tv_group_member_num));
		Chat.await(() -> "云红包".equals(SPManager.getInstance().getString(send, "partner_name", "")));
		((EditText) send.findViewById(com.velnetor.rplib.R.id.et_peak_num)).setText("2");
		((EditText) send.findViewById(com.velnetor.rplib.R.id.et_peak_amount)).setText("6");
		// As before, the sleep keeps the send tap more than 800 ms after the last one.
		Thread.sleep(850);
		send.findViewById(com.velnetor.rplib.R.id.btn_putin).performClick();
		Chat.await(() -> shadowOf(send).peekNextStartedActivity() != null);
		PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
		((GridPasswordView) pay.findViewById(com.velnetor.rplib.R.id.gpv_pswd)).getEditText().setText("123456");
		Chat.await(() -> ShadowToast.showedToast("支付未完成"));
		assertFalse(send.isFinishing());
		assertEquals("50.00", JrmfArea.balance(app.server, two[0].mid));
	}

	/**
	 * 我's 钱包 row (company plugin my_wallet) opens the wallet for the login member with the token
	 * the app holds: balance and cards; security settings set the pay password after the real-name
	 * step, change it with the old one and find it back with an SMS code; the real-name info shows;
	 * a withdrawal is refused while the billing stand-in answers unpaid.
	 */
	@Test
	public void theWalletOpensFromTheMeTab() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		// No pay password is seeded here, so the security settings below start from setting one.
		JrmfArea.seedUser(app.server, two[0].mid, "88.80", null);
		// One seeded card is what the wallet shows as 1张.
		JrmfArea.seedCard(app.server, two[0].mid, "6222020200112233446");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		Chat.await(() -> WPfMid.getInstance().get("key_qb_open", Boolean.class, false));
		// Tab 1 is opened before tab 3, whose 钱包 row is then checked.
		AppLogin.tab(zhang, 1);
		Activity me = AppLogin.tab(zhang, 3);
		assertEquals(View.VISIBLE, me.findViewById(R.id.trQianbao).getVisibility());
		me.findViewById(R.id.trQianbao).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(two[0].mid, open.getStringExtra("userId"));
		// The wallet is opened for the login member with the token the app holds for that account.
		assertEquals(two[0].payToken, open.getStringExtra("thirdToken"));
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, open).setup().get();
		Chat.await(() -> "88.80".equals(text(wallet, id.tv_money)) && "1张".equals(text(wallet, id.tv_cardNum)));

		SecureSettingActivity secure = next(wallet, id.rl_secureSetting, SecureSettingActivity.class);
		// With no pay password yet, the set-password row is the one awaited.
		Chat.await(() -> secure.findViewById(id.rl_set_pwd).getVisibility() == View.VISIBLE);
		IdentityAuthenActivity identity = next(secure, id.rl_set_pwd, IdentityAuthenActivity.class);
		((EditText) identity.findViewById(id.cet_name)).setText("张三");
		((EditText) identity.findViewById(id.cet_idCardNum)).setText("11010519491231002X");
		password(next(identity, id.btn_next, SetPayPwdActivity.class), "135790");
		Chat.await(() -> "135790".equals(user(two[0]).getString("tranPwd")));
		AccountInfoActivity info = next(wallet, id.rl_accountInfo, AccountInfoActivity.class);
		// Only the last character of the shown name is checked.
		Chat.await(() -> text(info, id.tv_name).endsWith("三"));

		SecureSettingActivity again = next(wallet, id.rl_secureSetting, SecureSettingActivity.class);
		// Now that a password exists, the update row is the one awaited.
		Chat.await(() -> again.findViewById(id.rl_update_pwd).getVisibility() == View.VISIBLE);
		PwdCheckActivity check = next(again, id.rl_update_pwd, PwdCheckActivity.class);
		((GridPasswordView) check.findViewById(id.gpv_pswd)).getEditText().setText("135790");
		// The change screen opens only after the old password, 135790, has been checked.
		password(next(check, id.btn_next, SetPayPwdActivity.class), "246802");
		Chat.await(() -> "246802".equals(user(two[0]).getString("tranPwd")));
		// The forgot path starts from the same security screen and ends on the same set-password
		// screen.
		GetPwdActivity forgot = next(again, id.rl_get_pwd, GetPwdActivity.class);
		((EditText) forgot.findViewById(id.cet_bind_name)).setText("张三");
		((EditText) forgot.findViewById(id.cet_bind_idCardNum)).setText("11010519491231002X");
		((EditText) forgot.findViewById(id.cet_bind_phone)).setText(Chat.ZHANG);
		forgot.findViewById(id.tv_send_code).performClick();
		// the code is sent and the screen has heard so (its countdown runs)
		Chat.await(() -> ShadowToast.showedToast(forgot.getString(com.velnetor.walletlib.R.string.send_code_suc)));
		((EditText) forgot.findViewById(id.cet_bind_code)).setText(JrmfArea.smsCode(app.server, two[0].mid));
		password(next(forgot, id.btn_confirm, SetPayPwdActivity.class), "112233");
		Chat.await(() -> "112233".equals(user(two[0]).getString("tranPwd")));

		GetDepositActivity deposit = next(wallet, id.ll_getDeposit, GetDepositActivity.class);
		Chat.await(() -> text(deposit, id.tv_limit).contains("88.80")); // the card and limit have come
		((EditText) deposit.findViewById(id.cet_get_money)).setText("50");
		// The sleep keeps the withdrawal tap more than 800 ms after the amount is entered.
		Thread.sleep(850);
		deposit.findViewById(id.btn_next).performClick();
		// The dialog tagged input_pwd_error comes first; its right-hand button leads on to the
		// dialog tagged input_pwd.
		dialog(deposit, "input_pwd_error").findViewById(com.velnetor.tools.R.id.tv_right).performClick();
		((GridPasswordView) dialog(deposit, "input_pwd").findViewById(id.gpv_pswd)).getEditText().setText("112233");
		Chat.await(() -> ShadowToast.showedToast("提现失败，请稍后重试"));
		assertEquals("88.80", JrmfArea.balance(app.server, two[0].mid));
	}

	private JSONObject user(Store.Account a) {
		return app.server.store().table("jrmf", "users").get(a.mid);
	}

	/** Taps a view and starts the wallet screen the tap asked for. */
	private static <T extends Activity> T next(Activity from, int id, Class<T> cls) throws Exception {
		Thread.sleep(850); // taps closer than 800 ms apart count as one
		// Clearing first keeps starts left over from earlier taps from being taken as the screen
		// this tap asked for.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		from.findViewById(id).performClick();
		final Intent[] started = new Intent[1];
		Chat.await(() -> {
			Intent i;
			// The loop drains every queued start, discarding those for other classes, and stops
			// once the wanted class is found; the outer wait repeats until one turns up.
			while (started[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				started[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return started[0] != null;
		});
		// visible() attaches the screen's window, so its views are laid out before the test reads
		// or taps them.
		return Robolectric.buildActivity(cls, started[0]).setup().visible().get();
	}

	/** Types a new pay password twice and confirms it. */
	private static void password(SetPayPwdActivity set, String pwd) throws Exception {
		((EditText) set.findViewById(id.cet_pwd)).setText(pwd);
		((EditText) set.findViewById(id.cet_confirm_pwd)).setText(pwd);
		// The sleep spaces the confirm tap more than 800 ms from the previous one.
		Thread.sleep(850);
		set.findViewById(id.btn_confirm).performClick();
	}

	/**
	 * Waits until the fragment with this tag exists and has created its dialog, then returns that
	 * dialog.
	 */
	private static android.app.Dialog dialog(GetDepositActivity activity, String tag) throws Exception {
		Chat.await(() -> {
			DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getDialog() != null;
		});
		// The fragment is looked up again because the wait only reports whether it is there.
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Whether every push for the member has reached his phone. */
	private boolean arrivedAll(Store.Account to) {
		// Pushes to other members are skipped, and an empty push table counts as all arrived.
		for (JSONObject p : app.server.store().table("-", TalkArea.PUSH_TABLE).values()) {
			if (to.mid.equals(p.getString("toMid")) && !p.getBooleanValue("arrived")) {
				return false;
			}
		}
		return true;
	}
}
