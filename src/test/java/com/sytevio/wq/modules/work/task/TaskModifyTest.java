/*
 * Starts the task modify screen directly, with a TaskData built from the stub server's own
 * GET_TASK_DETAIL reply, then edits the name and detail fields and saves. The checks are on the
 * stored task record, which changes only when the save reaches the server.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.TaskArea;

/**
 * TaskModifyActivity (no screen opens it; started here with a task as a screen hands one over):
 * the form shows the task, the save sends MODIFY_TASK and the server changes the task.
 */
@RunWith(AppTestRunner.class)
public class TaskModifyTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void savedFormChangesTheTask() throws Exception {
		final Store store = app.server.store();
		Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final JSONObject task = store.table(me.coId, TaskArea.TASK_TABLE).get(WorkScreens.publish(app.server, me, "旧标题", me));
		// The login comes before the activity is built, so the screen starts with a logged-in
		// session.
		AppLogin.login("13800138000", "123456");
		JSONObject p = new JSONObject();
		p.put("itype", StubServer.type("GET_TASK_DETAIL"));
		p.put("loginMid", me.mid);
		p.put("tkId", task.getString("tkId"));
		Reply detail = app.server.dispatch(new Req(p, null, store));
		// The reply object is turned into JSON text and read back as TaskData, the type handed to
		// the screen in the basedata extra.
		TaskData data = JSON.parseObject(JSON.toJSONString(detail.object), TaskData.class);

		Intent intent = new Intent().putExtra("basedata", data);
		TaskModifyActivity edit = Robolectric.buildActivity(TaskModifyActivity.class, intent).setup().get();
		// The form must first show the stored title, which proves it read the extra.
		assertEquals("旧标题", edit.getDetailView().getEtTaskName().getInputText());
		// getEtReused is the text field inside the reused input view, the field whose text
		// getInputText read above.
		WorkScreens.type(edit.getDetailView().getEtTaskName().getEtReused(), "新标题");
		WorkScreens.type(edit.getDetailView().getEtTaskDetail().getEtReused(), "补充说明");
		edit.sharedTitleView.getButtonStringRight().performClick();
		Services.run();
		WorkScreens.await(() -> "新标题".equals(task.getString("title")));
		// title and content are read from the same stored record that was changed in place.
		assertEquals("补充说明", task.getString("content"));
	}
}
