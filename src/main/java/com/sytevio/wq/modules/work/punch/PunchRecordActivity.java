/*
 * Hosts the attendance-detail fragment PunchRecordFt in R.id.container. It creates the fragment on
 * a fresh start and looks it up again after recreation, so only one copy is added. headData and
 * filterStr are copied from the extras into public fields. The right banner button is forwarded to
 * the fragment's showDateTop.
 */
package com.sytevio.wq.modules.work.punch;

import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.punch.data.ReportData;
import com.sytevio.wq.modules.work.punch.ft.PunchRecordFt;

/**
 * 出勤详情
 */

public class PunchRecordActivity extends SharedDetailTitleActivity {

	public ReportData headData;
	public String filterStr;
	private PunchRecordFt punchRecordFt;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		// After recreation the fragment manager restores the fragment, so adding a new one would
		// put two in the container.
		if (savedInstanceState == null) {
			punchRecordFt = new PunchRecordFt();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, punchRecordFt).commit();
		} else {
			punchRecordFt = (PunchRecordFt) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Both fields stay null when the intent has no extras.
			headData = (ReportData) extras.getSerializable("ReportData");
			filterStr = extras.getString("filterStr");
		}
		
	}

	public void onClick(View v) {
		super.onClick(v);
		if(v == sharedTitleView.getButtonStringRight()){
			punchRecordFt.showDateTop();
		}
		
	}
}
