package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.modules.work.project.fragment.ProjectDynamicFragment;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.ProjectArea;

/**
 * The project tests' company: 张三 (its super admin) and 李四 (a member), with the project (项目)
 * and consulting project (造价项目) tiles on the work tab.
 */
public final class ProjectScreens {

	public final AppServer app;
	public final Store store;
	public final Store.Account zhang, li;
	public final String coId;

	public ProjectScreens(AppServer app) {
		this.app = app;
		store = app.server.store();
		zhang = store.createAccount("13800138000", "123456", "张三", "示例公司");
		coId = zhang.coId;
		li = store.createAccount("13800138001", "123456", "李四", null);
		store.join(coId, li.mid);
		li.coId = coId;
	}

	/** Logs in as the member and taps the work tab's tile (0 项目, 1 造价项目); answers the screen it opens. */
	public <T extends Activity> T open(Store.Account who, int tile, Class<T> screen) throws Exception {
		BottomMenuActivity main = AppLogin.login(who.loginNo, "123456");
		// the login's contact sync fills the local contacts the screens and the member picker read
		AppServer.await(() -> ContactUtil.getContactByMid(li.mid, coId, false, false) != null
				&& CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		AppLogin.tab(main, 3);
		Activity work = AppLogin.tab(main, 2);
		AbsListView tiles = (AbsListView) work.findViewById(R.id.gv_work);
		int at = 0;
		while (!(tile == 0 ? "project" : "ccproject").equals(((WorkData) tiles.getAdapter().getItem(at)).getKey())) {
			at++;
		}
		tiles.performItemClick(null, at, 0);
		return AppLogin.next(screen);
	}

	/** A customer of the company (a row of the CRM area's table), answers its id. */
	public String customer(String name) {
		String id = store.newId();
		JSONObject c = new JSONObject();
		c.put("customerId", Integer.valueOf(id));
		c.put("customerName", name);
		c.put("mid", zhang.mid);
		store.table(coId, ProjectArea.CUSTOMER_TABLE).put(id, c);
		return id;
	}

	/** A project the member created on another phone (sent to the server as the app sends it); answers its pjId. */
	public String project(Store.Account who, String title, Object... keyValues) {
		return send(who, "PROJECT_PUBLISH", concat(keyValues, "title", title, "vb", 2)).getString("pjId");
	}

	public static Object[] concat(Object[] a, Object... b) {
		Object[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Sends one request to the server as the member; answers the reply's object (fails on an error). */
	public JSONObject send(Store.Account who, String type, Object... keyValues) {
		Reply r = call(who, type, keyValues);
		assertTrue(r.msg, r.ret >= 0);
		return r.object == null ? null : (JSONObject) JSONObject.toJSON(r.object);
	}

	public Reply call(Store.Account who, String type, Object... keyValues) {
		JSONObject p = new JSONObject();
		p.put("itype", EnumData.RequestType.valueOf(type).order());
		p.put("loginMid", who.mid);
		p.put("mCoId", coId);
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		return app.server.dispatch(new Req(p, new ArrayList<Store.StoredFile>(), store));
	}

	/** A task of the project led by the member, as the tasks area keeps it (its table "task"). */
	public JSONObject task(String pjId, String title, Store.Account prin) {
		JSONObject t = new JSONObject();
		t.put("tkId", store.newId());
		t.put("gCoId", coId);
		t.put("title", title);
		t.put("cId", zhang.mid);
		t.put("prinId", prin.mid);
		t.put("status", 2);
		t.put("pjId", pjId);
		t.put("cDate", System.currentTimeMillis());
		store.table(coId, ProjectArea.TASK_TABLE).put(t.getString("tkId"), t);
		return t;
	}

	/** The task of the project titled so, in the server's store. */
	public JSONObject task(String pjId, String title) {
		for (JSONObject t : store.table(coId, ProjectArea.TASK_TABLE).values()) {
			if (pjId.equals(t.getString("pjId")) && title.equals(t.getString("title"))) {
				return t;
			}
		}
		return null;
	}

	/** Opens the new-project form from the list's add menu. */
	public static ProjectNewActivity newProject(ProjectActivity list) {
		list.sharedTitleView.getButtonRight().performClick();
		choose("新建项目");
		return AppLogin.next(ProjectNewActivity.class);
	}

	/** Whether the dialog shown last holds the text. */
	public static boolean dialogShows(String text) {
		ShadowLooper.idleMainLooper();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	/** The row of the project (or CC project) titled so, in the server's store. */
	public JSONObject row(String kind, String title) {
		for (JSONObject r : store.table(coId, kind).values()) {
			if (title.equals(r.getString("title"))) {
				return r;
			}
		}
		return null;
	}

	/** The projects the list screen shows (title of each row). */
	public static List<String> titles(Activity screen) {
		return titles(screen, R.id.lvDiscuss);
	}

	public static List<String> titles(Activity screen, int listId) {
		ShadowLooper.idleMainLooper();
		Adapter adapter = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ProjectData) {
				out.add(((ProjectData) adapter.getItem(i)).getProjectTitle());
			}
		}
		return out;
	}

	/** The i-th project the list shows. */
	public static ProjectData project(Activity screen, int i) {
		Adapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.lvDiscuss)).getRefreshableView().getAdapter();
		List<ProjectData> rows = new ArrayList<ProjectData>();
		for (int k = 0; k < adapter.getCount(); k++) {
			if (adapter.getItem(k) instanceof ProjectData) {
				rows.add((ProjectData) adapter.getItem(k));
			}
		}
		return rows.get(i);
	}

