/*
 * Lets the user choose which local tags apply to one member and saves the choice to the server. On
 * each resume it loads all tags for the current company, or those with no company, from the local
 * database. It matches the member's stored tag JSON against them by id to fill tagSelected, then
 * rebuilds two flow layouts: the selected tags and all tags, followed by an add button. Tapping a
 * tag adds it to or removes it from tagSelected and redraws both rows. The title's right button
 * posts the selection and finishes with RESULT_OK.
 */
package com.sytevio.wq.modules.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.flowlayout.FlowLayout;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.data.net.member.TagsMidData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MemberAddTagActivity extends SharedDetailTitleActivity {
 
	/** 本类使用的界面对象 */
	private FlowLayout flTag, flTagAll;
	/**
	 * The activity itself, used as the Context for the buttons built in code.
	 */
	private MemberAddTagActivity ctx;
	
	private Button addButton;

	/**
	 * This comes from the KEY_BASE_DATA extra and supplies the member id and tags JSON; getSelTags
	 * and addTags dereference it without a null check.
	 */
	private TagsMidData tagsMidData;

	private List<MemberTagData> tagAll;
	
	/**
	 * A LinkedHashSet keeps the order in which tags were added, which is the order shown in flTag
	 * and passed to the save request.
	 */
	private Set<MemberTagData> tagSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);
		ctx = this;
		this.initViews();
	}
	

	private void initViews() {
		sharedTitleView.initTopBanner("添加标签", "保存");
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			tagsMidData = (TagsMidData) extras.getSerializable("KEY_BASE_DATA");
		}

		flTag = (FlowLayout) this.findViewById(R.id.flTag);
		flTagAll = (FlowLayout) this.findViewById(R.id.flTagAll);
		
	}
	
	private void getAllTags() {
		tagAll = new ArrayList<MemberTagData>();
		// Without a DbUtil, tagAll stays an empty list and no tag buttons are built here.
		if (null != getDbUtil()) {
			
			if(StrUtil.notEmptyOrNull(getCoIdParam())){
				// The company id is placed directly in the where clause, e.g. coid 12 gives
				// "member_tag_coid = '12'".
				tagAll = getDbUtil().findAllByWhere(MemberTagData.class, "member_tag_coid = '"+getCoIdParam()+"'");
			}else{
				tagAll = getDbUtil().findAllByWhere(MemberTagData.class, "member_tag_coid IS NULL");
			}
			
			if (StrUtil.listNotNull(tagAll)) {
				initAllTags();
			}
		}
	}

	private void getSelTags() {
		tagSelected = new LinkedHashSet<MemberTagData>();

		// Only tags whose id is also in tagAll are kept, so this must run after getAllTags; a
		// stored tag missing from the local database is dropped.
		if (StrUtil.notEmptyOrNull(tagsMidData.getTags())) {
			List<MemberTagData> tagTemp = JSONArray.parseArray(tagsMidData.getTags(), MemberTagData.class);

			if (StrUtil.listNotNull(tagTemp)) {
				for (MemberTagData newTagData : tagTemp) {
					for (MemberTagData tagData : tagAll) {
						if (newTagData.getMember_tag_id().equals(tagData.getMember_tag_id())) {
							tagSelected.add(tagData);
						}
					}
				}
			}
		}

	}

	private void initAllTags() {
		// Clearing first matters because onResume can reach this method twice, through getAllTags
		// and directly.
		flTagAll.removeAllViews();
		for (MemberTagData data : tagAll) {
			// The empty prefix makes the view tag equal to the bare id, which is the form onClick
			// looks up to add a tag.
			Button button = addNewButton(data, "");
			flTagAll.addView(button);
		}
		
		addButton = new Button(ctx);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
		FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(-2, -2);
		// 设置控件距离周围的边距
		p.setMargins(XUtil.dip2px(4f), XUtil.dip2px(6f), XUtil.dip2px(4f), XUtil.dip2px(6f));
		
		addButton.setLayoutParams(p);
		
		addButton.setBackgroundResource(R.drawable.bg_tag_dash);
		addButton.setTextColor(getResources().getColor(R.color.tag_dash_text));
		addButton.setText("添加标签");
		addButton.setTextSize(14f);
		addButton.setOnClickListener(this);
		flTagAll.addView(addButton);
	}

	private Button addNewButton(MemberTagData data, String tagPre) {
		Button button = new Button(ctx);
		FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(-2, -2);
		// 设置控件距离周围的边距
		p.setMargins(XUtil.dip2px(4f), XUtil.dip2px(6f), XUtil.dip2px(4f), XUtil.dip2px(6f));

		button.setLayoutParams(p);
		
		// Selected tags get blue text on bg_tag, and all others black text on bg_tag_black.
		if(isSel(data)){
			button.setTextColor(getResources().getColor(R.color.links_blue));
			button.setBackgroundResource(R.drawable.bg_tag);
		}else{
			button.setTextColor(getResources().getColor(R.color.black));
			button.setBackgroundResource(R.drawable.bg_tag_black);
		}
		
		button.setText(data.getMember_tag());
		button.setTextSize(14f);
		// For example, prefix "selected_" and id 5 give the tag "selected_5", which onClick reads
		// as a request to remove the tag.
		button.setTag(tagPre + data.getMember_tag_id());
		button.setOnClickListener(this);
		return button;
	}
	
	/**
	 * A linear scan of tagSelected; it returns false when the set is empty.
	 */
	private boolean isSel(MemberTagData data) {
		boolean is =false;
		
		if(StrUtil.listNotNull(tagSelected)){		
			for (MemberTagData tmp : tagSelected) {
				if(data.getMember_tag_id() == tmp.getMember_tag_id()){
					is = true;
					break;
				}
			}
		}
		
		return is;
	}


	private void initSeleted() {
		flTag.removeAllViews();
		for (MemberTagData data : tagSelected) {
			Button button = addNewButton(data, "selected_");
			flTag.addView(button);
		}
		
		// The divider shows only while at least one tag is selected.
		if(StrUtil.listNotNull(tagSelected)){
			ViewUtils.showViews(this, R.id.tagDivide);
		}else{
			ViewUtils.hideViews(this, R.id.tagDivide);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();		
		// Order matters: getSelTags matches against the tagAll just loaded. Because tagSelected is
		// rebuilt from tagsMidData here, unsaved taps are replaced by the member's stored tags
		// whenever the screen resumes.
		this.getAllTags();
		this.getSelTags();
		initSeleted();
		initAllTags();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == sharedTitleView.getButtonStringRight()) {
			
			this.addTags();
			
		}else if(v == addButton){
			
			// With a company id the employee chooser opens, and otherwise the friend chooser.
			if(StrUtil.notEmptyOrNull(getCoIdParam())){
				MemberTagActivity.chooseEmployee(ctx);
			}else{
				MemberTagActivity.chooseFriend(ctx);
			}
			
		}else if(v instanceof Button){
			
			// Each known tag is checked against the clicked view: the bare id tag means a tag in
			// the all-tags row, which is added, and the "selected_" tag means one in the selected
			// row, which is removed.
			for (MemberTagData data : tagAll) {
				Button tag = (Button) v.findViewWithTag(data.getMember_tag_id());
				Button tag2 = (Button) v.findViewWithTag("selected_" + data.getMember_tag_id());

				if (tag != null) {
					// add returns false when the tag is already in the set.
					boolean flag = tagSelected.add(data);
					if (!flag) {
						tag.setEnabled(false);
					} else {
						tag.setEnabled(true);
					}
				}
				if (tag2 != null) {
					tagSelected.remove(data);
					if (tag != null) {
						tag.setEnabled(true);
					}
				}
			}
			
			// Both rows are rebuilt so the selected row and the colors in the full row match the
			// new set.
			initSeleted();
			initAllTags();
		}
	}

	private void addTags() {
		tagAll = new ArrayList<MemberTagData>();
		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_MANY_TAGS.order());
		params.put("fmid", tagsMidData.getMid());
		// The labels string is built from tagSelected, and an empty selection is still sent.
		params.put("labels",  BaseUtils.getParamTagsStr(tagSelected));
		
		if(StrUtil.isEmptyOrNull(getCoIdParam())){
			params.setHasCoId(false);
		}else{
			// When a company id exists, it is attached through setmCoId.
			params.setHasCoId(false);
			params.setmCoId(getCoIdParam());
		}

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// Only success returns RESULT_OK and closes the screen; a failure leaves it
					// open.
					setResult(RESULT_OK);
					MemberAddTagActivity.this.finish();
				}
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode is not checked: any RESULT_OK opens MemberTagEditAc if the shared
			// contact data has entries, passing its selected company id.
			if(getIntentData().size() != 0){
            	Intent newIntent = new Intent(this, MemberTagEditAc.class);
				newIntent.putExtra("KEY_BASE_BOOLEAN", false);
				newIntent.putExtra("param_coid", getIntentData().getSelCoId());
            	startActivity(newIntent);
            }
		}
	}

	private ContactIntentData getIntentData() {
		// The contact choice is shared through the application object rather than through the
		// result Intent.
		return SytevioApplication.getInstance().getmAtData();
	}
	
}
