/*
 * Lets the user pick a new place for a task passed as the data parameter. Without a "pjId" extra
 * it lists the user's projects. With one, it lists tasks inside that project. Both modes share one
 * lazily built request, loaded in pages of 20, where the id of the last row is the cursor for the
 * next page. Rows go into pjDatas, are saved to the local database and are pushed to the adapter.
 * Tapping a project opens the move popup; tapping a task asks to confirm moving under that task.
 */
package com.sytevio.wq.modules.work.project;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.params.NewUITaskParam;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.modules.work.project.assist.ProjectMoveAdapter;
import com.sytevio.wq.modules.wq.assist.WqLVViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProjectMoveActivity extends SharedDetailTitleActivity  {
	
	private ProjectMoveAdapter adapter;
	private PullToRefreshListView plList;
	/**
	 * Holds either ProjectData or TaskData rows, following bProject; the adapter and the load-more
	 * cursor both read it.
	 */
	private List<BaseData> pjDatas = new ArrayList<BaseData>();	//数据集 
	/**
	 * Built once by getParams_2 and reused for every page; only the cursor ids change between
	 * calls.
	 */
	protected ServiceParams params;
	private ProjectMoveActivity ctx;
	/**
	 * Chooses the mode and must be final before the first getParams_2 call, since the request type
	 * is fixed then.
	 */
	private boolean bProject = true;
	private String pjId;
	private TaskData sTkData;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_move);
		ctx = this;
		sTkData = (TaskData)getDataParam();
		// With no task passed, the views are never set up and the screen stays empty.
		if (null != sTkData) {
			if (null != getIntent().getExtras()){
				pjId = getIntent().getExtras().getString("pjId");
				if (StrUtil.notEmptyOrNull(pjId)) {
					// A non-empty pjId switches to task mode; with no extras bProject keeps its
					// default of true.
					bProject = false;
				} else {
					bProject = true;
				}
			}

			initView();
			initData();
		}
	}

	private void initView() {
		plList = (PullToRefreshListView) findViewById(R.id.pl_pj_move);
		if (bProject) {
			sharedTitleView.initTopBanner("选择移动到的项目");
		} else {
			sharedTitleView.initTopBanner("选择移动到的任务");
		}
		
		adapter = new ProjectMoveAdapter(ctx) {
			@Override
			public void setData(int position, WqLVViewHolder holder) {
				// Rows may be projects or tasks; both show a title and look up the principal's
				// contact by principal id and company id.
				Object o = this.getItem(position);
				SelData contact = null;
				if (o instanceof ProjectData) {
					ProjectData tmpPjData = (ProjectData) o;
					holder.tvTitle.setText(tmpPjData.getProjectTitle());
					contact = ContactUtil.getCMByMid(tmpPjData.getPrinId(), tmpPjData.getgCoId());
				} else if (o instanceof TaskData) {
					TaskData tmpTkData = (TaskData) o;
					holder.tvTitle.setText(tmpTkData.getTitle());
					contact = ContactUtil.getCMByMid(tmpTkData.getPrinId(), tmpTkData.getgCoId());
				} 
				
				if (null != contact) {
					holder.tvContent.setText(contact.getmName()+"负责");
					if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
						SytevioApplication
								.getInstance()
								.getBitmapUtil()
								.load(holder.pushView.getIvIcon(), contact.getmLogo(),
										EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
					} else {
						// No logo for the contact falls back to the default people icon, as does a
						// missing contact below.
						holder.pushView.setIcon(GlobalUtil.getPeopleRes(ProjectMoveActivity.this.ctx));
					}
				} else {
					if (L.D) {
						L.e("没有联系人信息，不能显示头像");
					}
					holder.pushView.setIcon(GlobalUtil.getPeopleRes(ProjectMoveActivity.this.ctx));
				}
				
				// The count badge is always hidden in this list.
				holder.pushView.getTvCount().setVisibility(View.GONE);	
			}
		};
		
		plList.getRefreshableView().setAdapter(adapter);
		// Pull-to-refresh is off; new rows come only through load-more at the end.
		plList.setMode(PullToRefreshBase.Mode.DISABLED);
		plList.setmListLoadMore(true);
		plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// With no rows there is no cursor to page from, so the indicators are just
				// stopped.
				if (pjDatas == null || pjDatas.size() == 0) {
					loadComplete();
					return;
				}
				// The last row's id becomes nextId with prevId null; for example, a last project
				// id of "105" calls getData(null, 105).
				BaseData baseData = pjDatas.get(pjDatas.size() - 1);
				if (null != baseData) {
					if (baseData instanceof ProjectData) {
						ProjectData pjData_last = (ProjectData) baseData;
						getData(null, Integer.parseInt(pjData_last
								.getProjectId()));
					} else if (baseData instanceof TaskData) {
						TaskData tkData_last = (TaskData) baseData;
						getData(null, Integer.parseInt(tkData_last
								.getTkId()));						
					}
				}
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}
		});
		
		plList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object objData = parent.getItemAtPosition(position);

				// A project opens the move popup; a task goes straight to confirmation with the
				// moving task id, pjId, the target task id and the task's company id.
				if (objData instanceof ProjectData) {
					ProjectHandle.showMovePopup(ctx, sTkData, (ProjectData)objData);
				} else if (objData instanceof TaskData) {
					ProjectHandle.moveConfirm(ctx, sTkData.getTkId(), pjId, ((TaskData) objData).getTkId(), sTkData.getgCoId());
				}
			}
		});
	}
	
	private void initData() {
		// Both ids null marks a first load, which makes getDataSuccess clear pjDatas.
		getData(null, null);
	}
	
	public ServiceParams getParams_2() {
		if (params == null) {
			// Project mode asks for the user's projects in the task's company with the all-common
			// status.
			if (bProject) {
				params = new ServiceParams(EnumData.RequestType.PROJECT_LIST.order(), getMid(), null, null);
				params.setHasCoId(false);
				params.setmCoId(sTkData.getgCoId());
				params.put("status", EnumData.ProjectStatusEnum.PJ_STATE_ALL_COMMON.value() + "");
				params.put("btype", EnumData.ProjectBtypeEnum.PJ_BTYPE_MY.value() + "");
			} else {
				// Task mode asks for enabled tasks of the task's company, limited to pjId when it
				// is set.
				params = new NewUITaskParam(EnumData.RequestType.GET_TASK_LIST.order(), sTkData.getgCoId());
				((NewUITaskParam)params).setTaskClass(WorkEnum.TaskClassEnums.TASK_CLASS_ENABLE.value());
				((NewUITaskParam)params).setBtype(EnumData.TaskBtypeEnum.TK_BTYPE_ALL.value());
				if (null != pjId) {
					((NewUITaskParam)params).setPj(EnumData.PJstatEnum.PJ_TREU.value());
					((NewUITaskParam)params).setPjId(Integer.parseInt(pjId));
				}
				params.put("ft", "1");
			}
			// pages of 20: getDataSuccess compares each page with this size
			params.setSize(20);
		}
		return params;
	}
	
	public void getData(final Integer prevId, final Integer nextId) {
		sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		// Both cursor ids are set on every call, so values from an earlier page never remain.
		getParams_2().setPrevId(prevId);
		getParams_2().setNextId(nextId);
		UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx data) {
				// Rows are parsed as the type for the current mode. loadComplete runs after
				// success, failure and error alike, so the progress bar is always hidden.
				if (data.isSuccess()) {					
					if (bProject) {
						List<ProjectData> tmpDatas = data
								.getDataArray(ProjectData.class);
						getDataSuccess(prevId, nextId, tmpDatas);											
					} else {
						List<TaskData> tmpDatas = data
								.getDataArray(TaskData.class);
						getDataSuccess(prevId, nextId, tmpDatas);
					}
				}
				loadComplete();
			}
			
			@Override
			public void onError(Integer statusCode) {
				loadComplete();
			}
		});
	}
	
	public void refresh() {
		if (adapter != null && pjDatas != null) {
			adapter.setItems(pjDatas);
		}
	}
	
	public void loadComplete() {
		sharedTitleView.getPbTitle().setVisibility(View.GONE);
		// Posting puts the list's completion calls after the current callback in the thread's
		// queue.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				plList.onRefreshComplete();
				plList.onLoadMoreComplete();
			}
		});
	}
	
	protected void getDataSuccess(Integer prevId, Integer nextId, List<? extends BaseData> tmpDatas) {
		// Only a first load replaces the list; pages append.
		if (prevId == null && nextId == null) {
			pjDatas.clear();
		}
		if (StrUtil.listNotNull(tmpDatas)) {
			ctx.getDbUtil().saveAll(tmpDatas, true);

			// A full page of 20 means more may follow; a shorter page, say 13 rows, ends paging.
			// Load-more is switched back on only in initView, so once off it stays off.
			if (tmpDatas.size() == getParams_2().getSize()) {
				getParams_2().setHasMore(true);
			} else {
				getParams_2().setHasMore(false);
				plList.setmListLoadMore(false);
			}

			pjDatas.addAll(tmpDatas);

		} else {
			getParams_2().setHasMore(false);
			plList.setmListLoadMore(false);
		}
		// Runs even for an empty result, so the adapter always matches pjDatas.
		refresh();
	}
	
}
