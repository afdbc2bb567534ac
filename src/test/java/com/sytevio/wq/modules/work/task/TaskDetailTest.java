/*
 * Drives the task detail screen in a Robolectric run against the stub server that AppServer starts
 * for each test, and reads task records straight from the server's Store to confirm that each tap
 * reached it. open logs in, enters the task tile, switches tab if asked, taps the task's row and
 * waits out the screen's opening replies. Both tests here build on it, and TaskWorkTest uses it as
 * well. The first test follows one task through its assignee's receive and complete, then the
 * publisher's verify and restart. The second covers the nudge, the notice checkbox, a one-field
 * rename and deletion.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TaskArea;

/** The task detail: receive, complete, verify with stars, restart; nudge, one field, notices, delete. */
@RunWith(AppTestRunner.class)
public class TaskDetailTest {

	/**
	 * A fresh server for each test, so accounts and tasks made in one test are never seen by
	 * another.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * Set by each open call, so it holds the list that the last detail screen was opened from. The
	 * first test reads the completion marker from it after opening the publisher's detail.
	 */
	static TaskActivity lastList;

	/** Logs in, opens the task tile, taps the task (on tab tabId) and answers its detail screen. */
	static TaskDetailActivity open(String phone, String title, int tabId) throws Exception {
		// Every account in these tests is created with the same password, so only the phone number
		// decides who logs in.
		BottomMenuActivity main = AppLogin.login(phone, "123456");
		WorkScreens.tapTile(main, "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		lastList = tasks;
		// 0 keeps the list's default tab. Any other value is a tab view clicked before the rows
		// are searched, as bn_third is when opening the publisher's detail.
		if (tabId != 0) {
			tasks.findViewById(tabId).performClick();
		}
		final ListView list = tasks.getTaskListView().getLvTask();
		// Rows come from a server reply, so the tap waits until a row shows the title. tapRow
		// throws "no row" if it is called before then.
		WorkScreens.await(() -> WorkScreens.shows(list, title));
		WorkScreens.tapRow(list, title);
		TaskDetailActivity detail = AppLogin.next(TaskDetailActivity.class);
		// its detail reply comes first (it would otherwise redraw a status changed meanwhile)
		WorkScreens.settle();
		return detail;
	}

	/**
	 * Callers pass the window's decor view, so an id anywhere in the screen resolves, not only one
	 * inside a given panel.
	 */
	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void receiveCompleteVerifyRestart() throws Exception {
		Store store = app.server.store();
		Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = WorkScreens.member(store, me.coId, "13800138001", "李四");
		// publish returns the new tkId, and the stored record is kept as task so later waits can
		// read its status as the server changes it. The owner publishes it with the second member
		// as principal and member.
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "整理合同", li));

		// 李四 receives and completes it
		final TaskDetailActivity his = open("13800138001", "整理合同", 0);
		// no count is set for the tabs, so none reads 0
		assertEquals("子任务|成员|", FeedScreen.all(his.findViewById(R.id.bn_childtask)) + FeedScreen.all(his.findViewById(R.id.bn_mem)));
		// The label must read 接收 before the tap, which shows the detail has drawn the state from
		// its reply.
		WorkScreens.await(() -> "接收".equals(text(his.getWindow().getDecorView(), R.id.tvReceive)));
		his.findViewById(R.id.llReceive).performClick();
		WorkScreens.dialog("好的");
		// Both the stored status and the label must change. Waiting on the store alone could pass
		// before the screen redraws.
		WorkScreens.await(() -> task.getIntValue("status") == 2 && "已接收".equals(text(his.getWindow().getDecorView(), R.id.tvReceive)));
		his.findViewById(R.id.llComplete).performClick();
		WorkScreens.dialog("确定");
		WorkScreens.await(() -> task.getIntValue("status") == 3);

		// 张三's list marks a task done for his check; he verifies it with 4 stars, then restarts it
		final TaskDetailActivity mine = open("13800138000", "整理合同", R.id.bn_third);
		// The marker is looked up on the list saved by open, not on the detail screen.
		WorkScreens.await(() -> lastList.findViewById(R.id.red_state_complete).isShown());
		WorkScreens.await(() -> "验收".equals(text(mine.getWindow().getDecorView(), R.id.tvCheck)));
		mine.findViewById(R.id.llCheck).performClick();
		((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(4);
		WorkScreens.dialog("确定");
		WorkScreens.await(() -> task.getIntValue("status") == 7 && "已验收".equals(text(mine.getWindow().getDecorView(), R.id.tvCheck)));
		// The star level is checked on a progress record, not on the task record itself.
		assertTrue(store.table(me.coId, TaskArea.PROGRESS_TABLE).values().stream().anyMatch(
				p -> p.getIntValue("starLevel") == 4));
		// After verification, the same llComplete view restarts the task. The status returns to 2,
		// the value the test waited for after the receive.
		mine.findViewById(R.id.llComplete).performClick();
		WorkScreens.dialog("确定");
		WorkScreens.await(() -> task.getIntValue("status") == 2);
	}

	@Test
	public void nudgeEditNoticesAndDelete() throws Exception {
		Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		// The owner is both publisher and principal, so one login sees every control used below.
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "月报", me));
		final TaskDetailActivity detail = open("13800138000", "月报", 0);
		// The right title button is made visible only after the detail loads. A tap made earlier
		// would not reach a shown button.
		WorkScreens.await(() -> detail.sharedTitleView.getButtonRight().getVisibility() == View.VISIBLE);
		detail.sharedTitleView.getButtonRight().performClick();
		WorkScreens.await(() -> ShadowToast.showedToast("任务催办提醒发送成功~"));
		// The nudge leaves one record in task_shade. That table starts empty in this test, so its
		// first value is that record.
		assertEquals(me.mid, store.table(me.coId, "task_shade").values().iterator().next().getString("memberId"));

		detail.findViewById(R.id.bn_detail).performClick();
		// The detail tab's rows exist only after bn_detail is tapped, so findViewById returns null
		// until they are built.
		WorkScreens.await(() -> detail.findViewById(R.id.tr_tk_remind) != null);
		detail.findViewById(R.id.tr_tk_remind).performClick();
		WorkScreens.await(() -> ((CheckBox) detail.findViewById(R.id.cb_task_notice)).isChecked());
		// The checked box goes with the member's id being held in the task's silent array on the
		// server.
		assertTrue(task.getJSONArray("silent").contains(me.mid));

		detail.findViewById(R.id.tr_tk_name).performClick();
		ModifySingleActivity edit = AppLogin.next(ModifySingleActivity.class);
		WorkScreens.type(edit.findViewById(R.id.et_name), "月度报告");
		edit.sharedTitleView.getButtonStringRight().performClick();
		// back hands the edit screen's result to the detail screen, and the rename is awaited only
		// after that.
		WorkScreens.back(edit, detail);
		WorkScreens.await(() -> "月度报告".equals(task.getString("title")) && ShadowToast.showedToast("修改成功"));

		detail.findViewById(R.id.bt_pj_delete).performClick();
		WorkScreens.dialog("确定");
		// The stored record stays and is only flagged deleted, while the detail screen finishes
		// itself.
		WorkScreens.await(() -> task.getBooleanValue("deleted") && detail.isFinishing());
		assertTrue(ShadowToast.showedToast("删除成功"));
	}
}
