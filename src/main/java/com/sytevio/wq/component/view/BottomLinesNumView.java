package com.sytevio.wq.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选标签: a BottomNumView showing just its title, underlined while selected.
 */
public class BottomLinesNumView extends BottomNumView {

	public BottomLinesNumView(Context context) {
		this(context, null);
	}

	public BottomLinesNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNum(null);
	}

}
