/*
 * Creates tasks through the app's forms and checks the stub server's task table after each save.
 * The first test fills the voice form with a level, a principal picked from contacts and remarks,
 * then logs in as that colleague to find the task waiting for him. The second sends a task from
 * the work tab's form, checks that an empty title is refused, then adds a subtask from the task's
 * detail and checks its parent link. The third records into the voice view, supplies the recorded
 * file and its length, and checks that a second tap stops playback. Every save is followed by
 * Services.run, so the queued AttachService commands run before the table is awaited.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TaskArea;

/** New tasks: the voice form with its people, level and more; the task reaches the assignee's list. */
@RunWith(AppTestRunner.class)
public class TaskCreateTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void taskForAColleagueReachesHisList() throws Exception {
		Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = WorkScreens.member(store, me.coId, "13800138001", "李四");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		WorkScreens.tapTile(main, "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		tasks.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("新建任务");
		TaskVoiceNewActivity form = AppLogin.next(TaskVoiceNewActivity.class);
		WorkScreens.type(form.findViewById(R.id.et_task_voice_name), "整理客户名单");
		// One tap on the level button; the saved task's tType is later asserted to be 2.
		form.findViewById(R.id.img_btn_task_level).performClick();
		// people: 李四 is the principal
		form.findViewById(R.id.img_btn_task_people).performClick();
		TaskPeopleActivity people = AppLogin.next(TaskPeopleActivity.class);
		people.findViewById(R.id.ll_admin_voice).performClick();
		MemberActivity picker = AppLogin.next(MemberActivity.class);
		WorkScreens.await(() -> WorkScreens.shows(contacts(picker), "李四"));
		WorkScreens.tapRow(contacts(picker), "李四");
		// back returns from the picker to the people screen, which then shows the chosen name.
		WorkScreens.back(picker, people);
		assertEquals("李四", ((android.widget.TextView) people.findViewById(R.id.tv_admin_voice)).getText().toString());
		people.sharedTitleView.getButtonStringRight().performClick();
		WorkScreens.back(people, form);
		// more: remarks
		form.findViewById(R.id.img_btn_task_more).performClick();
		TaskMoreActivity more = AppLogin.next(TaskMoreActivity.class);
		WorkScreens.type(more.findViewById(R.id.et_task_remarks), "周五前");
		more.sharedTitleView.getButtonStringRight().performClick();
		WorkScreens.back(more, form);
		form.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		WorkScreens.await(() -> !store.table(me.coId, TaskArea.TASK_TABLE).isEmpty());
		// Only one task exists in the table here, so its first value is the new task.
		JSONObject t = store.table(me.coId, TaskArea.TASK_TABLE).values().iterator().next();
		assertEquals(li.mid, t.getString("prinId"));
		// The remarks typed on the more screen are stored as the task's content.
		assertEquals("周五前", t.getString("content"));
		assertEquals(2, t.getIntValue("tType"));

		// 李四 logs in: the task waits in his list to be received
		BottomMenuActivity his = AppLogin.login("13800138001", "123456");
		WorkScreens.tapTile(his, "任务");
		TaskActivity hisTasks = AppLogin.next(TaskActivity.class);
		final ListView list = hisTasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(list, "整理客户名单"));
		// The 待接收 status text is matched anywhere in his list.
		assertTrue(WorkScreens.shows(list, "待接收"));
	}

	@Test
	public void fromTheWorkMenuAndAsASubtask() throws Exception {
		Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		Activity work = WorkScreens.tapTile(main, "任务");
		AppLogin.next(TaskActivity.class);
		// the Work tab's "+": 新建任务; a task with no title is not sent
		work.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("新建任务");
		TaskNewActivity form = AppLogin.next(TaskNewActivity.class);
		form.sharedTitleView.getButtonStringRight().performClick();
		// The empty save shows a 请输入任务内容 dialog and leaves the form open.
		WorkScreens.dialog("请输入任务内容");
		assertFalse(form.isFinishing());
		WorkScreens.type(form.getDetailView().getEtTaskName().getEtReused(), "季度总结");
		form.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		WorkScreens.await(() -> store.table(me.coId, TaskArea.TASK_TABLE).size() == 1);
		// The table holds only this task, so its key is the parent id checked later.
		final String parent = store.table(me.coId, TaskArea.TASK_TABLE).keySet().iterator().next();

		// its detail, 子任务 tab, 发任务
		WorkScreens.tapTile(main, "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		final ListView list = tasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(list, "季度总结"));
		WorkScreens.tapRow(list, "季度总结");
		TaskDetailActivity detail = AppLogin.next(TaskDetailActivity.class);
		detail.findViewById(R.id.bn_childtask).performClick();
		detail.findViewById(R.id.llBottom).performClick();
		TaskVoiceNewActivity sub = AppLogin.next(TaskVoiceNewActivity.class);
		WorkScreens.type(sub.findViewById(R.id.et_task_voice_name), "收集数据");
		sub.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		WorkScreens.await(() -> store.table(me.coId, TaskArea.TASK_TABLE).size() == 2);
		JSONObject child = null;
		for (JSONObject t : store.table(me.coId, TaskArea.TASK_TABLE).values()) {
			// The loop keeps the task titled 收集数据, whose prId must equal the parent's table key.
			child = "收集数据".equals(t.getString("title")) ? t : child;
		}
		assertEquals(parent, child.getString("prId"));
	}

	@Test
	public void recordedVoiceStopsOnTapInPlayback() throws Exception {
		app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		WorkScreens.tapTile(AppLogin.login("13800138000", "123456"), "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		tasks.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("新建任务");
		TaskVoiceNewActivity form = AppLogin.next(TaskVoiceNewActivity.class);
		TaskVoiceView voice = (TaskVoiceView) ((ViewGroup) form.findViewById(R.id.task_voice)).getChildAt(0);
		// the microphone records over a second (the recorder writes the view's file); closing the popup ends it
		form.findViewById(R.id.iv_task_voice).performClick();
		// 300 ms of looper time lets the recording start before the recorder is read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// The recorder sits in the private field recordUtils of the view, and is read by
		// reflection.
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(voice, "recordUtils"), "recorder");
		assertEquals(voice.getOutPutPath(), shadowOf(recorder).getOutputPath());
		try (FileOutputStream out = new FileOutputStream(voice.getOutPutPath())) {
			// Writes the AMR header "#!AMR\n" and three more bytes to the recorder's output path,
			// so the file exists with content.
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		}
		// ShadowMediaPlayer needs media info registered for that path: a 5000 ms duration and a
		// preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getOutPutPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Real time is slept, not looper time, so the recording lasts more than one second of
		// wall-clock time.
		Thread.sleep(1100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// a tap plays it, the next tap stops it
		voice.ivVoice.performClick();
		WorkScreens.await(() -> PlayerManager.getManager(form).isPlaying());
		voice.ivVoice.performClick();
		// The second tap stops playback at once, so the check needs no wait.
		assertFalse(PlayerManager.getManager(form).isPlaying());
	}

	static ListView contacts(MemberActivity picker) {
		// The contact list is the refreshable view inside the picker's pull-to-refresh widget.
		return ((PullToRefreshListView) picker.findViewById(R.id.lv_contact)).getRefreshableView();
	}
}
