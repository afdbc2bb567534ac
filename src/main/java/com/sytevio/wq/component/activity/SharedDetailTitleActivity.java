package com.sytevio.wq.component.activity;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * 二级界面基类: a titled screen opened from another one. Its title bar shows the back button and
 * the title passed in the intent.
 */
@SuppressLint("Registered")
public class SharedDetailTitleActivity extends SharedTitleActivity {

	@Override
	protected void initSharedTitle() {
		super.initSharedTitle();
		if (sharedTitleView.getButtonLeft() != null) {
			sharedTitleView.getButtonLeft().setVisibility(View.VISIBLE);
		}
	}

}
