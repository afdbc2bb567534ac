/*
 * Shows a date picker and a 24-hour time picker under a title bar. The "确定" text button puts the
 * chosen moment, in milliseconds, in the result and closes the screen.
 */
package com.sytevio.wq.component.view.calendarview;

import java.util.Calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/**
 * 选择日期时间: a date and a time of day; "确定" returns them as "time_choose_long" (milliseconds).
 */
public class CalendarViewActivity extends SharedDetailTitleActivity {

	private DatePicker dpDate;
	private TimePicker tpTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_view);
		// Passing the text "确定" is what makes the right text button visible.
		sharedTitleView.initTopBanner("选择时间", "确定");
		dpDate = (DatePicker) findViewById(R.id.dp_date);
		tpTime = (TimePicker) findViewById(R.id.tp_time);
		tpTime.setIs24HourView(true);
	}

	/**
	 * The time chosen, to the minute.
	 */
	long getChosenTime() {
		Calendar calendar = Calendar.getInstance();
		// Clearing first leaves the seconds and milliseconds at zero. DatePicker months start at
		// 0, as Calendar months do.
		calendar.clear();
		calendar.set(dpDate.getYear(), dpDate.getMonth(), dpDate.getDayOfMonth(), tpTime.getCurrentHour(),
				tpTime.getCurrentMinute());
		return calendar.getTimeInMillis();
	}

	@Override
	protected void onClickDo(View v) {
		if (v == sharedTitleView.getButtonStringRight()) {
			Intent data = new Intent();
			data.putExtra("time_choose_long", getChosenTime());
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
