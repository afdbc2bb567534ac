/*
 * Lays out a PullToRefreshListView at 480x800 with three rows, so the whole list fits and its last
 * row shows. It then feeds the scroll callbacks directly to see when the last-item listener fires:
 * once per page until onLoadMoreComplete, never when load-more is off, and only the fast callback
 * during a fling, with the load following at rest. The visible and fast counters count these
 * calls.
 */
package com.sytevio.utils.view.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytevio.wq.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView plList;
	private ListView lv;
	/**
	 * JUnit makes a new instance for each test, so both counters start at zero.
	 */
	private int visible, fast;

	@Before
	public void setUp() {
		plList = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		lv = plList.getRefreshableView();
		lv.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				visible++;
			}

			public void onLastItemFast() {
				fast++;
			}
		});
		// The exact measure and layout give the ListView real children; without them getChildCount
		// would be 0.
		plList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		plList.layout(0, 0, 480, 800);
	}

	/**
	 * Reports the current scroll position, then the idle state, as when a scroll comes to rest.
	 */
	private void settle() {
		plList.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
		plList.onScrollStateChanged(lv, OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void lastRowAsksForOnePageUntilLoadMoreCompletes() {
		settle();
		// A second rest before onLoadMoreComplete must not ask for another page, so visible stays
		// 1.
		settle();
		assertEquals(1, visible);
		plList.onLoadMoreComplete();
		settle();
		assertEquals(2, visible);
	}

	@Test
	public void noMorePagesAsksForNothing() {
		plList.setmListLoadMore(false);
		settle();
		assertEquals(0, visible);
	}

	@Test
	public void flingToTheEndReportsFastThenLoadsAtRest() {
		plList.onScrollStateChanged(lv, OnScrollListener.SCROLL_STATE_FLING);
		// With all three rows showing from position 0, the last row is visible during the fling.
		plList.onScroll(lv, 0, lv.getChildCount(), lv.getCount());
		assertEquals(1, fast);
		assertEquals(0, visible);
		settle();
		assertEquals(1, visible);
	}
}
