/*
 * Exercises what a user does inside a task and around it, always checked against the stub server's
 * Store. It covers posting progress and a reply then deleting the post, uploading a file, adding a
 * member and changing the principal, restoring a deleted task and setting a reminder, a pull on
 * the deleted list while the server is down, and moving a task into a project. Tests reach a task
 * through TaskDetailTest.open or through the list's long-press and top-right menus. Each closed
 * screen's result is handed to its caller with WorkScreens.back. Deleted tasks are set up by
 * writing deleted and delete_time straight into the stored record.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Environment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.net.work.task.TaskRemindData;
import com.sytevio.wq.modules.work.file.fm.FmActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectMoveActivity;
import com.sytevio.wq.modules.contact.ContactActivity;
import com.sytevio.wq.modules.contact.PartInContactActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.TaskArea;

/** Working on a task: progress and replies, files, members, a reminder, a move into a project; a deleted task comes back. */
@RunWith(AppTestRunner.class)
public class TaskWorkTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void progressFilesAndMembers() throws Exception {
		final Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final Store.Account li = WorkScreens.member(store, me.coId, "13800138001", "李四");
		Store.Account wang = WorkScreens.member(store, me.coId, "13800138002", "王五");
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "采购计划", me));
		final TaskDetailActivity detail = TaskDetailTest.open("13800138000", "采购计划", 0);

		// 发进展, a reply to it, then the post is deleted (with its reply)
		detail.findViewById(R.id.llBottom).performClick();
		TaskProgressNewActivity post = AppLogin.next(TaskProgressNewActivity.class);
		WorkScreens.type(post.getSendView().getEtContent(), "已询价三家");
		post.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		final ListView progress = ((PullToRefreshListView) detail.findViewById(R.id.lv_project_progress)).getRefreshableView();
		// The post is first awaited in the store. Only then is the form's result handed to the
		// detail and the row looked for in its list.
		WorkScreens.await(() -> store.table(me.coId, TaskArea.PROGRESS_TABLE).size() == 1);
		WorkScreens.back(post, detail);
		WorkScreens.await(() -> WorkScreens.shows(progress, "已询价三家"));
		// The reply count on the post's row opens the same form as a reply, which is told apart
		// from the post below by a non-null upId.
		WorkScreens.row(progress, "已询价三家").findViewById(R.id.webo_item_tv_reply_cnt).performClick();
		TaskProgressNewActivity reply = AppLogin.next(TaskProgressNewActivity.class);
		WorkScreens.type(reply.getSendView().getEtContent(), "选最便宜的");
		reply.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		WorkScreens.await(() -> store.table(me.coId, TaskArea.PROGRESS_TABLE).values().stream()
				.anyMatch(p -> "选最便宜的".equals(p.getString("content")) && p.getString("upId") != null));
		WorkScreens.back(reply, detail);
		// The long press brings a dialog with 删除, then a confirm dialog. The progress table must
		// end empty, so the reply goes along with its post.
		WorkScreens.longPressRow(progress, "已询价三家");
		WorkScreens.dialog("删除");
		WorkScreens.dialog("确定");
		WorkScreens.await(() -> store.table(me.coId, TaskArea.PROGRESS_TABLE).isEmpty());

		// 文件: a file from the phone is uploaded and listed
		File doc = new File(Environment.getExternalStorageDirectory(), "报价单.txt");
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("三家报价".getBytes("UTF-8"));
		}
		detail.findViewById(R.id.bn_attach).performClick();
		detail.findViewById(R.id.llBottom).performClick();
		WorkScreens.dialog("文件");
		FmActivity files = AppLogin.next(FmActivity.class);
		WorkScreens.tapRow((AbsListView) files.findViewById(R.id.lv_file), "报价单.txt");
		files.sharedTitleView.getButtonStringRight().performClick();
		WorkScreens.back(files, detail);
		Services.run();
		// The upload ends as one entry in the task's files array, carrying the name of the file on
		// disk.
		WorkScreens.await(() -> task.getJSONArray("files").size() == 1);
		assertEquals("报价单.txt", task.getJSONArray("files").getJSONObject(0).getString("name"));

		// 成员: 王五 joins, 李四 takes over as principal
		detail.findViewById(R.id.bn_mem).performClick();
		// The part-in row appears and gets its click listener only after the member tab loads. A
		// tap made before then would find nothing or do nothing.
		WorkScreens.await(() -> detail.findViewById(R.id.ll_part_in) != null && detail.findViewById(R.id.ll_part_in).hasOnClickListeners());
		detail.findViewById(R.id.ll_part_in).performClick();
		PartInContactActivity part = AppLogin.next(PartInContactActivity.class);
		part.sharedTitleView.getButtonRight().performClick();
		// Two screens come up in turn: the member picker, then the contact list where the row is
		// chosen.
		MemberActivity picker = AppLogin.next(MemberActivity.class);
		ContactActivity co = AppLogin.next(ContactActivity.class);
		final ListView people = ((PullToRefreshListView) co.findViewById(R.id.lv_contact)).getRefreshableView();
		WorkScreens.await(() -> WorkScreens.shows(people, "王五"));
		WorkScreens.tapRow(people, "王五");
		co.sharedTitleView.getButtonStringRight().performClick();
		// Results are handed back one screen at a time, in the reverse of the order the screens
		// opened: contacts, picker, part-in, detail.
		WorkScreens.back(co, picker);
		WorkScreens.back(picker, part);
		WorkScreens.back(part, detail);
		WorkScreens.await(() -> task.getJSONArray("tmans").contains(wang.mid));
		detail.findViewById(R.id.tr_admin).performClick();
		MemberActivity to = AppLogin.next(MemberActivity.class);
		// tr_admin opens a member picker, and TaskCreateTest.contacts reaches its list. The task's
		// prinId must then hold the second member's id.
		WorkScreens.await(() -> WorkScreens.shows(TaskCreateTest.contacts(to), "李四"));
		WorkScreens.tapRow(TaskCreateTest.contacts(to), "李四");
		WorkScreens.back(to, detail);
		WorkScreens.await(() -> li.mid.equals(task.getString("prinId")));
	}

	@Test
	public void reminderAndRestore() throws Exception {
		final Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "续签合同", me));
		// Flagging the stored record puts the task on the deleted-task screen without going
		// through the app's own delete.
		task.put("deleted", true);
		task.put("delete_time", System.currentTimeMillis());
		WorkScreens.tapTile(AppLogin.login("13800138000", "123456"), "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);

		// 已删除任务: tap it, confirm, it comes back
		tasks.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("已删除任务");
		TaskDeleteActivity deleted = AppLogin.next(TaskDeleteActivity.class);
		final ListView rows = ((PullToRefreshListView) deleted.findViewById(R.id.pl_task_delete)).getRefreshableView();
		WorkScreens.await(() -> WorkScreens.shows(rows, "续签合同"));
		WorkScreens.tapRow(rows, "续签合同");
		WorkScreens.dialog("确定");
		WorkScreens.await(() -> ShadowToast.showedToast("任务恢复成功~"));
		// The restore clears the flag on the same stored record that was flagged above.
		assertTrue(!task.getBooleanValue("deleted"));
		deleted.sharedTitleView.getButtonLeft().performClick();
		WorkScreens.back(deleted, tasks);

		// long press: 提醒, 一小时后
		final ListView list = tasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(list, "续签合同"));
		WorkScreens.longPressRow(list, "续签合同");
		WorkScreens.dialog("提醒");
		TaskRemindActivity remind = AppLogin.next(TaskRemindActivity.class);
		// the screen has the task once its detail came
		WorkScreens.await(() -> remind.getDbUtil().findById(task.getString("tkId"), TaskRemindData.class) != null);
		// its cycle: 每天
		remind.findViewById(R.id.tvRemindFrequency).performClick();
		TaskRemindCycleActivity cycle = AppLogin.next(TaskRemindCycleActivity.class);
		WorkScreens.tapRow((AbsListView) cycle.findViewById(R.id.lvRemindCycle), "每天");
		cycle.sharedTitleView.getButtonStringRight().performClick();
		WorkScreens.back(cycle, remind);
		// The cycle screen's result sets the frequency label, which is read straight after back.
		assertEquals("每天", ((android.widget.TextView) remind.findViewById(R.id.tvRemindFrequency)).getText().toString());
		WorkScreens.tapRow((AbsListView) remind.findViewById(R.id.gvRemind), "一小时后");
		remind.sharedTitleView.getButtonStringRight().performClick();
		WorkScreens.await(() -> ShadowToast.showedToast("已添加一个提醒"));
		// The reminder record is keyed by the tkId and the member id, joined with a colon.
		JSONObject r = store.table(me.coId, TaskArea.REMIND_TABLE).get(task.getString("tkId") + ":" + me.mid);
		// Choosing 一小时后 must leave rmDate later than now; rmType is checked as stored.
		assertTrue(r.getLongValue("rmDate") > System.currentTimeMillis());
		assertEquals(2, r.getIntValue("rmType"));
		// The reminder also lands in the app's preferences under task_remind, whose text must
		// contain the title.
		WorkScreens.await(() -> String.valueOf(WPf.getInstance().get("task_remind", String.class)).contains("续签合同"));
	}

	@Test
	public void pullDropsATaskRestoredElsewhere() throws Exception {
		final Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "续签合同", me));
		task.put("deleted", true);
		task.put("delete_time", System.currentTimeMillis());
		WorkScreens.tapTile(AppLogin.login("13800138000", "123456"), "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		tasks.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("已删除任务");
		TaskDeleteActivity deleted = AppLogin.next(TaskDeleteActivity.class);
		final PullToRefreshListView pull = deleted.findViewById(R.id.pl_task_delete);
		WorkScreens.await(() -> WorkScreens.shows(pull.getRefreshableView(), "续签合同"));
		// a pull that cannot reach the server ends
		int port = app.server.getPort();
		app.server.stop();
		WorkScreens.pull(pull);
		// A failed request must still end the refresh, and this wait proves that it does.
		WorkScreens.await(() -> !pull.isRefreshing());
		app.server.start(port);
		// it is restored from another phone; the next pull brings no deleted task
		task.remove("deleted");
		WorkScreens.pull(pull);
		WorkScreens.await(() -> !WorkScreens.shows(pull.getRefreshableView(), "续签合同"));
	}

	@Test
	public void movedIntoAProject() throws Exception {
		final Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "写方案", me));
		// a project of his, made through the projects area's PROJECT_PUBLISH
		JSONObject p = new JSONObject();
		p.put("itype", StubServer.type("PROJECT_PUBLISH"));
		p.put("loginMid", me.mid);
		p.put("mCoId", me.coId);
		p.put("title", "新品上市");
		final String pjId = ((JSONObject) app.server.dispatch(new Req(p, null, store)).object).getString("pjId");
		WorkScreens.tapTile(AppLogin.login("13800138000", "123456"), "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		final ListView list = tasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(list, "写方案"));
		WorkScreens.longPressRow(list, "写方案");
		WorkScreens.dialog("移到");
		ProjectMoveActivity move = AppLogin.next(ProjectMoveActivity.class);
		final ListView projects = ((PullToRefreshListView) move.findViewById(R.id.pl_pj_move)).getRefreshableView();
		WorkScreens.await(() -> WorkScreens.shows(projects, "新品上市"));
		WorkScreens.tapRow(projects, "新品上市");
		// Two dialogs follow the row tap: the move choice, then its confirmation.
		WorkScreens.dialog("移动到该项目");
		WorkScreens.dialog("确定");
		WorkScreens.await(() -> pjId.equals(task.getString("pjId")));
		// peekNextStartedActivity waits without taking the intent off the queue. started then
		// takes it, so its class can be checked.
		WorkScreens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(ProjectDetailActivity.class.getName(), WorkScreens.started().getComponent().getClassName());
	}
}

