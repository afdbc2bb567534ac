/*
 * Generic list adapter for a single row layout. getView asks BaseAdapterHelper to reuse the
 * recycled row or inflate layoutId, with view lookups cached per row. It then hands that helper
 * and the item at the position to the subclass's bindingData.
 */
package com.sytevio.wq.modules.assist.adapterhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of one row layout: the screen only binds an item to its row in bindingData.
 */
public abstract class FastAdapter<T> extends BaseAdapter {

	private final Context ctx;
	private final int layoutId;
	private List<T> items = new ArrayList<T>();

	public FastAdapter(Context ctx, int layoutId) {
		this.ctx = ctx;
		this.layoutId = layoutId;
	}

	public abstract void bindingData(BaseAdapterHelper helper, T item);

	public void setItems(List<T> items) {
		// A null list becomes an empty one. A non-null list is kept by reference.
		this.items = items != null ? items : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The helper also stores the position, so bindingData can read it through getPosition.
		BaseAdapterHelper helper = BaseAdapterHelper.get(ctx, convertView, parent, layoutId, position);
		bindingData(helper, getItem(position));
		return helper.getView();
	}
}
