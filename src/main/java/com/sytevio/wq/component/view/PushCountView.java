/*
 * Builds an icon with a count badge in code. An inner box, 8dp larger than the icon, centres the
 * icon and pins the badge to its top right corner. setCount parses the count and shows or hides
 * the badge. Subclasses resize the view by overriding iconSize and badgeTextSize.
 */
package com.sytevio.wq.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * 带未读数的头像: an icon with a red count in its top right corner; a count of 0 or none hides
 * the badge.
 */
public class PushCountView extends RelativeLayout {

	private RelativeLayout mLayout;
	private CommonImageView ivIcon;
	private TextView tvCount;

	public PushCountView(Context context) {
		this(context, null);
	}

	public PushCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// iconSize is in dp and is scaled to pixels here. It is read during construction, so a
		// subclass override takes effect with no further call.
		int size = (int) (iconSize() * density);
		mLayout = new RelativeLayout(context);
		addView(mLayout, new RelativeLayout.LayoutParams(size + (int) (8 * density), size + (int) (8 * density)));
		ivIcon = new CommonImageView(context);
		RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(size, size);
		ivLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.addView(ivIcon, ivLp);
		tvCount = new TextView(context);
		tvCount.setBackgroundResource(R.drawable.push_count_bg);
		tvCount.setTextColor(0xFFFFFFFF);
		// TextView.setTextSize treats the value as sp.
		tvCount.setTextSize(badgeTextSize());
		tvCount.setGravity(Gravity.CENTER);
		tvCount.setVisibility(View.GONE);
		RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout.addView(tvCount, tvLp);
	}

	int iconSize() {
		return 44;
	}

	float badgeTextSize() {
		return 11;
	}

	/**
	 * Shows the count in the badge; "0", empty or null hides it, above 99 shows "99+".
	 */
	public void setCount(String count) {
		int num = 0;
		try {
			// Trimming allows " 7 " to parse. Text that does not parse counts as 0, and so do
			// negative numbers, which hides the badge. For example "150" shows as "99+".
			num = count == null ? 0 : Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			num = 0;
		}
		if (num <= 0) {
			tvCount.setVisibility(View.GONE);
		} else {
			tvCount.setText(num > 99 ? "99+" : String.valueOf(num));
			tvCount.setVisibility(View.VISIBLE);
		}
	}

	public void hideCountView() {
		tvCount.setVisibility(View.GONE);
	}

	public void setIcon(int resId) {
		ivIcon.setImageResource(resId);
	}

	/**
	 * With a member id, tapping the icon shows that member; an empty id makes the icon plain.
	 */
	public void iconCanClick(String mid) {
		// The contact view needs an Activity, so an icon in any other context is made plain.
		if (mid == null || mid.length() == 0 || !(getContext() instanceof Activity)) {
			ivIcon.setOnClickListener(null);
			ivIcon.setClickable(false);
		} else {
			// Passes the icon, the member id and the current company id from SytevioApplication to
			// XUtil.viewContact.
			XUtil.viewContact((Activity) getContext(), ivIcon, mid, SytevioApplication.getgMCoId());
		}
	}

	public CommonImageView getIvIcon() {
		return ivIcon;
	}

	public TextView getTvCount() {
		return tvCount;
	}

	public RelativeLayout getmLayout() {
		return mLayout;
	}

}
