/*
 * Proposer tab listing the user's own approvals. It is built on ApprovalCommonFragment with its
 * own layout, list view id and the PROPOSER type code. It reloads the first page on resume when
 * the APPROVAL_MY_STATUS refresh flag is reported as set.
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
 * @class MyApprovalFragment
 * @description 我的审批
 * 
 */
public class MyApprovalFragment extends ApprovalCommonFragment  {

	@Override
	protected void initView() {
		plApproval = (PullToRefreshListView) actx.findViewById(R.id.pl_my_approval);
	}

	@Override
	protected int getmType() {
		return WorkEnum.ApprovalManTypeEnum.PROPOSER.value();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_approval, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(SytevioApplication.wantRf(WorkEnum.RefeshKey.APPROVAL_MY_STATUS, true)){
			// Turns load-more back on before reloading, because an earlier short page may have
			// switched it off. getDataSuccess then sets it again from the size of the reply.
			plApproval.mListLoadMore = true;
			getData(null, null);
		}
	}
}
