/*
 * Follows a progress post made while the stub server is stopped. The post lands in the app's local
 * wait-send queue with an error status, shows once in the task's progress list and is counted in
 * the bar on the task list. Once the server is back, it is sent from the wait-send screen. The
 * checks combine the local database, the list views and the server's Store.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.modules.assist.waitsend.WaitSendActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TaskArea;

/** A progress that could not be sent waits in the task list's 发送失败 bar and goes out when resent. */
@RunWith(AppTestRunner.class)
public class WaitSendTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void failedProgressIsListedAndResent() throws Exception {
		final Store store = app.server.store();
		final Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		WorkScreens.publish(app.server, me, "盘点库存", me);
		WorkScreens.tapTile(AppLogin.login("13800138000", "123456"), "任务");
		final TaskActivity tasks = AppLogin.next(TaskActivity.class);
		final ListView rows = tasks.getTaskListView().getLvTask();
		WorkScreens.await(() -> WorkScreens.shows(rows, "盘点库存"));
		WorkScreens.tapRow(rows, "盘点库存");
		TaskDetailActivity detail = AppLogin.next(TaskDetailActivity.class);

		// the server is down while a progress is posted
		int port = app.server.getPort();
		app.server.stop();
		detail.findViewById(R.id.llBottom).performClick();
		TaskProgressNewActivity post = AppLogin.next(TaskProgressNewActivity.class);
		WorkScreens.type(post.getSendView().getEtContent(), "盘了一半");
		post.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		// findTop returns the queued entry. Its status is a boxed value, so null is ruled out
		// before it is compared with SEND_ERROR's value.
		WorkScreens.await(() -> {
			WaitSendData queued = SytevioApplication.getInstance().getDbUtil().findTop(WaitSendData.class);
			return queued.getSendStatus() != null && queued.getSendStatus() == EnumData.DataStatusEnum.SEND_ERROR.value();
		});

		// the task's progress list shows it once, also after a pull that cannot reach the server
		WorkScreens.back(post, detail);
		// The post shows even though the server never got it, so the list draws it from the local
		// queue.
		final PullToRefreshListView progress = detail.findViewById(R.id.lv_project_progress);
		WorkScreens.await(() -> WorkScreens.shows(progress.getRefreshableView(), "盘了一半"));
		WorkScreens.pull(progress);
		WorkScreens.await(() -> !progress.isRefreshing());
		ListView shown = progress.getRefreshableView();
		// Counts the rows that show the text, each drawn fresh by the adapter. A result of 1 shows
		// the failed pull added no second copy.
		int times = 0;
		for (int i = 0; i < shown.getAdapter().getCount(); i++) {
			times += WorkScreens.hasText(shown.getAdapter().getView(i, null, shown), "盘了一半") ? 1 : 0;
		}
		assertEquals(1, times);

		// back on the list: the bar tells of it
		final TextView tips = tasks.findViewById(R.id.llWs).findViewById(R.id.tvTips);
		// The list is resumed by hand, and the bar's text is read after that: one failed post
		// gives 1条发送失败.
		new Instrumentation().callActivityOnResume(tasks); // the list shows again
		assertEquals("1条发送失败", tips.getText().toString());
		assertTrue(tips.isShown());
		// The server is back before the resend tap, so the send can reach it.
		app.server.start(port);
		((View) tips.getParent()).performClick();
		WaitSendActivity waiting = AppLogin.next(WaitSendActivity.class);
		ListView list = ((PullToRefreshListView) waiting.findViewById(R.id.lvWaitSend)).getRefreshableView();
		// The tap goes to tvSend on the queued post's row in the wait-send list.
		WorkScreens.row(list, "盘了一半").findViewById(R.id.tvSend).performClick();
		Services.run();
		WorkScreens.await(() -> !store.table(me.coId, TaskArea.PROGRESS_TABLE).isEmpty());
		assertEquals("盘了一半", store.table(me.coId, TaskArea.PROGRESS_TABLE).values().iterator().next().getString("content"));
		// the reply takes it off the queue
		WorkScreens.await(() -> XUtil.wsCount(new int[] { EnumData.RequestType.ADD_TASK_PROGRESS.order() }).intValue() == 0);
	}
}
