package com.sytevio.wq.modules.loginreg;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/**
 * Opened from the SMS code check ("收不到验证码？"): what to do when the code does not arrive.
 */
public class UnReceiveMsgActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unreceive_msg);
		sharedTitleView.initTopBanner("收不到验证码");
	}
}
