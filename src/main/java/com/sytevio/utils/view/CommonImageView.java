package com.sytevio.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView every screen uses for avatars, icons and pictures (layouts name it; code casts
 * findViewById results to it and sets its image resource, visibility and click listener).
 */
public class CommonImageView extends ImageView {

	public CommonImageView(Context context) {
		super(context);
	}

	public CommonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
