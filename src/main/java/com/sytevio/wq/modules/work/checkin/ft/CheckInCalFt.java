/*
 * Shows, for one day, each member's check-in record count as a paged list inside
 * PunchReportActivity, with a date header that steps a day back or forward or opens a calendar
 * popup. Every date change resets pageIndex to 1 and calls getData, which sends the day query and,
 * on page 1, a today-summary query. Results pile up in sumInfos and are rewrapped into datas for
 * the adapter. The focus flag picks between two member sets and changes the header, the query and
 * the long-press menu. Each list request is registered in the activity's wait set so the title
 * progress bar hides only when all pending requests are done.
 */
package com.sytevio.wq.modules.work.checkin.ft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MenuEnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.checkin.CheckInMenSumData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.checkin.CheckInListActivity;
import com.sytevio.wq.modules.work.checkin.view.CalSelView;
import com.sytevio.wq.modules.work.punch.PunchReportActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.data.TodayStatic;

import java.util.ArrayList;
import java.util.List;

public class CheckInCalFt extends BaseListFragment {
	
	
	private TextView tvTime;
	private CalSelView calSelView;
	private ImageView dayPre, dayNext;
	private PunchReportActivity ctx;
	
	private List<SettingRowData> datas = null;
	private SettingRowAdapter mAdapter;
	/**
	 * One-based page of the day query; getData reads it, date changes and refreshes reset it to 1,
	 * load-more raises it and a failed request lowers it back.
	 */
	public int pageIndex = 1;
	
	/**
	 * When true, getData shows the title progress bar; pull-to-refresh and load-more clear it for
	 * one call, and getData sets it back to true right after the check.
	 */
	private boolean bTopProgress = true;
	/**
	 * Picks the mode: true queries sType 2, adds no department row and offers cancel-focus on long
	 * press; false queries sType 1 and filters by department.
	 */
	private boolean focus = false;
	
	public TextView depName;
	/**
	 * Millisecond start of the day being shown; initCustomView sets it, and the arrows and the
	 * calendar popup change it.
	 */
	private Long statsDate;
	/**
	 * All pages fetched so far for statsDate; a page-1 result replaces it with a new list.
	 */
	private List<CheckInMenSumData> sumInfos;
	
	public TextView tvTodayStatic;
	
	public CheckInCalFt(){};
	
	public CheckInCalFt(boolean focus){
		this.focus = focus;
		// Kept in the arguments too: a fragment the system restores comes back through the no-arg
		// constructor with them.
		Bundle args = new Bundle();
		args.putBoolean("focus", focus);
		setArguments(args);
	}

	private View getTimeHeadView() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View convertView = mInflater.inflate(R.layout.view_reused_calender_change_month, null);
		tvTime = (TextView) convertView.findViewById(R.id.current_month);
		dayPre = (ImageView) convertView.findViewById(R.id.previous_month);
		dayNext = (ImageView) convertView.findViewById(R.id.next_month);

