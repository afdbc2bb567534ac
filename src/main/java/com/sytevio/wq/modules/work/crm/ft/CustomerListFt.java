/*
 * Shows a paged customer list with a search bar header, a filter popup and a near-me toggle.
 * Tapping a row either hands the customer back to the host activity or opens its visit list. Each
 * reload rebuilds or reuses the shared params, sets pageIndex and calls getData, which fetches one
 * page, adds it to customers and rebuilds the rows through initList. A location fix from
 * initMapData is kept in transferData. If near mode is on when a fix arrives later, the callback
 * adds the coordinates to params and reloads page one. The host must be a CustomerListActivity,
 * since onCreateView casts getActivity to it.
 */
package com.sytevio.wq.modules.work.crm.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.locate.GetMyLocation;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.crm.CustomerListActivity;
import com.sytevio.wq.modules.work.crm.CustomerSearchActivity;
import com.sytevio.wq.modules.work.crm.VisitListActivity;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.CustomerQueryParams;
import com.sytevio.wq.modules.work.crm.view.SaixuanView;

import java.util.ArrayList;
import java.util.List;

public class CustomerListFt extends BaseListFragment {

	private SettingRowAdapter mAdapter;
	private CustomerQueryParams params;
	private SaixuanView saixuanView;
	private CustomerListActivity ctx;
	/**
	 * Rows currently shown. The adapter's setData reads this list by position, so initList
	 * replaces it before calling setItems.
	 */
	private List<SettingRowData> datas = null;
	/**
	 * Customers from every page loaded so far. It is replaced by a new list only when a page-one
	 * result arrives.
	 */
	private List<Customer> customers;
	/**
	 * True while the near toggle is on. It decides whether coordinates go into params and whether
	 * rows get a distance summary.
	 */
	private boolean bNear = false;
	/**
	 * Set once a location callback returns data. While it is true, initMapData does nothing.
	 */
	private boolean bLocation = false;
	private GetMyLocation myLocation;
	/**
	 * Latest known location, seeded from the host's data param and then from the location
	 * callback.
	 */
	private MyLocData transferData;

	/**
	 * When false, getData skips showing the title progress bar once and then sets it back to true.
	 * Only onPullMore and onLoadMore clear it.
	 */
	protected boolean bTopProgress = true;

	/**
	 * 1-based page number sent as "page". Every new query resets it to 1.
	 */
	public int pageIndex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (CustomerListActivity) getActivity();

		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View convertView = mInflater.inflate(R.layout.crm_customer_search_bar,
				null);

		final ImageView ivPosition = (ImageView) convertView
				.findViewById(R.id.ivPosition);

		TextView tvFilter = (TextView) convertView.findViewById(R.id.tvFilter);

