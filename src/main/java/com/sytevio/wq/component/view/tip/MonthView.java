/*
 * Thin wrapper that inflates the view_month layout in the constructor and lets callers show or
 * hide it. Callers reach its month title TextView through getTvTitleMonth. initMonth only stores
 * the month and calls initData, which sets no text, so the title is filled by whoever holds the
 * TextView.
 */
package com.sytevio.wq.component.view.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.R;

public class MonthView extends LinearLayout {

	private Context ctx;
	private int month;
	private LinearLayout llView;
	private LinearLayout llTitleMonth;
	private TextView tvTitleMonth;

	public MonthView(Context context) {
		this(context, null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initView();
	}

	public void initMonth(int month) {
		this.month = month;
		initData();
	}

	public void hideMonth() {
		// Acts on the inflated child only; the MonthView itself keeps its own visibility.
		this.llView.setVisibility(GONE);
	}

	public void showMonth() {
		this.llView.setVisibility(VISIBLE);
	}

	private void initData() {
	}

	/*
	 * 初始配置
	 */
	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params on the next line replace the XML root's
		// own sizing.
		llView = (LinearLayout) mInflater.inflate(R.layout.view_month, null);
		llView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvTitleMonth = (TextView) llView.findViewById(R.id.tvTitleMonth);
		llTitleMonth = (LinearLayout) llView.findViewById(R.id.llTitleMonth);
		this.addView(llView);
	}

	public TextView getTvTitleMonth() {
		return tvTitleMonth;
	}

	/**
	 * Replaces only the reference; the TextView inside the inflated layout is not swapped.
	 */
	public void setTvTitleMonth(TextView tvTitleMonth) {
		this.tvTitleMonth = tvTitleMonth;
	}
}
