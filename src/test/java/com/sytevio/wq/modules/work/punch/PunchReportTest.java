/*
 * Drives the attendance report and rank screens against tables seeded in the stub server. The
 * first test seeds four staff, a department and two rules with punches, then checks the report's
 * totals, narrows it to one department, follows a member through the long-press menu and filters
 * the month for late arrivals. The second checks the rank list's like counts, toggles a like, then
 * opens the likers, the share page and the rank reminder. The third recreates the report with a
 * later page selected and checks the restored pages. page and row fetch a pager page's view and a
 * list's record by member id.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.MenuEnumData;
import com.sytevio.wq.modules.work.punch.data.ReportData;
import com.sytevio.wq.stub.server.Store;

/** Job 4: the attendance report (month, today by department, follow, filter) and the ranking. */
@RunWith(AppTestRunner.class)
public class PunchReportTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void reportByDepartmentFollowAndFilter() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		member(app, admin, "13700137000", "王五");
		Store.Account zhao = member(app, admin, "13600136000", "赵六");
		// Only 李四 is placed in d1, which is why picking that department leaves one row.
		department(app, admin.coId, "d1", "销售部", li.mid);
		// the day starts at 00:00 (王五's missing start punch counts), 赵六's at 23:59 (his does not yet)
		JSONObject rule = rule(app, admin.coId, "00:00", "18:00");
		rule(app, admin.coId, "23:59", "次日08:00").put("ruleMember", "[{\"type\":2,\"mid\":\"" + zhao.mid + "\"}]");
		// 李四's 09:30 punch with the last flag true is the one later counted as abnormal today and
		// as late in the month filter; the admin's 08:55 punch is not.
		punched(app, admin.coId, admin.mid, rule, 8, 55, false);
		punched(app, admin.coId, li.mid, rule, 9, 30, true);
		JSONObject opened = new JSONObject(); // 赵六's day, kept once his punch screen opened
		opened.put("mid", zhao.mid);
		opened.put("recordDate", TimeUtils.getTimesMorning());
		// The record holds only mid and recordDate, which is enough for 赵六 to be listed with no
		// abnormal start.
		app.server.store().table(admin.coId, "punch_record").put(zhao.mid + "|" + TimeUtils.getTimesMorning(), opened);

		PunchActivity punch = openPunch("13800138000");
		punch.sharedTitleView.getButtonRight().performClick();
		menu("查看报表");
		final PunchReportActivity report = AppLogin.next(PunchReportActivity.class);
		final ListView list = ((PullToRefreshListView) report.findViewById(R.id.vp).findViewById(R.id.pl_base_list)).getRefreshableView();
		final View depHead = report.findViewById(R.id.tvDepName);
		// Two of four: 李四 (asserted below) and 王五, while 赵六's count stays at 0.
		AppServer.await(() -> rows(list) == 4 && text(report, R.id.tvContent).equals("今日：上班异常2人/共4人"));
		assertEquals(1, row(list, li.mid).getAbnormal());
		assertEquals(0, row(list, zhao.mid).getAbnormal());

		// today by department: 销售部 holds 李四 only
		((View) depHead.getParent()).performClick();
		pick(report, "1=d1");
		AppServer.await(() -> rows(list) == 1 && text(report, R.id.tvContent).equals("今日：上班异常1人/共1人"));
		assertEquals(li.mid, ((ReportData) list.getItemAtPosition(list.getHeaderViewsCount())).getMid());

		// follow 李四
		settle();
		int at = list.getHeaderViewsCount();
		// The listener is called directly with a null view, and with position and id both set to
		// the first data row, which after the department pick is 李四.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
		dialogItem(MenuEnumData.TalkMenuEnum.FOCUS.value());
		// The follow is stored in punch_focus under the follower's mid, then '|', then the
		// followed member's mid.
		AppServer.await(() -> app.server.store().table(admin.coId, "punch_focus").containsKey(admin.mid + "|" + li.mid));

		// filter: who was late this month
		report.sharedTitleView.getIvSer().performClick();
		PunchRecordFilterActivity filter = AppLogin.next(PunchRecordFilterActivity.class);
		GridView states = (GridView) filter.findViewById(R.id.sg_punch_filter);
		// The first state cell in the filter grid is selected through its ivMemName child.
		states.getAdapter().getView(0, null, states).findViewById(R.id.ivMemName).performClick();
		filter.findViewById(R.id.tvSure).performClick();
		PunchRecordFiterResultActivity result = AppLogin.next(PunchRecordFiterResultActivity.class);
		final ListView found = ((PullToRefreshListView) result.findViewById(R.id.pl_base_list)).getRefreshableView();
		AppServer.await(() -> rows(found) == 1);
		assertEquals(li.mid, ((ReportData) found.getItemAtPosition(found.getHeaderViewsCount())).getMid());
		// 李四's single 09:30 punch this month gives a late count of exactly 1.
		assertTrue(row(found, li.mid).getLate() == 1);
	}

	@Test
	public void rankingLikesLikersShareAndRankReminder() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		JSONObject rule = rule(app, admin.coId, "09:00", "18:00");
		JSONObject mine = punched(app, admin.coId, li.mid, rule, 8, 50, false);
		// praiseList is a JSON array string of likers, each with mid and cDate; the admin has
		// already liked 李四's 08:50 punch, so its row shows 1.
		mine.put("praiseList", "[{\"mid\":\"" + admin.mid + "\",\"cDate\":" + System.currentTimeMillis() + "}]");
		JSONObject his = punched(app, admin.coId, admin.mid, rule, 8, 55, false);

		// Logged in as 李四 this time, so the likes given below carry his mid.
		PunchActivity punch = openPunch("13900139000");
		punch.findViewById(R.id.iv_paihang).performClick();
		final PunchRankActivity rank = AppLogin.next(PunchRankActivity.class);
		final ListView list = ((PullToRefreshListView) rank.findViewById(R.id.pl_punch_rank)).getRefreshableView();
		AppServer.await(() -> rows(list) == 2);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// 李四's 08:50 is listed before the admin's 08:55.
		assertEquals("08:50", text(first, R.id.tvTime));
		assertEquals("1", text(first, R.id.tvZanCount));

		// like 张三's punch, then take the like back
		second.findViewById(R.id.rlZan).performClick();
		// The row view is rebuilt from the adapter on every poll because the view taken earlier
		// keeps the old count.
		AppServer.await(() -> "1".equals(text(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.tvZanCount)));
		assertTrue(his.getString("praiseList").contains(li.mid));
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.rlZan).performClick();
		// Taking the like back leaves praiseList null in the stored record, not an empty array.
		AppServer.await(() -> his.getString("praiseList") == null);

		// who liked mine
		first.findViewById(R.id.rlZan).performClick();
		RankMansActivity likers = AppLogin.next(RankMansActivity.class);
		ListView likerList = ((PullToRefreshListView) likers.findViewById(R.id.pl_base_list)).getRefreshableView();
		assertEquals(1, rows(likerList));

		// share my rank
		rank.sharedTitleView.getButtonRight().performClick();
		menu("分享");
		final PunchRankShareActivity share = AppLogin.next(PunchRankShareActivity.class);
		// First place, since 李四's 08:50 is the earlier of the two punches.
		AppServer.await(() -> "第 1 名".equals(text(share, R.id.tvRanking)));
		assertEquals("恭喜你，荣登榜首，继续保持哦", text(share, R.id.tvContent));

		// remind me of the ranking
		rank.sharedTitleView.getButtonRight().performClick();
		menu("提醒设置");
		PunchRankSettingNotifyActivity remind = AppLogin.next(PunchRankSettingNotifyActivity.class);
		remind.findViewById(R.id.tablerow_notify_rank).performClick();
		// The setting row is keyed by 李四's mid and appears only once the toggle has reached the
		// server, which stores rankRemind as 1.
		AppServer.await(() -> app.server.store().table(admin.coId, "punch_setting").get(li.mid) != null);
		assertEquals(1, app.server.store().table(admin.coId, "punch_setting").get(li.mid).getIntValue("rankRemind"));
	}

	@Test
	public void focusPagesStayFocusPagesWhenTheScreenIsRestored() throws Exception {
		admin(app);
		PunchActivity punch = openPunch("13800138000");
		punch.sharedTitleView.getButtonRight().performClick();
		menu("查看报表");
		// Building from the intent the menu started lets the test recreate the screen through its
		// controller.
		ActivityController<PunchReportActivity> screen = Robolectric.buildActivity(PunchReportActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		((ViewPager) screen.get().findViewById(R.id.vp)).setCurrentItem(3);
		settle();
		screen.recreate();
		// Idling the main looper lets the restored fragments create their views before they are
		// read.
		ShadowLooper.idleMainLooper();
		// The restored pages 3 and 1 must not contain a tvDepName header.
		assertNull(page(screen.get(), 3).findViewById(R.id.tvDepName));
		((ViewPager) screen.get().findViewById(R.id.vp)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertNull(page(screen.get(), 1).findViewById(R.id.tvDepName));
	}

	private static View page(PunchReportActivity report, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position,
		// so the page's fragment is found by that tag; a page never created gives a null fragment
		// and a NullPointerException here.
		return report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position).getView();
	}

	private static ReportData row(ListView list, String mid) {
		// Only data rows are scanned: headers at the start and footers at the end of the adapter
		// count are skipped.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ReportData r = (ReportData) list.getItemAtPosition(i);
			if (mid.equals(r.getMid())) {
				return r;
			}
		}
		// A member not in the list fails the test with its id instead of returning null.
		throw new AssertionError("no row of " + mid);
	}
}
