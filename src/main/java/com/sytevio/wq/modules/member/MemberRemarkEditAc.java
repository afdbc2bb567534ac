/*
 * Hosts a MemberRemarkEditFt and forwards work to it. The title's save button calls addRemark, and
 * each return to the screen after the first resume calls getMemberInfo.
 */
package com.sytevio.wq.modules.member;

import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.member.ft.MemberRemarkEditFt;

/**
 * 好友的备注和标签（从好友详情进入，intent 的 KEY_BASE_DATA 为该好友）：“保存”提交备注，
 * 回到本页时重新取好友资料以显示新加的标签
 */
public class MemberRemarkEditAc extends SharedDetailTitleActivity {

	public MemberData memberData;

	private MemberRemarkEditFt editFt;

	private boolean bResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		memberData = (MemberData) getIntent().getSerializableExtra("KEY_BASE_DATA");
		sharedTitleView.initTopBanner("备注和标签", getString(R.string.title_button_save));
		if (savedInstanceState == null) {
			editFt = new MemberRemarkEditFt();
			getSupportFragmentManager().beginTransaction().add(R.id.container, editFt).commit();
		} else {
			// After a restore the existing fragment is looked up, so editFt is not null in
			// onResume or in the save handler.
			editFt = (MemberRemarkEditFt) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bResumed skips the first onResume, which comes right after onCreate, so the fetch runs
		// only on returns.
		if (bResumed && memberData != null) {
			editFt.getMemberInfo();
		}
		bResumed = true;
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			editFt.addRemark();
		}
	}
}
