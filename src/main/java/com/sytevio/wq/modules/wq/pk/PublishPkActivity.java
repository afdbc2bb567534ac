/*
 * Lets the user compose a PK post of one of two kinds, chosen by the PK_TYPE extra. A view post
 * needs typed text, while a position post carries fixed text plus a required photo. Publishing
 * does not call the network: it stores a WaitSendData row in the local database and links any
 * photo to it as a WaitUpFileData. It then hands the row to AttachService and closes the screen.
 * The photo comes from a picker dialog, then the camera or album, then onActivityResult. Draft
 * text is saved in onPause and restored in initView.
 */
package com.sytevio.wq.modules.wq.pk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.wq.pk.params.PkParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;

/**
 * pk发表界面
 * 
 */
public class PublishPkActivity extends SharedDetailTitleActivity {

	private CommonImageView ivImage;
	private Button btnPublish;
	private CheckBox cbNoName;
	private EditText etContent;
	// 判断是不是匿名发表
	private boolean bNoName = true;
	// 上传图片地址
	private String imagePath;

	/**
	 * Replaced in initData by the PK_TYPE extra. It decides the banner title, whether the editor
	 * shows, and the checks in sendPk.
	 */
	private int publishType = 1;
	private PkParams pkParams;

	private LinearLayout llEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_publish);
		// initView must run first, because initData toggles llEdit, which initView looks up.
		initView();
		initData();
	}

	private void initData() {
		// The launching intent must carry extras. If PK_TYPE is absent, getInt yields 0.
		Bundle bundle = getIntent().getExtras();
		publishType = bundle.getInt("PK_TYPE");
		if (publishType == EnumData.PkTypeEnum.VIEW.value()) {
			llEdit.setVisibility(View.VISIBLE);
			sharedTitleView.initTopBanner("晒观点", "发布");
		} else if (publishType == EnumData.PkTypeEnum.POSITION.value()) {
			llEdit.setVisibility(View.GONE);
			sharedTitleView.initTopBanner("晒工位", "发布");
			// A position post cannot go out without a photo, so the picker opens at once.
			showDialog(1001);
		}
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1001: // 头像选择对话框
			return DialogUtil.initAvatarDialog(this, this);

		default:
			break;
		}
		return super.onCreateDialog(id);
	};

	// 初始化
	private void initView() {
		etContent = (EditText) findViewById(R.id.etContent);
		btnPublish = (Button) findViewById(R.id.btnPublish);
		btnPublish.setOnClickListener(this);
		cbNoName = (CheckBox) findViewById(R.id.cbNoName);
		ivImage = (CommonImageView) findViewById(R.id.ivImage);
		ivImage.setOnClickListener(this);
		llEdit = (LinearLayout)findViewById(R.id.llEdit);

		// bNoName starts true, so a post is anonymous unless the box is unchecked.
		cbNoName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bNoName = true;
				} else {
					bNoName = false;
				}
			}
		});
		etContent.addTextChangedListener(mTextWatcher);
		// Restores the draft saved by etSave in onPause, then puts the cursor after it.
		StrUtil.etResume(etContent);
		StrUtil.etSelectionLast(etContent);
	};

	/**
	 * @return 返回 pkParams
	 */
	public PkParams getPkParam() {
		// Builds the params lazily on first call. sendPk builds its own PkParams and does not read
		// this one.
		if (pkParams == null) {
			pkParams = new PkParams(EnumData.RequestType.PK_ADD.order());
		}
		return pkParams;
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			// For example, if the text seen in beforeTextChanged has 30 characters, the counter
			// shows 140 - 30 = 110.
			int retain = 140 - temp.length();
			ViewUtils.setTextView(PublishPkActivity.this, R.id.tvCount, String.valueOf(retain));
		}
	};

	// 发布pk
	private void sendPk() {
		// The checkbox state is mapped to the NoNameEnum value sent as isPublic.
		int noName = EnumData.NoNameEnum.HasName.value();
		if (bNoName) {
			noName = EnumData.NoNameEnum.NoName.value();
		}

		String textContent = "";
		// Position posts use a fixed caption. View posts need non-blank trimmed text; otherwise a
		// prompt is shown and nothing is queued.
		if(publishType == EnumData.PkTypeEnum.POSITION.value()){
			textContent = "晒工位";
		}else{
			String content = etContent.getText().toString().trim();
			if (StrUtil.isEmptyOrNull(content)) {
				DialogUtil.commonShowDialog(PublishPkActivity.this, "请先填写PK内容!").show();
				return;
			}
			textContent = content;
		}
		
		PkParams pkParams = new PkParams(EnumData.RequestType.PK_ADD.order());
		pkParams.setViewName(textContent);
		pkParams.setIsPublic(noName);
		pkParams.setPubType(publishType);

		// If a position post has no photo, the user is prompted and the screen stays open with
		// nothing saved.
		if (publishType == EnumData.PkTypeEnum.POSITION.value() && StrUtil.isEmptyOrNull(imagePath)) {
			DialogUtil.commonShowDialog(PublishPkActivity.this, "请拍一张你的工位图!").show();
		} else {
			WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.PK_ADD.order(), 
					textContent, TimeUtils.getLongTime(), pkParams.toString(), 
					SytevioApplication.getgMCoId());
			// Saves the pending request locally so it can be sent later by AttachService.
			getDbUtil().save(waitSendData, false);

			// The top row is taken as the one just saved, and its gId ties the photo record to it.
			WaitSendData top = getDbUtil().findTop(WaitSendData.class);
			if (StrUtil.notEmptyOrNull(imagePath)) {
				WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), imagePath, EnumData.AttachType.PICTURE.value());
				getDbUtil().save(waitUpFileData, false);
			}
			// The service receives the queued row under the key_attach_op extra.
			Intent intent = new Intent(this, AttachService.class);
			intent.putExtra("key_attach_op", top);
			startService(intent);

			// Clearing before finish means the etSave in onPause stores an empty draft, so the
			// next post starts blank.
			StrUtil.etClear(etContent);

			finish();

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both the in-page button and the title bar's right button publish.
		if (v == btnPublish || v.equals(sharedTitleView.getButtonStringRight())) {
			sendPk();
		} else if (v == ivImage) {
			showDialog(1001);
		} else if (v.getId() == 10002 || v.getId() == 10003) {
			// The picker dialog's rows: 10002 takes a photo, 10003 picks one from the album.
			dismissDialog(1001);
			// Clears the earlier selection, so index 0 read in onActivityResult is the new choice.
			SelectArrUtil.getInstance().clearImage();
			if (v.getId() == 10002)
				SelectMediaUtils.takePicture(this);
			else
				SelectMediaUtils.addPic(this, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves imagePath as it was.
		if (resultCode != RESULT_OK)
			return;
		// A photo taken is shown to confirm first; the picture picked or confirmed is the post's photo.
		if (requestCode == SelectMediaUtils.REQ_CAMERA) {
			// A new camera shot goes through takePictureResult, and the chosen picture comes back
			// through the album or browse request codes.
			SelectMediaUtils.takePictureResult(this, false, false);
		} else if ((requestCode == SelectMediaUtils.REQ_ALBUM || requestCode == SelectMediaUtils.REQ_BROWSE)
				&& SelectArrUtil.getInstance().getSelImgSize() != 0) {
			// The first selected image becomes the post photo and is shown in ivImage as a
			// preview.
			imagePath = SelectArrUtil.getInstance().getSelImg(0);
			getBitmapUtil().load(ivImage, FileUtil.getFormatFilePath(imagePath), null);
		}
	}

	protected void onResume() {
		super.onResume();
		// Umeng session tracking; it must be paired with the onPause call.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Saves the current text as a draft for the next visit.
		StrUtil.etSave(etContent);
		MobclickAgent.onPause(this);
	}

}
