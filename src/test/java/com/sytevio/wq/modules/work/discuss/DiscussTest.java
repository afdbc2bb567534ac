/*
 * Drives the meeting screens end to end under Robolectric against the stub server held by the
 * AppServer rule. Each test seeds accounts and meetings straight into the Store or through
 * Meetings.call, then taps through the real activities and checks both the screens and the Store's
 * rows. Started screens are taken in order with AppLogin.next, and their results are handed back
 * by hand with Meetings.returnResult. Waits poll a condition with AppServer.await, or with
 * Meetings.await where queued AttachService sends or delayed posts on the main looper must run.
 */
package com.sytevio.wq.modules.work.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.contact.PartInContactActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.DiscussArea;

@RunWith(AppTestRunner.class)
public class DiscussTest {

	/**
	 * JUnit builds a new instance of this class for each test, so each test gets its own rule and
	 * stub server.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * Sends one reply of each kind from the member's chat, checks that the server stored five with
	 * one per attachment type, then checks that the admin's chat shows the text.
	 */
	@Test
	public void chatInAMeetingReachesTheOtherMember() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = Meetings.colleague(store, admin, "13800138001", "李四");
		// Passing the colleague's mid as tmans is what lets openMeeting find 周会 in the colleague's
		// list; the meeting is never joined by hand.
		JSONObject meeting = Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "周会", "tmans", li.mid);

		// 李四 opens the meeting from the Work tab: an empty text is not sent; a text, a picture, a
		// video, a file (更多) and a voice are
		DiscussProgressActivity chat = Meetings.openMeeting("13800138001", "周会");
		EditText input = (EditText) chat.findViewById(R.id.et_talk_input);
		input.setText("  ");
		chat.findViewById(R.id.bt_talk_send).performClick();
		assertTrue(chat.getItems().isEmpty());
		input.setText("收到，准时参加");
		chat.findViewById(R.id.bt_talk_send).performClick();
		// The 图片 answer below carries an empty Intent, so the picture has to sit in the shared
		// SelectArrUtil selection beforehand.
		SelectArrUtil.getInstance().addImage(Meetings.file("photo.jpg"));
		Meetings.more(chat, "图片", new Intent());
		Meetings.more(chat, "视频", new Intent().putExtra("video_path", Meetings.file("clip.mp4")).putExtra("video_time", 3000L));
		// The file is put into FileActivity's shared path list as well; the answer Intent repeats
		// the same path under FILE-PATH.
		FileActivity.getPaths().add(Meetings.file("plan.doc"));
		Meetings.more(chat, "文件", new Intent().putExtra("FILE-PATH", FileActivity.getPaths().get(0)));
		chat.findViewById(R.id.iv_talk_voice).performClick();
		Meetings.speak(chat.findViewById(R.id.bt_talk_voice_press));
		// The same map is polled below, so the wait relies on the Store writing new replies into
		// this map and not into a copy.
		final Map<String, JSONObject> replies = store.table(admin.coId, DiscussArea.REPLY);
		// Each poll must also start the queued AttachService sends and let the looper clock run,
		// which AppServer.await does not do. Five rows means all five sends arrived.
		Meetings.await(() -> {
			Meetings.runServices();
			return replies.size() == 5;
		});
		List<Integer> types = new ArrayList<Integer>();
		for (JSONObject r : replies.values()) {
			assertEquals(li.mid, r.getString("mid"));
			// A reply without files counts as 0; otherwise the type of its first file is taken.
			// For example, the text reply has no files field and gives 0, while the voice reply's
			// first file has type 2.
			types.add(r.getString("files") == null ? 0 : JSON.parseArray(r.getString("files")).getJSONObject(0).getIntValue("type"));
		}
		// Sorting removes any dependence on the map's iteration order, so only the set of five
		// types is compared.
		Collections.sort(types);
		// text, picture, voice, video, file (AttachType)
		assertEquals("[0, 1, 2, 3, 4]", types.toString());

		// 张三 sees it in the meeting
		final DiscussProgressActivity adminChat = Meetings.openMeeting("13800138000", "周会");
		// Polls the admin's chat until one item has both the text and the colleague's mid; the
		// same text from anyone else would not count.
		AppServer.await(() -> {
			for (DiscussProgress p : adminChat.getItems()) {
				if ("收到，准时参加".equals(p.getContent()) && li.mid.equals(p.getMid())) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Walks the admin's settings through rename, mute, finish and restart, adding a member and
	 * handing over the admin role. It then checks that a plain member is refused a change and can
	 * leave, and that the same exit button deletes the meeting for the new admin.
	 */
	@Test
	public void onlyTheAdminChangesTheSettingsAMemberExitsTheAdminDeletes() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = Meetings.colleague(store, admin, "13800138001", "李四");
		final Store.Account wang = Meetings.colleague(store, admin, "13800138002", "王五");
		final JSONObject meeting = Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "周会", "tmans", li.mid);
		// This is the Store's own object for the meeting; the later waits on status, mans and
		// prinId only end if the server updates it in place.
		final JSONObject row = store.table(admin.coId, DiscussArea.DISCUSS).get(meeting.getString("dId"));

		// the admin renames it, mutes it, finishes and restarts it
		final DiscussDetailActivity detail = Meetings.settings("13800138000", "周会");
		detail.findViewById(R.id.tr_discuss_title).performClick();
		ModifySingleActivity title = AppLogin.next(ModifySingleActivity.class);
		((EditText) title.findViewById(R.id.et_name)).setText("项目周会");
		title.findViewById(R.id.topbanner_button_string_right).performClick();
		// Robolectric does not deliver a finished screen's result by itself; without this the
		// details never get the new title and the next wait times out.
		Meetings.returnResult(detail, title);
		AppServer.await(() -> "项目周会".equals(((TextView) detail.findViewById(R.id.tv_task_title)).getText().toString()));
		detail.findViewById(R.id.tr_discuss_notice).performClick();
		AppServer.await(() -> ((CheckBox) detail.findViewById(R.id.cb_discuss_notice)).isChecked());
		// After the notice row is tapped, the admin's entry in the remind object holds 2.
		assertEquals(2, row.getJSONObject("remind").getIntValue(admin.mid));
		// The first tap of btnOp finishes the meeting (status 3) and relabels the button 重启会议; the
		// second tap restarts it (status 2).
		detail.findViewById(R.id.btnOp).performClick();
		AppServer.await(() -> row.getIntValue("status") == 3);
		AppServer.await(() -> "重启会议".equals(((Button) detail.findViewById(R.id.btnOp)).getText().toString()));
		detail.findViewById(R.id.btnOp).performClick();
		AppServer.await(() -> row.getIntValue("status") == 2);

		// members row → pick 王五; 会议管理员 → 王五: he is the admin now
		detail.findViewById(R.id.ll_part_in).performClick();
		PartInContactActivity part = AppLogin.next(PartInContactActivity.class);
		part.sharedTitleView.getButtonRight().performClick();
		// The false argument means a group pick confirmed with 确定. pick returns the picker's
		// result to the part-in screen, and the next line passes it on to the details.
		Meetings.pick(part, false, wang.mid);
		Meetings.returnResult(detail, part);
		AppServer.await(() -> row.getJSONArray("mans").contains(wang.mid));
		// The admin row opens the picker in one-person mode, so pick confirms through the dialog
		// instead.
		detail.findViewById(R.id.tr_discussadmin).performClick();
		Meetings.pick(detail, true, wang.mid);
		AppServer.await(() -> "王五".equals(((TextView) detail.findViewById(R.id.tvPrinName)).getText().toString()));
		assertEquals(wang.mid, row.getString("prinId"));

		// 李四 may not change it; he leaves it
		assertEquals("只有会议管理员可以操作", Meetings.error(app.server, li, "DISCUSS_MODIFY_SINGLE", "dId",
				meeting.getString("dId"), "edName", "title", "title", "我的会"));
		final DiscussDetailActivity his = Meetings.settings("13800138001", "项目周会");
		// For a member, btnExit leaves the meeting; the confirm dialog must be answered before the
		// toast shows and the screen finishes.
		his.findViewById(R.id.btnExit).performClick();
		Meetings.confirm();
		AppServer.await(() -> ShadowToast.showedToast("会议退出成功!") && his.isFinishing());
		assertTrue(!row.getJSONArray("mans").contains(li.mid));

		// its admin 王五 deletes it
		final DiscussDetailActivity again = Meetings.settings("13800138002", "项目周会");
		// The same btnExit pressed by the current admin deletes the meeting instead, which empties
		// the company's meeting table.
		again.findViewById(R.id.btnExit).performClick();
		Meetings.confirm();
		AppServer.await(() -> ShadowToast.showedToast("会议删除成功!") && again.isFinishing());
		assertTrue(store.table(admin.coId, DiscussArea.DISCUSS).isEmpty());
	}

	/**
	 * Seeds three replies through the server, deletes the last one from the chat, finds another by
	 * search in the history, and lists the file reply under the meeting's files.
	 */
	@Test
	public void repliesAreDeletedSearchedInTheHistoryAndFilesListed() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		JSONObject m = Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "周会");
		String dId = m.getString("dId");
		// The upload is stored first so that its id can go in as fiIds, which makes the first
		// reply a file-only reply.
		Store.StoredFile f = store.saveFile("uploadFile", "纪要.doc", "application/msword", "纪要".getBytes("UTF-8"));
		Meetings.call(app.server, admin, "REPLY_DISCUSS", "dId", dId, "fiIds", f.id);
		Meetings.call(app.server, admin, "REPLY_DISCUSS", "dId", dId, "content", "上周进度完成八成");
		Meetings.call(app.server, admin, "REPLY_DISCUSS", "dId", dId, "content", "本周计划待定");

		// long-press 本周计划待定 → 删除
		final DiscussProgressActivity chat = Meetings.openMeeting("13800138000", "周会");
		AppServer.await(() -> chat.getItems().size() == 3);
		ListView talk = (ListView) chat.findViewById(android.R.id.list);
		// Adapter positions count the list headers, so the third reply sits two past them; with
		// one header, last is 3.
		int last = talk.getHeaderViewsCount() + 2;
		assertEquals("本周计划待定", chat.getItems().get(2).getContent());
		// The row view is built from the adapter instead of being found on screen, and the long
		// press goes to its tvText child, which opens the dialog holding 删除.
		talk.getAdapter().getView(last, null, talk).findViewById(R.id.tvText).performLongClick();
		Meetings.dialogRow("删除").performClick();
		final Map<String, JSONObject> replies = store.table(admin.coId, DiscussArea.REPLY);
		AppServer.await(() -> replies.size() == 2);
		// The deleted reply stays at the same index in the chat, its text replaced by the back_str
		// string, while the Store keeps only two replies.
		AppServer.await(() -> chat.getString(R.string.back_str).equals(chat.getItems().get(2).getContent()));

		// details → 聊天记录 → search "进度" → the reply found
		chat.findViewById(R.id.topbanner_button_right).performClick();
		DiscussDetailActivity detail = AppLogin.next(DiscussDetailActivity.class);
		detail.findViewById(R.id.tr_discuss_history).performClick();
		final DiscussProgressHisActivity history = AppLogin.next(DiscussProgressHisActivity.class);
		// The history leaves the deleted reply out, so only the file reply and 上周进度完成八成 remain.
		AppServer.await(() -> history.getItems().size() == 2);
		history.findViewById(R.id.topbanner_button_right).performClick();
		DiscussProgressSearchActivity search = AppLogin.next(DiscussProgressSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("进度");
		final ListView found = (ListView) search.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(found, DiscussProgress.class).size() == 1);
		Meetings.tap(found, Meetings.rows(found, DiscussProgress.class).get(0));
		// Tapping the hit finishes the search with a result; once that result is handed back, the
		// history must still hold two items with the hit at index 1.
		Meetings.returnResult(history, search);
		AppServer.await(() -> history.getItems().size() == 2 && "上周进度完成八成".equals(history.getItems().get(1).getContent()));

		// details → 会议文件 lists the file said in the meeting
		detail.findViewById(R.id.tr_discuss_files).performClick();
		DiscussAttachActivity files = AppLogin.next(DiscussAttachActivity.class);
		final ListView fl = (ListView) files.findViewById(R.id.pl_attach).findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(fl, AttachmentData.class).size() == 1);
		assertEquals("纪要.doc", Meetings.rows(fl, AttachmentData.class).get(0).getName());
	}

	/**
	 * Creates a meeting from the list's + button by picking one colleague. Checks the stored
	 * member order and admin, then checks that the colleague sees the meeting in the talk tab and
	 * in his list under a title built from member names.
	 */
	@Test
	public void aMeetingStartedWithAColleagueShowsInHisList() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final Store.Account li = Meetings.colleague(store, admin, "13800138001", "李四");

		// 会议 → + → pick 李四 in the contact picker → 确定
		WorkTiles.open("13800138000", "discuss");
		DiscussActivity list = AppLogin.next(DiscussActivity.class);
		list.findViewById(R.id.topbanner_button_right).performClick();
		final MemberActivity picker = AppLogin.next(MemberActivity.class);
		final ListView contacts = picker.getContactView().getLvContact();
		// Contact rows hold member ids as strings, so both the wait and the tap match on the
		// colleague's mid.
		AppServer.await(() -> Meetings.rows(contacts, String.class).contains(li.mid));
		Meetings.tap(contacts, li.mid);
		picker.findViewById(R.id.topbanner_button_string_right).performClick();
		final Map<String, JSONObject> meetings = store.table(admin.coId, DiscussArea.DISCUSS);
		// The wait for the picker to finish must come before the next started activity is taken,
		// which is the new meeting's chat.
		AppServer.await(() -> picker.isFinishing());
		DiscussProgressActivity chat = AppLogin.next(DiscussProgressActivity.class);
		// The Store holds only the meeting created here, so the first value is that meeting.
		JSONObject meeting = meetings.values().iterator().next();
		// The creator comes first in mans, then the picked colleague; the creator is also prinId.
		assertEquals("[\"" + admin.mid + "\",\"" + li.mid + "\"]", meeting.getJSONArray("mans").toJSONString());
		assertEquals(admin.mid, meeting.getString("prinId"));

		// 李四's 企信 tab has the meeting; his meeting list has it, named after its members
		BottomMenuActivity main = WorkTiles.open("13800138001", "discuss");
		// Tab 0 is the talk list; its row for the meeting carries the meeting's dId as business
		// id.
		final ListView talks = (ListView) AppLogin.tab(main, 0).findViewById(R.id.talk_list_lv01);
		Meetings.await(() -> Meetings.rows(talks, TalkListData.class).size() == 1);
		assertEquals(meeting.getString("dId"), Meetings.rows(talks, TalkListData.class).get(0).getBusiness_id());
		DiscussActivity his = AppLogin.next(DiscussActivity.class);
		final ListView lv = (ListView) his.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(lv, DiscussData.class).size() == 1);
		// With no title given, the meeting is named after its members, joined with 、 in the order
		// stored in mans.
		assertEquals("张三、李四", DiscussHandle.getDiscussTitle(Meetings.rows(lv, DiscussData.class).get(0)));
	}
}
