/*
 * Shows the check-in filter fragment under the shared title bar, which is titled as the outing
 * record filter.
 */
package com.sytevio.wq.modules.work.checkin;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.checkin.ft.CheckInFilterFt;

public class CheckInFilterActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new CheckInFilterFt()).commit();
		}
		
		sharedTitleView.initTopBanner("外出记录筛选");
	}

}
