/*
 * Follows position reporting from end to end with two accounts. The admin turns reporting on for
 * 全天 and the test waits for a push to 李四, then 李四 logs in and RTService reports two fixes about 2
 * km apart. Back as admin, the trajectory screen picks 李四 and shows the track length, the stop
 * list, the map overlays and the report detail. The setting is then reopened and saved unchanged,
 * and a further push plus the stored aOpen and aTimeType show it was kept. The track, pushes and
 * setting tables are held as live maps so the waits see new rows.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.work.location.LocationListDetailActivity;
import com.sytevio.wq.modules.work.location.TrajectoryLocationActivity;
import com.sytevio.wq.modules.work.location.rt.RTService;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TalkArea;

/** Job 7: the admin turns reporting on, a member's phone takes the push and reports its position; the admin reads the day's track, then reopens the setting and saves it unchanged (全天 stays). */
@RunWith(AppTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class TrajectoryTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void reportedPositionsShowAsTheColleaguesTrackListMapAndDetail() throws Exception {
		Store.Account admin = admin(app);
		Store.Account li = member(app, admin, "13900139000", "李四");
		final Map<String, JSONObject> track = app.server.store().table(admin.coId, "trajectory");

		// the admin switches 位置上报 on for 全天
		openPunch("13800138000").sharedTitleView.getTvRight().performClick();
		AppLogin.next(PunchRuleSettingActivity.class).findViewById(R.id.trPunchPosition).performClick();
		PunchPositionManageActivity position = AppLogin.next(PunchPositionManageActivity.class);
		position.findViewById(R.id.open_report_position).performClick();
		position.findViewById(R.id.trPunchTime).performClick();
		position.getPositionView().findViewById(R.id.ll_allDay).performClick();
		position.sharedTitleView.getButtonStringRight().performClick();
		// Pushes are kept in table "-" and matched by toMid; one addressed to 李四 shows the saved
		// setting reached him.
		final Map<String, JSONObject> pushes = app.server.store().table("-", TalkArea.PUSH_TABLE);
		AppServer.await(() -> pushes.values().stream().anyMatch(p -> li.mid.equals(p.getString("toMid"))));

		// 李四 logs in, his phone takes the push and reports in the background, here and 2 km on
		AppLogin.login("13900139000", "123456");
		fix(LAT, LON, "总部大楼");
		// The first service run reports the 总部大楼 fix, giving one track point.
		runService(RTService.class, i -> true);
		AppServer.await(() -> track.size() == 1);
		// 0.018° of latitude is about 0.018 × 111 km ≈ 2.0 km, the length the track total is later
		// checked against (1900–2100 m).
		fix(LAT + 0.018, LON, "客户大楼");
		// Firing RTService's next scheduled alarm before running the service again produces the
		// second report.
		shadowOf(RTService.alarmManager).fireAlarm(shadowOf(RTService.alarmManager).peekNextScheduledAlarm());
		runService(RTService.class, i -> true);
		AppServer.await(() -> track.size() == 2);

		// the admin picks 李四 on the trajectory tile
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		// The admin's contacts must contain 李四 before the picker result can list him.
		AppServer.await(() -> ContactUtil.getCMByMid(li.mid, admin.coId) != null);
		tile(main, "轨迹");
		final TrajectoryLocationActivity trajectory = AppLogin.next(TrajectoryLocationActivity.class);
		trajectory.findViewById(R.id.tv_department).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(trajectory).getNextStartedActivityForResult();
		ContactIntentData all = new ContactIntentData();
		all.setAllContacts(true);
		// The picker's choice is handed over through the application's setmAtData, not through the
		// result intent, so it is set before receiveResult is given an empty Intent.
		SytevioApplication.getInstance().setmAtData(all);
		shadowOf(trajectory).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		ListView people = (ListView) trajectory.findViewById(R.id.list);
		// at stays -1 if 李四 is not listed, and the loop keeps the last match.
		int at = -1;
		for (int i = 0; i < people.getCount(); i++) {
			if (li.mid.equals(((EnterpriseContact) people.getItemAtPosition(i)).getMid())) {
				at = i;
			}
		}
		settle();
		people.performItemClick(null, at, at);
		// The pattern needs a non-zero leading digit, so a 0 m or empty total does not end the
		// wait.
		AppServer.await(() -> text(trajectory, R.id.tv_distance).matches("轨迹总长[1-9][0-9]*米"));
		// Non-digits are stripped, so "轨迹总长2001米" parses to 2001.
		int metres = Integer.parseInt(text(trajectory, R.id.tv_distance).replaceAll("[^0-9]", ""));
		assertTrue(metres > 1900 && metres < 2100);
		final ListView stops = ((PullToRefreshListView) trajectory.findViewById(R.id.listFrameLayout).findViewById(R.id.pl_base_list)).getRefreshableView();
		AppServer.await(() -> rows(stops) == 2);
		// The first stop is the earlier report, made at 总部大楼.
		assertEquals("总部大楼", text(stops.getAdapter().getView(stops.getHeaderViewsCount(), null, stops), R.id.tv_item_address));

		trajectory.findViewById(R.id.rb2).performClick();
		ShadowLooper.idleMainLooper();
		final MapView map = (MapView) trajectory.findViewById(R.id.mapFrameLayout).findViewById(R.id.bmapView);
		AppServer.await(() -> map.getMap().getOverlays().size() >= 3);

		trajectory.sharedTitleView.getButtonStringRight().performClick();
		LocationListDetailActivity detail = AppLogin.next(LocationListDetailActivity.class);
		final ListView reports = ((PullToRefreshListView) detail.findViewById(R.id.pl_base_list)).getRefreshableView();
		AppServer.await(() -> rows(reports) == 2);

		// the admin reopens 位置上报, which shows 全天, and saves without a change: the server keeps 全天
		final Map<String, JSONObject> setting = app.server.store().table(admin.coId, "position_setting");
		// aTimeType 1 is the value stored for the 全天 choice made above.
		assertEquals(1, setting.get("setting").getIntValue("aTimeType"));
		// 李四's pushes are counted first, so the second save can be detected by a rise in that
		// count.
		final long sent = pushes.values().stream().filter(p -> li.mid.equals(p.getString("toMid"))).count();
		openPunch("13800138000").sharedTitleView.getTvRight().performClick();
		PunchRuleSettingActivity rules = AppLogin.next(PunchRuleSettingActivity.class);
		// The wait ends once the static aOpen reads 1, before the position screen is opened.
		AppServer.await(() -> PunchPositionManageActivity.aOpen == 1);
		rules.findViewById(R.id.trPunchPosition).performClick();
		PunchPositionManageActivity again = AppLogin.next(PunchPositionManageActivity.class);
		assertTrue(text(again, R.id.tv_timer).contains("全天"));
		again.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> pushes.values().stream().filter(p -> li.mid.equals(p.getString("toMid"))).count() > sent);
		// The unchanged save keeps reporting on and the time type at 全天.
		assertEquals(1, setting.get("setting").getIntValue("aOpen"));
		assertEquals(1, setting.get("setting").getIntValue("aTimeType"));
	}
}
