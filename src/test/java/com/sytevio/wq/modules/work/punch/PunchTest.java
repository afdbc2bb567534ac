/*
 * Runs three punch-screen scenarios against the stub server: punching in at the office spot and
 * out about 5 km away with a reason and a photo, a member on a phone other than the stored one
 * having to take a selfie first, and a company with no rule getting a toast and an office-setup
 * prompt. Each test drives the real activities, sets the location through fix, then reads the
 * server's punch record to check the status, location and device flags stored there. PlaceGeocoder
 * is installed as a shadow for the whole class.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.stub.server.Store;

/** Job 1: punching in and out on the attendance screen, checked by the server against the rule. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class PunchTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void punchInAtTheOfficeThenOutElsewhereWithReasonAndPhoto() throws Exception {
		Store.Account admin = admin(app);
		// With a 23:58 start and a 23:59 end, an in punch now is on time and an out punch now is
		// early.
		rule(app, admin.coId, "23:58", "23:59");
		final PunchActivity punch = openPunch("13800138000");
		AppServer.await(() -> "23:58".equals(text(punch, R.id.tv_on_time)) && punch.findViewById(R.id.bt_on).isEnabled());
		// The screen must open without showing the unsupported-request toast for type 1909.
		assertTrue(!ShadowToast.showedToast("不支持的请求类型: 1909"));

		fix(LAT, LON, "上海市黄浦区人民大道200号");
		punch.findViewById(R.id.bt_on).performClick();
		AppServer.await(() -> text(punch, R.id.tv_on).startsWith("已打卡"));
		JSONObject r = record(app, admin.coId, admin.mid);
		// statusOn 1 and locusErrOn 1 for the on-time punch at the office; the out punch below
		// gets 2 for both fields.
		assertEquals(1, r.getIntValue("statusOn"));
		assertEquals(1, r.getIntValue("locusErrOn"));

		// out 5 km away and before 23:59: the app asks why, with a photo
		fix(LAT + 0.05, LON, "上海市静安区");
		punch.findViewById(R.id.bt_off).performClick();
		PunchReasonActivity reason = awaitNext(PunchReasonActivity.class);
		assertEquals("地点异常原因", reason.sharedTitleView.getTextViewTitle().getText().toString());
		PictureGridView grid = (PictureGridView) ((ViewGroup) reason.findViewById(R.id.llPicture)).getChildAt(0);
		// The add-picture cell is the adapter's last item, so it sits at count − 1.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		takePhoto(reason);
		assertEquals(1, grid.getAddedPaths().size());
		((EditText) reason.findViewById(R.id.editText)).setText("拜访客户");
		reason.sharedTitleView.getButtonStringRight().performClick();
		returnTo(punch, reason);
		AppServer.await(() -> punch.findViewById(R.id.tv_off).isShown());
		// Both faults of the out punch, place and early leave, are shown joined by a comma.
		assertEquals("地点异常,早退", text(punch, R.id.tv_off));

		r = record(app, admin.coId, admin.mid);
		assertEquals(2, r.getIntValue("locusErrOff"));
		assertEquals(2, r.getIntValue("statusOff"));
		assertEquals("拜访客户", r.getString("commOff"));
		// The photo is stored in filesOff as a file link.
		assertTrue(r.getString("filesOff").startsWith("/wq/file?id="));
		assertTrue(r.getIntValue("distanceOff") > 5000);

		// today's detail shows both punches
		punch.findViewById(R.id.tr_on).performClick();
		final PunchRecordDetailActivity detail = AppLogin.next(PunchRecordDetailActivity.class);
		AppServer.await(() -> text(detail.findViewById(R.id.view_off), R.id.tv_err_state).equals("地点异常,早退"));
		// The detail marks the out punch as outside the range, and the in punch's section is still
		// shown.
		assertTrue(text(detail.findViewById(R.id.view_off), R.id.tv_distance).contains("范围外"));
		assertTrue(detail.findViewById(R.id.view_on).isShown());
	}

	@Test
	public void aNewPhoneAsksForASelfieBeforeThePunch() throws Exception {
		Store.Account admin = admin(app);
		Store.Account member = member(app, admin, "13900139000", "李四");
		rule(app, admin.coId, "23:58", "23:59");
		JSONObject phone = new JSONObject();
		phone.put("mid", member.mid);
		phone.put("mac", "AA:BB:CC:DD:EE:FF");
		phone.put("model", "旧手机");
		app.server.store().table("0", "punch_device").put(member.mid, phone);
		final PunchActivity punch = openPunch("13900139000");
		// getNewDevice() turning 1 shows the app has noticed that this phone is not the 旧手机 stored
		// for 李四 under company "0".
		AppServer.await(() -> "23:58".equals(text(punch, R.id.tv_on_time)) && PunchUtil.getInstance().getNewDevice() == 1);

		fix(LAT, LON, "上海市黄浦区人民大道200号");
		punch.findViewById(R.id.bt_on).performClick();
		PunchPicConfirmActivity selfie = awaitNext(PunchPicConfirmActivity.class);
		assertTrue(text(selfie, R.id.tv_confirm_notice).startsWith("检测到你更换了手机"));
		selfie.findViewById(R.id.bt_confirm_takepic).performClick();
		takePhoto(selfie);
		// Taking the photo finishes the selfie screen by itself; returnTo then hands control back
		// to the punch screen.
		assertTrue(selfie.isFinishing());
		returnTo(punch, selfie);
		AppServer.await(() -> text(punch, R.id.tv_on).startsWith("已打卡"));

		JSONObject r = record(app, admin.coId, member.mid);
		// modelErrOn 2 records the phone change on the start punch.
		assertEquals(2, r.getIntValue("modelErrOn"));
		// mrIdOn links the record to its device-change row, which keeps the old model and the
		// selfie's file link.
		JSONObject change = app.server.store().table("0", "punch_device_change").get(r.getString("mrIdOn"));
		assertEquals("旧手机", change.getString("oModel"));
		assertTrue(change.getString("files").contains("/wq/file?id="));
	}

	@Test
	public void withoutARuleThePunchAsksTheAdminToSetTheOffice() throws Exception {
		admin(app);
		PunchActivity punch = openPunch("13800138000");
		AppServer.quiet(); // the login's and the main screen's day lookups have both had their answer
		assertEquals("还没有考勤规则", ShadowToast.getTextOfLatestToast());
		// Having no rule is reported by its own toast, and the -94034 network failure toast must
		// not appear.
		assertTrue(!ShadowToast.showedToast("网络请求失败！(-94034)"));

		punch.findViewById(R.id.bt_on).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("还没有预设办公地址，请点击[确定]进行设置。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handler start the location screen before the next started
		// activity is read.
		ShadowLooper.idleMainLooper();
		Intent set = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("设置考勤地点", set.getStringExtra("title"));
	}
}
