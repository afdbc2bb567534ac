/*
 * Lets the user override attendance settings for single calendar days and returns the overrides to
 * the caller. On create it reads a PunchRule and a start date from the intent, loads holidays from
 * the local database or the server, and builds a map of tagged dates that the embedded calendar
 * view draws. Tapping a day loads or creates that day's PunchWorkdayMsgList into dayList. Toggling
 * workday/rest, one/two punches, or picking a time validates the times, then upserts dayList into
 * dayLists and redraws the tags. On back, dayLists is put into the result intent as a string.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.punch.assist.PunchTimeSureInterface;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.HolidaysData;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgList;
import com.sytevio.wq.modules.work.punch.view.CalWorkDayCustomView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义工作日
 */
public class WorkDayCustomActivity extends SharedDetailTitleActivity {

	private WorkDayCustomActivity ctx;
	private TextView tvMornOn, tvMornOff, tvAfterOn, tvAfterOff, tvTitleMornOn, tvTitleMornOff, tvTitleAfterOn,
			tvTitleAfterOff, btnSetting;
	private View vTwice;
	private PunchRule punchRule;
	/**
	 * Settings of the currently selected day; every edit goes to this object, and initSetting then
	 * stores it into dayLists.
	 */
	private PunchWorkdayMsgList dayList = new PunchWorkdayMsgList();// 中选的
																	// 工作日对象
	private List<PunchWorkdayMsgList> dayLists = new ArrayList<PunchWorkdayMsgList>();// 用于PunchRule对象赋值workDayList
	private List<HolidaysData> holidayLists = new ArrayList<HolidaysData>();
	/**
	 * Weekdays of the rule's regular schedule; their getDate values are copied as strings into
	 * workDay.
	 */
	private List<PunchRuleDateList> dateLists;

	private boolean isTwice = false; // 上下班打卡的方式
	private boolean isWorkDay = false;
	/**
	 * Keys are yyyyMMdd strings, for example "20240305"; the value "3" marks a rest day, and
	 * holiday entries store the holiday's type as a string.
	 */
	public Map<String, String> dayTag = new HashMap<String, String>(); // 日期标记（休息日、节假日）
	private int year;
	/**
	 * Epoch milliseconds of the month to open, taken from the intent; it falls back to the start
	 * of the current month.
	 */
	private Long startDate;

	/**
	 * Month shown by the calendar, 1 to 12; initWorkDays and the holiday checks compare against
	 * it.
	 */
	private int curMonth;

	private CalWorkDayCustomView calWorkDayCustomView;
	private LinearLayout llCalView;
	/**
	 * Weekday numbers 1 (Monday) to 7 (Sunday) as strings, taken from the rule's date list.
	 */
	private ArrayList<String> workDay = new ArrayList<String>();

	private LinearLayout llTimeSet;

