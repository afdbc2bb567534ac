/*
 * Approver tab of the approval screen. It reuses ApprovalCommonFragment for loading, paging and
 * opening details. It supplies its own layout, list view id and the APPROVER type code, which tags
 * every request and database query.
 */
package com.sytevio.wq.modules.work.approval.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * @class AdminApprovalFragment
 * @description 审批管理
 * 
 */
public class AdminApprovalFragment extends ApprovalCommonFragment  {

	@Override
	protected void initView() {
		plApproval = (PullToRefreshListView) actx.findViewById(R.id.pl_admin_approval);
	}

	@Override
	protected int getmType() {
		return WorkEnum.ApprovalManTypeEnum.APPROVER.value();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_admin_approval, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page on resume only when the shared APPROVAL_STATUS refresh flag is
		// reported as set. getData(null, null) asks for the newest page, and its reply replaces
		// the whole list.
		if(SytevioApplication.wantRf(WorkEnum.RefeshKey.APPROVAL_STATUS, true)){
			getData(null, null);
		}
	}
	
}
