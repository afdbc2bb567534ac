/*
 * Lists customer managers page by page on top of CommonManageListFt. Each row is filled from the
 * local contact cache, a tap opens CustomerFilterActivity for that manager, and a manager can be
 * deleted. getList fetches a page into the inherited list and hands it to mAdapter. delCell
 * removes an entry locally only after the server confirms the delete. pageIndex, list, mAdapter,
 * plListView and ctx are inherited, not declared here.
 */
package com.sytevio.wq.modules.work.crm.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.crm.CustomerFilterActivity;
import com.sytevio.wq.modules.work.crm.adapter.CustomerManageRowAdapter;
import com.sytevio.wq.modules.work.crm.data.CustomerManage;

import java.util.ArrayList;
import java.util.List;

public class CustomerManageListFt extends CommonManageListFt<CustomerManage> {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	protected void itemClick(CustomerManage data) {
		Intent newIntent = new Intent(ctx, CustomerFilterActivity.class);
		// The manager's mid is passed as KEY_BASE_STRING.
		newIntent.putExtra("KEY_BASE_STRING", data.getMid());
		startActivity(newIntent);
	}

	@Override
	protected void dataAdapter(CustomerManage data, CustomerManageRowAdapter.SRViewHolder holder) {

		// Name and logo come from the cached contact for this mid and the application's gMCoId.
		// With no match the title is cleared and the default person icon is set, so a reused
		// holder does not keep the previous row's name.
		SelData contact = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId());

		if (contact != null) {
			if (StrUtil.notEmptyOrNull(contact.getmName()))
				holder.tvTitle.setText(contact.getmName());
			if (StrUtil.notEmptyOrNull(contact.getmLogo()))
				ctx.getBitmapUtil().load(holder.ivIcon, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			else
				holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
		} else {
			holder.tvTitle.setText("");
			holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}

		if (StrUtil.notEmptyOrNull(data.getMans())) {
			holder.tvMans.setVisibility(View.VISIBLE);
			holder.tvMans.setText(data.getMans());
		} else
			holder.tvMans.setVisibility(View.GONE);

		if (StrUtil.notEmptyOrNull(data.getDepartmentName())) {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(data.getDepartmentName());
		} else
			holder.tvContent.setVisibility(View.GONE);
	}

	@Override
	protected void getList() {
		// Page one starts a new list and later pages are added to it. A full page of 15 keeps
		// load-more on; anything shorter turns it off.
		if (pageIndex == 1)
			list = new ArrayList<CustomerManage>();

		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CUSTOMTER_MANAGE_LIST.order());
		serviceParams.put("page", pageIndex + "");
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					loadComplete();

					List<CustomerManage> tmp = result.getDataArray(CustomerManage.class);
					if (StrUtil.listNotNull(tmp)) {
						if (tmp.size() == 15) {
							plListView.setmListLoadMore(true);
						} else {
							plListView.setmListLoadMore(false);
						}
						list.addAll(tmp);
					} else
						plListView.setmListLoadMore(false);

					mAdapter.setItems(list);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				// A failed later page steps pageIndex back, so a retry requests the same page
				// again.
				if (pageIndex > 1)
					pageIndex--;
			}
		});
	}

	@Override
	protected void delCell(CustomerManage manage) {
		// The delete is keyed by the manager's mid, sent as empId. The row leaves the local list
		// only on success, so a failed delete leaves it in place.
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CUSTOMTER_MANAGE_DEL.order());
		serviceParams.put("empId", manage.getMid());

		UserService.getDataFromServer(serviceParams, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					list.remove(manage);
					mAdapter.setItems(list);
					L.toastShort("已删除");
				}
			}
		});
	}
}
