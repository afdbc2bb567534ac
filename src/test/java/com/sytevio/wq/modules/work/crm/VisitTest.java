/*
 * Covers visits end to end against the stub server: logging one with place, time, text and a
 * camera photo, and accepting the offer to make the place the customer's address. It also covers
 * keeping a visit as a draft while the server is down, then syncing and deleting it, and liking,
 * commenting on and deleting a colleague's visit. The photo helper answers both activities the
 * form starts for a result. Customer pick screens are run through Crm.start, and their result is
 * handed back to the form by hand. Checks read both the screens and the store's VISITS, CUSTOMERS,
 * LOGS and REPLIES tables.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CustomerArea;
import com.sytevio.wq.stub.server.areas.VisitArea;

/** Visits and communication records: logging one, a draft when it cannot be sent, comments and likes. */
@RunWith(AppTestRunner.class)
public class VisitTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	/** Takes a photo on the visit form (the camera writes a small JPEG) and keeps it. */
	static void photo(ActivityController<VisitNewActivity> form) throws Exception {
		// The picture grid is the first child of llPicture.
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) form.get().findViewById(R.id.llPicture)).getChildAt(0);
		// Clicks the grid's last item, at position count − 1, which starts the camera request
		// checked next.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		ShadowActivity shadow = shadowOf(form.get());
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Takes the output path from EXTRA_OUTPUT and creates its parent directory, so the JPEG
		// can be written where the form expects the camera's file.
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answering the camera makes the form start a second request for a result, which is
		// answered OK as well.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent browse = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(browse, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void logAVisitWithPlaceServerTimeAndAPhotoAndMakeThePlaceTheCustomersAddress() throws Exception {
		Store.Account boss = Crm.boss(app);
		String id = Crm.customer(app, boss, "星河贸易", 1, null, null, "李雷");
		Crm.uploads(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		VisitListActivity visits = Crm.tile(main, "拜访", VisitListActivity.class);
		visits.sharedTitleView.getButtonRight().performClick();
		// Clears the dialog and the guide before the visit form, started from the menu, is brought
		// up through Crm.start.
		Crm.tap("晓得啦");
		Crm.shownById(R.id.ivGuide).performClick();
		ActivityController<VisitNewActivity> form = Crm.start(VisitNewActivity.class);
		// Sets the position after the form starts, then waits for tvTime to fill before going on.
		Crm.at(31.2304, 121.4737);
		AppServer.await(() -> Crm.text(form.get(), R.id.tvTime).length() > 0);

		form.get().findViewById(R.id.llCustomer).performClick();
		ActivityController<CustomerListActivity> pick = Crm.start(CustomerListActivity.class);
		assertEquals("选择客户", Crm.text(pick.get(), R.id.topbanner_text_title));
		Crm.await(() -> Crm.row(Crm.list(pick.get()), "星河贸易") >= 0);
		Crm.tapRow(Crm.list(pick.get()), "星河贸易");
		assertTrue(pick.get().isFinishing());
		// The form started the picker for a result. The picker's result code and intent are passed
		// back by hand, and that is what fills tvCustomer.
		Intent request = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		shadowOf(form.get()).receiveResult(request, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
		assertEquals("星河贸易", Crm.text(form.get(), R.id.tvCustomer));

		((EditText) form.get().findViewById(R.id.editText)).setText("谈妥了第二季度的订单");
		photo(form);
		form.get().sharedTitleView.getButtonStringRight().performClick();
		// 设置 accepts making the visit's place the customer's address. The form then closes with
		// that toast, and the customer's py and a 客户定位 log entry are checked below.
		Crm.tap("设置");
		AppServer.await(() -> form.get().isFinishing());
		assertEquals("客户定位地址添加成功~", ShadowToast.getTextOfLatestToast());
		Crm.runSends();
		AppServer.await(() -> !app.server.store().table(boss.coId, VisitArea.VISITS).isEmpty());
		JSONObject visit = app.server.store().table(boss.coId, VisitArea.VISITS).values().iterator().next();
		assertEquals("谈妥了第二季度的订单", visit.getString("content"));
		// px holds the latitude 31.2304 and the customer's py holds the longitude 121.4737, each
		// to within 1e-6.
		assertEquals(31.2304, visit.getDoubleValue("px"), 1e-6);
		// recordDate must lie within 60,000 ms, one minute, of the test's clock.
		assertTrue(Math.abs(visit.getLongValue("recordDate") - System.currentTimeMillis()) < 60000);
		assertEquals(1, com.alibaba.fastjson.JSON.parseArray(visit.getString("pics")).size());
		JSONObject customer = app.server.store().table(boss.coId, CustomerArea.CUSTOMERS).get(id);
		assertEquals(121.4737, customer.getDoubleValue("py"), 1e-6);
		assertTrue(app.server.store().table(boss.coId, CustomerArea.LOGS).values().toString().contains("客户定位"));
		Crm.await(() -> Crm.shown("谈妥了第二季度的订单") != null);
		assertNotNull(Crm.shown("星河贸易"));
	}

	@Test
	public void aVisitThatCannotBeSentBecomesADraftWhichIsSyncedAndDeleted() throws Exception {
		Store.Account boss = Crm.boss(app);
		Crm.customer(app, boss, "星河贸易", 2, null, null, "李雷");
		Crm.uploads(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		Crm.await(() -> Crm.row(Crm.list(list), "星河贸易") >= 0);
		Crm.tapRow(Crm.list(list), "星河贸易");
		VisitListActivity visits = AppLogin.next(VisitListActivity.class);
		visits.sharedTitleView.getButtonRight().performClick();
		Crm.tap("拜访记录");
		ActivityController<VisitNewActivity> form = Crm.start(VisitNewActivity.class);
		// The form opens with the customer's progress, 意向 for busiStatus 2.
		assertEquals("意向", Crm.text(form.get(), R.id.tvProgress));
		Crm.at(31.2304, 121.4737);
		AppServer.await(() -> Crm.text(form.get(), R.id.tvTime).length() > 0);
		((EditText) form.get().findViewById(R.id.editText)).setText("样品已送到");
		photo(form);
		// Keeps the port so the server can come back on the same one. Stopping it makes the send
		// fail and the visit turns into a draft.
		int port = app.server.getPort();
		app.server.stop();
		form.get().sharedTitleView.getButtonStringRight().performClick();
		// 暂不设置 declines the address offer, so only the visit itself is sent.
		Crm.tap("暂不设置");
		Crm.runSends();
		Crm.await(() -> Crm.shown("拜访记录发送失败，已存为草稿") != null);
		app.server.start(port);

		// The draft row appears in lvDraft on the follow-up screen opened earlier, and opening it
		// restores the saved text.
		Crm.tapRow(visits.findViewById(R.id.lvDraft), "拜访记录发送失败，已存为草稿");
		ActivityController<VisitNewActivity> draft = Crm.start(VisitNewActivity.class);
		assertEquals("样品已送到", Crm.text(draft.get(), R.id.editText));
		// Picks the customer again before syncing, with the result passed back by hand as in the
		// first test.
		draft.get().findViewById(R.id.llCustomer).performClick();
		ActivityController<CustomerListActivity> pick = Crm.start(CustomerListActivity.class);
		Crm.await(() -> Crm.row(Crm.list(pick.get()), "星河贸易") >= 0);
		Crm.tapRow(Crm.list(pick.get()), "星河贸易");
		Intent request = shadowOf(draft.get()).getNextStartedActivityForResult().intent;
		shadowOf(draft.get()).receiveResult(request, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
		draft.get().findViewById(R.id.visitDraftSync).performClick();
		Crm.runSends();
		AppServer.await(() -> !app.server.store().table(boss.coId, VisitArea.VISITS).isEmpty());
		JSONObject kept = app.server.store().table(boss.coId, VisitArea.VISITS).values().iterator().next();
		// The synced visit is stored with draft true. The draft row now reads 已同步 and no longer
		// shows the text.
		assertTrue(kept.getBooleanValue("draft"));
		Crm.await(() -> Crm.shown("拜访记录，已同步") != null);
		assertEquals(null, Crm.shown("样品已送到"));

		Crm.tapRow(visits.findViewById(R.id.lvDraft), "拜访记录，已同步");
		ActivityController<VisitNewActivity> synced = Crm.start(VisitNewActivity.class);
		assertEquals("已同步", Crm.text(synced.get(), R.id.visitDraftSync));
		// Deleting the synced draft from its form, after 确定, empties VISITS and removes its row.
		synced.get().findViewById(R.id.visitDraft).performClick();
		Crm.tap("确定");
		AppServer.await(() -> app.server.store().table(boss.coId, VisitArea.VISITS).isEmpty());
		Crm.await(() -> Crm.shown("拜访记录，已同步") == null);
	}

	@Test
	public void aColleaguesVisitIsLikedCommentedAndDeleted() throws Exception {
		Store.Account boss = Crm.boss(app);
		// Creates the visit as 李四 through Crm.call, so the logged-in boss sees a colleague's visit
		// in the list.
		Store.Account li = Crm.member(app, boss, "13800138001", "李四");
		String id = Crm.customer(app, li, "远山科技", 1, null, null, "王五");
		JSONObject added = (JSONObject) Crm.call(app, li, "VISIT_ADD", "customerId", id, "type", "2", "content", "电话沟通了报价",
				"busiStatus", "3");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		VisitListActivity visits = Crm.tile(main, "拜访", VisitListActivity.class);
		Crm.await(() -> Crm.shown("电话沟通了报价") != null);
		assertNotNull(Crm.shown("报价"));

		Crm.shownById(R.id.tvReplyCount).performClick();
		Crm.tap("赞");
		Crm.await(() -> Crm.shown("张三") != null);
		// The like is stored in the visit's zans array as the boss's mid.
		assertTrue(app.server.store().table(boss.coId, VisitArea.VISITS).get(added.getString("id")).getJSONArray("zans").contains(boss.mid));
		Crm.shownById(R.id.tvReplyCount).performClick();
		// One tap may leave the reply menu closed, so a second tap is made only when 取消 is not
		// showing. The same check guards 评论 below.
		if (Crm.shown("取消") == null) {
			Crm.shownById(R.id.tvReplyCount).performClick();
		}
		Crm.tap("取消");
		Crm.await(() -> Crm.shown("张三") == null);

		Crm.shownById(R.id.tvReplyCount).performClick();
		if (Crm.shown("评论") == null) {
			Crm.shownById(R.id.tvReplyCount).performClick();
		}
		Crm.tap("评论");
		((EditText) visits.findViewById(R.id.et_content)).setText("价格可以再谈");
		visits.findViewById(R.id.btnSend).performClick();
		Crm.await(() -> app.server.store().table(boss.coId, VisitArea.REPLIES).size() == 1);
		Crm.await(() -> Crm.shown("张三: 价格可以再谈") != null);
		// After sending, the comment bar llCommentView is hidden again.
		assertEquals(View.GONE, visits.findViewById(R.id.llCommentView).getVisibility());
		Crm.shown("张三: 价格可以再谈").performLongClick();
		Crm.tap("删除");
		Crm.tap("确定");
		Crm.await(() -> Crm.shown("张三: 价格可以再谈") == null);
		assertTrue(app.server.store().table(boss.coId, VisitArea.REPLIES).isEmpty());
		assertNotNull(Crm.shown("李四"));
		// An intent carrying msId opens the follow-up screen as that single visit's 详情 page, which
		// is checked and then finished.
		Intent message = new Intent(visits, VisitListActivity.class);
		message.putExtra("msId", added.getString("id"));
		VisitListActivity detail = org.robolectric.Robolectric.buildActivity(VisitListActivity.class, message).setup().get();
		assertEquals("详情", Crm.text(detail, R.id.topbanner_text_title));
		Crm.await(() -> Crm.row(Crm.list(detail, R.id.listView), "电话沟通了报价") >= 0);
		detail.finish();

		ListViewRow: {
			android.widget.ListView lv = Crm.list(visits, R.id.listView);
			int pos = Crm.row(lv, "电话沟通了报价");
			// Calls the item long-click listener directly with the row's view. The adapter
			// position minus the first visible position gives the child index; for example, row 3
			// with row 1 first visible is child 2.
			lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
		}
		Crm.tap("删除");
		Crm.tap("确定");
		Crm.await(() -> Crm.shown("电话沟通了报价") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.server.store().table(boss.coId, VisitArea.VISITS).isEmpty());
	}
}
