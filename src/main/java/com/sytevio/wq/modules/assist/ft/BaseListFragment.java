package com.sytevio.wq.modules.assist.ft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;

/**
 * 列表页: a pull-to-refresh list with a head area (hidden until a screen fills it). A pull calls
 * onPullMore, reaching the end calls onLoadMore while "load more" is on; loadComplete ends both
 * and shows the empty view when the list has no rows.
 */
public abstract class BaseListFragment extends BaseFt {

	protected PullToRefreshListView plListView;
	protected ListView listView;
	/** Head area above the list. */
	protected LinearLayout headerView;
	private View emptyView;

	/** Whether the empty list invites adding (null: no hint). */
	public abstract Boolean canAdd();

	/** The next page. */
	public abstract void onLoadMore();

	/** Pull to refresh: the first page again. */
	public abstract void onPullMore();

	/** Screen-specific setup, after the list exists. */
	public void initCustomView() {
	}

	/** A screen's own empty view (null: the default text). */
	public View emptyOthView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ft_base_list, container, false);
		headerView = (LinearLayout) view.findViewById(R.id.ll_list_header);
		plListView = (PullToRefreshListView) view.findViewById(R.id.pl_base_list);
		listView = plListView.getRefreshableView();
		plListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullMore();
			}
		});
		plListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (plListView.ismListLoadMore()) {
					onLoadMore();
				}
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}
		});
		initCustomView();
		return view;
	}

	/** Ends the pull / load-more and shows the empty view when there are no rows. */
	public void loadComplete() {
		if (plListView == null) {
			return;
		}
		plListView.onRefreshComplete();
		plListView.onLoadMoreComplete();
		int rows = listView.getAdapter() == null ? 0
				: listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (rows <= 0) {
			if (emptyView == null) {
				emptyView = emptyOthView();
				if (emptyView == null) {
					TextView tv = new TextView(getActivity());
					Boolean add = canAdd();
					tv.setText(add != null && add ? "暂无数据，点击右上角添加" : "暂无数据");
					tv.setTextColor(0xFF999999);
					int pad = (int) (40 * getResources().getDisplayMetrics().density);
					tv.setPadding(pad, pad, pad, pad);
					emptyView = tv;
				}
			}
			plListView.setEmptyView(emptyView);
		} else {
			plListView.hideEmptyView();
		}
	}

	public PullToRefreshListView getPlListView() {
		return plListView;
	}
}
