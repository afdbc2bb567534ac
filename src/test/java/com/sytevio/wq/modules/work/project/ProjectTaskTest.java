package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.modules.work.task.TaskVoiceNewActivity;

/**
 * A task created inside a project (its tasks page's add button) is published for the project, and
 * the project counts the tasks filed under it. The tasks themselves are the tasks area's (PUBLISH_TASK,
 * GET_TASK_LIST), so the task row is put where that area keeps it.
 */
@RunWith(AppTestRunner.class)
public class ProjectTaskTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void taskCreatedInsideTheProjectIsFiledUnderIt() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		ProjectActivity list = p.open(p.zhang, 0, ProjectActivity.class);
		ProjectDetailActivity detail = ProjectScreens.openRow(list, "官网改版");
		detail.findViewById(R.id.bn_task).performClick();
		detail.sharedTitleView.getButtonRight().performClick();
		TaskVoiceNewActivity form = AppLogin.next(TaskVoiceNewActivity.class);
		assertEquals(pjId, form.getIntent().getStringExtra("project_id"));
		EditText name = (EditText) form.findViewById(R.id.et_task_voice_name);
		name.requestFocus();
		org.robolectric.Shadows.shadowOf(form).setCurrentFocus(name);
		name.setText("首页设计");
		form.sharedTitleView.getButtonStringRight().performClick();
		WaitSendData queued = SytevioApplication.getInstance().getDbUtil().findTop(WaitSendData.class);
		assertEquals(EnumData.RequestType.PUBLISH_TASK.order(), queued.getItype().intValue());
		JSONObject sent = JSON.parseObject(queued.getParams());
		assertEquals(pjId, sent.getString("pjId"));
		assertEquals("首页设计", sent.getString("title"));

		// filed as the tasks area files it: the project now counts it
		p.task(pjId, sent.getString("title"), p.zhang);
		final ProjectDetailActivity again = ProjectScreens.openRow(p.open(p.zhang, 0, ProjectActivity.class), "官网改版");
		AppServer.await(() -> "1".equals(again.getPjData().getTaskCount()));
	}
}
