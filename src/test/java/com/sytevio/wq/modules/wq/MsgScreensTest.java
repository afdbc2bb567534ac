/*
 * Tests, against the stub server, the screens reached from the chat list: forwarding a received
 * message, the 任务 business list and the message center, and the global search. Each test seeds the
 * server store directly, logs in through the Chat helpers and waits on a push row's flags before
 * reading any list. The private push helper queues a row in the same push table that the Chat.send
 * rows use. Clicks on a ListView go through Robolectric shadows, and their positions add the
 * list's header count where it has headers.
 */
package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchMoreActivity;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.FriendArea;
import com.sytevio.wq.stub.server.areas.TalkArea;

/** The screens around the chats: forwarding, the business message lists, the global search. */
@RunWith(AppTestRunner.class)
public class MsgScreensTest {

	/**
	 * JUnit builds a new instance of this class, and with it a new AppServer, for each test, so
	 * the store tables the tests count start from what that test seeds.
	 */
	@Rule
	public AppServer app = new AppServer();

	/** A message 李四 sent is forwarded from his chat to the recent chat with 王五, who gets it. */
	@Test
	public void aMessageIsForwardedToARecentChat() throws Exception {
		// The wang account is added through two[0], then one message is sent to two[0] from wang
		// and then one from two[1]. The 李四 chat is therefore the newer one and is expected at row
		// 0 of the list.
		Store.Account[] two = Chat.colleagues(app);
		Store.Account wang = Chat.colleague(app, two[0], "13800138002", "王五");
		Chat.send(app, wang, two[0], "你好");
		// The string that send returns is used below as the key of the message's row in the push
		// table.
		String notice = Chat.send(app, two[1], two[0], "会议改到三点");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1], wang);
		// This waits for the phone to mark the later push arrived, so both chats are fetched
		// before the list is read.
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(notice).getBooleanValue("arrived"));
		ListView list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		assertEquals("李四", Chat.rowText(list, 0, R.id.tv_title));
		shadowOf(list).performItemClick(0);
		ActivityController<TalkActivity> chat = Chat.open(TalkActivity.class);

		Chat.longClick(chat.get(), 0, "转发");
		ActivityController<OpenFileActivity> pick = Chat.open(OpenFileActivity.class);
		// The main looper is run so that the picker's recent-chat list is filled before its rows
		// are searched by title.
		ShadowLooper.idleMainLooper();
		ListView recent = Chat.list(pick.get(), R.id.talk_list_lv01);
		shadowOf(recent).performItemClick(Chat.row(recent, "王五"));
		// Forwarding asks for confirmation, and the new message is only sent after it is accepted.
		Chat.confirm();
		ActivityController<TalkActivity> toWang = Chat.open(TalkActivity.class);
		assertEquals("王五", Chat.text(toWang.get(), R.id.topbanner_text_title));
		Map<String, JSONObject> rows = app.server.store().table("-", TalkArea.TALK_TABLE);
		// The table holds the two seeded messages, so the forwarded copy makes three.
		Chat.await(() -> rows.size() == 3);
		// The third value in the map's iteration order is taken as the forwarded row.
		JSONObject sent = rows.values().toArray(new JSONObject[0])[2];
		assertEquals(wang.mid, sent.getString("toMan"));
		// The row's content is itself a JSON string, so it is parsed and its inner content field
		// is compared with the original text.
		assertEquals("会议改到三点", JSONObject.parseObject(sent.getString("content")).getString("content"));
	}

	/**
	 * A task assigned by 李四 (the task area's push) shows as 企信's 任务 row, its list shows the
	 * task and opens it; a feed post (the feed area's push) shows in the message center, which
	 * opens the post and, left, reports it read.
	 */
	@Test
	public void businessListsAndTheMessageCenterOpenTheirItems() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		JSONObject task = new JSONObject();
		task.put("tkId", "t1");
		task.put("title", "季度总结");
		task.put("mdId", two[1].mid);
		task.put("prinId", two[1].mid);
		task.put("mdDate", String.valueOf(System.currentTimeMillis()));
		// The task push is queued before the post push, so waiting on the post's row (last) below
		// comes after both have been queued.
		push(two[0], "PUBLISH_TASK", task, "李四给你分配了任务");
		JSONObject post = new JSONObject();
		post.put("msgId", "w1");
		post.put("mid", two[1].mid);
		post.put("content", "周末团建");
		post.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
		String last = push(two[0], "WEBO_ADD", post, "李四发表了同事圈");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(last).getBooleanValue("arrived"));

		ListView list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		// Chat.row looks the row up by its title rather than a fixed position, because the
		// business rows sit among the chat rows.
		shadowOf(list).performItemClick(Chat.row(list, "任务"));
		MsgListActivity tasks = AppLogin.next(MsgListActivity.class);
		// The main looper is run so the task list is filled before it is read.
		ShadowLooper.idleMainLooper();
		ListView taskRows = Chat.list(tasks, R.id.talk_list_lv01);
		// The row shows the push's notice text, not the task title it is found by.
		assertEquals("李四给你分配了任务", Chat.rowText(taskRows, Chat.row(taskRows, "季度总结"), R.id.tv_content));
		shadowOf(taskRows).performItemClick(Chat.row(taskRows, "季度总结"));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the whole TaskData under KEY_DATA, and its tkId is the t1 put
		// into the pushed bean.
		assertEquals("t1", ((TaskData) detail.getSerializableExtra(SharedTitleActivity.KEY_DATA)).getTkId());

		shadowOf(list).performItemClick(Chat.row(list, "消息"));
		ActivityController<MsgCenterActivity> centerScreen = Chat.open(MsgCenterActivity.class);
		MsgCenterActivity center = centerScreen.get();
		ListView entries = Chat.list(center, R.id.lvMsgCenter);
		// The first positions are header views, so this waits until at least one real entry
		// follows them; the click then uses the header count as the first entry's position.
		Chat.await(() -> entries.getCount() > entries.getHeaderViewsCount());
		shadowOf(entries).performItemClick(entries.getHeaderViewsCount());
		Intent feed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeBoActivity.class.getName(), feed.getComponent().getClassName());
		// The post's msgId w1 reaches the feed screen as its msId extra.
		assertEquals("w1", feed.getStringExtra("msId"));
		// leaving the message center marks its entries read on the server (REPORT_MSG_READ)
		centerScreen.pause();
		// This waits on the post's push row gaining a read flag.
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(last).getBooleanValue("read"));
	}

	/**
	 * 企信's search for "李" finds the colleagues, the friend and the chat with 李四; the 查看更多
	 * row lists every colleague found, and the chat record opens the chat.
	 */
	@Test
	public void globalSearchFindsContactsFriendsAndChatRecords() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		Store.Account li5 = Chat.colleague(app, two[0], "13800138002", "李五");
		Store.Account li6 = Chat.colleague(app, two[0], "13800138003", "李六");
		// The friend is a separate account with no company, so it can match only through the
		// friend table row below.
		Store.Account friend = app.server.store().createAccount("13900139000", Chat.PWD, "李雷", null);
		JSONObject f = new JSONObject();
		f.put("mid", two[0].mid);
		f.put("fmid", friend.mid);
		f.put("status", 1);
		// The friend row is keyed by the member's mid and the friend's mid joined with a colon,
		// with status 1.
		app.server.store().table("-", FriendArea.FRIEND_TABLE).put(two[0].mid + ":" + friend.mid, f);
		String hello = Chat.send(app, two[1], two[0], "你好");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1], li5, li6);
		// Searching waits for the chat push to arrive and for exactly one MemberData in the local
		// database.
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(hello).getBooleanValue("arrived")
				&& SytevioApplication.getInstance().getDbUtil().findAll(MemberData.class).size() == 1);

		AppLogin.tab(zhang, 0).findViewById(R.id.topbanner_iv_ser).performClick();
		SyteVioSearchActivity search = AppLogin.next(SyteVioSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("李");
		// Each result is turned into a label: chat records get the 聊天: prefix, section headers get
		// #, rows with isSend (the 查看更多 row) use their stitle, and contacts use their member name.
		List<String> found = new ArrayList<String>();
		for (BaseData row : search.getSelDatas()) {
			found.add(row instanceof TalkListData ? "聊天:" + ((TalkListData) row).getTitle()
					: row.isSheader() ? "#" + row.getStitle() : row.isSend() ? row.getStitle() : ((SelData) row).getmName());
		}
		// The expected list is the 通讯录 header, four contact rows, the more row, then the 聊天记录
		// header and the one chat.
		assertEquals("[#通讯录, 李四, 李五, 李六, 李雷, 查看更多联系人, #聊天记录, 聊天:李四]", found.toString());

		ListView rows = Chat.list(search, R.id.pl_search);
		// Result index plus header count gives the list position; for example 查看更多联系人 is index 5,
		// so the click is at position 5 plus the headers.
		shadowOf(rows).performItemClick(found.indexOf("查看更多联系人") + rows.getHeaderViewsCount());
		SyteVioSearchMoreActivity more = AppLogin.next(SyteVioSearchMoreActivity.class);
		// The more screen holds five entries, one more than the four contact rows shown in the
		// main result.
		assertEquals(5, more.getSelDatas().size());
		// This click goes back to the first search list, not the more screen.
		shadowOf(rows).performItemClick(found.indexOf("聊天:李四") + rows.getHeaderViewsCount());
		ActivityController<TalkActivity> chat = Chat.open(TalkActivity.class);
		assertEquals("你好", chat.get().getItems().get(0).getContent());
	}

	/** A push another area's server queues for a member (its type, the bean, the notice text). */
	private String push(Store.Account to, String type, JSONObject bean, String warn) {
		// The bean is serialized to a JSON string, and the warn is built for the member's company
		// with the notice text. The returned key is what the tests wait on in the push table.
		return TalkArea.push(app.server.store(), null, to.mid, TalkArea.pushType(type), bean.toJSONString(),
				TalkArea.warn(to.coId, 1, warn, null), null);
	}
}
