package com.sytevio.wq.component.view;

import android.app.Activity;

/**
 * 截止日期快选: like {@link EndTimeView} but in days: the first count of 不限, 1周, 1个月, 3个月,
 * 半年, 1年; the interval is the milliseconds to add to the start day (0 for 不限). With
 * selectFirst, 不限 shows chosen at first.
 */
public abstract class EndDateView extends EndTimeView {

	private static final long DAY = 24 * 3600 * 1000L;
	private static final String[] LABELS = { "不限", "1周", "1个月", "3个月", "半年", "1年" };
	private static final long[] DAYS = { 0, 7, 30, 90, 182, 365 };

	public EndDateView(Activity ctx, int count, boolean selectFirst) {
		super(ctx, labels(count), values(count), selectFirst ? 0 : -1);
	}

	private static String[] labels(int count) {
		int n = Math.max(1, Math.min(count, LABELS.length));
		String[] labels = new String[n];
		System.arraycopy(LABELS, 0, labels, 0, n);
		return labels;
	}

	private static long[] values(int count) {
		int n = Math.max(1, Math.min(count, DAYS.length));
		long[] values = new long[n];
		for (int i = 0; i < n; i++) {
			values[i] = DAYS[i] * DAY;
		}
		return values;
	}

}
