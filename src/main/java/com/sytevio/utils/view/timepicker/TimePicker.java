package com.sytevio.utils.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.sytevio.data.UtilApplication;
import com.sytevio.wq.R;

/**
 * Picks a punch time "HH:mm". With a day column (currentDay not null) the time may lie on the
 * next day and is then written with the tomorrow prefix (R.string.tomorrow_str, "次日01:30"), the
 * form the punch rules store and PunchUtil.getTimeInt reads; currentDay true starts on the same
 * day, false on the next. Without the column (currentDay null) the time is always the same day.
 */
public class TimePicker extends LinearLayout {

	private NumberPicker npDay;
	private final NumberPicker npHour;
	private final NumberPicker npMinute;

	public TimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, null, null);
	}

	/**
	 * @param time the time shown first, "HH:mm" with or without the tomorrow prefix, or hours of
	 *            24 and more for the next day; null or unreadable starts at 00:00
	 */
	public TimePicker(Context context, AttributeSet attrs, String time, Boolean currentDay) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		boolean nextDay = currentDay != null && !currentDay;
		int minutes = parseMinutes(context, time);
		if (minutes >= 24 * 60) {
			nextDay = true;
			minutes -= 24 * 60;
		}

		if (currentDay != null) {
			npDay = new NumberPicker(context);
			npDay.setMinValue(0);
			npDay.setMaxValue(1);
			npDay.setDisplayedValues(new String[] { context.getString(R.string.today_str),
					context.getString(R.string.tomorrow_str) });
			npDay.setValue(nextDay ? 1 : 0);
			addView(npDay);
		}
		npHour = newPicker(context, 23, minutes / 60);
		npMinute = newPicker(context, 59, minutes % 60);
		addView(npHour);
		addView(npMinute);
	}

	private static NumberPicker newPicker(Context context, int max, int value) {
		NumberPicker np = new NumberPicker(context);
		np.setMinValue(0);
		np.setMaxValue(max);
		np.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int v) {
				return pad(v);
			}
		});
		np.setValue(value);
		return np;
	}

	private static String pad(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	/** Minutes after the day's midnight, 24 * 60 added for the next day; 0 when unreadable. */
	private static int parseMinutes(Context context, String time) {
		if (time == null) {
			return 0;
		}
		String tomorrow = context.getString(R.string.tomorrow_str);
		int base = 0;
		String hm = time.trim();
		if (hm.startsWith(tomorrow)) {
			base = 24 * 60;
			hm = hm.substring(tomorrow.length());
		}
		String[] parts = hm.split(":");
		if (parts.length < 2) {
			return 0;
		}
		try {
			return base + Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The picked time, "HH:mm", with the tomorrow prefix when the next day is picked. */
	public String getTime() {
		String hm = pad(npHour.getValue()) + ":" + pad(npMinute.getValue());
		if (npDay != null && npDay.getValue() == 1) {
			return getContext().getString(R.string.tomorrow_str) + hm;
		}
		return hm;
	}

	/**
	 * A stored rule time as shown: "HH:mm", with the tomorrow prefix for the next day (a stored
	 * hour of 24 or more, e.g. "25:30" shows "次日01:30"). null shows "", unreadable text as it is.
	 */
	public static String getShowTimeStr(String time) {
		if (time == null) {
			return "";
		}
		Context context = UtilApplication.ctx;
		String tomorrow = context.getString(R.string.tomorrow_str);
		String hm = time.trim();
		if (hm.startsWith(tomorrow) || hm.split(":").length < 2) {
			return time;
		}
		int minutes = parseMinutes(context, hm);
		String prefix = "";
		if (minutes >= 24 * 60) {
			prefix = tomorrow;
			minutes -= 24 * 60;
		}
		return prefix + pad(minutes / 60) + ":" + pad(minutes % 60);
	}
}
