/*
 * Opens the shared task-detail form to create a new task and publishes it from the right title
 * button. Intent extras can prefill the project, the parent task, a message title and content, an
 * origin pair and the screen title. Draft text for the name and detail fields is saved under
 * "TASK_NAME" and "TASK_DETAIL" on each pause. It is restored on create, but only into fields that
 * are still empty after initData.
 */
package com.sytevio.wq.modules.work.task;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.assist.SharedTaskDetailActivity;

public class TaskNewActivity extends SharedTaskDetailActivity {

	private String project_id;
	private String fromMsgTitle;
	private String fromMsgContent;
	private String prId;
	private String oriType;
	private String oriStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String titleStr = getString(R.string.title_task_new);
		Bundle bundle = getIntent().getExtras();
		// Each extra is copied only when non-empty, so a missing or blank one leaves its field
		// null. The title falls back to the R.string.title_task_new resource.
		if (bundle != null) {
			String tmpPjId = bundle.getString("project_id");
			if (StrUtil.notEmptyOrNull(tmpPjId))
				project_id = tmpPjId;
			String tmpFromTilt = bundle.getString("msg_add_task");
			if (StrUtil.notEmptyOrNull(tmpFromTilt))
				fromMsgTitle = tmpFromTilt;
			String tmpFromContent = bundle.getString("msg_add_task_details");
			if (StrUtil.notEmptyOrNull(tmpFromContent))
				fromMsgContent = tmpFromContent;
			String tmpPrId = bundle.getString("key_task_father_tkid");
			if (StrUtil.notEmptyOrNull(tmpPrId))
				prId = tmpPrId;
			String tmpTitle = bundle.getString("title");
			if (StrUtil.notEmptyOrNull(tmpTitle))
				titleStr = tmpTitle;
			String tmpOriType = bundle.getString("originType");
			if (StrUtil.notEmptyOrNull(tmpOriType)) {
				oriType = tmpOriType;
			}
			String tmpOriStr = bundle.getString("originObject");
			if (StrUtil.notEmptyOrNull(tmpOriStr)) {
				oriStr = tmpOriStr;
			}
		}
		sharedTitleView.initTopBanner(titleStr, getString(R.string.button_task_publish));
		
		// The origin pair is added to the new-task params only when both values are present; one
		// without the other is dropped.
		if (StrUtil.notEmptyOrNull(oriType) && StrUtil.notEmptyOrNull(oriStr)) {
			getDetailView().getTaskNewParams().put("originType", oriType);
			getDetailView().getTaskNewParams().put("originObject", oriStr);
		}

		// The message title and content are handed over before initView. The project and parent
		// ids are set after initView but before initData.
		getDetailView().setFromMsgTitle(fromMsgTitle);
		getDetailView().setFromMsgContent(fromMsgContent);
		getDetailView().initView();
		getDetailView().setProject_id(project_id);
		getDetailView().setPrId(prId);
		getDetailView().initData();

		// Restore unsaved input only where the field is still empty
		if (StrUtil.isEmptyOrNull(getDetailView().getEtTaskName().getInputText())) {
			StrUtil.etResume("TASK_NAME", getDetailView().getEtTaskName().getEtReused());
		}
		if (StrUtil.isEmptyOrNull(getDetailView().getEtTaskDetail().getInputText())) {
			StrUtil.etResume("TASK_DETAIL", getDetailView().getEtTaskDetail().getEtReused());
		}
		StrUtil.etSelectionLast(getDetailView().getEtTaskName().getEtReused(), getDetailView().getEtTaskDetail().getEtReused());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng onResume and onPause calls are paired per activity so the analytics library
		// can time the session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Saving runs on every pause, so text typed and then left (for example "Fix pump")
		// reappears in an empty name field the next time this screen is created.
		StrUtil.etSave("TASK_NAME", getDetailView().getEtTaskName().getEtReused());
		StrUtil.etSave("TASK_DETAIL", getDetailView().getEtTaskDetail().getEtReused());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			getDetailView().publishTask(getCoIdParam());
		}
	}

}
