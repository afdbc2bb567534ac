package com.sytevio.wq.modules.assist.adapterhelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one inflated row and the views looked up in it, so a recycled row finds its views
 * without searching again.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private BaseAdapterHelper(Context ctx, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** The helper of a recycled row, or a new row of the layout. */
	public static BaseAdapterHelper get(Context ctx, View convertView, ViewGroup parent, int layoutId, int position) {
		BaseAdapterHelper helper;
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			helper = (BaseAdapterHelper) convertView.getTag();
		} else {
			helper = new BaseAdapterHelper(ctx, parent, layoutId);
		}
		helper.position = position;
		return helper;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}
}
