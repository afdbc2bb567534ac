/*
 * Edits the workdays of one punch rule: a list with one row per weekday that can be toggled on and
 * off, plus a footer for custom workdays and national holiday adjustment. The rule arrives as the
 * serializable extra punchRule, and its dateList string decides which days start on; without a
 * rule the screen is left unbuilt. Screens for custom days, holidays and per-day times report back
 * through onActivityResult with codes 2 and 3, updating workdayMsg or the days list. The confirm
 * button returns the on days, the holiday flag and workdayMsg to the caller. For a rule that
 * already has an id, it also saves them with an EDIT_PUNCH_RULE request.
 */
package com.sytevio.wq.modules.work.punch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.punch.assist.WorkDayAdapter;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateListParam;
import com.sytevio.wq.modules.work.punch.data.PunchRuleParam;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgList;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgListParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 工作日设置
 * 
 */

@SuppressLint("InlinedApi")
public class WorkDayActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener {

	private WorkDayActivity ctx;
	private PullToRefreshListView plWorkday;
	private ListView lvWorkday;

	private WorkDayAdapter adapter;

	/**
	 * Built fresh in each saveRules call.
	 */
	private PunchRuleParam param;
	private PunchRule punchRule;

	/**
	 * Workday message string returned by the custom or holiday screen; when still empty on confirm
	 * it falls back to the rule's own workday list.
	 */
	private String workdayMsg;
	/**
	 * One entry per WorkDayEnum value in enum order, backing the adapter; onActivityResult relies
	 * on the day with date d sitting at index d - 1.
	 */
	private List<PunchRuleDateList> days = new ArrayList<PunchRuleDateList>();
	/**
	 * Days parsed from the rule's saved dateList; null when that string is empty.
	 */
	private List<PunchRuleDateList> dateLists;
	/**
	 * Holiday adjustment flag, loaded as true when the rule's holidays value is 1 and saved back
	 * as 1 or 2.
	 */
	private boolean isOpenHolidays = false;// 是否开启此功能

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_rule);

		ctx = this;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		sharedTitleView.initTopBanner("工作日", "确定");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			punchRule = (PunchRule) bundle.getSerializable("punchRule");
		}
		// Everything below needs the rule, so a launch without it leaves the list, footer and
		// adapter unset.
		if (punchRule != null) {
			String dateList = punchRule.getDateList();
			if (StrUtil.notEmptyOrNull(dateList)) {
				dateLists = PunchRuleDateList.fromList(PunchRuleDateList.class,
						dateList);
			}

			plWorkday = (PullToRefreshListView) findViewById(R.id.pl_punch_rule);
			lvWorkday = plWorkday.getRefreshableView();
			// Pull refresh and load more are both off, since the list is a fixed set of weekdays.
			plWorkday.setMode(PullToRefreshBase.Mode.DISABLED);
			plWorkday.setmListLoadMore(false);
			LayoutInflater mInflater = LayoutInflater.from(ctx);
			View convertView = mInflater.inflate(
					R.layout.activity_punch_rule_workday_set, null);

			TableRow customWorkday = (TableRow) convertView
					.findViewById(R.id.tr_rule_custom_workday);
			TableRow chinaDay = (TableRow) convertView
					.findViewById(R.id.tr_rule_chinaday);
			final CheckBox chinaDayCb = (CheckBox) convertView
					.findViewById(R.id.cb_rule_chinadaycb);
			TextView tvTips = (TextView) convertView.findViewById(R.id.tvTips);
			tvTips.setText(Html
					.fromHtml("打开后，将根据国家法定节假日自动调整上班日期，<font color='#0070c0'>查看详情</font>"));

			customWorkday.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current on days are written into the rule first, so the custom screen
					// receives the toggles made here.
					ArrayList<PunchRuleDateList> dateLists = getPunchRuleDateLists();
					// 将已开启的工作日保存到punchRule中
					punchRule.setDateList(dateLists.toString());
					// 跳转到自定义工作日设置界面
					Intent intent = new Intent(ctx, WorkDayCustomActivity.class);
					intent.putExtra("punchRule", punchRule);
					// Request code 2 is shared with the holidays screen below, so either result is
					// read as a workdayMsg.
					startActivityForResult(intent, 2);
				}
			});

			if (punchRule.getHolidays() == 1) {
				isOpenHolidays = true;
			} else {
				isOpenHolidays = false;
			}
			chinaDayCb.setChecked(isOpenHolidays);
			// Tapping the row flips the flag and the box; setChecked then fires the listener
			// below, which writes the same value, so flag and box stay in step whichever one is
			// touched.
			chinaDay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOpenHolidays) {
						isOpenHolidays = false;
					} else {
						isOpenHolidays = true;
					}
					chinaDayCb.setChecked(isOpenHolidays);
				}
			});
			chinaDayCb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isOpenHolidays = isChecked;
						}
					});
			tvTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到节假日设置页面
					Intent intent = new Intent(ctx,
							HolidaysActivity.class);
					ArrayList<PunchRuleDateList> dateLists = getPunchRuleDateLists();
					// 将已开启的工作日保存到punchRule中
					punchRule.setDateList(dateLists.toString());
					intent.putExtra("punchRule", punchRule);
					startActivityForResult(intent, 2);
				}
			});

			// The settings view goes in as a list footer, below the weekday rows.
			lvWorkday.addFooterView(convertView);

			adapter = new WorkDayAdapter(ctx) {

				@Override
				public void setData(int position, SharedWorkViewHolder holder) {

					final PunchRuleDateList workDay = adapter
							.getItem(position);
					if (workDay != null) {
						// The title joins 星期 with the text returned by
						// WorkDayEveActivity.dayChinese for this day.
						String name = "星期" + WorkDayEveActivity.dayChinese(workDay);
						holder.tvTitle.setText(name);

						// The time icon opens the per-day time screen with request code 3, which
						// sends back the edited day.
						holder.ivTime.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ctx,
										WorkDayEveActivity.class);
								intent.putExtra("punchRule", punchRule);
								intent.putExtra("workDay", workDay);
								startActivityForResult(intent, 3);
							}
						});

						// Only on days show the time views; the icon shows whether the day has its
						// own custom time (customTime 1) or not.
						if (workDay.bOn()) { // 开启的工作日显示时间设置
							ViewUtils.showView(holder.tvTime);
							holder.ivTime.setVisibility(View.VISIBLE);
							if (workDay.getCustomTime() == 1) {
								holder.ivTime
										.setImageResource(R.drawable.icon_yxsj);
							} else {
								holder.ivTime
										.setImageResource(R.drawable.icon_wxsj);
							}
						} else {
							ViewUtils.hideView(holder.tvTime);
							holder.ivTime.setVisibility(View.GONE);
						}
					}
				}
			};

			lvWorkday.setAdapter(adapter);
			// Row taps go to onItemClick, which toggles the day.
			lvWorkday.setOnItemClickListener(this);

			WorkEnum.WorkDayEnum[] dayEnums = WorkEnum.WorkDayEnum.values();

			// Builds one entry per weekday. A saved entry with the same date replaces the newly
			// built one and is marked on, so any day present in dateList starts on; for example
			// saved dates 1 and 5 give those two rows on and the rest as built.
			for (WorkEnum.WorkDayEnum tmpDay : dayEnums) {
				PunchRuleDateList tmp = new PunchRuleDateList(tmpDay.value());
				if (StrUtil.listNotNull(dateLists)) {
					for (PunchRuleDateList data : dateLists) {
						if (data != null && data.getDate() == tmpDay.value()) {
							data.setOn(true);
							tmp = data;
							break;
						}
					}
				}

				days.add(tmp);
			}

			adapter.setItems(days);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions with no day item, such as the footer, give null and are ignored.
		final PunchRuleDateList workDay = (PunchRuleDateList) parent
				.getItemAtPosition(position);

		if (workDay != null) {
			// Toggles the object held in days itself, so getPunchRuleDateLists picks up the
			// change.
			workDay.setOn(!workDay.bOn());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled returns change nothing.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case 2: // custom
			if (data != null && data.getExtras() != null) {
				workdayMsg = data.getExtras().getString("workdayMsg");
			}
			break;
		case 3: // modify time
			if (data != null) {
				Bundle bundle = data.getExtras();
				PunchRuleDateList workDay = (PunchRuleDateList) bundle
						.getSerializable("workDay");
				if (workDay != null) {
					int day = workDay.getDate();
					// The returned day replaces the entry at index date - 1; for example a
					// returned date 3 lands at index 2, which needs days ordered by date starting
					// from 1.
					days.set(day - 1, workDay);
					adapter.setItems(days);
				}
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// The right title button confirms the screen.
		if (v == sharedTitleView.getButtonStringRight()) {

			final ArrayList<PunchRuleDateList> dateLists = getPunchRuleDateLists(); // 工作日
			Intent intent = new Intent();
			intent.putExtra("dateLists", dateLists.toString());
			intent.putExtra("isOpenHolidays", isOpenHolidays);
			// Keeps the rule's stored workday list when no custom result came back.
			if (StrUtil.isEmptyOrNull(workdayMsg)) {
				workdayMsg = punchRule.getWorkdayList();
			}
			intent.putExtra("workdayMsg", workdayMsg);
			// The result is set before finishing so the caller receives the on days, the holiday
			// flag and workdayMsg.
			setResult(Activity.RESULT_OK, intent);
			finish();
			// The save is sent after finish and only for a rule with an id; a rule without one
			// only hands its values back to the caller.
			if (punchRule != null && StrUtil.notEmptyOrNull(punchRule.getRuleId())) {
				saveRules();
			}
		}
	}

	private void saveRules() {
		// The on days are turned into a string and parsed again into new objects, and each is then
		// wrapped as a request param.
		List<PunchRuleDateList> dateList = PunchRuleDateList.fromList(PunchRuleDateList.class,
				getPunchRuleDateLists().toString());
		List<PunchRuleDateListParam> dateListParam = new ArrayList<PunchRuleDateListParam>();
		if (StrUtil.listNotNull(dateList)) {
			for (PunchRuleDateList list : dateList) {
				dateListParam.add(new PunchRuleDateListParam(list));
			}
		}

		// workdayMsg is parsed the same way; a null or empty parse leaves the message param list
		// empty.
		List<PunchWorkdayMsgList> msgLists = PunchWorkdayMsgList.fromList(PunchWorkdayMsgList.class,
				workdayMsg);
		List<PunchWorkdayMsgListParam> msgListParams = new ArrayList<PunchWorkdayMsgListParam>();
		if (StrUtil.listNotNull(msgLists)) {
			for (PunchWorkdayMsgList list : msgLists) {
				msgListParams.add(new PunchWorkdayMsgListParam(list));
			}
		}

		param = new PunchRuleParam(EnumData.RequestType.EDIT_PUNCH_RULE.order());
		param.setrId(punchRule.getRuleId());
		param.setWorkdayMsg(msgListParams.toString());
		param.setrDates(dateListParam.toString());
		// 2 is sent for off, matching the 1 that initView reads as on.
		param.setHolidays(isOpenHolidays ? 1 : 2);

		UserService.getDataFromServer(false, param, new ServiceRequester(ctx,
				"" + param.getItype()) {
			@Override
			public void onResult(ResultEx result) {
				// Posts the punch list reload event whenever onResult fires, without checking
				// isSuccess.
				EventBus.getDefault().post(
						new RefreshEvent(
								EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST
										.getValue()));
			}

			@Override
			public void onErrorMsg(Integer errCode, String errorMsg) {
				super.onErrorMsg(errCode, errorMsg);
			}
		});
	}

	// 收集已开启的工作日
	private ArrayList<PunchRuleDateList> getPunchRuleDateLists() {
		// Returns the same objects held in days, in weekday order, not copies.
		ArrayList<PunchRuleDateList> dateLists = new ArrayList<PunchRuleDateList>();
		for (PunchRuleDateList workDay : days) {
			if (workDay.bOn()) {
				dateLists.add(workDay);
			}
		}
		return dateLists;
	}
}
