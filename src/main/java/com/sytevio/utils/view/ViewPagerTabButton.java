package com.sytevio.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of one tab over a ViewPager (inflated from view_tab_fixed by the TabsAdapters); the
 * tab bar marks the current page's button selected.
 */
public class ViewPagerTabButton extends Button {

	public ViewPagerTabButton(Context context) {
		super(context);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
