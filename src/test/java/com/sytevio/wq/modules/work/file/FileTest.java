/*
 * Drives the company and personal file screens against the stub server behind the AppServer rule.
 * Each test seeds accounts, folders or files in the Store, walks the activities through the
 * AppLogin and Meetings helpers, then checks both the rows on screen and the stored JSON rows. The
 * static helpers are shared by the tests: newFolder creates a folder through the add dialog, menu
 * opens a named row's long-press dialog and taps one of its rows, names lists the DocData names in
 * list order, and entry reads a company's FOLDER table by docName. Lists reload asynchronously
 * after each server call, so every screen check waits before it asserts.
 */
package com.sytevio.wq.modules.work.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.modules.work.discuss.Meetings;
import com.sytevio.wq.modules.work.file.fm.FmActivity;
import com.sytevio.wq.modules.work.discuss.WorkTiles;
import com.alibaba.fastjson.JSON;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.wq.OpenFileActivity;
import com.sytevio.wq.stub.server.areas.DiscussArea;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.FolderArea;

/** Company and personal files from the 文件 tile and the 我 tab. */
@RunWith(AppTestRunner.class)
public class FileTest {

	/**
	 * Each test takes its Store from app.server and seeds accounts before opening any screen,
	 * because WorkTiles.open and AppLogin.login log in with the phone and password stored there.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * The admin's folder lifecycle: a blank name is refused, two folders are created, one is
	 * renamed and one is moved up, one is deleted and then restored from the deleted-files screen,
	 * with the stored FOLDER row checked after each step.
	 */
	@Test
	public void adminMakesRenamesReordersDeletesAndRestoresFolders() throws Exception {
		Store store = app.server.store();
		// The password "123456" is the one WorkTiles.open always logs in with, so every account
		// the tests open through a tile must use it.
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		// "file" is matched against each Work tab tile's WorkData key to pick the tile that is
		// tapped.
		WorkTiles.open("13800138000", "file");
		final FileActivity files = AppLogin.next(FileActivity.class);
		final ListView lv = (ListView) files.findViewById(android.R.id.list);

		// an empty name makes no folder
		newFolder(files, " ");
		// A name of a single space only raises this toast; the later check that exactly two
		// folders exist shows that no folder came from it.
		assertEquals("请输入目录名称!", ShadowToast.getTextOfLatestToast());
		newFolder(files, "财务");
		newFolder(files, "人事");
		// 财务 was created first and stays first in the list until the move below.
		Meetings.await(() -> names(lv).size() == 2);
		assertEquals("[财务, 人事]", names(lv).toString());
		// the reloads each new folder asks for (300 ms later) have come, so none undoes what follows on screen
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		AppServer.quiet();

		// rename, then move 人事 up
		menu(lv, "财务", "重命名");
		Meetings.input(R.id.etInput, "财务报表");
		AppServer.await(() -> names(lv).contains("财务报表"));
		menu(lv, "人事", "上移");
		// The move is checked by index: 人事 was second and must now be at position 0.
		AppServer.await(() -> names(lv).get(0).equals("人事"));
		// The rename has to reach the server: entry looks the row up by its new docName and would
		// answer null if only the screen had changed.
		assertEquals("财务报表", entry(store, admin, "财务报表").getString("docName"));

		// delete 人事, restore it from 管理 → 已删除文件
		menu(lv, "人事", "删除");
		Meetings.confirm();
		AppServer.await(() -> names(lv).size() == 1);
		// Deletion is soft: the FOLDER row stays with deleted set to true, which is why entry
		// still finds it and why it can be restored.
		assertTrue(entry(store, admin, "人事").getBooleanValue("deleted"));
		// The title bar's right text opens the 管理 screen, and its trFileDelete row opens the list
		// of deleted entries.
		files.findViewById(R.id.topbanner_tv_right).performClick();
		FileManageActivity manage = AppLogin.next(FileManageActivity.class);
		manage.findViewById(R.id.trFileDelete).performClick();
		FileDeleteActivity bin = AppLogin.next(FileDeleteActivity.class);
		final ListView binList = (ListView) bin.findViewById(android.R.id.list);
		// The bin lists exactly the one deleted folder; tapping it opens a dialog whose 恢复 row
		// restores it.
		AppServer.await(() -> names(binList).size() == 1);
		Meetings.tap(binList, Meetings.rows(binList, DocData.class).get(0));
		Meetings.dialogRow("恢复").performClick();
		AppServer.await(() -> names(binList).isEmpty());
		// After the restore, the same stored row has deleted false and the bin is empty.
		assertTrue(!entry(store, admin, "人事").getBooleanValue("deleted"));
		// The first screen gets both folders back; the test waits here because that list reloads
		// on its own schedule.
		Meetings.await(() -> names(lv).size() == 2);
	}

