/*
 * A full-screen popup that shows a CalendarUtil month view over the activity. Tapping the bottom
 * area or picking a day dismisses it. On dismiss, the calendar's current date is copied into date
 * before the subclass's PopWindowOnDismissListener runs, so subclasses read the chosen day from
 * that field.
 */
package com.sytevio.wq.modules.work.punch;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sytevio.utils.dialog.quickaction.PopupWindows;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

abstract public class PunchCalSelView extends PopupWindows {

	private PopupWindow calSelView;

	private Activity ctx;

	/**
	 * Handed to CalendarUtil at construction, so entries put here later by callers are in the map
	 * the calendar was given.
	 */
	public Map<String, String> dayTag;

	public Calendar calendar;

	public String date;

	public PunchCalSelView(Activity context) {
		super(context);
		this.ctx = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);

		View popView = mInflater.inflate(R.layout.view_calsel, null);
		// Created focusable and sized to fill the parent.
		calSelView = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		View viewBottom = popView.findViewById(R.id.viewBottom);
		viewBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calSelView.dismiss();
			}
		});

		dayTag = new HashMap<String, String>();
		calendarUtil = new CalendarUtil(ctx, popView, dayTag) {
			@Override
			public void OnDayClickListener() {
				calSelView.dismiss();
			}

			@Override
			public void OnMonthClickListener(boolean isNext, int month) {

			}
		};

		// Holds the calendar instance exposed by CalendarUtil, not a copy made here.
		calendar = calendarUtil.getCalendar();
	}

	public void showPopView(View parent) {// 显示popView

		// Gives the popup a background drawable, the usual idiom for letting outside touches and
		// the back key dismiss a PopupWindow on older platform versions.
		calSelView.setBackgroundDrawable(new BitmapDrawable());

		calSelView.showAsDropDown(parent);

		// Set on every show, replacing any earlier listener. The date is read inside the listener
		// so that it reflects the day picked during this showing.
		calSelView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				date = calendarUtil.getCurrentDate();
				PopWindowOnDismissListener();
			}
		});

		calSelView.update();

	}

	public abstract void PopWindowOnDismissListener();

	private CalendarUtil calendarUtil;
}
