/*
 * Lets the user edit the punch times of one weekday, passed in under "workDay" together with the
 * shared "punchRule", and returns the edited day under the same "workDay" key. onCreate fills the
 * rows first from the rule's times and then, if the day already has its own times, from the day.
 * Row clicks open a time dialog whose answer comes back through timeInterface and is written to
 * both the label and the day. The mode toggle switches between one and two punch pairs. Saving
 * runs judgeTimeAvailable, which fills empty times from the rule and checks their order before the
 * result is set.
 */
package com.sytevio.wq.modules.work.punch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.work.punch.assist.PunchTimeSureInterface;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;

/**
 * 活动-修改-每天
 * 
 */
public class WorkDayEveActivity extends SharedDetailTitleActivity {

	/**
	 * Always the activity itself; passed as the context for dialogs and view lookups.
	 */
	private WorkDayEveActivity ctx;
	private PunchRuleDateList dayList;
	private PunchRule punchRule;

	private TextView tvMornOn;
	private TextView tvMornOff;
	private TextView tvAfterOn;
	private TextView tvAfterOff;
	private TextView tvTitleMornOn;
	private TextView tvTitleMornOff;
	private TextView tvTitleAfterOn;
	private TextView tvTitleAfterOff;
	private View vTwice;// 两次打卡view
	/**
	 * Mirrors which layout is showing: true when the second pair of rows is visible (attend type
	 * 2), false for a single pair.
	 */
	private boolean isTwice = false;

	/**
	 * The int type is the same code that onClick passes to showPunchTimeDialog: 1 is the morning
	 * on time, 2 the off time, 3 the afternoon on time and 4 the afternoon off time. Each result
	 * updates the matching label and field of dayList, so later saves see the chosen value.
	 * Unknown codes are ignored.
	 */
	PunchTimeSureInterface timeInterface = new PunchTimeSureInterface() {

		@Override
		public void selTimeResult(int type, String selectTime) {
			switch (type) {
			case 1:
				PunchUtil.setPunchTimetv(tvMornOn, selectTime);
				dayList.setOnTime(selectTime);
				break;
			case 2:
				PunchUtil.setPunchTimetv(tvMornOff, selectTime);
				dayList.setOffTime(selectTime);
				break;
			case 3:
				PunchUtil.setPunchTimetv(tvAfterOn, selectTime);
				dayList.setOnTimeNoon(selectTime);
				break;
			case 4:
				PunchUtil.setPunchTimetv(tvAfterOff, selectTime);
				dayList.setOffTimeNoon(selectTime);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_rule_workdayeve);
		ctx = this;

		// Views must be bound before the extras are read, because twiceShow, onceShow and
		// setParamView below write into them.
		initView();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 将传过来的dayList赋值
			dayList = (PunchRuleDateList) bundle.getSerializable("workDay");
			punchRule = (PunchRule) bundle.getSerializable("punchRule");
		}

		// 初始化view
		if (dayList != null) {
			// If no day arrives, only the bound views are set up and the title stays unset.
			initTitle();
			// 维持统一上下班时间
			if (punchRule != null) {
				// The rule's attend type picks the layout first; a day with its own times may
				// switch it again below.
				if (punchRule.getAttendType() == 2) {
					twiceShow();
					isTwice = true;
				} else {
					isTwice = false;
					onceShow();
				}

			}
			this.setParamView();

			if (dayList != null) {
				// A custom time of 1 is what a save sets, so a day saved here before shows its own
				// mode and non-empty times over the rule's defaults.
				if (dayList.getCustomTime() == 1) {

					if (dayList.getAttendType() == 2) {
						twiceShow();
						isTwice = true;
					} else {
						isTwice = false;
						onceShow();
					}

					if (StrUtil.notEmptyOrNull(dayList.getOnTime()))
						PunchUtil.setPunchTimetv(tvMornOn, dayList.getOnTime());
					if (StrUtil.notEmptyOrNull(dayList.getOffTime()))
						PunchUtil.setPunchTimetv(tvMornOff, dayList.getOffTime());
					if (StrUtil.notEmptyOrNull(dayList.getOnTimeNoon()))
						PunchUtil.setPunchTimetv(tvAfterOn, dayList.getOnTimeNoon());
					if (StrUtil.notEmptyOrNull(dayList.getOffTimeNoon()))
						PunchUtil.setPunchTimetv(tvAfterOff, dayList.getOffTimeNoon());
				}
			}
		}

	}

