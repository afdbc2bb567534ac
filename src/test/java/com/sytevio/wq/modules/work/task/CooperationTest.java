/*
 * Sets up 张三 in his own company and as a member of 赵六's second company, then publishes three tasks
 * to him: two running and one marked done. The test checks that the 协作 task list under the 我 tab
 * shows the running tasks of both companies, that the title menu switches it to done ones, and
 * that a task made from its + menu is stored in 张三's own company. list unwraps a pull-to-refresh
 * widget to its ListView.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.cowork.CoTaskActivity;
import com.sytevio.wq.modules.work.cowork.CooperationActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TaskArea;

/** 协作 (from 我): my tasks of every company, running or done; a new one goes to the current company. */
@RunWith(AppTestRunner.class)
public class CooperationTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void tasksOfEveryCompanyByStatusAndANewOne() throws Exception {
		final Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account boss = store.createAccount("13900139000", "123456", "赵六", "二公司");
		// join adds 张三 to 赵六's company, so the task published there reaches him.
		store.join(boss.coId, me.mid);
		WorkScreens.publish(app.server, me, "本公司的事", me);
		WorkScreens.publish(app.server, boss, "二公司的事", me);
		JSONObject done = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "做完的事", me));
		// Status 7 is set directly on the stored task, which keeps 做完的事 out of the running list
		// and puts it in the 已完成 one.
		done.put("status", 7);

		// Tab index 3 is the 我 tab.
		Activity mine = AppLogin.tab(AppLogin.login("13800138000", "123456"), 3);
		mine.findViewById(R.id.trTeam).performClick();
		CooperationActivity co = AppLogin.next(CooperationActivity.class);
		WorkScreens.tapRow(list(co, R.id.pl_work), "任务");
		CoTaskActivity tasks = AppLogin.next(CoTaskActivity.class);
		final ListView list = list(tasks, R.id.lvDiscuss);
		WorkScreens.await(() -> WorkScreens.shows(list, "本公司的事") && WorkScreens.shows(list, "二公司的事"));
		assertFalse(WorkScreens.shows(list, "做完的事"));

		// the title: 已完成
		tasks.sharedTitleView.getTextViewTitle().performClick();
		WorkScreens.menu("已完成");
		WorkScreens.await(() -> WorkScreens.shows(list, "做完的事"));
		assertFalse(WorkScreens.shows(list, "本公司的事"));

		// +: 新建协作任务
		tasks.sharedTitleView.getButtonRight().performClick();
		WorkScreens.menu("新建协作任务");
		TaskVoiceNewActivity form = AppLogin.next(TaskVoiceNewActivity.class);
		WorkScreens.type(form.findViewById(R.id.et_task_voice_name), "协作的事");
		form.sharedTitleView.getButtonStringRight().performClick();
		// The form's save queues AttachService start commands, which are run here before the store
		// is polled.
		Services.run();
		WorkScreens.await(() -> store.table(me.coId, TaskArea.TASK_TABLE).values().stream()
				.anyMatch(t -> "协作的事".equals(t.getString("title"))));
		// Three, not four: 二公司的事 sits in the second company's table, so the new task joins the two
		// already in 张三's company.
		assertEquals(3, store.table(me.coId, TaskArea.TASK_TABLE).size());
	}

	static ListView list(Activity screen, int id) {
		// getRefreshableView returns an AbsListView, which these screens back with a ListView,
		// hence the cast.
		AbsListView v = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		return (ListView) v;
	}
}
