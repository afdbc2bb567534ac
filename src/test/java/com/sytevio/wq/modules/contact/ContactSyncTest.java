/*
 * Checks what the login's contact sync brings into the local contacts and how the contacts tab
 * shows it. The first test logs in directly and waits for 李四 and department d1 in the local
 * database through ContactUtil. It then reads the list, the row the index gives for L, and a
 * member added later who is brought in by syncDo. The second test logs in through
 * ContactScreens.login, which waits for the download to finish, and opens the department tree and
 * the friend list from entry rows of the contact list.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;
import static com.sytevio.wq.modules.contact.ContactScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.stub.server.Store;

/** The contact sync from the login, and browsing what it brought: colleagues, the department tree, friends. */
@RunWith(AppTestRunner.class)
public class ContactSyncTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void aColleagueShowsInTheContactsTabAfterTheLogin() throws Exception {
		Store store = app.server.store();
		final Store.Account[] co = ContactScreens.company(store);

		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		// Both the contact and department d1 must be in the local database before the contact is
		// read, because its department name is asserted.
		AppServer.await(() -> ContactUtil.getContactByMid(co[1].mid, co[0].coId, false, false) != null
				&& ContactUtil.getDepartFromDb("d1") != null);
		EnterpriseContact c = ContactUtil.getContactByMid(co[1].mid, co[0].coId, false, false);
		assertEquals("李四", c.getmName());
		assertEquals("销售部", c.getDepartment_name());

		final Activity contacts = AppLogin.tab(main, 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("李四"));
		assertTrue(rowTexts(contacts, R.id.lv_contact).contains("张三"));
		// the index bar's letter L leads to 李四's row (the index is built from the names' pinyin)
		int row = ((MemberActivity) contacts).getContactView().getMidAdapter().getPositionForSection('L');
		// The row that section L maps to holds 李四's mid as its item.
		assertEquals(co[1].mid, ContactScreens.list(contacts, R.id.lv_contact).getAdapter().getItem(row));

		// a member who joins later comes with the next sync (pull to refresh)
		ContactScreens.member(store, co[0].coId, "13800138002", "王五");
		((MemberActivity) contacts).getContactView().syncDo(); // what a pull on the list does
		// 王五 exists only in the store until the sync above brings him into the list.
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("王五"));
	}

	@Test
	public void theDepartmentTreeAndTheFriendsOpenFromTheContactsTab() throws Exception {
		Store store = app.server.store();
		Store.Account[] co = ContactScreens.company(store);
		// 赵六 has an account but no company; he is linked to the boss only by a friend row keyed
		// mid:fmid with status 1.
		Store.Account zhao = store.createAccount("13900139000", "123456", "赵六", null);
		JSONObject friend = new JSONObject();
		friend.put("mid", co[0].mid);
		friend.put("fmid", zhao.mid);
		friend.put("status", 1);
		store.table("-", "friend").put(co[0].mid + ":" + zhao.mid, friend);

		BottomMenuActivity main = ContactScreens.login("13800138000");
		final Activity contacts = AppLogin.tab(main, 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("李四"));

		// 组织架构 and 我的好友 are rows of the contact list itself and are tapped like any contact.
		tapRow(contacts, R.id.lv_contact, "组织架构");
		final GroupActivityNew tree = AppLogin.next(GroupActivityNew.class);
		// Each department shows its member count; the one member outside 销售部 is counted under
		// 未分配部门.
		AppServer.await(() -> rowTexts(tree, R.id.lvDepartment).contains("销售部(1)"));
		assertTrue(rowTexts(tree, R.id.lvDepartment).contains("未分配部门(1)"));
		tapRow(tree, R.id.lvDepartment, "销售部");
		// Tapping a department expands it in place, so its members join the same list and no new
		// screen opens.
		assertTrue(rowTexts(tree, R.id.lvDepartment).contains("李四"));

		// The contacts tab is still open under the tree, so its friend row can be tapped next.
		tapRow(contacts, R.id.lv_contact, "我的好友");
		final ContactActivity friends = AppLogin.next(ContactActivity.class);
		AppServer.await(() -> rowTexts(friends, R.id.lv_contact).contains("赵六"));
	}
}
