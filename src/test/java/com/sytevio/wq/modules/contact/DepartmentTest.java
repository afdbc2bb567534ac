/*
 * An admin manages departments from the department tree, backed by the AppServer store. openTree
 * sets up the company, logs in and opens 组织架构, and it also fills the fields store and co that
 * department reads, so every test calls it first. Sub-screens are driven by hand: typeName and
 * pickLiSi finish a child screen and hand its result back to the caller, because Robolectric does
 * not deliver results itself. After each change the tests check both the store's department table
 * and the rows of the tree.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.choose;
import static com.sytevio.wq.modules.contact.ContactScreens.confirm;
import static com.sytevio.wq.modules.contact.ContactScreens.handBack;
import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;
import static com.sytevio.wq.modules.contact.ContactScreens.tapRow;
import static com.sytevio.wq.modules.contact.ContactScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/** An admin manages departments from the department tree (通讯录 → 组织架构). */
@RunWith(AppTestRunner.class)
public class DepartmentTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Set by openTree; null until that runs, so department cannot be used before it.
	 */
	private Store store;
	private Store.Account[] co;

	/**
	 * Waits for 李四 on the contacts tab and for 销售部 in the tree, so the tree is loaded before the
	 * test acts on it.
	 */
	private GroupActivityNew openTree() throws Exception {
		store = app.server.store();
		co = ContactScreens.company(store);
		BottomMenuActivity main = ContactScreens.login("13800138000");
		final Activity contacts = AppLogin.tab(main, 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("李四"));
		tapRow(contacts, R.id.lv_contact, "组织架构");
		final GroupActivityNew tree = AppLogin.next(GroupActivityNew.class);
		AppServer.await(() -> rowTexts(tree, R.id.lvDepartment).contains("销售部"));
		return tree;
	}

	/** Types a name on the one-line edit screen and saves it. */
	private static void typeName(Activity caller, String name) {
		// The edit screen is the one the caller just started; its right title button saves, and
		// handBack returns the result to the caller.
		ModifySingleActivity edit = AppLogin.next(ModifySingleActivity.class);
		((EditText) edit.findViewById(R.id.et_name)).setText(name);
		edit.sharedTitleView.getButtonStringRight().performClick();
		handBack(caller, edit);
	}

	/** Picks 李四 in the colleague picker the caller opened, and confirms. */
	private static void pickLiSi(Activity caller) {
		// The caller opens the member picker, which opens the contact list in turn, so results go
		// back list to picker, then picker to caller, in that order.
		MemberActivity picker = AppLogin.next(MemberActivity.class);
		ContactActivity list = AppLogin.next(ContactActivity.class);
		tapRow(list, R.id.lv_contact, "李四");
		list.sharedTitleView.getButtonStringRight().performClick();
		handBack(picker, list);
		handBack(caller, picker);
	}

	private static void tapGrid(Activity screen, int position) {
		GridView gv = (GridView) screen.findViewById(R.id.sc_depart);
		// The position is also passed as the item id, which is enough for the tile taps these
		// tests make.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}

	/**
	 * Searches the company's department table by name and returns null when no department has it.
	 */
	private JSONObject department(String name) {
		for (JSONObject d : store.table(co[0].coId, "department").values()) {
			if (name.equals(d.getString("departmentName"))) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void anAdminAddsADepartmentWithAMemberButNotWithoutAName() throws Exception {
		final GroupActivityNew tree = openTree();
		tree.sharedTitleView.getButtonRight().performClick();
		final DepartmentModifyActivity add = AppLogin.next(DepartmentModifyActivity.class);

		// Saving with no name shows a toast and leaves only 销售部 in the table.
		add.findViewById(R.id.bt_depart_add).performClick();
		assertEquals("请输入部门名称", toast());
		assertEquals(1, store.table(co[0].coId, "department").size());

		add.findViewById(R.id.tr_department_name).performClick();
		typeName(add, "研发部");
		tapGrid(add, 0); // the add tile
		pickLiSi(add);
		add.findViewById(R.id.bt_depart_add).performClick();
		AppServer.await(() -> add.isFinishing());

		JSONObject dep = department("研发部");
		// Putting 李四 in the new department moves him there: he leaves 销售部's mids.
		assertTrue(dep.getJSONArray("mids").contains(co[1].mid));
		assertFalse(department("销售部").getJSONArray("mids").contains(co[1].mid));
		AppServer.await(() -> rowTexts(tree, R.id.lvDepartment).contains("研发部"));
	}

	@Test
	public void anAdminRenamesADepartmentChangesItsMembersStartsItsGroupChatAndDeletesIt() throws Exception {
		final GroupActivityNew tree = openTree();
		final String[] tmans = { null };
		// The group-chat request gets error -1, so no chat is made; the handler keeps the tmans it
		// was sent so the recipients can be checked.
		app.server.on(StubServer.type("PUBLISH_DISCUSS"), req -> {
			tmans[0] = req.str("tmans");
			return Reply.error(-1, "会议未开通");
		});

		// The arrow in the department's row opens a menu dialog, and choose picks its item by
		// text.
		ContactScreens.tapInRow(tree, R.id.lvDepartment, "销售部", R.id.ivArrow);
		choose("编辑");
		final DepartmentSecondActivity dep = AppLogin.next(DepartmentSecondActivity.class);
		dep.findViewById(R.id.tr_department_name).performClick();
		typeName(dep, "市场部");
		AppServer.await(() -> department("市场部") != null);

		dep.findViewById(R.id.bt_depart_sendmsg).performClick(); // the department's group chat
		confirm();
		AppServer.await(() -> "会议未开通".equals(toast()));
		// The chat request's tmans is exactly 李四's mid, the department's only member.
		assertEquals(co[1].mid, tmans[0]);

		// The grid holds the members, then the add tile, then the delete tile: with one member,
		// index 2 turns on delete mode and index 0 is 李四.
		tapGrid(dep, 2); // delete mode
		tapGrid(dep, 0); // 李四
		AppServer.await(() -> "删除成功".equals(toast()));
		assertTrue(department("市场部").getJSONArray("mids").isEmpty());

		// With 李四 gone the grid has no members, so index 0 is now the add tile.
		tapGrid(dep, 0); // the add tile
		pickLiSi(dep);
		AppServer.await(() -> department("市场部").getJSONArray("mids").contains(co[1].mid));

		dep.finish();
		// Finishing the edit screen returns to the tree, which must show the new name.
		AppServer.await(() -> rowTexts(tree, R.id.lvDepartment).contains("市场部"));
		ContactScreens.tapInRow(tree, R.id.lvDepartment, "市场部", R.id.ivArrow);
		choose("删除");
		confirm();
		final Map<String, JSONObject> deps = store.table(co[0].coId, "department");
		// 市场部 was the company's only department, so deleting it empties the department table.
		AppServer.await(() -> deps.isEmpty());
		AppServer.await(() -> !rowTexts(tree, R.id.lvDepartment).contains("市场部"));
	}
}
