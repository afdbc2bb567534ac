package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TalkArea;

/** The screens around the chats: forwarding, the business message lists, the global search. */
@RunWith(AppTestRunner.class)
public class MsgScreensTest {

	@Rule
	public AppServer app = new AppServer();

	/** A message 李四 sent is forwarded from his chat to the recent chat with 王五, who gets it. */
	@Test
	public void aMessageIsForwardedToARecentChat() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		Store.Account wang = Chat.colleague(app, two[0], "13800138002", "王五");
		Chat.send(app, wang, two[0], "你好");
		String notice = Chat.send(app, two[1], two[0], "会议改到三点");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1], wang);
		Chat.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(notice).getBooleanValue("arrived"));
		ListView list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		assertEquals("李四", Chat.rowText(list, 0, R.id.tv_title));
		shadowOf(list).performItemClick(0);
		ActivityController<TalkActivity> chat = Chat.open(TalkActivity.class);

		Chat.longClick(chat.get(), 0, "转发");
		ActivityController<OpenFileActivity> pick = Chat.open(OpenFileActivity.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		ListView recent = Chat.list(pick.get(), R.id.talk_list_lv01);
		shadowOf(recent).performItemClick(Chat.row(recent, "王五"));
		Chat.confirm();
		ActivityController<TalkActivity> toWang = Chat.open(TalkActivity.class);
		assertEquals("王五", Chat.text(toWang.get(), R.id.topbanner_text_title));
		Map<String, JSONObject> rows = app.server.store().table("-", TalkArea.TALK_TABLE);
		Chat.await(() -> rows.size() == 3);
		JSONObject sent = rows.values().toArray(new JSONObject[0])[2];
		assertEquals(wang.mid, sent.getString("toMan"));
		assertEquals("会议改到三点", JSONObject.parseObject(sent.getString("content")).getString("content"));
	}
}
