package com.sytevio.wq.modules.work.approval;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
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
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.ApprovalArea;

/**
 * The approval tests' company: 张三 (its super admin, the applicant), 李四 and 王五 (members), the
 * approval tile on the work tab; opening it as a member, sending requests as a member, running the
 * queued sends.
 */
final class Approvals {

	final AppServer app;
	final Store store;
	final Store.Account zhang, li, wang;
	final String coId;

	Approvals(AppServer app) {
		this.app = app;
		store = app.server.store();
		zhang = store.createAccount("13800138000", "123456", "张三", "示例公司");
		coId = zhang.coId;
		li = member("13800138001", "李四");
		wang = member("13800138002", "王五");
	}

	private Store.Account member(String phone, String name) {
		Store.Account a = store.createAccount(phone, "123456", name, null);
		store.join(coId, a.mid);
		a.coId = coId;
		return a;
	}

	/** Logs in as the member and opens the work tab's approval tile. */
	ApprovalActivity open(Store.Account who) throws Exception {
		BottomMenuActivity main = AppLogin.login(who.loginNo, "123456");
		// the login's contact sync fills the local contacts the approver picker and the screens read
		AppServer.await(() -> ContactUtil.getContactByMid(wang.mid, coId, false, false) != null
				&& CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		AppLogin.tab(main, 3);
		Activity work = AppLogin.tab(main, 2);
		AbsListView tiles = (AbsListView) work.findViewById(R.id.gv_work);
		int at = 0;
		while (!"审批".equals(((WorkData) tiles.getAdapter().getItem(at)).getRealName())) {
			at++;
		}
		tiles.performItemClick(null, at, 0);
		return AppLogin.next(ApprovalActivity.class);
	}

	/** Sends one request to the server as the member; answers the reply's object (fails on an error). */
	JSONObject send(Store.Account who, String type, Object... keyValues) {
		Reply r = call(who, type, keyValues);
		assertTrue(r.msg, r.ret >= 0);
		return r.object == null ? null : (JSONObject) JSONObject.toJSON(r.object);
	}

	Reply call(Store.Account who, String type, Object... keyValues) {
		JSONObject p = new JSONObject();
		p.put("itype", EnumData.RequestType.valueOf(type).order());
		p.put("loginMid", who.mid);
		p.put("mCoId", coId);
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		return app.server.dispatch(new Req(p, new ArrayList<Store.StoredFile>(), store));
	}

	/** A general approval the member sent to the approvers, with people informed. */
	String approval(Store.Account who, String title, String approvers, String informed) {
		return send(who, "APPROVAL_ADD", "title", title, "content", title + "的内容", "aType", 1, "lMans", approvers,
				"lNMans", informed).getString("aId");
	}

	JSONObject row(String aId) {
		return store.table(coId, ApprovalArea.TABLE).get(aId);
	}

	/** Hands the picked members back as the contact picker does (its shared selection, RESULT_OK). */
	static void pick(Activity screen, Store.Account... members) {
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the contact picker was not opened", picker);
		ContactIntentData picked = SytevioApplication.getInstance().getmAtData();
		picked.getSelMids().clear();
		for (Store.Account m : members) {
			picked.addContact(m.mid);
		}
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
	}

	/** Runs the queued sends the screens handed to AttachService, as the system would, until the queue is empty. */
	static void runQueued() throws Exception {
		Intent intent;
		List<Intent> sends = new ArrayList<Intent>();
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.hasExtra("key_attach_op")) {
				sends.add(intent);
			}
		}
		assertTrue("nothing was queued", !sends.isEmpty());
		for (Intent send : sends) {
			Robolectric.buildService(AttachService.class, send).create().startCommand(0, 1);
		}
		AppServer.await(() -> SytevioApplication.getInstance().getDbUtil().findTop(WaitSendData.class) == null);
	}

	/** The approvals a list page of the approval screen shows. */
	static List<ApprovalData> shown(Activity screen, int listId) {
		AbsListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		Adapter adapter = list.getAdapter();
		List<ApprovalData> rows = new ArrayList<ApprovalData>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ApprovalData) {
				rows.add((ApprovalData) adapter.getItem(i));
			}
		}
		return rows;
	}

	/** Waits for the approval in the list page, taps it and answers the detail screen once it shows the approval. */
	static ApprovalDetailActivity openRow(final Activity screen, final int listId, final String title) throws Exception {
		AppServer.await(() -> position(screen, listId, title) >= 0);
		AbsListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		list.performItemClick(null, position(screen, listId, title), 0);
		final ApprovalDetailActivity detail = AppLogin.next(ApprovalDetailActivity.class);
		AppServer.await(() -> !progress(detail).isEmpty());
		return detail;
	}

	private static int position(Activity screen, int listId, String title) {
		Adapter adapter = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ApprovalData && title.equals(((ApprovalData) adapter.getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** The approvers' rows of the detail screen: name, decision (or 待审批) and comment. */
	static List<String> progress(ApprovalDetailActivity detail) {
		ShadowLooper.idleMainLooper();
		AbsListView list = detail.getPlDetail().getRefreshableView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.tv_status) != null && row.findViewById(R.id.tv_reused_title) != null) {
				String status = row.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE ? text(row, R.id.tv_status)
						: text(row, R.id.tvTime);
				String comment = row.findViewById(R.id.tv_reused_content).getVisibility() == View.VISIBLE
						? " " + text(row, R.id.tv_reused_content) : "";
				rows.add(text(row, R.id.tv_reused_title) + " " + status + comment);
			}
		}
		return rows;
	}

	/** Passes (同意) or rejects (驳回) on the detail screen with the comment, as its dialog asks. */
	static void decide(ApprovalDetailActivity detail, int button, String comment) {
		detail.findViewById(button).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.etJoinReason)).setText(comment);
		choose("确定");
	}

	/** The title and status text of each row the list shows ("采购申请 待审批"). */
	static List<String> lines(Activity screen, int listId) {
		ShadowLooper.idleMainLooper();
		AbsListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.tv_reused_title) != null) {
				lines.add(text(row, R.id.tv_reused_title) + " " + text(row, R.id.tvTime));
			}
		}
		return lines;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Taps the text (or the row holding it) in the dialog or menu shown last. */
	static void choose(String text) {
		com.sytevio.wq.modules.work.project.ProjectScreens.choose(text);
	}

	/** The text views under a view, in order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
