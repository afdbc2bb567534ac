package com.sytevio.wq.modules.assist.activity;

import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of found chat messages (the reused work-list cell); the screen fills a row in
 * setData(holder, position) from {@link #items}.
 */
public abstract class SharedShortTalkAdapter<T> extends SharedWorkListAdapter<T> {

	/** The rows shown. */
	protected List<T> items = new ArrayList<T>();

	public SharedShortTalkAdapter(SharedTitleActivity ctx) {
		super(ctx);
	}

	@Override
	public void setItems(List<T> items) {
		this.items = items != null ? items : new ArrayList<T>();
		super.setItems(this.items);
	}

	@Override
	public void setData(int position, SharedWorkViewHolder holder) {
		setData(holder, position);
	}

	public abstract void setData(SharedWorkViewHolder hv, int position);
}
