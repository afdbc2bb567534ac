/*
 * Shows a paged list of track detail points for one date and member. getData asks for 15 points
 * per page and keeps the date and member for later pulls and loads; its callback replaces the list
 * on page 1 and appends on later pages. Each row shows time, address and model and also writes the
 * latest response's total distance into the activity's label. Pull and load only request once the
 * list has rows, so the first page must come from an outside getData call.
 */
package com.sytevio.wq.modules.work.location.ft;

import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.location.LocationListDetailActivity;
import com.sytevio.wq.modules.work.location.adapter.LocationDetailAdapter;
import com.sytevio.wq.modules.work.location.data.LocationDetData;
import com.sytevio.wq.modules.work.location.data.LocationDetailData;

import java.util.ArrayList;
import java.util.List;

public class LocationListDetailFragment extends BaseListFragment {

	private LocationListDetailActivity ctx;
	private LocationDetailAdapter adapter;
	private LocationDetData detData;
	private List<LocationDetailData> detailDataslList = new ArrayList<LocationDetailData>();

	private View view;// 滑动布局
	private String date;
	private String nameMid;

	private int page = 1;

	@Override
	public void initCustomView() {
		super.initCustomView();
		ctx = (LocationListDetailActivity) getActivity();
		
		adapter = new LocationDetailAdapter(ctx) {

			@Override
			public void setData(int position, LocationDetailViewHolder holder) {
				LocationDetailData data = (LocationDetailData) getItem(position);
				holder.tvDateTime.setText(TimeUtils.getTimeYMDHM(data
						.getGmt_create()));
				holder.tvLocation.setText(data.getAddr());
				holder.tvPhone.setText(data.getModel());
				ctx.getTvDistance().setText("轨迹总长" + detData.getDistance() + "米");

			}
		};
		listView.setAdapter(adapter);

	}

	/**
	 * The page argument is final so the callback can tell a first-page result from a later one;
	 * the field copy is what onLoadMore advances and onError rolls back.
	 */
	public void getData(final Integer page, String time, String mid) {
		date = time;
		nameMid = mid;
		this.page = page;
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.TRAJECTORY_LOCATION_DETAIL_LIST.order());
		params.put("page", "" + page);
		params.put("size", "15");
		params.put("trDate", time);
		params.put("memberId", mid);

		UserService.getDataFromServer(params,
				new ServiceRequester(ctx) {

					@Override
					public void onResult(ResultEx resultEx) {
						complete();
						if (resultEx.isSuccess()) {

							// A refresh replaces instead of appending: with 15 rows shown, a
							// page-1 result empties the list first, while a page-2 result adds its
							// rows after the existing 15.
							if (page == 1
									&& StrUtil.listNotNull(detailDataslList)) {
								detData = null;
								detailDataslList.clear();
							}
							detData = resultEx
									.getDataObject(LocationDetData.class);
							detailDataslList.addAll(detData.getTracks());

						}

						// The adapter is reset even when the request fails, so the view keeps
						// showing the current list.
						adapter.setItem(detailDataslList);
						complete();
					}

					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
						if (LocationListDetailFragment.this.page > 1)
							LocationListDetailFragment.this.page--;
						complete();
					}
				});

	}

	public void complete() {
		GlobalUtil.loadComplete(plListView, ctx, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sytevio.wq.modules.assist.ft.BaseListFragment#onPullMore()
	 */
	@Override
	public void onPullMore() {
		// With no rows there is nothing to refresh, so only the loading state is ended through
		// complete.
		if (StrUtil.listNotNull(detailDataslList)) {
			page = 1;
			getData(page, date, nameMid);
		} else {
			complete();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sytevio.wq.modules.assist.ft.BaseListFragment#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		if (StrUtil.listNotNull(detailDataslList)) {
			// The page advances before the request; onError steps it back if the request fails.
			page++;
			getData(page, date, nameMid);
		} else {
			complete();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sytevio.wq.modules.assist.ft.BaseListFragment#canAdd()
	 */
	@Override
	public Boolean canAdd() {
		return null;
	}
	
	public Boolean emptyCanAdd() {
		return null;
	}
	
}
