/*
 * Starts approvals through the screens a member uses and then checks the rows the stub server
 * stored. Most tests go through newApproval, which passes the pre-new screen and waits for the
 * form's approver grid. Submitting a form queues the send, so runQueued runs the queued
 * AttachService work before the store is read. The punch test instead builds the form from an
 * intent, and the template tests reuse an earlier approval or let the template fetch fail.
 */
package com.sytevio.wq.modules.work.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.stub.server.areas.ApprovalArea;

/**
 * Starting an approval from the approval screen's add button: a general one with its approver and
 * people informed (the approver then finds it among those to approve), a reimbursement with its
 * detail rows, and a punch exception as the attendance screens open it.
 */
@RunWith(AppTestRunner.class)
public class ApprovalStartTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Taps add, then the given header on ApprovalPreNewActivity. It waits until the form's
	 * approver grid has at least one item, because the form fills it asynchronously and the tests
	 * click cell 0.
	 */
	private ApprovalNewActivity newApproval(ApprovalActivity screen, int header) throws Exception {
		screen.sharedTitleView.getButtonRight().performClick();
		ApprovalPreNewActivity pre = AppLogin.next(ApprovalPreNewActivity.class);
		pre.findViewById(header).performClick();
		final ApprovalNewActivity form = AppLogin.next(ApprovalNewActivity.class);
		final GridView approvers = (GridView) form.findViewById(R.id.sc_appro_man);
		AppServer.await(() -> approvers.getAdapter().getCount() > 0);
		return form;
	}

	@Test
	public void generalApprovalReachesItsApproverAndThePeopleInformed() throws Exception {
		Approvals a = new Approvals(app);
		ApprovalActivity screen = a.open(a.zhang);
		ApprovalNewActivity form = newApproval(screen, R.id.llApproval);
		((EditText) form.findViewById(R.id.et_approval_name)).setText("采购申请");
		((EditText) form.findViewById(R.id.et_approval_content)).setText("买十台电脑");
		((GridView) form.findViewById(R.id.sc_appro_man)).performItemClick(null, 0, 0);
		// The click on grid cell 0 above opened the contact picker; li is handed back as the
		// approver.
		Approvals.pick(form, a.li);
		// The informed row opens the picker again, this time for wang.
		form.findViewById(R.id.tr_approval_chat).performClick();
		Approvals.pick(form, a.wang);
		assertEquals("王五", Approvals.text(form, R.id.tv_approval_chat));
		form.sharedTitleView.getButtonStringRight().performClick();
		// The form finishes as soon as it is submitted, but the store fills only after runQueued.
		assertTrue(form.isFinishing());
		Approvals.runQueued();

		// Only one approval is stored, so the first value is the new row.
		JSONObject row = a.store.table(a.coId, ApprovalArea.TABLE).values().iterator().next();
		assertEquals("采购申请", row.getString("title"));
		assertEquals("买十台电脑", row.getString("content"));
		// cId holds the applicant's mid.
		assertEquals(a.zhang.mid, row.getString("cId"));
		assertEquals(a.li.mid, row.getJSONArray("lMans").getJSONObject(0).getString("mid"));
		assertEquals(JSONArray.parseArray("[\"" + a.wang.mid + "\"]"), row.getJSONArray("lNMans"));
		screen.findViewById(R.id.tv_my_approval).performClick();
		assertEquals("[李四 待审批]", Approvals.progress(Approvals.openRow(screen, R.id.pl_my_approval, "采购申请")).toString());

		// li and wang each log in through open and find the approval in their own lists.
		final ApprovalActivity approver = a.open(a.li);
		approver.findViewById(R.id.tv_admin_approval).performClick();
		AppServer.await(() -> !Approvals.shown(approver, R.id.pl_admin_approval).isEmpty());
		assertEquals("[采购申请 待审批]", Approvals.lines(approver, R.id.pl_admin_approval).toString());

		final ApprovalActivity informed = a.open(a.wang);
		informed.findViewById(R.id.tv_chat_approval).performClick();
		AppServer.await(() -> !Approvals.shown(informed, R.id.pl_chat_approval).isEmpty());
		assertEquals("[采购申请 审批中]", Approvals.lines(informed, R.id.pl_chat_approval).toString());
	}

	@Test
	public void approvalWithoutTitleIsNotSent() throws Exception {
		Approvals a = new Approvals(app);
		ApprovalNewActivity form = newApproval(a.open(a.zhang), R.id.llApproval);
		((EditText) form.findViewById(R.id.et_approval_content)).setText("买十台电脑");
		((GridView) form.findViewById(R.id.sc_appro_man)).performItemClick(null, 0, 0);
		Approvals.pick(form, a.li);
		form.sharedTitleView.getButtonStringRight().performClick();
		// The missing title is caught on the form: a toast appears, the form stays open, nothing
		// is waiting in WaitSendData and nothing reaches the store.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
		assertNull(SytevioApplication.getInstance().getDbUtil().findTop(WaitSendData.class));
		assertTrue(a.store.table(a.coId, ApprovalArea.TABLE).isEmpty());
	}

	@Test
	public void reimbursementIsSentWithItsDetailRowsAndTheirSum() throws Exception {
		Approvals a = new Approvals(app);
		final ApprovalNewActivity form = newApproval(a.open(a.zhang), R.id.llReimburse);
		// the company's fields (cost type on) and their choices
		AppServer.await(() -> form.findViewById(R.id.tvPay) != null && form.findViewById(R.id.tvPay).isShown() && WPf.getInstance().get("approve_cost", String.class) != null);
		// llPay opens the cost choices the wait above waited for; choose picks 住宿费 for the first
		// detail row.
		form.findViewById(R.id.llPay).performClick();
		Approvals.choose("住宿费");
		assertEquals("住宿费", Approvals.text(form, R.id.tvPay));
		((EditText) form.findViewById(R.id.et_approval_name)).setText("出差报销");
		// 120 goes into the first row's pay field.
		type((EditText) form.findViewById(R.id.etPay), "120");
		((EditText) form.findViewById(R.id.etRemark)).setText("往返车票");
		// Adding a detail row appends a second child to llDetailsCell, and its pay field gets
		// 30.5.
		form.findViewById(R.id.btnAddDetails).performClick();
		EditText secondPay = (EditText) ((android.view.ViewGroup) form.findViewById(R.id.llDetailsCell)).getChildAt(1)
				.findViewById(R.id.etPay);
		type(secondPay, "30.5");
		// 120 + 30.5 gives 150.50, shown with two decimals and 元.
		assertEquals("150.50元", Approvals.text(form, R.id.tvSum));
		((GridView) form.findViewById(R.id.sc_appro_man)).performItemClick(null, 0, 0);
		Approvals.pick(form, a.li);
		form.sharedTitleView.getButtonStringRight().performClick();
		Approvals.runQueued();

		JSONObject row = a.store.table(a.coId, ApprovalArea.TABLE).values().iterator().next();
		assertEquals(WorkEnum.ApprovalTypeEnum.REIMBURSE.value(), row.getIntValue("aType"));
		assertEquals("出差报销", row.getString("title"));
		assertEquals("150.50元", row.getString("amount"));
		JSONObject first = row.getJSONArray("detailList").getJSONObject(0);
		// The first row's money comes back as 120.0 although 120 was typed, while the second keeps
		// 30.5.
		assertEquals("120.0", first.getString("money"));
		assertEquals("住宿费", first.getString("costValue"));
		assertEquals("往返车票", first.getString("content"));
		assertEquals("30.5", row.getJSONArray("detailList").getJSONObject(1).getString("money"));
	}

	@Test
	public void aDeletedDetailRowLeavesTheSum() throws Exception {
		Approvals a = new Approvals(app);
		final ApprovalNewActivity form = newApproval(a.open(a.zhang), R.id.llReimburse);
		AppServer.await(() -> form.findViewById(R.id.tvPay) != null && form.findViewById(R.id.tvPay).isShown() && WPf.getInstance().get("approve_cost", String.class) != null);
		type((EditText) form.findViewById(R.id.etPay), "120");
		form.findViewById(R.id.btnAddDetails).performClick();
		android.view.View second = ((android.view.ViewGroup) form.findViewById(R.id.llDetailsCell)).getChildAt(1);
		type((EditText) second.findViewById(R.id.etPay), "30.5");
		// Deleting the second row drops its 30.5, so the sum goes from 150.50 back to 120.00.
		second.findViewById(R.id.btnDel).performClick();
		assertEquals("120.00元", Approvals.text(form, R.id.tvSum));
	}

	/** Types the text one key at a time (the form sums the amounts as they are typed). */
	private static void type(EditText field, String text) {
		// Each character is its own append, so the form's sum sees every step; typing 120 gives 1,
		// 12 and then 120.
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	@Test
	public void punchExceptionIsSentForTheRecordAndOpensTheApprovals() throws Exception {
		Approvals a = new Approvals(app);
		// open waits for the login's contact sync, which the form's approver picker reads.
		a.open(a.zhang);
		// as the punch record screen opens it for the morning punch of a day
		PunchRecord record = new PunchRecord();
		// The record carries the applicant's mid and a fixed record date that later comes back as
		// rDate.
		record.setMid(a.zhang.mid);
		record.setRecordDate(1767225600000L);
		// The form is built by hand with buildActivity rather than from the approval screen, so
		// every extra it reads has to be set here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalNewActivity.class);
		intent.putExtra("title", WorkEnum.ApprovalTypeEnum.PUNCH.str());
		intent.putExtra("basedata", record);
		intent.putExtra("punch_index", String.valueOf(WorkEnum.PunchWorkEnum.WORK_START.value()));
		intent.putExtra("param_coid", a.coId);
		intent.putExtra("enter_type", WorkEnum.ApprovalEnterEnum.NEW_IN.value());
		intent.putExtra("rtype", WorkEnum.ApprovalTypeEnum.PUNCH.value());
		final ApprovalNewActivity form = Robolectric.buildActivity(ApprovalNewActivity.class, intent).setup().get();
		final GridView approvers = (GridView) form.findViewById(R.id.sc_appro_man);
		AppServer.await(() -> approvers.getAdapter().getCount() > 0);
		// The form fills the reason and the length itself; nothing is typed for them.
		assertEquals("请假", Approvals.text(form, R.id.tv_punch_reason));
		assertEquals("8小时", Approvals.text(form, R.id.tv_punch_length));
		((EditText) form.findViewById(R.id.et_approval_content)).setText("早上去医院");
		approvers.performItemClick(null, 0, 0);
		Approvals.pick(form, a.li);
		form.sharedTitleView.getButtonStringRight().performClick();
		// Submitting starts ApprovalActivity, and that intent is kept to open the list later.
		Intent approvals = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ApprovalActivity.class.getName(), approvals.getComponent().getClassName());
		Approvals.runQueued();

		JSONObject row = a.store.table(a.coId, ApprovalArea.TABLE).values().iterator().next();
		assertEquals(WorkEnum.ApprovalTypeEnum.PUNCH.value(), row.getIntValue("aType"));
		// The title is made from the applicant's name, since none was typed.
		assertEquals("张三考勤异常申请", row.getString("title"));
		assertEquals("早上去医院", row.getString("content"));
		assertEquals("3", row.getString("reason"));
		assertEquals("8", row.getString("duration"));
		// rDate keeps the record date unchanged, and aTypes the punch index from the intent.
		assertEquals("1767225600000", row.getString("rDate"));
		assertEquals(String.valueOf(WorkEnum.PunchWorkEnum.WORK_START.value()), row.getString("aTypes"));

		// The saved intent opens the approval screen, where the applicant's list shows the
		// generated title.
		ApprovalActivity list = Robolectric.buildActivity(ApprovalActivity.class, approvals).setup().get();
		list.findViewById(R.id.tv_my_approval).performClick();
		ApprovalDetailActivity detail = Approvals.openRow(list, R.id.pl_my_approval, "张三考勤异常申请");
		assertEquals("事由：请假", Approvals.text(detail, R.id.tv_approval_title));
		// The detail shows the length as 8.0, while the stored duration is 8.
		assertEquals("请假：8.0小时", Approvals.text(detail, R.id.tv_approval_punch_time));
		assertEquals("上班", Approvals.text(detail, R.id.tv_atype));
	}

	@Test
	public void aTemplateListThatCannotBeFetchedEndsItsProgress() throws Exception {
		Approvals a = new Approvals(app);
		ApprovalActivity screen = a.open(a.zhang);
		// Stopping the stub server makes the template list request fail. The test passes only if
		// the pre-new screen still hides its title progress bar.
		app.server.stop();
		screen.sharedTitleView.getButtonRight().performClick();
		final ApprovalPreNewActivity pre = AppLogin.next(ApprovalPreNewActivity.class);
		AppServer.await(() -> pre.sharedTitleView.getPbTitle().getVisibility() == View.GONE);
	}

	@Test
	public void anEarlierApprovalServesAsTemplateWithItsApprovers() throws Exception {
		Approvals a = new Approvals(app);
		a.approval(a.zhang, "出差申请", a.li.mid, "");
		ApprovalActivity screen = a.open(a.zhang);
		screen.sharedTitleView.getButtonRight().performClick();
		ApprovalPreNewActivity pre = AppLogin.next(ApprovalPreNewActivity.class);
		final ListView templates = ((PullToRefreshListView) pre.findViewById(R.id.pl_base_list)).getRefreshableView();
		// Template rows come after the list's header views, so the first template sits at
		// getHeaderViewsCount().
		final int first = templates.getHeaderViewsCount();
		AppServer.await(() -> templates.getItemAtPosition(first) instanceof ApprovalData);
		assertEquals("出差申请", ((ApprovalData) templates.getItemAtPosition(first)).getTitle());
		templates.performItemClick(null, first, 0);
		final ApprovalNewActivity form = AppLogin.next(ApprovalNewActivity.class);
		final GridView approvers = (GridView) form.findViewById(R.id.sc_appro_man);
		AppServer.await(() -> approvers.getAdapter() != null && approvers.getAdapter().getCount() == 3);
		// The template's approvers fill the grid to 3 items, but the title starts empty.
		assertEquals("", Approvals.text(form, R.id.et_approval_name));
		((EditText) form.findViewById(R.id.et_approval_name)).setText("出差申请（上海）");
		form.sharedTitleView.getButtonStringRight().performClick();
		Approvals.runQueued();
		// The store holds the seed approval and the new one. Index 1 is taken as the new row,
		// which relies on insertion order.
		JSONObject sent = a.store.table(a.coId, ApprovalArea.TABLE).values().toArray(new JSONObject[2])[1];
		assertEquals("出差申请（上海）", sent.getString("title"));
		// li, the template's approver, carries over to the new approval.
		assertEquals(a.li.mid, sent.getJSONArray("lMans").getJSONObject(0).getString("mid"));
	}
}
