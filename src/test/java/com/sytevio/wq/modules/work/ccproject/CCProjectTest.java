/*
 * Drives the consulting project screens against the in-process server that the AppServer rule
 * holds. One test creates a project through its form and three picker screens, then finds it in
 * the list and in search. A second publishes a project, then adds a dynamic, a member and an image
 * file through its detail screen. A third completes, renames, deletes and restores a project. Each
 * test builds a ProjectScreens over the rule, acts as p.zhang, and checks both what the screens
 * show and the rows in the server store. Picker results are carried back to the form by hand with
 * receiveResult, because Robolectric does not deliver activity results between screens on its own.
 */
package com.sytevio.wq.modules.work.ccproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.ccproject.assist.CCProjectProfessionTypeActivity;
import com.sytevio.wq.modules.work.ccproject.assist.CCProjectServiceActivity;
import com.sytevio.wq.modules.work.ccproject.assist.CCProjectUnitActivity;
import com.sytevio.wq.modules.work.project.PjDelActivity;
import com.sytevio.wq.modules.work.project.ProjectScreens;
import com.sytevio.wq.modules.work.project.ProjectSearchActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;

/** The consulting project (造价项目) tile: a project created with its pickers, listed, found and opened. */
@RunWith(AppTestRunner.class)
public class CCProjectTest {

	/**
	 * Every test builds its ProjectScreens from this rule, and the store rows asserted below are
	 * read through that object.
	 */
	@Rule
	public AppServer app = new AppServer();

	/** Opens the picker the row starts, lets it answer, and hands its answer back to the form. */
	static <T extends Activity> T pick(Activity form, int row, Class<T> cls) {
		// The row has to start its picker for a result, because only the next activity started for
		// a result is taken. If any other screen were started that way first, the class check
		// below would fail.
		form.findViewById(row).performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		// Checking the class before building catches a row wired to the wrong picker. Without it,
		// the later item clicks would land on an unrelated screen.
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		// The picker is built from the same intent the form sent, so it sees the form's extras.
		// setup() takes it through create, start and resume so its list is filled before items are
		// clicked. Callers must still feed the picker's result back to the form themselves.
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	@Test
	public void ccProjectIsCreatedWithItsPickersListedAndFound() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		final CCProjectActivity list = p.open(p.zhang, 1, CCProjectActivity.class);
		// The right title button opens a menu, and the 新建项目 row of that menu opens the new-project
		// form.
		list.sharedTitleView.getButtonRight().performClick();
		ProjectScreens.choose("新建项目");
		final CCProjectNewActivity form = AppLogin.next(CCProjectNewActivity.class);
		((EditTextWithClear) form.findViewById(R.id.et_cc_project_name)).setInputText("滨江大厦造价咨询");
		((EditTextWithClear) form.findViewById(R.id.et_cc_project_zongzaojia)).setInputText("1200");
		// Before any picker runs, the form already shows 张三 as the admin.
		assertEquals("张三", ProjectScreens.text(form, R.id.tv_cc_project_admin));

		// Clicking position 1 makes the form show 设计概算, and the saved row below then holds serv
		// "2".
		CCProjectServiceActivity service = pick(form, R.id.ll_cc_ser_catelog, CCProjectServiceActivity.class);
		((ListView) service.findViewById(R.id.lv_ccproject_service)).performItemClick(null, 1, 1);
		// The picker's result code and intent are handed to the form, as if the picker had
		// finished.
		shadowOf(form).receiveResult(service.getIntent(), shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		assertEquals("设计概算", ProjectScreens.text(form, R.id.tv_cc_ser_catelog));

		// The profession picker reuses the list id lv_ccproject_service. Position 1 shows 安装 on
		// the form and is saved as prof "2".
		CCProjectProfessionTypeActivity prof = pick(form, R.id.ll_cc_mainper, CCProjectProfessionTypeActivity.class);
		((ListView) prof.findViewById(R.id.lv_ccproject_service)).performItemClick(null, 1, 1);
		shadowOf(form).receiveResult(prof.getIntent(), shadowOf(prof).getResultCode(), shadowOf(prof).getResultIntent());
		assertEquals("安装", ProjectScreens.text(form, R.id.tv_cc_project_mainper));

		// The unit picker is a small form with three fields rather than a list. Its right string
		// button returns all three values at once.
		CCProjectUnitActivity unit = pick(form, R.id.ll_cc_weituodanwei, CCProjectUnitActivity.class);
		((EditTextWithClear) unit.findViewById(R.id.et_cc_project_unit_name)).setInputText("滨江置业");
		((EditTextWithClear) unit.findViewById(R.id.et_cc_project_unit_people)).setInputText("王经理");
		((EditTextWithClear) unit.findViewById(R.id.et_cc_project_unit_phone)).setInputText("13900001111");
		// The result must be set here, before it is read back into the form on the next step.
		unit.sharedTitleView.getButtonStringRight().performClick();
		shadowOf(form).receiveResult(unit.getIntent(), shadowOf(unit).getResultCode(), shadowOf(unit).getResultIntent());
		assertEquals("滨江置业", ProjectScreens.text(form, R.id.tv_cc_project_weituodw));

		// Saving goes to the server, and the form closes only after that, so the test waits for
		// isFinishing before reading the store.
		form.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> form.isFinishing());
		// The new row is looked up by title in the ccproject table. Every field below, the amount
		// included, is compared as a string.
		JSONObject row = p.row("ccproject", "滨江大厦造价咨询");
		assertEquals("2", row.getString("serv"));
		assertEquals("2", row.getString("prof"));
		assertEquals("1200", row.getString("ttCost"));
		assertEquals("滨江置业", row.getString("endp"));
		assertEquals("王经理", row.getString("enman"));
		assertEquals("13900001111", row.getString("enph"));
		// The ordinary project table stays empty, which shows this form writes only to the
		// ccproject table.
		assertTrue(p.store.table(p.coId, "project").isEmpty());

		// Delivering RESULT_OK to the list, as the new-project form would, is what triggers the
		// list to reload. The result intent carries no data.
		shadowOf(list).receiveResult(new android.content.Intent(list, CCProjectNewActivity.class), Activity.RESULT_OK,
				new android.content.Intent());
		AppServer.await(() -> ProjectScreens.titles(list).contains("滨江大厦造价咨询"));
		// The search icon in the title bar opens the shared project search screen.
		list.sharedTitleView.getIvSer().performClick();
		final ProjectSearchActivity search = AppLogin.next(ProjectSearchActivity.class);
		((EditText) search.findViewById(R.id.search_bar_btn_et_input)).setText("滨江");
		search.findViewById(R.id.search_bar_btn_ib_search).performClick();
		// The results list here has the id lv_ccroject. The test first waits for it to fill, then
		// expects exactly one title, so the partial input 滨江 matches only this project.
		AppServer.await(() -> !ProjectScreens.titles(search, R.id.lv_ccroject).isEmpty());
		assertEquals(Arrays.asList("滨江大厦造价咨询"), ProjectScreens.titles(search, R.id.lv_ccroject));
	}

