package com.sytevio.utils.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * Pull-to-refresh ListView with paging.
 * <ul>
 * <li>Load more: while {@link #setmListLoadMore(boolean)} is on, a loading footer shows under the
 * last row, and when the list comes to rest with its last row visible the
 * {@link PullToRefreshBase.OnLastItemVisibleListener#onLastItemVisible()} asks for the next page,
 * once, until the caller calls {@link #onLoadMoreComplete()}. Off (no more pages) hides the footer
 * and asks for nothing.</li>
 * <li>Busy mode (on by default): a fling that reaches the end reports
 * {@link PullToRefreshBase.OnLastItemVisibleListener#onLastItemFast()} and loads only when the list
 * stops. With busy mode off the next page is asked for as soon as the last row shows.</li>
 * <li>Head view ({@link #setmListHeadView(boolean, OnTopViewListener)}): a loading row at the top of
 * the list; when the list rests at its top the {@link OnTopViewListener} loads older rows (chat
 * history), once, until {@link #onRefreshComplete()}.</li>
 * </ul>
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	/** Called when the list rests at its top while the head view is on. */
	public interface OnTopViewListener {
		void onRefresh(PullToRefreshListView refreshView);
	}

	/** Told the adapter position of the first visible row whenever it changes. */
	public interface FirstVisibleItemCallBack {
		void firstVisibleItem(int position);
	}

	private FrameLayout mListFrame;
	private View mEmptyView;

	private LinearLayout mFooterContent;
	private LinearLayout mHeadContent;

	/** On while more pages may follow; callers also set it directly before reloading the first page. */
	public boolean mListLoadMore = true;
	private boolean mLoadingMore = false;
	private boolean mBusyMode = true;
	private boolean mLastItemVisible = false;
	private boolean mFastReported = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	private boolean mListHeadView = false;
	private boolean mTopLoading = false;
	private OnTopViewListener mOnTopViewListener;

	private int mFirstVisibleItem = -1;
	private FirstVisibleItemCallBack mFirstVisibleItemCallBack;

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private OnScrollListener mOnScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView lv = getRefreshableView();

		View footer = createLoadingRow(context);
		mFooterContent = (LinearLayout) ((ViewGroup) footer).getChildAt(0);
		lv.addFooterView(footer, null, false);

		lv.setOnScrollListener(this);
		updateFooter();
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The XML attributes (divider, selector, cache colour...) are meant for the list.
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void addRefreshableView(Context context, ListView refreshableView) {
		mListFrame = new FrameLayout(context);
		mListFrame.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addViewInternal(mListFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0;
	}

	/** A row holding a spinner and the loading label; its content hides while not needed. */
	private View createLoadingRow(Context context) {
		LinearLayout wrapper = new LinearLayout(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tv = new TextView(context);
		tv.setText(R.string.pull_to_refresh_load_more);
		content.addView(tv);
		wrapper.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return wrapper;
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mListLoadMore ? View.VISIBLE : View.GONE);
	}

	/** true: more pages may follow (footer shown, last row asks for more); false: the last page. */
	public void setmListLoadMore(boolean loadMore) {
		mListLoadMore = loadMore;
		mLoadingMore = false;
		updateFooter();
	}

	public boolean ismListLoadMore() {
		return mListLoadMore;
	}

	/** The page asked for has arrived (or failed): the last row may ask again. */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		mTopLoading = false;
	}

	public void setBusyMode(boolean busyMode) {
		mBusyMode = busyMode;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** Turns the top loading row on or off; the listener loads older rows when the top shows. */
	public void setmListHeadView(boolean show, OnTopViewListener listener) {
		mListHeadView = show;
		mOnTopViewListener = listener;
		if (show && mHeadContent == null) {
			View head = createLoadingRow(getContext());
			mHeadContent = (LinearLayout) ((ViewGroup) head).getChildAt(0);
			getRefreshableView().addHeaderView(head, null, false);
		}
		if (mHeadContent != null) {
			mHeadContent.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void initFirstVisibleItemCallBack(FirstVisibleItemCallBack callBack) {
		mFirstVisibleItemCallBack = callBack;
	}

	/** Also told of the list's scrolling (this view listens to the list itself). */
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Shown in place of the list while its adapter is empty. */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null && mEmptyView.getParent() == mListFrame) {
			mListFrame.removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			mListFrame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	public void hideEmptyView() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItemVisible = totalItemCount > 0 && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		if (mLastItemVisible) {
			if (mScrollState == SCROLL_STATE_FLING && mBusyMode) {
				if (!mFastReported && mOnLastItemVisibleListener != null) {
					mFastReported = true;
					mOnLastItemVisibleListener.onLastItemFast();
				}
			} else if (!mBusyMode && mScrollState != SCROLL_STATE_IDLE) {
				loadMore();
			}
		}
		if (mFirstVisibleItemCallBack != null && firstVisibleItem != mFirstVisibleItem) {
			mFirstVisibleItemCallBack.firstVisibleItem(firstVisibleItem);
		}
		mFirstVisibleItem = firstVisibleItem;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			mFastReported = false;
			if (mLastItemVisible) {
				loadMore();
			}
			if (mListHeadView && view.getFirstVisiblePosition() == 0) {
				loadTop();
			}
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void loadMore() {
		if (mListLoadMore && !mLoadingMore && mOnLastItemVisibleListener != null) {
			mLoadingMore = true;
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	private void loadTop() {
		if (!mTopLoading && mOnTopViewListener != null) {
			mTopLoading = true;
			mOnTopViewListener.onRefresh(this);
		}
	}
}
