/*
 * Shows a monthly attendance report as a paged list of members, each row with total and abnormal
 * counts and, for the current month, a line describing today's punches. A header lets the user
 * step or pick the month, and outside follow mode it also offers a department picker and today's
 * totals. Every load goes through getData, which sends either the normal or the filtered request;
 * replies fill the shared items list and adapter page by page, with 15 rows per page. Each pending
 * request id sits in the host activity's wait set, and the title progress bar is hidden once that
 * set is empty. Today's punch text is built from JSON and cached per member and record.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sytevio.LruMemoryCache;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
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
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.assist.adapterhelper.BaseAdapterHelper;
import com.sytevio.wq.modules.assist.adapterhelper.FastAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.PunchRecordActivity;
import com.sytevio.wq.modules.work.punch.PunchReportActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.ReportData;
import com.sytevio.wq.modules.work.punch.data.TodayStatic;
import com.sytevio.wq.modules.work.punch.view.CalMonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PunchReportFt extends BaseListFragment {

	/**
	 * Binds ReportData rows into cell_punch_report; after each load its whole list is replaced
	 * through setItems.
	 */
	private FastAdapter<ReportData> adapter;

	/**
	 * Host activity, cast in initCustomView; it supplies the title progress bar, the company id
	 * parameter and the image loader.
	 */
	private SharedDetailTitleActivity ctx;

	/**
	 * 中间时间的显示
	 */
	private TextView tvTime;

	/**
	 * 日期选择的视图
	 */
	private View dateView;

	private ImageView dayPre;

	private ImageView dayNext;

	/**
	 * One-based month, 1 to 12, sent to the server as is and compared with Calendar.MONTH + 1.
	 */
	private int month;

	private int year;

	/**
	 * Rows of the current list: a new list on page 1, appended to on later pages, and null until
	 * the first successful load.
	 */
	private List<ReportData> items;

	/**
	 * 是否修改的顶部进度条的显示，加载更多不显示，其它都显示
	 */
	private boolean bTopProgress = true;

	/**
	 * 部门选择的显示
	 */
	public TextView depName;

	/** 月份选择器 */
	private CalMonthView calMonthView;

	/** 存取今日打卡记录的上下班时间及状态 */
	public LruMemoryCache<String, String> todayRecords = new LruMemoryCache<String, String>(100);

	/**
	 * Search mode: the month header is hidden, the top progress bar is not shown, and
	 * getCommonData sends nothing until key is set.
	 */
	public boolean bSearch = false;

	/**
	 * One-based page: reset to 1 on a month change or a pull, raised by load-more and lowered
	 * again when a request fails.
	 */
	public int pageIndex = 1;

	/**
	 * True lists followed members (sType 2, long-press offers cancel); false lists by department
	 * (sType 1) with the department header and today's totals.
	 */
	private boolean focus = false;

	private Dialog imageDialog;

	public TextView tvTodayStatic;

	/**
	 * True only while the selected year and month are the current ones; bindingData shows the
	 * today line only then.
	 */
	public boolean showToday = true;

	/**
	 * Name search text, sent as mName when not empty.
	 */
	public String key;

	/**
	 * 是否过滤
	 */
	private boolean filter = false;

	/**
	 * 过滤条件,格式为 usrId=userStatus=startTime=endTime
	 */
	private String filterStr = "";

	public PunchReportFt() {
	}

	public PunchReportFt(boolean focus) {
		this.focus = focus;
		// Kept in the arguments too: a fragment the system restores comes back through the no-arg
		// constructor with them.
		Bundle args = new Bundle();
		args.putBoolean("focus", focus);
		setArguments(args);
	}

	public View getDateView() {
		return dateView;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	/** 月份修改View **/
	private View getTimeHeadView() {

		LayoutInflater mInflater = LayoutInflater.from(ctx);
		dateView = mInflater.inflate(R.layout.view_reused_calender_change_month, null);

		tvTime = (TextView) dateView.findViewById(R.id.current_month);
		dayPre = (ImageView) dateView.findViewById(R.id.previous_month);
		dayNext = (ImageView) dateView.findViewById(R.id.next_month);

		// Wraps across years: from month 1 of year Y the previous arrow moves to month 12 of year
		// Y-1, and the next arrow does the reverse from month 12.
		dayPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (month > 1)
					month--;
				else {
					year--;
					month = 12;
				}
				dateChange();
			}
		});

		dayNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (month < 12)
					month++;
				else {
					year++;
					month = 1;
				}
				dateChange();
			}
		});

		// When the picker closes, the year is always copied from it, a month of 0 keeps the
		// current month, and the list reloads either way.
		calMonthView = new CalMonthView(ctx) {
			@Override
			public void PopWindowOnDismissListener() {
				year = calMonthView.year;
				if (calMonthView.month != 0) {
					month = calMonthView.month;
				}
				dateChange();
			}
		};

		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker pops up anchored to the host's title banner.
				calMonthView.showPopView(ctx.sharedTitleView.getRlBanner());
			}
		});

		return dateView;
	}

	/** 日期修改事件 */
	private void dateChange() {
		if (null != tvTime) {
			tvTime.setText(year + "年" + month + "月");
		}
		// A new month starts again from the first page, so the reply replaces items instead of
		// being appended.
		pageIndex = 1;
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1: a Calendar.MONTH of 0 matches month 1.
		if (now.get(Calendar.YEAR) == year && (now.get(Calendar.MONTH) + 1) == month) {
			showToday = true;
		} else {
			showToday = false;
		}

		getData(this.filter);
	}

	/**
	 * Creates the application-wide selection holder on first use, so the department chooser gets
	 * the same object each time and keeps earlier picks.
	 */
	public ContactIntentData getSelectData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}

	@Override
	public void initCustomView() {

		// The host must be a SharedDetailTitleActivity or this cast throws.
		ctx = (SharedDetailTitleActivity) this.getActivity();
		// Reads the mode back from the arguments so a restored fragment keeps it; with no
		// arguments it is false.
		focus = getArguments() != null && getArguments().getBoolean("focus");

		// The month header is always built, so tvTime and the arrows exist, and it is then hidden
		// for search or filter mode.
		headerView.setVisibility(View.VISIBLE);
		headerView.addView(getTimeHeadView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XUtil.dip2px(48)));

		if (this.bSearch)
			headerView.setVisibility(View.GONE);

		if (this.filter)
			headerView.setVisibility(View.GONE);

		// Only outside follow mode; otherwise depName and tvTodayStatic stay null.
		if (!focus) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 40 is not scaled like the 48 dip height above.
			lp.setMargins(0, 0, 0, 40);

			View depView = LayoutInflater.from(ctx).inflate(R.layout.cell_punch_report_head_dep, null);
			depView.setLayoutParams(lp);
			depName = (TextView) depView.findViewById(R.id.tvDepName);
			this.tvTodayStatic = (TextView) depView.findViewById(R.id.tvContent);
			depName.setText("选择");
			if (this.ctx instanceof PunchReportActivity) {
				((PunchReportActivity) this.ctx).setTitleData(depName, ((PunchReportActivity) this.ctx).changedTitle);
			}

			depView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PunchPeopleUtil.depChoose(ctx, getSelectData(), ctx.getCoIdParam(), 3);
				}
			});
			this.headerView.addView(depView);
		}

		adapter = new FastAdapter<ReportData>(ctx, R.layout.cell_punch_report) {

			@Override
			public void bindingData(BaseAdapterHelper helper, ReportData item) {
				if (item != null) {
					TextView tvTitle = helper.getView(R.id.tvTitle);
					TextView tvChuqian = helper.getView(R.id.tvChuqian);
					TextView tvYichang = helper.getView(R.id.tvYichang);
					ImageView ivAvatar = helper.getView(R.id.ivAvatar);
					TextView tvContent = helper.getView(R.id.tvContent);

					String mid = item.getMid();
					int abnormal = item.getAbnormal();
					int all = item.getAll();

					SelData contact = null;
					// The contact is looked up in the current company; with no mid, or none found,
					// the name and avatar are hidden.
					if (StrUtil.notEmptyOrNull(mid))
						contact = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId());
					// The today text comes from getRecordStr, which caches it, so rebinding a row
					// does not parse the JSON again.
					if (showToday) {
						ViewUtils.showView(tvContent);
						if (StrUtil.notEmptyOrNull(item.getTodayRecord())) {
							tvContent.setText(getRecordStr(item.getTodayRecord(), mid));
						} else {
							tvContent.setText("今日 未打卡");
						}
					} else {
						ViewUtils.hideView(tvContent);
					}

					if (null != contact) {
						if (StrUtil.notEmptyOrNull(contact.getmName())) {
							tvTitle.setVisibility(View.VISIBLE);
							tvTitle.setText(contact.getmName());
						}

						if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
							ivAvatar.setVisibility(View.VISIBLE);
							ctx.getBitmapUtil().load(ivAvatar, contact.getmLogo(),
									Integer.valueOf(EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value()));
						} else {
							ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
						}
					} else {
						tvTitle.setVisibility(View.GONE);
						ivAvatar.setVisibility(View.GONE);
					}

					// Appending "" passes a String; setText(int) would treat the count as a
					// resource id.
					tvChuqian.setText(all + "");
					tvYichang.setText(abnormal + "");
				}
			}
		};
		this.listView.setAdapter(adapter);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the list's header views: with 2 headers, position 2 is items
				// index 0.
				int relPos = position - listView.getHeaderViewsCount();
				ReportData info = items.get(relPos);
				if (info != null) {
					// Stamps the month being viewed onto the row object, so the record screen
					// opens on that month.
					info.setYear(year);
					info.setMonth(month);

					Intent newIntent = new Intent(PunchReportFt.this.ctx, PunchRecordActivity.class);
					newIntent.putExtra("ReportData", info);
					// The filter string is passed only in filter mode, so the record screen can
					// apply the same conditions.
					if (PunchReportFt.this.filter) {
						newIntent.putExtra("filterStr", getFilterStr());
					}

					newIntent.putExtra("title", month + ctx.getString(R.string.punch_record_end));
					newIntent.putExtra("param_coid", ctx.getCoIdParam());

					startActivity(newIntent);
				}
			}
		});

		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				int relPos = position - listView.getHeaderViewsCount();
				final ReportData info = items.get(relPos);
				if (info != null) {
					int[] menu;

					// The menu offers one action, the opposite of the current mode.
					if (focus) {
						menu = new int[] { MenuEnumData.TalkMenuEnum.CANCEL_FOCUS.value() };
					} else {
						menu = new int[] { MenuEnumData.TalkMenuEnum.FOCUS.value() };
					}

					imageDialog = DialogUtil.initLongClickDialog(ctx, null, menu, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imageDialog.dismiss();
							// Each menu view's tag holds its menu value, which picks follow or
							// cancel.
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
				return true;
			}
		});

		year = TimeUtils.getCurYear();
		month = TimeUtils.getCurMonth();
		dateChange();
	}

	/**
	 * Sends status "1" to follow or "2" to unfollow a member. On a result, an unfollow removes the
	 * row locally, and a follow asks the activity to refresh through refeshOth.
	 */
	private void focusOp(final boolean focus, final ReportData info) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_REPORT_FOCUS.order());
		if (focus) {
			params.put("status", "1");
		} else {
			params.put("status", "2");
		}
		params.put("memberId", info.getMid());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (!focus) {
					items.remove(info);
					adapter.setItems(items);
				} else {
					((PunchReportActivity) PunchReportFt.this.getActivity()).refeshOth();
				}
			}
		});
	}

	/**
	 * 从缓存中取今日打卡记录的
	 */
	private String getRecordStr(String str, String mid) {
		// Every result starts with this prefix; empty input returns the prefix alone.
		String wanStr = "今日 ";
		if (StrUtil.isEmptyOrNull(str))
			return wanStr;
		else {

			// The cache is keyed by member id plus the record text and holds up to 100 entries.
			// Once a member's line is built, later binds with the same record return it without
			// parsing str. Unparseable JSON caches the bare prefix, so it is not parsed again.
			mid = mid + "|" + str;
			String tmp = this.todayRecords.get(mid);
			if (StrUtil.notEmptyOrNull(tmp))
				return tmp;
			PunchRecord item = null;
			try {
				item = JSON.parseObject(str, PunchRecord.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (null == item) {
				this.todayRecords.put(mid, wanStr);
				return wanStr;
			}

			// With no on-duty time, any attendType other than 2 gives just the no-punch label and
			// stops; type 2 goes on, adding NO_START when a noon time exists.
			if (item.getGmtOn() == null) {

				if (item.getAttendType() != 2) {
					wanStr += WorkEnum.PunchStatusEnum.NO_PUNCH.str();
					this.todayRecords.put(mid, wanStr);
					return wanStr;
				}

				if (item.getGmtOnNoon() != null)
					wanStr += WorkEnum.PunchStatusEnum.NO_START.str();
			}

			String onStr = "";
			String offStr = "";

			// Each flag equal to 2 adds one label; labels on one side are joined with commas in
			// the order model, locus, status, extra. Example: modelErrOn 2 and statusOn 2 give
			// NEW_DEVICE,DELAY.
			if (null != item.getModelErrOn() && item.getModelErrOn().intValue() == 2)
				onStr = WorkEnum.PunchStatusEnum.NEW_DEVICE.str();

			if (null != item.getModelErrOff() && item.getModelErrOff().intValue() == 2)
				offStr = WorkEnum.PunchStatusEnum.NEW_DEVICE.str();

			if (null != item.getLocusErrOn() && item.getLocusErrOn().intValue() == 2) {
				if (StrUtil.notEmptyOrNull(onStr))
					onStr += "," + WorkEnum.PunchStatusEnum.OUTSIDE.str();
				else
					onStr = WorkEnum.PunchStatusEnum.OUTSIDE.str();
			}

			if (null != item.getLocusErrOff() && item.getLocusErrOff().intValue() == 2) {
				if (StrUtil.notEmptyOrNull(offStr))
					offStr += "," + WorkEnum.PunchStatusEnum.OUTSIDE.str();
				else
					offStr = WorkEnum.PunchStatusEnum.OUTSIDE.str();
			}

			if (null != item.getStatusOn() && item.getStatusOn().intValue() == 2) {
				if (StrUtil.notEmptyOrNull(onStr))
					onStr += "," + WorkEnum.PunchStatusEnum.DELAY.str();
				else
					onStr = WorkEnum.PunchStatusEnum.DELAY.str();
			}

			if (null != item.getStatusOff() && item.getStatusOff().intValue() == 2) {
				if (StrUtil.notEmptyOrNull(offStr))
					offStr += "," + WorkEnum.PunchStatusEnum.LEAVE_EARLY.str();
				else
					offStr = WorkEnum.PunchStatusEnum.LEAVE_EARLY.str();
			}

			// The extra flag adds its label to both the on side and the off side.
			if (null != item.getExtra() && item.getExtra().intValue() == 2) {
				if (StrUtil.notEmptyOrNull(onStr))
					onStr += "," + WorkEnum.PunchStatusEnum.EATRA_DAY.str();
				else
					onStr = WorkEnum.PunchStatusEnum.EATRA_DAY.str();

				if (StrUtil.notEmptyOrNull(offStr))
					offStr += WorkEnum.PunchStatusEnum.EATRA_DAY.str();
				else
					offStr = WorkEnum.PunchStatusEnum.EATRA_DAY.str();
			}

			// Result shape: prefix, on time, space, on labels, " - ", then off time, space, off
			// labels. With no off time it ends at " - " and the off labels are dropped, e.g.
			// prefix + "09:05 DELAY - ".
			String gmtOn = "";
			if (item.getGmtOn() != null) {
				gmtOn = TimeUtils.getDateHM(item.getGmtOn());
			}
			wanStr += gmtOn + " " + onStr;
			if (item.getGmtOff() != null) {
				String gmtOff = TimeUtils.getDateHM(item.getGmtOff());
				wanStr += " - " + gmtOff + " " + offStr;
			} else {
				wanStr += " - ";
			}

			// Cached under the member-and-record key, so a changed record for the same member is a
			// new entry.
			this.todayRecords.put(mid, wanStr);
			return wanStr;
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	public String getFilterStr() {
		return filterStr;
	}

	public void setFilterStr(String filterStr) {
		this.filterStr = filterStr;
	}

	/**
	 * Stores the mode so paging and reloads keep it; filter mode skips today's totals.
	 */
	public void getData(boolean filter) {
		this.filter = filter;
		if (filter)
			getFilterData();
		else {
			getCommonData();
			getTodayStatis();
		}
	}

	/**
	 * 从常规获取数据
	 */
	protected void getCommonData() {

		// The top bar shows unless this is a pull or load-more (bTopProgress false) or a search;
		// the flag is then reset so the next plain reload shows it.
		if (bTopProgress && !this.bSearch)
			ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);

		bTopProgress = true;
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_REPORT_FROM.order());
		params.put("year", String.valueOf(year));
		params.put("month", String.valueOf(month));
		params.put("page", String.valueOf(pageIndex));
		if (!focus) {
			params.put("sType", "1");
			// 按部门过滤
			if (this.ctx instanceof PunchReportActivity) {
				String tmpDepId = ((PunchReportActivity) this.ctx).depId;
				if (StrUtil.notEmptyOrNull(tmpDepId)) {
					params.put("departmentId", String.valueOf(tmpDepId));
				}
			}
		} else
			params.put("sType", "2");

		// The company id comes from the host's parameter, not the default one.
		params.setHasCoId(false);
		params.setmCoId(this.ctx.getCoIdParam());

		// In search mode without a key it returns before registering a request id.
		if (StrUtil.notEmptyOrNull(this.key))
			params.put("mName", String.valueOf(this.key));
		else if (this.bSearch)
			return;

		// The id marks which mode sent the request; registering it keeps the title progress bar up
		// until loadOver removes it.
		final String rid = this.focus ? "123" : "456";

		if (this.ctx instanceof PunchReportActivity)
			((PunchReportActivity) this.ctx).getRequestWait().add(rid);

		UserService.getDataFromServer(params, new ServiceRequester(rid) {

			@Override
			public void onResult(ResultEx resultEx) {

				PunchReportFt.this.loadComplete();
				// The id leaves the wait set whether or not the request succeeded.
				loadOver(getId());

				if (resultEx.isSuccess()) {
					String str = this.getId();
					if (StrUtil.isEmptyOrNull(str))
						return;

					// 丢弃与当前关注状态不符的结果
					if ((str.equalsIgnoreCase("123") && !focus) || (str.equalsIgnoreCase("456") && focus))
						return;

					if (pageIndex == 1)
						items = new ArrayList<ReportData>();
					List<ReportData> tmpArr = resultEx.getDataArray(ReportData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						// A full page of 15 rows turns load-more on; 7 rows or none turns it off.
						if (tmpArr.size() == 15)
							plListView.setmListLoadMore(true);
						else
							plListView.setmListLoadMore(false);
						items.addAll(tmpArr);
					} else {
						plListView.setmListLoadMore(false);
					}
					adapter.setItems(items);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				// Undoes the page increment, so page 3 failing sets pageIndex back to 2 and the
				// next load-more asks for page 3 again.
				if (pageIndex > 1)
					pageIndex--;
				PunchReportFt.this.loadComplete();
				loadOver(getId());
			}

		});
	}

	/**
	 * 根据筛选条件获取数据
	 */
	protected void getFilterData() {

		if (L.D)
			L.e(this.getFilterStr());

		if (bTopProgress)
			ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);

		bTopProgress = true;
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_REPORT_FROM.order());
		// No request is made without a filter string.
		if (StrUtil.isEmptyOrNull(this.getFilterStr()))
			return;

		// A limit of -1 keeps trailing empty fields: "42=1==" splits into four parts, giving
		// memberId 42, sStatus 1 and no dates.
		String[] filterItems = this.getFilterStr().split("=", -1);

		String tmpKey = filterItems[0];

		if (StrUtil.notEmptyOrNull(tmpKey)) {
			// The NOMID prefix is stripped and the rest is sent as mName: "NOMIDabc" sends mName
			// abc.
			if (tmpKey.startsWith("NOMID")) {
				tmpKey = tmpKey.replace("NOMID", "");
				params.put("mName", tmpKey);
			} else {
				params.put("memberId", tmpKey);
			}
		}
		if (StrUtil.notEmptyOrNull(filterItems[1]))
			params.put("sStatus", filterItems[1]);
		if (StrUtil.notEmptyOrNull(filterItems[2]))
			params.put("fromDate", filterItems[2]);
		if (StrUtil.notEmptyOrNull(filterItems[3]))
			params.put("toDate", filterItems[3]);

		// No year or month is sent here; any date range comes only from the filter fields.
		params.put("page", String.valueOf(pageIndex));

		params.setHasCoId(false);
		params.setmCoId(this.ctx.getCoIdParam());
		if (this.ctx instanceof PunchReportActivity)
			((PunchReportActivity) this.ctx).getRequestWait().add("filter");
		// The fixed id "filter" is registered so loadOver can remove it.
		UserService.getDataFromServer(params, new ServiceRequester("filter") {

			@Override
			public void onResult(ResultEx resultEx) {
				PunchReportFt.this.loadComplete();
				loadOver(getId());
				if (resultEx.isSuccess()) {
					PunchReportFt.this.loadComplete();
					String str = this.getId();
					if (StrUtil.isEmptyOrNull(str))
						return;

					if (!str.equalsIgnoreCase("filter"))
						return;

					if (pageIndex == 1)
						items = new ArrayList<ReportData>();
					List<ReportData> tmpArr = resultEx.getDataArray(ReportData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						if (tmpArr.size() == 15)
							plListView.setmListLoadMore(true);
						else
							plListView.setmListLoadMore(false);
						items.addAll(tmpArr);
					} else {
						plListView.setmListLoadMore(false);
					}
					adapter.setItems(items);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				if (pageIndex > 1)
					pageIndex--;
				PunchReportFt.this.loadComplete();
				loadOver(getId());
			}

		});
	}

	@Override
	public void onPullMore() {
		// A pull reloads from page 1 in the current mode without the top progress bar.
		bTopProgress = false;
		pageIndex = 1;
		getData(filter);
	}

	@Override
	public void onLoadMore() {
		// Load-more runs only once rows exist, so pageIndex is not raised on an empty list.
		bTopProgress = false;
		if (StrUtil.listNotNull(items)) {
			pageIndex++;
			getData(filter);
		}
	}

	@Override
	public Boolean canAdd() {
		// Returning false tells the base list fragment that adding is not offered here.
		return false;
	}

	/**
	 * 取今日打卡统计数
	 */
	private void getTodayStatis() {

		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_TODAY_STATIS.order());
		// Follow mode hides the totals line and sends no totals request.
		if (this.focus)
			ViewUtils.hideView(tvTodayStatic);
		else {
			ViewUtils.showView(tvTodayStatic);
			// 按部门过滤
			if (this.ctx instanceof PunchReportActivity) {
				String tmpDepId = ((PunchReportActivity) this.ctx).depId;
				if (StrUtil.notEmptyOrNull(tmpDepId)) {
					params.put("departmentId", String.valueOf(tmpDepId));
				}
			}
			// Totals are fetched only for the first page, so load-more does not fetch them again.
			if (pageIndex <= 1)
				UserService.getDataFromServer(params, new ServiceRequester() {
					@Override
					public void onResult(ResultEx resultEx) {
						TodayStatic todayStatic = resultEx.getDataObject(TodayStatic.class);
						// Shows getX and getAll of the reply; a reply without an object leaves the
						// text as it was.
						if (todayStatic != null)
							PunchReportFt.this.tvTodayStatic.setText("今日：上班异常" + todayStatic.getX() + "人/共"
									+ todayStatic.getAll() + "人");
					}
				});
		}
	}

	/**
	 * Resets the department header text through the activity, then reloads in the current mode.
	 */
	public void reloadTitle() {
		if (this.ctx instanceof PunchReportActivity)
			((PunchReportActivity) this.ctx).setTitleData(depName, null);
		getData(filter);
	}

	/**
	 * The progress bar is hidden only once every registered request has finished; with any other
	 * host it is not hidden here.
	 */
	private void loadOver(String id) {

		if (this.ctx instanceof PunchReportActivity) {
			((PunchReportActivity) this.ctx).getRequestWait().remove(id);
			if (((PunchReportActivity) this.ctx).getRequestWait().size() == 0)
				this.ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
		}
	}

	/** Reloads with the current filter mode (the search screen after it sets key and page). */
	public void getData() {
		getData(this.filter);
	}
}
