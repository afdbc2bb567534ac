/*
 * Shows a notice with part of its text in red and a button that starts the camera through
 * SelectMediaUtils. A camera result is passed to SelectMediaUtils.takePictureResult. A successful
 * REQ_BROWSE result ends this screen with RESULT_OK. Back or the title's left button just finish
 * with no result set.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;

public class PunchPicConfirmActivity extends SharedDetailTitleActivity {

	private PunchPicConfirmActivity ctx;
	private TextView tvNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_picconfirm);
		ctx = this;
		initView();
	}

	private void initView() {
		tvNotice = (TextView) findViewById(R.id.tv_confirm_notice);

		SpannableString ss = new SpannableString("检测到你更换了手机，需要自拍本人正面头像完成打卡，样图如下：");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// Colours characters from index 14 up to, but not including, index 20 of the notice
		// string.
		ss.setSpan(colorSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNotice.setText(ss);

		ViewUtils.bindClickListenerOnViews(this, this, R.id.bt_confirm_takepic);
	}

	@Override
	protected void onClickDo(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v.getId() == R.id.bt_confirm_takepic) {
			try {
				// If no app can handle the camera intent, the error is only logged and the screen
				// stays open.
				SelectMediaUtils.takePictureThrow(ctx, true);
			} catch (ActivityNotFoundException anfe) {
				// 没有相机时无法自拍，不返回拍照结果
				L.e("没有可用的相机");
			}
		}
	}

	private void backDo() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of either request are ignored, leaving the screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {
				SelectMediaUtils.takePictureResult(ctx);
			} else if (requestCode == SelectMediaUtils.REQ_BROWSE) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
