/*
 * Shows a member's remark and tags and saves an edited remark, reading and replacing the host
 * activity's shared memberData. initData fills the remark box and a row of tag buttons from
 * memberData. getMemberInfo fetches fresh details, stores them on the activity, and then calls
 * initData again. addRemark sends the trimmed remark and closes the activity once the server
 * reports success. Tapping the tag row opens the tag picker with request code 111, passing the
 * member's id and its raw tag string.
 */
package com.sytevio.wq.modules.member.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.alibaba.fastjson.JSONArray;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.flowlayout.FlowLayout;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.data.net.member.TagsMidData;
import com.sytevio.wq.modules.assist.ft.BaseFt;
import com.sytevio.wq.modules.member.MemberAddTagActivity;
import com.sytevio.wq.modules.member.MemberRemarkEditAc;

import java.util.List;

public class MemberRemarkEditFt extends BaseFt {

	private MemberRemarkEditAc ctx;

	private EditText etRemark;

	private TableRow trTag;
	private FlowLayout flTag;

	private List<MemberTagData> tagAll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (MemberRemarkEditAc) getActivity();
		view = inflater.inflate(R.layout.ft_remark_edit, null);

		initViews();
		initData();

		return view;
	}

	private void initViews() {
		etRemark = (EditText) view.findViewById(R.id.etRemark);
		trTag = (TableRow) view.findViewById(R.id.trTag);
		trTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(ctx, MemberAddTagActivity.class);
				// Reads memberData directly, so this click needs memberData to be set by the time
				// the row is tapped.
				newIntent.putExtra("KEY_BASE_DATA", new TagsMidData(ctx.memberData.getsId(), ctx.memberData.getTag()));
				startActivityForResult(newIntent, 111);
			}
		});
		flTag = (FlowLayout) view.findViewById(R.id.flTag);
	}
	
	private void initData(){
		// With no memberData the view stays as inflated, with an empty remark and no tags.
		if(ctx.memberData!=null){

			// 备注
			if (StrUtil.notEmptyOrNull(ctx.memberData.getSummary())) {
				// An empty or null summary leaves any text already in the box unchanged.
				etRemark.setText(ctx.memberData.getSummary());
			}

			// 标签
			if(StrUtil.notEmptyOrNull(ctx.memberData.getTag())){
				// The tag field holds a JSON array of MemberTagData. If it parses to an empty
				// list, the existing buttons are left as they are. Only an empty tag string clears
				// them.
				tagAll = JSONArray.parseArray(ctx.memberData.getTag(), MemberTagData.class);
				if (StrUtil.listNotNull(tagAll)) {
					initTagsInfo();
				}
			}else{
				flTag.removeAllViews();
			}
		}
	}

	private void initTagsInfo() {
		// Clears first so calling this again, for example after getMemberInfo, does not duplicate
		// buttons.
		flTag.removeAllViews();
		for (MemberTagData data : tagAll) {
			Button button = new Button(ctx);
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(XUtil.dip2px(3), XUtil.dip2px(3), XUtil.dip2px(3), XUtil.dip2px(3));
			button.setLayoutParams(layoutParams);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag));
			// Buttons are disabled, so tags are display-only here. Editing goes through the trTag
			// row instead.
			button.setEnabled(false);
			button.setTextColor(getResources().getColor(R.color.links_blue));
			button.setText(data.getMember_tag());
			button.setTextSize(12);
			// Stores the tag id on the view so a button can be matched back to its tag.
			button.setTag(data.getMember_tag_id());

			flTag.addView(button);
		}
	}

	// 添加备注&修改备注
	public void addRemark() {
		// Trimmed, so "  vip  " is sent as "vip". An empty remark is still sent, since nothing
		// checks for it.
		String remark = etRemark.getText().toString().trim();

		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.FRIEND_REMARK.order());
		serviceParams.put("summary", remark);
		serviceParams.put("fmid", ctx.memberData.getFriend_member_id());

		UserService.getDataFromServer(serviceParams, new ServiceRequester(){

			@Override
			public void onResult(ResultEx result) {
				// On failure the screen stays open and nothing is refreshed.
				if(result.isSuccess()){
					// Refreshes the cached contact for this friend before finishing, so other
					// screens can read the new remark.
					ContactUtil.refeshCache(ctx.memberData.getFriend_member_id());
					
					ctx.finish();
				}
			}
			
		});
	}

	public void getMemberInfo() {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.FRIEND_DETAILS.order());
		serviceParams.put("fmid", ctx.memberData.getFriend_member_id());

		UserService.getDataFromServer(serviceParams, new ServiceRequester(){

			@Override
			public void onResult(ResultEx result) {
				if(result.isSuccess()){
					MemberData tmp = result.getDataObject(MemberData.class);

					// A successful reply that yields no object keeps the old memberData and skips
					// re-rendering.
					if (tmp != null) {
						ctx.memberData = tmp;

						// 显示
						initData();
					}
				}
			}
			
		});
	}
}
