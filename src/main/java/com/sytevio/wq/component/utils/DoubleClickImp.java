package com.sytevio.wq.component.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 单击/双击区分: two taps within DOUBLE_TIME are one double click, a lone tap is reported as a
 * single click once that time has passed.
 */
public class DoubleClickImp {

	/** Longest gap between the taps of a double click (ms). */
	public static final long DOUBLE_TIME = 300;

	public interface OnDoubleClickListener {
		void OnSingleClick(View v);

		void OnDoubleClick(View v);
	}

	public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
		if (view == null || listener == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			private final Handler handler = new Handler(Looper.getMainLooper());
			private boolean waiting = false;
			private Runnable single;

			@Override
			public void onClick(final View v) {
				if (waiting) {
					waiting = false;
					handler.removeCallbacks(single);
					listener.OnDoubleClick(v);
				} else {
					waiting = true;
					single = new Runnable() {
						@Override
						public void run() {
							waiting = false;
							listener.OnSingleClick(v);
						}
					};
					handler.postDelayed(single, DOUBLE_TIME);
				}
			}
		});
	}
}
