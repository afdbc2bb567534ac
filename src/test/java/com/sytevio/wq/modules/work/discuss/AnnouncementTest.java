/*
 * Follows one announcement (通告) through meetings. 张三 creates two meetings with 李四 as member, then
 * posts an announcement in 周会 after a blank title is refused. 李四 opens it, which records him as a
 * reader, and forwards it into 月会. Finally 张三 finds it in the meeting's announcement history. READ
 * holds the announcement and REPLY the messages, and the forwarded message is matched by dId to 月会
 * and by readId to the announcement.
 */
package com.sytevio.wq.modules.work.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.DiscussArea;

/** An announcement (通告) in a meeting: sent, read by a member, who has read it, its history. */
@RunWith(AppTestRunner.class)
public class AnnouncementTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void anAnnouncementIsReadAndTheReadersShow() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = Meetings.colleague(store, admin, "13800138001", "李四");
		Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "周会", "tmans", li.mid);
		// Only 月会's result is kept, because its dId is what the forwarded message must carry.
		JSONObject monthly = Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "月会", "tmans", li.mid);

		// 张三: 更多 → 通告; an empty title is refused, then it goes with its title and text
		final DiscussProgressActivity chat = Meetings.openMeeting("13800138000", "周会");
		Meetings.tapMore(chat, "通告");
		DiscussReadActivity read = AppLogin.next(DiscussReadActivity.class);
		// The title field starts filled with a default line that names the sender.
		assertEquals("张三发了一条通告，请你读一下！", ((EditText) read.findViewById(R.id.etRead)).getText().toString());
		((EditText) read.findViewById(R.id.etRead)).setText(" ");
		// A title of a single space is refused with the 请输入标题~ toast, and the form stays open.
		read.findViewById(R.id.topbanner_button_string_right).performClick();
		assertEquals("请输入标题~", ShadowToast.getTextOfLatestToast());
		((EditText) read.findViewById(R.id.etRead)).setText("周五团建");
		((EditText) read.findViewById(R.id.et_content)).setText("周五下午三点出发");
		read.findViewById(R.id.topbanner_button_string_right).performClick();
		// Runs the background service and returns the read screen's result to the chat by hand,
		// then awaits the single READ row.
		Meetings.runService();
		Meetings.returnResult(chat, read);
		final Map<String, JSONObject> reads = store.table(admin.coId, DiscussArea.READ);
		AppServer.await(() -> reads.size() == 1);
		assertEquals("周五下午三点出发", reads.values().iterator().next().getString("content"));

		// 李四 taps it in the meeting: he has read it
		final DiscussProgressActivity his = Meetings.openMeeting("13800138001", "周会");
		AppServer.await(() -> his.getItems().size() == 1 && "周五团建".equals(his.getItems().get(0).getContent()));
		ListView talk = (ListView) his.findViewById(android.R.id.list);
		// The first message row comes after the list's header views, so its view is built at index
		// getHeaderViewsCount() and its content area is clicked.
		talk.getAdapter().getView(talk.getHeaderViewsCount(), null, talk).findViewById(R.id.rl_real_content).performClick();
		final DiscussReadDetailsActivity detail = AppLogin.next(DiscussReadDetailsActivity.class);
		AppServer.await(() -> "已读（1）：李四".equals(((TextView) detail.findViewById(R.id.tv_readed)).getText().toString()));

		// he forwards it (long press → 转发) into 月会
		talk.getAdapter().getView(talk.getHeaderViewsCount(), null, talk).findViewById(R.id.rl_real_content).performLongClick();
		Meetings.dialogRow("转发").performClick();
		DiscussActivity pick = AppLogin.next(DiscussActivity.class);
		final ListView meetings = (ListView) pick.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.row(meetings, "月会") >= 0);
		meetings.performItemClick(null, Meetings.row(meetings, "月会"), 0);
		Meetings.confirm();
		AppLogin.next(DiscussProgressActivity.class);
		final Map<String, JSONObject> replies = store.table(admin.coId, DiscussArea.REPLY);
		AppServer.await(() -> replies.size() == 2);
		// Loops over all replies and keeps the last one as the forwarded copy. Its dId must be
		// 月会's and its readId the announcement's.
		JSONObject forwarded = null;
		for (JSONObject r : replies.values()) {
			forwarded = r;
		}
		assertEquals(monthly.getString("dId"), forwarded.getString("dId"));
		assertEquals(reads.values().iterator().next().getString("readId"), forwarded.getString("readId"));

		// 张三: details → 历史通告 → it, read by 李四 (and now by him)
		final DiscussDetailActivity settings = Meetings.settings("13800138000", "周会");
		settings.findViewById(R.id.tr_discuss_read).performClick();
		DiscussReadHistoryActivity history = AppLogin.next(DiscussReadHistoryActivity.class);
		final ListView lv = (ListView) history.findViewById(R.id.lv_history);
		AppServer.await(() -> lv.getCount() == 1);
		// History rows are the announcement titles themselves.
		assertEquals("周五团建", lv.getItemAtPosition(0));
		lv.performItemClick(null, 0, 0);
		final DiscussReadDetailsActivity again = AppLogin.next(DiscussReadDetailsActivity.class);
		// Checks only the 已读（2） prefix and ignores the reader names after it.
		AppServer.await(() -> ((TextView) again.findViewById(R.id.tv_readed)).getText().toString().startsWith("已读（2）"));
	}
}
