/*
 * Robolectric tests of the attendance management screens, run against the AppServer rule's
 * in-process server, mostly as the admin login 13800138000. A test walks the screens the app
 * starts one after another via AppLogin.next, feeds picker results back with receiveResult, saves,
 * and then awaits the expected entries in the store's per-company tables, such as punch_rule,
 * punch_admin, punch_viewer, punch_excluded, position_excluded, position_setting and
 * checkin_setting. The last test then reopens the punch screen as the affected members to check
 * that those entries change what each of them is shown.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.stub.server.Store;

/** Job 5: attendance management by the super admin; what a member may do follows the roles given. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class PunchAdminTest {

	/**
	 * Created anew for each test method, so every test gets a fresh server and store.
	 */
	@Rule
	public AppServer app = new AppServer();

	@Test
	public void ruleIsAddedAtThePlaceThenItsWorkdaysEditedThenDeleted() throws Exception {
		Store.Account admin = admin(app);
		final Map<String, JSONObject> rules = app.server.store().table(admin.coId, "punch_rule");
		PunchActivity punch = openPunch("13800138000");
		// For the admin the right-hand text reads "管理" and opens the settings screen.
		assertEquals("管理", punch.sharedTitleView.getTvRight().getText().toString());
		punch.sharedTitleView.getTvRight().performClick();
		PunchRuleSettingActivity manage = AppLogin.next(PunchRuleSettingActivity.class);
		manage.findViewById(R.id.trPunchRules).performClick();
		PunchRuleActivity list = AppLogin.next(PunchRuleActivity.class);

		// a new rule starts with its place
		fix(LAT, LON, "总部大楼");
		list.sharedTitleView.getButtonRight().performClick();
		final LocationActivity place = AppLogin.next(LocationActivity.class);
		AppServer.await(() -> "总部大楼".equals(text(place, R.id.tvAddr)));
		assertEquals("下一步", place.sharedTitleView.getButtonStringRight().getText().toString());
		place.sharedTitleView.getButtonStringRight().performClick();
		PunchRuleDetailActivity add = AppLogin.next(PunchRuleDetailActivity.class);
		add.findViewById(R.id.tr_rule_name).performClick();
		// The rule-name editor is not run; its result is delivered directly with the name in the
		// "name" extra.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("name", "总部"));
		add.sharedTitleView.getButtonStringRight().performClick();
		// The saved rule must carry the chosen name and place plus the defaults 09:00 and workDay
		// [1,2,3,4,5].
		AppServer.await(() -> rules.size() == 1);
		final JSONObject rule = rules.values().iterator().next();
		assertEquals("总部", rule.getString("name"));
		assertEquals("09:00", rule.getString("btime"));
		assertEquals("[1,2,3,4,5]", rule.getString("workDay"));
		assertTrue(rule.getString("locusList").contains("总部大楼"));
		final ListView shown = ((PullToRefreshListView) list.findViewById(R.id.pl_punch_rule)).getRefreshableView();
		AppServer.await(() -> rows(shown) == 1);

		// workdays: Saturday too, public holidays off, today made a day off; the holidays listed
		shown.performItemClick(null, shown.getHeaderViewsCount(), 0);
		PunchRuleDetailActivity edit = AppLogin.next(PunchRuleDetailActivity.class);
		edit.findViewById(R.id.tr_rule_workday).performClick();
		WorkDayActivity days = AppLogin.next(WorkDayActivity.class);
		ListView week = ((PullToRefreshListView) days.findViewById(R.id.pl_punch_rule)).getRefreshableView();
		// Header count + 5 is the sixth weekday row; after saving, workDay gains 6 and becomes
		// [1,2,3,4,5,6].
		week.performItemClick(null, week.getHeaderViewsCount() + 5, 0);
		// This toggle is what the later check of holidays == 1 depends on.
		days.findViewById(R.id.tr_rule_chinaday).performClick();
		// tvTips opens the holiday list, which must load three rows from the server before the
		// test goes on.
		days.findViewById(R.id.tvTips).performClick();
		HolidaysActivity holidays = AppLogin.next(HolidaysActivity.class);
		final ListView holidayList = ((PullToRefreshListView) holidays.findViewById(R.id.pl_base_list)).getRefreshableView();
		AppServer.await(() -> rows(holidayList) == 3);
		days.findViewById(R.id.tr_rule_custom_workday).performClick();
		WorkDayCustomActivity custom = AppLogin.next(WorkDayCustomActivity.class);
		// After btnSetting and the back press, returnTo brings the workday screen back; the effect
		// is expected later as today's date inside workdayList.
		custom.findViewById(R.id.btnSetting).performClick();
		custom.onBackPressed();
		returnTo(days, custom);
		days.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> "[1,2,3,4,5,6]".equals(rule.getString("workDay")));
		assertEquals(1, rule.getIntValue("holidays"));
		assertTrue(rule.getString("workdayList").contains(TimeUtils.getDateYMDFromLong(System.currentTimeMillis())));

		// delete
		edit.findViewById(R.id.bt_punch_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppServer.await(() -> rules.isEmpty());
	}

	@Test
	public void aRuleForOneMemberIsWidenedToTheWholeCompany() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		final JSONObject rule = rule(app, admin.coId, "09:00", "18:00");
		// The rule starts with one member entry, type 2 with li's mid, which the save must replace
		// by the single entry of type 0.
		rule.put("ruleMember", "[{\"type\":2,\"mid\":\"" + li.mid + "\"}]");
		PunchActivity punch = openPunch("13800138000");
		punch.sharedTitleView.getTvRight().performClick();
		AppLogin.next(PunchRuleSettingActivity.class).findViewById(R.id.trPunchRules).performClick();
		PunchRuleActivity list = AppLogin.next(PunchRuleActivity.class);
		final ListView shown = ((PullToRefreshListView) list.findViewById(R.id.pl_punch_rule)).getRefreshableView();
		AppServer.await(() -> rows(shown) == 1);
		shown.performItemClick(null, shown.getHeaderViewsCount(), 0);
		PunchRuleDetailActivity edit = AppLogin.next(PunchRuleDetailActivity.class);
		// Tapping the members row starts the contact picker for a result.
		edit.findViewById(R.id.hs_part_in).performClick();
		ContactIntentData all = new ContactIntentData();
		// The choice goes through the application's mAtData while the returned intent is empty, so
		// mAtData must be set before the result is delivered.
		all.setAllContacts(true);
		SytevioApplication.getInstance().setmAtData(all);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		edit.sharedTitleView.getButtonStringRight().performClick();
		final Map<String, JSONObject> rules = app.server.store().table(admin.coId, "punch_rule");
		// The store is read by the rule's ruleId, so the object from rule(...) must carry one; the
		// saved member list must be exactly [{"type":0}].
		AppServer.await(() -> "[{\"type\":0}]".equals(rules.get(rule.getString("ruleId")).getString("ruleMember")));
	}

	@Test
	public void adminsViewersExclusionsPositionAndPublicCheckInsDecideWhatMembersSee() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		Store.Account wang = member(app, admin, "13700137000", "王五");
		rule(app, admin.coId, "09:00", "18:00");

		// a member: no management, no reports
		PunchActivity mine = openPunch("13900139000");
		// The right button opens the menu, and a plain member sees only two items and no
		// management button.
		mine.sharedTitleView.getButtonRight().performClick();
		assertEquals(Arrays.asList("我的考勤", "外出记录"), menuItems());
		assertTrue(!mine.sharedTitleView.getTvRight().isShown());

		PunchActivity punch = openPunch("13800138000");
		punch.sharedTitleView.getTvRight().performClick();
		PunchRuleSettingActivity manage = AppLogin.next(PunchRuleSettingActivity.class);
		// 李四 becomes an attendance admin of the whole company
		manage.findViewById(R.id.trPunchAdmin).performClick();
		PunchManageListActivity admins = AppLogin.next(PunchManageListActivity.class);
		admins.sharedTitleView.getButtonRight().performClick();
		PunchAdaminFilterActivity adminEdit = AppLogin.next(PunchAdaminFilterActivity.class);
		adminEdit.findViewById(R.id.llAdmin).performClick();
		// li's mid is chosen on the admin screen; his stored manList is checked further down.
		pickOne(adminEdit, li.mid);
		adminEdit.sharedTitleView.getButtonStringRight().performClick();
		// 王五 may see the reports, and need not punch
		manage.findViewById(R.id.trPunchAdminResult).performClick();
		PunchResultManageListActivity viewers = AppLogin.next(PunchResultManageListActivity.class);
		viewers.sharedTitleView.getButtonRight().performClick();
		PunchResultFilterActivity viewerEdit = AppLogin.next(PunchResultFilterActivity.class);
		viewerEdit.findViewById(R.id.llAdmin).performClick();
		pick(viewerEdit, wang.mid);
		viewerEdit.sharedTitleView.getButtonStringRight().performClick();
		// No save button is pressed after the pick on the exclusion list, yet 王五 is expected to
		// appear in punch_excluded.
		manage.findViewById(R.id.trPunchNo).performClick();
		NoPunchListActivity excluded = AppLogin.next(NoPunchListActivity.class);
		excluded.sharedTitleView.getButtonRight().performClick();
		pick(excluded, wang.mid);
		// positions reported (not 王五's), check-ins no longer public
		manage.findViewById(R.id.trPunchPosition).performClick();
		PunchPositionManageActivity position = AppLogin.next(PunchPositionManageActivity.class);
		// One tap on open_report_position is expected to store aOpen = 1 in position_setting.
		position.findViewById(R.id.open_report_position).performClick();
		position.findViewById(R.id.trNoPunchPeople).performClick();
		NoPositionListActivity unreported = AppLogin.next(NoPositionListActivity.class);
		unreported.sharedTitleView.getButtonRight().performClick();
		pick(unreported, wang.mid);
		position.sharedTitleView.getButtonStringRight().performClick();
		// One tap on the check-in row is expected to store isPublic = 2 in checkin_setting.
		manage.findViewById(R.id.tablerow_checkin).performClick();
		// All six writes are awaited together, since each screen saves separately.
		AppServer.await(() -> app.server.store().table(admin.coId, "punch_admin").containsKey(li.mid)
				&& app.server.store().table(admin.coId, "punch_viewer").containsKey(wang.mid)
				&& app.server.store().table(admin.coId, "punch_excluded").containsKey(wang.mid)
				&& app.server.store().table(admin.coId, "position_excluded").containsKey(wang.mid)
				&& app.server.store().table(admin.coId, "position_setting").get("setting") != null
				&& app.server.store().table(admin.coId, "checkin_setting").get("setting") != null);
		// did "-1" with type 0 is the company-wide scope the comment above gives for 李四.
		assertEquals("[{\"did\":\"-1\",\"type\":0}]", app.server.store().table(admin.coId, "punch_admin").get(li.mid).getString("manList"));
		assertEquals(1, app.server.store().table(admin.coId, "position_setting").get("setting").getIntValue("aOpen"));
		assertEquals(2, app.server.store().table(admin.coId, "checkin_setting").get("setting").getIntValue("isPublic"));

		// now 李四 manages and 王五 sees the reports
		final PunchActivity liPunch = openPunch("13900139000");
		// Reopened as 李四, the manage button must appear once his role is loaded, so it is awaited
		// rather than asserted at once.
		AppServer.await(() -> liPunch.sharedTitleView.getTvRight().isShown());
		assertEquals("管理", liPunch.sharedTitleView.getTvRight().getText().toString());
		PunchActivity wangPunch = openPunch("13700137000");
		// PunchPeopleUtil.isPunchCanSee() must become true for 王五's login before the report entry
		// is used.
		AppServer.await(() -> PunchPeopleUtil.isPunchCanSee());
		wangPunch.sharedTitleView.getButtonRight().performClick();
		menu("查看报表");
		final PunchReportActivity report = AppLogin.next(PunchReportActivity.class);
		// findViewById on the pager returns the first view with pl_base_list among its pages; its
		// rows must reach 2.
		final ListView rows = ((PullToRefreshListView) report.findViewById(R.id.vp).findViewById(R.id.pl_base_list)).getRefreshableView();
		AppServer.await(() -> rows(rows) == 2);
	}
}