	public static int position(Activity screen, String title) {
		AbsListView list = ((PullToRefreshListView) screen.findViewById(R.id.lvDiscuss)).getRefreshableView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ProjectData && title.equals(((ProjectData) item).getProjectTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the project in the list and taps it; answers its detail screen. */
	public static ProjectDetailActivity openRow(Activity list, String title) throws Exception {
		return openRow(list, title, ProjectDetailActivity.class);
	}

	public static <T extends ProjectDetailActivity> T openRow(Activity list, String title, Class<T> cls) throws Exception {
		AppServer.await(() -> position(list, title) >= 0);
		((PullToRefreshListView) list.findViewById(R.id.lvDiscuss)).getRefreshableView().performItemClick(null,
				position(list, title), 0);
		final T detail = AppLogin.next(cls);
		AppServer.await(() -> title.equals(text(detail, R.id.tv_detail_title)));
		return detail;
	}

	/** Long-presses the project's row (the edit menu of those who may edit it). */
	public static void longPress(Activity list, String title) throws Exception {
		AppServer.await(() -> position(list, title) >= 0);
		AbsListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvDiscuss)).getRefreshableView();
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position(list, title), 0);
	}

	/** The row of the detail screen's dynamics page that shows the text, laid out; null when none does. */
	public static View dynamic(ProjectDetailActivity detail, String content) {
		ShadowLooper.idleMainLooper();
		AbsListView list = ((ProjectDynamicFragment) detail.getDynamicFragment()).plTaskProgress.getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), content) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	public static int dynamicPosition(ProjectDetailActivity detail, String content) {
		AbsListView list = ((ProjectDynamicFragment) detail.getDynamicFragment()).plTaskProgress.getRefreshableView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ProjectProgress && content.equals(((ProjectProgress) item).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/** The names of the files the files page shows. */
	public static List<String> files(Activity detail) {
		ShadowLooper.idleMainLooper();
		Adapter adapter = ((PullToRefreshListView) detail.findViewById(R.id.pl_attach)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof AttachmentData) {
				out.add(((AttachmentData) adapter.getItem(i)).getName());
			}
		}
		return out;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the text (or the row holding it) in the dialog or menu shown last. */
	public static void choose(String text) {
		ShadowLooper.idleMainLooper();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View hit = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
		if (hit == null && popup != null && popup.isShowing()) {
			hit = find(popup.getContentView(), text);
		}
		assertNotNull("no " + text + " shown", hit);
		while (!hit.hasOnClickListeners() && hit.getParent() instanceof View) {
			hit = (View) hit.getParent();
		}
		hit.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View hit = find(((ViewGroup) root).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
