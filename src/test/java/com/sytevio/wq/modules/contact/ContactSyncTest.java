package com.sytevio.wq.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.stub.server.Store;

/** The contact sync from the login: a colleague of the same company shows in the 通讯录 tab and the local contacts. */
@RunWith(AppTestRunner.class)
public class ContactSyncTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void aColleagueShowsInTheContactsTabAfterTheLogin() throws Exception {
		Store store = app.server.store();
		final Store.Account boss = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final Store.Account li = store.createAccount("13800138001", "123456", "李四", null);
		store.join(boss.coId, li.mid);
		li.coId = boss.coId;
		JSONObject sales = new JSONObject();
		sales.put("departmentId", "d1");
		sales.put("departmentName", "销售部");
		sales.put("parentId", "0");
		sales.put("coId", boss.coId);
		sales.put("status", 1);
		sales.put("mids", new JSONArray(Arrays.<Object>asList(li.mid)));
		store.table(boss.coId, "department").put("d1", sales);

		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		AppServer.await(() -> ContactUtil.getContactByMid(li.mid, boss.coId, false, false) != null
				&& ContactUtil.getDepartFromDb("d1") != null);
		EnterpriseContact c = ContactUtil.getContactByMid(li.mid, boss.coId, false, false);
		assertEquals("李四", c.getmName());
		assertEquals("销售部", c.getDepartment_name());
		assertEquals("销售部", ContactUtil.getDepartFromDb("d1").getDepartmentName());

		final Activity contacts = AppLogin.tab(main, 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("李四"));
		assertTrue(rowTexts(contacts, R.id.lv_contact).contains("张三"));

		// a member who joins later comes with the next sync (pull to refresh)
		Store.Account wang = store.createAccount("13800138002", "123456", "王五", null);
		store.join(boss.coId, wang.mid);
		((MemberActivity) contacts).getContactView().syncDo(); // what a pull on the list does
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("王五"));
	}

	/** The texts of every row of a list (each row drawn by its adapter). */
	static String rowTexts(Activity screen, int listId) {
		View v = screen.findViewById(listId);
		ListView lv = v instanceof ListView ? (ListView) v
				: ((PullToRefreshListView) v).getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts(adapter.getView(i, null, lv), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
