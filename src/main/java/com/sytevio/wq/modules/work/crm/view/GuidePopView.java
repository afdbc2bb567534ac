/*
 * Shows a full-screen guide image in a popup the first time a given key is seen, then hands
 * control to the subclass through GuideOnDismissListener. The constructor builds the popup in
 * init, then initGuideView checks the key's guided flag in GlobalUtil: if already set, the
 * callback runs at once and nothing is shown. Otherwise the image is shown; tapping it dismisses
 * the popup, and the dismiss listener records the key as guided before calling the callback.
 */
package com.sytevio.wq.modules.work.crm.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.dialog.quickaction.PopupWindows;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.GlobalUtil;

/**
 * 引导图
 * 
 */
public abstract class GuidePopView extends PopupWindows {
	private PopupWindow guideView;
	private ImageView ivGuide;
	private Context ctx;
	private String key;
	
	public GuidePopView(Context context, View parent, String key, int resId) {
		super(context);
		ctx = context;
		this.key = key;
		// init must run before initGuideView because it creates guideView and ivGuide, which
		// initGuideView and showPopView use.
		init();
		initGuideView(parent, key, resId);
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View popView = mInflater
				.inflate(R.layout.ac_guideview, null);
		guideView = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ivGuide = (ImageView) popView.findViewById(R.id.ivGuide);

		ivGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideView.dismiss();
			}
		});
	}
	
	public void initGuideView(View parent, String key, int resId) {
		// A null or empty key never counts as guided, so such a guide is shown on every
		// construction.
		if (StrUtil.notEmptyOrNull(key) && GlobalUtil.activityIsGuided(ctx, key)) {
			GuideOnDismissListener();// 引导图片只显示第一次
		} else {
			if (ivGuide != null) {
				ivGuide.setImageResource(resId);
			}
			showPopView(parent);
		}
	}

	public void showPopView(View parent) {
		// Giving the PopupWindow a background lets it respond to outside touches and the back key
		// on older platform versions, which are other ways to reach the dismiss listener besides
		// tapping the image.
		guideView.setBackgroundDrawable(new BitmapDrawable());
		guideView.showAtLocation(parent, Gravity.LEFT, 0, 0);

		guideView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The flag is saved before the callback, so a callback that builds another guide
				// with the same key already sees it as guided.
				GlobalUtil.setIsGuided(ctx, key);
				GuideOnDismissListener();
			}
		});
		guideView.update();
	}
	
	/**
	 * Called either immediately when the guide is skipped or after the popup is dismissed.
	 */
	public abstract void GuideOnDismissListener();
}
