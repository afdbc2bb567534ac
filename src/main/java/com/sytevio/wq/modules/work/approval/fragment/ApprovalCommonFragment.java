/*
 * Shared base for the approval list tabs. Subclasses supply the list view through initView and a
 * person-type code through getmType. A first open through showBt loads up to 15 rows from the
 * local database, then the same page from the server. Pulling down fetches rows newer than the
 * first row, and reaching the end fetches rows after the last row. Server and database results
 * both pass through getDataSuccess, which saves server rows locally, merges rows into
 * approvalDatas and pushes them to the adapter. One ServiceParams object is reused, so aStatus and
 * dStatus put by a paging request remain in it for later requests.
 */
package com.sytevio.wq.modules.work.approval.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.ApprovalActivity;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;
import com.sytevio.wq.modules.work.approval.assist.ApprovalAdatpter;
import com.sytevio.wq.modules.work.assist.TitleFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public abstract class ApprovalCommonFragment extends TitleFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Assigned by the subclass in initView. If it is null, listeners and the adapter are not
	 * attached.
	 */
	public PullToRefreshListView plApproval;
	private List<ApprovalData> approvalDatas = new ArrayList<ApprovalData>();
	private ApprovalAdatpter adapter;
	private ServiceParams serviceParams;
	protected ApprovalActivity actx;

	/**
	 * True while a pull-down request for newer rows is pending, so its result is put at the top.
	 * getDataSuccess clears it on every result, but onError does not.
	 */
	private boolean bUp = false;
	/**
	 * Counts initial loads so that showBt triggers at most one.
	 */
	private int loadcount = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// actx must be set before initView, because subclasses look up plApproval through
		// actx.findViewById.
		actx = (ApprovalActivity) this.getActivity();
		initView();
		initListView(plApproval);
		initData();
	}

	private void initData() {
		adapter = new ApprovalAdatpter(actx);
		if (plApproval != null) {
			plApproval.getRefreshableView().setAdapter(adapter);
		}
	}

	private void initListView(final PullToRefreshListView plList) {
		if (plList != null) {
			plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (StrUtil.listNotNull(approvalDatas)) {
						bUp = true;
						// Sends the first row's statuses and its aId as prevId. aId is parsed as
						// an int, so a non-numeric id throws NumberFormatException.
						getParams().put("aStatus", approvalDatas.get(0).getaStatus() + "");
						getParams().put("dStatus", approvalDatas.get(0).getdStatus() + "");
						getData(Integer.parseInt(approvalDatas.get(0).getaId()), null);
					} else {
						// With nothing shown there is no anchor row, so this does a full
						// first-page reload.
						bUp = false;
						getData(null, null);
					}
				}
			});
			plList
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
							// Cleared so that the reply is appended below the current rows.
							bUp = false;
							if (StrUtil.listNotNull(approvalDatas)) {
								getParams().put("aStatus",
										approvalDatas.get(approvalDatas.size() - 1).getaStatus() + "");
								getParams().put(
										"dStatus",
										approvalDatas.get(
												approvalDatas.size() - 1)
												.getdStatus() + "");
								getData(null,
										Integer.parseInt(approvalDatas.get(
												approvalDatas.size() - 1)
												.getaId()));
							} else {
								// Nothing to page from, so this only stops the loading indicator.
								loadComplete();
							}
						}

						@Override
						public void onLastItemFast() {
							loadComplete();
						}
					});
			plList.getRefreshableView().setOnItemClickListener(this);
		}
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plApproval, actx,  true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	public void btRightClick() {
		showBt();
	}

	protected void showBt() {
		// Runs only when the list is empty and no initial load has been made. For example, a first
		// tap loads; a later tap with a still-empty list does nothing because loadcount is now 1.
		if (StrUtil.listIsNull(approvalDatas) && loadcount < 1) {
			// 第一次先从数据库中加载
			getDataFromDb(null, null);
			// 从网络加载数据
			getData(null, null);
			loadcount++;
		}
	}

	public void getData(final Integer prevId, final Integer nextId) {
		getParams().setPrevId(GlobalUtil.getStringByInt(prevId));
		getParams().setNextId(GlobalUtil.getStringByInt(nextId));
		// The requester is tagged with the type code, for example "2" for type 2. onResult uses
		// the tag to ignore replies whose id does not match this tab's type.
		UserService.getDataFromServer(getParams(), new ServiceRequester(actx, "" + getmType()) {
					@Override
					public void onResult(ResultEx resultEx) {
						// Called before the id check, so the indicator stops even when the reply
						// is ignored.
						ApprovalCommonFragment.this.loadComplete();
						if (StrUtil.notEmptyOrNull(this.getId()) && this.getId()
								.equalsIgnoreCase(getmType() + "")) {
							List<ApprovalData> tmpDatas = resultEx
									.getDataArray(ApprovalData.class);
							ApprovalCommonFragment.this.getDataSuccess(prevId, nextId, tmpDatas, false);
						}
					}

					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
						ApprovalCommonFragment.this.loadComplete();
					}
				});
	}
	
	
	/**
	 * 先从数据库里加载数据，保证画面不会空
	 */
	public void getDataFromDb(final Integer prevId, final Integer nextId) {
		// Only first-page loads read the database; paging calls do nothing. "+0" makes SQLite
		// compare aStatus and aId as numbers, so "10" sorts after "9".
		if (prevId == null && nextId == null) {
			String strWhere = "mType=" + getmType();
			Integer startId = 0;
			Integer size = 15;
			String orderBy = "aStatus+0 asc, dStatus asc, aId+0 ";
			List<ApprovalData> tmpDatas = actx.getDbUtil()
					.findAllByWhereDesc(ApprovalData.class, strWhere, orderBy, startId, size);
			getDataSuccess(prevId, nextId, tmpDatas, true);
		}
	}

	private void getDataSuccess(Integer prevId, Integer nextId,
			List<ApprovalData> tmpDatas, boolean fromDb) {
		// Both ids null means a first page, which replaces the current rows instead of adding to
		// them.
		if (prevId == null && nextId == null) {
			approvalDatas.clear();
		}

		if (StrUtil.listNotNull(tmpDatas)) {
			if (!fromDb) {
				for (ApprovalData pData : tmpDatas) {
					// Rows already stored get only their aStatus and dStatus updated; new rows are
					// saved whole. The approval dot is then redrawn from the refreshed database.
					if (actx.getDbUtil().findById(pData.getaId(), ApprovalData.class) != null) {
						actx.getDbUtil().updateWhere(ApprovalData.class, "aStatus="+sqlValue(pData.getaStatus())+" , dStatus="+sqlValue(pData.getdStatus()),"aId="+sqlValue(pData.getaId()));
					} else {
						actx.getDbUtil().save(pData, false);
					}
				}
				// 数据库刷新后启动一次审批小圆点绘制的方法
				ApprovalActivity.refreshApprovalDot(actx);
			}

			if (bUp) {
				// Inserting each row at index 0 reverses the reply's order. A reply [a, b, c] ends
				// up as c, b, a above the old rows.
				for (int i = 0; i < tmpDatas.size(); i++) {
					approvalDatas.add(0, tmpDatas.get(i));
				}
				bUp = false;
			} else {
				// A full page of 15, the same as the database page size, means more rows may
				// exist. A page of 9, for example, turns load-more off.
				if (tmpDatas.size() == 15) {
					getParams().setHasMore(true);
					plApproval.setmListLoadMore(true);
				} else {
					getParams().setHasMore(false);
					plApproval.setmListLoadMore(false);
				}
				approvalDatas.addAll(tmpDatas);
			}
		} else { // 之前加载有数据，现在没有数据了,下拉加载的时候
			// An empty reply to a first-page or paging request ends load-more. An empty pull-down
			// reply leaves load-more as it was.
			if (!bUp) {
				getParams().setHasMore(false);
				plApproval.setmListLoadMore(false);
			}
			bUp = false;
		}
		

		// A first-page load always updates the adapter; otherwise, when approvalDatas is empty,
		// the adapter is not updated and keeps the rows it already had.
		if (StrUtil.listNotNull(approvalDatas) || (prevId == null && nextId == null)) {
			adapter.setItems(approvalDatas);
		}

	}

	/**
	 * Builds a quoted SQL literal by doubling single quotes. For example, O'Neil becomes
	 * 'O''Neil', and null becomes the bare word null.
	 */
	private static String sqlValue(Object value) {
		if (value == null) {
			return "null";
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	/**
	 * Created once on first use. mType is written again on every call, so each request carries
	 * this tab's type.
	 */
	private ServiceParams getParams() {
		if (serviceParams == null) {
			serviceParams = new ServiceParams(EnumData.RequestType.APPROVAL_LIST.order());
		}
		serviceParams.put("mType", getmType() + "");
		return serviceParams;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ApprovalData approvalData = (ApprovalData) parent.getItemAtPosition(position);
		startToApprovalDetail(actx, approvalData);
	}


	/**
	 * The title is "我的审批" for the user's own approval, the contact's name plus "的审批" when the
	 * contact is found, and "审批详情" otherwise. getcId() must be non-null because equalsIgnoreCase
	 * is called on it. The APPROVAL_DETAIL refresh flag is set before the detail screen starts.
	 */
	public static  void startToApprovalDetail(SharedDetailTitleActivity ctx,ApprovalData approvalData) {
		if (approvalData != null) {
			String title = "审批详情";
			if (approvalData.getcId().equalsIgnoreCase(ctx.getMid())) {
				title = "我的审批";
			} else {
				SelData selData = ContactUtil.getCMByMid(approvalData.getcId(), approvalData.getgCoId(), false, true);
				if (selData != null) {
					title = selData.getmName() + "的审批";
				}
			}
			final String fTitle = title;
			SytevioApplication.addRf(WorkEnum.RefeshKey.APPROVAL_DETAIL);
			ctx.startToActivity(ApprovalDetailActivity.class, fTitle, approvalData.getgCoId(),
					approvalData);
		}
	}
	/**
	 * Must assign plApproval; it is called after actx is set.
	 */
	protected abstract void initView();

	/**
	 * The same code is used in the request params, the database where-clause and the requester
	 * tag.
	 */
	protected abstract int getmType();

}
