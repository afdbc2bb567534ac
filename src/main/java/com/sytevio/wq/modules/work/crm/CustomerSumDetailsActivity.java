/*
 * Hosts a CustomerSumDetailsFt in the activity_ft container under the shared title bar; the title,
 * countId, oid and type extras remain on this activity's intent.
 */
package com.sytevio.wq.modules.work.crm;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.crm.ft.CustomerSumDetailsFt;

// 客户统计细节Activity
public class CustomerSumDetailsActivity extends SharedDetailTitleActivity {
	
	/**
	 * 设置页面数据
	 ***/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		// The fragment is added only on first creation, because after recreation the
		// FragmentManager restores it and a second add would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							new CustomerSumDetailsFt()).commit();
		}
	}
}
