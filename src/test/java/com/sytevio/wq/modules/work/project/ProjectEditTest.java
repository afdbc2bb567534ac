/*
 * Opens a project's detail page through the list's long-press 编辑 entry and changes the name, the
 * notice setting and the customer, checking each in the project table. Instead of running the
 * editor and the picker, the test takes the Intent the detail page started and hands a result back
 * with shadowOf(detail).receiveResult, as the activity would receive on its return.
 */
package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;

/** A project edited from the list's long-press menu: its name, its notices and its customer, one field at a time. */
@RunWith(AppTestRunner.class)
public class ProjectEditTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void projectFieldsNoticesAndCustomerAreChangedOnItsDetailPage() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		String customerId = p.customer("华东贸易");
		final ProjectActivity list = p.open(p.zhang, 0, ProjectActivity.class);
		AppServer.await(() -> ProjectScreens.position(list, "官网改版") >= 0);
		AbsListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvDiscuss)).getRefreshableView();
		// The long-click listener is called directly at the project's adapter position; the 编辑 row
		// opens ProjectDetailActivity.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, ProjectScreens.position(list, "官网改版"), 0);
		ProjectScreens.choose("编辑");
		final ProjectDetailActivity detail = AppLogin.next(ProjectDetailActivity.class);
		AppServer.await(() -> "官网改版".equals(ProjectScreens.text(detail, R.id.tv_project_title)));

		detail.findViewById(R.id.tr_pj_name).performClick();
		// The name row starts ModifySingleActivity, and the current name travels in the "name"
		// extra.
		Intent editor = ProjectScreens.started();
		assertEquals(ModifySingleActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("官网改版", editor.getStringExtra("name"));
		// The new name comes back in the same "name" extra; the test checks the toast and the
		// stored title.
		shadowOf(detail).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("name", "官网改版二期"));
		AppServer.await(() -> ShadowToast.showedToast("修改成功"));
		assertEquals("官网改版二期", p.store.table(p.coId, "project").get(pjId).getString("title"));

		detail.findViewById(R.id.tr_pj_notice).performClick();
		// Tapping the notice row checks cb_project_notice, and zhang's member id then appears in
		// the stored silent array.
		AppServer.await(() -> ((CheckBox) detail.findViewById(R.id.cb_project_notice)).isChecked());
		assertTrue(p.store.table(p.coId, "project").get(pjId).getJSONArray("silent").contains(p.zhang.mid));

		detail.findViewById(R.id.tr_pj_customer).performClick();
		Intent picker = ProjectScreens.started();
		Customer customer = new Customer();
		// The seeded customer id is parsed with Integer.valueOf, so customer() has to answer a
		// numeric string; the stored customerId is then compared as that string.
		customer.setId(Integer.valueOf(customerId));
		customer.setName("华东贸易");
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("KEY_BASE_DATA", customer));
		AppServer.await(() -> "华东贸易".equals(ProjectScreens.text(detail, R.id.tv_newui_customer)));
		assertEquals(customerId, p.store.table(p.coId, "project").get(pjId).getString("customerId"));
	}
}
