/*
 * Drives the approval detail screen against the stub server held by the AppServer rule, then
 * checks both the screens and the server's stored rows. Each test builds its company through
 * Approvals and seeds approvals or replies by direct server calls. It then reaches the detail
 * through mine, which opens the applicant's own list. Changes go through the detail's title-bar
 * menu and comments through its reply list. The screens load and send asynchronously, so each
 * check waits with AppServer.await.
 */
package com.sytevio.wq.modules.work.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.crm.BatImportActivity;
import com.sytevio.wq.stub.server.areas.ApprovalArea;

/**
 * From the detail's menu the applicant clones an approval, changes its approvers and people
 * informed, and opens the print hint; on the detail its people comment, and delete their own
 * comments.
 */
@RunWith(AppTestRunner.class)
public class ApprovalChangeTest {

	/**
	 * JUnit makes a new test instance per test method, so each test gets its own server and store
	 * through this rule.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * Opens the approval screen as a.zhang, switches to the approvals he started, and taps the row
	 * with the title. openRow waits both for the row and for the detail's approver rows, so
	 * callers always get a loaded detail.
	 */
	private static ApprovalDetailActivity mine(Approvals a, String title) throws Exception {
		ApprovalActivity screen = a.open(a.zhang);
		screen.findViewById(R.id.tv_my_approval).performClick();
		return Approvals.openRow(screen, R.id.pl_my_approval, title);
	}

	@Test
	public void applicantClonesChangesPeopleAndOpensThePrintHint() throws Exception {
		Approvals a = new Approvals(app);
		// li is the approver and wang is informed; aId keys the stored row the later assertions
		// read.
		String aId = a.approval(a.zhang, "采购申请", a.li.mid, a.wang.mid);
		ApprovalDetailActivity detail = mine(a, "采购申请");

		// The title bar's right button opens the detail's menu, and choose taps the entry by its
		// text.
		detail.sharedTitleView.getButtonRight().performClick();
		Approvals.choose("修改审批/知会人");
		ApprovalNewActivity change = AppLogin.next(ApprovalNewActivity.class);
		// The change form is an ApprovalNewActivity with its own header, and it starts with wang
		// shown as the person informed.
		assertEquals("修改审批人", Approvals.text(change, R.id.tv_app_mem_title));
		assertEquals("王五", Approvals.text(change, R.id.tv_approval_chat));
		((GridView) change.findViewById(R.id.sc_appro_man)).performItemClick(null, 1, 0);
		// pick answers the contact picker opened by the grid click above; afterwards the stored
		// row's first approver is expected to be wang.
		Approvals.pick(change, a.wang);
		// The informed row opens the picker a second time, and li then becomes the only entry in
		// lNMans.
		change.findViewById(R.id.tr_approval_chat).performClick();
		Approvals.pick(change, a.li);
		change.sharedTitleView.getButtonStringRight().performClick();
		// No runQueued follows here: the test waits for the form to finish and then expects the
		// stored row to be changed already.
		AppServer.await(() -> change.isFinishing());
		JSONObject row = a.row(aId);
		assertEquals(a.wang.mid, row.getJSONArray("lMans").getJSONObject(0).getString("mid"));
		assertEquals(1, row.getJSONArray("lMans").getJSONObject(0).getIntValue("dStatus"));
		assertEquals(JSONArray.parseArray("[\"" + a.li.mid + "\"]"), row.getJSONArray("lNMans"));
		// onResume is called by hand, as when the detail shows again after the form closes; the
		// wait then expects wang shown as pending.
		detail.onResume();
		AppServer.await(() -> Approvals.progress(detail).contains("王五 待审批"));

		detail.sharedTitleView.getButtonRight().performClick();
		Approvals.choose("打印");
		// The print entry opens BatImportActivity, whose big title carries the print hint.
		BatImportActivity print = AppLogin.next(BatImportActivity.class);
		assertTrue(Approvals.text(print, R.id.tv_big_title).contains("可打印此项审批"));

		// a clone starts a new approval with the title and the (changed) approver
		detail.sharedTitleView.getButtonRight().performClick();
		Approvals.choose("克隆");
		ApprovalNewActivity copy = AppLogin.next(ApprovalNewActivity.class);
		assertEquals("采购申请", Approvals.text(copy, R.id.et_approval_name));
		assertEquals(3, ((GridView) copy.findViewById(R.id.sc_appro_man)).getAdapter().getCount());
		copy.sharedTitleView.getButtonStringRight().performClick();
		// Unlike the change above, the clone's send is queued, and runQueued fails if nothing was
		// queued.
		Approvals.runQueued();
		// The table now holds the original and the clone. Index 1 is taken as the clone, which
		// depends on the store returning rows in insertion order.
		assertEquals(2, a.store.table(a.coId, ApprovalArea.TABLE).size());
		JSONObject cloned = a.store.table(a.coId, ApprovalArea.TABLE).values().toArray(new JSONObject[2])[1];
		assertEquals("采购申请", cloned.getString("title"));
		assertEquals(a.wang.mid, cloned.getJSONArray("lMans").getJSONObject(0).getString("mid"));
	}

