/*
 * Hosts PunchManageListFt in a plain container under a title bar whose right button opens
 * PunchAdaminFilterActivity with KEY_BASE_BOOLEAN set to true. On each resume the application's
 * mAtData is set to null.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.ft.PunchManageListFt;

public class PunchManageListActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the existing one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PunchManageListFt())
					.commit();
		}
		sharedTitleView.initTopBanner("考勤管理员", R.drawable.title_btn_add);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SytevioApplication.getInstance().setmAtData(null);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the title's right button is handled
		// here.
		super.onClick(v);
		if (v == sharedTitleView.getButtonRight()) {
			Intent intent = new Intent(this, PunchAdaminFilterActivity.class);
			intent.putExtra("KEY_BASE_BOOLEAN", true);
			startActivity(intent);
		}
	}
}
