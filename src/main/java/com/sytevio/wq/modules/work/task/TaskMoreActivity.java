/*
 * Edits the extra fields of a new task, its remarks, visibility level and SMS flag, and returns
 * them to the caller through setResult. Starting values come from the extras "project_id",
 * "cooperation", "smsGO", "taskRemarks" and "visible". The chosen level is kept in taskNewParams'
 * vb, shown in tvVisible, and picked in a VisableView inside dialog 1004; confirming or dismissing
 * the dialog runs setVisableView to copy the checked level back. The right title button returns
 * the entered values, while the left button and Back clear them first and then return.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.TUserPrivacy;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;
import com.sytevio.wq.modules.work.assist.SharedTaskDetailActivity;
import com.sytevio.wq.modules.work.task.assist.VisableView;
import com.sytevio.wq.service.OnDismiss;

public class TaskMoreActivity extends SharedTaskDetailActivity implements OnDismiss {

	private EditText taskRemarks;
	private TextView tvVisible;
	private VisableView visableView;
	private CheckBox cbSmsAdmin;
	private LinearLayout showManLayout;
	private LinearLayout smsManLayout;

	private TaskDataParams taskNewParams;

	private String taskContent = null;
	private String textVisible = null;
	private boolean smsGo = false;
	private String project_id;
	private String cooperation = null;
	/**
	 * Set only by setVisableView and returned as "visiblelevelData".
	 */
	private int visiblelevelData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_new_voice_more);
		sharedTitleView.initTopBanner("更多", "确定");
		initView();
	}

	private void initView() {

		project_id = getIntent().getStringExtra("project_id");

		taskRemarks = (EditText) findViewById(R.id.et_task_remarks);
		tvVisible = (TextView) findViewById(R.id.tv_visible_voice);
		cbSmsAdmin = (CheckBox) findViewById(R.id.cb_sms_admin_voice);
		showManLayout = (LinearLayout) findViewById(R.id.ll_ser_catelog_voice);
		smsManLayout = (LinearLayout) findViewById(R.id.ll_sms_admin_voice);

		showManLayout.setOnClickListener(this);
		smsManLayout.setOnClickListener(this);

		TUserPrivacy defaultPrivacy;
		// With a project id the default level is partner-visible; otherwise it is
		// task-members-visible.
		if (StrUtil.notEmptyOrNull(project_id)) {
			defaultPrivacy = TUserPrivacy.VISUAL_PARTNER;
		}
		else {
			defaultPrivacy = TUserPrivacy.VISUAL_TASK_MEM;
		}

		if (StrUtil.notEmptyOrNull(getIntent().getStringExtra("cooperation"))) {
			cooperation = getIntent().getStringExtra("cooperation");
		}
		else {
			cooperation = null;
		}
		tvVisible.setText(defaultPrivacy.strName());
		getTaskNewParams().setVb(defaultPrivacy.order());
		// 获取之前填写的内容
		smsGo = getIntent().getBooleanExtra("smsGO", false);
		taskContent = getIntent().getStringExtra("taskRemarks");
		textVisible = getIntent().getStringExtra("visible");
		if (smsGo) {
			cbSmsAdmin.setChecked(true);
		}

		if (StrUtil.notEmptyOrNull(taskContent)) {
			taskRemarks.setText(taskContent);
		}
		// The label is restored from the caller, and the params take the level that matches it.
		if (StrUtil.notEmptyOrNull(textVisible)) {
			tvVisible.setText(textVisible);
			// If no level's name matches the label, vb keeps the default set above; if several
			// match, the last one wins.
			for (TUserPrivacy privacy : TUserPrivacy.values()) {
				if (textVisible.equals(privacy.strName())) {
					getTaskNewParams().setVb(privacy.order());
				}
			}
		}
	}

	/**
	 * Created on first use; on this screen it only holds the vb level.
	 */
	public TaskDataParams getTaskNewParams() {
		if (taskNewParams == null) {
			taskNewParams = new TaskDataParams(
					EnumData.RequestType.PUBLISH_TASK.order());
		}
		return taskNewParams;
	}

	public VisableView getVisableView() {

		// Built once and reused, so hiding rows and setting the initial check happen only on the
		// first call. For "cooperation", the all-visible rows are always hidden, and the partner
		// rows are hidden too when there is no project id.
		if (visableView == null) {
			visableView = new VisableView(this, project_id);
			if (StrUtil.notEmptyOrNull(cooperation) && cooperation.equals("cooperation")) {
				if (StrUtil.notEmptyOrNull(project_id)) {
					visableView.findViewById(R.id.ll_all).setVisibility(View.GONE);
					visableView.findViewById(R.id.iv_mem).setVisibility(View.GONE);
				}
				else {
					visableView.findViewById(R.id.ll_all).setVisibility(View.GONE);
					visableView.findViewById(R.id.iv_mem).setVisibility(View.GONE);
					visableView.findViewById(R.id.ll_parterner).setVisibility(View.GONE);
					visableView.findViewById(R.id.iv_parterner).setVisibility(View.GONE);
				}

			}
			visableView.setDismiss(this);
			// initView has already set vb, so the fallback checks apply only if getVb returns
			// null.
			if (getTaskNewParams().getVb() != null) {
				visableView.setChecked(getTaskNewParams().getVb());
			}
			else {
				if (StrUtil.notEmptyOrNull(project_id)) {
					visableView.setChecked(TUserPrivacy.VISUAL_PARTNER.order());
				}
				else {
					visableView.setChecked(TUserPrivacy.VISUAL_TASK_MEM.order());
				}
			}
		}
		return visableView;
	}

	public void setVisableView() {
		// setVisableView builds the VisableView if needed, so sendIntent still reports its checked
		// level even when the picker was never opened. An unknown level leaves the label and
		// params unchanged.
		Integer tag = getVisableView().getChecd();
		TUserPrivacy privacy = TUserPrivacy.valueOf(tag.intValue());
        if(privacy != null){
            ViewUtils.setTextView(tvVisible, privacy.strName());
            getTaskNewParams().setVb(privacy.order());
            visiblelevelData = privacy.order();
        }
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setVisableView();
			dialog.dismiss();
		}
	};

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// showDialog caches dialog 1004, so each later opening shows the same VisableView.
		if (id == 1001) {
			return DialogUtil.initAvatarDialog(this, this);
		}
		else
			if (id == 1004) {
				return DialogUtil.initVisableDialog(this, listener, getVisableView());
			}
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_sms_admin_voice) {
			// The row click toggles the checkbox itself, and smsGo mirrors its new state.
			cbSmsAdmin.setChecked(!cbSmsAdmin.isChecked());
			if (cbSmsAdmin.isChecked()) {
				smsGo = true;
			}
			else {
				smsGo = false;
			}
		}
		else
			if (v.getId() == R.id.ll_ser_catelog_voice) {// 选择可见者

				showDialog(1004);
			}

		// The left button clears the inputs before returning, so the caller gets empty remarks and
		// smsGo false.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			sendIntent();
			finish();
		}
		if (v == sharedTitleView.getButtonStringRight()) {
			sendIntent();
			finish();
		}
	}

	@Override
	public void dismiss() {
		dismissDialog(1004);
		setVisableView();
	}

	public void sendIntent() {
		setVisableView();
		// 生成Intent对象
		Intent intent = new Intent();
		// 存入数据
		intent.putExtra("taskRemarks", taskRemarks.getText().toString());

		intent.putExtra("smsGo", smsGo);
		// After backDo has emptied the label, setVisableView above has already written the checked
		// level's name back, so the returned label is never the cleared one when the level is
		// known.
		intent.putExtra("tvVisible", tvVisible.getText().toString());
		intent.putExtra("visiblelevelData", visiblelevelData);
		setResult(RESULT_OK, intent);
	}

	// 清空已填写的内容
	public void backDo() {

		// The level in taskNewParams and VisableView stays as it is, which is why sendIntent
		// refills the label.
		taskRemarks.setText("");
		taskContent = null;
		tvVisible.setText("");
		textVisible = null;
		cbSmsAdmin.setChecked(false);
		smsGo = false;

	}

	// 重写返回按钮的点击事件
	@Override
	public void onBackPressed() {
		backDo();
		sendIntent();
		super.onBackPressed();
		finish();
	}
}
