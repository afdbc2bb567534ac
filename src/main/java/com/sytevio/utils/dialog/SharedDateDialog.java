package com.sytevio.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sytevio.wq.R;

import java.util.Calendar;

/**
 * Picks a date, and with showTime also the hour and minute, starting from the given time (now
 * when it is null). 确定 hands the picked time in milliseconds to the listener; without showTime
 * the time of day of the starting value is kept. 取消 only closes.
 */
public class SharedDateDialog extends SharedCommonDialog {

	public interface onDateChangedListener {
		void dateChanged(Long date);
	}

	public SharedDateDialog(Context ctx, boolean showTime, Long date, String title,
			onDateChangedListener listener) {
		super(build(ctx, showTime, date, title, listener));
	}

	private static Builder build(Context ctx, boolean showTime, Long date, String title,
			final onDateChangedListener listener) {
		final Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTimeInMillis(date);
		}
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		View view = LayoutInflater.from(ctx).inflate(R.layout.view_shared_date, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dialog_date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.dialog_time_picker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		if (showTime) {
			timePicker.setIs24HourView(true);
			timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(calendar.get(Calendar.MINUTE));
		} else {
			timePicker.setVisibility(View.GONE);
		}
		final boolean withTime = showTime;

		Builder builder = new Builder(ctx);
		builder.setTitle(title);
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		builder.setContentView(view);
		builder.setPositiveButton(ctx.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus();
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				if (withTime) {
					timePicker.clearFocus();
					calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
					calendar.set(Calendar.MINUTE, timePicker.getMinute());
				}
				if (listener != null) {
					listener.dateChanged(calendar.getTimeInMillis());
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(ctx.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder;
	}
}
