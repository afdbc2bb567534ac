/*
 * Robolectric tests of approval settings, run through an Approvals fixture that provides the
 * company, the store and the accounts zhang, li and wang. The first test opens the manage screens
 * as zhang, turns on a reimbursement field and adds a choice. It then checks the store, refuses
 * the same switch when li calls it, and confirms that li's form offers the new choice. The second
 * test seeds an earlier approval and checks that a new form offers its approvers and the person
 * informed again, and that the sent approval keeps them.
 */
package com.sytevio.wq.modules.work.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.stub.server.areas.ApprovalArea;

/**
 * The super admin's approval management: a reimbursement field switched on and its choices
 * edited, which the reimbursement form then offers (others may not change them); and the
 * approvers and people informed of a member's last approval, offered again on his next one.
 */
@RunWith(AppTestRunner.class)
public class ApprovalAdminTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Flattens the texts of each child in order into one list of names.
	 */
	private static List<String> rows(LinearLayout list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.addAll(Approvals.texts(list.getChildAt(i)));
		}
		return names;
	}

	@Test
	public void superAdminSwitchesOnAFieldAndEditsItsChoicesWhichTheFormOffers() throws Exception {
		Approvals a = new Approvals(app);
		ApprovalActivity screen = a.open(a.zhang);
		// For the super admin the title bar's right text reads 管理.
		assertEquals("管理", screen.sharedTitleView.getTvRight().getText().toString());
		screen.sharedTitleView.getTvRight().performClick();
		ApprovalManageActivity manage = AppLogin.next(ApprovalManageActivity.class);
		manage.findViewById(R.id.trInfoSetting).performClick();
		// Builds the started activity by hand and keeps its controller, so it can later be paused
		// and resumed.
		ActivityController<ApprovalInfoSettingActivity> shown = Robolectric.buildActivity(ApprovalInfoSettingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final ApprovalInfoSettingActivity fields = shown.get();
		AppServer.await(() -> fields.llUse.getChildCount() > 0);
		assertEquals(Arrays.asList("费用类型"), rows(fields.llUse));
		// One field is in use and five are not, in this order.
		assertEquals(Arrays.asList("支付方式", "支付类型", "对方单位", "经费来源", "实报金额"), rows(fields.llUnUse));

		fields.llUnUse.getChildAt(0).performClick();
		final ApprovalInfoSettingDetailsActivity off = AppLogin.next(ApprovalInfoSettingDetailsActivity.class);
		// Two children means the field's choices have loaded.
		AppServer.await(() -> off.llUnUse.getChildCount() == 2);
		assertEquals("启用该信息项", off.btnStatus.getText().toString());
		off.btnStatus.performClick();
		AppServer.await(() -> off.isFinishing());
		// Enabling the first unused field, 支付方式, sets approve_method's status to 1 in the store.
		assertEquals(1, a.store.table(a.coId, ApprovalArea.INFO_TABLE).get("approve_method").getIntValue("status"));

		shown.pause().resume(); // the list shows again
		// Two fields are now in use, and the new one is at index 1.
		AppServer.await(() -> fields.llUse.getChildCount() == 2);
		fields.llUse.getChildAt(1).performClick();
		final ApprovalInfoSettingDetailsActivity on = AppLogin.next(ApprovalInfoSettingDetailsActivity.class);
		AppServer.await(() -> on.llUnUse.getChildCount() == 2);
		assertEquals(Arrays.asList("现金", "银行转账"), rows(on.llUnUse));
		on.etInputNew.setText("支付宝");
		// ivAdd appends the typed choice, and the right title button saves the list.
		on.ivAdd.performClick();
		on.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> "保存成功~".equals(ShadowToast.getTextOfLatestToast()));
		List<String> choices = new ArrayList<String>();
		// Collects approve_method's choices in the table's order, which should end with the new
		// one.
		for (JSONObject item : a.store.table(a.coId, ApprovalArea.DICT_TABLE).values()) {
			if ("approve_method".equals(item.getString("dictKey"))) {
				choices.add(item.getString("dictValue"));
			}
		}
		assertEquals(Arrays.asList("现金", "银行转账", "支付宝"), choices);
		assertEquals("只有超级管理员可以设置",
				a.call(a.li, "APPROVAL_INFO_SETTING_SWITCH", "dictKey", "approve_method", "type", 2).msg);

		ApprovalActivity member = a.open(a.li);
		// A member does not see the 管理 entry.
		assertTrue(member.sharedTitleView.getTvRight().getVisibility() != View.VISIBLE);
		member.sharedTitleView.getButtonRight().performClick();
		AppLogin.next(ApprovalPreNewActivity.class).findViewById(R.id.llReimburse).performClick();
		final ApprovalNewActivity form = AppLogin.next(ApprovalNewActivity.class);
		AppServer.await(() -> form.findViewById(R.id.payWay) != null && form.findViewById(R.id.payWay).isShown());
		// the choices come with their own request
		AppServer.await(() -> String.valueOf(WPf.getInstance().get("approve_method", String.class)).contains("支付宝"));
		form.findViewById(R.id.payWay).performClick();
		// Choosing from the list fills the form's pay-way label.
		Approvals.choose("支付宝");
		assertEquals("支付宝", Approvals.text(form, R.id.tvPayWay));
	}

	@Test
	public void theApproversAndPeopleInformedOfTheLastApprovalAreOfferedAgain() throws Exception {
		Approvals a = new Approvals(app);
		// Seeds an earlier approval by zhang with approvers li and wang, given as a
		// comma-separated list of mids, and wang as the person informed.
		a.approval(a.zhang, "采购申请", a.li.mid + "," + a.wang.mid, a.wang.mid);
		ApprovalActivity screen = a.open(a.zhang);
		screen.sharedTitleView.getButtonRight().performClick();
		AppLogin.next(ApprovalPreNewActivity.class).findViewById(R.id.llApproval).performClick();
		final ApprovalNewActivity form = AppLogin.next(ApprovalNewActivity.class);
		final GridView approvers = (GridView) form.findViewById(R.id.sc_appro_man);
		// Waits for the approver grid to hold four entries; only the first two are read as names.
		AppServer.await(() -> approvers.getAdapter().getCount() == 4);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			names.add(Approvals.text(approvers.getAdapter().getView(i, null, (ViewGroup) approvers), R.id.ivMemName));
		}
		assertEquals(Arrays.asList("李四", "王五"), names);
		assertEquals("王五", Approvals.text(form, R.id.tv_approval_chat));
		((EditText) form.findViewById(R.id.et_approval_name)).setText("办公用品");
		form.sharedTitleView.getButtonStringRight().performClick();
		// Runs the queued send, so the new approval reaches the store.
		Approvals.runQueued();
		// The new approval is the second value in the table, after the seeded one.
		JSONObject sent = a.store.table(a.coId, ApprovalArea.TABLE).values().toArray(new JSONObject[2])[1];
		assertEquals(2, sent.getJSONArray("lMans").size());
		// Both earlier approvers and the earlier person informed are sent again.
		assertEquals(a.wang.mid, sent.getJSONArray("lNMans").getString(0));
	}
}
