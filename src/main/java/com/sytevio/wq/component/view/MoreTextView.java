package com.sytevio.wq.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 全文/收起: under a long text, shows "全文" while the text is cut to a few lines and "收起"
 * while it is shown whole; a tap switches. Hidden when the text fits.
 */
public class MoreTextView extends TextView {

	public static final int DEFAULT_LINES = 6;

	public MoreTextView(Context context) {
		super(context);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTv(TextView tvContent, View listView) {
		initTv(tvContent, listView, DEFAULT_LINES);
	}

	/**
	 * Cuts tvContent to maxLines and sets this view to open and close it; the list (a list view
	 * or a pull-to-refresh list) is laid out again when the row grows or shrinks.
	 */
	public void initTv(final TextView tvContent, final View listView, final int maxLines) {
		tvContent.setMaxLines(maxLines);
		setText("全文");
		setVisibility(View.GONE);
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				setVisibility(tvContent.getLineCount() > maxLines ? View.VISIBLE : View.GONE);
			}
		});
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean open = "全文".equals(getText().toString());
				tvContent.setMaxLines(open ? Integer.MAX_VALUE : maxLines);
				setText(open ? "收起" : "全文");
				if (listView instanceof AbsListView) {
					((AbsListView) listView).requestLayout();
				} else if (listView != null) {
					listView.requestLayout();
				}
			}
		});
	}

}
