/*
 * Opens the camera as soon as it is created and hands the photo to SelectMediaUtils. It finishes
 * with RESULT_OK after a browse result, after a cancelled or failed result, or when the user goes
 * back.
 */
package com.sytevio.wq.modules.work.checkin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;

/**
 * 签到 图片  页
 *
 */
public class TkPhoto extends SharedTitleActivity {
	SharedTitleActivity ctx ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = this;
		SelectMediaUtils.takePicture(ctx);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// After a camera result the screen stays open until the browse result arrives.
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {//双重操作,拍摄 获取
				SelectMediaUtils.takePictureResult(ctx, false, false);
			} else if(requestCode == SelectMediaUtils.REQ_BROWSE){
				backDo();
			}
		} else {
			backDo();
		}
		
		
	}
	
	/**
	 * Always reports RESULT_OK, even after a cancel, so the caller cannot tell whether a photo was
	 * kept.
	 */
	private void backDo(){
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v==this.sharedTitleView.getButtonLeft()){
			backDo();
		}
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
