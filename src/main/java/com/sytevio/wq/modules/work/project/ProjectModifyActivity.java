/*
 * Edits an existing project: the ProjectData passed as data parameter is shown in a ProjectView in
 * modify mode, the title bar shows a Save button, and tapping it sends the change through the
 * view.
 */
package com.sytevio.wq.modules.work.project;

import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.assist.ProjectView;

public class ProjectModifyActivity extends SharedProjectActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		sharedTitleView.initTopBanner("项目编辑");
	}

	/**
	 * Builds the ProjectView that getProjectView returns, so it has to run before onCreate's
	 * initView and initData.
	 */
	public void initLayoutView() {
		setContentView(R.layout.activity_project_new);
		projectData = (ProjectData)dataParam;
		setProjectView(new ProjectView(this, projectData, true));
	}
	
	private void initView() {

		sharedTitleView.getButtonStringRight().setText(
				getString(R.string.title_button_save));
		ViewUtils.showView(sharedTitleView.getButtonStringRight());

		getProjectView().initView();
	}

	private void initData() {
		// Fills the fields first, then switches the view into its modify layout.
		getProjectView().initData(true);
		getProjectView().showModify();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			// 调后台接口保存
			getProjectView().modifyProject();
		}
	}
}
