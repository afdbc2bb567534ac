/*
 * Shows a full-screen popup for choosing a month of a year and hands the choice to a subclass
 * callback. The constructor builds the popup once. The previous and next arrows step the public
 * year field, and tapping one of the twelve grid cells stores month as 1 to 12 and closes the
 * popup. showPopView displays it. On every dismissal, whether by picking a month or tapping the
 * bottom area, PopWindowOnDismissListener runs, so subclasses read year and month there.
 */
package com.sytevio.wq.modules.work.punch.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.dialog.quickaction.PopupWindows;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.modules.work.punch.assist.MonthAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 考勤月份选择PopupWindow
 */
public abstract class CalMonthView extends PopupWindows {

	private SharedTitleActivity ctx;
	public Calendar calendar;

	/** 当前月和年 */
	public int month, year;

	private ImageView dayPre, dayNext;
	private PopupWindow calMonthSelView;
	private TextView tvTime;
	private GridView gvMonth;
	private MonthAdapter adapter;
	private ArrayList<String> monthGrids;

	public CalMonthView(SharedTitleActivity context) {
		super(context);

		ctx = context;

		init();
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View popView = mInflater.inflate(R.layout.view_calmonth, null);
		// The window is full-screen and focusable, so it covers the activity and receives key
		// input while open.
		calMonthSelView = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		View viewBottom = popView.findViewById(R.id.viewBottom);
		viewBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calMonthSelView.dismiss();
			}
		});
		gvMonth = (GridView) popView.findViewById(R.id.gvMonth);
		tvTime = (TextView) popView.findViewById(R.id.current_month);
		dayPre = (ImageView) popView.findViewById(R.id.previous_month);
		dayNext = (ImageView) popView.findViewById(R.id.next_month);

		// year starts at the current year. month is not set here and stays 0 until a grid cell is
		// picked.
		year = TimeUtils.getCurYear();
		setYear();

		dayPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The year has no bounds: each arrow tap moves it by exactly one and refreshes the
				// label.
				year--;
				setYear();
			}
		});

		dayNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				year++;
				setYear();
			}
		});

		monthGrids = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			monthGrids.add(i + "月");
		}
		adapter = new MonthAdapter(ctx, monthGrids);
		gvMonth.setAdapter(adapter);
		gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions are 0-based, so position 0 ("1月") gives month 1 and position 11
				// gives month 12.
				month = position + 1;
				calMonthSelView.dismiss();
			}
		});
	}

	private void setYear() {
		tvTime.setText(year + "年");
	}

	public void showPopView(View parent) {
		// A background drawable is set before showing so that touches outside the window and the
		// Back key can close it.
		calMonthSelView.setBackgroundDrawable(new BitmapDrawable());

		calMonthSelView.showAsDropDown(parent);

		calMonthSelView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopWindowOnDismissListener();
			}
		});
		calMonthSelView.update();
		// Marks the last picked month in the grid. On the first show month is still 0.
		adapter.setCurrentMonth(month);
	}

	public abstract void PopWindowOnDismissListener();

}
