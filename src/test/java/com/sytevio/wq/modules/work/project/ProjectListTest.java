/*
 * Drives the project list screen against the stub server. The first test signs in as 张三 through
 * ProjectScreens and fills the new-project form, answering the customer picker by hand. It then
 * checks the list, the server's "project" row and the search screen. The second test checks that a
 * form with no name shows a dialog and stores nothing.
 */
package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.crm.CustomerListActivity;
import com.sytevio.wq.modules.work.crm.data.Customer;

/** The project tile's list, a project created from its add menu with a customer linked, and the search. */
@RunWith(AppTestRunner.class)
public class ProjectListTest {

	/**
	 * Supplies the stub server; each test builds its own company in that server's store through
	 * ProjectScreens.
	 */
	@Rule
	public AppServer app = new AppServer();

	@Test
	public void projectIsCreatedWithItsCustomerListedAndFound() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String customerId = p.customer("华东贸易");
		// Tile 0 selects the "project" tile rather than "ccproject".
		final ProjectActivity list = p.open(p.zhang, 0, ProjectActivity.class);
		ProjectNewActivity form = ProjectScreens.newProject(list);
		((EditText) form.findViewById(R.id.et_project_name)).setText("官网改版");
		((EditText) form.findViewById(R.id.et_project_target)).setText("六月上线");
		// Tapping the customer row only starts CustomerListActivity; no picker screen runs, so the
		// test asserts the intent and replays its answer.
		form.findViewById(R.id.llCustomer).performClick();
		Intent picker = ProjectScreens.started();
		assertEquals(CustomerListActivity.class.getName(), picker.getComponent().getClassName());
		Customer customer = new Customer();
		customer.setId(Integer.valueOf(customerId));
		customer.setName("华东贸易");
		// The picker's answer is a Customer under "KEY_BASE_DATA" whose id is the seeded row's id,
		// so the saved project links to that row.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("KEY_BASE_DATA", customer));
		assertEquals("华东贸易", ProjectScreens.text(form, R.id.tvCustomer));
		form.sharedTitleView.getButtonStringRight().performClick();
		// The form finishing is the sign that its save request was answered.
		AppServer.await(() -> form.isFinishing());
		// Hands the list the form's RESULT_OK by hand; only after that is the new title awaited in
		// the list.
		shadowOf(list).receiveResult(new Intent(list, ProjectNewActivity.class), Activity.RESULT_OK, new Intent());
		AppServer.await(() -> ProjectScreens.titles(list).contains("官网改版"));

		JSONObject row = p.row("project", "官网改版");
		assertEquals("六月上线", row.getString("target"));
		assertEquals(customerId, row.getString("customerId"));
		// No principal was chosen on the form, so the creator's mid is expected as prinId.
		assertEquals(p.zhang.mid, row.getString("prinId"));

		// A second project is added server-side, so the search for "年会" must return only this one
		// and not 官网改版.
		p.project(p.zhang, "年会筹备");
		list.sharedTitleView.getIvSer().performClick();
		final ProjectSearchActivity search = AppLogin.next(ProjectSearchActivity.class);
		((EditText) search.findViewById(R.id.search_bar_btn_et_input)).setText("年会");
		search.findViewById(R.id.search_bar_btn_ib_search).performClick();
		// Waits for any result first, then requires the exact one-title list.
		AppServer.await(() -> !ProjectScreens.titles(search, R.id.lv_ccroject).isEmpty());
		assertEquals(Arrays.asList("年会筹备"), ProjectScreens.titles(search, R.id.lv_ccroject));
	}

	@Test
	public void projectWithoutNameIsNotSent() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		ProjectNewActivity form = ProjectScreens.newProject(p.open(p.zhang, 0, ProjectActivity.class));
		((EditText) form.findViewById(R.id.et_project_target)).setText("六月上线");
		form.sharedTitleView.getButtonStringRight().performClick();
		assertTrue(ProjectScreens.dialogShows("请输入项目名称"));
		assertTrue(!form.isFinishing());
		// The company's project table stays empty because the refused form sent nothing.
		assertTrue(p.store.table(p.coId, "project").isEmpty());
	}
}
