package com.sytevio.wq.component.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * 截止时间快选: a row of choices put into the screen's container R.id.ll_end_scroller (不限,
 * 当天, 1小时, 2小时, 4小时, 1天, 3天); choosing one reports the interval to add to the start
 * time: 0 for 不限 (no end), 1 for 当天 (the end of the start day), else milliseconds.
 */
public abstract class EndTimeView {

	private static final long HOUR = 3600 * 1000L;

	protected Activity ctx;
	private TextView[] tvItems;

	public EndTimeView(Activity ctx) {
		this(ctx, new String[] { "不限", "当天", "1小时", "2小时", "4小时", "1天", "3天" }, new long[] { 0, 1, HOUR,
				2 * HOUR, 4 * HOUR, 24 * HOUR, 72 * HOUR }, -1);
	}

	protected EndTimeView(Activity ctx, String[] labels, final long[] values, int selected) {
		this.ctx = ctx;
		View container = ctx.findViewById(R.id.ll_end_scroller);
		if (!(container instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) container;
		group.removeAllViews();
		tvItems = new TextView[labels.length];
		int pad = (int) (10 * ctx.getResources().getDisplayMetrics().density);
		for (int i = 0; i < labels.length; i++) {
			final int index = i;
			TextView tv = new TextView(ctx);
			tv.setText(labels[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad / 2, pad, pad / 2);
			tv.setBackgroundResource(R.drawable.end_item_bg);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					select(index);
					onChangeTimeByScroller(values[index]);
				}
			});
			tvItems[i] = tv;
			group.addView(tv);
		}
		select(selected);
	}

	private void select(int index) {
		for (int i = 0; i < tvItems.length; i++) {
			tvItems[i].setSelected(i == index);
		}
	}

	/**
	 * A choice was made: the interval to add to the start.
	 */
	public abstract void onChangeTimeByScroller(long timeInteval);

}
