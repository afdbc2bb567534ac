package com.sytevio.wq.component.activity;

import java.util.ArrayList;
import java.util.List;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.WorkEnum;

/**
 * 搜索界面基类. The kind of search comes from the intent extra "search_type" (a
 * {@link WorkEnum.SearchEnum} value), a first key from "search_key". Typing searches: by default
 * the key goes to the server with {@link #getParam(Integer, Integer)} and the rows come back as
 * the search type's class; pulling down loads the page before the first row, scrolling to the end
 * the page after the last one ({@link #getIdByData(Object)} gives the ids).
 */
@SuppressLint("Registered")
public abstract class SharedSearchActivity<T> extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener {

	public EditText etSearch;
	public PullToRefreshListView plSearch;
	/** The key of the current search, and the last key searched. */
	public String sKey;
	public String lastText;
	public WorkEnum.SearchEnum currentSer;

	private List<T> selDatas = new ArrayList<T>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_search);
		int type = getIntent().getIntExtra("search_type", -1);
		for (WorkEnum.SearchEnum ser : WorkEnum.SearchEnum.values()) {
			if (ser.value() == type) {
				currentSer = ser;
			}
		}
		if (key == null) {
			sharedTitleView.initTopBanner("搜索");
		}
		etSearch = (EditText) findViewById(R.id.et_search);
		plSearch = (PullToRefreshListView) findViewById(R.id.pl_search);
		ListView lvSearch = plSearch.getRefreshableView();
		if (getAdapter() != null) {
			lvSearch.setAdapter(getAdapter());
		}
		lvSearch.setOnItemClickListener(this);
		plSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (getSelDatas().isEmpty()) {
					loadComplete();
				} else {
					searchDataFromNet(getIdByData(getSelDatas().get(0)), null);
				}
			}
		});
		plSearch.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!getSelDatas().isEmpty()) {
					searchDataFromNet(null, getIdByData(getSelDatas().get(getSelDatas().size() - 1)));
				}
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				sKey = s.toString().trim();
				if (!sKey.equals(lastText)) {
					lastText = sKey;
					searchDo();
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					return true;
				}
				return false;
			}
		});
		String searchKey = getIntent().getStringExtra("search_key");
		if (searchKey != null) {
			etSearch.setText(searchKey);
			etSearch.setSelection(searchKey.length());
		}
	}

	public abstract SharedSearchAdapter<T> getAdapter();

	/**
	 * The rows shown.
	 */
	public List<T> getSelDatas() {
		return selDatas;
	}

	public PullToRefreshListView getPlSearch() {
		return plSearch;
	}

	/**
	 * Searches for {@link #sKey}: an empty key clears the rows, any other asks the server.
	 */
	public void searchDo() {
		getSelDatas().clear();
		if (sKey == null || sKey.length() == 0) {
			if (getAdapter() != null) {
				getAdapter().setItems(getSelDatas());
			}
			showHomeView(getSelDatas());
		} else {
			searchDataFromNet(null, null);
		}
	}

	/**
	 * The request for a page of rows before prevId or after nextId (both null: the first page);
	 * null when the screen does not search the server.
	 */
	protected ServiceParams getParam(Integer prevId, Integer nextId) {
		return null;
	}

	/**
	 * The paging id of a row.
	 */
	public Integer getIdByData(T data) {
		return null;
	}

	protected void searchDataFromNet(final Integer prevId, final Integer nextId) {
		ServiceParams params = getParam(prevId, nextId);
		if (params == null || currentSer == null) {
			loadComplete();
			return;
		}
		final String searchText = lastText;
		if (sharedTitleView.getPbTitle() != null) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		UserService.getDataFromServer(params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				// A reply to a key typed over meanwhile is dropped.
				if (searchText != null && !searchText.equals(lastText)) {
					return;
				}
				if (result.isSuccess()) {
					List<T> list = result.getDataArray(currentSer.getCls());
					if (prevId == null && nextId == null) {
						getSelDatas().clear();
					}
					if (list != null) {
						if (prevId != null) {
							getSelDatas().addAll(0, list);
						} else {
							getSelDatas().addAll(list);
						}
					}
					if (getAdapter() != null) {
						getAdapter().setItems(getSelDatas());
					}
					showHomeView(getSelDatas());
				}
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}
		});
	}

	/**
	 * Ends the title progress and the list's refresh and load-more states.
	 */
	public void loadComplete() {
		if (sharedTitleView != null && sharedTitleView.getPbTitle() != null) {
			sharedTitleView.getPbTitle().setVisibility(View.GONE);
		}
		if (plSearch != null) {
			plSearch.onRefreshComplete();
			plSearch.onLoadMoreComplete();
		}
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && etSearch != null) {
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		}
	}

	/**
	 * With no rows the list gives way to the empty notice.
	 */
	public void showHomeView(List<?> datas) {
		boolean empty = datas == null || datas.isEmpty();
		plSearch.setVisibility(empty ? View.GONE : View.VISIBLE);
		View tvEmpty = findViewById(R.id.tv_search_empty);
		if (tvEmpty != null) {
			tvEmpty.setVisibility(empty && sKey != null && sKey.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
