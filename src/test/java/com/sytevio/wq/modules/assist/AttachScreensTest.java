/*
 * Drives the attachment flow under Robolectric: a logged-in member opens the preview screen with
 * one file, presses its download button, and the attachment screen that opens lists that single
 * file and starts the attach service for it. The login set in the @Before method has to exist
 * before either screen is built. Each stage is fed by the intent the previous one started, read
 * back from the shadow of the activity or the application.
 */
package com.sytevio.wq.modules.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.assist.attach.AttachScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The file preview hands a file not yet downloaded to the attachment screen, which lists it and
 * starts its download at once.
 */
@RunWith(AppTestRunner.class)
@Config(application = SytevioApplication.class)
public class AttachScreensTest {

	/**
	 * Runs before each test so the application holds a login user with a member id and a company
	 * id.
	 */
	@Before
	public void login() {
		LoginUserData user = new LoginUserData();
		user.setMid("m1");
		user.setCoId("c1");
		SytevioApplication.getInstance().setLoginUser(user);
	}

	@Test
	public void previewOpensAttachmentScreenWhichDownloads() {
		// A file-type attachment with a relative url and its size as a string, sent to the preview
		// as a one-element array built from its toString.
		AttachmentData data = new AttachmentData();
		data.setName("plan.pdf");
		data.setUrl("/attach/plan.pdf");
		data.setType(EnumData.AttachType.FILE.value());
		data.setFileSize("2048");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AttachScanActivity.class);
		in.putExtra("key_attach", "[" + data + "]");
		// setup() takes the activity through create, start and resume, so the name and the button
		// text are bound when the asserts run.
		AttachScanActivity scan = Robolectric.buildActivity(AttachScanActivity.class, in).setup().get();
		assertEquals("plan.pdf", ((TextView) scan.findViewById(R.id.tvName)).getText().toString());
		Button download = (Button) scan.findViewById(R.id.btnDownload);
		assertEquals("下载", download.getText().toString());

		// Robolectric records a started activity without launching it, so the next screen is built
		// by hand from the recorded intent.
		download.performClick();
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(AttachActivity.class.getName(), next.getComponent().getClassName());

		AttachActivity attach = Robolectric.buildActivity(AttachActivity.class, next).setup().get();
		ListView list = ((PullToRefreshListView) attach.findViewById(R.id.pl_attach)).getRefreshableView();
		// The adapter of the pull-to-refresh list counts header and footer rows too, so both are
		// subtracted: exactly one data row must remain.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Draws the first data row, whose index equals the header count, so the row for the listed
		// file is bound.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("plan.pdf", attach.getAttachs().get(0).getName());

		// The download is recorded as a started service on the application shadow; its payload
		// under key_attach_op must carry the same url as the previewed file.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals("com.sytevio.wq.component.AttachService", service.getComponent().getClassName());
		AttachmentData sent = (AttachmentData) service.getSerializableExtra("key_attach_op");
		assertEquals("/attach/plan.pdf", sent.getUrl());
	}
}
