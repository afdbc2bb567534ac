/*
 * Tests one-to-one chat between two seeded colleague accounts through the app's screens and the
 * stub server's talk and push tables. A test sends through the UI or seeds messages with
 * Chat.send, logs the other account in, and waits on server row flags (arrived, status, voiceType)
 * or on the screens' item lists. The main looper is run forward two seconds where a chat must stay
 * open long enough for the read state to be reported. Chat screens are left before another login,
 * so a single account's screens are in use at a time.
 */
package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.talk.TalkDetailActivity;
import com.sytevio.wq.modules.wq.talk.TalkHisActivity;
import com.sytevio.wq.modules.wq.talk.TalkSearchActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TalkArea;

/** One-to-one chat between two colleagues: the list, sending, receiving, read receipts. */
@RunWith(AppTestRunner.class)
public class TalkTest {

	/**
	 * A fresh stub server is created for each test through the JUnit rule.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * 张三 writes to 李四; the GeTui push makes 李四's phone fetch it: 企信 lists the chat with the
	 * text and one unread, the chat shows it, and 张三's chat then shows it read.
	 */
	@Test
	public void messageArrivesAndTheSenderSeesItRead() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		ActivityController<TalkActivity> chat = Chat.openChat(zhang, "李四");
		assertEquals("李四", Chat.text(chat.get(), R.id.topbanner_text_title));
		((EditText) chat.get().findViewById(R.id.et_talk_input)).setText("你好");
		chat.get().findViewById(R.id.bt_talk_send).performClick();
		// awaitRow hands back the server's row for the message just sent; its from field is
		// two[0].mid.
		JSONObject sent = Chat.awaitRow(app);
		assertEquals(two[0].mid, sent.getString("from"));
		// The sender's chat is left before the receiver logs in.
		Chat.leave(chat);

