package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.LoginArea;

/** Test helper: the company's work tiles, tapping a tile, a menu entry, a dialog button, a list row. */
final class WorkScreens {

	private WorkScreens() {
	}

	/** Gives the company the tiles of these plug numbers (as its plugin setup does); "no=url" is a web tile. */
	static void tiles(Store store, String coId, String... plugNos) {
		for (int i = 0; i < plugNos.length; i++) {
			String[] web = plugNos[i].split("=", 2);
			JSONObject p = new JSONObject();
			p.put("paramId", Integer.parseInt(store.newId()));
			p.put("coId", coId);
			p.put("plugNo", web[0]);
			p.put("plugName", web[0]);
			p.put("plugType", web.length > 1 ? 2 : 1);
			p.put("plugUrl", web.length > 1 ? web[1] : null);
			p.put("showPlug", 1);
			p.put("sortNumber", i);
			store.table(coId, LoginArea.PLUG_TABLE).put(p.getString("paramId"), p);
		}
	}

	/** A second member of the company (an account that logs in with phone and 123456). */
	static Store.Account member(Store store, String coId, String phone, String name) {
		Store.Account a = store.createAccount(phone, "123456", name, null);
		store.join(coId, a.mid);
		a.coId = coId;
		return a;
	}

	/** A task the member publishes through the server (as PUBLISH_TASK comes from the app); its tkId. */
	static String publish(StubServer server, Store.Account by, String title, Store.Account prin) {
		JSONObject p = new JSONObject();
		p.put("itype", StubServer.type("PUBLISH_TASK"));
		p.put("loginMid", by.mid);
		p.put("mCoId", by.coId);
		p.put("title", title);
		p.put("prin", prin.mid);
		p.put("tmans", prin.mid);
		Reply r = server.dispatch(new Req(p, new ArrayList<Store.StoredFile>(), server.store()));
		return ((JSONObject) r.object).getString("tkId");
	}

	/** Shows the Work tab and taps the tile of that name; answers the Work screen. */
	static Activity tapTile(BottomMenuActivity main, String name) throws Exception {
		await(() -> CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		Activity work = AppLogin.tab(main, 2);
		AbsListView list = work.findViewById(R.id.lv_work);
		if (list.getVisibility() != View.VISIBLE) {
			list = work.findViewById(R.id.gv_work);
		}
		tapRow(list, name);
		return work;
	}

	/** Taps the row of a list whose item is named so (WorkData name, or the text of its view). */
	static void tapRow(AbsListView list, String name) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			View v = adapter.getView(i, null, list);
			if ((item instanceof WorkData && name.equals(((WorkData) item).getRealName())) || hasText(v, name)) {
				list.performItemClick(v, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The row of a list that shows the text, as its adapter draws it. */
	static View row(AbsListView list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (hasText(v, text)) {
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Long-presses the row of a list that shows the text. */
	static void longPressRow(AbsListView list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (hasText(v, text)) {
				list.getOnItemLongClickListener().onItemLongClick(list, v, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the entry of the menu (popup) shown last. */
	static void menu(String text) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(content, text);
	}

	/** Taps the view with that text in the dialog shown last. */
	static void dialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		click(d.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing reads " + text, v);
		// the tap reaches the view that listens (a row holding the text)
		while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Pulls the list down to refresh it, as a drag past the header ends (the list's refresh listener runs). */
	static void pull(com.sytevio.utils.view.pullrefresh.PullToRefreshListView list) {
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(list, "setRefreshingInternal");
		ShadowLooper.idleMainLooper();
	}

	/** Whether a row of the list shows the text. */
	static boolean shows(AbsListView list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (hasText(adapter.getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	static boolean hasText(View v, String text) {
		return find(v, text) != null;
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Types into a field as a user does: it takes the focus, then the text. */
	static void type(View field, String text) {
		field.requestFocus();
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		((TextView) field).setText(text);
	}

	/**
	 * Runs the main looper until the condition holds, as AppServer.await does, also letting the
	 * app's delayed steps (handler delays) come due; at most 30 s (a busy machine runs slowly).
	 */
	static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Lets the replies to what a screen asked for on opening arrive (about half a second). */
	static void settle() throws Exception {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Waits until the screen closes and hands its result to the screen that started it. */
	static void back(final Activity from, Activity to) throws Exception {
		await(() -> from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The screen the app started last, without starting it. */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
