/*
 * Exercises a customer's attachments and the update log screen. The first test goes from the
 * customer list through the follow-up screen to the detail screen, attaches a generated JPEG, then
 * reads that customer's log. The second writes a folder log straight into the stub store and opens
 * the log screen for it by intent. Both seed data as the boss account and log in before any screen
 * opens.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CustomerArea;

/** A customer's files and its change log (and a folder's log, which the same screen shows). */
@RunWith(AppTestRunner.class)
public class CustomerRecordTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	@Test
	public void uploadAFileAndReadTheChangeLog() throws Exception {
		Store.Account boss = Crm.boss(app);
		Crm.customer(app, boss, "星河贸易", 1, null, null, "李雷");
		Crm.uploads(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		Crm.await(() -> Crm.row(Crm.list(list), "星河贸易") >= 0);
		Crm.tapRow(Crm.list(list), "星河贸易");
		AppLogin.next(VisitListActivity.class).findViewById(R.id.llCustomer).performClick();
		CustomerNewActivity detail = AppLogin.next(CustomerNewActivity.class);
		AppServer.await(() -> "星河贸易".equals(Crm.text(detail, R.id.customerName)));

		detail.findViewById(R.id.tr_customer_files).performClick();
		CustomerAttachActivity files = AppLogin.next(CustomerAttachActivity.class);
		files.sharedTitleView.getButtonRight().performClick();
		Crm.tap("图片");
		ShadowActivity shadow = shadowOf(files);
		// Captures the picker request here so that its result can be delivered below, once the
		// image exists.
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		// Writes an 8×8 JPEG to the cache directory and registers it with SelectArrUtil. The
		// result intent sent afterwards is empty, so the chosen path reaches the screen only
		// through SelectArrUtil.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "合同.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		SelectArrUtil.getInstance().addImage(photo.getPath());
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent());
		// Flushes pending sends so that the upload request actually goes out before the toast is
		// awaited.
		Crm.runSends();
		Crm.await(() -> "文件上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Checks only the first stored file row, because the upload is the one entry this test
		// puts in FILES.
		assertEquals("合同.jpg", app.server.store().table(boss.coId, CustomerArea.FILES).values().iterator().next()
				.getString("name"));
		ListView shown = Crm.list(files, R.id.pl_attach);
		Crm.await(() -> Crm.row(shown, "合同.jpg") >= 0);

		detail.findViewById(R.id.trHistoryEdit).performClick();
		CustomerUpdateLogListActivity log = AppLogin.next(CustomerUpdateLogListActivity.class);
		Crm.await(() -> Crm.shown("上传文件:") != null);
		assertTrue(Crm.shown("合同.jpg") != null);
		assertTrue(Crm.shown("新建客户:") != null);
		ListView entries = Crm.list(log, R.id.listView);
		// Expects two entries beyond headers and footers: the creation and the upload.
		assertEquals(2, entries.getAdapter().getCount() - entries.getHeaderViewsCount() - entries.getFooterViewsCount());
	}

	@Test
	public void aFoldersLogIsShownFromWhatTheServerWrote() throws Exception {
		Store.Account boss = Crm.boss(app);
		List<String[]> ops = new ArrayList<String[]>();
		ops.add(CustomerArea.op("重命名", "合同 → 合同2024"));
		// Stores the log row under FOLD_LOGS with classifyId 77, the same id passed below as
		// bussinesId together with btype FILE.
		CustomerArea.log(app.server.store(), boss.coId, CustomerArea.FOLD_LOGS, "classifyId", "77", boss.mid, ops);
		AppLogin.login("13800138000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerUpdateLogListActivity.class);
		intent.putExtra("btype", CustomerUpdateLogListActivity.bType.FILE.value());
		intent.putExtra("bussinesId", "77");
		// Builds the screen directly from the intent rather than through navigation, after the
		// login above.
		Robolectric.buildActivity(CustomerUpdateLogListActivity.class, intent).setup();
		Crm.await(() -> Crm.shown("合同 → 合同2024") != null);
	}
}
