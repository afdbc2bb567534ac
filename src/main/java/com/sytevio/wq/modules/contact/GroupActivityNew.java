/*
 * Shows a company's departments as an expandable tree built from the local database, with
 * pull-to-refresh and server sync feeding that database. Every load goes through reloadTree, which
 * runs DbLoadTask: the background step rebuilds topNodes and mTreeRoot from database rows, and the
 * main-thread step builds a fresh adapter over them. When the app-wide ContactIntentData is
 * present, the screen becomes a picker that marks departments and contacts into it and returns a
 * result. When it is absent, administrators can add, edit and delete departments instead.
 */
package com.sytevio.wq.modules.contact;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.modules.contact.assist.DepartHandler;
import com.sytevio.wq.modules.contact.treeview.TreeViewAdapterNew;
import com.sytevio.wq.modules.contact.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives OnITreeViewInterAction callbacks from the tree adapter, which it registers as its
 * interaction target in initTreeView.
 */
public class GroupActivityNew extends SharedDetailTitleActivity implements TreeViewAdapterNew.TreeViewAdapterInterAction{

	private TextView tvCoName;
	/**
	 * Menu from the latest OnITreeViewInterAction call; the option click handler reads this field
	 * to dismiss it.
	 */
	private Dialog longDialog;

	private Dialog mLoadingDialog;

	private ListView lvDepartment;
	private TreeViewAdapterNew mAdapter;
	private PullToRefreshListView pullToRefreshListView;

	private List<DepartmentData> departmentsTopLevel;

	/**
	 * Pseudo-department rebuilt on each database load and always appended after the real top-level
	 * departments.
	 */
	private DepartmentData noDepDepartment;
	private RelativeLayout allDepartment;
	private GroupActivityNew ctx;
	
	/**
	 * Tree nodes for the top-level rows; onResume treats an empty list as meaning the tree has not
	 * been loaded yet.
	 */
	private ArrayList<TreeNode> topNodes = new ArrayList<TreeNode>();

	/**
	 * Root that checkAllContacts walks to select or clear every node; each database load clears
	 * and refills it.
	 */
	private TreeNode mTreeRoot = TreeNode.root();
	
	/**
	 * Set only in browse mode for users whom XUtil.judgeCanAdmin accepts; it enables adapter
	 * editing and long-press handling.
	 */
	public boolean isEdit = false;


	/**
	 * Held by the application rather than the intent, so whether it is null decides picker mode in
	 * every method below.
	 */
	public ContactIntentData getSelectData() {
		return SytevioApplication.getInstance().getmAtData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		ctx = this;

		// Paired with the unregister in onDestroy; onMessageEvent only receives events while
		// registered.
		EventBus.getDefault().register(this);

		// May itself trigger reloadTree when the server returns rows, before the views are set up.
		syncDepaerment();

		initViews();
		initData();
	}


	private void initViews() {

		allDepartment = (RelativeLayout) findViewById(R.id.ll_all_department);
		
		if(getSelectData() != null) {
			sharedTitleView.initTopBanner(getSelectData().getAtTitle());
			// A single-choice admin pick hides the all-department row; bSelectAdmin then makes a
			// contact tap confirm at once.
			if(getSelectData().isAdmin() && getSelectData().getMaxMan().intValue() == 1) {
				allDepartment.setVisibility(View.GONE);
				bSelectAdmin = true;
			}
		} else {
			if(XUtil.judgeCanAdmin(getCoIdParam())) {
				sharedTitleView.initTopBanner("部门", R.drawable.title_btn_add);
				isEdit = true;
			} else {
				sharedTitleView.initTopBanner("部门");
			}
			
		}
		tvCoName = (TextView) findViewById(R.id.tvCoName);
		CompanyInfoData coInfo = ContactUtil.getCoInfoByCoId(getCoIdParam());
		if(coInfo != null) {
			
			String coName = "";
			if (StrUtil.notEmptyOrNull(coInfo.getCoName())) {
				coName = coInfo.getCoName();
			}

			if(StrUtil.notEmptyOrNull(coName)) {
				tvCoName.setVisibility(View.VISIBLE);
				// For example, a company named Acme with 12 active contacts shows "Acme(12)".
				String coNameText = coName + "(" + coPeopleCount() + ")";
				tvCoName.setText(coNameText);
			} else {
				tvCoName.setVisibility(View.GONE);
			}

			// Created only when company info exists; switchLoadingDialog does nothing while this
			// is null.
			mLoadingDialog = DialogUtil.commonLoadingDialog(this, "正在处理，请稍候...");
			
		}
	}

