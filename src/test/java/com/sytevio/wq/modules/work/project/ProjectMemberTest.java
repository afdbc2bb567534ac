/*
 * Exercises a project's detail screen: its members page, its principal change and its files page.
 * Pickers never run here. The test writes the choice into the app-wide ContactIntentData from
 * getmAtData and then delivers RESULT_OK itself. Checks read the server store's "project" row (its
 * "mans" array and "prinId") and the "project_file" table.
 */
package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.contact.PartInContactActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;

/** A project's members page (a colleague added, then made its principal; a member removed) and files page (a picture added). */
@RunWith(AppTestRunner.class)
public class ProjectMemberTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void colleagueIsAddedSeesTheProjectAndTakesItOver() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		final ProjectDetailActivity detail = ProjectScreens.openRow(p.open(p.zhang, 0, ProjectActivity.class), "官网改版");
		detail.findViewById(R.id.bn_mem).performClick();
		PartInContactActivity part = members(detail);
		part.sharedTitleView.getButtonRight().performClick();
		Intent picker = ProjectScreens.started();
		assertEquals(MemberActivity.class.getName(), picker.getComponent().getClassName());
		ContactIntentData picked = SytevioApplication.getInstance().getmAtData();
		// The member picker's selection is taken from this shared object, so 李四's mid goes in
		// before the result is delivered.
		picked.addContact(p.li.mid);
		shadowOf(part).receiveResult(picker, Activity.RESULT_OK, new Intent());
		// Passes the participants screen's own result code back to the detail screen with a null
		// intent. The wait is on the server, whose "mans" array must come to hold 李四.
		shadowOf(detail).receiveResult(part.getIntent(), shadowOf(part).getResultCode(), null);
		AppServer.await(() -> p.store.table(p.coId, "project").get(pjId).getJSONArray("mans").contains(p.li.mid));

		// 张三 hands it over to him
		detail.findViewById(R.id.tr_admin).performClick();
		picker = ProjectScreens.started();
		assertEquals(MemberActivity.class.getName(), picker.getComponent().getClassName());
		// A principal change reads setAdminContact rather than the selected mids. The contact
		// comes from the local contacts that ProjectScreens.open waits to be synced.
		SytevioApplication.getInstance().getmAtData().setAdminContact(ContactUtil.getCMByMid(p.li.mid, p.coId));
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent());
		AppServer.await(() -> "李四".equals(ProjectScreens.text(detail, R.id.tvPrinName)));
		assertEquals(p.li.mid, p.store.table(p.coId, "project").get(pjId).getString("prinId"));

		// 李四 now has it among the projects he leads
		final ProjectActivity liList = p.open(p.li, 0, ProjectActivity.class);
		AppServer.await(() -> !ProjectScreens.titles(liList).isEmpty());
		assertEquals(Arrays.asList("官网改版"), ProjectScreens.titles(liList));
		assertEquals(p.li.mid, ProjectScreens.project(liList, 0).getPrinId());
	}

	@Test
	public void memberIsRemovedOnTheMembersScreen() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		// Adds 李四 server-side with PROJECT_MAN_ADD, so the members title opens at a count of 2.
		p.send(p.zhang, "PROJECT_MAN_ADD", "pjId", pjId, "pjmans", p.li.mid);
		final ProjectDetailActivity detail = ProjectScreens.openRow(p.open(p.zhang, 0, ProjectActivity.class), "官网改版");
		detail.findViewById(R.id.bn_mem).performClick();
		final PartInContactActivity part = members(detail);
		assertEquals("项目成员(2)", part.sharedTitleView.getTextViewTitle().getText().toString());
		ListView rows = part.getContactView().getLvContact();
		// The member list's items are mids; the scan assumes 李四's row is present.
		int at = 0;
		while (!p.li.mid.equals(rows.getItemAtPosition(at))) {
			at++;
		}
		// Calls the long-click listener directly with a null view to open the remove menu.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, 0);
		ProjectScreens.choose("移除李四");
		AppServer.await(() -> "项目成员(1)".equals(part.sharedTitleView.getTextViewTitle().getText().toString()));
		// After removal only the creator's mid is left in "mans".
		assertEquals(Arrays.asList(p.zhang.mid), p.store.table(p.coId, "project").get(pjId).getJSONArray("mans"));
	}

	/** Taps the members row (once the members are loaded): the participants screen opens. */
	static PartInContactActivity members(ProjectDetailActivity detail) throws Exception {
		// Waits until the principal's name shows and the members row has a listener; performClick
		// on a view without one does nothing.
		AppServer.await(() -> "张三".equals(ProjectScreens.text(detail, R.id.tvPrinName))
				&& detail.findViewById(R.id.ll_part_in).hasOnClickListeners());
		detail.findViewById(R.id.ll_part_in).performClick();
		return AppLogin.next(PartInContactActivity.class);
	}

	@Test
	public void pictureIsAddedToTheFilesPage() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		p.project(p.zhang, "官网改版");
		FeedScreen.gallery("logo.jpg");
		final ProjectDetailActivity detail = ProjectScreens.openRow(p.open(p.zhang, 0, ProjectActivity.class), "官网改版");
		detail.findViewById(R.id.bn_attach).performClick();
		detail.sharedTitleView.getButtonRight().performClick();
		ProjectScreens.choose("图片");
		FeedScreen.pick(detail, 0);
		// The upload is queued, so the queued sends are run before waiting for the success toast.
		FeedScreen.runSends();
		AppServer.await(() -> ShadowToast.showedToast("文件上传成功!"));
		// The files page lists the picture only after it reloads, so a single entry is awaited
		// before its name is compared.
		AppServer.await(() -> ProjectScreens.files(detail).size() == 1);
		assertEquals(Arrays.asList("logo.jpg"), ProjectScreens.files(detail));
		// One upload leaves exactly one row in "project_file".
		assertEquals(1, p.store.table(p.coId, "project_file").size());
	}
}
