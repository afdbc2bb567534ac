/*
 * Management menu screen: it sets the layout and banner and makes this activity the click listener
 * of the info-setting row, whose click opens ApprovalInfoSettingActivity after the base class has
 * handled it.
 */
package com.sytevio.wq.modules.work.approval;

import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

public class ApprovalManageActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approval_manage);
		sharedTitleView.initTopBanner("管理");

		ViewUtils.bindClickListenerOnViews(ApprovalManageActivity.this,this,R.id.trInfoSetting);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == R.id.trInfoSetting) {
			startToActivity(ApprovalInfoSettingActivity.class);
		}
	}
}
