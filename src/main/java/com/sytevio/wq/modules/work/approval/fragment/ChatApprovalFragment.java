/*
 * Carbon-copied approvals tab. It reuses ApprovalCommonFragment with its own layout, list view id
 * and the INFORMED type code. It has no onResume reload, so it loads only through showBt and list
 * gestures.
 */
package com.sytevio.wq.modules.work.approval.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WorkEnum;

/**
 * @description 抄送我的审批
 * 
 */
public class ChatApprovalFragment extends ApprovalCommonFragment {

	@Override
	protected void initView() {
		plApproval = (PullToRefreshListView) actx.findViewById(R.id.pl_chat_approval);
	}

	@Override
	protected int getmType() {
		return WorkEnum.ApprovalManTypeEnum.INFORMED.value();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_approval, container, false);
	}

}
