package com.sytevio.wq.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * 底部菜单项: an icon over a title, with a red count (getBigCount) or a red dot (getSmallCount) at
 * the icon's corner; both start hidden. Icon and title follow the tab's selected state.
 */
public class BottomMenuView extends LinearLayout {

	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvBigCount;
	private View vSmallCount;

	public BottomMenuView(Context context) {
		this(context, null);
	}

	public BottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (4 * density);
		setPadding(0, pad, 0, pad);
		FrameLayout flIcon = new FrameLayout(context);
		ivIcon = new ImageView(context);
		int iconSize = (int) (28 * density);
		flIcon.addView(ivIcon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		tvBigCount = new TextView(context);
		tvBigCount.setBackgroundResource(R.drawable.push_count_bg);
		tvBigCount.setTextColor(0xFFFFFFFF);
		tvBigCount.setTextSize(10);
		tvBigCount.setGravity(Gravity.CENTER);
		tvBigCount.setVisibility(View.GONE);
		flIcon.addView(tvBigCount, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		vSmallCount = new View(context);
		vSmallCount.setBackgroundResource(R.drawable.push_count_bg);
		vSmallCount.setVisibility(View.GONE);
		int dot = (int) (8 * density);
		flIcon.addView(vSmallCount, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
		addView(flIcon, new LayoutParams((int) (44 * density), (int) (32 * density)));
		tvTitle = new TextView(context);
		tvTitle.setTextSize(11);
		tvTitle.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} }, new int[] {
				BottomNumView.COLOR_SELECTED, BottomNumView.COLOR_NORMAL }));
		addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The tab's title and icon (a drawable, a state list where the icon changes when selected).
	 */
	public void setData(String title, int iconRes) {
		tvTitle.setText(title);
		ivIcon.setImageResource(iconRes);
	}

	public TextView getBigCount() {
		return tvBigCount;
	}

	public View getSmallCount() {
		return vSmallCount;
	}

}
