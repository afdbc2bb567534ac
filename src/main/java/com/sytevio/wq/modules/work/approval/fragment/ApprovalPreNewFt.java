/*
 * Screen for starting a new approval. A header offers a plain approval or a reimbursement, and the
 * list below shows templates fetched once from the server. Every choice opens ApprovalNewActivity
 * with the current company id and then finishes the host activity, so going back does not return
 * here. Pull-to-refresh and load-more are switched off, which is why onPullMore and onLoadMore are
 * empty.
 */
package com.sytevio.wq.modules.work.approval.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.assist.adapterhelper.BaseAdapterHelper;
import com.sytevio.wq.modules.assist.adapterhelper.FastAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;
import com.sytevio.wq.modules.work.approval.ApprovalPreNewActivity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalPreNewFt extends BaseListFragment {

	/**
	 * Set in onCreateView before the header is built; the header's click listeners use it.
	 */
	private ApprovalPreNewActivity ctx;

	private FastAdapter<ApprovalData> adapter;
	private List<ApprovalData> items;
	/**
	 * Never becomes false in the shown code, so every getData call shows the title progress bar.
	 */
	private boolean bTopProgress = true;

	protected View getHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflated with a null parent, so the layout_ attributes on the cell's root are ignored.
		View l = inflater.inflate(R.layout.cell_approval_prwnew_head, null);
		LinearLayout llApproval = (LinearLayout) l.findViewById(R.id.llApproval);
		LinearLayout llReimburse = (LinearLayout) l.findViewById(R.id.llReimburse);

		llApproval.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ApprovalNewActivity.class);
				// NEW_IN with an rtype starts a blank form of that type; the reimbursement entry
				// below differs only in rtype.
				intent.putExtra("enter_type", WorkEnum.ApprovalEnterEnum.NEW_IN.value());
				intent.putExtra("rtype", WorkEnum.ApprovalTypeEnum.APPROVAL.value());
				intent.putExtra("param_coid", SytevioApplication.getgMCoId());
				startActivity(intent);
				ctx.finish();
			}
		});

		llReimburse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ApprovalNewActivity.class);
				intent.putExtra("enter_type", WorkEnum.ApprovalEnterEnum.NEW_IN.value());
				intent.putExtra("rtype", WorkEnum.ApprovalTypeEnum.REIMBURSE.value());
				intent.putExtra("param_coid", SytevioApplication.getgMCoId());
				startActivity(intent);
				ctx.finish();
			}
		});
		return l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited plListView, headerView, listView and view are used only after this call.
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (ApprovalPreNewActivity) this.getActivity();
		plListView.setmListLoadMore(false);
		plListView.setPullToRefreshEnabled(false);
		headerView.setVisibility(View.VISIBLE);
		headerView.addView(getHeaderView());

		adapter = new FastAdapter<ApprovalData>(ctx, R.layout.cell_approval_history) {

			@Override
			public void bindingData(BaseAdapterHelper helper,
					final ApprovalData item) {

				// Hides the title row when the template has no title, so empty rows take no space.
				if (item != null) {
					final TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
					if (StrUtil.notEmptyOrNull(item.getTitle())) {
						tvTitle.setVisibility(View.VISIBLE);
						tvTitle.setText(item.getTitle());
					} else {
						tvTitle.setVisibility(View.GONE);
					}
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ApprovalData item = (ApprovalData) parent
						.getItemAtPosition(position);

				if (item != null) {
					Intent intent = new Intent(ctx, ApprovalNewActivity.class);
					// A template is passed as "basedata" with enter_type MODULES instead of an
					// rtype.
					intent.putExtra("basedata", item);
					intent.putExtra("enter_type", WorkEnum.ApprovalEnterEnum.MODULES.value());
					intent.putExtra("param_coid", SytevioApplication.getgMCoId());
					startActivity(intent);
					ctx.finish();
				}
			}
		});

		getData();
		return view;
	}

	private void getData() {

		if (bTopProgress) {
			ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		// A fresh list each call, so the screen shows only the latest response.
		items = new ArrayList<ApprovalData>();
		bTopProgress = true;
		ServiceParams params = new ServiceParams(EnumData.RequestType.APPROVAL_PRE_LIST.order());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				// A successful result hides the title progress bar and ends loading, as onError does.
				if (resultEx.isSuccess()) {
					ApprovalPreNewFt.this.loadComplete();
					ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
					List<ApprovalData> tmpArr = resultEx
							.getDataArray(ApprovalData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						// A null or empty reply still reaches setItems with an empty list, which
						// leaves the template list empty.
						items.addAll(tmpArr);
					}
					adapter.setItems(items);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				ApprovalPreNewFt.this.loadComplete();
				ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onPullMore() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Returns false so the base list offers no add action.
	 */
	@Override
	public Boolean canAdd() {
		return false;
	}

}
