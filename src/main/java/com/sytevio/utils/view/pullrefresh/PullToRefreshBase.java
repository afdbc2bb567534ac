package com.sytevio.utils.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh frame (after Chris Banes' library): a hidden loading header above a refreshable
 * view. When the refreshable view is scrolled to its top and the user pulls down further than the
 * header's height, releasing starts a refresh: the header shows its refreshing label and
 * {@link OnRefreshListener#onRefresh} runs until the caller ends it with {@link #onRefreshComplete()}.
 * Children declared in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** How far the header moves per pixel pulled. */
	static final float FRICTION = 2.0f;

	public enum Mode {
		/** No pull-to-refresh. */
		DISABLED,
		/** Pulled down from the top of the refreshable view. */
		PULL_FROM_START;
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Load-more callbacks of a list: onLastItemVisible asks for the next page, onLastItemFast
	 * tells that the end was reached by a fling (the caller only ends its loading state).
	 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();

		void onLastItemFast();
	}

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;

	private boolean mRefreshing = false;
	private boolean mIsBeingDragged = false;
	private float mInitialMotionY;
	private float mLastMotionY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context);
		addViewInternal(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mHeaderLayout.setVisibility(View.GONE);

		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, mRefreshableView);
	}

	/** Creates the view that scrolls and refreshes (a ListView, a ScrollView...). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull down refreshes. */
	protected abstract boolean isReadyForPullStart();

	protected void addRefreshableView(Context context, T refreshableView) {
		addViewInternal(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** Adds to this layout itself (header, refreshable view). */
	protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	/** Children from XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The header whose labels the caller may change. */
	public final LoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			if (!isPullToRefreshEnabled() && !mRefreshing) {
				resetHeader();
			}
		}
	}

	/** false is the same as {@link Mode#DISABLED}; true pulls from the top. */
	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode != Mode.DISABLED;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends a refresh: the header hides and its pull label returns. */
	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
		}
		resetHeader();
	}

	/** Shows the refreshing header and calls the refresh listener. */
	protected void setRefreshingInternal() {
		mRefreshing = true;
		mHeaderLayout.setVisibility(View.VISIBLE);
		mHeaderLayout.refreshing();
		mHeaderLayout.setPullOffset(0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void resetHeader() {
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mHeaderLayout.setPullOffset(0);
		mHeaderLayout.setVisibility(View.GONE);
	}

	private boolean isReadyForPull() {
		return isPullToRefreshEnabled() && !mRefreshing && isReadyForPullStart();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isReadyForPull()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diff = event.getY() - mLastMotionY;
			if (diff > mTouchSlop) {
				mLastMotionY = event.getY();
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled() || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mInitialMotionY = mLastMotionY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (getPullDistance() >= mHeaderLayout.getContentSize()) {
					setRefreshingInternal();
				} else {
					resetHeader();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private int getPullDistance() {
		return Math.round(Math.max(0, mLastMotionY - mInitialMotionY) / FRICTION);
	}

	/** While dragging: the header grows with the pull and says release once it is fully shown. */
	private void pullEvent() {
		int distance = getPullDistance();
		mHeaderLayout.setVisibility(View.VISIBLE);
		mHeaderLayout.setPullOffset(distance);
		if (distance >= mHeaderLayout.getContentSize()) {
			mHeaderLayout.releaseToRefresh();
		} else {
			mHeaderLayout.pullToRefresh();
		}
	}
}
