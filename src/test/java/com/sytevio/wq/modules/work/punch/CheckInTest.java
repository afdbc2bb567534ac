/*
 * Robolectric tests that drive the outing check-in screens end to end against the in-process
 * server held by the AppServer rule, then check the results both on screen and in the server
 * store's per-company tables. Each test first creates accounts through admin and member, opens the
 * punch screen for one login, and takes each screen the app starts from AppLogin.next. Conditions
 * that depend on asynchronous work are passed to AppServer.await instead of being asserted at
 * once. The private helpers seed check-in rows straight into the store's "checkin" table, find the
 * report pager's calendar list, and count the rows in a list that carry an id.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.work.checkin.CheckInData;
import com.sytevio.wq.modules.work.checkin.CheckInFilterActivity;
import com.sytevio.wq.modules.work.checkin.CheckInListActivity;
import com.sytevio.wq.modules.work.checkin.CheckNewActivity;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.stub.server.Store;

/** Job 6: outing check-ins (外出签到) from the attendance screen, their list, and what admins see. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class CheckInTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own AppServer
	 * and with it its own store.
	 */
	@Rule
	public AppServer app = new AppServer();

	@Test
	public void withoutAFixTheCheckInAsksForThePlaceThenItIsSignedListedAndDeleted() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		// The later awaits read this same map again and expect it to show rows written after this
		// line.
		final Map<String, JSONObject> checkins = app.server.store().table(admin.coId, "checkin");
		PunchActivity punch = openPunch("13900139000");
		punch.findViewById(R.id.bt_outting_checkin).performClick();
		final CheckNewActivity sign = AppLogin.next(CheckNewActivity.class);

		// Submitting before any place is known must be refused: the toast asks for the address and
		// no row reaches the store.
		sign.sharedTitleView.getButtonStringRight().performClick();
		assertEquals("地址信息必填", ShadowToast.getTextOfLatestToast());
		assertTrue(checkins.isEmpty());

		fix(LAT + 0.02, LON, "上海市静安区南京西路1号");
		// Both the location label and the time label must be filled before the remark is typed and
		// submitted, and the label must show exactly the address given to fix.
		AppServer.await(() -> text(sign, R.id.tvLocation).equals("上海市静安区南京西路1号") && text(sign, R.id.tvTime).length() > 0);
		((EditText) sign.findViewById(R.id.editText)).setText("拜访客户");
		// The stored time must be no later than this moment and less than a minute before it, so
		// it must have been taken before the submit click; with before = 1,000,000 any time in
		// (940,000, 1,000,000] passes.
		long before = System.currentTimeMillis();
		sign.sharedTitleView.getButtonStringRight().performClick();
		// Only the started AttachService intent whose key_attach_op extra is a WaitSendData is
		// run, and the store is expected to gain the row only after that.
		runService(AttachService.class, i -> i.getSerializableExtra("key_attach_op") instanceof WaitSendData);
		AppServer.await(() -> checkins.size() == 1);
		JSONObject c = checkins.values().iterator().next();
		// The row must belong to the member who signed, not the admin, and keep the remark and the
		// address exactly as entered.
		assertEquals(li.mid, c.getString("mid"));
		assertEquals("拜访客户", c.getString("remark"));
		assertEquals("上海市静安区南京西路1号", c.getString("addr"));
		assertTrue(c.getLongValue("time") <= before && c.getLongValue("time") > before - 60000);

		CheckInListActivity list = AppLogin.next(CheckInListActivity.class);
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
		// ids skips headers, footers and any placeholder row without an id, so 1 means exactly the
		// new check-in is listed.
		AppServer.await(() -> ids(rows) == 1);
		settle();
		// Positions given to the adapter and to the listener include header rows, so the header
		// count is the position of the first real row.
		int at = rows.getHeaderViewsCount();
		assertEquals("上海市静安区南京西路1号", text(rows.getAdapter().getView(at, null, rows), R.id.tvAddr));
		// The long-press listener is called directly with no row view; the first dialog item and
		// then the confirm button must remove the check-in from both the store and the list.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
		dialogItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppServer.await(() -> checkins.isEmpty() && ids(rows) == 0);
	}

	@Test
	public void aCheckInWithAPhotoThatCannotBeSentIsKeptAsADraft() throws Exception {
		admin(app);
		member(app, app.server.store().accountByLogin("13800138000"), "13900139000", "李四");
		PunchActivity punch = openPunch("13900139000");
		punch.findViewById(R.id.bt_outting_checkin).performClick();
		final CheckNewActivity sign = AppLogin.next(CheckNewActivity.class);
		fix(LAT, LON, "上海市黄浦区人民大道200号");
		AppServer.await(() -> text(sign, R.id.tvTime).length() > 0);
		// The photo grid is the first child of llPicture, and its last cell is clicked as the
		// add-photo cell: with no photos yet the count is 1 and add is 0.
		PictureGridView grid = (PictureGridView) ((ViewGroup) sign.findViewById(R.id.llPicture)).getChildAt(0);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		takePhoto(sign);

		// The port is kept so the server comes back at the same address after the failed send.
		int port = app.server.getPort();
		app.server.stop();
		// With the server stopped the send cannot reach it, and the await expects exactly one
		// DraftData in the local database instead.
		sign.sharedTitleView.getButtonStringRight().performClick();
		runService(AttachService.class, i -> i.getSerializableExtra("key_attach_op") instanceof WaitSendData);
		AppServer.await(() -> SytevioApplication.getInstance().getDbUtil()
				.findAllByWhereNoCo(DraftData.class, "1=1").size() == 1);
		app.server.start(port);
		final CheckInListActivity list = AppLogin.next(CheckInListActivity.class);
		// The draft list view is only looked up once the list screen has created it.
		AppServer.await(() -> list.findViewById(R.id.lvDraft) != null);
		ListView drafts = (ListView) list.findViewById(R.id.lvDraft);
		View draft = drafts.getAdapter().getView(0, null, drafts);
		assertEquals("签到记录发送失败，已存为草稿", text(draft, R.id.tvContent));
	}

	@Test
	public void backingOutOfThePlaceMapKeepsTheCheckInOpen() throws Exception {
		admin(app);
		member(app, app.server.store().accountByLogin("13800138000"), "13900139000", "李四");
		PunchActivity punch = openPunch("13900139000");
		punch.findViewById(R.id.bt_outting_checkin).performClick();
		final CheckNewActivity sign = AppLogin.next(CheckNewActivity.class);
		fix(LAT, LON, "上海市黄浦区人民大道200号");
		AppServer.await(() -> text(sign, R.id.tvTime).length() > 0);
		((EditText) sign.findViewById(R.id.editText)).setText("拜访客户");
		// Tapping the position row starts the place picker for a result; delivering
		// RESULT_CANCELED with no data imitates backing out of it.
		sign.findViewById(R.id.llPosition).performClick();
		shadowOf(sign).receiveResult(shadowOf(sign).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Cancelling must neither close the check-in screen nor lose the remark typed before it.
		assertFalse(sign.isFinishing());
		assertEquals("拜访客户", text(sign, R.id.editText));
	}

	@Test
	public void adminSeesTodaysOutingsFiltersByDateAndOpensADayFromTheCalendar() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		// One check-in for the member a minute ago and one for the admin 40 days ago; 40 ×
		// 86,400,000 ms puts the second in an earlier month and off today.
		checkIn(admin.coId, li.mid, System.currentTimeMillis() - 60000, "客户甲");
		checkIn(admin.coId, admin.mid, System.currentTimeMillis() - 40 * 86400000L, "客户乙");

		PunchActivity punch = openPunch("13800138000");
		punch.sharedTitleView.getButtonRight().performClick();
		menu("外出记录");
		final CheckInListActivity all = AppLogin.next(CheckInListActivity.class);
		final ListView rows = ((PullToRefreshListView) all.findViewById(R.id.listView)).getRefreshableView();
		// The unfiltered list shows both rows, while the summary counts only the member as out
		// today, one of the company's two accounts.
		AppServer.await(() -> ids(rows) == 2 && "今日：外出1人/共2人".equals(text(all, R.id.tvContent)));

		// this month only
		all.sharedTitleView.getIvSer().performClick();
		CheckInFilterActivity filter = AppLogin.next(CheckInFilterActivity.class);
		// Confirming the filter without changes applies its default range, which is expected to
		// keep only the member's recent check-in.
		filter.findViewById(R.id.tvSure).performClick();
		CheckInListActivity month = AppLogin.next(CheckInListActivity.class);
		final ListView found = ((PullToRefreshListView) month.findViewById(R.id.listView)).getRefreshableView();
		AppServer.await(() -> ids(found) == 1);
		settle();
		assertEquals(li.mid, ((CheckInData) found.getItemAtPosition(found.getHeaderViewsCount())).getMid());

		// the day's outings on the report's calendar page
		punch.sharedTitleView.getButtonRight().performClick();
		menu("查看报表");
		PunchReportActivity report = AppLogin.next(PunchReportActivity.class);
		((ViewPager) report.findViewById(R.id.vp)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		final ListView day = calendarList(report);
		AppServer.await(() -> rows(day) == 1);
		// Clicking the member's row on the calendar page opens a list limited to that person and
		// day, so only 客户甲 appears.
		day.performItemClick(null, day.getHeaderViewsCount(), 0);
		CheckInListActivity his = AppLogin.next(CheckInListActivity.class);
		final ListView hisRows = ((PullToRefreshListView) his.findViewById(R.id.listView)).getRefreshableView();
		AppServer.await(() -> ids(hisRows) == 1);
		settle();
		assertEquals("客户甲", ((CheckInData) hisRows.getItemAtPosition(hisRows.getHeaderViewsCount())).getRemark());
	}

	@Test
	public void anotherDayOfTheCalendarPageStartsAtItsFirstPage() throws Exception {
		Store.Account admin = admin(app);
		// i runs from 10 to 25, giving 16 members with logins such as 13900000010, each with one
		// check-in a minute ago; that is one more than the 15 rows the calendar page shows at
		// first.
		for (int i = 10; i < 26; i++) {
			checkIn(admin.coId, member(app, admin, "139000000" + i, "成员" + i).mid, System.currentTimeMillis() - 60000, "客户");
		}
		PunchActivity punch = openPunch("13800138000");
		punch.sharedTitleView.getButtonRight().performClick();
		menu("查看报表");
		PunchReportActivity report = AppLogin.next(PunchReportActivity.class);
		((ViewPager) report.findViewById(R.id.vp)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		final ListView day = calendarList(report);
		AppServer.await(() -> rows(day) == 15);
		View page = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2").getView();
		PullToRefreshListView pl = (PullToRefreshListView) page.findViewById(R.id.pl_base_list);
		// Reporting the whole adapter as visible from row 0 and then an idle scroll state presents
		// the list as stopped at its end, which is expected to fetch the next page and bring the
		// count to 16.
		pl.onScroll(day, 0, day.getAdapter().getCount(), day.getAdapter().getCount());
		pl.onScrollStateChanged(day, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppServer.await(() -> rows(day) == 16);
		// Moving to the next month must start that month at its first page, which here holds no
		// check-ins.
		page.findViewById(R.id.next_month).performClick();
		AppServer.await(() -> rows(day) == 0);
	}

	/**
	 * Writes a check-in straight into the company's "checkin" table without going through the app,
	 * keyed by a fresh store id that is also its "id" field, at the fixed LAT/LON point, with
	 * "files" as the JSON text of an empty array.
	 */
	private void checkIn(String coId, String mid, long time, String remark) {
		JSONObject c = new JSONObject();
		c.put("id", app.server.store().newId());
		c.put("mid", mid);
		c.put("time", time);
		c.put("remark", remark);
		c.put("px", LAT);
		c.put("py", LON);
		c.put("addr", "上海市");
		c.put("files", "[]");
		app.server.store().table(coId, "checkin").put(c.getString("id"), c);
	}

	/** The list of the report's outing page (the pager's fragment at 2). */
	private static ListView calendarList(PunchReportActivity report) {
		// FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id and
		// position; until that page is created the lookup finds nothing, which is why callers idle
		// the main looper first.
		Fragment page = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2");
		return ((PullToRefreshListView) page.getView().findViewById(R.id.pl_base_list)).getRefreshableView();
	}

	/** The check-ins the list shows (its placeholder row has no id). */
	private static int ids(ListView rows) {
		int n = 0;
		// The bounds leave out header and footer views: with 1 header, 2 items and 1 footer the
		// adapter count is 4 and positions 1 and 2 are checked.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			// Each remaining item is cast to CheckInData, and a row counts only when its id is
			// set.
			if (((CheckInData) rows.getItemAtPosition(i)).getId() != null) {
				n++;
			}
		}
		return n;
	}
}
