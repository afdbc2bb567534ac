/*
 * Covers two meeting flows. In the first, a member finds a meeting by search and asks to join with
 * a reason, and the admin accepts the request on the review screen. In the second, the admin makes
 * tags, gives one to a meeting, browses the tag tree, and renames and deletes tags, checking both
 * the lists and the Store's tables.
 */
package com.sytevio.wq.modules.work.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.data.net.work.discuss.DiscussTagData;
import com.sytevio.wq.data.net.work.discuss.TreeNode;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.DiscussArea;

/** Finding and joining a meeting, the admin's review of the request; tags. */
@RunWith(AppTestRunner.class)
public class JoinAndTagsTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void aMemberSearchesAndAsksToJoinTheAdminAccepts() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = Meetings.colleague(store, admin, "13800138001", "李四");
		JSONObject meeting = Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "产品评审");
		// This is the Store's own meeting object; the wait for membership reads it again after the
		// acceptance.
		final JSONObject row = store.table(admin.coId, DiscussArea.DISCUSS).get(meeting.getString("dId"));

		// 李四: 会议 → search bar → "评审" → the meeting → 加入会议 with a reason
		WorkTiles.open("13800138001", "discuss");
		DiscussActivity list = AppLogin.next(DiscussActivity.class);
		list.findViewById(R.id.etInput_task).performClick();
		DiscussSearchActivity search = AppLogin.next(DiscussSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("评审");
		final ListView found = (ListView) search.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(found, DiscussData.class).size() == 1);
		// Tapping a meeting the member is not in brings up the join dialog; input types the reason
		// into etJoinReason and confirms, which stores one join request.
		Meetings.tap(found, Meetings.rows(found, DiscussData.class).get(0));
		Meetings.input(R.id.etJoinReason, "我负责测试");
		final Map<String, JSONObject> joins = store.table(admin.coId, DiscussArea.JOIN);
		AppServer.await(() -> joins.size() == 1);

		// the admin: title menu → 进入审核 → accept
		WorkTiles.open("13800138000", "discuss");
		DiscussActivity adminList = AppLogin.next(DiscussActivity.class);
		// The review entry is in the popup under the title, not in the list.
		adminList.findViewById(R.id.topbanner_text_title).performClick();
		Meetings.popupRow("进入审核").performClick();
		DiscussCheckActivity check = AppLogin.next(DiscussCheckActivity.class);
		final ListView requests = (ListView) check.findViewById(R.id.lv_contact_new);
		AppServer.await(() -> Meetings.rows(requests, DiscussJoinData.class).size() == 1);
		assertEquals("我负责测试", Meetings.rows(requests, DiscussJoinData.class).get(0).getjReason());
		// The accept button is in the row view, which is built from the adapter at position 0 for
		// the only request.
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.btnSure).performClick();
		AppServer.await(() -> row.getJSONArray("mans").contains(li.mid));
		// Accepting both adds the member to mans and removes the request from the review list.
		AppServer.await(() -> Meetings.rows(requests, DiscussJoinData.class).isEmpty());
	}

	@Test
	public void tagsAreMadeGivenToAMeetingListedAsATreeRenamedAndDeleted() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "周会");
		Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "评审");

		// long-press 周会 → 选择会议标签 → + → 项目 (an empty name is refused) → tap 项目
		WorkTiles.open("13800138000", "discuss");
		final DiscussActivity list = AppLogin.next(DiscussActivity.class);
		final ListView lv = (ListView) list.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(lv, DiscussData.class).size() == 2);
		// The long-press listener is called directly with the adapter position that Meetings.row
		// found; the view argument is null, so the handler works from the position alone.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, Meetings.row(lv, "周会"), 0);
		Meetings.dialogRow("选择会议标签").performClick();
		DiscussTagActivity tags = AppLogin.next(DiscussTagActivity.class);
		final ListView tl = (ListView) tags.findViewById(android.R.id.list);
		AppServer.quiet(); // the tag list has come (a later page 1 would replace the new tag)
		tags.findViewById(R.id.topbanner_button_right).performClick();
		// A single space is refused with a toast and stores nothing, so + is tapped again for the
		// real name.
		Meetings.input(R.id.etInput, " ");
		assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
		tags.findViewById(R.id.topbanner_button_right).performClick();
		Meetings.input(R.id.etInput, "项目");
		AppServer.await(() -> Meetings.rows(tl, DiscussTagData.class).size() == 1);
		// Tapping the tag gives it to the long-pressed meeting and finishes the tag screen with a
		// result, which the list needs handed back.
		Meetings.tap(tl, Meetings.rows(tl, DiscussTagData.class).get(0));
		AppServer.await(() -> tags.isFinishing());
		Meetings.returnResult(list, tags);

		// the tree view: 项目(1) opens on 周会
		list.findViewById(R.id.topbanner_iv_ser).performClick();
		AppServer.await(() -> Meetings.rows(lv, TreeNode.class).size() == 1);
		TreeNode tag = Meetings.rows(lv, TreeNode.class).get(0);
		assertEquals("项目", tag.getNodeTitle());
		assertEquals("1", tag.getTotal());
		// Tapping a tag node expands it and adds its meetings as child nodes, so 周会 lands at index
		// 1.
		Meetings.tap(lv, tag);
		AppServer.await(() -> Meetings.rows(lv, TreeNode.class).size() == 2);
		assertEquals("周会", Meetings.rows(lv, TreeNode.class).get(1).getData().getTitle());

		// rename it on the tag screen; delete an empty tag, then it (each with its own prompt)
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		Meetings.dialogRow("选择会议标签").performClick();
		final DiscussTagActivity again = AppLogin.next(DiscussTagActivity.class);
		final ListView tl2 = (ListView) again.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(tl2, DiscussTagData.class).size() == 1);
		// Tag positions are shifted by the list's headers, so the first tag is at
		// getHeaderViewsCount().
		tl2.getOnItemLongClickListener().onItemLongClick(tl2, null, tl2.getHeaderViewsCount(), 0);
		Meetings.dialogRow("编辑标签").performClick();
		Meetings.input(R.id.etInput, "重点项目");
		final Map<String, JSONObject> stored = store.table(admin.coId, DiscussArea.TAG);
		// Only one tag exists at this point, so the first stored value is the renamed one.
		AppServer.await(() -> "重点项目".equals(stored.values().iterator().next().getString("classifyName")));
		again.findViewById(R.id.topbanner_button_right).performClick();
		Meetings.input(R.id.etInput, "其他");
		AppServer.await(() -> Meetings.rows(tl2, DiscussTagData.class).size() == 2);
		// headers + 1 is the second tag, 其他, which holds no meeting, so its delete prompt is the
		// plain one.
		tl2.getOnItemLongClickListener().onItemLongClick(tl2, null, tl2.getHeaderViewsCount() + 1, 0);
		Meetings.dialogRow("删除标签").performClick();
		assertEquals("确定要删除该标签吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		Meetings.confirm();
		AppServer.await(() -> Meetings.rows(tl2, DiscussTagData.class).size() == 1);
		// The remaining tag holds 周会, so its prompt warns that it has meetings; confirming still
		// removes it from the Store and the list.
		tl2.getOnItemLongClickListener().onItemLongClick(tl2, null, tl2.getHeaderViewsCount(), 0);
		Meetings.dialogRow("删除标签").performClick();
		assertEquals("该标签下有微会议确定要删除吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		Meetings.confirm();
		AppServer.await(() -> stored.isEmpty());
		AppServer.await(() -> Meetings.rows(tl2, DiscussTagData.class).isEmpty());
	}
}
