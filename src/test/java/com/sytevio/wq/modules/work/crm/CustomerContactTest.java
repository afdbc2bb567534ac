/*
 * Tests the contact persons of a customer and the ways a customer can be created other than by
 * hand. The first test adds, edits and deletes contacts on the customer detail screen, checking
 * the LINKMEN rows and the log entries. The second creates a customer from a phone contact and
 * checks the normalized number. The third shows a business card scan ending in a "not recognised"
 * toast, and checks the bulk import hint screen.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.contact.InviteAddressActivity;
import com.sytevio.wq.modules.contact.PhoneBook;
import com.sytevio.wq.modules.work.crm.hanvon.HanvonActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CustomerArea;

/**
 * Contact persons of a customer (add, edit, delete), a customer from a phone contact, a business
 * card (the recognition service refuses it) and the bulk import hint.
 */
@RunWith(AppTestRunner.class)
public class CustomerContactTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	/** The phone's address book: one contact. */
	@Test
	public void addEditAndDeleteContactPersons() throws Exception {
		Store.Account boss = Crm.boss(app);
		String id = Crm.customer(app, boss, "星河贸易", 1, null, null, "李雷");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		Crm.await(() -> Crm.row(Crm.list(list), "星河贸易") >= 0);
		Crm.tapRow(Crm.list(list), "星河贸易");
		// Tapping a customer first opens its visit list, and llCustomer then opens the customer
		// detail.
		VisitListActivity visits = AppLogin.next(VisitListActivity.class);
		visits.findViewById(R.id.llCustomer).performClick();
		// The controller is kept so the detail can be paused and resumed, which makes it reload
		// its contacts.
		ActivityController<CustomerNewActivity> detail = Crm.start(CustomerNewActivity.class);
		AppServer.await(() -> Crm.shown("李雷") != null);

		detail.get().findViewById(R.id.btnAddLink).performClick();
		LinkEditActivity add = AppLogin.next(LinkEditActivity.class);
		((EditText) add.findViewById(R.id.linkName)).setText("韩梅梅");
		((EditText) add.findViewById(R.id.linkPhone)).setText("13700002222");
		add.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> add.isFinishing());
		// The detail shows the new contact only after the pause and resume makes it reload.
		detail.pause().resume();
		AppServer.await(() -> Crm.shown("韩梅梅") != null);

		// Crm.tap takes the first 编辑 found depth-first, which is 李雷's row, as the next assertion
		// shows.
		Crm.tap("编辑");
		LinkEditActivity edit = AppLogin.next(LinkEditActivity.class);
		assertEquals("李雷", Crm.text(edit, R.id.linkName));
		((EditText) edit.findViewById(R.id.linkPosition)).setText("采购经理");
		edit.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> edit.isFinishing());
		detail.pause().resume();
		AppServer.await(() -> Crm.shown("采购经理") != null);

		List<JSONObject> links = new ArrayList<JSONObject>(app.server.store().table(boss.coId, CustomerArea.LINKMEN).values());
		// Two rows are stored: the contact created with the customer and the one just added.
		assertEquals(2, links.size());
		// The first 删除 found also belongs to 李雷, so 韩梅梅 is the contact left.
		Crm.tap("删除");
		Crm.tap("确定");
		AppServer.await(() -> Crm.shown("李雷") == null);
		assertTrue(Crm.shown("韩梅梅") != null);
		links = new ArrayList<JSONObject>(app.server.store().table(boss.coId, CustomerArea.LINKMEN).values());
		assertEquals(1, links.size());
		assertEquals("韩梅梅", links.get(0).getString("linkName"));
		String log = app.server.store().table(boss.coId, CustomerArea.LOGS).values().toString();
		// The log records the add and the delete, but the position change does not appear in it.
		assertTrue(log.contains("新增联系人") && log.contains("采购经理") == false && log.contains("删除联系人"));
		// The remaining contact is still tied to the original customer id.
		assertEquals(id, links.get(0).getString("customerId"));
	}

	@Test
	public void customerFromAPhoneContact() throws Exception {
		// The address book number "+86 137-0000-2222" is stored as linkMobile "13700002222", with
		// the country code, spaces and dashes dropped.
		PhoneBook.holds("韩梅梅", "+86 137-0000-2222");
		Store.Account boss = Crm.boss(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getButtonRight().performClick();
		Crm.tap("通讯录导入");
		InviteAddressActivity phone = AppLogin.next(InviteAddressActivity.class);
		Crm.await(() -> Crm.shown("韩梅梅") != null);
		Crm.tapRow(phone.getContactView().getLvContact(), "韩梅梅");
		phone.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> phone.isFinishing());
		// This boss has no other customers, so the first CUSTOMERS row is the one just imported.
		JSONObject row = app.server.store().table(boss.coId, CustomerArea.CUSTOMERS).values().iterator().next();
		assertEquals("韩梅梅", row.getString("customerName"));
		assertEquals("13700002222", app.server.store().table(boss.coId, CustomerArea.LINKMEN).values().iterator().next()
				.getString("linkMobile"));
		Crm.await(() -> Crm.row(Crm.list(list), "韩梅梅") >= 0);
	}

	@Test
	public void aBusinessCardIsNotRecognisedAndBulkImportIsOnThePc() throws Exception {
		Crm.boss(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getButtonRight().performClick();
		Crm.tap("扫描名片");
		ActivityController<HanvonActivity> scan = Crm.start(HanvonActivity.class);
		// The scan screen starts the camera for a result with ACTION_IMAGE_CAPTURE.
		Intent camera = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Clearing the started activities here means the check at the end sees only what was
		// started after the photo came back.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// RESULT_OK with an empty intent stands for a photo that recognition then refuses.
		shadowOf(scan.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Crm.await(() -> scan.get().isFinishing());
		assertEquals("名片未识别，请重拍~", ShadowToast.getTextOfLatestToast());
		// After the refusal, no other screen, such as a new customer form, is started.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		list.sharedTitleView.getButtonRight().performClick();
		Crm.tap("批量导入");
		BatImportActivity hint = AppLogin.next(BatImportActivity.class);
		assertEquals("电脑端登录微洽，可批量导入客户", Crm.text(hint, R.id.tv_big_title));
	}
}
