/*
 * Shows a paged, pull-to-refresh list of projects loaded from the server, in either a "my
 * projects" mode or an all-projects mode chosen by the bAll extra. onCreate reads the extras,
 * builds the list, the header tip view and the title popup menu, then loads page 1 through
 * getData. getData fills one reused ServiceParams with page, status and btype, then either
 * replaces or extends pjDatas with the returned page, stores it in the local database and hands
 * the list to the adapter. Pull-down, reaching the last row, returning from another screen,
 * onResume and task-publish pushes all end in getData, the last three only when
 * SytevioApplication.wantRf asks for a reload. A row tap either returns the project to the caller
 * or opens it, depending on the "finsh" extra.
 */
package com.sytevio.wq.modules.work.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.ccproject.CCProjectActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.modules.work.task.assist.ChildViewHolder;
import com.sytevio.wq.modules.work.task.assist.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	protected ProjectActivity ctx;
	protected ServiceParams params;
	protected WsView wsView;
	
	private PullToRefreshListView plPorject;
	private ListView lvProject;
	private TaskAdapter<ProjectData> adapter;
	private List<ProjectData> pjDatas = new ArrayList<ProjectData>();
	/**
	 * When true, getData shows the title progress bar; pull and scroll loads clear it first, and
	 * getData sets it back to true after reading it, so only the next load of another kind shows
	 * the bar.
	 */
	private boolean bTopProgress = true;
	private TitlePopup titlePopup = null;
	/**
	 * Picker mode from the "finsh" extra: a tapped row is sent back as the activity result instead
	 * of being opened.
	 */
	private boolean sxTask = false;
	
	/**
	 * All-projects mode hides the add button, changes the status and btype filters and inverts the
	 * flag passed to wantRf.
	 */
	public boolean bAll = false;
	/**
	 * One-based page number sent as the "page" parameter; 1 also means the list is replaced rather
	 * than extended.
	 */
	public int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discuss);

		setbReceivePushNotification(true);

		ctx = this;

		ViewUtils.hideViews(ctx, R.id.view_buju, R.id.tr_tag);
		
		// Needs the launching intent to carry an extras bundle, since getExtras() is dereferenced
		// directly.
		bAll = getIntent().getExtras().getBoolean("bAll", false);
		
		initView();
		
		initData();
		
		pageIndex = 1;
		getData();
		
	}

	private void initView() {
		
		if (bAll) {
			ViewUtils.hideView(sharedTitleView.getButtonRight());
		} else {
			ViewUtils.showView(sharedTitleView.getButtonRight());
			sharedTitleView.getButtonRight().setImageResource(R.drawable.title_btn_add);
		}
		sxTask = getIntent().getBooleanExtra("finsh", false);
		
		ViewUtils.showView(sharedTitleView.getIvSer());

		plPorject = (PullToRefreshListView) ctx.findViewById(R.id.lvDiscuss);
		lvProject = plPorject.getRefreshableView();
		lvProject.setOnItemClickListener(this);
		lvProject.setOnItemLongClickListener(this);
		
		wsView = new WsView(this);
		// The header takes list position 0, so adapter positions are shifted by one;
		// onItemLongClick subtracts the header count, and in onItemClick the header row yields a
		// null item.
		lvProject.addHeaderView(wsView);

		initListView(plPorject);

		titlePopup = new TitlePopup(ctx, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		XUtil.initProjectPopData(this, titlePopup,
				new TitlePopup.OnItemOnClickListener() {

					@Override
					public void onItemClick(TitleItem item, int position) {

						// Position 0 starts a new project, 1 reopens this list in all-projects
						// mode and 2 opens the deleted-projects screen.
						switch (position) {
						case 0:
							// 新建项目
							addProject();
							break;
						
						case 1: // 查看全部
							Intent newIntent;
							
							// When this code runs inside a CCProjectActivity, the same menu
							// entries open the consulting variants instead.
							if (ctx instanceof CCProjectActivity) {
								newIntent = new Intent(ctx, CCProjectActivity.class);
								newIntent.putExtra("bAll", true);
								newIntent.putExtra("title", "所有咨询项目");
								ctx.startActivity(newIntent);
							} else {
								newIntent = new Intent(ctx, ProjectActivity.class);
								newIntent.putExtra("bAll", true);
								newIntent.putExtra("title", "所有项目");
								ctx.startActivity(newIntent);
							}
							
							break;
						case 2:
							
							if (ctx instanceof CCProjectActivity) {
								Intent intent = new Intent(ctx, PjDelActivity.class);
								// PjDelActivity stores this flag as bCCPj.
								intent.putExtra("KEY_BASE_BOOLEAN", true);
								ctx.startActivity(intent);
								
							} else {
								Intent intent = new Intent(ctx, PjDelActivity.class);
								intent.putExtra("KEY_BASE_BOOLEAN", false);
								ctx.startActivity(intent);
							}
							
							
							break;
						default:
							break;
						}
					}
				});
	}

	public void initListView(PullToRefreshListView plList) {
		if (null != plList) {
			plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull-down always restarts from page 1 and skips the title progress bar.
					bTopProgress = false;
					pageIndex = 1;
					getData();
				}
			});

			plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					bTopProgress = false;
					// The page is advanced before the request; onError steps it back if the load
					// fails.
					pageIndex++;
					getData();
				}

				@Override
				public void onLastItemFast() {
					// Only ends the loading state, without fetching another page.
					loadComplete();
				}

			});
		}
	}

	protected void initData() {

		XUtil.getMsgUnArrived(EnumData.RequestType.GET_TASK_LIST.order());

		adapter = new TaskAdapter<ProjectData>(ctx) {

			@Override
			public void setData(int position, ChildViewHolder holder) {
				ProjectData currentData = adapter.getItem(position);

				if (null != currentData) {

					// Rows without a projectId show only the tvMore view instead of the project
					// content.
					if (StrUtil.notEmptyOrNull(currentData.getProjectId())) {
						commonCellView(ctx, currentData, null, holder);
						ViewUtils.showView(holder.rlContent);
						ViewUtils.hideView(holder.tvMore);
					} else {
						ViewUtils.showView(holder.tvMore);
						ViewUtils.hideView(holder.rlContent);
					}

				}
			}
		};
		// The adapter gets the same list instance that getData clears and appends to.
		adapter.setItems(pjDatas);
		lvProject.setAdapter(adapter);
	}

	/**
	 * Shared static binder for one project row: it shows the principal's name, the title and a
	 * check mark for completed projects. Tapping the check mark calls
	 * ProjectHandle.projectopConfirm only when the current user is the principal or the creator;
	 * anyone else gets a toast.
	 */
	public static void commonCellView(final SharedTitleActivity ctx,
			final ProjectData currentData, DialogInterface.OnClickListener onClickListener, final ChildViewHolder holder) {

		holder.ivTaskRemind.setVisibility(View.GONE);
		
		ViewUtils.hideView(holder.ivAdd);
		
		holder.tvChildTitle.setTextColor(ctx.getResources().getColor(R.color.child_first_color));
		String prinStr = "";
		// If no contact matches the principal id within the project's company, the principal label
		// stays empty.
		SelData contact = ContactUtil.getCMByMid(currentData.getPrinId(), currentData.getgCoId());
		if (null != contact) {

			prinStr = contact.getmName() + "负责";
		} 
		
		ViewUtils.showView(holder.tvPrin);
		holder.tvPrin.setText(prinStr);
		
		
		String str = currentData.getProjectTitle();
		
		holder.tvChildTitle.setText(str);

		if (EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value() == currentData
				.getStatus().intValue()) {
			holder.ivSelect.setSelected(true);
		} else {
			holder.ivSelect.setSelected(false);
		}

		holder.ivSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current check state is passed on as the flag, so a completed project is sent
				// with true and any other with false.
				if (holder.ivSelect.isSelected()) {

					if (ctx.getMid().equalsIgnoreCase(currentData.getPrinId()) || ctx.getMid().equalsIgnoreCase(currentData.getCreateId())) {
						ProjectHandle.projectopConfirm(ctx, currentData, true);
					} else {
						L.toastShort("你没有权限操作");
					}
					
				} else {

					if (ctx.getMid().equalsIgnoreCase(currentData.getPrinId()) || ctx.getMid().equalsIgnoreCase(currentData.getCreateId())) {
						ProjectHandle.projectopConfirm(ctx, currentData, false);
					} else {
						L.toastShort("你没有权限操作");
					}
					
				}
			}
		});
		holder.tvTime.setVisibility(View.GONE);

	}
	
	/**
	 * Created lazily once and reused, so keys put by one getData call remain for the next; getData
	 * overwrites page, status and btype each time.
	 */
	public ServiceParams getParams_2()
	{
		if(params == null)
		{
			params = new ServiceParams(EnumData.RequestType.PROJECT_LIST.order(), getMid(), null, null);
		}
		return params;
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plPorject, ctx, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ProjectData tkData = (ProjectData) parent.getItemAtPosition(position);
		if (null == tkData) {
			return;
		}
		
		// The project is sent back as a serializable extra with RESULT_OK, and this screen closes.
		if (sxTask) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("projectData", tkData);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ProjectHandle.startToProgress(ctx, tkData);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		
		// Converts the list position to an index into pjDatas; with one header, position 3 maps to
		// index 2, and the header itself gives -1 and is ignored.
		int realPos = position - lvProject.getHeaderViewsCount();
		if (realPos < 0 || realPos >= pjDatas.size())
			return true;
		ProjectData task = pjDatas.get(realPos);
		if (null == task) {
			return true;
		}
		
		if (ProjectHandle.canEdit(ctx, task)) {
			ProjectHandle.showEditPopup(ctx, task);
		}
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	public void getData() {
		// For example, on the first load the bar shows; after a pull-down sets the flag false, the
		// bar stays hidden for that load only.
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		getParams_2().put("page", String.valueOf(pageIndex));
		
		if (bAll) {
			// All-projects mode asks for status "0" with the ALL btype; otherwise it asks for the
			// common status with the MY btype.
			getParams_2().put("status", "0");
			getParams_2().put("btype", "" + EnumData.ProjectBtypeEnum.PJ_BTYPE_ALL.value());
		} else {
			getParams_2().put("status", "" + EnumData.ProjectStatusEnum.PJ_STATE_ALL_COMMON.value());
			getParams_2().put("btype", "" + EnumData.ProjectBtypeEnum.PJ_BTYPE_MY.value());
		}
		
		UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(ctx) {
			
			@Override
			public void onResult(ResultEx resultEx) {
				
				if (resultEx.isSuccess()) {
					List<ProjectData> tmpDatas = (List<ProjectData>) getSuccessData(resultEx);
					// The list is cleared only after a successful page-1 reply, so a failed
					// refresh keeps the old rows on screen.
					if (pageIndex == 1) {
						pjDatas.clear();
					}
					
					if (StrUtil.listNotNull(tmpDatas)) {
						
						// Each received page is saved to the local database before it is shown.
						ProjectActivity.this.ctx.getDbUtil().saveAll(tmpDatas, true);
						pjDatas.addAll(tmpDatas);
					}
					// Runs even when the page is empty, so a page-1 reply with no rows clears the
					// list.
					refresh();
				}
				
				// The loading state ends after both success and failure replies.
				loadComplete();
			}

			@Override
			public void onError(Integer errCode) {
				// Undoing the increment from the last-item listener means the next scroll retries
				// the same page; the page never drops below 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				loadComplete();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any returning screen triggers a possible reload, whatever the request and result codes
		// are.
		getRefeshData();
	};

	public void refresh() {
		if (null != adapter) {
			if (null != pjDatas) {
				adapter.setItems(pjDatas);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SytevioApplication.transData = null;
	}

	protected void onResume() {
		super.onResume();
		// The tip header is refreshed first, then the list reloads if wantRf asks for it.
		inDo();
		getRefeshData();
	};

	private void inDo() {
		if (null != wsView) {
			wsView.initWs(new int[]
					{ EnumData.RequestType.PUBLISH_TASK.order(), });
			XUtil.inCommonDo();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	public void receivePushNotifi(PushData data) {
		super.receivePushNotifi(data);
		// Only task-publish pushes trigger a reload; a null-pointer failure while reading the push
		// is printed and ignored.
		try {
			if (data.getMsgType() == EnumData.PushType.PUBLISH_TASK.order()) {
				getRefeshData();
				if(L.D)L.e("got task publish message");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void getRefeshData() {
		// Passes !bAll, so the two modes ask about the PROJECT key with opposite flags; a reload
		// always starts again at page 1.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.PROJECT, !bAll)) {
			pageIndex = 1;

			getData();
		}
	}

	public void addProject() {
		Intent newIntent = new Intent(ctx, ProjectNewActivity.class);
		newIntent.putExtra("coop", false);
		// onActivityResult ignores request code 200 and simply checks for a reload.
		ctx.startActivityForResult(newIntent, 200);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The right title button opens the popup menu and the search icon opens project search.
		if (v.getId() == R.id.topbanner_button_right) {
			titlePopup.show(v);
		} else if (v == sharedTitleView.getIvSer()) {
			clickToSearch();
		}
	}
	
	public void clickToSearch() {
		Intent newIntent = new Intent(ctx, ProjectSearchActivity.class);
		newIntent.putExtra("type", 1);
		newIntent.putExtra("coop", false);
		startActivity(newIntent);
	}
	
	@SuppressWarnings("unchecked")
	protected List<? extends ProjectData> getSuccessData(ResultEx resultEx) {
		return resultEx.getDataArray(ProjectData.class);
	}

	/**
	 * 首次进入本页时显示一次引导图（按页面类名记住已看过）
	 */
	protected void setGuideResId(final int resId) {
		// The guide key is the runtime class name, so each subclass records its guide as seen
		// separately from this class.
		final String guideKey = getClass().getName();
		final View anchor = sharedTitleView.getRlBanner();
		if (anchor != null && !com.sytevio.wq.component.utils.GlobalUtil.activityIsGuided(this, guideKey)) {
			// Posting to the banner delays the popup until the banner has been laid out and can
			// serve as its anchor.
			anchor.post(new Runnable() {
				@Override
				public void run() {
					new com.sytevio.wq.modules.work.crm.view.GuidePopView(ProjectActivity.this, anchor, guideKey, resId) {
						@Override
						public void GuideOnDismissListener() {
						}
					};
				}
			});
		}
	}
}
