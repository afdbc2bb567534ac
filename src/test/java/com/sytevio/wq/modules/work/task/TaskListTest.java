/*
 * Checks the task list screen against the stub server: creating a task from the list's menu, and
 * which tasks the tabs, the filter popup and the search screen show. Each test first makes its
 * accounts and tasks in the server's Store, then logs in and taps through as a user would. Every
 * check polls with WorkScreens.await, because replies reach the screens asynchronously.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;

/** The task tile: a new task is queued, sent, and listed; the assignee sees it after logging in. */
@RunWith(AppTestRunner.class)
public class TaskListTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void newTaskIsSentAndListed() throws Exception {
		Store store = app.server.store();
		Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		WorkScreens.tapTile(main, "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		// The top-right button opens a popup, and WorkScreens.menu taps an entry in the popup
		// shown last.
		tasks.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("新建任务");
		TaskVoiceNewActivity form = AppLogin.next(TaskVoiceNewActivity.class);
		WorkScreens.type(form.findViewById(R.id.et_task_voice_name), "写周报");
		form.sharedTitleView.getButtonStringRight().performClick();
		// Services.run is called between the save tap and handing the form's result back, as in
		// every send flow in these tests.
		Services.run();
		WorkScreens.back(form, tasks);
		// A record in the company's "task" table shows the new task reached the server. Only then
		// is the list expected to show its title.
		WorkScreens.await(() -> !store.table(me.coId, "task").isEmpty());
		final ListView list = tasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(list, "写周报"));
	}

	@Test
	public void tabsFilterAndSearch() throws Exception {
		Store store = app.server.store();
		Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = WorkScreens.member(store, me.coId, "13800138001", "李四");
		// Three tasks: one the owner gives himself, one he gives the second member, and one the
		// second member gives him. Each tab, the filter and the search are judged by which of
		// these three they show.
		WorkScreens.publish(app.server, me, "自己做的", me);
		WorkScreens.publish(app.server, me, "交给李四", li);
		WorkScreens.publish(app.server, li, "李四交来的", me);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		WorkScreens.tapTile(main, "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		final ListView list = tasks.getTaskListView().getLvTask();
		// 我负责的
		WorkScreens.await(() -> WorkScreens.shows(list, "李四交来的"));
		assertTrue(WorkScreens.shows(list, "自己做的"));
		assertFalse(WorkScreens.shows(list, "交给李四"));
		// 我托付的
		tasks.findViewById(R.id.bn_third).performClick();
		WorkScreens.await(() -> WorkScreens.shows(list, "交给李四"));
		assertFalse(WorkScreens.shows(list, "自己做的"));
		// filter: 待接收, principal (preset) 张三
		tasks.findViewById(R.id.tvFilter_task).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.status_frist).performClick();
		filter.findViewById(R.id.tvSure_task).performClick();
		WorkScreens.await(() -> WorkScreens.shows(list, "李四交来的"));
		// After the filter, only the task received from the second member remains; both others
		// must be absent.
		assertFalse(WorkScreens.shows(list, "自己做的") || WorkScreens.shows(list, "交给李四"));
		// search
		tasks.findViewById(R.id.etInput_task).performClick();
		TaskSearchActivity search = AppLogin.next(TaskSearchActivity.class);
		WorkScreens.type(search.findViewById(R.id.search_bar_btn_et_input), "李四");
		search.findViewById(R.id.search_bar_btn_ib_search).performClick();
		final ListView found = ((PullToRefreshListView) search.findViewById(R.id.lv_ccroject)).getRefreshableView();
		// The term matches both titles that contain the second member's name, and not the owner's
		// own task.
		WorkScreens.await(() -> WorkScreens.shows(found, "交给李四") && WorkScreens.shows(found, "李四交来的"));
		assertFalse(WorkScreens.shows(found, "自己做的"));
		// A term that matches nothing ends in a toast, not in a list to inspect.
		WorkScreens.type(search.findViewById(R.id.search_bar_btn_et_input), "没有的");
		search.findViewById(R.id.search_bar_btn_ib_search).performClick();
		WorkScreens.await(() -> ShadowToast.showedToast("无搜索结果"));
	}
}
