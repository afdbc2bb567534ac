/*
 * SharedTaskDetailActivity shows a task's detail screen from the TaskData passed in as dataParam.
 * Its TaskDetailView is built with the coId parameter. Dialog ids open either the avatar dialog or
 * a visibility dialog whose confirm button updates the detail view. Leaving by the title's left
 * button or by Back hides the soft keyboard first.
 */
package com.sytevio.wq.modules.work.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.task.assist.TaskDetailView;

public class SharedTaskDetailActivity extends SharedDetailTitleActivity {

	protected TaskData taskData;
	private TaskDetailView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_new);
		// dataParam comes from the parent activity and is assumed to hold a TaskData, so any other
		// type fails this cast.
		taskData = (TaskData) dataParam;
		detailView = new TaskDetailView(this, getCoIdParam());
	}

	public TaskDetailView getDetailView() {
		return detailView;
	}

	public TaskData getTaskData() {
		return taskData;
	}

	/**
	 * Confirming the visibility dialog applies the choice to the detail view before closing the
	 * dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			detailView.setVisableView();
			dialog.dismiss();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1001 builds the avatar dialog, and 1004 builds the visibility dialog seeded from the
		// detail view's current value. Any other id falls back to the parent.
		return id == 1001 ? DialogUtil.initAvatarDialog(this, this)
				: id == 1004 ? DialogUtil.initVisableDialog(this, listener,
						detailView.getVisableView()) : super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}

	/**
	 * The keyboard can only be hidden through a focused view's window token. With nothing focused
	 * there is no token, so the method returns.
	 */
	private void backDo() {
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
