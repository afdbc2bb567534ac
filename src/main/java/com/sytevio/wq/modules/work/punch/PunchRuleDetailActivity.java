/*
 * Screen for creating or editing an attendance (punch) rule. onCreate picks add mode when a
 * "locate" extra is present and edit mode otherwise, reading a passed PunchRule; both modes fill
 * one PunchRuleParam that click handlers, dialogs and onActivityResult keep updating. On confirm,
 * judgeTimeAvailable validates the times before addDo or modifyRules sends the request. Selected
 * members live in an application-wide ContactIntentData from getSelectData, which backDo resets to
 * null. The static paramMan drives the participant strip, and every save or delete ends by
 * finishing and posting a RefreshEvent that reloads the punch list.
 */
package com.sytevio.wq.modules.work.punch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ssq.NumPicker;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.modules.assist.DlgContentView;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;
import com.sytevio.wq.modules.work.file.data.DocAuthority;
import com.sytevio.wq.modules.work.punch.assist.PunchCommonUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchTimeSureInterface;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchMember;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateListParam;
import com.sytevio.wq.modules.work.punch.data.PunchRuleLocData;
import com.sytevio.wq.modules.work.punch.data.PunchRuleParam;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgList;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgListParam;
import com.sytevio.wq.service.PartInAddInterface;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnCheckedChangeListener so both the late and early checkboxes report to
 * onCheckedChanged; row clicks reach the onClick override because initView registers this activity
 * as the click listener.
 */
