package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.FileArea;

/** CRM test steps: the company's customer and visit tiles, opening them, and taps on shown text. */
final class Crm {

	private Crm() {
	}

	/** An account with its company, which has the customer and visit tiles. */
	static Store.Account boss(AppServer app) {
		return app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
	}

	/** A second member of the boss's company. */
	static Store.Account member(AppServer app, Store.Account boss, String phone, String name) {
		Store.Account m = app.server.store().createAccount(phone, "123456", name, null);
		app.server.store().join(boss.coId, m.mid);
		m.coId = boss.coId;
		return m;
	}

	/** Sends a request to the server as the member would (put values as key, value pairs); answers its object. */
	static Object call(AppServer app, Store.Account as, String type, String... kv) {
		JSONObject p = new JSONObject();
		p.put("itype", StubServer.type(type));
		p.put("loginMid", as.mid);
		p.put("mCoId", as.coId);
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		Reply r = app.server.dispatch(new Req(p, new java.util.ArrayList<Store.StoredFile>(), app.server.store()));
		if (r.ret < 0) {
			throw new AssertionError(type + ": " + r.msg);
		}
		return r.object;
	}

	/** A customer the member adds (name, progress 1..5, place or null), with one contact person; answers its id. */
	static String customer(AppServer app, Store.Account as, String name, int status, Double lat, Double lng, String contact) {
		JSONObject c = new JSONObject();
		c.put("customerName", name);
		c.put("busiStatus", status);
		JSONObject link = new JSONObject();
		link.put("linkName", contact);
		JSONObject row = (JSONObject) call(app, as, "CUSTOMTER_ADD", "customer", c.toJSONString(), "linkMans",
				"[" + link.toJSONString() + "]", "pointx", lat == null ? null : lat.toString(), "pointy",
				lng == null ? null : lng.toString(), "addr", lat == null ? null : name + "门口");
		return row.getString("customerId");
	}

	/**
	 * Pictures of a visit go up as WEBO_UP_FILE and customer files as PROJECT_UP_FILE, request types
	 * of the feeds and project areas; where the server does not answer one yet, it is answered as
	 * the plain file upload (FileArea) answers.
	 */
	static void uploads(AppServer app) {
		for (String type : new String[] { "WEBO_UP_FILE", "PROJECT_UP_FILE" }) {
			JSONObject p = new JSONObject();
			p.put("itype", StubServer.type(type));
			if (app.server.dispatch(new Req(p, new java.util.ArrayList<Store.StoredFile>(), app.server.store())).ret == StubServer.ERR_UNKNOWN) {
				app.server.on(StubServer.type(type), req -> Reply.ok(FileArea.upFile(req)));
			}
		}
	}

	/** Runs the main looper, its clock moving on, until the condition holds (at most 10 s). */
	static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Lets background work (replies, location lookups) land for a while, the main looper running. */
	static void idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Taps the Work tab's tile of that title and answers the screen it opens. */
	static <T extends Activity> T tile(BottomMenuActivity main, String title, Class<T> screen) throws Exception {
		AppServer.await(() -> CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		final Activity work = AppLogin.tab(main, 2);
		AdapterView<?> lv = (AdapterView<?>) work.findViewById(R.id.gv_work);
		AppServer.await(() -> tileAt(lv, title) >= 0);
		int pos = tileAt(lv, title);
		lv.performItemClick(null, pos, pos);
		return AppLogin.next(screen);
	}

	/** The list of a screen built on BaseListFragment or with a PullToRefreshListView of that id. */
	static ListView list(Activity screen) {
		return list(screen, R.id.pl_base_list);
	}

	static ListView list(Activity screen, int id) {
		return ((com.sytevio.utils.view.pullrefresh.PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Like AppLogin.next, but answers the screen's controller (to pause and resume it later). */
	static <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(Class<T> screen) {
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getNextStartedActivity();
		assertNotNull("no screen was started; expected " + screen.getSimpleName(), intent);
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(screen, intent).setup();
	}

	/** A shown view (in any window) with that id. */
	static View shownById(int id) {
		List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
				android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** The phone is at this place (the location stand-in passes it on as a fix). */
	static void at(double lat, double lng) {
		android.location.LocationManager lm = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		org.robolectric.Shadows.shadowOf(lm).simulateLocation(l);
	}

	/** Runs the attachment service on the send the app handed to it, as the system would. */
	static void runSends() {
		android.content.Intent started;
		while ((started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getNextStartedService()) != null) {
			org.robolectric.Robolectric.buildService(com.sytevio.wq.component.AttachService.class, started).create()
					.startCommand(0, 1);
		}
	}

	/** The text of a view of the screen. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int tileAt(AdapterView<?> lv, String title) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof com.sytevio.wq.data.net.work.WorkData
					&& title.equals(((com.sytevio.wq.data.net.work.WorkData) item).getRealName())) {
				return i;
			}
		}
		return -1;
	}

	/** The row of a list whose views show the text, or -1. */
	static int row(View list, String text) {
		AdapterView<?> lv = (AdapterView<?>) list;
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (find(lv.getChildAt(i), text) != null) {
				return i + lv.getFirstVisiblePosition();
			}
		}
		return -1;
	}

	/** Taps the row of a list that shows the text. */
	static void tapRow(View list, String text) {
		AdapterView<?> lv = (AdapterView<?>) list;
		int pos = row(lv, text);
		if (pos < 0) {
			fail("no row shows " + text);
		}
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	/** A shown view (in any window: screens, dialogs, popups) whose text is the text. */
	static TextView shown(String text) {
		List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
				android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			Object window = ReflectionHelpers.hasField(roots.get(i).getClass(), "mWindow")
					? ReflectionHelpers.getField(roots.get(i), "mWindow") : null;
			Object owner = window == null ? null : ((android.view.Window) window).getCallback();
			if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
				continue;
			}
			TextView v = find(roots.get(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps the shown view with that text (a menu row, a dialog button). */
	static void tap(String text) {
		ShadowLooper.idleMainLooper();
		TextView v = shown(text);
		assertNotNull("nothing shows " + text, v);
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
		ShadowLooper.idleMainLooper();
	}

	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()) && v.isShown()) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
