/*
 * Builds a notice for publishing, either blank or prefilled from an existing notice passed in as
 * the screen's data. For a prefilled notice, onCreate fetches its detail from the server, saves it
 * locally, and fills in the title, content, pictures, visibility scope and category. The scope
 * selection lives in an application-wide ContactIntentData that the contact picker (request code
 * 3) also reads and writes, and backDo resets it to null. Publishing checks the title and content,
 * then queues a WaitSendData record holding the serialized parameters in the local database. It
 * attaches any picked pictures to that record and starts AttachService with it before closing the
 * screen.
 */
package com.sytevio.wq.modules.work.notice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.wq.notice.NoticeCategoryData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.notice.NoticeDepData;
import com.sytevio.wq.data.net.wq.notice.NoticeDetailData;
import com.sytevio.wq.data.net.wq.notice.NoticeManData;
import com.sytevio.wq.data.net.wq.notice.params.NoticeParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishNoticeActivity extends SharedDetailTitleActivity {

	private EditText etTitle, etContent;
	private Button btnPublish;
	private PictureGridView pictrueView;
	private Dialog categoryDialog,longDialog;
	private List<NoticeCategoryData> categoryDatas = null;
	/**
	 * These hold the category id and the member and department id strings sent as the scope. An
	 * empty value means not set, and defaultFullCo resets both scope strings.
	 */
	private String clId, scMids, scDpIds;
	private NoticeParams noticeParams;
	private PublishNoticeActivity ctx;
	private TextView tvCategory;
	private LinearLayout llPicture, llCategory, llScope;
	private NoticeCategoryData categoryData;
	/**
	 * Non-null only after a prefilled notice's detail has loaded. While set, the company id used
	 * for scope, sending and parameters is that notice's company instead of the current one.
	 */
	private NoticeDetailData detailData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_notice);
		ctx = this;

		initView();

		NoticeData noticeData = (NoticeData) getDataParam();
		if (noticeData == null) {
			// A blank notice restores the text last saved by onPause and starts with the whole
			// company as its scope.
			StrUtil.etResume(etTitle, etContent);
			StrUtil.etSelectionLast(etTitle, etContent);
			defaultFullCo(true);
	
			if (getIntent().getExtras() != null) {
				categoryData = (NoticeCategoryData) getIntent().getExtras().getSerializable("category_data");
				if (categoryData != null) {
					clId = categoryData.getcId();
				}
			}
			
			// The category label is set only when the extras supplied a category with a non-empty
			// id.
			if (StrUtil.notEmptyOrNull(clId)) {
				tvCategory.setText(categoryData.getTitle());
			}
			
		} else {
			
			ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.GET_NOTICE_DETAIL.order());
			serviceParams.put("noId", noticeData.getId());
			UserService.getDataFromServer(true, serviceParams, new ServiceRequester(this) {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						detailData = result.getDataObject(NoticeDetailData.class);
						if (detailData != null) {
							
							getDbUtil().save(detailData, Boolean.TRUE);
							
							etTitle.setText(detailData.getTitle());
							etContent.setText(detailData.getContent());
							StrUtil.etSelectionLast(etTitle, etContent);
							GlobalUtil.setFileView(detailData.getFiles(), pictrueView);

							setSelMids(detailData);

							setPartIn();

							// defaultFullCo clears scMids and scDpIds, so they are rebuilt from
							// the shared selection after it. An empty selection leaves both empty,
							// which means the whole company.
							if (getSelectData().size() == 0) {
								defaultFullCo(true);
							} else {
								defaultFullCo(false);
								scMids = getSelectData().getParamMidStr("", true);
								scDpIds = getSelectData().getParamDepIdStr();
							}
							clId = detailData.getClId();
							// The category title comes from the local database, so the label stays
							// unset if that category isn't stored.
							categoryData = getDbUtil().findById(clId, NoticeCategoryData.class);
							
							if (categoryData != null){
								tvCategory.setText(categoryData.getTitle());
							}
						}
					}
				}
			});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1001 is the avatar dialog; any other id goes to the base class.
		if (id == 1001) {
			return DialogUtil.initAvatarDialog(this, this);
		}
		return super.onCreateDialog(id);
	}

	private void initView() {

		sharedTitleView.initTopBanner(getString(R.string.notice_new), getString(R.string.notice_add));
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		btnPublish = (Button) findViewById(R.id.btnPublish);
		llPicture = (LinearLayout) findViewById(R.id.ll_media_content);
		
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		llCategory = (LinearLayout) findViewById(R.id.llCategory);
		llScope = (LinearLayout) findViewById(R.id.llScope);
		
		ViewUtils.bindClickListenerOnViews(this, btnPublish, llCategory, llScope);
		// The part-in view and the whole-company label both reach onClick, which opens the contact
		// picker for them.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.hs_part_in, R.id.tv_all_co);
		
		etContent.addTextChangedListener(mTextWatcher);
		pictrueView = new PictureGridView(this);
		pictrueView.setSingleAdd(true);
		llPicture.addView(pictrueView);
	}
	
	
	public ContactIntentData getSelectData(){
		// The selection is created on first use and shared through the application object, so it
		// outlives this screen while the contact picker edits it. backDo sets it back to null.
		if (SytevioApplication.getInstance().getmAtData()==null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}
	
	public void showCategoryPopup() {
		categoryDatas = SytevioApplication.getInstance().getNcCategoryInfo();
		// Nothing is shown when no categories are cached. The tag of a clicked option is its index
		// in categorys, which is also its index in categoryDatas.
		if (StrUtil.listNotNull(categoryDatas)) {
			String[] categorys = new String[categoryDatas.size()];
			for (int i = 0; i < categoryDatas.size(); i++) {
				categorys[i] = categoryDatas.get(i).getTitle();
			}
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					longDialog.dismiss();
					NoticeCategoryData data = categoryDatas.get((Integer) v.getTag());
					clId = data.getcId();
					tvCategory.setText(data.getTitle());
				}
			};
			longDialog = DialogUtil.initLongClickDialog(this, null, categorys, onClickListener);
			longDialog.show();
		}
	}

	public NoticeParams getNoticeParams() {
		// The parameters are built once. Whether detailData was loaded at that first call decides,
		// for every later call, whether they carry the loaded notice's company id with hasCoId
		// false, or hasCoId true.
		if (noticeParams == null) {
			noticeParams = new NoticeParams(EnumData.RequestType.PUBLISH_NOTICE.order());
			if (detailData != null) {
				noticeParams.setHasCoId(false);
				noticeParams.setmCoId(detailData.getgCoId());
			} else {
				noticeParams.setHasCoId(true);
			}
		}
		return noticeParams;
	}

	private void sendNotice() {

		String title = etTitle.getText().toString().trim();
		
		String content = etContent.getText().toString().trim();

		getNoticeParams().setTitle(title);
		getNoticeParams().setContent(content);

		// Category and scope are set only when non-empty, so a notice with no scope selection
		// carries no member or department ids.
		if (StrUtil.notEmptyOrNull(clId)) {
			getNoticeParams().setClId(clId);
		}
		if (StrUtil.notEmptyOrNull(scMids)) {
			getNoticeParams().setScMids(scMids);
		}
		if (StrUtil.notEmptyOrNull(scDpIds)) {
			getNoticeParams().setScDpIds(scDpIds);
		}
		
		String paramCoId;
		if (detailData != null) {
			paramCoId = detailData.getgCoId();
		} else {
			paramCoId = SytevioApplication.getgMCoId();
		}
		
		// The queued record carries the request type, the title, the current time, the parameters
		// in string form and the company id.
		WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.PUBLISH_NOTICE.order(),
				etTitle.getText().toString().trim(), TimeUtils.getLongTime(), getNoticeParams().toString(), paramCoId);
		getDbUtil().save(waitSendData, Boolean.FALSE);
		// The record passed on is the one findTop returns after the save, not the local object.
		// Pictures are saved against that record when any were added.
		WaitSendData top = getDbUtil().findTop(WaitSendData.class);
		new ArrayList<>();
		if (StrUtil.listNotNull(pictrueView.getAddedPaths())) { 		
			if(top != null) {
				SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
			}
			
		} else if (StrUtil.isEmptyOrNull(title)) {
			L.toastShort("请输入公告标题~");
			return;
		}
		// The service receives the record under key_attach_op; the value is null if findTop found
		// none.
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);

		// Clearing both fields first means onPause passes empty fields to StrUtil.etSave as the
		// screen closes.
		StrUtil.etClear(etTitle);
		StrUtil.etClear(etContent);
		backDo();

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
	
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts the characters left against a limit of 1000: 120 typed gives 880. Nothing
			// clamps the value, so text over 1000 shows a negative count.
			int retainCount = 1000 - temp.length();
			ViewUtils.setTextView(PublishNoticeActivity.this, R.id.tvCount, String.valueOf(retainCount));
		}
	};
	
	@Override
	public void onClick(View v) {
		
		// The publish button and the banner's right button share one path through validation.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v == btnPublish || v == sharedTitleView.getButtonStringRight()) {
		
			 publishButtonClick();	

		}else if (v==llCategory) {
			
			showCategoryPopup();
			
		}else if (v == llScope ||  v.getId() == R.id.hs_part_in || v.getId() == R.id.tv_all_co) {
			
			clickToAddPeople();
		}
		
	}

	protected void clickToAddPeople() {
		// For a cloned notice, each opening of the picker rebuilds the selection from the notice's
		// own scope, so picks from an earlier round are replaced.
		if (detailData != null) {
			setSelMids(detailData);
		}
		getSelectData().setAtTitle("选择可见范围");
		getSelectData().setSelCoId(SytevioApplication.getgMCoId());
		getSelectData().setClickable(false);
		// Request code 3 is what onActivityResult checks to refresh the scope after the picker
		// returns.
		ContactUtil.chooseOthers(this, getSelectData(), 3, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the current title and content; onCreate restores them with etResume for a blank
		// notice.
		StrUtil.etSave(etTitle, etContent);
		MobclickAgent.onPause(this);
	}

	private void publishButtonClick() {
		// The title is checked before the content, so when both are empty only the missing-title
		// dialog shows.
		if (!StrUtil.isEmptyOrNull(etTitle.getText().toString().trim())) {
			if (!StrUtil.isEmptyOrNull(etContent.getText().toString().trim())) {
				sendNotice();
			} else {
				DialogUtil.commonShowDialog(this, getString(R.string.notice_content_null)).show();
			}
		} else {
			DialogUtil.commonShowDialog(this, getString(R.string.notice_title_null)).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scope is recomputed on every return from the picker, whatever resultCode is. Other
		// request codes go only to the media handler below.
		if (requestCode == 3) {
			
			setPartIn();
			
			if (getSelectData().size() == 0) {
				defaultFullCo(true);
			} else {
				defaultFullCo(false);
				scMids = getSelectData().getParamMidStr("", true);
				scDpIds = getSelectData().getParamDepIdStr();
			}
		}
		// Called for every result, including the picker's, so picture selection results reach the
		// grid.
		SelectMediaUtils.onMediaResult(ctx, pictrueView, requestCode, resultCode, data);
	}
	
	private void defaultFullCo(boolean fullCo){
	
		// Shows the whole-company label for an empty scope and hides it otherwise. In both cases
		// the scope strings are cleared, so callers set them again afterwards.
		if (fullCo) {
			ViewUtils.showViews(this, R.id.tv_all_co);
		} else {
			ViewUtils.hideViews(this, R.id.tv_all_co);
		}
		scMids = "";
		scDpIds = "";
	}

	@Override
	public void onBackPressed() {
		// Both the base call and backDo reach finish; backDo also clears the shared picture and
		// scope state.
		super.onBackPressed();
		backDo();
	}
	private void backDo(){
		// Resets state kept outside this activity, so the next publish screen starts with no
		// pictures and no scope.
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();
		SytevioApplication.getInstance().setmAtData(null);
		
		finish();
		
	}
	
	protected void setSelMids(NoticeDetailData detailData) {
		// Replaces the selection with the notice's stored scope, which is given as JSON arrays of
		// members and departments.
		getSelectData().getSelMids().clear();
		//人员
		if (StrUtil.notEmptyOrNull(detailData.getScMans())) {
			List<NoticeManData> partInDatas = JSON.parseArray(detailData.getScMans(), NoticeManData.class);
			if (StrUtil.listNotNull(partInDatas)) {
			
				for (NoticeManData noticeManData : partInDatas) {
					getSelectData().getSelMids().add(noticeManData.getMid());
				}
			}
		}
		scMids = getSelectData().getParamMidStr("", true);
		
		//部门
		if (StrUtil.notEmptyOrNull(detailData.getScDps())) {
			List<NoticeDepData> depDatas = JSON.parseArray(detailData.getScDps(), NoticeDepData.class);
			if (StrUtil.listNotNull(depDatas)) {
				for (NoticeDepData noticeDepData : depDatas) {
					// A department missing from the local database is logged and left out of the
					// selection.
					DepartmentData departmentData = getDbUtil().findById(noticeDepData.getDpId(), DepartmentData.class);
					if (departmentData!=null) {
						
						// Departments are stored under a packed id built from the department
						// selection type, so they share selMids with member ids.
						String id = ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(), noticeDepData.getDpId());
						getSelectData().getDepartMap().put(id, departmentData);
						getSelectData().getSelMids().add(id);
					}else {
						L.e("没有找到部门信息");
					}
				}
			}
		}
		
		scDpIds = getSelectData().getParamDepIdStr();
		
		// The defaultFullCo call below clears the scMids and scDpIds computed above.
		if ( getSelectData().getSelMids().size()==0 ) {
			defaultFullCo(true);
		}else {
			defaultFullCo(false);
		}
	}
	
	 protected void setPartIn() {
		   // Uses the loaded notice's company when cloning and the current one otherwise. Tapping
		   // an entry in the resulting view reopens the picker.
		   String coId = null;
			if (detailData == null) {
				coId = SytevioApplication.getgMCoId();
			} else {
				coId = detailData.getgCoId();
			}

			ContactUtil.setPartIn(ctx, null, coId, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					clickToAddPeople();
				}
			});
		    
	   }
}