	private boolean isPre = false;
	private boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_punch_rule_workdaycustom);
		this.ctx = this;
		initView();
		// The view must exist before the extras are read, because the start date is pushed into
		// calWorkDayCustomView's calendar.
		Bundle bundle = getIntent().getExtras();
		curMonth = TimeUtils.getCurMonth();
		year = TimeUtils.getCurYear();
		if (bundle != null) {
			this.punchRule = (PunchRule) bundle.getSerializable("punchRule");
			try {
				startDate = bundle.getLong("startDate", TimeUtils.getTimeMonthBegin());
				if (startDate != null) {
					curMonth = Integer.parseInt(BaseUtils.getDateM(startDate));
					year = Integer.parseInt(BaseUtils.getDateYear(startDate));
					calWorkDayCustomView.calendarUtil.getCalendar().setTime(new Date(startDate));
				}
			} catch (Exception e) {
			}
		}
		initTitle();

		// Holidays are cached per year; if the database has none for this year they are fetched
		// from the server.
		holidayLists = getDbUtil().findAllByWhereNoCo(HolidaysData.class, "year = " + year);
		if (StrUtil.listIsNull(holidayLists)) {
			getHolidaysData(year);
		}

		if (punchRule != null) {
			// A rule without an end time cannot be edited here, so the screen closes before any
			// rule field is used.
			if (punchRule.getEtime() == null) {
				L.toastShort("请先添加考勤规则~");
				finish();
				return;
			}
			if (punchRule.getAttendType() == 2) {
				// 两次上下班打卡
				twiceShow();
				isTwice = true;
			} else {
				isTwice = false;
				onceShow();
			}

			// 获取全部规则对象
			dayLists = PunchWorkdayMsgList.fromList(PunchWorkdayMsgList.class, punchRule.getWorkdayList());
			String dateList = punchRule.getDateList();
			if (StrUtil.notEmptyOrNull(dateList)) {
				dateLists = PunchRuleDateList.fromList(PunchRuleDateList.class, dateList);

				for (PunchRuleDateList dateList2 : dateLists) {
					workDay.add(dateList2.getDate() + "");
				}
				isInit = true;
			}

			// 初始化日期
			initWorkDays();
		}

		// Shows the rule's default times first; initDay then shows the times of today's override
		// if one exists.
		setParamView();
		initDayInfo();

		String day = TimeUtils.getToDay();
		initDay(day);
	}

	/**
	 * 初始化历史工作日和休息日
	 */
	private void initWorkDays() {
		// Starts over for each shown month, so tags from a previously shown month don't stay.
		dayTag = new HashMap<String, String>();
		// The year comes from the calendar view, not the field, because month navigation changes
		// only the view's calendar and curMonth.
		int year = calWorkDayCustomView.calendarUtil.getCalendar().get(Calendar.YEAR);
		int month = curMonth;
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), while workDay uses 1 (Monday)
		// to 7 (Sunday); the checks map between them, so Sunday is a workday only if workDay
		// contains "7". Any day whose weekday is missing is tagged "3".
		for (int i = 1; i <= 31; i++) {
			int day = i;
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// 不在工作日列表中的星期标记为休息日
			if (!((calendar.get(Calendar.DAY_OF_WEEK) == 1 && workDay.contains(7 + ""))||
					(	(calendar.get(Calendar.DAY_OF_WEEK) == 2 && workDay.contains(1 + "")) ||
				(calendar.get(Calendar.DAY_OF_WEEK) == 3 && workDay.contains(2 + "")) ||
				(calendar.get(Calendar.DAY_OF_WEEK) == 4 && workDay.contains(3 + "")) ||
				(calendar.get(Calendar.DAY_OF_WEEK) == 5 && workDay.contains(4 + "")) ||
				(calendar.get(Calendar.DAY_OF_WEEK) == 6 && workDay.contains(5 + "")) ||
				(calendar.get(Calendar.DAY_OF_WEEK) == 7 && workDay.contains(6 + ""))))) {

				String dayS;
				String monthStr;
				if (day < 10) {
					dayS = "0" + String.valueOf(day);
				} else {
					dayS = String.valueOf(day);
				}

				if (month < 10) {
					monthStr = "0" + String.valueOf(month);
				} else {
					monthStr = String.valueOf(month);
				}
				// Zero-padded key: year 2024, month 3, day 5 gives "20240305", the same format as
				// the stripped rDate values.
				String dayStr = String.valueOf(year) + monthStr + dayS;
				dayTag.put(dayStr, "3");
			}

		}
		initTagInfo();
	}

	/**
	 * 标记一些信息
	 */
	private void initTagInfo() {
		// Explicit overrides win over weekday tags: the weekday tag is removed, and only type 2
		// (rest) puts the "3" tag back, so an override of type 1 leaves the date untagged.
		if (StrUtil.listNotNull(dayLists)) {
			for (PunchWorkdayMsgList data : dayLists) {
				if (data == null || StrUtil.isEmptyOrNull(data.getrDate())) {
					continue;
				}
				String tmp = data.getrDate().replaceAll("-", "");
				if (dayTag.get(tmp) != null) {
					dayTag.remove(tmp);
				}
				// 设为休息日
				if (data.getType() == 2) {
					dayTag.put(tmp, "3");
				}
			}
		}
		// Holidays are then applied only for the shown month, and their type replaces whatever tag
		// the date had.
		if (StrUtil.listNotNull(holidayLists)) {
			for (HolidaysData data : holidayLists) {
				try {
					String tmp = TimeUtils.getDateYDM(new Date(data.getDate()));
					String tmpMonth = BaseUtils.getDateM(data.getDate());
					if (StrUtil.notEmptyOrNull(tmpMonth) && tmpMonth.equals(curMonth + "")) {
						if (dayTag.get(tmp) != null) {
							dayTag.remove(tmp + "3");
						}
						String ymd = TimeUtils.getDateYDM(new Date(data.getDate()));
						dayTag.put(ymd, data.getType() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The calendar view redraws its cells from the finished map.
		calWorkDayCustomView.calendarUtil.updateCurrentMonth(dayTag);

		// Keeps the toggle button text, isWorkDay and the time panel in step with the selected
		// day's type: type 1 is a workday, type 2 a rest day.
		if (dayList.getType() == 1) {
			btnSetting.setText("设成休息日");
			isWorkDay = true;
			llTimeSet.setVisibility(View.VISIBLE);
		} else if (dayList.getType() == 2) {
			btnSetting.setText("设成工作日");
			isWorkDay = false;
			llTimeSet.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化工作日的信息
	 */
	private void initDayInfo() {
		// A day without a start time gets all its times and its punch mode from the rule.
		if (dayList == null || StrUtil.isEmptyOrNull(dayList.getOnTime())) {
			if (StrUtil.notEmptyOrNull(punchRule.getBtime())) {
				dayList.setOnTime(punchRule.getBtime());
			}
			if (StrUtil.notEmptyOrNull(punchRule.getEtime())) {
				dayList.setOffTime(punchRule.getEtime());
			}
			if (StrUtil.notEmptyOrNull(punchRule.getOnTimeNoon())) {
				dayList.setOnTimeNoon(punchRule.getOnTimeNoon());
			}
			if (StrUtil.notEmptyOrNull(punchRule.getOffTimeNoon())) {
				dayList.setOffTimeNoon(punchRule.getOffTimeNoon());
			}
			dayList.setAttendType(punchRule.getAttendType());
		}
		if (dayList != null) {
			// Type 0 means not yet decided: a date that has any tag in dayTag becomes rest (2);
			// otherwise, or with no date, it becomes a workday (1).
			if (dayList.getType() == 0) {
				if (StrUtil.notEmptyOrNull(dayList.getrDate())) {
					String tmp = dayList.getrDate().replaceAll("-", "");
					if (dayTag.get(tmp) != null) {
						dayList.setType(2);
					} else {
						dayList.setType(1);
					}
				} else {
					dayList.setType(1);
				}
			}
			if (dayList.getType() == 1) {
				btnSetting.setText("设成休息日");
				isWorkDay = true;
				llTimeSet.setVisibility(View.VISIBLE);
			} else if (dayList.getType() == 2) {
				btnSetting.setText("设成工作日");
				isWorkDay = false;
				llTimeSet.setVisibility(View.GONE);
			}
			// The selected day's punch mode decides which time rows are shown, so it can differ
			// from the rule's mode.
			if (dayList.getAttendType() == 2) {
				// 两次上下班打卡
				twiceShow();
				isTwice = true;
			} else {
				isTwice = false;
				onceShow();
			}

			// Only non-empty times overwrite the labels, so a missing value leaves what
			// setParamView showed.
			if (StrUtil.notEmptyOrNull(dayList.getOnTime())) {
				PunchUtil.setPunchTimetv(tvMornOn, dayList.getOnTime());
			}
			if (StrUtil.notEmptyOrNull(dayList.getOffTime())) {
				PunchUtil.setPunchTimetv(tvMornOff, dayList.getOffTime());
			}
			if (StrUtil.notEmptyOrNull(dayList.getOnTimeNoon())) {
				PunchUtil.setPunchTimetv(tvAfterOn, dayList.getOnTimeNoon());
			}
			if (StrUtil.notEmptyOrNull(dayList.getOffTimeNoon())) {
				PunchUtil.setPunchTimetv(tvAfterOff, dayList.getOffTimeNoon());
			}
		}
	}

	/**
	 * 获取节假日
	 */
	private void getHolidaysData(int year) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_HOLIDAYS.order());
		params.put("year", year + "");
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				holidayLists = result.getDataArray(HolidaysData.class);
				getDbUtil().saveAll(holidayLists);
			}
		});
	}

	private void initTitle() {
		sharedTitleView.initTopBanner("自定义工作日");
	}

	/**
	 * 选中单个工作日
	 */
	private void initDay(String day) {
		boolean hasSeted = false;

		if (StrUtil.listNotNull(dayLists)) {
			for (PunchWorkdayMsgList data : dayLists) {
				if (data == null || StrUtil.isEmptyOrNull(data.getrDate())) {
					continue;
				}
				if (data.getrDate().equals(day)) {
					hasSeted = true;
					dayList = data;
					break;
				}
			}
		}

		String tmp = day.replaceAll("-", "");
		if (!hasSeted) {
			// 判断是否法定假日
			hasSeted = holidayInfo(hasSeted, tmp);
		}

		// 一个都没有设，则默认
		if (!hasSeted) {
			dayList = new PunchWorkdayMsgList();
			dayList.setrDate(tmp);
		}
		initDayInfo();
	}

	/**
	 * 若该日期是本月的节假日，则按考勤规则生成当天对象
	 */
	private boolean holidayInfo(boolean hasSeted, String tmp) {
		if (StrUtil.listNotNull(holidayLists)) {
			for (HolidaysData data : holidayLists) {
				String tmpMonth;
				try {
					tmpMonth = BaseUtils.getDateM(data.getDate());
					if (StrUtil.notEmptyOrNull(tmpMonth) && tmpMonth.equals(curMonth + "")) {
						String ymd = TimeUtils.getDateYDM(new Date(data.getDate()));
						if (ymd.equals(tmp)) {
							PunchWorkdayMsgList tmpDay = new PunchWorkdayMsgList();
							tmpDay.setrDate(tmp);
							if (StrUtil.notEmptyOrNull(punchRule.getBtime())) {
								tmpDay.setOnTime(punchRule.getBtime());
							}
							if (StrUtil.notEmptyOrNull(punchRule.getEtime())) {
								tmpDay.setOffTime(punchRule.getEtime());
							}
							if (StrUtil.notEmptyOrNull(punchRule.getOnTimeNoon())) {
								tmpDay.setOnTimeNoon(punchRule.getOnTimeNoon());
							}
							if (StrUtil.notEmptyOrNull(punchRule.getOffTimeNoon())) {
								tmpDay.setOffTimeNoon(punchRule.getOffTimeNoon());
							}
							tmpDay.setAttendType(punchRule.getAttendType());
							tmpDay.setType(data.getType());
							dayList = tmpDay;
							hasSeted = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return hasSeted;
	}

	private void initView() {

		// The four time rows and the punch mode switch all go to onClick.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_rule_gotowork, R.id.tr_rule_getoutwork,
				R.id.tr_rule_on_change, R.id.tr_rule_after_on, R.id.tr_rule_after_off);
		tvMornOn = (TextView) this.findViewById(R.id.tv_mon);
		tvMornOff = (TextView) this.findViewById(R.id.tv_moff);
		tvAfterOn = (TextView) this.findViewById(R.id.tv_aon);
		tvAfterOff = (TextView) this.findViewById(R.id.tv_aoff);

		tvTitleMornOn = (TextView) this.findViewById(R.id.tv_title_mon);
		tvTitleMornOff = (TextView) this.findViewById(R.id.tv_title_moff);
		tvTitleAfterOn = (TextView) this.findViewById(R.id.tv_title_aon);
		tvTitleAfterOff = (TextView) this.findViewById(R.id.tv_title_aoff);

		vTwice = this.findViewById(R.id.ll_twice_view);
		llCalView = (LinearLayout) findViewById(R.id.llCalView);

		llTimeSet = (LinearLayout) findViewById(R.id.llTimeSet);

		btnSetting = (TextView) findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(this);

		// The calendar view is made here so its callbacks can reach the activity's state.
		calWorkDayCustomView = new CalWorkDayCustomView(ctx) {

			@Override
			public void dayClickListener() {
				String day = this.calendarUtil.getCurrentDateYMD();
				long selTime = this.calendarUtil.getCurrentDateLong();

				// Days before the start of today are refused; other days become the selection.
				if (selTime < TimeUtils.getDayStart()) {
					L.toastShort("只能设置今天之后的日期！");
				} else {
					initDay(day);
				}
			}

			@Override
			public void monthClickListener(boolean isPre, int month) {
				// On month navigation the calendar tags are rebuilt for the new month.
				WorkDayCustomActivity.this.isPre = isPre;
				WorkDayCustomActivity.this.curMonth = month;
				initWorkDays();
			}
		};
		llCalView.addView(calWorkDayCustomView);
	}

	// 两次上下班打卡
	private void twiceShow() {
		ViewUtils.showView(vTwice);
		ViewUtils.setTextView(tvTitleMornOn, this.getString(R.string.rule_morn_on));
		ViewUtils.setTextView(tvTitleMornOff, this.getString(R.string.rule_after_off));
		ViewUtils.setTextView(ctx, R.id.tv_rule_on_change, this.getString(R.string.rule_on_once));
	}

	// 一次上下班打卡
	private void onceShow() {
		ViewUtils.hideView(vTwice);
		ViewUtils.setTextView(tvTitleMornOn, this.getString(R.string.rule_gotowork));
		ViewUtils.setTextView(tvTitleMornOff, this.getString(R.string.rule_getoutwork));
		ViewUtils.setTextView(ctx, R.id.tv_rule_on_change, this.getString(R.string.rule_on_twice));
	}

	/**
	 * 赋值
	 */
	private void setParamView() {

		if (StrUtil.notEmptyOrNull(punchRule.getBtime())) {
			PunchUtil.setPunchTimetv(tvMornOn, punchRule.getBtime());
		}
		if (StrUtil.notEmptyOrNull(punchRule.getEtime())) {
			PunchUtil.setPunchTimetv(tvMornOff, punchRule.getEtime());
		}
		if (StrUtil.notEmptyOrNull(punchRule.getOnTimeNoon())) {
			PunchUtil.setPunchTimetv(tvAfterOn, punchRule.getOnTimeNoon());
		}
		if (StrUtil.notEmptyOrNull(punchRule.getOffTimeNoon())) {
			PunchUtil.setPunchTimetv(tvAfterOff, punchRule.getOffTimeNoon());
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		// Each time row opens a picker seeded with the rule's time and a code 1 to 4;
		// timeSureInterface uses the same code to decide which field gets the picked time.
		if (vid == R.id.tr_rule_gotowork) {
			String wantTime = punchRule.getBtime();

			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getBtime();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleMornOn.getText().toString(), wantTime, 1, timeSureInterface);
		} else if (vid == R.id.tr_rule_getoutwork) {
			String wantTime = punchRule.getEtime();

			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getEtime();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleMornOff.getText().toString(), wantTime, 2, timeSureInterface);
		} else if (vid == R.id.tr_rule_after_on) {
			String wantTime = punchRule.getOnTimeNoon();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getOnTimeNoon();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleAfterOn.getText().toString(), wantTime, 3, timeSureInterface);
		} else if (vid == R.id.tr_rule_after_off) {
			String wantTime = punchRule.getOffTimeNoon();

			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getOffTimeNoon();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleAfterOff.getText().toString(), wantTime, 4, timeSureInterface);
		} else if (vid == R.id.tr_rule_on_change) {
			if (!isTwice) {
				isTwice = true;
				twiceShow();
				dayList.setAttendType(2);
			} else {
				isTwice = false;
				onceShow();
				dayList.setAttendType(1);
			}

			initSetting();
		} else if (v.getId() == R.id.btnSetting) {
			// Flips workday/rest for the selected day; initSetting writes the new type only if the
			// day's times pass validation.
			isWorkDay = !isWorkDay;
			initSetting();
		}
		// The title bar's left button returns the result just as the back key does.
		if (v == this.sharedTitleView.getButtonLeft()) {
			backDo();
			this.finish();
		}

	}

	/**
	 * 保存当前选中日期的设置
	 */
	private void initSetting() {
		// Nothing is stored if the times fail validation; the dialog shown there tells the user
		// why.
		if (judgeTimeAvailable()) {
			dayList.setgCoId(null);
			// The date is read from the calendar's current selection, so the save always goes to
			// the day the calendar has selected.
			String date = this.calWorkDayCustomView.calendarUtil.getCurrentDateYMD();
			dayList.setrDate(date);
			dayList.setType(isWorkDay ? 1 : 2);
			dayList.setAttendType(isTwice ? 2 : 1);

			boolean bUpdate = false;
			// Upsert by rDate: the first entry with the same date is replaced by dayList; if none
			// matches, a new object built from dayList is appended.
			if (StrUtil.listNotNull(dayLists)) {
				for (int i = 0; i < dayLists.size(); i++) {
					PunchWorkdayMsgList data = dayLists.get(i);
					if (data == null || StrUtil.isEmptyOrNull(data.getrDate())) {
						continue;
					}
					if (data.getrDate().equals(dayList.getrDate())) {
						dayLists.set(i, dayList);
						bUpdate = true;
						break;
					}
				}
			}
			if (!bUpdate) {
				if (dayLists == null) {
					dayLists = new ArrayList<PunchWorkdayMsgList>();
				}
				dayLists.add(new PunchWorkdayMsgList(dayList));
			}
			// Redraws the calendar tags so the change shows at once.
			initTagInfo();
		}
	}

	/**
	 * Receives the time picked in the dialog: it updates the label and the matching dayList field,
	 * then saves the day through initSetting.
	 */
	PunchTimeSureInterface timeSureInterface = new PunchTimeSureInterface() {
		@Override
		public void selTimeResult(int type, String selectTime) {
			switch (type) {
			case 1:
				PunchUtil.setPunchTimetv(tvMornOn, selectTime);
				dayList.setOnTime(selectTime);
				initSetting();
				break;
			case 2:
				PunchUtil.setPunchTimetv(tvMornOff, selectTime);
				dayList.setOffTime(selectTime);
				initSetting();
				break;
			case 3:
				PunchUtil.setPunchTimetv(tvAfterOn, selectTime);
				dayList.setOnTimeNoon(selectTime);
				initSetting();
				break;
			case 4:
				PunchUtil.setPunchTimetv(tvAfterOff, selectTime);
				dayList.setOffTimeNoon(selectTime);
				initSetting();
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		backDo();
		super.onBackPressed();
	}

	/**
	 * 数据回传
	 */
	private void backDo() {
		Intent intent = new Intent();
		if (StrUtil.listNotNull(dayLists)) {
			intent.putExtra("workdayMsg", dayLists.toString());
		}
		setResult(RESULT_OK, intent);
	}

	/**
	 * 判断时间
	 */
	private boolean judgeTimeAvailable() {

		// 上下班打卡时间、两次上下班打卡时间
		String onTime = dayList.getOnTime();
		String offTime = dayList.getOffTime();
		String afterOnTime = dayList.getOnTimeNoon();
		String afterOffTime = dayList.getOffTimeNoon();

		if (StrUtil.isEmptyOrNull(onTime) && punchRule != null) {
			onTime = punchRule.getBtime();
			dayList.setOnTime(onTime);
		}
		if (StrUtil.isEmptyOrNull(offTime) && punchRule != null) {
			offTime = punchRule.getEtime();
			dayList.setOffTime(offTime);
		}
		if (StrUtil.isEmptyOrNull(afterOnTime) && punchRule != null) {
			afterOnTime = punchRule.getOnTimeNoon();
			dayList.setOnTimeNoon(afterOnTime);
		}
		if (StrUtil.isEmptyOrNull(afterOffTime) && punchRule != null) {
			afterOffTime = punchRule.getOffTimeNoon();
			dayList.setOffTimeNoon(afterOffTime);
		}
		if (StrUtil.isEmptyOrNull(onTime) || StrUtil.isEmptyOrNull(offTime)) {
			DialogUtil.commonShowDialog(ctx, "上下班时间不能为空").show();
			return false;
		}
		if (PunchUtil.getTimeInt(offTime) <= PunchUtil.getTimeInt(onTime)) {
			DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
			return false;
		}

		if (dayList.getAttendType() == 2) {
			// 两次上下班
			if (StrUtil.isEmptyOrNull(afterOnTime) || StrUtil.isEmptyOrNull(afterOffTime)) {
				DialogUtil.commonShowDialog(ctx, "下午上下班时间不能为空").show();
				return false;
			}
			if (PunchUtil.getTimeInt(afterOffTime) <= PunchUtil.getTimeInt(onTime)) {
				DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
				return false;
			}
			if (PunchUtil.getTimeInt(afterOnTime) <= PunchUtil.getTimeInt(afterOffTime)) {
				DialogUtil.commonShowDialog(ctx, "上班时间不能早于下班时间哦").show();
				return false;
			}
			if (PunchUtil.getTimeInt(offTime) <= PunchUtil.getTimeInt(afterOnTime)) {
				DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
				return false;
			}
		}
		return true;
	}
}
