/*
 * Hosts the member tag list fragment in one of two modes, chosen by whether an application-wide
 * ContactIntentData exists: a selection mode with a confirm text button and visible header, or a
 * browse mode with an add icon that opens a popup for tagging friends or colleagues. Popup items
 * start a contact picker through ContactUtil with a request whose pass type is "tag". When the
 * picker returns RESULT_OK with a non-empty selection, MemberTagEditAc is started to create a tag.
 * Backing out clears the shared data unless the screen was opened to select a tag.
 */
package com.sytevio.wq.modules.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.member.ft.MemberTagFt;

public class MemberTagActivity extends SharedDetailTitleActivity {

	private MemberTagActivity ctx;
	private TitlePopup titlePopup = null;
	
	/**
	 * Set from the selectMemberTag extra in selection mode; while true, backDo keeps the shared
	 * ContactIntentData for the caller.
	 */
	private boolean bSelectTab = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		ctx = this;
		
		if (getIntentData() != null) {
			sharedTitleView.initTopBanner("选择标签", "确定");
			bSelectTab = getIntent().getBooleanExtra("selectMemberTag", false);
			ViewUtils.showViews(MemberTagActivity.this, R.id.f_header);
			ContactUtil.setPartIn(this, getIntentData().getSelCoId());
		} else {
			sharedTitleView.initTopBanner("所有标签", R.drawable.title_btn_add);
			ViewUtils.hideViews(MemberTagActivity.this, R.id.f_header);
		}
		
		
		titlePopup = new TitlePopup(ctx, -2, -2);
		// Item 1 is added only when CoConfig.want_friend is set, so the popup may hold just item
		// 2; these ids must match the switch in the listener.
		if (CoConfig.want_friend)
			titlePopup.addAction(new TitleItem(ctx, 1, "给朋友添加标签", null));
		
		titlePopup.addAction(new TitleItem(ctx, 2, "给同事添加标签", null));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(TitleItem item, int position) {
				switch (item.id) {
				case 1:
					chooseFriend(ctx);
					break;
				case 2:
					chooseEmployee(ctx);
					break;
				}
			}
		});

		// Only on first creation: after recreation the fragment manager restores the fragment, and
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			this.getSupportFragmentManager().beginTransaction().add(R.id.container, new MemberTagFt()).commit();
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

	public ContactIntentData getIntentData() {
		return SytevioApplication.getInstance().getmAtData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}

	@Override
	public String getCoIdParam() {
		// A coIdParam of "-1" in any case yields null; any other value, empty included, goes to
		// the superclass, e.g. "42" returns super.getCoIdParam().
		return StrUtil.notEmptyOrNull(coIdParam) && coIdParam.equalsIgnoreCase("-1") ? null : super.getCoIdParam();
	}

	private void backDo() {
		if (!bSelectTab)
			SytevioApplication.getInstance().setmAtData(null);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			if (null != getIntentData()) {
				// Confirm acts only in selection mode; it clears bSelectTab and leaves the shared
				// data in place for the caller, along with RESULT_OK.
				bSelectTab = false;
				setResult(RESULT_OK);
				finish();
			}
		} else if (v == sharedTitleView.getButtonRight()) {
			titlePopup.show(v);
		} else if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		}
	}
	
	/**
	 * Opens the picker over the current global company id with NshowSelf set; chooseFriend differs
	 * by setting onlyMember and giving no company id.
	 */
	public static void chooseEmployee(SharedTitleActivity ctx) {
		// 选择企业联系人
		String coid = SytevioApplication.getgMCoId();
		ContactIntentData eintent = new ContactIntentData();
		eintent.setAtTitle("选择企业联系人");
		eintent.setNshowSelf(true);
		eintent.setPassType("tag");
		eintent.setSelCoId(coid);
		ContactUtil.chooseOthers(ctx, eintent, 0, true);
	}

	public static void chooseFriend(SharedTitleActivity ctx) {
		// 选择朋友
		ContactIntentData intentFriends = new ContactIntentData();
		intentFriends.setAtTitle("选择朋友");
		intentFriends.setPassType("tag");
		intentFriends.setOnlyMember(true);
		ContactUtil.chooseOthers(ctx, intentFriends, 0, true);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to RESULT_OK, whatever the requestCode; a shared selection of size 0 returns
		// without opening the editor. The editor gets false for KEY_BASE_BOOLEAN, which
		// MemberTagEditAc reads as bUpdate, so it opens as a new tag and loads the picked
		// contacts.
		switch (resultCode) {
		case RESULT_OK: // 确定
			if (getIntentData().size() == 0) return;
			Intent newIntent = new Intent(this, MemberTagEditAc.class);
			newIntent.putExtra("KEY_BASE_BOOLEAN", false);
			newIntent.putExtra("param_coid", getIntentData().getSelCoId());
			startActivity(newIntent);
		default:
			break;
		}
	}
}
