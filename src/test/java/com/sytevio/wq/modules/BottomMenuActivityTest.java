/*
 * Logs in against the local server with AppLogin and drives the main screen. The first test opens
 * each of the four tabs through a helper that checks the activity class and that its window is
 * shown. It then checks one view per tab, and waits for the work tab's company name because that
 * name arrives after a server reply. The second test registers a resolver cursor for a content URI
 * and calls sendFileByUrl. It checks that the file path reaches OpenFileActivity through
 * SytevioApplication.transData.
 */
package com.sytevio.wq.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboCursor;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.setting.SettingNewActivity;
import com.sytevio.wq.modules.work.WorkActivity;
import com.sytevio.wq.modules.wq.OpenFileActivity;
import com.sytevio.wq.modules.wq.SyteVioActivity;

/** After a login the main screen opens with its four tabs, each showing its screen; a file another app shares goes to the send screen. */
@RunWith(AppTestRunner.class)
public class BottomMenuActivityTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void loginOpensTheMainScreenAndEachTab() throws Exception {
		app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		// Returns the main screen once the login flow has finished.
		final BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		assertEquals(4, main.tabHost.getTabWidget().getTabCount());

		Activity talk = tab(main, 0, SyteVioActivity.class);
		assertEquals("企信", text(talk, R.id.topbanner_text_title));
		assertTrue(talk.findViewById(R.id.talk_list_lv01).isShown());

		Activity contacts = tab(main, 1, MemberActivity.class);
		assertTrue(contacts.findViewById(R.id.lv_contact).isShown());

		final Activity work = tab(main, 2, WorkActivity.class);
		// The company name is filled after a server reply, so the test waits for it instead of
		// reading it at once.
		AppServer.await(() -> "示例公司".equals(text(work, R.id.tv_co_name)));
		assertTrue(work.findViewById(R.id.llHaveCo).isShown());

		Activity me = tab(main, 3, SettingNewActivity.class);
		assertEquals("张三", text(me, R.id.tvName));
		assertEquals(View.VISIBLE, me.findViewById(R.id.trSetting).getVisibility());
	}

	@Test
	public void aSharedGalleryPictureIsSentFromItsFile() throws Exception {
		app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		picture.getParentFile().mkdirs();
		// A real empty file, so the path the cursor reports points at something that exists.
		picture.createNewFile();
		Uri uri = Uri.parse("content://com.example.gallery/pictures/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		// The resolver answers a query on this URI with one row whose DATA column holds the file
		// path, the column sendFileByUrl is expected to read.
		shadowOf(main.getContentResolver()).setCursor(uri, cursor);

		main.sendFileByUrl(uri);
		// Moves on to the activity that sendFileByUrl started and requires it to be
		// OpenFileActivity.
		AppLogin.next(OpenFileActivity.class);
		assertEquals(picture.getPath(), SytevioApplication.transData.getMediaData().getPath());
	}

	/**
	 * Switches to a tab and requires that it shows the expected screen class with a visible
	 * window.
	 */
	private static Activity tab(BottomMenuActivity main, int index, Class<? extends Activity> screen) {
		Activity shown = AppLogin.tab(main, index);
		assertEquals(screen, shown.getClass());
		assertTrue(shown.getWindow().getDecorView().isShown());
		return shown;
	}
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
