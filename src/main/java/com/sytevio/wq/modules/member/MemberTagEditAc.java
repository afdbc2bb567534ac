/*
 * Creates or edits a member tag: the intent extras decide the mode and the company id the tag
 * belongs to, and the MemberTagEditFt fragment saves when the title's save button is pressed.
 * Contacts picked elsewhere are read back through ContactUtil.chooseManResultArr into the public
 * contacts list, and the fragment is told after each picker result. Leaving the screen clears the
 * shared ContactIntentData.
 */
package com.sytevio.wq.modules.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.modules.member.ft.MemberTagEditFt;

import java.util.ArrayList;
import java.util.List;

public class MemberTagEditAc extends SharedDetailTitleActivity {

	public boolean bUpdate = false;
	/**
	 * Never null after onCreate: it starts empty and is only replaced by non-null lists.
	 */
	public List<SelData> contacts;
	public MemberTagData tagData;
	MemberTagEditFt editFt;
	
	public String tagCoId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		Bundle extras = getIntent().getExtras();
		contacts = new ArrayList<SelData>();
		if (null != extras) {
			// A missing KEY_BASE_BOOLEAN reads as false, which means new-tag mode.
			bUpdate = extras.getBoolean("KEY_BASE_BOOLEAN");
			tagData = (MemberTagData) extras.getSerializable("KEY_BASE_DATA");
			
			if (!bUpdate) {
				// New-tag mode takes the preselected contacts for this company id; a tagData with
				// a non-empty member_tag_coid then overrides tagCoId in either mode.
				tagCoId = getCoIdParam();
				contacts = ContactUtil.chooseManResultArr(null, tagCoId);
				if (null == contacts)
					contacts = new ArrayList<SelData>();
			}
			if (null != tagData && StrUtil.notEmptyOrNull(tagData.getMember_tag_coid())) {
				tagCoId = tagData.getMember_tag_coid();
			}
		}
		sharedTitleView.initTopBanner(bUpdate ? "编辑标签" : "新增标签", "保存");
		if (savedInstanceState == null) {
			editFt = new MemberTagEditFt();
			this.getSupportFragmentManager().beginTransaction().add(R.id.container, editFt).commit();
		} else {
			// After recreation the restored fragment must be looked up, or editFt would stay null
			// when save is pressed.
			editFt = (MemberTagEditFt) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only save and the left button are handled; super.onClick is not called here.
		if (v == sharedTitleView.getButtonStringRight()) {
			editFt.saveTag();
		} else if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}
	
	private void backDo() {
		SytevioApplication.getInstance().setmAtData(null);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rereads the selection for any request or result code, keeps the old list when none comes
		// back, and updates contacts before notifying the fragment.
		List<SelData> tmpDatas = ContactUtil.chooseManResultArr(null, tagCoId);
		if (null != tmpDatas)
			contacts = tmpDatas;
		editFt.chooseManReslut();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public ContactIntentData getSeletData(){
		
		// Creates the shared data on demand, since backDo sets it to null.
		if (null==SytevioApplication.getInstance().getmAtData() ) {
			SytevioApplication.getInstance().setmAtData( new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}
}
