/*
 * Tests the super admin's customer management tiles against the in-process server. One test shows
 * that a member sees only their own customers and cannot list viewing scopes, until the boss
 * grants a scope, after which the member sees everyone's customers. The other test restores a
 * customer a member deleted, then enables one custom field and adds an option to another. Setup
 * goes through Crm calls straight to the server. The tests then log in on screen and check both
 * the views and the CustomerArea tables in the store.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CustomerArea;

/** The super admin's customer management: viewing scopes, deleted customers, custom fields. */
@RunWith(AppTestRunner.class)
public class CustomerAdminTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	@Test
	public void aViewingScopeLetsAMemberSeeEveryonesCustomers() throws Exception {
		Store.Account boss = Crm.boss(app);
		Store.Account li = Crm.member(app, boss, "13800138001", "李四");
		// There are two customers with different owners, so the member's view can be told apart
		// from the boss's view.
		Crm.customer(app, boss, "星河贸易", 1, null, null, "李雷");
		Crm.customer(app, li, "远山科技", 1, null, null, "王五");
		BottomMenuActivity main = AppLogin.login("13800138001", "123456");
		CustomerListActivity mine = Crm.tile(main, "客户", CustomerListActivity.class);
		Crm.await(() -> Crm.row(Crm.list(mine), "远山科技") >= 0);
		// Without a viewing scope, li lists only the customer li added.
		assertTrue(Crm.row(Crm.list(mine), "星河贸易") < 0);
		// For a member, the management entry in the title bar is hidden.
		assertEquals(View.GONE, mine.sharedTitleView.getTvRight().getVisibility());
		// Crm.call turns a negative reply into an AssertionError that carries the server message.
		// The IllegalStateException is not an AssertionError, so it escapes the catch and fails
		// the test if the call goes through.
		try {
			Crm.call(app, li, "CUSTOMTER_MANAGE_LIST");
			throw new IllegalStateException("a member listed the viewing scopes");
		} catch (AssertionError refused) {
			assertEquals("CUSTOMTER_MANAGE_LIST: 你没有权限操作", refused.getMessage());
		}

		main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getTvRight().performClick();
		CustomerManageActivity manage = AppLogin.next(CustomerManageActivity.class);
		manage.findViewById(R.id.trAdmin).performClick();
		CustomerManageListActivity scopes = AppLogin.next(CustomerManageListActivity.class);
		scopes.sharedTitleView.getButtonRight().performClick();
		// Crm.start keeps the controller rather than just the activity.
		ActivityController<CustomerFilterActivity> edit = Crm.start(CustomerFilterActivity.class);
		edit.get().findViewById(R.id.llAdmin).performClick();
		Intent picker = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
		EnterpriseContact chosen = new EnterpriseContact();
		chosen.setMid(li.mid);
		// The admin picked for the scope is placed in the app's shared selection data before the
		// empty result is delivered. The filter screen reads it from there.
		SytevioApplication.getInstance().getmAtData().setAdminContact(chosen);
		shadowOf(edit.get()).receiveResult(picker, Activity.RESULT_OK, new Intent());
		edit.get().sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> edit.get().isFinishing());
		// The scope row is keyed by li's mid, and mids "all" grants li every member's customers.
		JSONObject scope = app.server.store().table(boss.coId, CustomerArea.SCOPES).get(li.mid);
		assertEquals("all", scope.getString("mids"));
		// The old scope list is closed and opened again, so the new scope shows after a fresh
		// load.
		scopes.finish();
		manage.findViewById(R.id.trAdmin).performClick();
		AppLogin.next(CustomerManageListActivity.class);
		Crm.await(() -> Crm.shown("全部成员") != null && Crm.shown("李四") != null);

		main = AppLogin.login("13800138001", "123456");
		CustomerListActivity all = Crm.tile(main, "客户", CustomerListActivity.class);
		// Logged in as li again, both customers now show, owners included.
		Crm.await(() -> Crm.row(Crm.list(all), "星河贸易") >= 0 && Crm.row(Crm.list(all), "远山科技") >= 0);
	}

	@Test
	public void restoreADeletedCustomerAndSetTheCustomFields() throws Exception {
		Store.Account boss = Crm.boss(app);
		Store.Account li = Crm.member(app, boss, "13800138001", "李四");
		String id = Crm.customer(app, li, "远山科技", 1, null, null, "王五");
		// The customer is deleted by li through the server, so the deleted list must name li as
		// the one who deleted it.
		Crm.call(app, li, "CUSTOMTER_DEL", "customerId", id);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getTvRight().performClick();
		CustomerManageActivity manage = AppLogin.next(CustomerManageActivity.class);
		manage.findViewById(R.id.trDelete).performClick();
		CustomerDelActivity deleted = AppLogin.next(CustomerDelActivity.class);
		Crm.await(() -> Crm.row(Crm.list(deleted), "远山科技") >= 0);
		String when = com.sytevio.utils.TimeUtils.getTimeYMD(String.valueOf(System.currentTimeMillis()));
		// Each deleted row reads "<name>于<today>删除", with today's date formatted by
		// TimeUtils.getTimeYMD.
		assertTrue(Crm.row(Crm.list(deleted), "李四于" + when + "删除") >= 0);
		Crm.tapRow(Crm.list(deleted), "远山科技");
		Crm.tap("确定");
		Crm.await(() -> "客户恢复成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.server.store().table(boss.coId, CustomerArea.CUSTOMERS).get(id).getBooleanValue("deleted"));
		// The customer list opened earlier shows the restored customer again.
		Crm.await(() -> Crm.row(Crm.list(list), "远山科技") >= 0);
		assertTrue(app.server.store().table(boss.coId, CustomerArea.LOGS).values().toString().contains("恢复客户"));

		manage.findViewById(R.id.trInfo).performClick();
		// The controller is kept so the field list can be paused and resumed after a detail screen
		// closes, which makes it reload.
		ActivityController<CustomerInfoSettingActivity> fields = Crm.start(CustomerInfoSettingActivity.class);
		Crm.await(() -> Crm.shown("所属行业") != null);
		Crm.tap("所属行业");
		CustomerInfoSettingDetailsActivity industry = AppLogin.next(CustomerInfoSettingDetailsActivity.class);
		// The button text shows that 所属行业 starts out disabled, and clicking it enables the field.
		assertEquals("启用该信息项", Crm.text(industry, R.id.btnStatus));
		industry.findViewById(R.id.btnStatus).performClick();
		AppServer.await(() -> industry.isFinishing());
		// Pausing and resuming the field list makes it reload the fields after the change.
		fields.pause().resume();
		Crm.await(() -> Crm.shown("所属行业") != null);
		Crm.tap("客户来源");
		CustomerInfoSettingDetailsActivity source = AppLogin.next(CustomerInfoSettingDetailsActivity.class);
		// 展会 is an existing option, and the saved options must keep it alongside the new one.
		Crm.await(() -> Crm.shown("展会") != null);
		((EditText) source.findViewById(R.id.etInputNew)).setText("老客户推荐");
		source.findViewById(R.id.ivAdd).performClick();
		source.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> source.isFinishing());
		assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
		String saved = app.server.store().table(boss.coId, CustomerArea.FIELDS).values().toString();
		assertTrue(saved.contains("老客户推荐") && saved.contains("展会"));
		// The serialized field rows hold no "status":2 once 所属行业 has been switched.
		assertFalse(saved.contains("\"status\":2"));
	}
}
