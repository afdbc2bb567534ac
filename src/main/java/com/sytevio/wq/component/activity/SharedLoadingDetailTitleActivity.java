package com.sytevio.wq.component.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.wq.R;

@SuppressLint("Registered")
public class SharedLoadingDetailTitleActivity extends SharedDetailTitleActivity {

	private ProgressBar progressBar;
	private TextView tvWait;
	private LinearLayout loadingLayout;

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getTvWait() {
		return tvWait;
	}

	public void setTvWait(TextView tvWait) {
		this.tvWait = tvWait;
	}

	public LinearLayout getLoadingLayout() {
		return loadingLayout;
	}

	public void setLoadingLayout(LinearLayout loadingLayout) {
		this.loadingLayout = loadingLayout;
	}

	/**
	 * Inflates the bottom loading layout and keeps its progress bar, wait text and layout. This
	 * method does not attach the inflated view to any parent.
	 */
	public void loadView() {
		super.loadView();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.view_loading_bottom, null);
		progressBar = (ProgressBar) view
				.findViewById(R.id.loading_view_bottom_pb);
		tvWait = (TextView) view.findViewById(R.id.loading_view_bottom_tv);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.loading_view_bottom_layout);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
