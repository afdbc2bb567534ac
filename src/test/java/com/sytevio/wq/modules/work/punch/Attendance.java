package com.sytevio.wq.modules.work.punch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.stub.server.Store;

/**
 * Attendance test helpers: a company with the attendance and trajectory tiles, a rule seeded in
 * the server's store, the attendance tile opened from the Work tab, a location fix, a photo taken
 * with the camera, a title-bar menu item.
 */
final class Attendance {

	/** The office of the seeded rules. */
	static final double LAT = 31.2304, LON = 121.4737;

	private Attendance() {
	}

	/** The super admin 张三 of 示例公司, whose company has the attendance (check_in) and trajectory tiles. */
	static Store.Account admin(AppServer app) {
		return app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
	}

	/** A member of the admin's company. */
	static Store.Account member(AppServer app, Store.Account admin, String phone, String name) {
		Store.Account m = app.server.store().createAccount(phone, "123456", name, null);
		app.server.store().join(admin.coId, m.mid);
		m.coId = admin.coId;
		return m;
	}

	/** A rule for everyone, every day, at the office within 300 m, without grace. */
	static JSONObject rule(AppServer app, String coId, String btime, String etime) {
		Store store = app.server.store();
		JSONObject r = new JSONObject();
		r.put("ruleId", store.newId());
		r.put("name", "总部");
		r.put("btime", btime);
		r.put("etime", etime);
		r.put("attendType", 1);
		r.put("allow", 300);
		r.put("lat", LAT);
		r.put("lon", LON);
		r.put("adName", "总部大楼");
		r.put("fromSo", 2);
		r.put("ruleMember", "[{\"type\":0}]");
		JSONArray days = new JSONArray();
		for (int day = 1; day <= 7; day++) {
			JSONObject d = new JSONObject();
			d.put("dId", store.newId());
			d.put("rId", r.getString("ruleId"));
			d.put("date", day);
			d.put("customTime", 2);
			days.add(d);
		}
		r.put("dateList", days.toJSONString());
		r.put("workDay", "[1,2,3,4,5,6,7]");
		r.put("holidays", 2);
		r.put("gmtCreate", System.currentTimeMillis());
		r.put("gCoId", coId);
		store.table(coId, "punch_rule").put(r.getString("ruleId"), r);
		return r;
	}

	/** Today's record of the member as the server holds it (null before any). */
	static JSONObject record(AppServer app, String coId, String mid) {
		return app.server.store().table(coId, "punch_record").get(mid + "|" + TimeUtils.getTimesMorning());
	}

	/** Logs in, shows the Work tab, taps the attendance tile and waits for the day's times (or the day without a rule). */
	static PunchActivity openPunch(String phone) throws Exception {
		tile(AppLogin.login(phone, "123456"), "外勤签到");
		final PunchActivity punch = AppLogin.next(PunchActivity.class);
		AppServer.await(() -> PunchUtil.getInstance().isNoRule() || PunchUtil.getInstance().getTodayRecord() != null
				&& text(punch, R.id.tv_on_time).length() > 0);
		return punch;
	}

