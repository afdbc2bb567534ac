/*
 * Shows a paged list of the customers behind one summary count and opens a customer's visit list
 * on tap. The query values countId, oid and type come from the launching intent. getData requests
 * one page, and the result handler collects pages into sumInfos. initList then wraps each entry in
 * a row and hides the progress bar. Paging follows the usual rule: page one restarts the list and
 * a page of exactly 15 allows loading more.
 */
package com.sytevio.wq.modules.work.crm.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.crm.CustomerSumDetailsActivity;
import com.sytevio.wq.modules.work.crm.VisitListActivity;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.CustomerSumDetails;

import java.util.ArrayList;
import java.util.List;

public class CustomerSumDetailsFt extends BaseListFragment {

	private SettingRowAdapter mAdapter;

	private CustomerSumDetailsActivity ctx;
	private List<SettingRowData> datas = null;
	private List<CustomerSumDetails> sumInfos;

	/**
	 * countId, oid and type are copied from the intent and sent with every page. type defaults to
	 * 1 when the intent has no value.
	 */
	private String countId;
	private String oid;
	private int type = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (CustomerSumDetailsActivity) getActivity();
		
		// The banner title is replaced only when the intent carries a non-empty mTitle.
		String mTitle = ctx.getIntent().getStringExtra("mTitle");
		if(StrUtil.notEmptyOrNull(mTitle)){
			ctx.sharedTitleView.initTopBanner(mTitle);
		}
		
		countId = ctx.getIntent().getStringExtra("countId");
		oid = ctx.getIntent().getStringExtra("oid");
		type = ctx.getIntent().getIntExtra("type", 1);

		
		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {
			@Override
			public void setData(int position, SRViewHolder holder) {
				SettingRowData data = datas.get(position);

				if (data != null) {
					// Each row shows the customer name on the left and customerParam on the right.
					// Either view is hidden when its text is empty.
					CustomerSumDetails sumDetails = (CustomerSumDetails) data.getData();
					if (sumDetails != null) {
						String title = sumDetails.getCustomerName();
						String content = sumDetails.getCustomerParam();
						if (StrUtil.notEmptyOrNull(title)) {
							holder.tvTitle.setVisibility(View.VISIBLE);
							holder.tvTitle.setText(title);
						} else {
							holder.tvTitle.setVisibility(View.GONE);
						}
						if (StrUtil.notEmptyOrNull(content)) {
							holder.tvTitleRight.setVisibility(View.VISIBLE);
							holder.tvTitleRight.setText(content);
						} else {
							holder.tvTitleRight.setVisibility(View.GONE);
						}
					}

				}
			}

		};

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SettingRowData data = (SettingRowData) parent.getItemAtPosition(position);
				if (data != null) {
					CustomerSumDetails sumDetails = (CustomerSumDetails) data.getData();
					if (sumDetails != null) {
						Intent newIntent =  new Intent(ctx, VisitListActivity.class);
						// Only the id is passed on: a new Customer built from customerId goes to
						// VisitListActivity as "customer".
						Customer customer = new Customer(sumDetails.getCustomerId());
						newIntent.putExtra("customer", customer);
						startActivity(newIntent);
					}
				}
			}
		});

		getData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 1-based page number. onPullMore resets it and onLoadMore advances it.
	 */
	private int pageIndex = 1;

	private void getData() {
		// The progress bar shown here is hidden again by initList after a successful page.
		ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		// Params are built fresh each call, so every page sends the same four keys with only the
		// page number changing.
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.CUSTOMTER_SUM_DETAILS.order());

		params.put("page", String.valueOf(pageIndex));
		params.put("countId", countId);
		params.put("oid", oid);
		params.put("type", String.valueOf(type));

		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					loadComplete();

					// Page one replaces sumInfos. For example, 15 items then 4 give 19 entries,
					// with load-more turned off after the second page.
					if (pageIndex == 1)
						sumInfos = new ArrayList<CustomerSumDetails>();
					List<CustomerSumDetails> tmpArr = result
							.getDataArray(CustomerSumDetails.class);
					if (StrUtil.listNotNull(tmpArr)) {
						if (tmpArr.size() == 15)
							plListView.setmListLoadMore(true);
						else
							plListView.setmListLoadMore(false);

						sumInfos.addAll(tmpArr);
					} else
						plListView.setmListLoadMore(false);

					initList();
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				// A failed later page steps pageIndex back, so the next load-more retries the same
				// page.
				if (pageIndex > 1)
					pageIndex--;
			}
		});
	}

	private void initList() {
		// Rebuilds every row from the full sumInfos list, storing the details object as the row
		// data.
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(this.sumInfos)) {
			for (CustomerSumDetails data : this.sumInfos) {
				SettingRowData tmp = new SettingRowData(data);
				datas.add(tmp);
			}
		}
		mAdapter.setItems(datas);
		ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
	}

	@Override
	public void onPullMore() {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// A next page is requested only once sumInfos has items. With an empty list no page beyond
		// the first is asked for.
		if(StrUtil.listNotNull(sumInfos)){
			++pageIndex;
			getData();
		}
	}

	@Override
	public Boolean canAdd() {
		return false;
	}
}