	private void initTitle() {
		String titleEnd = dayChinese(dayList);
		sharedTitleView.initTopBanner("每周" + titleEnd, "保存");
	}

	/**
	 * Compares the day's date with each WorkDayEnum value and returns the matching Chinese weekday
	 * character; a date that matches none gives an empty string, leaving the title as just "每周".
	 */
	public static String dayChinese(PunchRuleDateList dayList) {
		String titleEnd = "";
		if (dayList.getDate() == WorkEnum.WorkDayEnum.MONDAY.value()) {
			titleEnd = "一";
		} else if (dayList.getDate() == WorkEnum.WorkDayEnum.TUESDAY.value()) {
			titleEnd = "二";
		} else if (dayList.getDate() == WorkEnum.WorkDayEnum.WEDNESDAY.value()) {
			titleEnd = "三";
		} else if (dayList.getDate() == WorkEnum.WorkDayEnum.THURSDAY.value()) {
			titleEnd = "四";
		} else if (dayList.getDate() == WorkEnum.WorkDayEnum.FRIDAY.value()) {
			titleEnd = "五";
		} else if (dayList.getDate() == WorkEnum.WorkDayEnum.SATURDAY.value()) {
			titleEnd = "六";
		} else if (dayList.getDate() == WorkEnum.WorkDayEnum.SUNDAY.value()) {
			titleEnd = "日";
		}
		return titleEnd;
	}

	private void initView() {

		ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_rule_gotowork, R.id.tr_rule_getoutwork,
				R.id.tr_rule_on_change, R.id.tr_rule_after_on, R.id.tr_rule_after_off
				);

