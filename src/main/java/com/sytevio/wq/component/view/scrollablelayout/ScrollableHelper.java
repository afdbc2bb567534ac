package com.sytevio.wq.component.view.scrollablelayout;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the scrolling view of the page shown under a ScrollableLayout's header, and whether it is
 * scrolled to its top.
 */
public class ScrollableHelper {

	/**
	 * A page under the header: gives its scrolling view (null while it has none).
	 */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	private View getScrollableView() {
		return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
	}

	/**
	 * Whether the current page is at its top (a page without a scrolling view is).
	 */
	public boolean isTop() {
		View view = getScrollableView();
		if (view == null) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (view instanceof ScrollView) {
			return view.getScrollY() <= 0;
		}
		return !view.canScrollVertically(-1);
	}

}
