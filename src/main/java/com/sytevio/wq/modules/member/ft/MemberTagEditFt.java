/*
 * Creates, edits or deletes a friend tag and the set of contacts in it. The host activity's
 * bUpdate flag chooses the mode. In edit mode the name is prefilled, members are loaded from the
 * server, and the delete button is shown. ctx.contacts is the shared member list: the grid adapter
 * renders it, item clicks add to or remove from it, and saveTag sends it. After a save, the full
 * tag list is re-fetched and written to the local database before the activity closes.
 */
package com.sytevio.wq.modules.member.ft;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.modules.assist.PartInGridadapter;
import com.sytevio.wq.modules.assist.ft.BaseFt;
import com.sytevio.wq.modules.member.MemberTagEditAc;

import java.util.List;

public class MemberTagEditFt extends BaseFt implements AdapterView.OnItemClickListener{

	private MemberTagEditAc ctx;

	private ScrollerGridView gvMem;
	private EditTextWithClear etTag;

	private Button btnTagDelete;

	protected PartInGridadapter gvAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (MemberTagEditAc) getActivity();
		view = inflater.inflate(R.layout.ft_tag_edit, null);
		
		initViews();

		return view;
	}
	
	private void initViews(){
		gvMem = (ScrollerGridView) view.findViewById(R.id.gvMem);
		etTag = (EditTextWithClear) view.findViewById(R.id.etTag);		
		etTag.setBgNull();
		btnTagDelete = (Button) view.findViewById(R.id.btnTagDelete);
		btnTagDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delTagDlg();
			}
		});
		
		gvMem.setOnItemClickListener(this);

		// Starts with no contacts; setContacts fills the grid later from ctx.contacts.
		gvAdapter = new PartInGridadapter(ctx, null);
		// Turns on the delete-toggle cell that onItemClick handles at position contacts.size() +
		// 1.
		gvAdapter.setbBtDel(true);
		gvMem.setAdapter(gvAdapter);
		
		if (ctx.bUpdate) {
			// Edit mode needs ctx.tagData to be set, since its name and id are read here and in
			// getTagMembers.
			etTag.getEtReused().setText(ctx.tagData.getMember_tag());
			
			getTagMembers();
		} else if (StrUtil.listNotNull(ctx.contacts)) {
			// In create mode the grid shows whatever contacts the activity already holds. An empty
			// list leaves the adapter empty.
			gvAdapter.setContacts(ctx.contacts);
		}
		
		if (ctx.bUpdate) {
			btnTagDelete.setVisibility(View.VISIBLE);
		} else {
			btnTagDelete.setVisibility(View.GONE);
		}
	}
	
	private void delTagDlg() {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button deletes. Every button dismisses the dialog.
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					delTag();
					break;
				}
				dialog.dismiss();
			}
		}, "标签中的联系人不会被删除,是否删除标签?");
		mDialog.show();
	}
	
	private void delTag(){
		// Without tagData there is no label id, so nothing is sent.
		if(ctx.tagData!=null){
			ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_TAG_DELETE.order());
			params.put("labelId", ctx.tagData.getMember_tag_id());
			
			UserService.getDataFromServer(true, params, new ServiceRequester(ctx){

				@Override
				public void onResult(ResultEx result) {
					if(result.isSuccess()){
						L.toastShort("标签删除成功!");
						// The activity is closed only after a confirmed delete, so a failed
						// request keeps the screen open.
						ctx.finish();
					}
				}
				
			});
		}
	}
	
	// 保存标签
	public void saveTag() {
		// An empty or null name stops the save with a toast before any request is built.
		String labelName = etTag.getInputText();
		if(StrUtil.isEmptyOrNull(labelName)){
			L.toastShort("请输入标签名字!");
			return;
		}

		// The contact list is turned into one parameter string, and it is sent for both add and
		// edit.
		String lFriends = BaseUtils.getParamMidStr(ctx.contacts);
		
		ServiceParams params;
		if(ctx.bUpdate){
			params = new ServiceParams(EnumData.RequestType.FRIEND_TAG_EDIT.order());
			// Only edit requests carry labelId; an add request lets the server create the tag.
			params.put("labelId", ctx.tagData.getMember_tag_id());
		}else{
			params = new ServiceParams(EnumData.RequestType.FRIEND_TAG_ADD.order());
		}
		params.put("labelName", labelName);
		params.put("lFriends", lFriends);
		// setHasCoId(false) is called in both branches. mCoId is set only when tagCoId is
		// non-empty.
		if (StrUtil.isEmptyOrNull(ctx.tagCoId)) {
			params.setHasCoId(false);
		} else {
			params.setHasCoId(false);
			params.setmCoId(ctx.tagCoId);
		}

		UserService.getDataFromServer(true, params, new ServiceRequester(ctx){
			
			public void onResult(com.sytevio.wq.component.utils.request.ResultEx result) {
				if(result.isSuccess()){
					// After a successful save, every tag is fetched again so the local cache
					// matches the server.
					ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_TAGS_LIST.order(), 1000);
					params.setHasCoId(false);
					UserService.getDataFromServer(params, new ServiceRequester(){

						public void onResult(com.sytevio.wq.component.utils.request.ResultEx result) {
							if(result.isSuccess()){
								List<MemberTagData> tags = result.getDataArray(MemberTagData.class);
								
								// The MemberTagData table is cleared before saving, so tags
								// deleted on the server disappear locally.
								SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
								// 清空
								dbUtil.clear(MemberTagData.class);
								
								// 本地缓存
								if (StrUtil.listNotNull(tags)) {
									// The activity finishes only when the refreshed list is
									// non-empty. With zero tags the table stays empty and the
									// screen stays open.
									dbUtil.saveAll(tags);
									ctx.finish();
								}
							}
						};
						
					});
				}
			};
		});
	}
	
	private void getTagMembers() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_TAG_MEMBERS.order(), 1000);
		// Uses the current tag's id, so this runs only in edit mode.
		params.put("labelId", ctx.tagData.getMember_tag_id());
		if (StrUtil.isEmptyOrNull(ctx.tagCoId)) {
			params.setHasCoId(false);
		} else {
			params.setHasCoId(false);
			params.setmCoId(ctx.tagCoId);
		}

		UserService.getDataFromServer(true, params, new ServiceRequester(ctx){
			
			public void onResult(com.sytevio.wq.component.utils.request.ResultEx result) {
				if(result.isSuccess()){
					List<MemberData> memberDatas = result.getDataArray(MemberData.class);

					if (StrUtil.listNotNull(memberDatas)) {
						for (MemberData data : memberDatas) {
							// Each returned member is looked up as a local contact within tagCoId.
							// Members with no local match are skipped.
							SelData dataContact = ContactUtil.getCMByMid(data.getsId(), ctx.tagCoId);
							if (dataContact != null) {
								// Members are appended to ctx.contacts without clearing it first,
								// so entries already in the list remain.
								ctx.contacts.add(dataContact);
							}
						}
						
						gvAdapter.setContacts(ctx.contacts);
						
					}
				}
			};
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid layout: contacts occupy positions 0 to size-1, then an add cell, then a
		// delete-toggle cell. With 3 contacts, 0–2 are people, 3 opens the chooser and 4 toggles
		// delete mode.
		if (position < ctx.contacts.size()) {
			SelData contact = ctx.contacts.get(position);
			if (contact != null) {
				if (gvAdapter.isShowDelete()) {
					// In delete mode the last remaining contact cannot be removed, so a tag always
					// keeps at least one member here.
					if(StrUtil.listNotNull(ctx.contacts) && ctx.contacts.size()==1){
						L.toastShort("标签下至少有一人~");
					}else{
						ctx.contacts.remove(contact);
						gvAdapter.setContacts(ctx.contacts);
					}
				} else {
					// Outside delete mode, a tap opens that contact, scoped by tagCoId.
					XUtil.viewClickDo(ctx, contact.getsId(), ctx.tagCoId);
				}
			}
		} else if (position == ctx.contacts.size()) {
			chooseOthters();
		} else if (position == ctx.contacts.size() + 1) {
			gvAdapter.setShowDelete(!gvAdapter.isShowDelete());
		}
	}
	
	private void chooseOthters() {
		// With a company id, the chooser picks staff of that company. Without one, it is limited
		// to friends through setOnlyMember(true). Both pass the current contacts and the "tag"
		// pass type.
		if (StrUtil.notEmptyOrNull(ctx.tagCoId)) {
			ctx.getSeletData().setAtTitle("选择企业员工");
			ctx.getSeletData().setSelCoId(ctx.tagCoId);
			ctx.getSeletData().setPassType("tag");
			ctx.getSeletData().setContacts(ctx.contacts);
			ContactUtil.chooseOthers(ctx, ctx.getSeletData(), 0);
		} else {
			ctx.getSeletData().setAtTitle("选择朋友");
			ctx.getSeletData().setOnlyMember(true);
			ctx.getSeletData().setPassType("tag");
			ctx.getSeletData().setContacts(ctx.contacts);
			ContactUtil.chooseOthers(ctx, ctx.getSeletData(), 0);
		}
	}

	// 添加联系人选择回来
	public void chooseManReslut() {

		// Only re-binds the grid to ctx.contacts and reads no result of its own. The list must
		// already hold the chosen contacts when this is called.
		gvAdapter.setContacts(ctx.contacts);

	}
}