		BottomMenuActivity li = Chat.login(Chat.LI, two[0]);
		Chat.push();
		// The row's sendNo is the key of its push row, and arrived is set once the phone has
		// fetched it.
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(sent.getString("sendNo")).getBooleanValue("arrived"));
		ListView list = Chat.list(AppLogin.tab(li, 0), R.id.talk_list_lv01);
		assertEquals("张三", Chat.rowText(list, 0, R.id.tv_title));
		assertEquals("你好", Chat.rowText(list, 0, R.id.tv_content));
		shadowOf(list).performItemClick(0);
		ActivityController<TalkActivity> got = Chat.open(TalkActivity.class);
		assertEquals("你好", got.get().getItems().get(0).getContent());
		// Keeping the opened chat running two more seconds lets its delayed work run before the
		// server row is checked for status 3.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Chat.await(() -> sent.getIntValue("status") == 3);
		Chat.leave(got);

		zhang = Chat.login(Chat.ZHANG, two[1]);
		ListView mine = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		shadowOf(mine).performItemClick(0);
		ActivityController<TalkActivity> again = Chat.open(TalkActivity.class);
		// The reopened chat must load status 3 for the sent item; that is the state the row's
		// tvState below shows as 已读.
		Chat.await(() -> Integer.valueOf(3).equals(again.get().getItems().get(0).getSend_status()));
		ListView msgs = Chat.list(again.get(), R.id.plTalk);
		// The adapter position after the header views is the first message row.
		View row = msgs.getAdapter().getView(msgs.getHeaderViewsCount(), null, msgs);
		assertEquals("已读", ((android.widget.TextView) row.findViewById(R.id.tvState)).getText().toString());
	}

	/**
	 * 李四 writes twice and 王五 once: 企信 shows both chats, the newest first, each with its last
	 * message and unread count; opening one shows its messages and clears its count.
	 */
	@Test
	public void chatListShowsConversationsWithLastMessageAndUnreadCount() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		Store.Account wang = Chat.colleague(app, two[0], "13800138002", "王五");
		Chat.send(app, two[1], two[0], "早上好");
		Chat.send(app, two[1], two[0], "开会了");
		// wang's message is sent last, so its chat is the newest and is expected at row 0.
		String last = Chat.send(app, wang, two[0], "在吗");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1], wang);
		Chat.push();
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(last).getBooleanValue("arrived"));

		ListView list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		assertEquals(2, list.getCount());
		assertEquals("王五", Chat.rowText(list, 0, R.id.tv_title));
		assertEquals("在吗", Chat.rowText(list, 0, R.id.tv_content));
		// Counts are one per unread message: 1 for 王五's chat, 2 for 李四's two.
		assertEquals("1", count(list, 0));
		assertEquals("李四", Chat.rowText(list, 1, R.id.tv_title));
		assertEquals("开会了", Chat.rowText(list, 1, R.id.tv_content));
		assertEquals("2", count(list, 1));

		shadowOf(list).performItemClick(1);
		ActivityController<TalkActivity> chat = Chat.open(TalkActivity.class);
		assertEquals("李四", Chat.text(chat.get(), R.id.topbanner_text_title));
		assertEquals("早上好", chat.get().getItems().get(0).getContent());
		assertEquals("开会了", chat.get().getItems().get(1).getContent());
		// The chat stays open two seconds so it can report its messages read before it is left.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Chat.leave(chat);
		// Switching to tab 1 and back to tab 0 makes the chat list show the fresh counts.
		AppLogin.tab(zhang, 1);
		list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		// Row 1 is still 李四, because 王五's message remains the newest; its count is now empty while
		// 王五's stays 1.
		assertEquals("", count(list, 1));
		assertEquals("1", count(list, 0));
	}

	/**
	 * Chat info: mute on (李四's next message comes silent) and off again; the history search finds
	 * a text and the history opens at it; clearing the records empties the chat on the phone.
	 */
	@Test
	public void chatInfoMutesSearchesTheHistoryAndClearsRecords() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		Chat.send(app, two[1], two[0], "明天开会");
		Chat.send(app, two[1], two[0], "收到请回复");
		ActivityController<TalkActivity> chat = Chat.openChat(Chat.login(Chat.ZHANG, two[1]), "李四");
		Chat.await(() -> chat.get().getItems().size() == 2);
		chat.get().findViewById(R.id.topbanner_button_right).performClick();
		TalkDetailActivity info = AppLogin.next(TalkDetailActivity.class);
		CheckBox mute = (CheckBox) info.findViewById(R.id.cb_talk_notice);
		AppServer.quiet(); // the screen has its mute setting (TALK_GET_REMIND) before the tap
		info.findViewById(R.id.tr_talk_notice).performClick();
		// The tap's result is awaited because the checkbox changes only after the server answers.
		Chat.await(mute::isChecked);
		String silent = Chat.send(app, two[1], two[0], "静音后");
		JSONObject warn = JSONObject.parseObject(app.server.store().table("-", TalkArea.PUSH_TABLE).get(silent).getString("warn"));
		// The message sent while muted has a push warn with voiceType 2.
		assertEquals(2, warn.getIntValue("voiceType"));
		info.findViewById(R.id.tr_talk_notice).performClick();
		Chat.await(() -> !mute.isChecked());

		info.findViewById(R.id.tr_talk_find).performClick();
		ActivityController<TalkHisActivity> his = Chat.open(TalkHisActivity.class);
		his.get().findViewById(R.id.topbanner_button_right).performClick();
		// The history starts its search screen for a result, so the intent is captured and the
		// screen is built with it by hand.
		Intent find = shadowOf(his.get()).getNextStartedActivityForResult().intent;
		TalkSearchActivity search = Robolectric.buildActivity(TalkSearchActivity.class, find).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("开会");
		// Only 明天开会 contains 开会, and 收到请回复 does not.
		Chat.await(() -> search.getSelDatas().size() == 1);
		assertEquals("明天开会", search.getSelDatas().get(0).getContent());
		shadowOf(Chat.list(search, R.id.pl_search)).performItemClick(0);
		// The search screen's result intent is fed back to the history as the answer to its
		// request.
		shadowOf(his.get()).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		// The history then holds the chat's three messages, 静音后 included, starting at the one
		// found.
		Chat.await(() -> his.get().getItems().size() == 3);
		assertEquals("明天开会", his.get().getItems().get(0).getContent());

		info.findViewById(R.id.tr_talk_clear).performClick();
		// Clearing asks for confirmation; after it the toast shows and the info screen finishes.
		Chat.confirm();
		assertTrue(ShadowToast.showedToast("清空聊天记录成功!"));
		assertTrue(info.isFinishing());
		// The local database has no MsgData left.
		assertEquals(0, SytevioApplication.getInstance().getDbUtil().findAll(MsgData.class).size());
	}

	/** The unread count a chat list row shows ("" when none). */
	private static String count(ListView list, int i) {
		// A row view is built from the adapter at that position to read its PushCountView.
		View row = list.getAdapter().getView(i, null, list);
		TextView tv = ((PushCountView) row.findViewById(R.id.pv_icon)).getTvCount();
		// A hidden count view means no unread messages and gives "".
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}
}
