package com.sytevio.wq.component.activity.assist;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

import com.sytevio.wq.component.activity.SharedTitleActivity;

/**
 * List adapter of the search screens; subclasses draw the rows.
 */
public abstract class SharedSearchAdapter<T> extends BaseAdapter {

	private List<T> items = new ArrayList<T>();

	public SharedSearchAdapter(SharedTitleActivity ctx) {
	}

	/**
	 * Shows the given items (the list is kept, not copied).
	 */
	public void setItems(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
