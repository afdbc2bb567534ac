package com.sytevio.wq.modules.contact;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;

/** Test helper of the contacts area: the rows of a list as the user reads them, a tap on a row, a company to start from. */
final class ContactScreens {

	private ContactScreens() {
	}

	/** A company (张三, super admin, phone 13800138000) with 李四 (13800138001) in its department 销售部 (id d1). */
	static Store.Account[] company(Store store) {
		Store.Account boss = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = member(store, boss.coId, "13800138001", "李四");
		JSONObject sales = new JSONObject();
		sales.put("departmentId", "d1");
		sales.put("departmentName", "销售部");
		sales.put("parentId", "0");
		sales.put("coId", boss.coId);
		sales.put("code", "d1.");
		sales.put("status", 1);
		sales.put("modifyTime", 1L);
		sales.put("mids", new JSONArray(Arrays.<Object>asList(li.mid)));
		store.table(boss.coId, "department").put("d1", sales);
		return new Store.Account[] { boss, li };
	}

	/**
	 * Logs in (password 123456) and waits until the contact download the login starts is done, so
	 * no second download (started by an empty contact list) empties the local contacts under a test.
	 */
	static BottomMenuActivity login(String phone) throws Exception {
		BottomMenuActivity main = AppLogin.login(phone, "123456");
		AppServer.await(() -> XUtil.isCoDownloadContact());
		return main;
	}

	/** Makes the two friends of each other (as an accepted request leaves them). */
	static void friends(Store store, Store.Account a, Store.Account b) {
		for (Store.Account[] pair : new Store.Account[][] { { a, b }, { b, a } }) {
			JSONObject f = new JSONObject();
			f.put("mid", pair[0].mid);
			f.put("fmid", pair[1].mid);
			f.put("status", 1);
			store.table("-", "friend").put(pair[0].mid + ":" + pair[1].mid, f);
		}
	}

	/** A second member of the company (password 123456). */
	static Store.Account member(Store store, String coId, String phone, String name) {
		Store.Account a = store.createAccount(phone, "123456", name, null);
		store.join(coId, a.mid);
		a.coId = coId;
		return a;
	}

	static AbsListView list(Activity screen, int listId) {
		View v = screen.findViewById(listId);
		return v instanceof AbsListView ? (AbsListView) v : ((PullToRefreshListView) v).getRefreshableView();
	}

	/** The texts of every row of a list (each row drawn by its adapter, headers included). */
	static String rowTexts(Activity screen, int listId) {
		AbsListView lv = list(screen, listId);
		ListAdapter adapter = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts(adapter.getView(i, null, lv), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Taps the first row whose texts contain text. */
	static void tapRow(Activity screen, int listId, String text) {
		AbsListView lv = list(screen, listId);
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			texts(row, sb);
			if (sb.toString().contains(text)) {
				lv.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rowTexts(screen, listId));
	}

	/** Taps the view viewId inside the first row whose texts contain text. */
	static void tapInRow(Activity screen, int listId, String text, int viewId) {
		AbsListView lv = list(screen, listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			texts(row, sb);
			if (sb.toString().contains(text)) {
				row.findViewById(viewId).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rowTexts(screen, listId));
	}

	static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Presses the positive button of the confirm dialog shown last (an alert or the app's own dialog). */
	static void confirm() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
					: d.findViewById(R.id.dialog_common_positive);
			if (d.isShowing() && b != null) {
				b.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no confirm dialog");
	}

	/** Taps the item of the menu dialog shown last. */
	static void choose(String item) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			ArrayList<View> found = new ArrayList<View>();
			if (shown.get(i).isShowing()) {
				shown.get(i).getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
			}
			if (!found.isEmpty()) {
				found.get(0).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Taps the item of the title menu (a popup window) shown last. */
	static void menu(String item) {
		ArrayList<View> found = new ArrayList<View>();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(found, item,
				View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			throw new AssertionError("no menu item " + item);
		}
		found.get(0).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void handBack(Activity caller, Activity child) {
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " is still open");
		}
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The screen is shown again after another one over it closed (paused, then resumed). */
	static void showAgain(Activity screen) {
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnResume(screen);
		ShadowLooper.idleMainLooper();
	}

	/** The toast shown last. */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
