/*
 * Runs a keyword search over either projects (type 1) or consulting projects (type 2) and shows
 * the results in a list that loads the next page when its last row becomes visible. The search
 * bar's listener stores the chosen catalog field, the search text and the company id, then calls
 * getData. getData builds request params for the type and passes them to getDataDo, which clears
 * the rows for a fresh search, sends the request and appends what comes back. Paging reuses
 * lastSearch, with the last row's project id as nextId. Tapping a row opens the matching detail
 * screen.
 */
package com.sytevio.wq.modules.work.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.ccproject.CCProjectDetailActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectSearchView;
import com.sytevio.wq.modules.work.task.assist.ChildViewHolder;
import com.sytevio.wq.modules.work.task.assist.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView plCCProject;
	private ListView lvCCProject;
	private InputMethodManager imm;
	private LinearLayout llSearch;
	protected ProjectSearchView pSearchView;
	/**
	 * Text of the most recent search, reused when paging so later pages query the same term.
	 */
	private String lastSearch;
	private WorkEnum.ProjectCatelogEnums catelogEnum;
	private boolean coop;
	/**
	 * Rows shown by the adapter; results of both types are appended here.
	 */
	private List<ProjectData> ccprojectDatas;
	private TaskAdapter<ProjectData> adapter;
	private String selCoId = null;
	private int type = 1; // 1为项目，2为咨询项目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccproject_search);
	    // Extras are optional; without them coop stays false and type stays 1.
	    if(getIntent().getExtras() != null){
	    	this.coop = getIntent().getExtras().getBoolean("coop");
	    	this.type = getIntent().getExtras().getInt("type");
        }
		
		// Only types 1 and 2 create the row list; the banner title names which kind is searched.
		switch (type) {
		case 1:
		   this.sharedTitleView.initTopBanner("搜索项目");
		   ccprojectDatas = new ArrayList<ProjectData>();
		   break;
		case 2:
		   this.sharedTitleView.initTopBanner("搜索咨询项目");
		   ccprojectDatas = new ArrayList<ProjectData>();
		   break;
		}
		
		imm = (InputMethodManager) getApplicationContext().getSystemService(
				INPUT_METHOD_SERVICE);
		initView();

		initData();
	}

	private void initView() {
		plCCProject = (PullToRefreshListView) this.findViewById(R.id.lv_ccroject);
		lvCCProject = plCCProject.getRefreshableView();
		lvCCProject.setOnItemClickListener(this);
		// Pull gestures are off, so more rows load only through the last-item-visible listener set
		// in initListView.
		plCCProject.setMode(PullToRefreshBase.Mode.DISABLED);

		llSearch = (LinearLayout) findViewById(R.id.ll_project_searchbar);
		pSearchView = new ProjectSearchView(this, null, pslistener, false);
		llSearch.addView(pSearchView);
		
        // Tells the search view whether it searches consulting projects (type 2) or plain projects
        // (type 1).
        if(type == 1){
        	pSearchView.setbCC(false);
        }else if(type == 2){
        	pSearchView.setbCC(true);
        }
		
		initListView(plCCProject);

	}

	public void initListView(PullToRefreshListView plList) {
		if (null != plList) {
			plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					
					// With rows present, the last row's project id becomes nextId so the server
					// returns the page after it; e.g. a last id of "120" calls getData(null, 120,
					// lastSearch). An empty list only ends the loading indicator.
					if(StrUtil.listNotNull(ccprojectDatas)) {
						
						Integer lastId = null;
						
						if (type == 1 || type == 2) {
							ProjectData lastData = ccprojectDatas.get(ccprojectDatas
									.size() - 1);
							if(lastData != null){
								lastId = Integer.parseInt(lastData.getProjectId());
							}
						}
						
						// A null prevId with a set nextId makes getDataDo keep the existing rows
						// and append.
						getData(null, lastId, lastSearch);
					}else{
						loadComplete();
					}
				}

				@Override
				public void onLastItemFast() {
					loadComplete();
				}
			});

		}
	}

	protected void initData() {

		adapter = new TaskAdapter<ProjectData>(this) {

			@Override
			public void setData(int position, ChildViewHolder holder) {
				// Rows without a project id are not filled in by commonCellView.
				ProjectData currentData = adapter.getItem(position);

				if (null != currentData
						&& StrUtil.notEmptyOrNull(currentData.getProjectId())) {
					ProjectActivity.commonCellView(ctx, currentData, null, holder);
				}
			}
		};

		// refresh passes the list to the adapter again after each successful response.
		adapter.setItems(ccprojectDatas);

		lvCCProject.setAdapter(adapter);
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plCCProject, this, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Type 1 opens ProjectDetailActivity with the row and the coop flag; type 2 opens
		// CCProjectDetailActivity with the row's gCoId.
		if (type == 1 || type == 2) {
			ProjectData projectData = (ProjectData) parent
					.getItemAtPosition(position);
			if (null != projectData) {

				if (type == 1) {
					Intent newIntent = new Intent(this,
							ProjectDetailActivity.class);
					newIntent.putExtra("title", projectData.getProjectTitle());
					newIntent.putExtra("basedata", projectData);
					newIntent.putExtra("coop", coop);
					startActivity(newIntent);
				} else {
					this.startToActivity(CCProjectDetailActivity.class,
							projectData.getProjectTitle(),
							projectData.getgCoId(), projectData);
				}
			}

		}
	}

	/**
	 * Passed to the search view in initView; it receives both search and clear actions.
	 */
	ProjectSearchView.ProjectSearchListener pslistener = new ProjectSearchView.ProjectSearchListener() {

		@Override
		public void searchProject(WorkEnum.ProjectCatelogEnums enums, String searchText,
				String adminCoId) {
			imm.hideSoftInputFromWindow(pSearchView.getEtReused()
					.getWindowToken(), 0); // 强制隐藏键盘
			catelogEnum = enums;
			lastSearch = searchText;
			selCoId = adminCoId;
			// Turns load-more back on, since clearSearch may have turned it off; the response then
			// sets it from the page size.
			plCCProject.setmListLoadMore(true);
			// Both ids null mark a fresh search, so getDataDo clears the old rows first.
			getData(null, null, searchText);
		}

		@Override
		public void clearSearch() {
			ccprojectDatas.clear();
			adapter.notifyDataSetChanged();
			plCCProject.setmListLoadMore(false);
		}

	};

	protected void getData(final Integer prevId, final Integer nextId,
			String searchValue) {
		// Empty text shows a toast and sends nothing; this also stops paging when lastSearch is
		// empty.
		if (StrUtil.isEmptyOrNull(searchValue)) {
			L.toastShort("请输入查询内容");
			return;
		}

		ServiceParams params = null;
		if (this.type == 1) {
		    params = new ServiceParams(EnumData.RequestType.PROJECT_LIST.order(), prevId,
			    nextId);
			// For projects, a company picked in the search bar wins; otherwise the application's
			// global company id is used.
			params.setmCoId(selCoId != null ? selCoId : SytevioApplication.getgMCoId());
		} else if (this.type == 2) {
		    params = new ServiceParams(EnumData.RequestType.CC_PROJECT_LIST.order(),prevId,
			    nextId);
		}

		// params stays null when type is neither 1 nor 2.
		if (params == null) {
			L.e("错误");
			return;
		}

		getDataDo(prevId, nextId, searchValue, params);

	}

	protected void getDataDo(final Integer prevId, final Integer nextId,
			String searchValue, ServiceParams params) {
		// Project name is the default field when the user never picked one; the chosen field's key
		// carries the search text.
		if (catelogEnum == null) {
			catelogEnum = WorkEnum.ProjectCatelogEnums.PROJECT_NAME;
		}

		params.put(catelogEnum.key(), searchValue);

		// Clear only for a fresh search, so a later page is added below the rows already shown.
		if (prevId == null && nextId == null) {
			ccprojectDatas.clear();
			adapter.notifyDataSetChanged();
		}

		// Cooperation mode sends hasCoId false; otherwise it is true.
		if (coop) {
			params.setHasCoId(false);
		} else {
			params.setHasCoId(true);
		}

		UserService.getDataFromServer(false, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {

					if (type == 1) {
						List<ProjectData> tmpDatas = resultEx
								.getDataArray(ProjectData.class);
						if (StrUtil.listNotNull(tmpDatas)) {
							ccprojectDatas.addAll(tmpDatas);
						} else {
							// The no-results toast appears only for a fresh search; an empty later
							// page just stops paging.
							if (null == prevId & null == nextId) {
								L.toastShort("无搜索结果");
							}
						}

						// A page with fewer than 15 rows is taken as the last one: 9 rows turn
						// load-more off, 15 rows keep it on.
						if (tmpDatas.size() < 15) {
							plCCProject.setmListLoadMore(false);
						} else {
							plCCProject.setmListLoadMore(true);
						}
					} else {
						List<CCProjectData> tmpDatas = resultEx
								.getDataArray(CCProjectData.class);
						if (StrUtil.listNotNull(tmpDatas)) {
							ccprojectDatas.addAll(tmpDatas);
						} else {
							if (null == prevId & null == nextId) {
								L.toastShort("无搜索结果");
							}
						}
						if (tmpDatas.size() < 15) {
							plCCProject.setmListLoadMore(false);
						} else {
							plCCProject.setmListLoadMore(true);
						}
					}
					// The adapter is refreshed only on success, while loadComplete runs on
					// success, failure and error alike.
					refresh();
				}
				loadComplete();

			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}

		});

	}

	public void refresh() {
		adapter.setItems(ccprojectDatas);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only OK results for request code 2 are forwarded to the search view.
			if (requestCode == 2) {
				if (null != pSearchView) {
					pSearchView.onActivityResult(data);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
