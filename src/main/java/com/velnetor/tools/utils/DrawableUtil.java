package com.velnetor.tools.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableUtil {

	/**
	 * Puts the drawable res at the right of the text, or takes it away when show is false.
	 */
	public static void setRightDrawable(Context context, TextView textView, int res, boolean show) {
		Drawable drawable = null;
		if (show) {
			drawable = context.getResources().getDrawable(res);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	public static void setDrawableRightWithIntrinsicBounds(Drawable drawable, TextView textView) {
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}
}
