/*
 * Seeds the stub server with one device-change entry and one late start punch for the admin today,
 * then walks from the punch screen's menu to the month list, the day's detail, the device detail
 * and the approval request. The store tables are written before any screen opens, so each screen's
 * first load finds them. Each await polls until the screen has drawn the seeded values, and only
 * then do the asserts read them.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;
import com.sytevio.wq.stub.server.Store;

/** Job 3: my records by month, a day's detail, the device change, a punch-exception approval from the day. */
@RunWith(AppTestRunner.class)
public class PunchRecordTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void monthListsTheLateDayWhoseDetailShowsTheNewPhoneAndAsksForApproval() throws Exception {
		Store.Account admin = admin(app);
		JSONObject rule = rule(app, admin.coId, "09:00", "18:00");
		long today = TimeUtils.getTimesMorning();
		JSONObject change = new JSONObject();
		// The same 5001 is stored as the day's mrIdOn below, which links the start punch to this
		// change entry.
		change.put("mrId", 5001);
		change.put("mid", admin.mid);
		change.put("model", "robolectric");
		change.put("oModel", "旧手机");
		change.put("oMac", "AA:BB:CC:DD:EE:FF");
		// Device changes go under company "0", not the admin's company, while the day record below
		// goes in the admin's company table keyed as mid|day-start.
		app.server.store().table("0", "punch_device_change").put("5001", change);
		JSONObject day = new JSONObject();
		day.put("rId", "5002");
		day.put("ruId", rule.getString("ruleId"));
		day.put("mid", admin.mid);
		day.put("gCoId", admin.coId);
		day.put("recordDate", today);
		day.put("attendType", 1);
		// 09:25 today is 9 × 3600000 + 25 × 60000 = 33900000 ms after the day's start, 25 minutes
		// past the 09:00 rule, which matches durationOn 25 and the "迟到25分钟" checked later.
		day.put("gmtOn", today + 9 * 3600000L + 25 * 60000L);
		day.put("statusOn", 2);
		day.put("durationOn", 25);
		day.put("locusErrOn", 1);
		day.put("modelErrOn", 2);
		day.put("mrIdOn", 5001);
		app.server.store().table(admin.coId, "punch_record").put(admin.mid + "|" + today, day);

		final PunchActivity punch = openPunch("13800138000");
		AppServer.await(() -> "09:00".equals(text(punch, R.id.tv_on_time)));
		punch.sharedTitleView.getButtonRight().performClick();
		menu("我的考勤");
		final PunchRecordActivity month = AppLogin.next(PunchRecordActivity.class);
		final ListView list = ((PullToRefreshListView) month.findViewById(R.id.pl_base_list)).getRefreshableView();
		AppServer.await(() -> rows(list) == 1 && "1次".equals(((TextView) ((ViewGroup) month.findViewById(R.id.bn_delay)).getChildAt(0)).getText().toString()));
		assertEquals("1次", ((TextView) ((ViewGroup) month.findViewById(R.id.bn_delay)).getChildAt(0)).getText().toString());
		// Header views come before the data rows, so the first record is at getHeaderViewsCount(),
		// not at 0; no end punch was seeded, so only the start time precedes the dash.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("09:25-", text(row, R.id.tvTime));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		final PunchRecordDetailActivity detail = AppLogin.next(PunchRecordDetailActivity.class);
		View on = detail.findViewById(R.id.view_on);
		AppServer.await(() -> "迟到".equals(text(on, R.id.tv_err_state)));
		assertEquals("迟到25分钟", text(on, R.id.tv_distance));

		on.findViewById(R.id.tv_new_phone).performClick();
		DeviceDetailActivity device = AppLogin.next(DeviceDetailActivity.class);
		AppServer.await(() -> "旧手机".equals(text(device, R.id.tv_oldmodel)));
		assertEquals("AA:BB:CC:DD:EE:FF", text(device, R.id.tv_oldId));

		// Clicking the start section itself, not its new-phone link, starts the approval form; its
		// intent is read from the shadow application, and punch_index arrives as the string "1".
		on.performClick();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ApprovalNewActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1", ask.getStringExtra("punch_index"));
	}
}