		tvMornOn = (TextView) this.findViewById(R.id.tv_mon);
		tvMornOff = (TextView) this.findViewById(R.id.tv_moff);
		tvAfterOn = (TextView) this.findViewById(R.id.tv_aon);
		tvAfterOff = (TextView) this.findViewById(R.id.tv_aoff);
		tvTitleMornOn = (TextView) this.findViewById(R.id.tv_title_mon);
		tvTitleMornOff = (TextView) this.findViewById(R.id.tv_title_moff);
		tvTitleAfterOn = (TextView) this.findViewById(R.id.tv_title_aon);
		tvTitleAfterOff = (TextView) this.findViewById(R.id.tv_title_aoff);
		vTwice = this.findViewById(R.id.ll_twice_view);
	}

	private void twiceShow() {
		ViewUtils.showView(vTwice);
		ViewUtils.setTextView(tvTitleMornOn, this.getString(R.string.rule_morn_on));
		ViewUtils.setTextView(tvTitleMornOff, this.getString(R.string.rule_after_off));
		// Also relabels the mode toggle so it names the other mode the user can switch to.
		ViewUtils.setTextView(ctx, R.id.tv_rule_on_change, this.getString(R.string.rule_on_once));
	}

	private void onceShow() {
		ViewUtils.hideView(vTwice);
		ViewUtils.setTextView(tvTitleMornOn, this.getString(R.string.rule_gotowork));
		ViewUtils.setTextView(tvTitleMornOff, this.getString(R.string.rule_getoutwork));
		ViewUtils.setTextView(ctx, R.id.tv_rule_on_change, this.getString(R.string.rule_on_twice));
	}

	/**
	 * Copies only the non-empty time strings of the rule into the four labels; empty ones leave
	 * the label as the layout set it.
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
		super.onClick(v);
		int vid = v.getId();
		// Each row starts its dialog from the rule's time, not the day's, and passes its row title
		// and type code so timeInterface knows which field to update.
		if (vid == R.id.tr_rule_gotowork) {
			String wantTime = punchRule.getBtime();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getBtime();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleMornOn.getText().toString(), wantTime, 1, timeInterface);
		} else if (vid == R.id.tr_rule_getoutwork) {
			String wantTime = punchRule.getEtime();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getEtime();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleMornOff.getText().toString(), wantTime, 2, timeInterface);
		} else if (vid == R.id.tr_rule_after_on) {
			String wantTime = punchRule.getOnTimeNoon();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getOnTimeNoon();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleAfterOn.getText().toString(), wantTime, 3, timeInterface);
		} else if (vid == R.id.tr_rule_after_off) {
			String wantTime = punchRule.getOffTimeNoon();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getOffTimeNoon();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleAfterOff.getText().toString(), wantTime, 4,
					timeInterface);
		} else if (vid == R.id.tr_rule_on_change) {
			// Flipping the mode also writes attend type 2 or 1 into the day, so the choice is
			// saved even if no time is changed.
			if (isTwice == false) {
				isTwice = true;
				twiceShow();
				dayList.setAttendType(2);
			} else {
				isTwice = false;
				onceShow();
				dayList.setAttendType(1);
			}
		} else if (v == sharedTitleView.getButtonStringRight()) {

			// A day with attend type 0 takes the rule's type before checking, so the twice-mode
			// checks run only when the effective type is 2.
			if (dayList.getAttendType() == 0) {
				dayList.setAttendType(punchRule.getAttendType());
			}
			if (judgeTimeAvailable())// 一次也要能保存
			{
				// Marking custom time as 1 makes the next opening of this screen load the day's
				// own times and mode.
				dayList.setgCoId(null);
				dayList.setCustomTime(1);
				Intent intent = new Intent();
				intent.putExtra("workDay", dayList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}
	}

	/**
	 * 判断选择时间的合理性
	 * 
	 */
	private boolean judgeTimeAvailable() {
		// Stays false unless every check passes; each failing check shows a dialog and returns
		// false.
		boolean available = false;
		String onTime = dayList.getOnTime();
		String offTime = dayList.getOffTime();
		String afterOnTime = dayList.getOnTimeNoon();
		String afterOffTime = dayList.getOffTimeNoon();

		// 未改变则自动用原来的上下班时间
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
		// 一次的时候只判断上下班时间
		if (StrUtil.isEmptyOrNull(onTime) || StrUtil.isEmptyOrNull(offTime)) {
			DialogUtil.commonShowDialog(ctx, "上下班时间不能为空").show();
		} else {
			// Off must be strictly after on: equal times are rejected too.
			if (PunchUtil.getTimeInt(offTime) <= PunchUtil.getTimeInt(onTime)) {
				DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
			} else {
				// 下班时间-上班时间>=24小时
				int offint = PunchUtil.getTimeInt(offTime);
				int onint = PunchUtil.getTimeInt(onTime);
				int min24 = (1440);
				// The difference of the two time ints must be under 1440, the bound the comment
				// above calls 24 hours; for example 540 and 1080 give 540 and pass.
				if (offint - onint >= min24) {
					DialogUtil.commonShowDialog(ctx, "上下班间隔不能超过24小时").show();
				} else {

					// In two-pair mode all four times are required and must follow the order on <
					// afternoon off < afternoon on < off, each step strict, as the three
					// comparisons below test.
					if (dayList.getAttendType() == 2) {
						if (StrUtil.isEmptyOrNull(afterOnTime) || StrUtil.isEmptyOrNull(afterOffTime)) {
							DialogUtil.commonShowDialog(ctx, "上下班时间不能为空").show();
							return available;
						}
						if (PunchUtil.getTimeInt(afterOffTime) <= PunchUtil.getTimeInt(onTime)) {
							DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
							return available;
						}
						if (PunchUtil.getTimeInt(afterOnTime) <= PunchUtil.getTimeInt(afterOffTime)) {
							DialogUtil.commonShowDialog(ctx, "上班时间不能早于下班时间哦").show();
							return available;
						}
						if (PunchUtil.getTimeInt(offTime) <= PunchUtil.getTimeInt(afterOnTime)) {
							DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
							return available;
						}
					}
					available = true;
				}

			}
		}
		return available;
	}

}