	/** Taps the Work tab's tile of that name. */
	static void tile(BottomMenuActivity main, String name) throws Exception {
		AppServer.await(() -> !CoPlugUtil.getCompanyPlugs().isEmpty());
		final Activity work = AppLogin.tab(main, 2);
		final AdapterView<?> list = (AdapterView<?>) work.findViewById(R.id.gv_work);
		AppServer.await(() -> list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((WorkData) list.getItemAtPosition(i)).getRealName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/**
	 * The phone's next location fix (network and GPS), reverse geocoded to the given address (with
	 * {@code @Config(shadows = PlaceGeocoder.class)} on the test).
	 */
	static void fix(double lat, double lon, String addr) {
		Context ctx = RuntimeEnvironment.getApplication();
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, addr);
		a.setFeatureName(addr);
		a.setLatitude(lat);
		a.setLongitude(lon);
		PlaceGeocoder.place = a;
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Answers the camera the screen opened with a photo, then confirms it on the picture browser. */
	static void takePhoto(Activity screen) throws Exception {
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			javax.imageio.ImageIO.write(image, "jpg", out);
		}
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult browse = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(browse.intent, Activity.RESULT_OK, new Intent());
	}

	/** Waits for the screen the app starts (after a location fix or a reply) and shows it. */
	static <T extends Activity> T awaitNext(Class<T> cls) throws Exception {
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppLogin.next(cls);
	}

	/** Runs the service the app started last of that class whose intent matches (as Android would). */
	static void runService(Class<? extends Service> cls, Predicate<Intent> which) throws Exception {
		final Intent[] found = new Intent[1];
		AppServer.await(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (cls.getName().equals(i.getComponent().getClassName()) && which.test(i)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		Robolectric.buildService(cls, found[0]).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
	}

	/** Hands the screen's result back to the screen that started it. */
	static void returnTo(Activity caller, Activity screen) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps the item of the title-bar menu now shown. */
	static void menu(String item) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup items = (ViewGroup) content;
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** A department of the contacts' table with its members. */
	static void department(AppServer app, String coId, String id, String name, String... mids) {
		JSONObject d = new JSONObject();
		d.put("departmentId", id);
		d.put("departmentName", name);
		d.put("parentId", "0");
		d.put("coId", coId);
		d.put("mids", new JSONArray(Arrays.<Object>asList((Object[]) mids)));
		app.server.store().table(coId, "department").put(id, d);
	}

	/** A member's day with a start punch at hh:mm, late or not, as the server keeps it. */
	static JSONObject punched(AppServer app, String coId, String mid, JSONObject rule, int hour, int minute, boolean late) {
		long today = TimeUtils.getTimesMorning();
		JSONObject day = new JSONObject();
		day.put("rId", app.server.store().newId());
		day.put("ruId", rule.getString("ruleId"));
		day.put("mid", mid);
		day.put("gCoId", coId);
		day.put("recordDate", today);
		day.put("attendType", 1);
		day.put("gmtOn", today + (hour * 60 + minute) * 60000L);
		day.put("statusOn", late ? 2 : 1);
		day.put("locusErrOn", 1);
		day.put("modelErrOn", 1);
		app.server.store().table(coId, "punch_record").put(mid + "|" + today, day);
		return day;
	}

	/** Answers the picker a screen opened for a result with the members / departments chosen ("1=depId"). */
	static void pick(Activity screen, String... chosen) {
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		ContactIntentData data = new ContactIntentData();
		data.getSelMids().addAll(Arrays.asList(chosen));
		SytevioApplication.getInstance().setmAtData(data);
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
	}

	/** Answers the single-member picker a screen opened for a result with that colleague. */
	static void pickOne(Activity screen, String mid) {
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		ContactIntentData data = new ContactIntentData();
		data.setAdminContact(ContactUtil.getCMByMid(mid,
				SytevioApplication.getgMCoId()));
		SytevioApplication.getInstance().setmAtData(data);
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
	}

	/** The items of the title-bar menu now shown. */
	static List<String> menuItems() {
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			list.add(((TextView) items.getChildAt(i)).getText().toString());
		}
		return list;
	}

	/** Taps the row of the dialog now shown whose tag is the menu value. */
	static void dialogItem(int tag) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		root.findViewWithTag(Integer.valueOf(tag)).performClick();
	}

	/** Waits until no request is on its way and their answers are handled. */
	static void settle() throws Exception {
		java.lang.reflect.Field f = com.sytevio.wq.component.utils.request.UserService.class.getDeclaredField("client");
		f.setAccessible(true);
		final okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
		AppServer.await(() -> client == null || client.dispatcher().runningCallsCount() == 0);
		ShadowLooper.idleMainLooper();
	}

	/** The rows a list shows (without its header and footer views). */
	static int rows(android.widget.ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

}
