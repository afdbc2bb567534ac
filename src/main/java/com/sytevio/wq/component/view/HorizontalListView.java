/*
 * Lays out one child per adapter item in a single horizontal row and scrolls it sideways by a
 * pixel offset. Adapter changes go through the data observer to rebuild, which recreates every
 * child. Measuring gives each child its natural width. Layout places the children from the left
 * edge minus mOffsetX. A GestureDetector sees each touch before the children do. Drags change the
 * offset through scrollByX. A confirmed tap on a child goes to the item click listener, and a tap
 * elsewhere goes to the strip's own click listener. setSelection makes later layouts shift the row
 * so that item ends at the right edge.
 */
package com.sytevio.wq.component.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways (the people picked, as heads). Tapping an
 * item reports it to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels the row is shifted left. Each layout keeps it between 0 and the total child width
	 * minus the view width.
	 */
	private int mOffsetX;
	/**
	 * The child index each layout brings to the right edge. A scroll resets it, so the row stops
	 * snapping back.
	 */
	private int mSelection = INVALID_POSITION;
	private GestureDetector mGesture;

	/**
	 * Both a change and an invalidation rebuild every child from scratch.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Accepting the down makes dispatchTouchEvent report the gesture as handled, so
				// the later move and up events still arrive.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// moves the content left.
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index can serve as the adapter position because rebuild adds
						// exactly one child per position, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return performClick();
			}
		});
	}

	private OnClickListener stripClick;

	/** A tap on the strip outside its items goes to this listener (AdapterView refuses one). */
	@Override
	public void setOnClickListener(OnClickListener l) {
		stripClick = l;
	}

	@Override
	public boolean performClick() {
		if (stripClick != null) {
			stripClick.onClick(this);
			return true;
		}
		return super.performClick();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		rebuild();
	}

	@Override
	public View getSelectedView() {
		// getChildAt returns null for an index past the last child.
		return mSelection == INVALID_POSITION ? null : getChildAt(mSelection);
	}

	/**
	 * Scrolls so that the item at position shows at the right edge (or as far as it goes).
	 */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		requestLayout();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No view is passed in for reuse, so the adapter creates a fresh view for every
				// item on every rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private int contentWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	private void scrollByX(int dx) {
		int max = Math.max(0, contentWidth() - getWidth());
		mOffsetX = Math.max(0, Math.min(max, mOffsetX + dx));
		mSelection = INVALID_POSITION;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A child may be at most as tall as the space this view was offered, unless that space is
		// unspecified.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED
						: MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height, the view is as tall as its tallest child plus padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int max = Math.max(0, contentWidth() - width);
		if (mSelection != INVALID_POSITION && mSelection < getChildCount()) {
			int end = 0;
			for (int i = 0; i <= mSelection; i++) {
				end += getChildAt(i).getMeasuredWidth();
			}
			// Example: with items 100px wide, a view 250px wide and selection 3, the items end at
			// 400, so the offset is 150.
			mOffsetX = Math.max(0, end - width);
		}
		mOffsetX = Math.min(mOffsetX, max);
		int x = getPaddingLeft() - mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		// Children still get every event, while the detector has already seen it.
		return super.dispatchTouchEvent(ev) || handled;
	}

}
