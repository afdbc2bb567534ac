/*
 * Caches the current user's attendance permissions in static fields: whether they are an
 * attendance admin, whether they may view attendance statistics, and for each role whether it
 * covers every department or only a listed set. Each flag is loaded lazily from WPf preferences on
 * its first read. A server request then refreshes it, and its callback writes both the field and
 * the preference. The picker helpers read these flags to limit which departments and people can be
 * chosen. reset() clears the cache so that the next read loads from preferences again.
 */
package com.sytevio.wq.modules.work.punch.assist;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.TitleView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.data.PunchManage;
import com.sytevio.wq.modules.work.punch.data.PunchManageDep;

import java.util.List;

/***
 * 考勤权限
 */
public class PunchPeopleUtil {

	/**
	 * Null means not loaded yet; isPunchAdmin fills it from preferences on its first call.
	 */
	private static Integer adminJudge = null; // 是否考勤管理员
	/**
	 * Null means unknown, and isAdminCanAll treats that as false until getPunchAdminDeps loads a
	 * value.
	 */
	private static Boolean adminCanAll = null; // 是否对管理对管理员所在所有部门有管理权限
	/**
	 * Department id string built by BaseUtils.getDepIdsInfo; it is only filled when the admin does
	 * not cover every department.
	 */
	public static String adminDepList = ""; // 管理员选择的部门

	/**
	 * Same lazy-load rule as adminJudge, applied to the viewing permission.
	 */
	private static Integer canSeeJudge = null; // 可查看人员
	private static Boolean canSeeCanAll = null; // 可查看所有人员
	public static String canSeeDepList = ""; // 可查看人员的部门id拼接

	/**
	 * Puts every field back in its unloaded state, so the next getter or department request reads
	 * preferences again instead of using values cached in memory.
	 */
	public static void reset() {
		adminJudge = null;
		adminCanAll = null;
		adminDepList = "";

		canSeeJudge = null;
		canSeeCanAll = null;
		canSeeDepList = "";
	}

	/**
	 * Loads the stored flag once, with the INIT value as the default. Only the YES value counts as
	 * admin, so INIT or any other value returns false.
	 */
	public static boolean isPunchAdmin() {
		if (adminJudge == null) {
			adminJudge = WPf.getInstance().get("is_punch_admin", Integer.class,
					WorkEnum.PunchAdminEnum.INIT.value());
		}
		return adminJudge != null && adminJudge == WorkEnum.PunchAdminEnum.YES.value();
	}

	public static void setPunchAdmin(Integer admin) {
		PunchPeopleUtil.adminJudge = admin;
	}

	/**
	 * Returns false while the flag is unknown, so callers treat an admin as limited to some
	 * departments until a value is loaded.
	 */
	public static boolean isAdminCanAll() {
		if (adminCanAll == null)
			return false;

		return adminCanAll.booleanValue();
	}

