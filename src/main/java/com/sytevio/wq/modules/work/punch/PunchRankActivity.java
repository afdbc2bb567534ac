/*
 * Shows one day's punch ranking for a company, loaded page by page from the server, with medal
 * icons for the top three, and lets the user give or withdraw praise on other members' records.
 * onCreate builds the date header, the list adapter and the title popup for sharing and
 * notification settings, and reads two per-company display flags. Every date change (arrow steps
 * of one day or a calendar pick) goes through dateChange, which resets paging and calls
 * getRankData; pull-to-refresh and reaching the last item call it too, so all of these share
 * punchRecords and currentPage. zanOrCancel sends the praise or cancel request, then edits the
 * record's praise list locally and rebinds the adapter.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.checkin.view.CalSelView;
import com.sytevio.wq.modules.work.punch.assist.PunchRecordRankAdatpter;
import com.sytevio.wq.modules.work.punch.assist.PunchStatusUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.ZanMidData;

import java.util.ArrayList;
import java.util.List;

public class PunchRankActivity extends SharedDetailTitleActivity {

	private PunchRankActivity ctx;
	private ImageView dayPre;			//日期前
	private ImageView dayNext;			//日期后
	private CalSelView calSelView;			//日期部分
	private TextView tvTime; // 当前日期

	/**
	 * When true, the adapter hides the punch time column; it is read per company in onCreate.
	 */
	public static boolean showTime = false;

	/**
	 * Start of the shown day in milliseconds; set in initView and moved by the arrows or the
	 * calendar picker.
	 */
	private Long rDate;

	private PullToRefreshListView plRank;
	private List<PunchRecord> punchRecords = new ArrayList<PunchRecord>();
	/**
	 * 1-based page number sent with each rank request.
	 */
	private int currentPage = 1;
	private PunchRecordRankAdatpter adatpter;

	private TitlePopup titlePopup = null;
	/**
	 * When true, the praise icon and count are hidden on every row.
	 */
	private boolean showZan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_rank);
		ctx = this;
		this.initHeadView();
		initView();
		String coIdParam;
		// Falls back to the global company id when this activity was given none.
		if (ctx.getCoIdParam()!=null){
			coIdParam = ctx.getCoIdParam();
		}else{
			coIdParam = SytevioApplication.getgMCoId();
		}
		// The company id is appended to the key, so each company keeps its own flags.
		showTime = WPfMid.getInstance().get("key_st_open" + coIdParam, Boolean.class, false);
		showZan = WPfMid.getInstance().get("key_sz_open" + coIdParam, Boolean.class, false);

		titlePopup = new TitlePopup(ctx, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		XUtil.initPunchRankPopData(this, titlePopup, new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(TitleItem item, int position) {
				// Item 0 opens the share screen for the current date; item 1 opens notification
				// settings with request code 3.
				switch (position) {
					case 0:
						Intent myIntent = new Intent(PunchRankActivity.this, PunchRankShareActivity.class);
						myIntent.putExtra("param_coid", ctx.coIdParam);
						myIntent.putExtra("rDate", rDate);
						PunchRankActivity.this.startActivity(myIntent);
						break;
					case 1:
						Intent intent = new Intent(PunchRankActivity.this, PunchRankSettingNotifyActivity.class);
						intent.putExtra("param_coid", ctx.coIdParam);
						PunchRankActivity.this.startActivityForResult(intent, 3);
						break;
				}
			}
		});
	}




	/**
	 * @Title: initHeadView
	 * @Description: 初始化头部日期列表
	 * @return void
	 */
	private void initHeadView(){
		tvTime = (TextView) findViewById(R.id.current_month);
		dayPre = (ImageView) findViewById(R.id.previous_month);
		dayNext = (ImageView) findViewById(R.id.next_month);
		dayPre.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 86400000 ms is 24 hours, so each arrow tap moves the date back or forward by one
				// day.
				rDate -= 86400000L;
				dateChange();
			}});
		dayNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rDate += 86400000L;
				dateChange();
			}});
		calSelView=new CalSelView(ctx){
			@Override
			public void PopWindowOnDismissListener() {
				// The calendar popup's pick is normalised to the start of that day before
				// reloading.
				rDate=TimeUtils.getYMDTimeLong(calSelView.date);
				dateChange();
			}

		};
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calSelView.showPopView(ctx.sharedTitleView.getRlBanner());
			}
		});
	}

	/**
	 * Clearing the rows and resetting page and load-more before fetching keeps a new date's
	 * results from being appended to the old date's rows.
	 */
	private void dateChange() {
		if (tvTime != null){
			tvTime.setText(TimeUtils.getDateYMDChineseFromLong(rDate));
		}
		punchRecords.clear();
		currentPage = 1;
		plRank.setmListLoadMore(true);
		getRankData();
	}

	private void initView() {
		sharedTitleView.initTopBanner("打卡排行", R.drawable.selector_btn_details);
		this.plRank = (PullToRefreshListView) this.findViewById(R.id.pl_punch_rank);
		adatpter = new PunchRecordRankAdatpter(ctx){

			@Override
			public void setData(final int position, SharedWorkViewHolder holder) {
				final PunchRecord record = getItem(position);

				if (record != null) {
					// The top three rows show a medal instead of a number; from index 3 onwards
					// the rank is position + 1, so index 3 shows "4".
					if (position == 0 || position == 1 || position == 2) {
						ViewUtils.showView(holder.ivIcon);
						ViewUtils.hideView(holder.tvContent);
						switch (position) {
							case 0:
								// 第一名显示金牌
								holder.ivIcon.setImageResource(R.drawable.icon_jin);
								break;
							case 1:
								// 第二名显示银牌
								holder.ivIcon.setImageResource(R.drawable.icon_yin);
								break;
							case 2:
								// 第三名显示铜牌
								holder.ivIcon.setImageResource(R.drawable.icon_tong);
								break;
							default:
								break;
						}
					}else {
						ViewUtils.hideView(holder.ivIcon);
						ViewUtils.showView(holder.tvContent);
						holder.tvContent.setText("" + (position + 1));
					}

					// The member is looked up by mid within this company; if no contact is found,
					// the name is left blank.
					SelData selData = ContactUtil.getCMByMid(record.getMid(),PunchRankActivity.this.coIdParam);
					if (selData != null) {
						String title = selData.getmName();
						if (StrUtil.notEmptyOrNull(selData.getmLogo())) {
							ctx.getBitmapUtil().load(
									holder.ivArrow,
									selData.getmLogo(),
									EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						} else {
							holder.ivArrow.setImageResource(R.drawable.people);
						}

						// When a rank error string exists, the name is cut with subStr to 7 and
						// the string is appended in grey through Html.fromHtml.
						String addStr = PunchStatusUtil.getRankErrStr(record);

						if (StrUtil.isEmptyOrNull(addStr)) {
							holder.tvTitle.setText(title);
						} else {
							title = StrUtil.subStr(title, 7);
							String runTime = "<font color=\"#999999\">"
									+ addStr + "</font>";
							holder.tvTitle.setText(Html.fromHtml(title + runTime));
						}
					} else {
						holder.tvTitle.setText("");
					}
					// A record with no gmtOn has no punch time, so its time is blank and its
					// praise controls are hidden.
					if (record.getGmtOn() == null) {
						holder.tvTime.setText("");

					} else if (record.getGmtOn() != null) {

						String timeStr = TimeUtils.getDateHMFromLong(record.getGmtOn());
						holder.tvTime.setText(timeStr);
					}

					// 判断赞是否存在
					boolean bZan = false;
					// The praise list is a serialized string parsed into ZanMidData; its size is
					// shown as the count, and bZan turns true once the current user's mid is found
					// in it.
					final String zanList = record.getPraiseList();
					List<ZanMidData> mids = new ArrayList<ZanMidData>();

					if (StrUtil.notEmptyOrNull(zanList)) {
						mids = ZanMidData.fromList(ZanMidData.class, zanList);

						if (StrUtil.listNotNull(mids)) {
							holder.tvZanCount.setText(mids.size() + "");

							for (int i = 0; i < mids.size(); i++) {
								ZanMidData data = mids.get(i);
								if (data != null
										&& StrUtil.notEmptyOrNull(data.getMid())
										&& data.getMid().equals(PunchRankActivity.this.getMid())) {
									bZan = true;
									break;
								}
							}
						} else {
							holder.tvZanCount.setText("0");
						}
					} else {
						holder.tvZanCount.setText("0");
					}
					if (bZan) {
						holder.ivZanIcon.setImageResource(R.drawable.icon_phyizan);
					} else {
						holder.ivZanIcon.setImageResource(R.drawable.icon_phweizan);
					}

					if (record.getGmtOn() == null) {
						// 隐藏
						holder.ivZanIcon.setVisibility(View.GONE);
						holder.tvZanCount.setVisibility(View.GONE);
					} else {
						// 显示
						holder.ivZanIcon.setVisibility(View.VISIBLE);
						holder.tvZanCount.setVisibility(View.VISIBLE);
					}
					// A final copy is needed for the click listener because bZan is reassigned
					// above.
					final boolean finalBZan = bZan;
					// This block overrides the visibility set just above: with showZan on, the
					// controls are always hidden; otherwise they follow gmtOn.
					if(!showZan) {
						if (record.getGmtOn() == null) {
							ViewUtils.hideView(holder.ivZanIcon);
							ViewUtils.hideView(holder.tvZanCount);
						} else {
							ViewUtils.showView(holder.ivZanIcon);
							ViewUtils.showView(holder.tvZanCount);
						}
					}else{
						ViewUtils.hideView(holder.ivZanIcon);
						ViewUtils.hideView(holder.tvZanCount);
					}
					// The flag is inverted: showTime true hides the time.
					if(!showTime){

						ViewUtils.showView(holder.tvTime);
					}else {
						ViewUtils.hideView(holder.tvTime);
					}

					holder.rlZan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							zanClick(record, zanList, position, finalBZan);
						}
					});
				}
			}
		};

		this.plRank.getRefreshableView().setAdapter(adatpter);
		this.initListView();

		// Defaults to the start of today; a non-zero "date" extra replaces it.
		rDate = TimeUtils.getDayStart();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Long date = bundle.getLong("date", 0);
			if (date != 0) {
				rDate = date;
			}
		}
        this.dateChange();
	}

	/**
	 * Only punched records react; tapping your own record opens the list of people who praised it,
	 * and tapping another's toggles praise, where finalBZan true means already praised, so a
	 * cancel is sent.
	 */
	private void zanClick(PunchRecord record, String zanList, int position, boolean finalBZan) {
		if(record.getGmtOn()!=null) {
			if (getMid().equals(record.getMid())) {

				Intent newIntent = new Intent(ctx, RankMansActivity.class);
				newIntent.putExtra("mans", zanList);

				ctx.startActivity(newIntent);
			} else {
				zanOrCancel(position, record, !finalBZan);
			}
		}
	}

	private void initListView() {
		plRank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh does not clear the list here; the page-1 response replaces it.
				currentPage = 1;
				plRank.setmListLoadMore(true);
				getRankData();
			}
		});
		this.plRank.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The next page is requested only when some rows are already loaded; otherwise the
				// loading indicator is just closed.
				if (StrUtil.listNotNull(punchRecords)) {
					currentPage++;
					getRankData();
				} else {
					loadComplete();
				}
			}

			@Override
			public void onLastItemFast() {
				loadComplete();
			}
		});
		this.plRank.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				PunchRecord record = (PunchRecord) parent.getItemAtPosition(position);
				if(record!=null){
					// Stamps the shown date on the record so the detail screen knows which day it
					// belongs to.
					record.setRecordDate(rDate);
					ctx.startToActivity(PunchRankDetailActivity.class, "打卡详情", ctx.getCoIdParam(), record);
				}
			}
		});
	}

	private void loadComplete(){
		GlobalUtil.loadComplete(plRank, ctx, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.topbanner_button_right) {
			titlePopup.show(v);
		}
	}

	private void getRankData() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_RANK.order());
		// The date and page are sent as strings; the company id is set explicitly through
		// setmCoId, with the default company disabled.
		params.put("rDate", String.valueOf(rDate));
		params.put("page", currentPage+"");
		params.setHasCoId(false);
		params.setmCoId(ctx.coIdParam);

		ViewUtils.showView(sharedTitleView.getPbTitle());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				List<PunchRecord> records = result.getDataArray(PunchRecord.class);
				// An empty page 1 clears the list, and an empty later page only stops paging; in
				// both cases load-more is turned off.
				if (StrUtil.listIsNull(records)) {
					if (currentPage == 1) {
						punchRecords.clear();

					}
					plRank.setmListLoadMore(false);
				} else {
					if (currentPage == 1) {
						punchRecords.clear();
						punchRecords.addAll(records);
					} else if (currentPage > 1) {
						punchRecords.addAll(records);
					}
					// A full page of 15 keeps load-more on, and anything shorter ends paging; for
					// example, 15 rows allow another request and 9 rows stop it.
					if (records.size() == 15){
						plRank.setmListLoadMore(true);
					} else {
						plRank.setmListLoadMore(false);
					}
				}
				adatpter.setItems(punchRecords);
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				loadComplete();
				// Rolls the page back after a failed request so the next scroll retries the same
				// page.
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});

	}

	/**
	 * After the server call succeeds, the record's praise list is updated locally instead of being
	 * reloaded: a cancel removes the current user's entry, and a praise appends one stamped with
	 * the current time.
	 */
	private void zanOrCancel(final int pos, final PunchRecord item, final boolean bZan) {

		ServiceParams params;
		if (bZan) {
			params = new ServiceParams(EnumData.RequestType.PUNCH_ZAN.order());
		} else {
			params = new ServiceParams(EnumData.RequestType.PUNCH_ZAN_CANCEL.order());
		}
		params.put("rDate", String.valueOf(rDate));
		params.put("memberId", item.getMid());
		params.setHasCoId(false);
		params.setmCoId(ctx.coIdParam);

		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				String zanList = item.getPraiseList();
				List<ZanMidData> mids =new ArrayList<ZanMidData>();

				if (StrUtil.notEmptyOrNull(zanList)) {
					mids = ZanMidData.fromList(ZanMidData.class, zanList);
					if (StrUtil.listNotNull(mids)) {

						if (!bZan) {
							int j = -1;

							for (int i = 0; i < mids.size(); i++) {
								ZanMidData data = mids.get(i);
								if (data != null
										&& StrUtil.notEmptyOrNull(data.getMid())
										&& data.getMid().equals(getMid())) {
									j = i;
									break;
								}
							}

							if (j != -1){
								mids.remove(j);
							}
						} else {
							ZanMidData tmp = new ZanMidData();
							tmp.setMid(getMid());
							tmp.setcDate(TimeUtils.getLongTime());

							mids.add(tmp);
						}
					}
				} else {

						ZanMidData tmp = new ZanMidData();
						tmp.setMid(getMid());
						tmp.setcDate(TimeUtils.getLongTime());

						mids.add(tmp);
				}

				// The edited list is written back to the record in its string form.
				item.setPraiseList(mids.toString());
				// The slot is set again only if it still holds the same object, since the list may
				// have been reloaded while the request was pending.
				if (pos < punchRecords.size() && punchRecords.get(pos) == item) {
					punchRecords.set(pos, item);
				}

				adatpter.setItems(punchRecords);
			}
		});
	}
}
