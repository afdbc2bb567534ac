package com.sytevio.wq.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 考勤统计格: a number with its unit (e.g. "3次") above the kind of record (e.g. "迟到").
 */
public class PunchRecordNumView extends BottomNumView {

	public PunchRecordNumView(Context context) {
		this(context, null);
	}

	public PunchRecordNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
	}

}
