package com.sytevio.wq.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部带数字的标签: a count above a title, and a line under them while the tab is selected.
 */
public class BottomNumView extends LinearLayout {

	static final int COLOR_NORMAL = 0xFF666666;
	static final int COLOR_SELECTED = 0xFF2D8CF0;

	private TextView tvBottomNum;
	private TextView tvBottomTitle;
	private View vLine;

	public BottomNumView(Context context) {
		this(context, null);
	}

	public BottomNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { COLOR_SELECTED, COLOR_NORMAL });
		tvBottomNum = new TextView(context);
		tvBottomNum.setTextColor(colors);
		tvBottomNum.setTextSize(16);
		tvBottomNum.setGravity(Gravity.CENTER);
		tvBottomNum.setVisibility(View.GONE);
		addView(tvBottomNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvBottomTitle = new TextView(context);
		tvBottomTitle.setTextColor(colors);
		tvBottomTitle.setTextSize(13);
		tvBottomTitle.setGravity(Gravity.CENTER);
		addView(tvBottomTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		vLine = new View(context);
		vLine.setBackgroundColor(COLOR_SELECTED);
		vLine.setVisibility(View.INVISIBLE);
		addView(vLine, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * getResources().getDisplayMetrics().density)));
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		vLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}

	public void setText(String text) {
		tvBottomTitle.setText(text);
	}

	/**
	 * Shows the count; null hides it.
	 */
	public void setNum(String num) {
		if (num == null) {
			tvBottomNum.setVisibility(View.GONE);
		} else {
			tvBottomNum.setText(num);
			tvBottomNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The count shown, 0 when there is none.
	 */
	public int getNum() {
		String digits = tvBottomNum.getText().toString().replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public TextView getTvBottomNum() {
		return tvBottomNum;
	}

	public TextView getTvBottomTitle() {
		return tvBottomTitle;
	}

}
