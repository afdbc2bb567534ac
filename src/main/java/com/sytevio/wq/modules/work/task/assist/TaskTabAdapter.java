/*
 * Supplies the two tab buttons for the in-progress and completed task lists, adding a count to a
 * title only when that count is present and not zero.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sytevio.utils.adapter.TabsAdapter;
import com.sytevio.utils.view.ViewPagerTabButton;
import com.sytevio.wq.R;

public class TaskTabAdapter implements TabsAdapter {

	private Activity mContext;
	/**
	 * Fixed at two entries; getView with any position other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] mTitles = new String[2];

	public TaskTabAdapter(Activity ctx, Integer statusCount, Integer notEffectCount) {
		this.mContext = ctx;
		// A null or zero count shows the bare title; statusCount 3 gives "进行中(3)".
		if (statusCount != null && statusCount != 0) {
			mTitles[0] = "进行中(" + statusCount + ")";
		} else {
			mTitles[0] = "进行中";
		}
		if (notEffectCount != null && notEffectCount != 0) {
			mTitles[1] = "已完成(" + notEffectCount + ")";
		} else {
			mTitles[1] = "已完成";
		}
	}

	@Override
	public View getView(int position) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		// A fresh tab view is inflated on every call, without a parent.
		ViewPagerTabButton tab = (ViewPagerTabButton) inflater.inflate(R.layout.view_tab_fixed, null);
		tab.setText(mTitles[position]);
		return tab;
	}

}