	/**
	 * A single account uploads a text file from the 我 tab's file screen through the file picker,
	 * finds it stored with ownType 1 and with the same bytes, downloads it with a tap, and sees it
	 * in both the upload and the download lists.
	 */
	@Test
	public void memberUploadsAPersonalFileOpensItAndSeesTheTransfers() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		// The file is written before the picker opens so that the picker can list it; the later
		// byte check decodes the stored copy as UTF-8 and compares it with this same text.
		File doc = new File(Environment.getExternalStorageDirectory(), "报价单.txt");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "单价 100 元".getBytes("UTF-8"));

		// 我 → 文件 → + → 文件: pick it in the file picker
		Activity me = AppLogin.tab(AppLogin.login("13800138000", "123456"), 3);
		me.findViewById(R.id.trFile).performClick();
		final FileActivity files = AppLogin.next(FileActivity.class);
		files.findViewById(R.id.topbanner_button_right).performClick();
		Meetings.dialogRow("文件").performClick();
		FmActivity picker = AppLogin.next(FmActivity.class);
		ListView pick = (ListView) picker.findViewById(R.id.lv_file);
		// Picker rows are matched by the start of String.valueOf(row), and every row that matches
		// is clicked, not only the first.
		for (int i = 0; i < pick.getCount(); i++) {
			if (String.valueOf(pick.getItemAtPosition(i)).startsWith("报价单.txt")) {
				pick.performItemClick(null, i, 0);
			}
		}
		// The string button confirms the choice, and Meetings.returnResult hands the picker's
		// result back to the file screen.
		picker.findViewById(R.id.topbanner_button_string_right).performClick();
		Meetings.returnResult(files, picker);
		// The toast appears before Meetings.runService is called, so the stored file is only
		// checked after that call.
		assertEquals("上传中，请稍候...", ShadowToast.getTextOfLatestToast());
		Meetings.runService();
		final ListView lv = (ListView) files.findViewById(android.R.id.list);
		Meetings.await(() -> names(lv).contains("报价单.txt"));
		JSONObject stored = entry(store, admin, "报价单.txt");
		assertEquals(1, stored.getIntValue("ownType"));
		assertEquals("单价 100 元", new String(store.file(stored.getString("fileId")).bytes, "UTF-8"));

		// tap it: it is downloaded, then offered to open
		Meetings.tap(lv, Meetings.rows(lv, DocData.class).get(0));
		assertEquals("开始下载: 报价单.txt", ShadowToast.getTextOfLatestToast());
		Meetings.runService();
		// The download is saved under PathUtil.getFilePath() with the same name; the wait needs
		// both existence and a nonzero length, so an empty file created early does not pass.
		File got = new File(PathUtil.getFilePath(), "报价单.txt");
		Meetings.await(() -> got.exists() && got.length() > 0);

		// the transfer manager lists the upload and the download
		files.findViewById(R.id.topbanner_button_right2).performClick();
		UpDownActivity transfers = AppLogin.next(UpDownActivity.class);
		ListView uploads = (ListView) transfers.findViewById(R.id.pl_upload_attach).findViewById(android.R.id.list);
		UpAttachData up = Meetings.rows(uploads, UpAttachData.class).get(0);
		assertEquals("报价单.txt", up.getName());
		// The boxed Integer from the enum is compared with the stored upload status; the upload
		// has to have succeeded.
		assertEquals(Integer.valueOf(EnumData.MsgSendStatusEnum.SUCCEED.value()), up.getSendStatus());
		ListView downloads = (ListView) transfers.findViewById(R.id.pl_attach).findViewById(android.R.id.list);
		assertEquals("报价单.txt", Meetings.rows(downloads, AttachmentData.class).get(0).getName());
	}

	/**
	 * The admin makes two folders with classifyType 2 through FOLD_ADD, turns off 机密's public
	 * setting on its permission screen, and the colleague 李四 then sees only 制度.
	 */
	@Test
	public void aPrivateFolderIsHiddenFromOtherMembers() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Meetings.colleague(store, admin, "13800138001", "李四");
		Meetings.call(app.server, admin, "FOLD_ADD", "classifyType", 2, "classifyName", "机密");
		Meetings.call(app.server, admin, "FOLD_ADD", "classifyType", 2, "classifyName", "制度");

		// the admin turns 机密 private in its permissions
		WorkTiles.open("13800138000", "file");
		FileActivity files = AppLogin.next(FileActivity.class);
		final ListView lv = (ListView) files.findViewById(android.R.id.list);
		Meetings.await(() -> names(lv).size() == 2);
		menu(lv, "机密", "权限设置");
		final FileFilterActivity rights = AppLogin.next(FileFilterActivity.class);
		// The permission screen loads the current setting first; waiting until cbPublic is checked
		// makes the tap on trPublic turn it off instead of racing that load.
		AppServer.await(() -> ((CheckBox) rights.findViewById(R.id.cbPublic)).isChecked());
		rights.findViewById(R.id.trPublic).performClick();
		// The setting is saved when the screen is left: the test presses back and then waits until
		// the stored auth.isPublic is 2.
		rights.onBackPressed();
		AppServer.await(() -> entry(store, admin, "机密").getJSONObject("auth").getIntValue("isPublic") == 2);
		// Only the first FOLD_LOG row is read, and its detailList has to mention 权限设置.
		JSONObject log = store.table(admin.coId, FolderArea.FOLD_LOG).values().iterator().next();
		assertTrue(log.getString("detailList").contains("权限设置"));

		// 李四 sees only 制度
		WorkTiles.open("13800138001", "file");
		FileActivity other = AppLogin.next(FileActivity.class);
		final ListView otherList = (ListView) other.findViewById(android.R.id.list);
		Meetings.await(() -> names(otherList).size() == 1);
		assertEquals("制度", names(otherList).get(0));
	}

	/**
	 * A company file, added through FILE_ADD with documentType 2, is forwarded into the meeting 周会
	 * from its long-press menu and then attached again from inside the meeting in pick mode, which
	 * leaves two replies that both carry the file's name and stored URL.
	 */
	@Test
	public void aCompanyFileIsForwardedIntoAMeetingAndPickedInIt() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.StoredFile f = store.saveFile("uploadFile", "年报.pdf", "application/pdf", "PDF".getBytes("UTF-8"));
		Meetings.call(app.server, admin, "FILE_ADD", "documentType", 2, "fiIds", f.id);
		Meetings.call(app.server, admin, "PUBLISH_DISCUSS", "title", "周会");
		// The REPLY map is taken once here, and the waits below poll its size for the forwarded
		// reply and then the picked one.
		final Map<String, JSONObject> replies = store.table(admin.coId, DiscussArea.REPLY);

		// 文件 → long-press 年报.pdf → 转发 → 会议 → 周会 → 确定
		WorkTiles.open("13800138000", "file");
		FileActivity files = AppLogin.next(FileActivity.class);
		final ListView lv = (ListView) files.findViewById(android.R.id.list);
		Meetings.await(() -> names(lv).size() == 1);
		menu(lv, "年报.pdf", "转发");
		AppLogin.next(OpenFileActivity.class).findViewById(R.id.tv_discuss).performClick();
		DiscussActivity meetings = AppLogin.next(DiscussActivity.class);
		final ListView ml = (ListView) meetings.findViewById(android.R.id.list);
		AppServer.await(() -> Meetings.rows(ml, DiscussData.class).size() == 1);
		Meetings.tap(ml, Meetings.rows(ml, DiscussData.class).get(0));
		Meetings.confirm();
		DiscussProgressActivity chat = AppLogin.next(DiscussProgressActivity.class);
		Meetings.runService();
		AppServer.await(() -> replies.size() == 1);
		Meetings.await(() -> SytevioApplication.transData == null); // the forward is done

		// in the meeting: 更多 → 文档, the company files in pick mode → 年报.pdf → 完成 → 确定
		Meetings.tapMore(chat, "文档");
		final FileActivity pick = AppLogin.next(FileActivity.class);
		final ListView pl = (ListView) pick.findViewById(android.R.id.list);
		Meetings.await(() -> names(pl).size() == 1);
		Meetings.tap(pl, Meetings.rows(pl, DocData.class).get(0));
		// In pick mode the right button counts the selection; after one tap its label reads 完成1/9.
		assertEquals("完成1/9", ((TextView) pick.findViewById(R.id.topbanner_button_string_right)).getText().toString());
		pick.findViewById(R.id.topbanner_button_string_right).performClick();
		Meetings.confirm();
		Meetings.returnResult(chat, pick);
		Meetings.runService();
		AppServer.await(() -> replies.size() == 2);
		// Both replies, the forwarded one and the picked one, must have 年报.pdf as their first
		// files entry, with the URL of the stored file.
		for (JSONObject r : replies.values()) {
			JSONObject file = JSON.parseArray(r.getString("files")).getJSONObject(0);
			assertEquals("年报.pdf", file.getString("name"));
			assertEquals(f.url(), file.getString("url"));
		}
	}

	/**
	 * Opens the right title-bar dialog, chooses 新建目录 and types the name; it does not wait for the
	 * list, so callers wait for the folder count themselves.
	 */
	static void newFolder(FileActivity files, String name) {
		files.findViewById(R.id.topbanner_button_right).performClick();
		Meetings.dialogRow("新建目录").performClick();
		Meetings.input(R.id.etInput, name);
	}

	/** Long-presses the entry and taps the menu row. */
	static void menu(ListView lv, String name, String row) {
		// Only DocData rows whose docName matches exactly count. The long-click listener is called
		// directly with a null view and position i, the first match wins, and an absent name fails
		// the test.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof DocData && name.equals(((DocData) o).getDocName())) {
				lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, 0);
				Meetings.dialogRow(row).performClick();
				return;
			}
		}
		throw new AssertionError("no entry " + name);
	}

	/**
	 * Names come in the order Meetings.rows gives, which the assertions treat as screen order, for
	 * example [财务, 人事].
	 */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (DocData d : Meetings.rows(lv, DocData.class)) {
			out.add(d.getDocName());
		}
		return out;
	}

	/**
	 * Scans the FOLDER table of who's company and answers the first row whose docName equals name,
	 * deleted rows included; it answers null when no row matches.
	 */
	static JSONObject entry(Store store, Store.Account who, String name) {
		for (JSONObject e : store.table(who.coId, FolderArea.FOLDER).values()) {
			if (name.equals(e.getString("docName"))) {
				return e;
			}
		}
		return null;
	}
}
