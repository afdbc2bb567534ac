/*
 * Lays out a horizontal row holding a small spinner and a column with the state label and a
 * last-updated line. The package methods reset, pullToRefresh, releaseToRefresh and refreshing
 * switch the label between three texts, and refreshing also shows the spinner. setPullOffset makes
 * the row as tall as the pull. The label texts start from string resources and the setters replace
 * them.
 */
package com.sytevio.utils.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * The header of a pull-to-refresh view: a spinner, the state label (pull / release / refreshing)
 * and an optional last-updated line. Callers change the labels through getLoadingLayoutProxy().
 */
public class LoadingLayout extends LinearLayout {

	private final ProgressBar mProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private final int mContentSize;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The header is 60dp tall, so a density of 3 gives 180px.
		mContentSize = Math.round(60 * context.getResources().getDisplayMetrics().density);

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderText = new TextView(context);
		mSubHeaderText = new TextView(context);
		// Hidden until setLastUpdatedLabel gets non-empty text.
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mHeaderText);
		texts.addView(mSubHeaderText);
		addView(texts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		// Starts with the pull label showing and the spinner hidden.
		reset();
	}

	/** Height the header needs; a pull longer than this refreshes on release. */
	public int getContentSize() {
		return mContentSize;
	}

	/** 0 gives the header its own height, a pull distance makes it that tall. */
	void setPullOffset(int distance) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Before the view has a parent there are no layout params, and nothing changes.
		if (lp != null) {
			// A distance of 0 or less restores the 60dp height.
			lp.height = distance > 0 ? distance : mContentSize;
			setLayoutParams(lp);
		}
	}

	void reset() {
		mHeaderText.setText(mPullLabel);
		mProgress.setVisibility(View.GONE);
	}

	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mProgress.setVisibility(View.VISIBLE);
	}

	public CharSequence getText() {
		return mHeaderText.getText();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// This setter alone calls reset, so the new text shows at once. The refreshing and release
		// texts appear the next time their state is entered.
		reset();
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}
}