	@Test
	public void ccProjectDetailTakesDynamicsMembersAndFiles() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		// The project is published straight to the server as zhang, with serv 2 and a target, so
		// the detail screen has both to show. pjId is the key of its ccproject row.
		final String pjId = p.send(p.zhang, "CC_PROJECT_PUBLISH", "title", "滨江大厦造价咨询", "vb", 2, "serv", 2,
				"target", "控制在概算内", "bDate", TimeUtils.getYMDTimeLong()).getString("pjId");
		// plan.jpg is the file name later expected in the detail's file list, once the picture is
		// picked.
		FeedScreen.gallery("plan.jpg");
		final CCProjectDetailActivity detail = ProjectScreens.openRow(p.open(p.zhang, 1, CCProjectActivity.class),
				"滨江大厦造价咨询", CCProjectDetailActivity.class);
		// the service category and the target each keep their own row
		detail.findViewById(R.id.bn_detail).performClick();
		// serv 2 shows as 设计概算, the same mapping the picker gave in the first test.
		AppServer.await(() -> "设计概算".equals(ProjectScreens.text(detail, R.id.tv_cc_ser_catelog)));
		assertEquals("控制在概算内", ProjectScreens.text(detail, R.id.tv_project_target));
		// From the detail screen, the right title button opens the screen for posting a progress
		// note.
		detail.sharedTitleView.getButtonRight().performClick();
		CCProjectProgressNewActivity post = AppLogin.next(CCProjectProgressNewActivity.class);
		((EditText) post.findViewById(R.id.et_content)).setText("概算初稿已提交");
		post.sharedTitleView.getButtonStringRight().performClick();
		// runSends runs the attachment service on each send the post queued, and that is what gets
		// the reply into ccproject_reply.
		FeedScreen.runSends();
		AppServer.await(() -> p.store.table(p.coId, "ccproject_reply").size() == 1);
		assertEquals("概算初稿已提交", p.store.table(p.coId, "ccproject_reply").values().iterator().next().getString("content"));
		AppServer.await(() -> ProjectScreens.dynamic(detail, "概算初稿已提交") != null);
		// After the post, the detail reloads and still finds the project, so no 该项目不存在 toast has
		// been shown.
		assertTrue(!ShadowToast.showedToast("该项目不存在"));

