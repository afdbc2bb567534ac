/*
 * Drives the decision flow on the approval detail, using Approvals both to drive the screens as
 * each member and to call the stub server directly. Direct calls check what the server refuses,
 * and screen steps check what each member sees. AppServer.await covers the asynchronous loads and
 * toasts.
 */
package com.sytevio.wq.modules.work.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.areas.ApprovalArea;

/**
 * The detail of an approval: its approvers decide one after another with a comment (pass or
 * reject), the applicant sees each decision; the applicant nudges the current approver and may
 * withdraw; the server refuses a decision from anyone but the current approver and a withdrawal
 * from anyone but the applicant.
 */
@RunWith(AppTestRunner.class)
public class ApprovalDealTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void approversDecideInTurnWithACommentAndTheApplicantSeesTheResult() throws Exception {
		Approvals a = new Approvals(app);
		// Two approvers joined by a comma, li first and then wang, with nobody informed.
		String aId = a.approval(a.zhang, "采购申请", a.li.mid + "," + a.wang.mid, "");
		// 王五 is not yet the current approver
		Reply early = a.call(a.wang, "APPROVAL_DEAL", "aId", aId, "aStatus", 2);
		// wang's decision is refused because li, the first approver, has not decided yet.
		assertEquals("你不是当前审批人", early.msg);

		ApprovalActivity li = a.open(a.li);
		// li finds the approval among those waiting for him.
		li.findViewById(R.id.tv_admin_approval).performClick();
		ApprovalDetailActivity detail = Approvals.openRow(li, R.id.pl_admin_approval, "采购申请");
		assertEquals("标题：采购申请", Approvals.text(detail, R.id.tv_approval_title));
		assertEquals("张三", Approvals.text(detail, R.id.tv_approval_request));
		assertTrue(detail.findViewById(R.id.tv_approval_agree).isShown());
		// decide taps the pass button, fills the dialog's comment and confirms.
		Approvals.decide(detail, R.id.tv_approval_agree, "同意采购");
		AppServer.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		AppServer.await(() -> Approvals.progress(detail).get(0).startsWith("李四 已同意"));
		// Once li has decided, the decision bar is gone from his detail.
		assertEquals(View.GONE, detail.findViewById(R.id.tr_approval_deal).getVisibility());

		ApprovalActivity wang = a.open(a.wang);
		wang.findViewById(R.id.tv_admin_approval).performClick();
		ApprovalDetailActivity second = Approvals.openRow(wang, R.id.pl_admin_approval, "采购申请");
		Approvals.decide(second, R.id.tv_approval_disagree, "预算不够");
		// wang's rejection is checked on the stored row, whose aStatus the test expects to reach
		// 13.
		AppServer.await(() -> a.row(aId).getIntValue("aStatus") == 13);

		ApprovalActivity zhang = a.open(a.zhang);
		zhang.findViewById(R.id.tv_my_approval).performClick();
		AppServer.await(() -> Approvals.lines(zhang, R.id.pl_my_approval).contains("采购申请 已驳回"));
		ApprovalDetailActivity mine = Approvals.openRow(zhang, R.id.pl_my_approval, "采购申请");
		// The applicant sees both decisions with their comments in the approvers' order, and his
		// bottom bar is hidden.
		assertEquals(Arrays.asList("李四 已同意 同意采购", "王五 已驳回 预算不够"), Approvals.progress(mine));
		assertEquals(View.GONE, mine.findViewById(R.id.tr_approval_bottom).getVisibility());
	}

	@Test
	public void applicantNudgesTheCurrentApproverAndWithdrawsOnlyHisOwn() throws Exception {
		Approvals a = new Approvals(app);
		String aId = a.approval(a.zhang, "团建申请", a.li.mid, a.wang.mid);
		// Neither wang, who is informed, nor li, the approver, may withdraw: both get the same
		// refusal.
		assertEquals("只有发起人可以撤回审批", a.call(a.wang, "APPROVAL_DEAL", "aId", aId, "aStatus", 14).msg);
		assertEquals("只有发起人可以撤回审批", a.call(a.li, "APPROVAL_DEAL", "aId", aId, "aStatus", 14).msg);

		ApprovalActivity zhang = a.open(a.zhang);
		zhang.findViewById(R.id.tv_my_approval).performClick();
		ApprovalDetailActivity detail = Approvals.openRow(zhang, R.id.pl_my_approval, "团建申请");
		assertEquals(Arrays.asList("李四 待审批"), Approvals.progress(detail));
		assertEquals("王五", Approvals.text(detail, R.id.tv_approval_chat));
		// The nudge icon sits inside the detail list, so it is found through the refreshable view.
		View nudge = detail.getPlDetail().getRefreshableView().findViewById(R.id.iv_dou);
		assertTrue(nudge.isShown());
		nudge.performClick();
		AppServer.await(() -> "你抖了李四一下，审批加速90%".equals(ShadowToast.getTextOfLatestToast()));
		// The nudge is stored as a row in the shade table, addressed to li as the current
		// approver.
		JSONObject shade = a.store.table(a.coId, ApprovalArea.SHADE_TABLE).values().iterator().next();
		assertEquals(a.li.mid, shade.getString("to"));

		// The bottom bar asks for confirmation. After 确定 the row's aStatus reaches 14 and the bar
		// is hidden.
		detail.findViewById(R.id.tr_approval_bottom).performClick();
		Approvals.choose("确定");
		AppServer.await(() -> a.row(aId).getIntValue("aStatus") == 14);
		AppServer.await(() -> detail.findViewById(R.id.tr_approval_bottom).getVisibility() == View.GONE);
		detail.finish();
		zhang.getMyApproFragment().onResume(); // back on the list, as it shows again
		AppServer.await(() -> Approvals.lines(zhang, R.id.pl_my_approval).contains("团建申请 已撤回"));
	}
}
