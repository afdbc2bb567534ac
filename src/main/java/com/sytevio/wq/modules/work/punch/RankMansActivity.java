/*
 * Hosts RankMansFt as the only content of the container layout.
 */
package com.sytevio.wq.modules.work.punch;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.punch.ft.RankMansFt;

@SuppressLint("InlinedApi")
public class RankMansActivity extends SharedDetailTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// the existing one, and adding again would stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new RankMansFt()).commit();
	}
}