public class PunchRuleDetailActivity extends SharedDetailTitleActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Alias of this, used inside the anonymous callbacks and dialog listeners below.
	 */
	private PunchRuleDetailActivity ctx;
	private CheckBox cbDelay, cbEarly;
	private TextView tvTitle, tvMornOn, tvMornOff, tvAfterOn, tvAfterOff, tvTitleMornOn, tvTitleMornOff, tvTitleAfterOn,
			tvTitleAfterOff;
	/**
	 * Attendance locations shown in the address row. getFromPunch and request 400 replace the
	 * whole list from JSON, and its size picks the text in setLocateView.
	 */
	private List<PunchRuleLocData> locDatas = new ArrayList<PunchRuleLocData>();
	private Dialog distanceDialog;
	/**
	 * Its request type, add or edit, is fixed in onCreate; the checkbox, time, distance and member
	 * handlers then write straight into it.
	 */
	private PunchRuleParam param; // 添加、编辑规则时的参数对象
	private PunchRule punchRule; // 编辑传入的规则
	/**
	 * True only when a location extra arrived; doConfirm branches on it to add or modify.
	 */
	private boolean newRule = false;
	/**
	 * Display text for the workday row, produced by getWorkDay.
	 */
	private String workdayText = "";
	/**
	 * getWorkDay rewrites this as a side effect whenever it parses a non-empty date list.
	 */
	private String wordDayParam = ""; // 工作天数参数。1,2,3,4,5
	/**
	 * Minutes allowed for lateness; the number picker opens at this value and setDelayCheck copies
	 * it into param when the box is checked.
	 */
	private int delayTime = 10;
	private int earlyTime = 10;
	private View vTwice;
	public ArrayList<String> mids = new ArrayList<String>();
	/**
	 * Set by the participant picker callback and reset when request code 3 returns.
	 */
	boolean isChooseMan = false;

	public boolean bAll = false;
	/**
	 * Comma-joined department ids rebuilt by getRetInfo from the shared selection.
	 */
	public String dpIds = "";
	/**
	 * Department entries handed to PartInParam; onCreate stores them as "1=" followed by the
	 * department id.
	 */
	public ArrayList<String> depList = new ArrayList<String>();

	/**
	 * Comma-joined member ids built by getRetInfo before being resolved into mids.
	 */
	public String midStr = "";

	/**
	 * Static so the static clickToAddPeople can reach it; initAdmin replaces it on every call, so
	 * a click always uses the latest lists.
	 */
	private static PartInParam paramMan;
	/**
	 * Starts at 0 and is set to YES or NO only when a rule's member JSON is parsed; setDetailView
	 * reads it to show or hide the participant strip.
	 */
	private int isAllParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_rule_detail);
		ctx = this;
		initView();
		// Whether a serialized location came with the intent decides the mode: present means a new
		// rule, absent means editing.
		MyLocData locate = null;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			locate = (MyLocData) bundle.getSerializable("locate");
		}
		if (locate != null) {
			// A new rule starts with the caller's current location as its single attendance place.
			locDatas.add(PunchCommonUtil.myLocToPunchLoc(locate));
			// 新加入规则
			newRule = true;
			param = new PunchRuleParam(EnumData.RequestType.ADD_PUNCH_RULE.order());

			// Company id is stored in the inherited coIdParam, which setNewPunchTitle and
			// initAdmin read back through getCoIdParam.
			coIdParam = SytevioApplication.getgMCoId();
			// tvTitle is bound only on this path because only the new-rule title is derived from
			// the selection.
			tvTitle = (TextView) ctx.findViewById(R.id.tv_rule_name);
			setNewPunchTitle();
			// The derived title becomes the default rule name sent with the add request.
			param.setAtdRName(tvTitle.getText().toString());
			param.setAttendType(1);
			setParamView(param);
			// A rule that does not exist yet cannot be deleted, so the delete button is hidden.
			ViewUtils.hideViews(this, R.id.bt_punch_delete);
			sharedTitleView.initTopBanner(getKey(), "确定");
		} else {
			
			sharedTitleView.initTopBanner("编辑考勤规则", "保存");
			
			newRule = false;
			param = new PunchRuleParam(EnumData.RequestType.EDIT_PUNCH_RULE.order());
			// The rule being edited comes from the base activity's data parameter; the branch
			// below skips all setup when it is null.
			punchRule = (PunchRule) getDataParam();
			if (punchRule != null) {
				param.setrId(punchRule.getRuleId());
				param.setAttendType(punchRule.getAttendType());
				// Attend type 2 is the two-shift layout, so the afternoon rows are revealed before
				// values are filled in.
				if (punchRule.getAttendType() == 2) {
					twiceShow();
				}
				// Must run before setDetailView, which reads the locDatas, workdayText and
				// isAllParam that getFromPunch fills.
				getFromPunch(punchRule);
				setDetailView(punchRule);
				String ruleMember = punchRule.getRuleMember();
				if (StrUtil.notEmptyOrNull(ruleMember)) {
					// Parsed a second time here to fill mids and depList for the participant
					// strip, separately from the shared selection filled in getFromPunch.
					List<PunchMember> members = JSON.parseArray(ruleMember, PunchMember.class);
					if (StrUtil.listNotNull(members)) {
						PunchMember firstMember = members.get(0);
						// When the first member has the ALL type the rule covers everyone and the
						// remaining entries are ignored.
						if (firstMember.getType() == WorkEnum.PunchManEnum.ALL.value()) {
							bAll = true;
						} else {
							for (PunchMember punchMember : members) {
								if (punchMember.getType() == WorkEnum.PunchManEnum.MAN.value()) {
									mids.add(punchMember.getMid());
								} else if (punchMember.getType() == WorkEnum.PunchManEnum.DEP.value()) {
									DepartmentData departmentData = getDbUtil().findById(
											punchMember.getDepartmentId(), DepartmentData.class);
									if (departmentData != null) {
										// Departments missing from the local database are logged
										// and left out instead of being added with an unknown id.
										depList.add(1 + "=" + departmentData.getDepartmentId());
									} else {
										L.e("没有找到部门信息");
									}
								}
							}

							isAllParam = WorkEnum.IsAllEnum.NO.value();
						}
					}
				}
			}
		}
		// An all-members rule keeps no explicit people or departments, so stale lists are emptied
		// before the picker is built.
		if (bAll) {
			depList.clear();
			mids.clear();
		}
		// Builds the picker from the current mids and depList, then initAll picks which member row
		// is visible.
		initAdmin();
		initAll(bAll);
		// In add mode the members chosen before this screen opened are read from the shared
		// selection into param.
		if (locate != null) {
			getRetInfo();
		}
	}

	private void initView() {
		// Every listed row and the participant strip send clicks to onClick.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.bt_punch_delete, R.id.tr_rule_name, R.id.tr_rule_member,
				R.id.tr_rule_workday, R.id.tr_rule_gotowork, R.id.tr_rule_getoutwork, R.id.tr_rule_address,
				R.id.tr_rule_allow_distance, R.id.tr_rule_delay, R.id.tr_rule_delay_time, R.id.tr_rule_early,
				R.id.tr_rule_early_time, R.id.hs_part_in, R.id.tr_rule_on_change, R.id.tr_rule_after_on,
				R.id.tr_rule_after_off);
		cbDelay = (CheckBox) findViewById(R.id.cb_rule_delay);
		cbEarly = (CheckBox) findViewById(R.id.cb_rule_early);
		tvMornOn = (TextView) findViewById(R.id.tv_mon);
		tvMornOff = (TextView) findViewById(R.id.tv_moff);
		tvAfterOn = (TextView) findViewById(R.id.tv_aon);
		tvAfterOff = (TextView) findViewById(R.id.tv_aoff);
		tvTitleMornOn = (TextView) findViewById(R.id.tv_title_mon);
		tvTitleMornOff = (TextView) findViewById(R.id.tv_title_moff);
		tvTitleAfterOn = (TextView) findViewById(R.id.tv_title_aon);
		tvTitleAfterOff = (TextView) findViewById(R.id.tv_title_aoff);
		vTwice = findViewById(R.id.ll_twice_view);

		// Programmatic setChecked calls later also fire onCheckedChanged whenever the state
		// changes, so the setDelayCheck and setEarlyCheck updates run from both places with the
		// same result.
		cbDelay.setOnCheckedChangeListener(this);
		cbEarly.setOnCheckedChangeListener(this);

	}

	/**
	 * In two-shift mode the first pair of rows is relabelled as the day's outer bounds (morning
	 * on, afternoon off), the revealed view holds the midday pair, and the toggle row offers
	 * switching back to one shift.
	 */
	private void twiceShow() {
		ViewUtils.showView(vTwice);
		ViewUtils.setTextView(tvTitleMornOn, getString(R.string.rule_morn_on));
		ViewUtils.setTextView(tvTitleMornOff, getString(R.string.rule_after_off));
		ViewUtils.setTextView(ctx, R.id.tv_rule_on_change, getString(R.string.rule_on_once));
	}

	/**
	 * Reverses twiceShow: hides the midday rows and restores plain on-duty and off-duty labels.
	 */
	private void onceShow() {
		ViewUtils.hideView(vTwice);
		ViewUtils.setTextView(tvTitleMornOn, getString(R.string.rule_gotowork));
		ViewUtils.setTextView(tvTitleMornOff, getString(R.string.rule_getoutwork));
		ViewUtils.setTextView(ctx, R.id.tv_rule_on_change, getString(R.string.rule_on_twice));
	}

	/**
	 * Derives a default name from the first resolvable department, or else the first resolvable
	 * member, adding "等" when more than one entry is selected; with three entries and a first
	 * department named Sales the title becomes "Sales等".
	 */
	private void setNewPunchTitle() {
		if (getSelectData() != null) {
			if (getSelectData().isAllContacts()) {
				tvTitle.setText(WorkEnum.PunchManEnum.ALL.str());
			} else if (getSelectData().getSelMids() != null && getSelectData().size() != 0) {
				// The count covers all selected entries, so a single department plus one member
				// still counts as two.
				int mSize = getSelectData().size();
				if (getSelectData().getDepartMap() != null && getSelectData().getDepartMap().size() != 0) {
					for (DepartmentData departmentData : getSelectData().getDepartMap().values()) {
						if (departmentData != null) {
							String nameStr;
							if (mSize == 1) {

								nameStr = departmentData.getDepartmentName();
							} else {
								nameStr = departmentData.getDepartmentName() + "等";
							}
							tvTitle.setText(nameStr);
							break;
						}

					}
				} else {
					for (String str : getSelectData().getSelMids()) {
						// Entries containing "=" are packed ids rather than member ids, so they
						// are skipped when looking up a person.
						if (StrUtil.notEmptyOrNull(str) && !str.contains("=")) {
							SelData selData = ContactUtil.getCMByMid(str, getCoIdParam());
							if (selData != null) {
								String nameStr;
								if (mSize == 1) {
									nameStr = selData.getmName();
								} else {
									nameStr = selData.getmName() + "等";
								}
								tvTitle.setText(nameStr);
								break;
							}
						}
					}
				}

			}
		}
	}

	private void doConfirm() {
		if (newRule) {
			// 添加规则
			addDo();
		} else {
			// 编辑规则
			modifyRules();
		}
	}

	private void addDo() {
		// Nothing is sent unless the times pass validation; the validation dialogs explain the
		// refusal.
		if (judgeTimeAvailable()) {
			UserService.getDataFromServer(true, param, new ServiceRequester(ctx, "" + param.getItype()) {
				@Override
				public void onResult(ResultEx result) {

					// Shared selection is cleared only on success; on error the base requester
					// shows the message and the screen still closes and refreshes.
					backDo();

					backRefresh();
				}

				@Override
				public void onErrorMsg(Integer regCodeStatus, String message) {
					super.onErrorMsg(regCodeStatus, message);

					backRefresh();
				}
			});
		}
	}

	/**
	 * Fills the views from a stored rule in edit mode.
	 */
	private void setDetailView(PunchRule rule) {
		// isAllParam comes from getFromPunch; a rule for everyone hides the participant strip.
		if (isAllParam == WorkEnum.IsAllEnum.YES.value()) {
			ViewUtils.hideViews(ctx, R.id.hs_part_in);
		} else if (isAllParam == WorkEnum.IsAllEnum.NO.value()) {
			ViewUtils.showViews(ctx, R.id.hs_part_in);
			initAdmin();
		}
		if (StrUtil.notEmptyOrNull(rule.getName())) {
			ViewUtils.setTextView(ctx, R.id.tv_rule_name, rule.getName());
		}
		setWordDayView();
		PunchUtil.setPunchTimetv(tvMornOn, rule.getBtime());
		PunchUtil.setPunchTimetv(tvMornOff, rule.getEtime());
		PunchUtil.setPunchTimetv(tvAfterOff, rule.getOffTimeNoon());
		PunchUtil.setPunchTimetv(tvAfterOn, rule.getOnTimeNoon());

		setLocateView();

		// The allowed distance is shown in meters.
		ViewUtils.setTextView(this, R.id.tv_rule_allow_distance, rule.getAllow() + "米");

		// The flag is set before the time so the checkbox listener runs first; the explicit
		// setDelayCheck after assigning delayTime then writes the rule's minutes into param.
		if (rule.getLate() == WorkEnum.DelayEnum.NO.value()) {
			// 无迟到
			cbDelay.setChecked(false);
			setDelayCheck();
		} else {
			// 有迟到
			cbDelay.setChecked(true);
			delayTime = rule.getDelayTime();
			setDelayCheck();
		}

		if (rule.getEarly() == WorkEnum.EarlyEnum.NO.value()) {
			// 无早退
			cbEarly.setChecked(false);
			setEarlyCheck();
		} else {
			// 有早退
			cbEarly.setChecked(true);
			earlyTime = rule.getEarlyTime();
			setEarlyCheck();
		}
	}

	/**
	 * Fills the views from the request object in add mode, where most fields start empty and only
	 * non-empty times are shown.
	 */
	private void setParamView(PunchRuleParam ruleparam) {
		param.setLocateDatas(locDatas);
		// Runs before getRetInfo, so mids is still empty here unless the shared selection already
		// covers all contacts.
		setResultContact();
		if (StrUtil.notEmptyOrNull(ruleparam.getAtdRName())) {
			ViewUtils.setTextView(ctx, R.id.tv_rule_name, ruleparam.getAtdRName());
		}
		wordDayParam = param.getrDates();
		workdayText = getWorkDay(wordDayParam);
		setWordDayView();
		if (StrUtil.notEmptyOrNull(ruleparam.getOnDTime())) {
			PunchUtil.setPunchTimetv(tvMornOn, ruleparam.getOnDTime());
		}
		if (StrUtil.notEmptyOrNull(ruleparam.getOffDTime())) {
			PunchUtil.setPunchTimetv(tvMornOff, ruleparam.getOffDTime());
		}
		if (StrUtil.notEmptyOrNull(ruleparam.getOnDTimeNoon())) {
			PunchUtil.setPunchTimetv(tvAfterOn, ruleparam.getOnDTimeNoon());
		}
		if (StrUtil.notEmptyOrNull(ruleparam.getOffDTimeNoon())) {
			PunchUtil.setPunchTimetv(tvAfterOff, ruleparam.getOffDTimeNoon());
		}
		setLocateView();

		ViewUtils.setTextView(this, R.id.tv_rule_allow_distance, ruleparam.getDt() + "米");

		if (ruleparam.getLate() == WorkEnum.DelayEnum.NO.value()) {
			// 无迟到
			cbDelay.setChecked(false);
			setDelayCheck();
		} else {
			// 有迟到
			cbDelay.setChecked(true);
			delayTime = ruleparam.getLateTime();
			setDelayCheck();
		}

		if (ruleparam.getEarly() == WorkEnum.EarlyEnum.NO.value()) {
			// 无早退
			cbEarly.setChecked(false);
			setEarlyCheck();
		} else {
			// 有早退
			cbEarly.setChecked(true);
			earlyTime = ruleparam.getEarlyTime();
			setEarlyCheck();
		}
	}

	private void setWordDayView() {
		ViewUtils.setTextView(ctx, R.id.tv_rule_workday, workdayText);
	}

	private void setLocateView() {
		// With no locations the text falls back to the rule's place name, then its address, and is
		// empty for a new rule; with three locations it shows "3个考勤地点".
		if (locDatas.size() == 0) {
			String showText = "";
			if (punchRule != null) {
				if (StrUtil.notEmptyOrNull(punchRule.getAdName())) {
					showText = punchRule.getAdName();
				} else {
					showText = punchRule.getAddress();
				}
			}
			ViewUtils.setTextView(ctx, R.id.tv_rule_address, showText);
		} else if (locDatas.size() == 1) {
			ViewUtils.setTextView(ctx, R.id.tv_rule_address, PunchCommonUtil.getAddNameByPunchLoc(locDatas.get(0)));
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_rule_address, locDatas.size() + "个考勤地点");
		}
	}

	/**
	 * 从考勤规则获取信息
	 */
	private void getFromPunch(PunchRule rule) {
		if (rule != null) {
			if (StrUtil.notEmptyOrNull(rule.getLocusList())) {
				// The rule's location list is stored as JSON; an empty string keeps the list built
				// so far.
				locDatas = JSON.parseArray(rule.getLocusList(), PunchRuleLocData.class);
			}
			workdayText = getWorkDay(rule.getDateList());

			String ruleMember = rule.getRuleMember();
			if (StrUtil.notEmptyOrNull(ruleMember)) {
				List<PunchMember> members = JSON.parseArray(ruleMember, PunchMember.class);
				if (StrUtil.listNotNull(members)) {
					PunchMember firstMember = members.get(0);
					if (firstMember.getType() == WorkEnum.PunchManEnum.ALL.value()) {
						isAllParam = WorkEnum.IsAllEnum.YES.value();
					} else {
						// The shared selection is rebuilt from the rule so the contact picker
						// opens with the rule's current people and departments.
						getSelectData().getSelMids().clear();
						for (PunchMember punchMember : members) {
							if (punchMember.getType() == WorkEnum.PunchManEnum.MAN.value()) {
								getSelectData().getSelMids().add(punchMember.getMid());
							} else if (punchMember.getType() == WorkEnum.PunchManEnum.DEP.value()) {
								DepartmentData departmentData = getDbUtil().findById(punchMember.getDepartmentId(),
										DepartmentData.class);
								if (departmentData != null) {
									// Departments go into both the department map and the selected
									// ids under the same packed id, which lets the picker match
									// them.
									String id = ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(),
											punchMember.getDepartmentId());
									getSelectData().getDepartMap().put(id, departmentData);
									getSelectData().getSelMids().add(id);
								} else {
									L.e("没有找到部门信息");
								}
							}
						}
						isAllParam = WorkEnum.IsAllEnum.NO.value();
					}
				}
			}

		}
	}

	/**
	 * 获取工作日列表。1,2,3,4,5
	 */
	private String getWorkDay(String paramDayStr) {
		// Parses a JSON list of day numbers into display text and, as a side effect, the comma
		// list in wordDayParam. Any exception is printed and yields an empty string.
		try {
			String paramDay = "";
			List<Integer> days = new ArrayList<Integer>();
			String workDayStr = "";
			// An empty or "[]" list means the rule uses per-date workdays, shown as a custom label
			// only when a workday list exists.
			if (!StrUtil.isEmptyOrNull(paramDayStr) && !paramDayStr.equals("[]")) {
				List<PunchRuleDateList> dateList;
				dateList = PunchRuleDateList.fromList(PunchRuleDateList.class, paramDayStr);
				for (PunchRuleDateList list : dateList) {
					days.add(list.getDate());
				}

				if (StrUtil.listNotNull(days)) {
					// A single day becomes "每周" plus that day's WorkDayEnum name, and its number
					// alone becomes the parameter.
					if (days.size() == 1) {
						// 只有一天
						int dayValue = days.get(0);
						paramDay = dayValue + "";
						wordDayParam = paramDay;

						workDayStr = "每周" + WorkEnum.WorkDayEnum.valueOf(dayValue);
					} else {
						// 多天
						// 参数
						paramDay += days.get(0);

						boolean breaked = false;
						// Any neighbour pair not differing by exactly 1 marks the set as broken;
						// for 1,2,3,4,5 the loop builds "1,2,3,4,5" and stays unbroken, while
						// 1,3,5 is broken.
						for (int i = 1; i < days.size(); i++) {
							Integer beginNum = days.get(i - 1);
							Integer current = days.get(i);
							paramDay += "," + days.get(i);
							if (current - beginNum != 1) {
								breaked = true;
							}
						}
						wordDayParam = paramDay;

						// 显示

						if (breaked) {
							workDayStr = "每周";

							for (Integer integer : days) {
								// "每周" is two characters long, so a length of 2 means no day has
								// been appended yet and no comma is needed.
								if (workDayStr.length() == 2) {
									workDayStr = workDayStr + WorkEnum.WorkDayEnum.valueOf(integer.intValue());
								} else {
									workDayStr = workDayStr + "," + WorkEnum.WorkDayEnum.valueOf(integer.intValue());
								}
							}
						} else {
							int t0 = days.get(0);
							int te = days.get((days.size() - 1));
							// An unbroken run from 1 to 7 is shown as every day; any other run,
							// such as 1 to 5, is shown as a from–to range using the first and last
							// names.
							if (t0 == 1 && te == 7) {
								workDayStr = "每天";
							} else {
								workDayStr = "周" + WorkEnum.WorkDayEnum.valueOf(t0) + "至周"
										+ WorkEnum.WorkDayEnum.valueOf(te);
							}
						}
					}
				}
			} else {
				// 自定义工作日
				String workdayList = punchRule.getWorkdayList();
				if (StrUtil.notEmptyOrNull(workdayList)) {
					workDayStr = "自定义工作日";
				}
			}

			return workDayStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Never returns null: it creates and stores an empty shared selection on first use. The object
	 * is application-wide, so its contents outlive this screen until backDo clears it.
	 */
	public ContactIntentData getSelectData() {
		ContactIntentData mAtData = SytevioApplication.getInstance().getmAtData();
		if (mAtData == null) {
			mAtData = new ContactIntentData();
			SytevioApplication.getInstance().setmAtData(mAtData);
		}
		return mAtData;
	}

	private void backDo() {
		// Dropping the shared selection means the next screen that uses it starts empty; it is
		// called on back, on the title's left button and after a successful save.
		SytevioApplication.getInstance().setmAtData(null);
	};

	@Override
	public void onClick(View v) {
		// The title-bar buttons are compared by reference and are not part of the id chain below,
		// so both checks run for every click.
		super.onClick(v);
		int vid = v.getId();
		Intent intent;

		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		} else if (v == sharedTitleView.getButtonStringRight()) {
			doConfirm();
		}

		if (vid == R.id.tr_rule_delay) {
			// Clicking the row flips the checkbox, which triggers onCheckedChanged and updates
			// param.
			cbDelay.setChecked(cbDelay.isChecked() ? false : true);
		} else if (vid == R.id.tr_rule_early) {
			cbEarly.setChecked(cbEarly.isChecked() ? false : true);
		} else if (vid == R.id.tr_rule_delay_time) {
			numDialog(getString(R.string.pref_delay), true);
		} else if (vid == R.id.tr_rule_early_time) {
			numDialog(getString(R.string.pref_early), false);
		} else if (vid == R.id.tr_rule_name) {
			intent = new Intent(ctx, ModifySingleActivity.class);
			intent.putExtra("title", getString(R.string.rule_name));
			intent.putExtra("name", ViewUtils.getTextView(this, R.id.tv_rule_name));
			intent.putExtra("length", 50);
			// Request code 1 brings back the edited name with a 50-character limit.
			startActivityForResult(intent, 1);
		} else if (vid == R.id.tr_rule_member || vid == R.id.hs_part_in) {
			clickToAddPeople();
		} else if (vid == R.id.tr_rule_workday) {
			intent = new Intent(ctx, WorkDayActivity.class);
			// In add mode a blank rule is created so WorkDayActivity has an object to edit and
			// request 4 can write the result back into it.
			if (punchRule == null) {
				punchRule = new PunchRule();
			}
			if (StrUtil.isEmptyOrNull(punchRule.getDateList())) {
				punchRule.setDateList(param.getrDates());
			}
			intent.putExtra("punchRule", punchRule);
			startActivityForResult(intent, 4);
		} else if (vid == R.id.tr_rule_gotowork) {
			// The picker opens at the edited time, or at the stored one if none was picked; the
			// code 1 to 4 tells timeSureInterface which field to update.
			String wantTime = param.getOnDTime();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getBtime();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleMornOn.getText().toString(), wantTime, 1, timeSureInterface);
		} else if (vid == R.id.tr_rule_getoutwork) {
			String wantTime = param.getOffDTime();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getEtime();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleMornOff.getText().toString(), wantTime, 2, timeSureInterface);
		} else if (vid == R.id.tr_rule_after_on) {
			String wantTime = param.getOnDTimeNoon();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getOnTimeNoon();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleAfterOn.getText().toString(), wantTime, 3, timeSureInterface);
		} else if (vid == R.id.tr_rule_after_off) {
			String wantTime = param.getOffDTimeNoon();
			if (StrUtil.isEmptyOrNull(wantTime) && punchRule != null) {
				wantTime = punchRule.getOffTimeNoon();
			}
			PunchUtil.showPunchTimeDialog(ctx, tvTitleAfterOff.getText().toString(), wantTime, 4, timeSureInterface);
		} else if (vid == R.id.tr_rule_address) {
			PunchRule wantRule;
			// In add mode a temporary rule carries only the location JSON in param; once punchRule
			// exists, for example after opening the workday screen, that rule is passed instead.
			if (punchRule == null && param != null) {
				wantRule = new PunchRule();
				wantRule.setLocusList(param.getAddrMsg());
			} else {
				wantRule = punchRule;
			}
			startToActivityForResult(PunchAddresActivity.class, "考勤地点", wantRule, 400);
		} else if (vid == R.id.tr_rule_allow_distance) {
			showDistanceDlg();
		} else if (vid == R.id.bt_punch_delete) {
			deleteConfirm();
		} else if (vid == R.id.tr_rule_on_change) {
			// Switching the shift count swaps the layout and stores the new type, which
			// judgeTimeAvailable later checks.
			if (param.getAttendType() == 1) {
				twiceShow();
				param.setAttendType(2);
			} else if (param.getAttendType() == 2) {
				onceShow();
				param.setAttendType(1);
			}
		}
	}

	/**
	 * Routes a picked time to the matching view and param field using the same 1 to 4 codes passed
	 * by onClick; any other code is ignored.
	 */
	PunchTimeSureInterface timeSureInterface = new PunchTimeSureInterface() {

		@Override
		public void selTimeResult(int type, String selectTime) {
			switch (type) {
			case 1:
				PunchUtil.setPunchTimetv(tvMornOn, selectTime);
				param.setOnDTime(selectTime);
				break;
			case 2:
				PunchUtil.setPunchTimetv(tvMornOff, selectTime);
				param.setOffDTime(selectTime);
				break;
			case 3:
				PunchUtil.setPunchTimetv(tvAfterOn, selectTime);
				param.setOnDTimeNoon(selectTime);
				break;
			case 4:
				PunchUtil.setPunchTimetv(tvAfterOff, selectTime);
				param.setOffDTimeNoon(selectTime);
				break;
			}
		}
	};

	/**
	 * Edit mode sends only what changed: each flag or value equal to the stored rule is nulled out
	 * first. This assumes punchRule is non-null, which holds on the edit path when a rule was
	 * passed.
	 */
	private void modifyRules() {
		if (judgeTimeAvailable()) {
			if (param.getLate() != null) {
				if (param.getLate() == punchRule.getLate()) {
					param.setLate(null);
				}
			}
			if (param.getEarly() != null) {
				if (param.getEarly() == punchRule.getEarly()) {
					param.setEarly(null);
				}
			}
			if (param.getLateTime() != null) {
				if (param.getLateTime() == punchRule.getDelayTime()) {
					param.setLateTime(null);
				}
			}
			if (param.getEarlyTime() != null) {
				if (param.getEarlyTime() == punchRule.getEarlyTime()) {
					param.setEarlyTime(null);
				}
			}
			if (param.getAttendType() != null) {
				if (param.getAttendType() == punchRule.getAttendType()) {
					param.setAttendType(null);
				}
			}
			// When modifyd() returns true the screen closes without any request, as the debug log
			// says nothing was edited.
			if (param.modifyd()) {
				if (L.D) {
					L.i("没有编辑规则，不提交请求");
				}
				finish();
			} else {
				UserService.getDataFromServer(true, param, new ServiceRequester(ctx, "" + param.getItype()) {
					@Override
					public void onResult(ResultEx result) {
						backDo();

						backRefresh();
					}

					@Override
					public void onErrorMsg(Integer regCodeStatus, String message) {
						super.onErrorMsg(regCodeStatus, message);

						backRefresh();
					}
				});
			}
		}

	}

	private void backRefresh() {
		// The screen finishes first, then the event asks the punch list to reload.
		finish();
		EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()));
	}

	/**
	 * 检查时间是否有异常
	 */
	private boolean judgeTimeAvailable() {
		// Edited times in param take priority; empty ones fall back to the stored rule's times.
		String onTime = param.getOnDTime();
		String offTime = param.getOffDTime();
		String afterOnTime = param.getOnDTimeNoon();
		String afterOffTime = param.getOffDTimeNoon();

		if (StrUtil.isEmptyOrNull(onTime) && punchRule != null) {
			onTime = punchRule.getBtime();
		}
		if (StrUtil.isEmptyOrNull(offTime) && punchRule != null) {
			offTime = punchRule.getEtime();
		}
		if (StrUtil.isEmptyOrNull(afterOnTime) && punchRule != null) {
			afterOnTime = punchRule.getOnTimeNoon();
		}
		if (StrUtil.isEmptyOrNull(afterOffTime) && punchRule != null) {
			afterOffTime = punchRule.getOffTimeNoon();
		}
		// Both outer times are required; when either is missing the method shows a dialog and
		// returns false.
		if (StrUtil.isEmptyOrNull(onTime) || StrUtil.isEmptyOrNull(offTime)) {
			DialogUtil.commonShowDialog(ctx, "上下班时间不能为空").show();
		} else {
			int offint = PunchUtil.getTimeInt(offTime);
			int onint = PunchUtil.getTimeInt(onTime);
			int min24 = 24 * 60;
			L.e("offint == " + offint + " , onint == " + onint);

			boolean bAvailable = true;
			// The end must come after the start and less than 24 * 60 later; with start 540 and
			// end 1080 the gap is 540 and the check passes.
			if (offint <= onint) {
				DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
				bAvailable = false;
			} else if (offint - onint >= min24) {
				DialogUtil.commonShowDialog(ctx, "上下班间隔不能超过24小时").show();
				bAvailable = false;
			} else {
				// In two-shift mode the order must be start < midday off < midday on < end; for
				// example 540, 720, 780, 1080 passes, while a midday on of 700 fails the second
				// check.
				if (param.getAttendType() == 2) {
					if (StrUtil.isEmptyOrNull(afterOnTime) || StrUtil.isEmptyOrNull(afterOffTime)) {
						DialogUtil.commonShowDialog(ctx, "下午上下班时间不能为空").show();
						bAvailable = false;
						return bAvailable;
					}

					int afoffint = PunchUtil.getTimeInt(afterOffTime);
					int afonint = PunchUtil.getTimeInt(afterOnTime);

					L.e("afoffint == " + afoffint + " , afonint == " + afonint);
					if (afoffint <= onint) {
						DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
						bAvailable = false;
						return bAvailable;
					}
					if (afonint <= afoffint) {
						DialogUtil.commonShowDialog(ctx, "上班时间不能早于下班时间哦").show();
						bAvailable = false;
						return bAvailable;
					}
					if (offint <= afonint) {
						DialogUtil.commonShowDialog(ctx, "下班时间不能早于上班时间哦").show();
						bAvailable = false;
						return bAvailable;
					}
					if (afoffint - onint >= min24 || afonint - onint >= min24) {
						DialogUtil.commonShowDialog(ctx, "上下班间隔不能超过24小时").show();
						bAvailable = false;
						return bAvailable;
					}
				}

			}

			return bAvailable;
		}
		return false;
	}

	//邀请人员
	private void initAdmin() {

		// Rebuilds the static picker config from the current mids and depList; the callback only
		// records that a choice was started.
		paramMan = new PartInParam(ctx, "考勤人员", mids, true, SytevioApplication.getgMCoId(), new PartInAddInterface() {
			@Override
			public void partInAddClick(String param) {
				isChooseMan = true;
			}
		});

		paramMan.setEntityData(new DocAuthority());
		paramMan.setOnlyCo(true);

		paramMan.setCanSelDep(true);
		if (StrUtil.notEmptyOrNull(getCoIdParam())) {
			paramMan.setCoId(getCoIdParam());
		}

		paramMan.setDeparts(depList);

		paramMan.setAtTitle("选择考勤成员");
		// A punch admin without whole-company rights may pick only from departments passing the
		// PUNCH_MANAGER filter, with multi-select and no "all" option; everyone else may pick all.
		if (PunchPeopleUtil.isPunchAdmin() && !PunchPeopleUtil.isAdminCanAll()) {
			paramMan.setWantAll(false);

			paramMan.setOnlyDep(true);
			paramMan.setDepRadio(false);
			paramMan.setDepFilter(WorkEnum.DepFilterEnum.PUNCH_MANAGER.value());
		} else {
			paramMan.setWantAll(true);
		}

		// Renders the participant strip from the new configuration.
		GlobalUtil.setPartInView(paramMan);
	}

	public static void clickToAddPeople() {
		// Uses whichever configuration initAdmin built last, so initAdmin must have run first.
		GlobalUtil.partInClick(paramMan);
	}

	@Override
	public void onBackPressed() {
		// The activity finishes first; the shared selection is cleared afterwards.
		super.onBackPressed();

		backDo();
	}

	/**
	 * 删除考勤数据
	 */
	public void deleteConfirm() {
		// Only edit mode sets a rule id, and add mode hides the delete button; without an id the
		// click is only logged.
		if (StrUtil.isEmptyOrNull(param.getrId())) {
			L.e("错误啦，要看看");
		} else {
			Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button deletes, but any button closes the dialog.
					switch (which) {
					case Dialog.BUTTON_POSITIVE:
						deleteRuleDo(param.getrId());

						break;
					}
					dialog.dismiss();
				}
			}, "确定要删除该考勤规则吗?");
			mDialog.show();
		}
	}

	private void deleteRuleDo(String rId) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DELETE_PUNCH_RULE.order());
		params.put("rId", rId);

		// On success the caller gets RESULT_OK and the list reload event; no error override is
		// given, so the base requester handles failures.
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				setResult(Activity.RESULT_OK);
				ctx.finish();

				EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()));

			}
		});
	}

	private void showDistanceDlg() {
		// Each action id equals its distance in meters, so doClick can store the id directly;
		// picking 300 sets dt to 300 and shows "300米".
		ActionItem m150 = new ActionItem(150, "150米", null);
		ActionItem editAc = new ActionItem(300, "300米", null);
		ActionItem deleteAc = new ActionItem(500, "500米", null);
		ActionItem remindAc = new ActionItem(800, "800米", null);
		ActionItem moveAc = new ActionItem(1000, "1000米", null);

		DlgContentView view = new DlgContentView(ctx) {
			@Override
			public void doClick(int actionId) {
				param.setDt(actionId);
				ViewUtils.setTextView(ctx, R.id.tv_rule_allow_distance, param.getDt() + "米");
				distanceDialog.dismiss();
			}

		};

		List<ActionItem> ops = new ArrayList<ActionItem>();
		// Left empty, so the dialog shows only the distance options.
		List<ActionItem> changes = new ArrayList<ActionItem>();
		ops.add(m150);
		ops.add(editAc);
		ops.add(deleteAc);
		ops.add(remindAc);
		ops.add(moveAc);

		view.initWorkOpInfo(ops, changes);

		// Kept in a field so the anonymous doClick can dismiss it; it is assigned before show, so
		// it is set before any click can arrive.
		distanceDialog = DialogUtil.initWorkOpDialog(ctx, null, view, "选择偏差距离");
		distanceDialog.show();
	}

	private void numDialog(String title, final boolean delay) {

		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(this);
		int timeIndex;
		if (delay) {
			timeIndex = delayTime;
		} else {
			timeIndex = earlyTime;
		}
		// The picker opens at the current minutes for whichever limit is being edited.
		final NumPicker cityPicker = new NumPicker(ctx, timeIndex);
		builder.setTitle(title);
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty selection leaves the value unchanged; otherwise the text is parsed as
				// an integer, and non-numeric text would make parseInt throw.
				if (StrUtil.notEmptyOrNull(cityPicker.getSelectText())) {
					int selectTime = Integer.parseInt(cityPicker.getSelectText());

					if (delay) {
						delayTime = selectTime;
						// Re-running the check handler copies the new minutes into param and
						// refreshes the label.
						setDelayCheck();
					} else {
						earlyTime = selectTime;
						setEarlyCheck();
					}
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setContentView(cityPicker);
		builder.create().show();
	}

	private void setAllowTime(boolean delay) {
		if (delay) {
			// With delayTime 15 the label becomes the delay caption followed by "15分钟".
			ViewUtils.setTextView(ctx, R.id.tv_rule_delay, getString(R.string.pref_delay) + delayTime + "分钟");
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_rule_early, getString(R.string.pref_early) + earlyTime + "分钟");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == cbDelay) {
			setDelayCheck();
		} else if (buttonView == cbEarly) {
			setEarlyCheck();
		}
	}

	/**
	 * Keeps param in step with the checkbox: unchecked sends NO with 0 minutes and hides the time
	 * row, checked sends YES with earlyTime and shows it.
	 */
	private void setEarlyCheck() {
		if (!cbEarly.isChecked()) {
			ViewUtils.hideViews(this, R.id.dv_endwork_second, R.id.tr_rule_early_time);
			ViewUtils.showViews(this, R.id.dv_endwork_full);
			param.setEarly(WorkEnum.EarlyEnum.NO.value());
			param.setEarlyTime(0);
		} else {
			ViewUtils.showViews(this, R.id.dv_endwork_second, R.id.tr_rule_early_time);
			ViewUtils.hideViews(this, R.id.dv_endwork_full);
			param.setEarly(WorkEnum.EarlyEnum.YES.value());
			param.setEarlyTime(earlyTime);
			setAllowTime(false);
		}
	}

	/**
	 * Same contract as setEarlyCheck for lateness: param's late flag and minutes always follow the
	 * checkbox state.
	 */
	private void setDelayCheck() {
		if (!cbDelay.isChecked()) {
			ViewUtils.hideViews(this, R.id.dv_work_second, R.id.tr_rule_delay_time);
			ViewUtils.showViews(this, R.id.dv_work_full);
			param.setLate(WorkEnum.DelayEnum.NO.value());
			param.setLateTime(0);
		} else {
			ViewUtils.showViews(this, R.id.dv_work_second, R.id.tr_rule_delay_time);
			ViewUtils.hideViews(this, R.id.dv_work_full);
			param.setLate(WorkEnum.DelayEnum.YES.value());
			param.setLateTime(delayTime);
			setAllowTime(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is handled whatever the result code, so the selection is re-read even when the
		// picker was cancelled.
		if (requestCode == 3) {
			isChooseMan = false;
			getRetInfo();
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Assumes an intent comes back with an OK result.
				String name = data.getStringExtra("name");

				ViewUtils.setTextView(ctx, R.id.tv_rule_name, name);
				param.setAtdRName(name);
				break;
			case 4:
				if (data != null) {
					String dateLists = data.getExtras().getString("dateLists");
					String workdayMsg = data.getExtras().getString("workdayMsg");
					boolean isOpenHolidays = data.getExtras().getBoolean("isOpenHolidays");

					// The returned JSON lists are converted into parameter classes, and their
					// toString forms become the strings sent in param.
					List<PunchRuleDateList> dateList = PunchRuleDateList.fromList(PunchRuleDateList.class, dateLists);
					List<PunchRuleDateListParam> dateListParam = new ArrayList<PunchRuleDateListParam>();
					if (StrUtil.listNotNull(dateList)) {
						for (PunchRuleDateList list : dateList) {
							dateListParam.add(new PunchRuleDateListParam(list));
						}
					}

					List<PunchWorkdayMsgList> msgLists = PunchWorkdayMsgList.fromList(PunchWorkdayMsgList.class,
							workdayMsg);
					List<PunchWorkdayMsgListParam> msgListParams = new ArrayList<PunchWorkdayMsgListParam>();
					if (StrUtil.listNotNull(msgLists)) {
						for (PunchWorkdayMsgList list : msgLists) {
							msgListParams.add(new PunchWorkdayMsgListParam(list));
						}
					}

					param.setWorkdayMsg(msgListParams.toString());
					param.setrDates(dateListParam.toString());
					// Holidays are coded 1 when open and 2 otherwise, in both the request and the
					// local rule.
					param.setHolidays(isOpenHolidays ? 1 : 2);

					// punchRule is non-null here because onClick creates it before starting the
					// workday screen; mirroring the result lets the next launch show the same
					// choice.
					punchRule.setWorkdayList(workdayMsg);
					punchRule.setDateList(dateLists);
					punchRule.setHolidays(isOpenHolidays ? 1 : 2);

					workdayText = getWorkDay(dateLists);
					setWordDayView();
				}
				break;
			case 300:

				setResultContact();
				break;
			case 400:
				if (data != null) {
					String locStr = data.getStringExtra("modify_loc");

					// An empty location string leaves param's address untouched, while the rule
					// copy and locDatas are still replaced.
					if (StrUtil.notEmptyOrNull(locStr)) {
						param.setAddrMsg(locStr);
					}
					if (punchRule != null) {
						punchRule.setLocusList(locStr);
					}

					locDatas = JSON.parseArray(locStr, PunchRuleLocData.class);
					setLocateView();
				}
				break;
			}
		}
	}

	private void getRetInfo() {
		ContactIntentData retData = getSelectData();

		// getSelectData never returns null; the block runs when the selection is all contacts or
		// holds any department string, member string or selectable id list.
		if (retData == null
				|| retData.isAllContacts()
				|| !StrUtil.isEmptyOrNull(retData.getParamDepIdStr())
				|| !StrUtil.isEmptyOrNull(retData.getParamMidStr("", true))
				|| !StrUtil.listIsNull(retData.getCanSelctMids())) {

			bAll = getSelectData().isAllContacts();
			if (bAll) {
				// An all-contacts selection is cleared so no explicit ids follow it into param.
				getSelectData().clear();
			}
			dpIds = "";
			midStr = "";

			if (getSelectData().getCanSelctMids() != null) {
				// Entries containing "=" are packed ids and only those that ContactUtil.isDep
				// accepts add a department; the rest are member ids, so ["a","b"] yields midStr
				// "a,b".
				for (String str : getSelectData().getCanSelctMids()) {
					if (str.contains("=")) {
						if (ContactUtil.isDep(str)) {
							if (StrUtil.isEmptyOrNull(dpIds)) {
								dpIds = ContactUtil.getRealKey(str);
							} else {
								dpIds += "," + ContactUtil.getRealKey(str);
							}
						}
					} else {
						if (StrUtil.isEmptyOrNull(midStr)) {
							midStr = str;
						} else {
							midStr += "," + str;
						}
					}
				}
			} else {
				dpIds = getSelectData().getParamDepIdStr();
				midStr = getSelectData().getParamMidStr("", true);
			}

			depList = BaseUtils.getDepInfo(dpIds);

			// Member ids are resolved to contacts; ids that do not resolve are dropped from mids.
			List<SelData> tmpDatas = BaseUtils.getMansByMids(midStr);
			if (StrUtil.listNotNull(tmpDatas)) {
				mids = new ArrayList<String>();
				for (SelData tmp : tmpDatas) {
					mids.add(tmp.getsId());
				}
			} else {
				mids = new ArrayList<String>();
			}
			// With no members and no departments left the shared selection is emptied too.
			if (StrUtil.listIsNull(mids) && StrUtil.isEmptyOrNull(dpIds)) {
				getSelectData().clear();
			}
			setResultContact();
		}

	}

	private void setResultContact() {
		// An all-members rule sends YES with no people or department lists and shows the fixed
		// member row instead of the strip.
		if (bAll || getSelectData().isAllContacts()) {
			param.setIsAll(WorkEnum.IsAllEnum.YES.value());
			param.setAtdDs(null);
			param.setAtdMans(null);

			getSelectData().clear();
			initAll(true);
		} else {
			// The list's toString "[a, b]" is stripped to "a,b"; an empty list gives an empty
			// string.
			String managers = mids.toString();
			if (!StrUtil.isEmptyOrNull(managers)) {
				managers = managers.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "");
			}
			param.setAtdMans(managers);
			param.setAtdDs(ContactReturnData.getDepIdStr(depList));
			param.setIsAll(WorkEnum.IsAllEnum.NO.value());
			initAll(false);
			// The picker is rebuilt so the strip shows the newly chosen people and departments.
			initAdmin();
		}
	}

	/**
	 * Exactly one of the two member rows is visible: the fixed row for everyone or the participant
	 * strip for a chosen set.
	 */
	private void initAll(boolean isAll) {
		if (isAll) {
			ViewUtils.showViews(ctx, R.id.tr_rule_member);
			ViewUtils.hideViews(ctx, R.id.hs_part_in);
		} else {
			ViewUtils.hideViews(ctx, R.id.tr_rule_member);
			ViewUtils.showViews(ctx, R.id.hs_part_in);
		}
	}
}
