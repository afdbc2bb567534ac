/*
 * Lists a member's stay segments for one day, 15 per page. The first setup requests page 1 with
 * the current time and the activity's member id; each result updates the distance label, replaces
 * or extends datas and drops segments with blank info. Rows show a stay's start, end, length and
 * the move time to the next segment, and tapping the address opens LocationActivity. Pull and load
 * reuse the time and nameMid fields and request nothing while datas is empty.
 */
package com.sytevio.wq.modules.work.location.ft;

import android.view.View;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.location.TrajectoryLocationActivity;
import com.sytevio.wq.modules.work.location.adapter.LocationAdapter;
import com.sytevio.wq.modules.work.location.data.LocationData;
import com.sytevio.wq.modules.work.location.data.LocationListData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationListFrament extends BaseListFragment {

	private TrajectoryLocationActivity ctx;
	public LocationAdapter adapter;

	public List<LocationListData> datas = new ArrayList<LocationListData>();
	private int page = 1;

	private String time;
	private String nameMid;

	/**
	 * Guards the automatic first request so it runs only once per fragment instance, even if
	 * initCustomView runs again.
	 */
	private boolean frist = true;
	private String strDistance;

	@Override
	public void initCustomView() {
		super.initCustomView();

		ctx = (TrajectoryLocationActivity) getActivity();
		adapter = new LocationAdapter(ctx) {

			@Override
			public void setData(int position, LocationViewHolder holder) {
				// The last row has no following segment, so its connector line and move time are
				// hidden.
				if (position == datas.size() - 1) {
					holder.tvLine.setVisibility(View.GONE);
					holder.tvMoveTime.setVisibility(View.GONE);
				} else {
					holder.tvLine.setVisibility(View.VISIBLE);
					holder.tvMoveTime.setVisibility(View.VISIBLE);
				}

				LocationListData data = (LocationListData) getItem(position);
				String string = data.getInfo().trim();// 防止数据中出现空格
				if (!string.equals("") && !StrUtil.isEmptyOrNull(string)
						&& !string.isEmpty() && !isBlank(string)) {
					// Move time runs from this segment's end to the next segment's start; an end
					// at 09:10 and a next start at 09:55 gives 45分.
					if (position <= datas.size() - 2) {
						LocationListData data1 = (LocationListData) getItem(position + 1);
						String moveTime = getTimeDifference(data.geteTime(),
								data1.getsTime(), true);
						holder.tvMoveTime.setText("移动"+moveTime);
					}else {
						holder.tvMoveTime.setText("");
					}
					String time = getTimeDifference(data.getsTime(),
							data.geteTime(), false);
					holder.tvBeginTime.setText(TimeUtils.getTimeFromLong(Long
							.valueOf(data.getsTime()).longValue()));
					holder.tvOverTime.setText(TimeUtils.getTimeFromLong(Long
							.valueOf(data.geteTime()).longValue()));
					holder.tvIntervalTime.setText(time);
					holder.tvAdress.setText(data.getInfo());// 点击跳转到具体的位置
					holder.tvAdress.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Only pointx, pointy, addr and adName are filled in; the other
							// constructor arguments are left null.
							MyLocData myLocData = new MyLocData(
									data.getPointx(), data.getPointy(), null,
									null, null, null, null, null, null,
									data.getAddr(), null, null, data.getAdName(), true);

							ctx.startToActivity(LocationActivity.class,
									"位置信息", myLocData);
						}
					});

				}
			}

		};
		listView.setAdapter(adapter);

		// time is reset to now on each setup, so later pulls and loads use the current moment
		// unless setTime replaces it.
		time = String.valueOf(System.currentTimeMillis());
		if (frist) {
			getData(page, String.valueOf(System.currentTimeMillis()), ctx.getMid());
			frist = false;
		}

	}

	/***
	 * 
	 * @param beginTime
	 *            开始时间
	 * @param overTime
	 *            结束时间
	 * @param isMove
	 *            true 移动时间间隔
	 * @return
	 */
	public String getTimeDifference(String beginTime, String overTime,
			boolean isMove) {
		// Both arguments are millisecond timestamps parsed as longs, so non-numeric text throws
		// NumberFormatException. Days are split off but never printed and leftover seconds are
		// dropped: 93,600,000 ms (26 hours) gives sDays 1, sHours 2, sMinutes 0 and returns 2时0分,
		// while 5,400,000 ms gives 1时30分, or 1时\n30分 when isMove is false.
		String sTime = null;
		long bTime = Long.valueOf(beginTime).longValue();
		long oTime = Long.valueOf(overTime).longValue();
		Date Time = new Date(bTime);
		Date endTime = new Date(oTime);
		long timeSpan = endTime.getTime() - Time.getTime();
		long sDays = timeSpan / (1000 * 60 * 60 * 24);
		long sHours = (timeSpan - sDays * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long sMinutes = (timeSpan - sDays * (1000 * 60 * 60 * 24) - sHours
				* (1000 * 60 * 60))
				/ (1000 * 60);

		// A span of one minute or less, including a negative one, is always shown as 1分.
		if (timeSpan > 60000) {
			if (sHours >= 1) {
				if (!isMove) {
					sTime = sHours + "时\n";
				} else {
					sTime = sHours + "时";
				}

			}
			// sTime is only non-empty here when an hour part was written, so the minutes are
			// either appended to it or stand alone.
			if (StrUtil.notEmptyOrNull(sTime)) {

				sTime = sTime + sMinutes + "分";
			} else {
				sTime = sMinutes + "分";
			}

		} else {
			sTime = "1分";
		}

		return sTime;
	}

	public void getData(Integer page, String trDate, String trMid) {

		this.page = page;
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.TRAJECTORY_LOCATION_LIST.order());
		params.put("page", "" + page);
		params.put("size", "15");
		params.put("trDate", trDate);
		params.put("trMid", trMid);
		UserService.getDataFromServer(params,
				new ServiceRequester(ctx) {

					@Override
					public void onResult(ResultEx resultEx) {
						complete();
						if (resultEx.isSuccess()) {
							LocationData data = resultEx
									.getDataObject(LocationData.class);
							if (StrUtil.notEmptyOrNull(data.getDistance())) {
								ctx.tvDistance.setText("轨迹总长" + data.getDistance()+ "米");
							} else {
								ctx.tvDistance.setText("");
							}
							List<LocationListData> list = data.getTracks();

							// Page 1 is a refresh, so existing rows are dropped before the new
							// page is added; later pages append.
							if (page == 1 && StrUtil.listNotNull(datas)) {
								datas.clear();
							}

							// Segments with null or all-space info are skipped, so datas holds
							// only rows the adapter fills in.
							if (StrUtil.listNotNull(list)) {
								for (LocationListData dataData : list) {
									// 防止数据中出现空格
									if (!StrUtil.isEmptyOrNull(dataData.getInfo())
											&& !dataData.getInfo().trim().equals(""))
										datas.add(dataData);
								}

							}
						}
						// The adapter is reset even after a failed request, so it keeps showing
						// datas as it stands.
						adapter.setItem(datas);
						complete();
					}

					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
						if (LocationListFrament.this.page > 1)
							LocationListFrament.this.page--;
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
		if (StrUtil.listNotNull(datas)) {
			page = 1;
			getData(page, time, nameMid);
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
		if (StrUtil.listNotNull(datas)) {
			// The page advances before the request; onError steps it back if the request fails.
			page++;
			getData(page, time, nameMid);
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

	/**
	 * time and nameMid are the query values onPullMore and onLoadMore send; nameMid stays null
	 * until setNameMid sets it.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public void setNameMid(String nameMid) {
		this.nameMid = nameMid;
	}

	public void setStrDistance(String strDistance) {
		this.strDistance = strDistance;
	}

	public String getStrDistance() {
		return strDistance;
	}
	
	/**
	 * Returns true for null, an empty string or one made only of characters Character.isWhitespace
	 * accepts, such as spaces or tabs; "a " gives false.
	 */
	public static boolean isBlank(String str) {  
	    int strLen;  
	    if (str == null || (strLen = str.length()) == 0) {  
	        return true;  
	    }  
	    for (int i = 0; i < strLen; i++) {  
	        if (!Character.isWhitespace(str.charAt(i))) {  
	            return false;  
	        }  
	    }  
	    return true;  
	}  

}
