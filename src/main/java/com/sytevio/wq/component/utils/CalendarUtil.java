/*
 * Builds a month calendar into a given view group and redraws it whenever the shown month, the
 * selected day or the tags change. Two Calendar fields hold the state: calendar keeps day 1 of the
 * shown month and current keeps the selected day. Because they are separate, the selection
 * survives month changes and is highlighted only while its month is shown. The constructor builds
 * the header, weekday row and empty grid once, and fill rebuilds the day cells each time.
 * Subclasses hear of taps through the two abstract callbacks, which run after the redraw.
 */
package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 月历: a month grid put into the given view, with "&lt;" / "&gt;" to change month and a tag under
 * each day taken from dayTag ("yyyy-MM-dd" → text, e.g. 休 / 班). Tapping a day selects it.
 */
public abstract class CalendarUtil {

	/** setCalendarType of OnMonthClickListener: the month was changed by the arrows. */
	public static final int MONTH_BY_ARROW = 1;

	/**
	 * Headings start on Sunday, matching the leading blanks that fill counts from Calendar.SUNDAY.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Activity ctx;
	private Map<String, String> dayTag;
	/** First day of the month shown. */
	private final Calendar calendar = Calendar.getInstance();
	/** The selected day. */
	private final Calendar current = Calendar.getInstance();

	private TextView tvMonth;
	private LinearLayout grid;

	public CalendarUtil(Activity ctx, View view, Map<String, String> dayTag) {
		this.ctx = ctx;
		this.dayTag = dayTag;
		// Pinning the month to day 1 keeps month arithmetic on the first of the month. For
		// example, adding one month to January 31 would otherwise give the end of February.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		build(view);
		fill();
	}

	/** A day was tapped (getCurrentDate* give it). */
	public abstract void OnDayClickListener();

	/** The month was changed: isPreMonth for "&lt;". */
	public abstract void OnMonthClickListener(boolean isPreMonth, int setCalendarType);

	/** The month shown (its first day). */
	public Calendar getCalendar() {
		return calendar;
	}

	/** The selected day as yyyy-MM-dd. */
	public String getCurrentDate() {
		return getCurrentDateYMD();
	}

	public String getCurrentDateYMD() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(current.getTime());
	}

	/** Start of the selected day in ms. */
	public long getCurrentDateLong() {
		Calendar c = (Calendar) current.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Shows the month again with new tags. */
	public void updateCurrentMonth(Map<String, String> dayTag) {
		this.dayTag = dayTag;
		fill();
	}

	private void build(View view) {
		LinearLayout box = new LinearLayout(ctx);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);

		LinearLayout head = new LinearLayout(ctx);
		head.setGravity(Gravity.CENTER_VERTICAL);
		TextView pre = cell("<", 18);
		TextView next = cell(">", 18);
		tvMonth = cell("", 16);
		head.addView(pre, new LinearLayout.LayoutParams(0, XUtil.dip2px(44), 1));
		head.addView(tvMonth, new LinearLayout.LayoutParams(0, XUtil.dip2px(44), 3));
		head.addView(next, new LinearLayout.LayoutParams(0, XUtil.dip2px(44), 1));
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection does not move with the month; the callback runs after the redraw,
				// so the listener already sees the new month.
				calendar.add(Calendar.MONTH, -1);
				fill();
				OnMonthClickListener(true, MONTH_BY_ARROW);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, 1);
				fill();
				OnMonthClickListener(false, MONTH_BY_ARROW);
			}
		});
		box.addView(head);

		LinearLayout week = new LinearLayout(ctx);
		for (String w : WEEK) {
			week.addView(cell(w, 13), new LinearLayout.LayoutParams(0, XUtil.dip2px(28), 1));
		}
		box.addView(week);

		grid = new LinearLayout(ctx);
		grid.setOrientation(LinearLayout.VERTICAL);
		box.addView(grid);

		// The calendar becomes the first child. For a view that is not a group it is built and
		// filled but never attached.
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(box, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private TextView cell(String text, int sp) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private void fill() {
		tvMonth.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(calendar.getTime()));
		grid.removeAllViews();
		Calendar day = (Calendar) calendar.clone();
		// Counts the blanks before day 1. For example, a month starting on Wednesday gives 4 - 1 =
		// 3 blanks, under 日, 一 and 二.
		int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String selected = getCurrentDateYMD();
		int cellNo = 0;
		LinearLayout row = null;
		for (int i = 0; i < lead + days; i++) {
			// cellNo counts blanks and days together, so a new row starts every seven cells and
			// weekdays stay in their columns.
			if (cellNo % 7 == 0) {
				row = new LinearLayout(ctx);
				grid.addView(row);
			}
			cellNo++;
			if (i < lead) {
				row.addView(cell("", 14), new LinearLayout.LayoutParams(0, XUtil.dip2px(44), 1));
				continue;
			}
			// One clone is reused, with only its day changed, to build each yyyy-MM-dd key for the
			// tag lookup and the selection match.
			day.set(Calendar.DAY_OF_MONTH, i - lead + 1);
			final String key = ymd.format(day.getTime());
			String tag = dayTag != null ? dayTag.get(key) : null;
			// A tag goes on a second line under the day number.
			TextView tv = cell((i - lead + 1) + (tag != null ? "\n" + tag : ""), 14);
			if (key.equals(selected)) {
				tv.setBackgroundColor(0xFF2E9BE6);
				tv.setTextColor(Color.WHITE);
			}
			final int dayOfMonth = i - lead + 1;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the shown month's first day, then sets the tapped day, so the
					// selected year and month follow the page being viewed.
					current.setTimeInMillis(calendar.getTimeInMillis());
					current.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					fill();
					OnDayClickListener();
				}
			});
			row.addView(tv, new LinearLayout.LayoutParams(0, XUtil.dip2px(44), 1));
		}
		// Pads the last row to seven cells so its days line up under the headings. For example, 3
		// blanks plus 31 days make 34 cells, padded to 35.
		while (cellNo % 7 != 0) {
			row.addView(cell("", 14), new LinearLayout.LayoutParams(0, XUtil.dip2px(44), 1));
			cellNo++;
		}
	}
}
