/*
 * Hosts a PjDelFt fragment under a banner with a fixed title and keeps the KEY_BASE_BOOLEAN extra
 * in bCCPj, which ProjectActivity's menu sets to true only when launched from a CCProjectActivity.
 */
package com.sytevio.wq.modules.work.project;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.project.fragment.PjDelFt;

public class PjDelActivity extends SharedDetailTitleActivity {

	PjDelActivity ctx;
	public boolean bCCPj = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ft);

		ctx = this;

		// The fragment is added only on a first start, because after recreation the fragment
		// manager restores it and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PjDelFt()).commit();
		}

		Bundle extras = getIntent().getExtras();

		if (null != extras) {
			// Defaults to false when the extra is absent.
			bCCPj = extras.getBoolean("KEY_BASE_BOOLEAN");
		}

		sharedTitleView.initTopBanner("已删除项目");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
