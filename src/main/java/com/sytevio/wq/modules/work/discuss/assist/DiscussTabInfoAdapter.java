/*
 * Supplies tab buttons for a pager tab strip, inflating a fresh view_tab_fixed button for each
 * position and labelling it from a fixed two-entry title array.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sytevio.utils.adapter.TabsAdapter;
import com.sytevio.utils.view.ViewPagerTabButton;
import com.sytevio.wq.R;

public class DiscussTabInfoAdapter implements TabsAdapter {

    private String[] mTitles = new String[] {"任务进展", "任务详情"};

    private Activity mContext;

    public DiscussTabInfoAdapter(Activity ctx) {
        mContext = ctx;
    }

    public View getView(int position) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        ViewPagerTabButton tab = (ViewPagerTabButton) inflater.inflate(
                R.layout.view_tab_fixed, null);
        // Positions beyond the two titles still get a tab, just without text.
        if (position < mTitles.length) {
            tab.setText(mTitles[position]);
        }
        return tab;
    }

}