		dayPre.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 86400000 ms is 24*60*60*1000, so the value moves to the previous day's start;
				// the next arrow adds the same amount.
				statsDate = statsDate - 86400000L;
				dateChange();
			}
		});
		dayNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				statsDate = statsDate + 86400000L;
				dateChange();
			}
		});

		// When the popup is dismissed, its date is cut to the start of its day and the list
		// reloads, even if the date did not change.
		calSelView = new CalSelView(ctx) {

			@Override
			public void PopWindowOnDismissListener() {
				statsDate = TimeUtils.getYMDTimeLong(calSelView.date);
				dateChange();
			}
		};
		tvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The calendar popup is anchored to the activity's title banner.
				calSelView.showPopView(ctx.sharedTitleView.getRlBanner());
			}
		});

		return convertView;
	}

	/**
	 * Updates the header label, then re-queries the list for the current statsDate from page 1.
	 */
	private void dateChange() {
		if (tvTime != null) {
			tvTime.setText(TimeUtils.getDateYMDChineseFromLong(statsDate));
		}
		pageIndex = 1;
		getData();
	}

	public void refAll() {
		dateChange();
		getData();
	}

	/**
	 * Creates the application-wide selection holder on first use so the department chooser never
	 * gets null; the same instance is shared through the application object.
	 */
	public ContactIntentData getSelectData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}

	@Override
	public void initCustomView() {
		ctx = (PunchReportActivity) this.getActivity();
		// Reads the mode from the arguments, because a fragment rebuilt through the no-arg
		// constructor has only those.
		focus = getArguments() != null && getArguments().getBoolean("focus");

		headerView.setVisibility(View.VISIBLE);
		// The date header is 48dp tall, converted to pixels.
		headerView.addView(getTimeHeadView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, XUtil.dip2px(48)));

		datas = new ArrayList<SettingRowData>();

		initAdatpter();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 40);

		if (!focus) {
			View depView = LayoutInflater.from(ctx).inflate(R.layout.cell_punch_report_head_dep, null);
			depView.setLayoutParams(lp);
			depName = (TextView) depView.findViewById(R.id.tvDepName);
			tvTodayStatic = (TextView) depView.findViewById(R.id.tvContent);
			depName.setText("选择");
			ctx.setTitleData(depName, ctx.changedTitle);

			depView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the department chooser with the shared selection and the activity's
					// company id.
					PunchPeopleUtil.depChoose(ctx, getSelectData(), ctx.getCoIdParam(), 5);
				}
			});
			headerView.addView(depView);
		}
		listView.setAdapter(mAdapter);

		// 设置每行响应事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// ListView positions count the header views, so they are subtracted to get the
				// index into datas.
				int relPos = position - listView.getHeaderViewsCount();
				SettingRowData data = datas.get(relPos);
				if (data != null) {
					CheckInMenSumData info = (CheckInMenSumData) data.getData();

					if (info != null) {
						Intent newIntent = new Intent(ctx, CheckInListActivity.class);
						newIntent.putExtra("statsDate", statsDate);
						newIntent.putExtra("empId", info.getMid());
						newIntent.putExtra("param_coid", ctx.getCoIdParam());
						startActivity(newIntent);
					}
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				int relPos = position - listView.getHeaderViewsCount();
				final SettingRowData info = datas.get(relPos);

				if (info != null) {
					int[] menu;
					if (focus) {
						menu = new int[] { MenuEnumData.TalkMenuEnum.CANCEL_FOCUS.value() };
					} else {
						menu = new int[] { MenuEnumData.TalkMenuEnum.FOCUS.value() };
					}
					// The dialog has one entry, chosen by mode; the tapped entry's tag value
					// decides whether focusOp adds or removes focus.
					imageDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imageDialog.dismiss();
							int type = (Integer) v.getTag();
							if (type == MenuEnumData.TalkMenuEnum.FOCUS.value()) {
								focusOp(true, info);
							} else if (type == MenuEnumData.TalkMenuEnum.CANCEL_FOCUS.value()) {
								focusOp(false, info);
							}
						}
					});
					imageDialog.show();
				}
				// Returning true consumes the long press so the item click does not also start
				// CheckInListActivity.
				return true;
			}

		});

		// Today's start is set before the first dateChange, which also sends the first load.
		statsDate = TimeUtils.getDayStart();

		dateChange();

	}

	private void initAdatpter() {
		mAdapter = new SettingRowAdapter(ctx) {

			// Binds a row: the member id is looked up among the company's contacts for name and
			// logo, the people placeholder is used when there is no contact or logo, and a
			// non-empty count shows as "N条记录".
			@Override
			public void setData(int position, SRViewHolder holder) {

				SettingRowData data = datas.get(position);
				if (data != null) {
					CheckInMenSumData sumDetails = (CheckInMenSumData) data.getData();
					if (sumDetails != null) {
						String mid = sumDetails.getMid();
						String count = sumDetails.getCount();
						SelData contact = null;
						if (StrUtil.notEmptyOrNull(mid)) {
							contact = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId());
						}

						holder.ivAvatar.setVisibility(View.VISIBLE);
						if (contact != null) {
							if (StrUtil.notEmptyOrNull(contact.getmName())) {
								holder.tvTitle.setVisibility(View.VISIBLE);
								holder.tvTitle.setText(contact.getmName());
							}
							if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
								ctx.getBitmapUtil().load(holder.ivAvatar, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
							} else {
								holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
							}
						} else {
							holder.tvTitle.setVisibility(View.GONE);
							holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
						}

						holder.ivIcon.setVisibility(View.VISIBLE);
						holder.ivIcon.setImageResource(R.drawable.arrow_right);

						if (StrUtil.notEmptyOrNull(count)) {
							holder.tvTitleRight.setVisibility(View.VISIBLE);
							holder.tvTitleRight.setText(count + "条记录");
						} else {
							holder.tvTitleRight.setVisibility(View.GONE);
						}

					}

				}
			}
		};
	}

	private Dialog imageDialog;
	private void focusOp(final boolean focus, final SettingRowData rowData){
		// The focus request sends status "1" to add focus and "2" to remove it.
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_REPORT_FOCUS.order());
		if(focus){
			params.put("status", "1");
		}else{
			params.put("status", "2");
		}
		final CheckInMenSumData info = (CheckInMenSumData) rowData.getData();
		if(info!=null){
			params.put("memberId", info.getMid());
			UserService.getDataFromServer(params, new ServiceRequester() {
				
				@Override
				public void onResult(ResultEx resultEx) {
					// On removal the member is dropped from sumInfos and the list is rebuilt
					// locally without a new query; on adding, the activity refreshes its other
					// view.
					if(!focus){
						sumInfos.remove(info);
						initList();
					}else{
						((PunchReportActivity)getActivity()).refeshOth();
					}
				}
				
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void getData(){
		// The today summary is requested alongside the list query.
		getTodayStatis();
		
		if (bTopProgress) {
			this.ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		
		bTopProgress = true;
		ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_DAY_QUERY.order());
		params.put("statsDate",String.valueOf(statsDate));
		params.put("page", String.valueOf(pageIndex));
		
		if(!focus){
			params.put("sType", "1");
			if(StrUtil.notEmptyOrNull(ctx.depId)){
				params.put("departmentId", String.valueOf(ctx.depId));
			}
		}else{
			params.put("sType", "2");
		}
		
		// The request id is the mode's tag; it goes into the activity's wait set first, and
		// loadOver removes it on both result and error.
		String rid = "";
		if(focus){
			rid="789";
		}else{
			rid = "012";
		}
		ctx.getRequestWait().add(rid);
		UserService.getDataFromServer(params, new ServiceRequester(rid) {
			
			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				loadOver(getId());
				if (result.isSuccess()) {
					String str = getId();
					if(StrUtil.isEmptyOrNull(str)){
						return;
					}
					// A result whose tag belongs to the other mode is ignored, so a reply that
					// arrives after the mode changed does not fill this list.
					if(str.equalsIgnoreCase("789") && !focus){
						return;
					}
					if(str.equalsIgnoreCase("012") && focus){
						return;
					}
					ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
					
					// Page 1 starts a fresh list and later pages append; for example, page 2 adds
					// its rows after page 1's.
					if (pageIndex == 1) {
						sumInfos = new ArrayList<CheckInMenSumData>();
					}
					
					List<CheckInMenSumData> tmpArr = result.getDataArray(CheckInMenSumData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						// A full page of 15 rows enables load-more; for example, 15 rows keep it
						// on, 7 rows turn it off, and no rows also turn it off.
						if(tmpArr.size()==15){
							plListView.setmListLoadMore(true);
						}else{
							plListView.setmListLoadMore(false);
						}
						sumInfos.addAll(tmpArr);
					}else{
						plListView.setmListLoadMore(false);
					}
					initList();
				} 
			}
			
			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				// Lowering pageIndex means the next load-more asks for the same page again.
				if (pageIndex > 1)
					pageIndex--;
				loadComplete();
				loadOver(getId());
			}
		});
	}
	
	/**
	 * Rebuilds datas from sumInfos on each call; the click handlers index this same list, so it
	 * must match the adapter's items.
	 */
	private void initList() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(sumInfos)) {
			for (CheckInMenSumData data : sumInfos) {
				SettingRowData tmp = new SettingRowData(data);
				datas.add(tmp);
			}
		}
		mAdapter.setItems(datas);
	}
	
	/**
	 * 下拉刷新
	 * 
	 */
	@Override
	public void onPullMore() {
		// Pull-to-refresh reloads from page 1 without the title progress bar.
		bTopProgress = false;
		pageIndex = 1;
		getData();
	}

	
	/**
	 * 上拉加载
	 * 
	 */
	@Override
	public void onLoadMore() {
		bTopProgress = false;
		// Load-more does nothing until at least one row has loaded.
		if (StrUtil.listNotNull(sumInfos)) {
			pageIndex++;
			getData();
		}
	}
	
	@Override
	public Boolean canAdd() {
		return false;
	}
	
	//今日报告
	private void getTodayStatis(){
		ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_TODAY_STATIS.order());
		if(focus){
			ViewUtils.hideView(tvTodayStatic);
		}else{
			ViewUtils.showView(tvTodayStatic);
			if(StrUtil.notEmptyOrNull(ctx.depId)){
				params.put("departmentId", String.valueOf(ctx.depId));
			}
			// The summary is only fetched for the first page, so load-more does not ask for it
			// again.
			if(pageIndex<=1){
				UserService.getDataFromServer(params, new ServiceRequester() {
					
					@Override
					public void onResult(ResultEx resultEx) {
						TodayStatic todayStatic = resultEx.getDataObject(TodayStatic.class);
						if(todayStatic != null){
							// The label shows the signin count over the total count.
							tvTodayStatic.setText("今日：外出"+todayStatic.getSignin() + "人/共" + todayStatic.getAll() + "人");
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * Refreshes the department label from the activity's current selection, then reloads page 1.
	 */
	public void reloadTitle(){
		ctx.setTitleData(depName, null);
		pageIndex = 1;
		getData();
	}
	
	/**
	 * The wait set is the activity's, so requests from other views keep the progress bar visible
	 * until the set is empty.
	 */
	private void loadOver(String id) {
		ctx.getRequestWait().remove(id);
		if ((ctx.getRequestWait().size()) == 0) {
			this.ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
		}
	}
}
