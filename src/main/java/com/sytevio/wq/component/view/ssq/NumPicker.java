/*
 * Shows a minute wheel from 0 to MAX with a "分钟" unit label after it; getSelectText returns the
 * current value as decimal text.
 */
package com.sytevio.wq.component.view.ssq;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 分钟选择: a wheel of minutes 0 to 60, starting at the given value.
 */
public class NumPicker extends LinearLayout {

	public static final int MAX = 60;

	private NumberPicker npNum;

	public NumPicker(Context context, int selected) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		npNum = new NumberPicker(context);
		npNum.setMinValue(0);
		npNum.setMaxValue(MAX);
		// Out-of-range starting values are clamped: 75 becomes 60 and -5 becomes 0.
		npNum.setValue(Math.max(0, Math.min(MAX, selected)));
		// Blocking descendant focus keeps the wheel's inner text field from taking input, so the
		// value changes only by scrolling.
		npNum.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		addView(npNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView tvUnit = new TextView(context);
		tvUnit.setText("分钟");
		addView(tvUnit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The minutes chosen, as text.
	 */
	public String getSelectText() {
		return String.valueOf(npNum.getValue());
	}

}
