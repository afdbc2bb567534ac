/*
 * Drives the Work tab against a stubbed server: each test seeds accounts and company tiles in the
 * store of the AppServer rule, logs in through AppLogin, then taps, long-presses or edits tiles
 * and checks which activity, broadcast, toast or grid row follows. The first test walks one
 * account through opening screens, a web tile, a launcher shortcut and hiding a tile in
 * PlugEditActivity. The second joins one member to two companies and checks that switching company
 * redraws the grid from the other company's tile settings. After each change the Work tab is
 * re-entered by way of tab 3 before it is checked.
 */
package com.sytevio.wq.modules.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.work.ChangeCoActivity;
import com.sytevio.wq.modules.work.WorkActivity;
import com.sytevio.wq.modules.work.approval.ApprovalActivity;
import com.sytevio.wq.modules.work.crm.CustomerListActivity;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.work.notice.NoticeActivity;
import com.sytevio.wq.modules.work.plug.PlugEditActivity;
import com.sytevio.wq.modules.work.project.ProjectActivity;
import com.sytevio.wq.modules.work.punch.PunchActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.LoginArea;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;

/** The Work tab's tiles: each opens its screen, a web tile with its parameters, hide and show, shortcuts. */
@RunWith(AppTestRunner.class)
public class WorkTilesTest {

	/**
	 * The rule gives each test its own stub server, and every account, tile and table below lives
	 * in that server's store.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * One account walks the whole tile path in order, so a failure in an early step leaves the
	 * later ones unchecked.
	 */
	@Test
	public void tilesOpenTheirScreensAndCanBeHidden() throws Exception {
		Store store = app.server.store();
		// createAccount also creates 示例公司, and me.coId is the company whose tiles are seeded next.
		Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		// the company's own tiles, and a web tile it added
		WorkScreens.tiles(store, me.coId, "report=http://apps.example/report");
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		// Pairs of tile label and the activity its tap must start; adding a tile here needs both
		// the label shown in the grid and the class.
		Object[][] tiles = { { "项目", ProjectActivity.class }, { "公告", NoticeActivity.class },
				{ "客户", CustomerListActivity.class }, { "会议", DiscussActivity.class },
				{ "审批", ApprovalActivity.class }, { "文件", FileActivity.class }, { "外勤签到", PunchActivity.class },
				{ "任务", TaskActivity.class } };
		for (Object[] tile : tiles) {
			WorkScreens.tapTile(main, (String) tile[0]);
			// The check compares class names of the last started intent, so a tile that starts
			// nothing or the wrong screen fails on its own label.
			assertEquals(((Class<?>) tile[1]).getName(), WorkScreens.started().getComponent().getClassName());
		}
		// the web tile opens its page with the member's parameters
		WorkScreens.tapTile(main, "report");
		// The web tile's intent is awaited rather than read at once, because it is only checked
		// after this wait returns.
		WorkScreens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent web = WorkScreens.started();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://apps.example/report?mid=" + me.mid + "&coId=" + me.coId + "&plugNo=report",
				((WebViewData) web.getSerializableExtra("WebViewData")).getUrl());

		// long press on 任务: shortcut to the task list
		final Activity work = AppLogin.tab(main, 2);
		// Tab 2 is the Work tab, and gv_work is the grid that holds its tiles.
		AbsListView grid = work.findViewById(R.id.gv_work);
		WorkScreens.longPressRow(grid, "任务");
		WorkScreens.dialog("任务列表");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast is taken, so earlier broadcasts from the login do not
		// affect the check.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(TaskActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("已发送到桌面"));

		// 应用设置: 公告 is hidden, then the Work tab shows it no more
		work.findViewById(R.id.ivMoreApps).performClick();
		PlugEditActivity edit = AppLogin.next(PlugEditActivity.class);
		// The title's right button is pressed once before the delete icon is used and once after
		// it, bracketing the edit.
		edit.sharedTitleView.getButtonStringRight().performClick();
		WorkScreens.row((AbsListView) edit.findViewById(R.id.gvApps), "公告").findViewById(R.id.iv_delete).performClick();
		// A hidden tile is not dropped: it moves from gvApps to the other grid, gvAppsOther, where
		// it can be added back.
		assertTrue(WorkScreens.shows((AbsListView) edit.findViewById(R.id.gvAppsOther), "公告"));
		edit.sharedTitleView.getButtonStringRight().performClick();
		edit.finish();
		// Leaving for tab 3 and coming back to tab 2 makes the Work tab show the tile list as
		// saved in the editor.
		AppLogin.tab(main, 3);
		WorkActivity shown = (WorkActivity) AppLogin.tab(main, 2);
		assertFalse(WorkScreens.shows((AbsListView) shown.findViewById(R.id.gv_work), "公告"));
		// 项目 may be drawn in either of the two views, so either one passes.
		assertTrue(WorkScreens.shows((AbsListView) shown.findViewById(R.id.lv_work), "项目")
				|| WorkScreens.shows((AbsListView) shown.findViewById(R.id.gv_work), "项目"));
	}

	/**
	 * The first company keeps all its tiles, while the second has 项目 switched off, so the grid's
	 * content shows which company is current.
	 */
	@Test
	public void switchingCompanyShowsItsTiles() throws Exception {
		Store store = app.server.store();
		Store.Account me = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account other = store.createAccount("13800138001", "123456", "李四", "二公司");
		// Joining makes the first account a member of both companies, which is what lets
		// ChangeCoActivity list 二公司 below.
		store.join(other.coId, me.mid);
		// 二公司 has hidden its 项目 tile
		store.table(other.coId, LoginArea.PLUG_TABLE).values().stream().filter(p -> "project".equals(p.getString("plugNo")))
				.forEach(p -> p.put("showPlug", 0));
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		// The company tiles must be loaded before the Work tab is opened, or the 项目 check would
		// run on an empty grid.
		WorkScreens.await(() -> CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		Activity work = AppLogin.tab(main, 2);
		assertTrue(WorkScreens.shows((AbsListView) work.findViewById(R.id.gv_work), "项目"));
		// 切换企业: the other company's tiles, which the app was given with the first ones
		work.findViewById(R.id.llChangeCo).performClick();
		ChangeCoActivity change = AppLogin.next(ChangeCoActivity.class);
		// Tapping the row switches company without a new request for tiles, as the comment above
		// notes.
		WorkScreens.tapRow(((PullToRefreshListView) change.findViewById(R.id.pl_co)).getRefreshableView(), "二公司");
		AppLogin.tab(main, 3);
		work = AppLogin.tab(main, 2);
		// 公告 still shows and 项目 does not, so the grid comes from the second company's settings.
		assertTrue(WorkScreens.shows((AbsListView) work.findViewById(R.id.gv_work), "公告"));
		assertFalse(WorkScreens.shows((AbsListView) work.findViewById(R.id.gv_work), "项目"));
	}
}
