/*
 * Hosts PunchRecordFilterFt in R.id.container and adds it only on a fresh start, since after
 * recreation the fragment manager has already restored it.
 */
package com.sytevio.wq.modules.work.punch;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.punch.ft.PunchRecordFilterFt;

public class PunchRecordFilterActivity extends SharedDetailTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new PunchRecordFilterFt()).commit();
        sharedTitleView.initTopBanner("考勤报表筛选");
	}
}