		detail.findViewById(R.id.bn_mem).performClick();
		// ll_part_in gets its click listener only once the member tab has loaded, so clicking
		// before then would do nothing.
		AppServer.await(() -> detail.findViewById(R.id.ll_part_in).hasOnClickListeners());
		detail.findViewById(R.id.ll_part_in).performClick();
		android.content.Intent picker = ProjectScreens.started();
		// The chosen contact is put into the app's shared selection data before the result
		// arrives. The result intent itself is empty, so the detail reads the selection from
		// there.
		SytevioApplication.getInstance().getmAtData().addContact(p.li.mid);
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new android.content.Intent());
		// The project row's mans array must gain li's mid once the member change reaches the
		// server.
		AppServer.await(() -> p.store.table(p.coId, "ccproject").get(pjId).getJSONArray("mans").contains(p.li.mid));

		detail.findViewById(R.id.bn_attach).performClick();
		// On the file tab, the right title button offers the 图片 choice that starts the gallery
		// pick.
		detail.sharedTitleView.getButtonRight().performClick();
		ProjectScreens.choose("图片");
		FeedScreen.pick(detail, 0);
		FeedScreen.runSends();
		AppServer.await(() -> ProjectScreens.files(detail).contains("plan.jpg"));
		// Exactly one ccproject_file row exists after the single picture is sent.
		assertEquals(1, p.store.table(p.coId, "ccproject_file").size());
	}

	@Test
	public void ccProjectIsCompletedEditedDeletedAndRestored() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		// eDate is bDate plus 518400000 ms, that is 6 × 86400000, so the project runs six days.
		final String pjId = p.send(p.zhang, "CC_PROJECT_PUBLISH", "title", "滨江大厦造价咨询", "vb", 2, "bDate",
				TimeUtils.getYMDTimeLong(), "eDate", TimeUtils.getYMDTimeLong() + 518400000L).getString("pjId");
		final CCProjectActivity list = p.open(p.zhang, 1, CCProjectActivity.class);
		final CCProjectDetailActivity detail = ProjectScreens.openRow(list, "滨江大厦造价咨询", CCProjectDetailActivity.class);
		// The edit icon gets its listener only after the detail has loaded the project.
		AppServer.await(() -> detail.findViewById(R.id.iv_task_edit).hasOnClickListeners());
		detail.findViewById(R.id.iv_task_edit).performClick();
		ProjectScreens.choose("完成");
		AppServer.await(() -> ShadowToast.showedToast("项目已完成"));
		// Completing a project sets status to 2 in its stored row.
		assertEquals(2, p.store.table(p.coId, "ccproject").get(pjId).getIntValue("status"));

		detail.findViewById(R.id.iv_task_edit).performClick();
		ProjectScreens.choose("编辑");
		final CCProjectModifyActivity edit = AppLogin.next(CCProjectModifyActivity.class);
		// The test waits until the loaded name is in the field. Otherwise a load that lands late
		// could overwrite the new name typed on the next line.
		AppServer.await(() -> "滨江大厦造价咨询".equals(((EditTextWithClear) edit.findViewById(R.id.et_cc_project_name)).getInputText()));
		((EditTextWithClear) edit.findViewById(R.id.et_cc_project_name)).setInputText("滨江大厦结算审核");
		edit.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> edit.isFinishing());
		// Editing updates the same row, keyed by pjId, rather than creating a new one.
		assertEquals("滨江大厦结算审核", p.store.table(p.coId, "ccproject").get(pjId).getString("title"));

		detail.findViewById(R.id.iv_task_edit).performClick();
		ProjectScreens.choose("删除");
		ProjectScreens.choose("确定");
		// Deleting closes the detail screen and only flags the row as deleted, so the row can
		// still be restored later.
		AppServer.await(() -> detail.isFinishing());
		assertTrue(p.store.table(p.coId, "ccproject").get(pjId).getBooleanValue("deleted"));

		list.sharedTitleView.getButtonRight().performClick();
		ProjectScreens.choose("已删除");
		final PjDelActivity deleted = AppLogin.next(PjDelActivity.class);
		// The deleted list shows the renamed title, which proves the edit stuck.
		AppServer.await(() -> ProjectScreens.find(deleted.getWindow().getDecorView(), "滨江大厦结算审核") != null);
		View row = ProjectScreens.find(deleted.getWindow().getDecorView(), "滨江大厦结算审核");
		// The loop climbs from the matched text view up to the row that sits directly in the list.
		// performItemClick needs that row and its position.
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		((AbsListView) row.getParent()).performItemClick(row, ((AbsListView) row.getParent()).getPositionForView(row), 0);
		// The restore confirmation has to be accepted before the server clears the deleted flag.
		ProjectScreens.choose("确定");
		AppServer.await(() -> ShadowToast.showedToast("项目恢复成功~"));
		assertTrue(!p.store.table(p.coId, "ccproject").get(pjId).getBooleanValue("deleted"));
	}
}
