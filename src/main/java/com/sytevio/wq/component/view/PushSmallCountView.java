package com.sytevio.wq.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PushCountView with a small icon and badge, for dense lists.
 */
public class PushSmallCountView extends PushCountView {

	public PushSmallCountView(Context context) {
		this(context, null);
	}

	public PushSmallCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int iconSize() {
		return 32;
	}

	@Override
	float badgeTextSize() {
		return 9;
	}

}
