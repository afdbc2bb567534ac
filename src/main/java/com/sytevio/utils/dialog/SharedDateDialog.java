package com.sytevio.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytevio.wq.R;

import java.util.Calendar;

/**
 * Date picker panel at the bottom of the screen: a title, a date (and with showTime the hour and
 * minute) starting from the given time, or now when it is null. 确定 hands the picked time in
 * milliseconds to the listener and closes; without showTime the time of day of the starting
 * value is kept. 取消 or a touch outside only closes.
 */
public class SharedDateDialog extends PopupWindow implements View.OnClickListener {

	public interface onDateChangedListener {
		void dateChanged(Long date);
	}

	private final Context ctx;
	private final boolean showTime;
	private final Calendar calendar = Calendar.getInstance();
	private final onDateChangedListener listener;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final View btConfirm;

	/** Date and time. */
	public SharedDateDialog(Context ctx, Long date, String title, onDateChangedListener listener) {
		this(ctx, true, date, title, listener);
	}

	public SharedDateDialog(Context ctx, boolean showTime, Long date, String title,
			onDateChangedListener listener) {
		super(LayoutInflater.from(ctx).inflate(R.layout.view_shared_date, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.ctx = ctx;
		this.showTime = showTime;
		this.listener = listener;
		if (date != null) {
			calendar.setTimeInMillis(date);
		}
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		View view = getContentView();
		((TextView) view.findViewById(R.id.date_dialog_title)).setText(title);
		datePicker = (DatePicker) view.findViewById(R.id.date_dialog_date);
		timePicker = (TimePicker) view.findViewById(R.id.date_dialog_time);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		if (showTime) {
			timePicker.setIs24HourView(true);
			timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(calendar.get(Calendar.MINUTE));
		} else {
			timePicker.setVisibility(View.GONE);
		}
		btConfirm = view.findViewById(R.id.date_dialog_confirm);
		btConfirm.setOnClickListener(this);
		view.findViewById(R.id.date_dialog_cancel).setOnClickListener(this);

		// A background lets a touch outside and the back key close the panel.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	/** Shows the panel at the bottom of the activity's window. */
	public void show() {
		showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v == btConfirm) {
			datePicker.clearFocus();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			if (showTime) {
				timePicker.clearFocus();
				calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
				calendar.set(Calendar.MINUTE, timePicker.getMinute());
			}
			if (listener != null) {
				listener.dateChanged(calendar.getTimeInMillis());
			}
		}
		dismiss();
	}
}
