/*
 * Supplies the tab buttons for a task's progress and detail pages from two fixed titles.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sytevio.utils.adapter.TabsAdapter;
import com.sytevio.utils.view.ViewPagerTabButton;
import com.sytevio.wq.R;

/**
 * TAB适配器
 */
public class TaskTabInfoAdapter implements TabsAdapter {

	private Activity mContext;
    private String[] mTitles = {"任务进展", "任务详情"};

    public TaskTabInfoAdapter(Activity ctx) {
        this.mContext = ctx;
    }

    @Override
	public View getView(int position) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        ViewPagerTabButton tab = (ViewPagerTabButton) inflater.inflate(R.layout.view_tab_fixed, null);
        // A position past the two titles still returns a tab, with its text left unset.
        if (position < mTitles.length) {
			tab.setText(mTitles[position]);
		}
        return tab;
    }

}