	private void initData() {
		if(getSelectData() != null) {
			showSelView();
		}

	}

	/**
	 * Fetches department changes with an unlimited page size and saves them to the database. The
	 * request sends the modifyTime of the row that findTopWithKey returns for this company, if
	 * any.
	 */
	public void syncDepaerment() {
		ServiceParams serviceParams = new ServiceParams(
				EnumData.RequestType.SYNC_DEPARTDATA.order(), Integer.MAX_VALUE);
		final SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			DepartmentData contact = dbUtil.findTopWithKey(DepartmentData.class, "modifyTime", getCoIdParam());
			if (contact != null) {
				serviceParams.put("modifyTime", contact.getModifyTime()+"");
			}
			UserService.getDataFromServer(serviceParams, new ServiceRequester() {
						@Override
						public void onResult(ResultEx resultEx) {
							if (resultEx.isSuccess()) {
								List<DepartmentData> tmp = resultEx.getDataArray(DepartmentData.class);
								// An empty or failed result leaves the database alone and triggers
								// no reload.
								if (StrUtil.listNotNull(tmp)) {
									dbUtil.saveAll(tmp, true);
									reloadTree();
								}
							}
						}
					}
			);
		}
	}

	/**
	 * Runs after every database load, replacing the adapter and listeners each time, so expansion
	 * state is lost and the tree shows collapsed again.
	 */
	private void initTreeView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lvDepartment);
		pullToRefreshListView.setmListLoadMore(false);
		
		lvDepartment = pullToRefreshListView.getRefreshableView();
		mAdapter = new TreeViewAdapterNew(GroupActivityNew.this);
		lvDepartment.setAdapter(mAdapter);
		// Passes a copy, so the adapter's own inserts and removes on expand and collapse never
		// alter topNodes.
		mAdapter.setItems(new ArrayList<TreeNode>(topNodes));
		

		OnTreeItemClickListener listener = new OnTreeItemClickListener();
		lvDepartment.setOnItemClickListener(listener);
		lvDepartment.setOnItemLongClickListener(listener);
		
		mAdapter.setCanEditDep(isEdit);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCoDepartmentsFromServer();
			}
		});
		// Picker mode: single-admin picks disable check marks. Every other picker keeps the
		// confirm button count in step with each adapter change, and the explicit notify sets the
		// first count.
		if(getSelectData() != null) {
			if(bSelectAdmin) {
				mAdapter.setSelectModeEnable(false); 
			} else {
				mAdapter.setSelectModeEnable(true); 
			}
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					updateContactCountText();
				}
			});
			mAdapter.notifyDataSetChanged();
		}
		
		mAdapter.setInterAction(this);

	}

	/**
	 * Turns the title into a confirm button plus a choose-all checkbox; in single-admin mode the
	 * confirm button is hidden again because a contact tap already confirms.
	 */
	public void showSelView() {
		ViewUtils.showView(sharedTitleView.getButtonStringRight());
		sharedTitleView.getButtonStringRight().setText(R.string.title_button_sure);
		if(bSelectAdmin) {
			ViewUtils.hideView(sharedTitleView.getButtonStringRight());
		}
		ViewUtils.showViews(this, R.id.f_header, R.id.cb_choose_all);
		ViewUtils.bindClickListenerOnViews(this, this, R.id.cb_choose_all);
		
		ContactUtil.setPartIn(this, getCoIdParam());
	}
	/**
	 * Passing true always rebuilds the pseudo-department; false reuses the cached one when it
	 * exists.
	 */
	private DepartmentData getNoDepDepartment(boolean isInit) {
		if (noDepDepartment == null || isInit) {
			noDepDepartment = DepartmentData.initNoDepDepartment(getCoIdParam());
		}
		return noDepDepartment;
	}

	/**
	 * True from onPreExecute to onPostExecute of DbLoadTask, so reloadTree skips any reload
	 * requested while one is running.
	 */
	private boolean isReloading = false;
	public void loadComplete() {
		GlobalUtil.loadComplete(pullToRefreshListView, this, null, null);
		// The Handler binds to the calling thread's looper and queues hiding the title progress
		// bar behind the current message.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				ViewUtils.hideView(sharedTitleView.getPbTitle());
			}
		});
	}
	
	/**
	 * Runs on the DbLoadTask background thread. It loads active top-level departments (parentId
	 * null or '0') for the company, ordered by orderNum. Each one then loads its children, and the
	 * result becomes tree nodes under mTreeRoot.
	 */
	protected void initDepartmentsFromDb() {
		final String strWhere = "status = 1 and coId = '" + getCoIdParam() + "' AND (parentId ISNULL or parentId='0')";
		SytevioDbUtil dbUtil = getDbUtil();
		departmentsTopLevel = dbUtil.findAllByWhereN(DepartmentData.class, strWhere, "orderNum");
		if(StrUtil.listNotNull(departmentsTopLevel)) {
			for (final DepartmentData depTopLevel : departmentsTopLevel) {
				depTopLevel.setParentDepartment(null);
				depTopLevel.initChildren(getCoIdParam());
			}
		}
		//查询结果为空时使用空列表
		if (departmentsTopLevel == null) {
			departmentsTopLevel = new ArrayList<DepartmentData>();
		}
		// Appended after the real departments even when the query found none, so the tree has at
		// least this row.
		this.noDepDepartment = getNoDepDepartment(true);
		if (this.noDepDepartment != null) {
			departmentsTopLevel.add(this.noDepDepartment);
		}
		topNodes.clear();
		
		mTreeRoot.clearAll();
		if(StrUtil.listNotNull(departmentsTopLevel)) {
			for (DepartmentData depTopLevel : departmentsTopLevel) {
				// Each node is built with the current selection data, which is null outside picker
				// mode.
				TreeNode depTree = depTopLevel.toTreeNode(getSelectData());
				topNodes.add(depTree);
			}
		}
		mTreeRoot.addChildren(topNodes);
	}

	/**
	 * Counts active (status 1) contacts of the company in enterprise_contact; it returns 0 when
	 * there is no database, no result row, or getInt throws.
	 */
	private int coPeopleCount() {
		int count = 0;
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			String sql = "SELECT count(*) as count from enterprise_contact f where coId = '" + getCoIdParam() + "' AND status in(1)";
			DbModel dbModel = dbUtil.findDbModelBySQL(sql);
			if (dbModel != null) {
				try {
					count = dbModel.getInt("count");
				} catch (Exception e) {
					CheckedExceptionHandler.handleException(e);
				}
			}
		}
		return count;
	}

	/**
	 * Delivered on the main thread; only department-rename events trigger a full reload from the
	 * server.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event){
		if(event.type == EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()
				) {
			if(L.D) L.e("分组修改了，刷新下");
			loadCoDepartmentsFromServer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The department refresh flag queued elsewhere in the app causes another incremental sync
		// here.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.DEPARTMENT, true)) {
			syncDepaerment();
		}

		// Covers the first show, and also a sync that returned nothing, because onCreate never
		// loads the tree directly.
		if(StrUtil.listIsNull(topNodes)) {
			reloadTree();
		}

	}



	private void reloadTree() {
		if(!isReloading) {
			DbLoadTask dbLoadTask = new DbLoadTask();
			dbLoadTask.execute();
		}
	}

	/**
	 * Full reload used by pull-to-refresh and rename events. It replaces every department row for
	 * this company with the server's list, then rebuilds the tree.
	 */
	private void loadCoDepartmentsFromServer() {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.CO_CONTACT_DEPARTMENT.order(), 100);
		// The company id is set explicitly instead of letting the parameters add their default
		// one.
		params.setHasCoId(false);
		params.setmCoId(getCoIdParam());

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					List<DepartmentData> tmp = result.getDataArray(DepartmentData.class);
					if(getDbUtil() != null) {
						getDbUtil().deleteByWhere(DepartmentData.class, "gCoId = '" + getCoIdParam() + "'");
						getDbUtil().saveAll(tmp);
						reloadTree();
					}
				}
			}

			// Ends the pull-to-refresh state on failure; on success that happens in DbLoadTask
			// after the reload.
			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				loadComplete();
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			// In single-admin mode back just closes without setting a result; otherwise backDo
			// reports cancellation.
			if(bSelectAdmin) {
				finish();
			} else {
				backDo();
			}
		} else if (v == sharedTitleView.getButtonStringRight()) {
			buttonSureClick();
		} else if (v == sharedTitleView.getButtonRight()) {
			titleRightDo(v);
		} else if (v.getId() == R.id.cb_choose_all) {
			CheckBox ckbChooseAll = (CheckBox) v;
			boolean flag = ckbChooseAll.isChecked();
			checkAllContacts(flag);
		}
	}


	private boolean bSelectAdmin = false;

	/**
	 * Checking adds each department node to the selection with the department type and other nodes
	 * by their value as a mid. Unchecking clears the whole selection, not only what this screen
	 * added.
	 */
	private void checkAllContacts(boolean flag) {
		ContactIntentData selectData = getSelectData();
		List<TreeNode> childrenToList = mTreeRoot.selectAllChildren(flag);

		if(flag) {
			for(TreeNode node : childrenToList) {
				Object value = node.getValue();
				if(value != null) {
					if(value instanceof DepartmentData) {
						DepartmentData departmentData = (DepartmentData) value;
						selectData.add(
								departmentData.getDepartmentId(),
								WorkEnum.SelTypeEnum.SEL_DEP.getType(),
								departmentData);
					} else {
						selectData.getSelMids().add(value.toString());
					}


				}
			}
		} else {
			selectData.clear();
		}

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Counts the comma-separated mids in the selection string, so "a,b,c" gives 3 and the button
	 * reads "确定(3)"; an empty string gives 0.
	 */
	public void updateContactCountText() {
		ContactIntentData selectData = getSelectData();
		if(selectData != null) {
			int size = 0;
			String midStr = selectData.getParamMidStr("", false);
			if(StrUtil.notEmptyOrNull(midStr)) {
				String[] str = midStr.split(",");
				size = str.length;
			}
			Button buttonStringRight = sharedTitleView.getButtonStringRight();
			// The label is updated only while the button is shown, so single-admin mode keeps it
			// hidden and unchanged.
			if(buttonStringRight.getVisibility() == View.VISIBLE) {
				String text = "确定(" + size +")";
				buttonStringRight.setText(text);
			}
		}
	}

	private void backDo() {
		if(getSelectData() != null) {
			this.setResult(RESULT_CANCELED);
		}
		finish();
	}
	/**
	 * A picker returns OK and browse mode returns cancelled; single-admin mode always returns OK
	 * after storing the chosen admin.
	 */
	protected void buttonSureClick() {
		if(getSelectData() != null) {
			this.setResult(RESULT_OK);
		} else {
			this.setResult(RESULT_CANCELED);
		}
		if(bSelectAdmin) {
			this.setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * 点击右侧+号添加部门
	 */
	protected void titleRightDo(View v) {
		DepartHandler.toAddDepartment(this, null, getCoIdParam());
	}

	/**
	 * Shows the dialog only when asked to and not already showing; every other call, including a
	 * show request while it is showing, cancels it.
	 */
	private void switchLoadingDialog(boolean flag) {
		if (mLoadingDialog != null) {
			if (flag && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			} else {
				mLoadingDialog.cancel();
			}
		}
	}

	/**
	 * Builds a three-option menu for a department node; the tapped option's tag (0 edit, 1 add
	 * child, 2 delete) picks the DepartHandler action.
	 */
	@Override
	public void OnITreeViewInterAction(TreeNode currentNode, View view) {

			Object value = currentNode.getValue();
			if(value instanceof DepartmentData) {
				DepartmentData departmentData = (DepartmentData) value;
				ArrayList<String> tArr = new ArrayList<String>();
				tArr.add("编辑");
				int level1 = currentNode.getLevel();
				int level2 = currentNode.getRoot().getLevel() + 1;
				tArr.add("添加子部门");
				tArr.add("删除");
				String[] text = new String[tArr.size()];
				tArr.toArray(text);
				final String[] finalText = text;
				longDialog = DialogUtil.initLongClickDialog(
						GroupActivityNew.this, null, finalText, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								longDialog.dismiss();
								switch ((Integer) v.getTag()) {
									case 0:// 编辑
										DepartHandler.editDepartment(GroupActivityNew.this, departmentData);
										break;
									case 1:
										DepartHandler.toAddDepartment(
												GroupActivityNew.this, departmentData, departmentData.getgCoId());
										break;
									case 2:// 删除
										DepartHandler.deleteConfirm(GroupActivityNew.this, departmentData);
										break;
									default:
										break;
								}
							}
						});
				longDialog.show();
			}

	}

	/**
	 * Keeps database reads off the main thread; the tree and adapter are only touched again in
	 * onPostExecute, after the load finishes.
	 */
	private class DbLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			switchLoadingDialog(true);
			isReloading = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			initDepartmentsFromDb();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Clears the guard before initTreeView, so a reload requested from here on starts a
			// new task.
			switchLoadingDialog(false);
			isReloading = false;
			initTreeView();
			loadComplete();
		}
	}

	/**
	 * One listener handles both taps and long presses, and both turn the list position into an
	 * adapter index the same way.
	 */
	private class OnTreeItemClickListener implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

			if(mAdapter != null) {
				// The list view counts its header rows ahead of the adapter's items, so the adapter
				// index is the list position less the headers. The long-click handler uses the same
				// offset, and both must change together.
				int headPosition = (position - lvDepartment.getHeaderViewsCount());
				int itemType = mAdapter.getItemViewType(headPosition);
				TreeNode currentItem = mAdapter.getItem(headPosition);
				switch (itemType) {
					case TreeViewAdapterNew.ITEM_VIEW_TYPE_CONTACT:// 普通条目
						if(getSelectData() != null) {
							mAdapter.doItemCheck(!currentItem.isSelected(), currentItem);
							// In single-admin mode the tapped contact is looked up by mid, stored
							// as the admin, and the screen closes with OK.
							if(bSelectAdmin) {
								SelData tmpObj = ContactUtil.getCMByMid(currentItem.getValue().toString(), getCoIdParam());
								getSelectData().setAdminContact(tmpObj);
								buttonSureClick();
							}
						}  else {
							// Outside picker mode the node value is cast to a String mid and
							// opened in the contact view.
							XUtil.viewClickDo(view.getContext(), (String) currentItem.getValue(), SytevioApplication.getgMCoId());
						}
						break;
					case TreeViewAdapterNew.ITEM_VIEW_TYPE_DEPARTMENT:// 部门节点，展开或收起
						// Collapsing removes all visible descendants, while expanding inserts only
						// the direct children right after the row. For example, a department at
						// index 2 with three children puts them at 3, 4 and 5.
						if(currentItem.isExpanded()) {
							mAdapter.removeNodes(currentItem.getChildrenToList());
							currentItem.setExpanded(false);
						} else {
							mAdapter.insertNodes(currentItem.getChildren(), headPosition + 1);
							currentItem.setExpanded(true);
						}
						break;
					default:
						break;
				}
			}
		}

		/**
		 * Only in edit mode are contact rows consumed; department rows return false and leave the
		 * long press unconsumed.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			boolean handleLongClick = false;
			if(isEdit) {
				int headPosition = (position - lvDepartment.getHeaderViewsCount());
				int itemType = mAdapter.getItemViewType(headPosition);
				TreeNode currentItem = mAdapter.getItem(headPosition);
				if(itemType != TreeViewAdapterNew.ITEM_VIEW_TYPE_DEPARTMENT) {
					handleLongClick = true;
				}
			}
			return handleLongClick;
		}
	}


}
