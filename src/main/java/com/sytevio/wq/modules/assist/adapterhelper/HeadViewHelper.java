package com.sytevio.wq.modules.assist.adapterhelper;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A list head of one layout showing one item: the screen binds it in bindingData; setItem shows
 * a new item.
 */
public abstract class HeadViewHelper<T> extends FrameLayout {

	private final BaseAdapterHelper helper;

	public HeadViewHelper(Context ctx, int layoutId) {
		super(ctx);
		helper = BaseAdapterHelper.get(ctx, null, this, layoutId, 0);
		addView(helper.getView());
	}

	public abstract void bindingData(BaseAdapterHelper helper, T item);

	public void setItem(T item) {
		bindingData(helper, item);
	}
}
