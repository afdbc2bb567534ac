package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.widget.EditText;
import android.widget.ListView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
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
		WorkScreens.tiles(store, me.coId, "task");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		WorkScreens.tapTile(main, "任务");
		TaskActivity tasks = AppLogin.next(TaskActivity.class);
		tasks.findViewById(R.id.topbanner_button_right).performClick();
		WorkScreens.menu("新建任务");
		TaskVoiceNewActivity form = AppLogin.next(TaskVoiceNewActivity.class);
		WorkScreens.type(form.findViewById(R.id.et_task_voice_name), "写周报");
		form.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		WorkScreens.back(form, tasks);
		AppServer.await(() -> !store.table(me.coId, "task").isEmpty());
		final ListView list = tasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(list, "写周报"));
	}
}