		EditText etInput = (EditText) convertView.findViewById(R.id.etInput);
		// The input cannot take focus, so a tap only runs the click listener, which opens the
		// search screen instead of typing here.
		etInput.setFocusable(false);
		etInput.setFocusableInTouchMode(false);
		etInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, CustomerSearchActivity.class);
				intent.putExtra("KEY_BASE_BOOLEAN", ctx.bChoose);
				// In choose mode the search screen is started for a result (request 102), so a
				// pick can come back to the host. Otherwise it is only opened.
				if (ctx.bChoose)
					ctx.startActivityForResult(intent, 102);
				else
					ctx.startActivity(intent);
			}
		});

		params = new CustomerQueryParams(
				EnumData.RequestType.CUSTOMTER_LIST.order());

		saixuanView = new SaixuanView(ctx) {

			@Override
			public void SureButtonClickListener() {

				// Starts from fresh params, so earlier filter and location keys are dropped. Only
				// this filtered query sets type to "2".
				params = new CustomerQueryParams(
						EnumData.RequestType.CUSTOMTER_LIST.order());
				params.setType(String.valueOf(2));
				if (StrUtil.notEmptyOrNull(saixuanView.outStatuss))
					params.setBusiStatuss(saixuanView.outStatuss);

				// The info selections are sent as the list's toString form.
				if (StrUtil.listNotNull(saixuanView.infoList))
					params.put("info", saixuanView.infoList.toString());

				if (StrUtil.notEmptyOrNull(saixuanView.nameParams))
					params.put("fMid", saixuanView.nameParams);

				// Coordinates and a distance of 10 are added only when a fix is known. Otherwise
				// initMapData asks for one, and its callback adds them later and reloads.
				if (bNear) {
					if(transferData != null && transferData.getLatitude() != null) {
						params.setDistance(String.valueOf(10));
						params.setPointx(transferData.getLatitude());
						params.setPointy(transferData.getLongitude());
					}else {
						initMapData();
					}
				}
				pageIndex = 1;
				getData();
			}
		};

		tvFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saixuanView.showPopSaixuan(v);
			}
		});

		ivPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches replace params with a plain query, so popup filter selections are
				// not carried into the near or normal list.
				if (!bNear) {
					bNear = true;

					ivPosition.setImageResource(R.drawable.btn_fujindingwei);
					params = new CustomerQueryParams(
							EnumData.RequestType.CUSTOMTER_LIST.order());
					if(transferData != null && transferData.getLatitude() != null) {
						params.setDistance(String.valueOf(10));
						final MyLocData data = transferData;
						params.setPointx(data.getLatitude());
						params.setPointy(data.getLongitude());
					}else {
						initMapData();
					}
					pageIndex = 1;
					getData();
				} else {
					// With near off the reload sends no coordinates, and initList stops adding
					// distance summaries.
					bNear = false;

					params = new CustomerQueryParams(
							EnumData.RequestType.CUSTOMTER_LIST.order());
					ivPosition
							.setImageResource(R.drawable.btn_fujindingwei_bar_white);
					pageIndex = 1;
					getData();
				}
			}
		});

		// headerView and listView belong to the base list fragment. The search bar sits above the
		// list.
		headerView.addView(convertView);
		headerView.setVisibility(View.VISIBLE);

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {
			@Override
			public void setData(int position, SRViewHolder holder) {

				// Each view's visibility is set in both branches, so a reused holder does not keep
				// a view shown for an earlier row. tvSummary shows the status name and tvContent
				// shows the distance in red.
				SettingRowData data = datas.get(position);
				if (data != null) {
					if (data.getTitle() != null
							&& StrUtil.notEmptyOrNull(data.getTitle()
									.toString())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());
					} else
						holder.tvTitle.setVisibility(View.GONE);
					if (data.getContent() != null
							&& StrUtil.notEmptyOrNull(data.getContent()
									.toString())) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(data.getContent());
					} else
						holder.tvSummary.setVisibility(View.GONE);
					holder.ivIcon.setVisibility(View.GONE);

					if (data.getSummary() != null
							&& StrUtil.notEmptyOrNull(data.getSummary()
									.toString())) {
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.tvContent.setText(data.getSummary());
						holder.tvContent.setTextColor(getResources().getColor(
								R.color.red_customer));
					} else
						holder.tvContent.setVisibility(View.GONE);
				}
			}
		};

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In choose mode the Customer stored in the row goes back as KEY_BASE_DATA with
				// RESULT_OK and the host finishes. Otherwise it is passed to VisitListActivity as
				// "customer".
				SettingRowData data = (SettingRowData) parent
						.getItemAtPosition(position);
				if (data != null) {
					Intent newIntent = null;

					if (ctx.bChoose) {
						newIntent = new Intent();
						newIntent.putExtra("KEY_BASE_DATA", data.getData());
						ctx.setResult(Activity.RESULT_OK, newIntent);
						ctx.finish();
					} else {
						newIntent = new Intent(ctx, VisitListActivity.class);
						newIntent.putExtra("customer", data.getData());
						startActivity(newIntent);
					}
				}
			}
		});

		// Location is requested before the first load so a later near toggle can use the fix. The
		// first load has no coordinates because bNear starts false.
		initMapData();
		pageIndex = 1;
		getData();

		return view;
	}

	private void initMapData() {
		// Acts only until a fix has been received. It seeds transferData from the host, starts a
		// locate request, and stops the client inside the callback after handling the answer.
		if (!this.bLocation) {
			this.transferData = (MyLocData) ctx.getDataParam();

			myLocation = new GetMyLocation();
			myLocation.initLocate(ctx,
					new GetMyLocation.MyLocationCallBack() {

						@Override
						public void MyLocationCallBackDo(
								MyLocationData myLocationData,
								MyLocData myLocData) {
							if (myLocData != null) {
								// An empty address gets a placeholder text.
								if (StrUtil.isEmptyOrNull(myLocData
										.getAddrStr()))
									myLocData.setAddrStr("[位置]");

								transferData = myLocData;
								bLocation = true;
								// A "near" query waiting for a fix is sent again with it.
								if (bNear && myLocData.getLatitude() != null) {
									params.setDistance(String.valueOf(10));
									params.setPointx(myLocData.getLatitude());
									params.setPointy(myLocData.getLongitude());
									pageIndex = 1;
									getData();
								}
							} else
								bLocation = false;
							myLocation.locationClientStop();
						}
					}, null);
			// Starts the lookup. The callback runs later, after this method has returned.
			myLocation.getMyAddr();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		@SuppressWarnings("unused")
		CustomerListActivity ctx = this.ctx;

		// Only request code 106 is handled. The chosen contact goes to the filter popup, and the
		// popup's content grid is shown if it was hidden.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 106:
				saixuanView.setTvAdmin(ContactUtil.chooseOneReslut(), false);
				if (saixuanView.gvContent.getVisibility() == View.GONE) {
					ViewUtils.showView(saixuanView.gvContent);
				}
				break;
			}
		}
	}

	public void getData() {
		if (bTopProgress)
			ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		bTopProgress = true;

		// Written into the same params map each call, replacing the previous page value.
		params.put("page", String.valueOf(pageIndex));
		
		// keep the chosen member filter when loading further pages
		if(pageIndex>1 && StrUtil.notEmptyOrNull(saixuanView.nameParams)){
			params.put("fMid", saixuanView.nameParams);
		}

		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);

				// Page one starts a new customers list and later pages add to it. A page of
				// exactly 15 keeps load-more on; fewer or none turns it off. For example, pages of
				// 15, 15 and 7 give 37 customers with load-more off.
				if (result.isSuccess()) {
					loadComplete();

					if (pageIndex == 1)
						customers = new ArrayList<Customer>();
					List<Customer> tmpArr = result
							.getDataArray(Customer.class);
					if (StrUtil.listNotNull(tmpArr)) {
						if (tmpArr.size() == 15)
							plListView.setmListLoadMore(true);
						else
							plListView.setmListLoadMore(false);

						customers.addAll(tmpArr);
					} else
						plListView.setmListLoadMore(false);

					initList();
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				loadComplete();
				// A failed later page steps pageIndex back, so the next onLoadMore asks for the
				// same page. For example, a failed page 3 leaves pageIndex at 2.
				if (pageIndex > 1)
					pageIndex--;
			}
		});
	}

	private void initList() {
		// Rebuilds every row from the full customers list. Each row carries the id, the name and
		// the Customer itself.
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(this.customers)) {
			for (Customer data : this.customers) {
				SettingRowData tmp = new SettingRowData(data.getId(),
						data.getName(), data);
				String content = "";
				// The status name comes from the busiStatus code. Any exception, such as intValue
				// on a null busiStatus, leaves content empty, and the adapter then hides the
				// status view.
				try {
					content = Customer.customerStatusType.valueOf(
							data.getBusiStatus().intValue()).strName();
				} catch (Exception e) {

				}
				tmp.setContent(content);
				// Distance is shown only in near mode and only when the server returned one.
				if (bNear && StrUtil.notEmptyOrNull(data.getDistance()))
					tmp.setSummary("距离" + data.getDistance() + "m");
				datas.add(tmp);
			}
		}
		mAdapter.setItems(datas);
	}

	@Override
	public void onPullMore() {
		// Pull-to-refresh reloads page one without the title progress bar.
		bTopProgress = false;
		pageIndex = 1;
		getData();

	}

	@Override
	public void onLoadMore() {
		bTopProgress = false;
		// Advances to the next page. onError steps it back if the request fails.
		++pageIndex;
		getData();
	}

	@Override
	public Boolean canAdd() {
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The locate client may still be running when the fragment is destroyed, so it is stopped
		// here if it was created.
		if(myLocation!=null){
			myLocation.locationClientStop();
		}
	}
}
