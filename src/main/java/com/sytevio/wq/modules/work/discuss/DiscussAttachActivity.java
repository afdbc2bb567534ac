/*
 * Hosts one AttacheFragment in the container with its add option turned off and titles the screen.
 * It keeps the discussion id from the intent extras so the fragment can read it through getDid,
 * and it forwards activity results to that fragment.
 */
package com.sytevio.wq.modules.work.discuss;

import android.content.Intent;
import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.project.fragment.AttacheFragment;

public class DiscussAttachActivity extends SharedDetailTitleActivity {

	private AttacheFragment ft;
	private String dId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		// A restored instance already has the fragment re-added by the fragment manager, so it is
		// looked up instead of being added a second time.
		if (savedInstanceState == null) {
			ft = new AttacheFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, ft).commit();
		} else {
			ft = (AttacheFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		ft.setNeedAdd(false);
		sharedTitleView.initTopBanner("文件");
		dId = this.getIntent().getExtras().getString("dId");
	}

	public String getDid() {
		return dId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ft.onActivityResult(requestCode, resultCode, data);
	}

}
