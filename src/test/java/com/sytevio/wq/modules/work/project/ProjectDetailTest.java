/*
 * Runs project detail and project list scenarios through ProjectScreens, which seeds the people
 * zhang and li, projects and tasks in the stub store and opens screens as a chosen person. Each
 * test acts on the screens, then reads the store's project table to confirm the outcome.
 * Completing sets status 2 and restarting sets it back to 1. Deleting marks the row deleted and
 * records mdId instead of removing it, which is why it can be restored. A member who neither
 * created nor leads a project is refused both on the screen and by the server.
 */
package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;

/**
 * A project's detail screen with its five pages; completed, restarted and deleted there, copied
 * from the list; a principal who did not create it completes it; a member who neither leads nor
 * created it is refused.
 */
@RunWith(AppTestRunner.class)
public class ProjectDetailTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * The order matters: the project is completed and restarted on its detail page, copied from
	 * the list while the detail screen stays open, and deleted only afterwards, so the copy exists
	 * before the original is marked deleted.
	 */
	@Test
	public void projectIsCompletedRestartedCopiedAndDeleted() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版", "target", "六月上线");
		// li is added as a member and made principal of the task 首页设计, so the copy's change of
		// principal to zhang can be told apart from the original.
		p.send(p.zhang, "PROJECT_MAN_ADD", "pjId", pjId, "pjmans", p.li.mid);
		p.task(pjId, "首页设计", p.li);
		final ProjectActivity list = p.open(p.zhang, 0, ProjectActivity.class);
		final ProjectDetailActivity detail = ProjectScreens.openRow(list, "官网改版");
		assertEquals("官网改版", ProjectScreens.text(detail, R.id.tv_detail_title));
		// The progress page is selected when the detail screen opens.
		assertTrue(detail.findViewById(R.id.bn_progress).isSelected());

		detail.findViewById(R.id.bn_mem).performClick();
		AppServer.await(() -> "张三".equals(ProjectScreens.text(detail, R.id.tvPrinName)));
		detail.findViewById(R.id.bn_detail).performClick();
		AppServer.await(() -> "六月上线".equals(ProjectScreens.text(detail, R.id.tv_project_target)));
		final Button complete = (Button) detail.findViewById(R.id.bt_pj_complete);
		assertEquals("完成项目", complete.getText().toString());
		complete.performClick();
		// Completing shows a toast, changes the button to 重启项目 and reloads the detail, which then
		// reads 已完成; the stored status is 2.
		AppServer.await(() -> ShadowToast.showedToast("项目已完成"));
		AppServer.await(() -> "重启项目".equals(complete.getText().toString()));
		AppServer.await(() -> "已完成".equals(ProjectScreens.text(detail, R.id.tv_detail_detail))); // the detail comes again
		assertEquals(2, p.store.table(p.coId, "project").get(pjId).getIntValue("status"));
		complete.performClick();
		AppServer.await(() -> ShadowToast.showedToast("项目已重新开始"));
		assertEquals(1, p.store.table(p.coId, "project").get(pjId).getIntValue("status"));

		// copied from the list, tasks' principals changed to the copier
		ProjectScreens.longPress(list, "官网改版");
		ProjectScreens.choose("复制");
		ProjectScreens.choose("改为我负责");
		AppServer.await(() -> ShadowToast.showedToast("复制项目成功"));
		AppServer.await(() -> ProjectScreens.titles(list).size() == 2);
		// After the copy, two rows carry the same title. Row 0 is taken as the copy, whose task
		// principal is zhang because 改为我负责 was chosen, while the original task keeps li.
		assertEquals(Arrays.asList("官网改版", "官网改版"), ProjectScreens.titles(list));
		String copyId = ProjectScreens.project(list, 0).getProjectId();
		assertEquals(p.zhang.mid, p.task(copyId, "首页设计").getString("prinId"));
		assertEquals(p.li.mid, p.task(pjId, "首页设计").getString("prinId"));

		// detail is still the original project's screen, so this deletes pjId, not the copy.
		detail.findViewById(R.id.bt_pj_delete).performClick();
		ProjectScreens.choose("确定");
		AppServer.await(() -> detail.isFinishing());
		assertTrue(ShadowToast.showedToast("删除成功"));
		JSONObject row = p.store.table(p.coId, "project").get(pjId);
		assertTrue(row.getBooleanValue("deleted"));
		assertEquals(p.zhang.mid, row.getString("mdId"));
	}

	@Test
	public void principalWhoDidNotCreateTheProjectCompletesIt() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		// Here zhang creates the project with li as principal; li must still be allowed to
		// complete it.
		String pjId = p.project(p.zhang, "官网改版", "prin", p.li.mid);
		final ProjectDetailActivity detail = ProjectScreens.openRow(p.open(p.li, 0, ProjectActivity.class), "官网改版");
		detail.findViewById(R.id.bn_detail).performClick();
		final Button complete = (Button) detail.findViewById(R.id.bt_pj_complete);
		AppServer.await(() -> "完成项目".equals(complete.getText().toString()));
		complete.performClick();
		AppServer.await(() -> ShadowToast.showedToast("项目已完成"));
		assertEquals(2, p.store.table(p.coId, "project").get(pjId).getIntValue("status"));
	}

	@Test
	public void deletedProjectIsRestored() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		p.send(p.zhang, "PROJECT_DELETE", "pjId", pjId);
		ProjectActivity list = p.open(p.zhang, 0, ProjectActivity.class);
		// The title bar's right button opens a menu whose 已删除 row leads to the deleted-projects
		// screen.
		list.sharedTitleView.getButtonRight().performClick();
		ProjectScreens.choose("已删除");
		final PjDelActivity deleted = AppLogin.next(PjDelActivity.class);
		AppServer.await(() -> ProjectScreens.find(deleted.getWindow().getDecorView(), "官网改版") != null);
		// A deleted row shows who deleted it and on which day: 张三于, then today's date from
		// TimeUtils.getDateYDM, then 删除.
		assertTrue(ProjectScreens.find(deleted.getWindow().getDecorView(), "张三于" + TimeUtils.getDateYDM() + "删除") != null);
		View row = ProjectScreens.find(deleted.getWindow().getDecorView(), "官网改版");
		// find returns the view holding the text; climbing parents until the parent is an
		// AbsListView yields the row view, whose position the list then supplies for the click.
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView rows = (AbsListView) row.getParent();
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		ProjectScreens.choose("确定");
		AppServer.await(() -> ShadowToast.showedToast("项目恢复成功~"));
		assertTrue(!p.store.table(p.coId, "project").get(pjId).getBooleanValue("deleted"));
		final ProjectActivity again = p.open(p.zhang, 0, ProjectActivity.class);
		AppServer.await(() -> ProjectScreens.titles(again).contains("官网改版"));
	}

	/**
	 * li is a member who neither created nor leads the project. The quick checkbox and a direct
	 * PROJECT_DELETE call are both refused, and the stored row keeps status 1 and is not deleted.
	 */
	@Test
	public void memberWithoutTheRightIsRefused() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		p.send(p.zhang, "PROJECT_MAN_ADD", "pjId", pjId, "pjmans", p.li.mid);
		final ProjectActivity list = p.open(p.li, 0, ProjectActivity.class);
		AppServer.await(() -> ProjectScreens.position(list, "官网改版") >= 0);
		AbsListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvDiscuss)).getRefreshableView();
		// The list is measured and laid out at 480×4000 so that its child views exist; the child
		// index is the adapter position minus the first visible position.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 4000);
		View cell = rows.getChildAt(ProjectScreens.position(list, "官网改版") - rows.getFirstVisiblePosition());
		cell.findViewById(R.id.cb_runquick).performClick();
		assertEquals("你没有权限操作", ShadowToast.getTextOfLatestToast());
		assertEquals("你没有权限操作", p.call(p.li, "PROJECT_DELETE", "pjId", pjId).msg);
		assertEquals(1, p.store.table(p.coId, "project").get(pjId).getIntValue("status"));
		assertTrue(!p.store.table(p.coId, "project").get(pjId).getBooleanValue("deleted"));
	}
}
