/*
 * Static helpers for attendance settings. They keep two shared lists loaded from the server:
 * members allowed to view attendance, and packed ids of the company, departments or people already
 * covered by a rule. They also keep a public flag for check-in records, stored in preferences and
 * shown on a CheckBox. The remaining calls send changes for non-attendance members, the public
 * flag and automatic positioning. Calls that change member lists clear the application's mAtData
 * and post RefreshEvents so that open lists reload.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.widget.CheckBox;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.checkin.CheckInAdminData;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.modules.work.punch.data.PunchMember;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PunchRuleSetting {

	

	/**
	 * Filled only by the default callback of getReadPunchMem; it stays null until that callback
	 * runs.
	 */
	public static List<PartInData> canSees; // 考勤查看人员
	/**
	 * Holds ids packed by ContactUtil.getPackedMid. It is set to null, not emptied, when the
	 * server returns no members, so readers must check for null.
	 */
	public static ArrayList<String> ruledMans = new ArrayList<String>(); // 已设置的考勤

	/**
	 * Clears the lists in place, so other references to the same list objects see them empty.
	 */
	public static void reset() {
		if (canSees != null)
			canSees.clear();

		if (ruledMans != null)
			ruledMans.clear();
	}

	/***
	 * 获取考勤查看人员
	 */
	public static void getReadPunchMem(ServiceRequester serviceRequester) {

		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_READ_PUNCH_MEM.order());
		// When a caller passes its own requester, that requester gets the result instead and
		// canSees is not updated.
		UserService.getDataFromServer(params, serviceRequester == null ? new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				canSees = resultEx.getDataArray(PartInData.class);
			}
		} : serviceRequester);
	}

	/**
	 * Rebuilds ruledMans from the rule members on the server. An ALL member becomes the select-all
	 * type with id -1, DEP the department type with its department id, and MAN the contact type
	 * with its member id. Members of any other type are left out.
	 */
	public static void getPunchPeople() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_RULE_PEOPLE.order());
		ServiceRequester req = new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				List<PunchMember> setedMans = resultEx.getDataArray(PunchMember.class);
				if (StrUtil.listIsNull(setedMans)) {
					if (null != ruledMans)
						ruledMans.clear();

					ruledMans = null;
				} else {
					// Cleared in place when the list already exists, so references held elsewhere
					// see the new contents.
					if (null == ruledMans) {
						ruledMans = new ArrayList<String>();
					} else {
						ruledMans.clear();
					}

					for (PunchMember punchMember : setedMans) {
						if (punchMember.getType() == WorkEnum.PunchManEnum.ALL.value()) {
							ruledMans.add(ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_ALL.getType(),
									"-1"));
						} else if (punchMember.getType() == WorkEnum.PunchManEnum.DEP.value()) {
							ruledMans
									.add(ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(),
											punchMember.getDepartmentId()));
						} else if (punchMember.getType() == WorkEnum.PunchManEnum.MAN.value()) {
							ruledMans
									.add(ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_CONTACT.getType(),
											punchMember.getMid()));
						}
					}
				}
			}
		};

		UserService.getDataFromServer(params, req);
	}

	/***
	 * 添加考勤记录的公开判断
	 */
	public static void setCheckInPublic(final CheckBox checkBtnCheckin) {

		// The stored value, true by default, sets the box at once. A successful server reply then
		// overwrites both the preference and the box.
		boolean publicChecked = WPf.getInstance().get("is_checkin_record_open", Boolean.class,
				true);
		if (checkBtnCheckin != null) {
			checkBtnCheckin.setChecked(publicChecked);
		}

		ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_ISPUBLIC.order());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					CheckInAdminData data = resultEx.getDataObject(CheckInAdminData.class);
					// A missing payload or isPublic field counts as not public. Only the
					// CHECKIN_PUBLIC value yields true. A result that is not a success changes
					// nothing.
					if (data != null && data.getIsPublic() != null) {
						if (data.getIsPublic().intValue() == EnumData.CheckinSetEnum.CHECKIN_PUBLIC.value().intValue()) {
							WPf.getInstance().put("is_checkin_record_open", true);
							if (checkBtnCheckin != null) {
								checkBtnCheckin.setChecked(true);
							}
						} else {
							WPf.getInstance().put("is_checkin_record_open", false);
							if (checkBtnCheckin != null) {
								checkBtnCheckin.setChecked(false);
							}
						}
					} else {
						WPf.getInstance().put("is_checkin_record_open", false);
						if (checkBtnCheckin != null) {
							checkBtnCheckin.setChecked(false);
						}
					}
				}
			}

			// Errors are ignored, so the box keeps the value taken from preferences.
			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	/***
	 * 设置不考勤人员
	 */
	public static void setNoPunchMem(String mids) {

		ServiceParams params = new ServiceParams(EnumData.RequestType.SET_NOT_PUNCH_MEM.order());
		params.put("nAtdMans", mids);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				// Once the server accepts the list, clears the cached mAtData and posts reload
				// events for both the attendance list and the non-attendance list.
				SytevioApplication.getInstance().setmAtData(null);
				EventBus.getDefault().post(
						new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()));
				EventBus.getDefault().post(
						new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_NO_PUNCHMAN_LIST.getValue()));
			}
		});
	}

	/**
	 * Sends the public setting as a string. The empty callback means the is_checkin_record_open
	 * preference is not updated here.
	 */
	public static void setPublic(SharedTitleActivity ctx, Integer type) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.CHECKIN_ISPUBLIC_SET.order());
		params.put("isPublic", String.valueOf(type));
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx resultEx) {
			}
		});
	}

	/**
	 * Both values are sent through String.valueOf, so a null Integer is sent as the text "null".
	 */
	public static void setPosition(SharedTitleActivity ctx, Integer type, Integer mode) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_CHANGE.order());
		params.put("aOpen", String.valueOf(type));
		params.put("aTimeType", String.valueOf(mode));
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx resultEx) {
			}
		});
	}

	/**
	 * mids is sent as one string. On a result, clears mAtData and posts RELOAD_NO_POSITION_LIST so
	 * that list reloads.
	 */
	public static void addNOPositionPeople(SharedTitleActivity ctx, String mids) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_ADD_PEOPLE.order());
		params.put("mids", mids);
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx resultEx) {
				SytevioApplication.getInstance().setmAtData(null);
				EventBus.getDefault().post(
						new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_NO_POSITION_LIST.getValue()));
			}
		});
	}

}