	/**
	 * Seeds the cache from preferences so the flags work before the server answers, then asks for
	 * the department scope of ctx's member id. req is called only when the payload parses to
	 * non-null data, so callers get no callback for a missing payload.
	 */
	public static void getPunchAdminDeps(final SharedTitleActivity ctx, final ServiceRequester req) {

		if (adminCanAll == null) {
			adminCanAll = WPf.getInstance().get("punchadmin_canall", Boolean.class, null);
		}

		// Reads the stored list only when the in-memory one is empty, so a value set earlier in
		// this process takes priority.
		if (StrUtil.isEmptyOrNull(adminDepList)) 
			adminDepList = WPf.getInstance().get("punchadmin_deps", String.class, "");

		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_DETAIL.order());
		params.put("memberId", ctx.getMid());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx resultEx) {

				PunchManage data = resultEx.getDataObject(PunchManage.class);
				if (null != data) {

					List<PunchManageDep> deps = JSON.parseArray(data.getDepartmentInfo(),
							PunchManageDep.class);

					// A null or empty department list leaves both cached values and preferences
					// unchanged.
					if (StrUtil.listNotNull(deps)) {
						// Scope covering all departments sets the flag to true and keeps the old
						// id string. Otherwise the flag is false and the id string is rebuilt and
						// stored.
						if (BaseUtils.judgeDepAll(deps)) {
							adminCanAll = true;
							WPf.getInstance().put("punchadmin_canall", adminCanAll);
						} else {
							adminCanAll = false;
							adminDepList = BaseUtils.getDepIdsInfo(deps);
							WPf.getInstance().put("punchadmin_deps", adminDepList);
						}
					}

					if (null != req) {
						req.onResult(resultEx);
					}
				}
			}
		});

	}

	/**
	 * Same lazy load as isPunchAdmin. Only the YES value of PunchCanSeeEnum grants viewing.
	 */
	public static boolean isPunchCanSee() {
		if (canSeeJudge == null) {
			canSeeJudge = WPf.getInstance().get("is_punch_cansee", Integer.class,
					WorkEnum.PunchCanSeeEnum.INIT.value());
		}

		return canSeeJudge != null && canSeeJudge == WorkEnum.PunchCanSeeEnum.YES.value();
	}

	public static void setPunchCanSee(Integer canSee) {
		PunchPeopleUtil.canSeeJudge = canSee;
	}

	public static boolean isCanSeeAll() {
		if (canSeeCanAll == null)
			return false;

		return canSeeCanAll.booleanValue();
	}

	/***
	 * 判断是否可查看考勤统计
	 */
	public static void judgePunchCansee() {

		// With no current company id, no request is sent and canSeeJudge keeps its cached value.
		if (StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
			return;
		}

		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_CAN_SEE_REPORT.order());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				String response = resultEx.getObject();
				Integer canSeeInt = JSON.parseObject(response).getIntValue("ret");
				if (null == canSeeInt) {
					WPf.getInstance().remove("is_punch_cansee");
				} else {
					WPf.getInstance().put("is_punch_cansee", canSeeInt, true); // 每个公司存储个判断
				}
				// Setting the field directly lets isPunchCanSee use the server value without
				// rereading preferences.
				setPunchCanSee(canSeeInt);
			}
		});
	}

	/***
	 * 判断是否是考勤管理员
	 */
	public static void judgePunchAdmin(final TitleView sharedTitleView) {

		if (StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
			return;
		}

		// Shows the 管理 button at once from the cached flag, so the title bar does not wait for the
		// network. The callback below repeats the check with the fresh value.
		if (isPunchAdmin()) {
			if (sharedTitleView != null) {
				sharedTitleView.getTvRight().setText("管理");
				ViewUtils.showView(sharedTitleView.getTvRight());
			}
		}

		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_JUDGE.order());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				String response = resultEx.getObject();
				Integer adminInt = JSON.parseObject(response).getIntValue("ret");
				if (null == adminInt) {
					WPf.getInstance().remove("is_punch_admin");
				} else {
					WPf.getInstance().put("is_punch_admin", adminInt, true); // 每个公司存储个判断
				}

				// Stored before the check below so that isPunchAdmin sees the server value instead
				// of the cached one.
				setPunchAdmin(adminInt);

				if (isPunchAdmin()) {
					if (sharedTitleView != null) {
						sharedTitleView.getTvRight().setText("管理");
						ViewUtils.showView(sharedTitleView.getTvRight());
					}
				}
			}
		});
	}

	/**
	 * Mirrors getPunchAdminDeps for the viewing permission, using the PUNCH_ADMIN_RESULT_DETAIL
	 * request and the punchcansee_ preference keys.
	 */
	public static void getPunchCanSeeDeps(final SharedTitleActivity ctx, final ServiceRequester req) {

		if (canSeeCanAll == null) {
			canSeeCanAll = WPf.getInstance().get("punchcansee_canall", Boolean.class, null);
		}

		if (StrUtil.isEmptyOrNull(canSeeDepList)) 
			canSeeDepList = WPf.getInstance().get("punchcansee_deps", String.class, "");
		

		ServiceParams params = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_RESULT_DETAIL.order());
		params.put("memberId", ctx.getMid());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx resultEx) {

				PunchManage data = resultEx.getDataObject(PunchManage.class);
				if (null != data) {

					List<PunchManageDep> deps = JSON.parseArray(data.getDepartmentInfo(),
							PunchManageDep.class);

					if (StrUtil.listNotNull(deps)) {
						if (BaseUtils.judgeDepAll(deps)) {
							canSeeCanAll = true;
							WPf.getInstance().put("punchcansee_canall", canSeeCanAll);
						} else {
							canSeeCanAll = false;
							canSeeDepList = BaseUtils.getDepIdsInfo(deps);
							WPf.getInstance().put("punchcansee_deps", canSeeDepList);
						}
					}

					if (null != req) {
						req.onResult(resultEx);
					}
				}
			}
		});
	}

	/**
	 * Opens the member picker for attendance rules with request code 300. A null intentData is
	 * replaced by a new one.
	 */
	public static void memChoose(SharedDetailTitleActivity ctx, ContactIntentData intentData) {
		if (null == intentData) {
			intentData = new ContactIntentData();
		}

		intentData.setPassType("punch");
		intentData.setAtTitle("选择考勤成员");
		intentData.setRuleSetting(true);

		// An admin whose all-department flag is false or still unknown gets a department picker
		// filtered to the departments they manage, with several departments and their people
		// selectable. Everyone else sees the full list.
		if (isPunchAdmin() && !isAdminCanAll()) {
			intentData.setWantAll(false);
			intentData.setOnlyDep(true);
			intentData.setDepRadio(false);
			intentData.setDepSelMan(true);
			intentData.setDepFilter(WorkEnum.DepFilterEnum.PUNCH_MANAGER.value());
		} else {
			intentData.setWantAll(true);
		}

		intentData.setSelCoId(SytevioApplication.getgMCoId());
		intentData.setClickable(false);

		ContactUtil.chooseOthers(ctx, intentData, 300, true, false);
	}

	/**
	 * Delegates with open set to false, so the viewing-permission filter can apply.
	 */
	public static void depChoose(SharedDetailTitleActivity ctx, ContactIntentData intentData,
			String coId, int re) {
		depChoose(ctx, intentData, coId, re, false);
	}

	/**
	 * Single-choice department picker for coId.
	 */
	public static void depChoose(SharedDetailTitleActivity ctx, ContactIntentData intentData,
			String coId, int re, boolean open) {
		intentData.setAtTitle("选择部门");
		intentData.setSelCoId(coId);
		intentData.setClickable(false);

		intentData.setOnlyDep(true);
		intentData.setDepRadio(true);

		// Example: open false, not super admin, isPunchCanSee true and canSeeCanAll still null.
		// isCanSeeAll then returns false, so the PUNCH_CANSEE filter is applied instead of the
		// full list.
		if (XUtil.judgeSuperAdmin(coId) || open) {
			intentData.setWantAll(true);
		} else {
			if (isPunchCanSee() && !isCanSeeAll()) {
				intentData.setDepFilter(WorkEnum.DepFilterEnum.PUNCH_CANSEE.value());
			} else {
				intentData.setWantAll(true);
			}
		}

		ContactUtil.chooseOthers(ctx, intentData, re, true);
	}
	

	/***
	 * 设置选择人员的范围
	 */
	public static void adminPeopleChoose(ContactIntentData intentData, boolean canSelMan) {
		// Changes intentData only for an admin limited to some departments; for anyone else the
		// caller's settings stay as they are. canSelMan true allows several departments plus
		// people, and false makes department choice single.
		if (!isAdminCanAll() && isPunchAdmin()) {
			intentData.setOnlyDep(true);
			intentData.setDepRadio(canSelMan ? false : true);
			intentData.setDepFilter(WorkEnum.DepFilterEnum.PUNCH_MANAGER.value());
			intentData.setDepSelMan(canSelMan);
		}
	}
}
