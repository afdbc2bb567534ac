package com.sytevio.wq.component.view.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (a header) scrolls away before the page below scrolls: an
 * upward drag first moves the whole layout up by up to the header's height; a downward drag
 * brings the header back once the current page ({@link #getHelper()}) is at its top.
 */
public class ScrollableLayout extends LinearLayout {

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private float lastY;
	private float downY;
	private boolean dragging;
	private int touchSlop;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	private int maxScroll() {
		View header = getChildAt(0);
		return header == null ? 0 : header.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The page below gets the whole height, so it fills the screen when the header is away.
		if (getChildCount() > 1) {
			View header = getChildAt(0);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
			for (int i = 1; i < getChildCount(); i++) {
				measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop) {
				boolean up = dy < 0;
				if ((up && getScrollY() < maxScroll()) || (!up && getScrollY() > 0 && mHelper.isTop())) {
					dragging = true;
					lastY = ev.getY();
				}
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (lastY - ev.getY());
			lastY = ev.getY();
			int target = Math.max(0, Math.min(maxScroll(), getScrollY() + delta));
			scrollTo(0, target);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}

}
