/*
 * Shows one enterprise member's details as a fixed list of label and value rows; the member comes
 * from the mid extra of the hosting activity's intent. onCreateView sets up the adapter and click
 * handling, then draws rows from an empty EnterpriseInfo. getData then fetches the real record,
 * and initData rebuilds the rows from it. Pull-to-refresh and load-more are turned off, so the
 * list is loaded once. The remark row is shortened in place and opens a separate screen with the
 * full text.
 */
package com.sytevio.wq.modules.contact.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DoubleClickImp;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.data.net.contact.EnterpriseInfo;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.contact.SimpleInfoActivity;
import com.sytevio.wq.modules.member.MemberAddSerAvtivity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInfoFragement extends BaseListFragment {

	private List<SettingRowData> datas = null;
	private SettingRowAdapter mAdapter;
	private Activity ctx;
	private String mid;
	private String currentCoId;
	private EnterpriseInfo info;

	/**
	 * Id that tags the remark row so the item-click handler can tell it apart from the other rows.
	 */
	private final Integer REMARK_ID = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = getActivity();
		// Assumes the intent carries extras; the mid is used both for the request and for the
		// birthday row's double-click action.
		mid = ctx.getIntent().getExtras().getString("mid");

		view.setPadding(0, 40, 0, 0);

		plListView.setPullToRefreshEnabled(false);
		plListView.setmListLoadMore(false);

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			public void setData(int position, SRViewHolder holder) {
				SettingRowData data = datas.get(position);
				if (data == null) {
					return;
				}

				if (data.getTitle() != null && StrUtil.notEmptyOrNull(data.getTitle().toString())) {
					// Only the birthday row gets a double-click listener on its title, which calls
					// MemberAddSerAvtivity.joinDialog for this mid when it is not empty; single
					// clicks do nothing.
					if (data.getTitle().toString().equals("生日")) {
						DoubleClickImp.registerDoubleClickListener(holder.tvTitle, new DoubleClickImp.OnDoubleClickListener() {

							public void OnSingleClick(View v) {
							}

							@Override
							public void OnDoubleClick(View v) {
								if (StrUtil.notEmptyOrNull(mid)) {
									MemberAddSerAvtivity.joinDialog(ctx, mid);
								}
							}

						});
					}
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(data.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}

				if (data.getSummary() != null && StrUtil.notEmptyOrNull(data.getSummary().toString())) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(data.getSummary());
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}

				// The right icon appears only when the row has a drawable id, which initData sets
				// only for a remark that is not empty.
				if (data.getDrawableRightId() != null) {
					holder.ivIcon.setVisibility(View.VISIBLE);
					holder.ivIcon.setImageResource(data.getDrawableRightId());
				} else {
					holder.ivIcon.setVisibility(View.GONE);
				}

			}

		};

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views, so they are shifted to index datas; a click
				// on a header gives a negative index and is ignored.
				int curPosition = position - listView.getHeaderViewsCount();
				if (curPosition >= 0) {
					SettingRowData data = datas.get(curPosition);
					if (data != null) {
						if (data.getId() != null && REMARK_ID.equals(data.getId())) {
							// 备注信息，点击的话，显示完整信息
							if (data.getSummary() != null && StrUtil.notEmptyOrNull(data.getSummary().toString())) {
								Intent newIntent = new Intent(ctx, SimpleInfoActivity.class);
								newIntent.putExtra("title", "备注");
								// The full remark is read from info, because the row summary holds
								// only the shortened text.
								newIntent.putExtra("remark", info.getRemark());
								startActivity(newIntent);
							}
						}
					}
				}
			}
		});

		// An empty record lets initData draw the labelled rows before the server answers.
		info = new EnterpriseInfo();

		initData();

		getData();

		return view;
	}

	private void getData() {

		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_ENTERPRISE_MORE_INFO.order());
		params.put("emid", mid);
		// A company id is set on the request only when currentCoId is not empty; otherwise the
		// params stay as built.
		if (StrUtil.notEmptyOrNull(currentCoId)) {
			params.setHasCoId(false);
			params.setmCoId(currentCoId);
		}

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// Rows are rebuilt only when a record is parsed from the response.
					info = result.getDataObject(EnterpriseInfo.class);
					if (info != null) {
						initData();
					}
				}
			}
		});
	}

	private void initData() {
		datas = new ArrayList<SettingRowData>();
		datas.add(new SettingRowData("姓名", info.getName()));
		datas.add(new SettingRowData("职务", info.getPosition()));
		datas.add(new SettingRowData("部门", info.getDepartment_name()));
		datas.add(new SettingRowData("手机", info.getMobile()));
		datas.add(new SettingRowData("短号", info.getShort_number()));
		datas.add(new SettingRowData("联系电话", info.getTelephone()));
		datas.add(new SettingRowData("邮箱", info.getEmail()));
		datas.add(new SettingRowData("生日", TimeUtils.getBirthdayYMD(info.getBirthday())));
		// The remark summary is cut with StrUtil.subStrDot at length 10, and the arrow icon is
		// shown only when there is a remark to open.
		datas.add(new SettingRowData(REMARK_ID, "备注", StrUtil.subStrDot(info.getRemark(), 10), StrUtil.notEmptyOrNull(info.getRemark()) ? R.drawable.arrow_right : null));

		mAdapter.setItems(datas);

	}

	@Override
	public void onPullMore() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public Boolean canAdd() {
		return null;
	}
}
