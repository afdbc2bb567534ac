package com.sytevio.wq.component.view.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose items can be dragged to a new place: after {@link #startDrag(int)} (usually from a
 * long press) the finger moves the item; where it is let go, the adapter (a
 * {@link DragAdapterInterface}) reorders and the callback hears the end position. Grows to show
 * all rows.
 */
public class DragGridView extends GridView {

	private DragCallback dragCallback;
	private int dragPosition = INVALID_POSITION;
	private int currentPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragCallback(DragCallback dragCallback) {
		this.dragCallback = dragCallback;
	}

	/**
	 * Picks up the item at position; the drag ends when the finger is lifted.
	 */
	public void startDrag(int position) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		dragPosition = position;
		currentPosition = position;
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child != null) {
			child.setAlpha(0.5f);
		}
		if (dragCallback != null) {
			dragCallback.startDrag(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (pos != INVALID_POSITION) {
				currentPosition = pos;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			return true;
		default:
			return true;
		}
	}

	private void endDrag() {
		int start = dragPosition;
		int end = currentPosition;
		View child = getChildAt(start - getFirstVisiblePosition());
		if (child != null) {
			child.setAlpha(1f);
		}
		dragPosition = INVALID_POSITION;
		if (start != end && getAdapter() instanceof DragAdapterInterface) {
			((DragAdapterInterface) getAdapter()).reOrder(start, end);
		}
		if (dragCallback != null) {
			dragCallback.endDrag(end);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