	/**
	 * Builds each reply row through the adapter's getView rather than from laid-out children, so
	 * no layout is needed. It returns an empty list while the adapter is unset.
	 */
	private static List<String> comments(ApprovalDetailActivity detail) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) detail.getPlDetail().getRefreshableView().findViewById(R.id.lv_reply);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		}
		return out;
	}

	@Test
	public void peopleCommentAndDeleteOnlyTheirOwnComments() throws Exception {
		Approvals a = new Approvals(app);
		// The empty string leaves the approval with nobody informed.
		String aId = a.approval(a.zhang, "采购申请", a.li.mid, "");
		// li's reply is made on the server before the detail opens, so it loads as the first
		// comment. Its rpId is kept for the delete checks.
		String liReply = a.send(a.li, "APPROVAL_REPLY", "aId", aId, "content", "请补充报价单").getString("rpId");
		ApprovalDetailActivity detail = mine(a, "采购申请");
		AppServer.await(() -> comments(detail).size() == 1);
		assertTrue(comments(detail).get(0).contains("请补充报价单"));

		// Tapping the reply count shows the comment input, and sending adds zhang's reply as the
		// second item.
		detail.findViewById(R.id.tv_reply_cnt).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llCommentView).getVisibility());
		((EditText) detail.findViewById(R.id.et_content)).setText("已补充");
		detail.findViewById(R.id.btnSend).performClick();
		AppServer.await(() -> comments(detail).size() == 2);
		assertTrue(comments(detail).get(1).contains("已补充"));
		assertEquals(2, a.store.table(a.coId, ApprovalArea.REPLY_TABLE).size());

		// The server refuses zhang's delete of li's reply, so the delete done through the screen
		// can only remove his own.
		assertEquals("只能删除自己的评论", a.call(a.zhang, "APPROVAL_REPLY_DELETE", "rpId", liReply).msg);
		ListView list = (ListView) detail.getPlDetail().getRefreshableView().findViewById(R.id.lv_reply);
		// The list is measured and laid out by hand so it creates child views; child 1 is then
		// zhang's reply.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		View mine = list.getChildAt(1).findViewById(R.id.tv_content);
		// A down event followed by a second of main-looper idling counts as a long press, which
		// brings up the menu with 删除.
		mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Approvals.choose("删除");
		// Only li's reply is left after the delete.
		AppServer.await(() -> a.store.table(a.coId, ApprovalArea.REPLY_TABLE).size() == 1);
		assertTrue(a.store.table(a.coId, ApprovalArea.REPLY_TABLE).containsKey(liReply));
	}

	@Test
	public void aDeletedOwnCommentIsNotShownAgainFromTheCache() throws Exception {
		Approvals a = new Approvals(app);
		String aId = a.approval(a.zhang, "采购申请", a.li.mid, "");
		// zhang's own reply is seeded, so it is the only row and sits at child 0.
		a.send(a.zhang, "APPROVAL_REPLY", "aId", aId, "content", "已补充");
		ApprovalDetailActivity detail = mine(a, "采购申请");
		AppServer.await(() -> comments(detail).size() == 1);
		ListView list = (ListView) detail.getPlDetail().getRefreshableView().findViewById(R.id.lv_reply);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.tv_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Approvals.choose("删除");
		AppServer.await(() -> a.store.table(a.coId, ApprovalArea.REPLY_TABLE).isEmpty());
		// The detail is opened again and AppServer.quiet lets it settle, so an empty list shows
		// that the deleted reply did not come back.
		ApprovalDetailActivity again = mine(a, "采购申请");
		AppServer.quiet();
		assertEquals(0, comments(again).size());
	}
}
