/*
 * Shows a paged, searchable list of deleted documents fetched from the server and lets the user
 * tap one to restore it. onCreate builds the search bar header, wires pull-to-refresh and
 * scroll-to-end, sets the adapter, then requests the first page. Search, clearing the search,
 * pull-down and reaching the last row all go through getList, which reads the shared keyword and
 * pageIndex fields to decide what to request and whether results replace or extend the list. A
 * successful restore removes the item locally and posts a RefreshEvent so other listeners can
 * reload.
 */
package com.sytevio.wq.modules.work.file;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.file.DocData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileDeleteActivity extends SharedDetailTitleActivity {

	private FileDeleteActivity ctx;

	private PullToRefreshListView plAttach;
	private ListView lvAttach;
	private DocAdapter adapter;
	/**
	 * Backing list handed to the adapter; created in initData after the adapter exists, cleared
	 * when page 1 arrives and appended to for later pages.
	 */
	private List<DocData> datas = null;
	private Dialog othDialog;
	/**
	 * Only read in initView; while it is false the search bar is always added to the header.
	 */
	private boolean bInFold = false;
	/**
	 * One-based page number sent as "page"; the value 1 also means the response replaces the list
	 * instead of extending it.
	 */
	private int pageIndex = 1;

	private ImageView ivDel;
	private int curPosition = -1;
	private DocData curDoc;
	/**
	 * Passed negated to GlobalUtil.loadComplete at the end of each load.
	 */
	public boolean bChooseMode = false;
	private String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach);

		ctx = this;
		sharedTitleView.initTopBanner("已删除文件");

		// initView must run first because it assigns plAttach and lvAttach, which the next two
		// calls use.
		initView();
		initListView();
		initData();
	}

	private void initData() {
		initAttachData();
		datas = new ArrayList<DocData>();
		getList();
	}

	private void initView() {

		plAttach = (PullToRefreshListView) findViewById(R.id.pl_attach);
		lvAttach = plAttach.getRefreshableView();
		LinearLayout headerView = (LinearLayout) findViewById(R.id.headerView);
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View convertView = mInflater.inflate(R.layout.file_search_bar, null);
		final EditText etInput = (EditText) convertView
				.findViewById(R.id.etInput);
		ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchDo(etInput);
				}

				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

		ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing resets keyword and page so the unfiltered list is reloaded from page 1.
				ivDel.setVisibility(View.GONE);
				etInput.setText("");
				keyword = "";
				pageIndex = 1;
				getList();
			}
		});

		etInput.addTextChangedListener(mTextWatcher);

		headerView.setVisibility(View.VISIBLE);
		if (!bInFold) {

			headerView.addView(convertView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, XUtil.dip2px(55)));
		}
	}

	private void searchDo(EditText etInput) {
		String content = etInput.getText().toString().trim();
		// A blank search only shows a toast and keeps the previous keyword and list.
		if (StrUtil.isEmptyOrNull(content)) {
			L.toastShort("请输入关键字~");
		} else {
			keyword = content;
			pageIndex = 1;
			getList();
		}

	}

	private void initListView() {
		plAttach.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshDo();
			}
		});

		plAttach.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The flag is set by getList only when the last page came back full, so scrolling
				// to the end past a short page requests nothing.
				if (plAttach.ismListLoadMore()) {
					pageIndex++;
					getList();
				}

			}

			@Override
			public void onLastItemFast() {
			}
		});

	}

	private void initAttachData() {
		plAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The click position counts header views, so they are subtracted to index datas;
				// with one header, tapping the first row gives position 1 and index 0.
				curPosition = position - lvAttach.getHeaderViewsCount();
				curDoc = datas.get(curPosition);
				recoverDlg();
			}
		});
		adapter = new DocAdapter(FileDeleteActivity.this);
		lvAttach.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}


	private void recoverDlg() {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				othDialog.dismiss();
				// The tag is the option's index in the array passed below, so 0 is the single
				// restore option.
				Integer tag = (Integer) v.getTag();
				switch (tag) {
				case 0:
					recoverDo();
					break;
				default:
					break;
				}

			}
		};

		othDialog = DialogUtil.initLongClickDialog(
				FileDeleteActivity.this, null, new String[] { "恢复" },
				onClickListener);
		othDialog.show();

	}

	private void recoverDo() {

		ServiceParams params = new ServiceParams(
				EnumData.RequestType.FILE_RECOVER.order());
		// The item is identified by id and type; docType is turned into a string by concatenation.
		params.put("docId", curDoc.getDocId());
		params.put("docType", "" + curDoc.getDocType());
		params.setHasCoId(true);
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// Removing by object updates the list without refetching it.
					datas.remove(curDoc);
					adapter.setItems(datas);
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.FILE_RECOVER.getValue()));
				}

			}
		});
	}

	// 获取文件列表
	private void getList() {

		ServiceParams params = new ServiceParams(EnumData.RequestType.FILE_DELETE_LIST.order());
		params.setHasCoId(true);
		// The keyword parameter is sent only while a search is active.
		if (StrUtil.notEmptyOrNull(keyword)) {
			params.put("keyword", keyword);
		}
		params.put("page", String.valueOf(pageIndex));
		// The title spinner is shown only for a first-page load, not for appended pages.
		if (pageIndex == 1) {
			ViewUtils.showView(sharedTitleView.getPbTitle());
		}
		UserService.getDataFromServer(params, new ServiceRequester() {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						if (pageIndex == 1) {
							datas.clear();
						}
						List<DocData> tmp = result
								.getDataArray(DocData.class);
						if (StrUtil.listNotNull(tmp)) {
							datas.addAll(tmp);
						}		
						adapter.setItems(datas);

						// Fifteen or more items is treated as a full page, so more may exist: 15
						// items enables loading more, 9 disables it.
						if (tmp != null && tmp.size() >= 15) {
							plAttach.setmListLoadMore(true);
						} else {
							plAttach.setmListLoadMore(false);
						}
						
						// While searching, an empty returned page shows a not-found toast.
						if(StrUtil.notEmptyOrNull(keyword) && StrUtil.listIsNull(tmp)){
							L.toastShort("没有找到相关文件！");
						}
		
						loadComplete();
					}
				}
				
				@Override
				public void onError(Integer stat) {
					super.onError(stat);
					// Undoes the increment from the scroll listener so the next attempt asks for
					// the same page: a failed page 3 resets to 2, and the next scroll requests 3
					// again.
					if (pageIndex > 1)
						pageIndex--;
					ViewUtils.hideView(sharedTitleView.getPbTitle());
					loadComplete();
				};
			});

	}

	// 数据加载完成
	public void loadComplete() {
		GlobalUtil.loadComplete(plAttach, ctx, !bChooseMode);
	}

	// 下拉刷新
	private void refreshDo() {
		pageIndex = 1;
		getList();
	}
	
	/**
	 * Shows the clear icon while the field has text; once the field is emptied it drops the
	 * keyword and reloads the full list from page 1.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {  
        private CharSequence temp;  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
  
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            // Keeps the latest text so afterTextChanged can check its length.
            temp = s;  
  
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
            try {  
                int retainCount = temp.length();  
                if (retainCount > 0) {  
                	
                    ivDel.setVisibility(View.VISIBLE);
                   
                } else {  
                	keyword = "";
                	pageIndex = 1;
                    getList();
                    ivDel.setVisibility(View.GONE);
                }  
            } catch (Exception e) {  
            }  
  
        }  
    };  


}
