/*
 * Creates a new project. The ProjectView is built from the data parameter and a "coop" flag taken
 * from the extras. The title bar's right button publishes through the view. A customer picked on
 * another screen, returned under request code 101, is set on the view and shown by name.
 */
package com.sytevio.wq.modules.work.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.project.assist.ProjectView;

public class ProjectNewActivity extends SharedProjectActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedTitleView.initTopBanner(getString(R.string.title_project_new),
				getString(R.string.button_project_publish));
		getProjectView().initView();
		getProjectView().initData(false);
		getProjectView().setNewProject(true);
	}

	/**
	 * Defaults to false when the activity has no extras; it is passed to ProjectView as its third
	 * argument.
	 */
	public boolean coop;
	/**
	 * Creates the ProjectView that onCreate configures through getProjectView, so it has to run
	 * before those calls.
	 */
	public void initLayoutView() {
		setContentView(R.layout.activity_project_new);
		if (null != getIntent().getExtras()){
			coop = getIntent().getExtras().getBoolean("coop");
		}
		projectData = (ProjectData)dataParam;
		setProjectView(new ProjectView(this, projectData, coop));
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			getProjectView().publishProject();
		}
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The customer is applied only when it exists and has a non-empty name; it is stored
			// on the view and shown in the customer field.
			case 101:
				if (data != null) {
					Customer customer = (Customer) data.getExtras()
							.getSerializable("KEY_BASE_DATA");
					if (null != customer
							&& StrUtil.notEmptyOrNull(customer.getName())) {
						getProjectView().setCustomer(customer);
						getProjectView().getTvCustomer().setText(customer.getName());
					}
				}
				break;
			}
		}
	}
	
}
