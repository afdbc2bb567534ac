/*
 * Empty member screen that only runs the base title activity's creation and sets no content view.
 */
package com.sytevio.wq.modules.member;

import android.os.Bundle;

import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

public class MemberNewActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
