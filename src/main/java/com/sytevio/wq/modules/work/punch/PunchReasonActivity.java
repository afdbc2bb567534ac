/*
 * Collects the reason text for a punch, with optional photos and quick-reason tags, and returns it
 * to the caller as the "reason" extra with RESULT_OK. The extras passed to showBoundView decide
 * the banner title and hint (aType), the location line (locInfo), whether the picture area shows
 * (noPic), and whether the two tag buttons appear. The activity is registered on EventBus from
 * onCreate to onDestroy. An END_PUNCH event closes it, and a REPUNCH_REASON event rebuilds the
 * screen from new extras. Photos go through SelectMediaUtils and the shared SelectArrUtil
 * instance, and pictrueView is rebuilt from that instance after browsing.
 */
package com.sytevio.wq.modules.work.punch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.assist.SelectArrUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchReasonActivity extends SharedDetailTitleActivity {

	/**
	 * Sent back inside the RE_PUNCH event when the refresh icon is tapped.
	 */
	private int punchType;
	/**
	 * When it equals DeviceNewEnum.YES, onActivityResult leaves the first selected image out of
	 * the grid.
	 */
	private int newDevice;
	private MyLocData transferData;

	private EditText editText;
	private LinearLayout llPicture, llTagContent;
	private PictureGridView pictrueView;
	
	private boolean noPic = false;
	private Button btOut, btBusi;

	/**
	 * Value of the selected quick-reason tag, or NONE. It is changed only through selButton(true,
	 * …) and the deselect branch of selClick.
	 */
	private int select = WorkEnum.ReasonFastEnum.NONE.value();
	/**
	 * The member's own text, saved when the first tag is picked so it can be restored when the
	 * tags are cleared again.
	 */
	private String lastStr = WorkEnum.ReasonFastEnum.NONE.str();
	
	private PunchReasonActivity ctx;
	
	private TextView tvLocation, tvTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Registered before the views are built. onDestroy unregisters, so events cannot reach a
		// destroyed activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_punch_reason);
		initView();
	}

	public void initView() {
		editText = (EditText) findViewById(R.id.editText);
		llPicture = (LinearLayout) findViewById(R.id.llPicture);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvTime = (TextView) findViewById(R.id.tvTime);

		
		// addPicture opens the camera, and onActivityResult handles the photo. deletePic also
		// removes the path from SelectArrUtil so the shared list matches the grid.
		pictrueView = new PictureGridView(ctx) {
			
			@Override
			public void addPicture() {
				SelectMediaUtils.takePicture(ctx);
			}

			@Override
			public void deletePic(String path) {
				super.deletePic(path);
				SelectArrUtil.getInstance().deleteImage(path);
			}
			
		};

		if (pictrueView != null) {
			llPicture.addView(pictrueView);
		}
		
		// A missing bundle becomes an empty one, so showBoundView sees defaults: aType 0, noPic
		// false, and no location.
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			bundle = new Bundle();
		}
		showBoundView(bundle);

	}
	
	/**
	 * 补卡显示内容
	 */
	private void showBoundView(Bundle bundle) {
		int aType = bundle.getInt("aType");
		String timeStr = bundle.getString("time");
        newDevice = bundle.getInt("newDevice");
		noPic = bundle.getBoolean("noPic", false);
		punchType = bundle.getInt("punchType");
		initLoc(bundle);
		// If valueOf gives null for aType, the banner and hint are not set here.
		WorkEnum.PunchReasonEnum typeEnum = WorkEnum.PunchReasonEnum.valueOf(aType);
		if (typeEnum != null) {
			sharedTitleView.initTopBanner(typeEnum.str(), "完成");
			editText.setHint(typeEnum.hint());
		}
		tvTime.setText(timeStr);

		ViewUtils.bindClickListenerOnViews(this, this, R.id.llPicture,R.id.iv_shuaxin);
		// In noPic mode with a reasonTitle, the screen is read-only. The right button is hidden
		// and the text is locked, so this screen cannot return a reason.
		if (noPic) {// 防伪
			String title = bundle.getString("reasonTitle");// 原因
			if (StrUtil.notEmptyOrNull(title)) {
				String content = bundle.getString("content");// 反馈
				sharedTitleView.initTopBanner(title);
				sharedTitleView.getButtonStringRight().setVisibility(View.GONE);
				editText.setText(content);
				editText.setEnabled(false);
			} 
			ViewUtils.hideViews(ctx, R.id.llPicture);
		} else {
			ViewUtils.showViews(ctx, R.id.llPicture);
		}
		llTagContent = (LinearLayout) findViewById(R.id.ll_reason);
		// Cleared on every call so a REPUNCH_REASON rebuild does not stack extra buttons. btOut
		// and btBusi then point to the new buttons.
		llTagContent.removeAllViews();
		if (aType == WorkEnum.PunchReasonEnum.OUTSIDE.value()) {
			ViewUtils.showView(llTagContent);
			btOut = addNewButton(WorkEnum.ReasonFastEnum.OUT.str(), false,
					WorkEnum.ReasonFastEnum.OUT.value());
			btBusi = addNewButton(WorkEnum.ReasonFastEnum.BUSI_OUT.str(), false,
					WorkEnum.ReasonFastEnum.BUSI_OUT.value());
			llTagContent.addView(btOut);
			llTagContent.addView(btBusi);
		} else {
			ViewUtils.hideView(llTagContent);
		}
	}
	
	private void initLoc(Bundle bundle){
		transferData = (MyLocData) bundle.getSerializable("locInfo");
		if(transferData != null){
			ViewUtils.showView(tvLocation);
			transferData.setbJustMap(true);
			GlobalUtil.showLoc(ctx, "打卡位置", tvLocation, transferData);
		}else{
			ViewUtils.hideView(tvLocation);
		}
	}
	
	/**
	 * The tag holds the enum value that selButton and selClick compare with select. Clicks go to
	 * this activity's onClick.
	 */
	private Button addNewButton(String content, boolean sel, int index) {
		Button button = new Button(ctx);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(XUtil.dip2px(0), XUtil.dip2px(0),
				XUtil.dip2px(15), XUtil.dip2px(0));
		button.setLayoutParams(layoutParams);
		selButton(sel, button);
		button.setText(content);
		button.setTextSize(14);
		button.setTag(index);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Only the selecting branch changes select; deselecting just restyles the button, and callers
	 * reset select themselves.
	 */
	private void selButton(boolean sel, Button button) {
		if (sel) {
			select = (Integer) button.getTag();
			button.setTextColor(getResources().getColor(R.color.links_blue));
			button.setBackgroundResource(R.drawable.bg_tag);

		} else {
			button.setTextColor(getResources().getColor(R.color.black));
			button.setBackgroundResource(R.drawable.bg_tag_black);

		}
	}

	public void onClick(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v == sharedTitleView.getButtonStringRight()) {
			// The text is returned as it is, even when empty.
			String text = editText.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("reason", text);
			setResult(RESULT_OK, intent);
			finish();
		}else if(v.getId() == R.id.iv_shuaxin){
			EventBus.getDefault().post(new RefreshEvent(
					EnumDataTwo.RefreshEnum.RE_PUNCH.getValue(), punchType));
		}else if (v == btOut) {
			selClick(btOut, true);
		} else if (v == btBusi) {
			selClick(btBusi, false);
		}
	}

	/**
	 * Example: select is NONE, the member typed "abc", then taps Out. lastStr becomes "abc",
	 * select becomes OUT, Busi is restyled, and the text becomes the OUT wording. Tapping Out
	 * again sets select back to NONE and restores "abc". Switching from Out to Busi keeps the
	 * earlier lastStr, because select was not NONE.
	 */
	private void selClick(Button bt, boolean bOut) {
		if (select == WorkEnum.ReasonFastEnum.NONE.value()) {
			lastStr = editText.getText().toString();
		}
		if (select == (Integer) bt.getTag()) {
			select = WorkEnum.ReasonFastEnum.NONE.value();
			selButton(false, bt);
		} else {
			selButton(true, bt);
			if (bOut) {
				selButton(false, btBusi);
			} else {
				selButton(false, btOut);
			}
		}

		if (select == WorkEnum.ReasonFastEnum.NONE.value()) {
			editText.setText(lastStr);
			editText.setSelection(lastStr.length());
		} else {
			String str = WorkEnum.ReasonFastEnum.valueOf(select);
			if (StrUtil.notEmptyOrNull(str)) {
				editText.setText(str);
				editText.setSelection(str.length());
			}
		}
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	/**
	 * Outside noPic mode, leaving needs confirmation. The positive button clears both image lists
	 * in SelectArrUtil before finishing, and any button dismisses the dialog.
	 */
	private void backDo() {
		if (!noPic) {// 不是防伪页面，点击退出时，询问是否删除所拍照片
			Dialog mDialog = DialogUtil.initCommonDialog(this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								SelectArrUtil.getInstance().clearImage();
								SelectArrUtil.getInstance().clearSourceImage();
								finish();
								break;
							}
							dialog.dismiss();
						}
					}, "退出此次编辑?");
			mDialog.show();
		} else {
			finish();
		}
	}

	/**
	 * Runs on the main thread because both branches touch views or finish the activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		int type = event.type;
		if (type == EnumDataTwo.RefreshEnum.END_PUNCH.getValue()) {
			finish();
		} else if (type == EnumDataTwo.RefreshEnum.REPUNCH_REASON.getValue()){
			 L.e("-----");
			if(event.intent != null){
				Bundle bundle = event.intent.getExtras();
				
				if(bundle != null){
					showBoundView(bundle);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {
				SelectMediaUtils.takePictureResult(ctx);
			} else if (requestCode == SelectMediaUtils.REQ_BROWSE) {
				// The grid is rebuilt from SelectArrUtil rather than appended to. With 3 selected
				// images and newDevice YES, the grid gets images 1 and 2.
				if (pictrueView != null) {
					pictrueView.getAddedPaths().clear();
					for (int i = 0; i < SelectArrUtil.getInstance()
							.getSelImgSize(); i++) {
						if (!(i == 0 && newDevice == WorkEnum.DeviceNewEnum.YES
								.value())) {
							pictrueView
									.getAddedPaths()
									.add(SelectArrUtil.getInstance()
											.getSelImg(i));
						}
					}
					pictrueView.refresh();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
