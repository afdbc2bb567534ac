/*
 * Shows PunchReportFt as a filter-result list built from the caller's "returnStr" extra, with the
 * today view turned off and filter mode turned on.
 */
package com.sytevio.wq.modules.work.punch;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.punch.ft.PunchReportFt;

public class PunchRecordFiterResultActivity extends SharedDetailTitleActivity {

	private PunchReportFt punchReportFocusFt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		sharedTitleView.initTopBanner("筛选结果");
		// After recreation the existing fragment is looked up, not created again. Either way the
		// filter string and flags are set again. The intent must carry extras, since getExtras()
		// is read without a null check.
		punchReportFocusFt = savedInstanceState == null ? new PunchReportFt(false)
				: (PunchReportFt) getSupportFragmentManager().findFragmentById(R.id.container);
		punchReportFocusFt.setFilterStr(getIntent().getExtras().getString("returnStr"));
		punchReportFocusFt.showToday = false;
		punchReportFocusFt.setFilter(true);
		// Only a new fragment is added; a restored one is already in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, punchReportFocusFt).commit();
		}
	}
}
