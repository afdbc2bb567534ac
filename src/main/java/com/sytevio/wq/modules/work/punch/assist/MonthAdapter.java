/*
 * Renders a grid of month labels and marks the label that matches the current month with white
 * text and a distinct background. The label list is stored as passed rather than copied, and its
 * size drives getCount. The current month is resolved lazily in getCurrentMonth and can be
 * overridden with setCurrentMonth.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;

import java.util.ArrayList;

public class MonthAdapter extends BaseAdapter {

	private SharedTitleActivity context;

	/**
	 * Each entry is a month title such as "3月". Entries must not be null, because getView calls
	 * equalsIgnoreCase on them.
	 */
	private ArrayList<String> remindGrids;

	public MonthAdapter(SharedTitleActivity context, ArrayList<String> remindGrids) {
		this.context = context;
		this.remindGrids = remindGrids;
	}

	@Override
	public int getCount() {
		return remindGrids.size();
	}

	@Override
	public Object getItem(int position) {
		return remindGrids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		MonthHolder holder = new MonthHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_month_grid_item, null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

			convertView.setTag(holder);
		} else {
			holder = (MonthHolder) convertView.getTag();
		}

		String title = remindGrids.get(position);
		// Example: with currentMonth 3 the key is "3月", so only the title "3月" gets the
		// current-month style and every other title gets the common style.
		String months = getCurrentMonth() + "月";
		if (title.equalsIgnoreCase(months)) {
			// Both branches set the text color and the background, since a recycled cell may still
			// carry the other style.
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
			convertView.setBackgroundResource(R.drawable.selector_btn_current_month);
		} else {
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black_remind));
			convertView.setBackgroundResource(R.drawable.selector_btn_common_month);
		}
		holder.tvTitle.setText(title);

		return convertView;
	}

	class MonthHolder {
		public TextView tvTitle;
	}
	
	/**
	 * Null or 0 means unset; getCurrentMonth then falls back to TimeUtils.getCurMonth() and caches
	 * the result here.
	 */
	private Integer currentMonth;

	public int getCurrentMonth() {
		if(null == currentMonth || currentMonth == 0) {
			currentMonth = TimeUtils.getCurMonth();
		}
		return currentMonth;
	}

	/**
	 * Passing 0 clears the override, so the next read loads the month from TimeUtils again.
	 */
	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
	}
}
