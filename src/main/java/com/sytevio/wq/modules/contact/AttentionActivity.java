/*
 * Shows an AttentionFragement inside activity_ft's container under the title "关注列表". The fragment
 * is added only on a fresh start, because after a restore the fragment manager brings the old one
 * back, and adding again would give two copies.
 */
package com.sytevio.wq.modules.contact;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.contact.ft.AttentionFragement;

/**
 * 同事圈里“我关注的人”列表（公司取 intent 的 param_coid），由 AttentionFragement 显示，可取消关注
 */
public class AttentionActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		sharedTitleView.initTopBanner("关注列表");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new AttentionFragement()).commit();
		}
	}
}
