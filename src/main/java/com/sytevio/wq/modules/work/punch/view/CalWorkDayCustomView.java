/*
 * Wraps a calendar layout driven by CalendarUtil in a LinearLayout and turns its day-click and
 * month-click callbacks into abstract methods for subclasses. The constructor inflates the layout
 * and creates CalendarUtil with a fresh dayTag map. It then copies CalendarUtil's Calendar into
 * the public field and adds the layout as this view's child.
 */
package com.sytevio.wq.modules.work.punch.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class CalWorkDayCustomView extends LinearLayout {

	private Activity ctx;
	public CalendarUtil calendarUtil;
	public Calendar calendar;

	public Map<String, String> dayTag;

	/**
	 * 年月日
	 */
	public String date;

	public CalWorkDayCustomView(Activity context) {
		super(context);

		ctx = context;

		init();
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View view = mInflater.inflate(R.layout.view_cal, null);
		dayTag = new HashMap<String, String>();
		// dayTag is created first because this same map instance is passed into CalendarUtil.
		calendarUtil = new CalendarUtil(ctx, view, dayTag) {
			@Override
			public void OnDayClickListener() {
				CalWorkDayCustomView.this.dayClickListener();
			}

			@Override
			public void OnMonthClickListener(boolean isPreMonth, int setCalendarType) {
				CalWorkDayCustomView.this.monthClickListener(isPreMonth, setCalendarType);
			}
		};
		calendar = calendarUtil.getCalendar();
		this.addView(view);
	}

	public abstract void dayClickListener();

	public abstract void monthClickListener(boolean isPreMonth, int setCalendarType);

}
