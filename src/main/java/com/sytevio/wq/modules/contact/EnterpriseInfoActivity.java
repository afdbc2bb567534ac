/*
 * Copies the company id parameter into the public enterpriseCoId field before adding an
 * EnterpriseInfoFt, so the field is already set when the fragment starts. The fragment is added
 * only on a fresh start, so a restored fragment is not doubled.
 */
package com.sytevio.wq.modules.contact;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.contact.ft.EnterpriseInfoFt;

/**
 * 同事在企业里的资料（姓名、部门、职位、工号、电话、邮箱、生日、备注），由 EnterpriseInfoFt 显示。
 * intent：mid，以及所在公司 param_coid（同事详情）或 coIds（好友详情，多个公司可切换）
 */
public class EnterpriseInfoActivity extends SharedDetailTitleActivity {

	/**
	 * 按这家公司取资料（param_coid）；为空时用 coIds 里的第一家
	 */
	public String enterpriseCoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		enterpriseCoId = getCoIdParam();
		sharedTitleView.initTopBanner("企业资料");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new EnterpriseInfoFt()).commit();
		}
	}
}
