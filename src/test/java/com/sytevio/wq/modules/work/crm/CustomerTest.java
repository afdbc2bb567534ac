/*
 * Walks a customer through its whole life on screen. It is created from the list's add menu with a
 * custom field value, a progress and a contact, then opened through the follow-up screen to check
 * what was saved, renamed and deleted. Each step is confirmed both by toast and by the stub
 * store's CUSTOMERS row. The second test shows that a form without a name is refused and nothing
 * reaches the store.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CustomerArea;

/** Customers: add with a custom field and a contact, view, edit, delete; the name is required. */
@RunWith(AppTestRunner.class)
public class CustomerTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	@Test
	public void addViewEditAndDeleteACustomer() throws Exception {
		Store.Account boss = Crm.boss(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getButtonRight().performClick();
		Crm.tap("新增客户");
		CustomerNewActivity form = AppLogin.next(CustomerNewActivity.class);
		// The custom field and its choices load from the server, so each one is awaited before it
		// is tapped.
		AppServer.await(() -> Crm.shown("客户类型") != null);
		Crm.tap("客户类型");
		AppServer.await(() -> Crm.shown("重点客户") != null);
		Crm.tap("重点客户");
		Crm.tap("跟进进度");
		Crm.tap("意向");
		((EditText) form.findViewById(R.id.customerName)).setText("星河贸易");
		((EditText) form.findViewById(R.id.linkName)).setText("李雷");
		((EditText) form.findViewById(R.id.linkPhone)).setText("13900001111");
		form.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> form.isFinishing());
		assertEquals("客户资料保存成功~", ShadowToast.getTextOfLatestToast());
		// This row object is read again after the edit and after the delete, so those assertions
		// see the store's later changes through it. Choosing 意向 is stored as busiStatus 2.
		JSONObject row = app.server.store().table(boss.coId, CustomerArea.CUSTOMERS).values().iterator().next();
		assertEquals(2, row.getIntValue("busiStatus"));
		assertTrue(row.getString("info").contains("重点客户"));

		Crm.await(() -> Crm.row(Crm.list(list), "星河贸易") >= 0);
		assertTrue(Crm.row(Crm.list(list), "意向") >= 0);
		Crm.tapRow(Crm.list(list), "星河贸易");
		VisitListActivity visits = AppLogin.next(VisitListActivity.class);
		AppServer.await(() -> Crm.shown("联系人：李雷") != null);
		visits.findViewById(R.id.llCustomer).performClick();
		CustomerNewActivity detail = AppLogin.next(CustomerNewActivity.class);
		AppServer.await(() -> "星河贸易".equals(Crm.text(detail, R.id.customerName)));
		assertEquals("意向", Crm.text(detail, R.id.tvStatus));
		assertEquals("重点客户", Crm.text(detail, R.id.infoValue));
		assertEquals("13900001111", Crm.text(detail, R.id.linkPhone));
		((EditText) detail.findViewById(R.id.customerName)).setText("星河贸易集团");
		detail.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> detail.isFinishing());
		assertEquals("客户资料保存成功~", ShadowToast.getTextOfLatestToast());
		assertEquals("星河贸易集团", row.getString("customerName"));
		Crm.await(() -> Crm.shown("星河贸易集团") != null);

		visits.findViewById(R.id.llCustomer).performClick();
		CustomerNewActivity again = AppLogin.next(CustomerNewActivity.class);
		AppServer.await(() -> "星河贸易集团".equals(Crm.text(again, R.id.customerName)));
		again.findViewById(R.id.customerDelete).performClick();
		Crm.tap("确定");
		AppServer.await(() -> again.isFinishing());
		assertEquals("客户已删除!", ShadowToast.getTextOfLatestToast());
		assertTrue(row.getBooleanValue("deleted"));
		// Deleting also finishes the follow-up screen that opened the detail, and the list then
		// drops the renamed customer.
		assertTrue(visits.isFinishing());
		Crm.await(() -> Crm.row(Crm.list(list), "星河贸易集团") < 0);
	}

	@Test
	public void aCustomerWithNoNameIsNotSaved() throws Exception {
		Store.Account boss = Crm.boss(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getButtonRight().performClick();
		Crm.tap("新增客户");
		CustomerNewActivity form = AppLogin.next(CustomerNewActivity.class);
		((EditText) form.findViewById(R.id.linkName)).setText("李雷");
		form.sharedTitleView.getButtonStringRight().performClick();
		// The toast, the form still open and the empty CUSTOMERS table together show that the save
		// stopped and nothing was stored.
		Crm.idle(300);
		assertEquals("客户名称必填！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(app.server.store().table(boss.coId, CustomerArea.CUSTOMERS).isEmpty());
	}
}
