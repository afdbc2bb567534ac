/*
 * Draws a row of tab labels for a ViewPager and keeps them in step with the current page. setPager
 * registers this view as the pager's page-change listener and builds one weighted TextView per
 * adapter page. Tapping a label moves the pager, and onPageSelected recolours the labels so that
 * the current page is blue and the rest are black. Because this view takes the pager's listener
 * slot, page events are passed on to an optional listener set through setOnPageChangeListener.
 */
package com.sytevio.wq.modules.work.punch.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.R;

import java.util.ArrayList;
import java.util.List;

public class TitleViewIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private LinearLayout content;
	private ViewPager pager;
	private List<TextView> textViewList;
	private Context ctx;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	public TitleViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}

	private void init() {

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			// Inflating with this view as root places the layout's children inside it.
			// textViewList is created only when an inflater was found.
			inflater.inflate(R.layout.title_view_indicator, this);
			content = (LinearLayout) findViewById(R.id.pager_indicator_container);
			textViewList = new ArrayList<TextView>();
		}
	}

	public void setPager(ViewPager pager, String[] title) {
		this.pager = pager;
		this.pager.setOnPageChangeListener(this);
		if (pager != null)
			initIndictor(title);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onPageChangeListener != null)
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (onPageChangeListener != null)
			onPageChangeListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onPageChangeListener != null)
			onPageChangeListener.onPageScrollStateChanged(state);
	}

	/**
	 * Relies on textViewList holding one label per adapter page, in page order, as initIndictor
	 * builds it.
	 */
	private void setCurrentItem(int position) {
		if (pager == null || pager.getAdapter() == null)
			return;

		int items = pager.getAdapter().getCount();

		for (int i = 0; i < items; i++) {
			TextView textView = textViewList.get(i);
			if (textView != null) {
				if (i == position)
					textView.setTextColor(getResources().getColor(R.color.newui_blue));
				else
					textView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * title is indexed by page position, so it needs one entry for each adapter page.
	 */
	public void initIndictor(final String[] title) {

		if (pager == null || pager.getAdapter() == null)
			return;

		content.removeAllViews();
		// Clearing both the container and the list lets this be called again when the page count
		// changes.
		textViewList.removeAll(textViewList);
		LayoutInflater inflater = LayoutInflater.from(ctx);

		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final TextView textView = (TextView) inflater.inflate(R.layout.view_reused_bottom_textview, null);
			textView.setText(title[i]);
			// The tag holds the label's page index, which is read back on click to select that
			// page.
			textView.setTag(i);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem((Integer) textView.getTag());
				}
			});
			if (textView != null) {
				if (i == pager.getCurrentItem())
					textView.setTextColor(getResources().getColor(R.color.newui_blue));
				else
					textView.setTextColor(getResources().getColor(R.color.black));
			}

			textViewList.add(textView);

			// Weight 1 on every label splits the row evenly among the pages.
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.weight = (float) 1;
			content.addView(textView, params);

			// Divider after odd-indexed items, except after the last one
			if (!(i == pager.getAdapter().getCount() - 1) && !(i % 2 == 0)) {
				// The divider is 1 px wide. With four pages, only index 1 gets a divider, because
				// index 3 is the last, so the labels sit in pairs 0 1 | 2 3.
				View dview = inflater.inflate(R.layout.view_reuesd_bottom_h_dv, null);
				LinearLayout.LayoutParams dparams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				content.addView(dview, dparams);
			}
		}
	}

	/**
	 * This listener gets every page event after the indicator has handled it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

}
