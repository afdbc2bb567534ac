package com.sytevio.wq.modules.work.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.assist.ContactView;
import com.sytevio.wq.modules.contact.ContactActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.data.net.wq.talk.TalkGridData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/** Test helper: meetings seeded on the server, and the queued sends the app hands to AttachService. */
public final class Meetings {

	private Meetings() {
	}

	/** A second member of the admin's company. */
	public static Store.Account colleague(Store store, Store.Account admin, String phone, String name) {
		Store.Account b = store.createAccount(phone, "123456", name, null);
		store.join(admin.coId, b.mid);
		b.coId = admin.coId;
		return b;
	}

	/** Sends one request as the member would (for data a test starts from). */
	public static JSONObject call(StubServer server, Store.Account who, String type, Object... kv) {
		Reply r = send(server, who, type, kv);
		assertEquals(r.msg, 0, r.ret);
		return r.object instanceof JSONObject ? (JSONObject) r.object : null;
	}

	/** Sends one request as the member would and answers the error message it is refused with. */
	public static String error(StubServer server, Store.Account who, String type, Object... kv) {
		Reply r = send(server, who, type, kv);
		assertTrue("not refused", r.ret < 0);
		return r.msg;
	}

	private static Reply send(StubServer server, Store.Account who, String type, Object... kv) {
		JSONObject p = new JSONObject();
		p.put("itype", EnumData.RequestType.valueOf(type).order());
		p.put("loginMid", who.mid);
		p.put("mCoId", who.coId);
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return server.dispatch(new Req(p, new ArrayList<Store.StoredFile>(), server.store()));
	}

	/** Like AppServer.await (up to 20 s), letting the main looper's clock run on too (for delayed posts). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The row of the shown dialog whose text is the given one (long-press menus, pickers). */
	public static View dialogRow(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog is shown", d != null && d.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return clickable(found, text);
	}

	/** The row of the shown popup (title menus) whose text is the given one. */
	public static View popupRow(String text) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup is shown", p != null && p.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		p.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return clickable(found, text);
	}

	/** The first found view, or the row holding it that takes the tap. */
	private static View clickable(ArrayList<View> found, String text) {
		assertTrue("no row " + text, !found.isEmpty());
		View v = found.get(0);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the positive button of the shown dialog (an alert or the app's own dialog). */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) {
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper(); // the alert hands the click on through its handler
		} else {
			d.findViewById(R.id.dialog_common_positive).performClick();
		}
	}

	/** Types into the input (R.id.etInput or the one given) of the shown dialog and taps its positive button. */
	public static void input(int id, String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
		confirm();
	}

	/** The rows of a list that hold data of the type (headers and footers left out), in order. */
	public static <T> List<T> rows(AbsListView lv, Class<T> type) {
		List<T> out = new ArrayList<T>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (type.isInstance(o)) {
				out.add(type.cast(o));
			}
		}
		return out;
	}

	/** Taps the list row holding the item. */
	public static void tap(AbsListView lv, Object item) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o == item || (item instanceof String && item.equals(o))) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}

	/** Forgets the services the app started so far (so a test sees only what comes next). */
	public static void clearStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
	}

	/** Hands the result the screen finished with back to the screen that started it. */
	public static void returnResult(Activity caller, Activity started) {
		assertTrue(started.isFinishing());
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	/** Runs the AttachService starts the app asked for since the last call, as the system would. */
	public static void runService() {
		assertTrue("no send was queued", runServices() > 0);
	}

	/** Runs the AttachService starts the app asked for, if any; answers how many. */
	public static int runServices() {
		Intent started;
		int n = 0;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (AttachService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(AttachService.class, started).create().startCommand(0, 1);
				n++;
			}
		}
		return n;
	}

	/** A file the phone holds (its content does not matter). */
	public static String file(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("content of " + name).getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	/** Opens the cell of the chat's 更多 grid; the screen it starts answers with data. */
	public static void more(Activity chat, String cell, Intent data) {
		tapMore(chat, cell);
		Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(started, Activity.RESULT_OK, data);
	}

	/** Taps the cell of the chat's 更多 grid. */
	public static void tapMore(Activity chat, String cell) {
		chat.findViewById(R.id.iv_talk_more).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.gv_talk_more);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (cell.equals(((TalkGridData) grid.getAdapter().getItem(i)).getTitle())) {
				shadowOf(grid).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no cell " + cell);
	}

	/** Holds 按住 说话 for over a second while the microphone writes the recording. */
	public static void speak(View press) throws Exception {
		long t0 = System.currentTimeMillis();
		press.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		long t1 = System.currentTimeMillis();
		// the recording goes to voice/<start time>.amr
		for (long t = t0; t <= t1; t++) {
			FileOutputStream out = new FileOutputStream(new File(PathUtil.getVoicePath(), t + ".amr"));
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
			out.close();
		}
		Thread.sleep(1100);
		press.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Waits until the queued sends went out and were handled (the queue is empty again). */
	public static void awaitSent() throws Exception {
		await(() -> SytevioApplication.getInstance().getDbUtil().findTop(WaitSendData.class) == null);
	}

	/** Opens the meeting and its details (the title bar's right button). */
	public static DiscussDetailActivity settings(String phone, String title) throws Exception {
		DiscussProgressActivity chat = openMeeting(phone, title);
		chat.findViewById(R.id.topbanner_button_right).performClick();
		return AppLogin.next(DiscussDetailActivity.class);
	}

	/** Logs in, opens the meeting tile and taps the meeting of that title. */
	public static DiscussProgressActivity openMeeting(String phone, String title) throws Exception {
		WorkTiles.open(phone, "discuss");
		final DiscussActivity list = AppLogin.next(DiscussActivity.class);
		final ListView lv = (ListView) list.findViewById(android.R.id.list);
		AppServer.await(() -> row(lv, title) >= 0);
		lv.performItemClick(null, row(lv, title), 0);
		return AppLogin.next(DiscussProgressActivity.class);
	}

	/** The position of the meeting of that title in a meeting list (-1: none). */
	public static int row(ListView lv, String title) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof DiscussData && title.equals(((DiscussData) o).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Picks the members in the contact picker the caller just opened (the company list, or the
	 * list the picker hands on to) and hands the choice back: a group is confirmed with 确定, one
	 * person (admin mode) with the confirming dialog.
	 */
	public static void pick(Activity caller, boolean one, String... mids) throws Exception {
		MemberActivity member = AppLogin.next(MemberActivity.class);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity screen = member;
		ContactView view = member.getContactView();
		if (next != null && ContactActivity.class.getName().equals(next.getComponent().getClassName())) {
			ContactActivity list = AppLogin.next(ContactActivity.class);
			screen = list;
			view = list.getContactView();
		}
		final ListView lv = view.getLvContact();
		for (final String mid : mids) {
			AppServer.await(() -> rows(lv, String.class).contains(mid));
			tap(lv, mid);
		}
		if (one) {
			confirm();
		} else {
			screen.findViewById(R.id.topbanner_button_string_right).performClick();
		}
		if (screen != member) {
			returnResult(member, screen);
		}
		returnResult(caller, member);
	}
}
