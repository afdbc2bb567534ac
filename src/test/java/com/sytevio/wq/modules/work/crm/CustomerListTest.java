/*
 * Drives the customer list and the customer search screen against the stub server. threeCustomers
 * seeds three customers, gives one a custom field value through an edit, then logs in, and each
 * test opens a screen from the main menu. The helper shows waits for a list to hold exactly the
 * named rows, so each filter, search and sort step is checked against the whole expected result.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;

/** The customer list: progress, custom field and nearby filters; searching by name or contact, nearest first. */
@RunWith(AppTestRunner.class)
public class CustomerListTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	/**
	 * Set by threeCustomers before any customer is created, because every seeding call is made as
	 * this account.
	 */
	private Store.Account boss;

	/** 星河贸易 (成交, in Shanghai), 远山科技 (潜在, in Beijing, contact 王五), 江南布业 (意向, no place, 重点客户). */
	private BottomMenuActivity threeCustomers() throws Exception {
		boss = Crm.boss(app);
		Crm.customer(app, boss, "星河贸易", 4, 31.2304, 121.4737, "李雷");
		Crm.customer(app, boss, "远山科技", 1, 39.9042, 116.4074, "王五");
		String id = Crm.customer(app, boss, "江南布业", 2, null, null, "赵六");
		// Takes the first custom field, asserted to be 客户类型, so that the info payload uses that
		// field's real dictKey. The edit sends busiStatus 2 again with the name, the same value
		// 江南布业 was created with.
		@SuppressWarnings("unchecked")
		List<JSONObject> fields = (List<JSONObject>) Crm.call(app, boss, "CUSTOMTER_INFO_LIST");
		JSONObject type = fields.get(0);
		assertEquals("客户类型", type.getString("dictName"));
		JSONObject c = new JSONObject();
		c.put("customerName", "江南布业");
		c.put("busiStatus", 2);
		c.put("info", "[{\"dictKey\":\"" + type.getString("dictKey") + "\",\"dictValue\":\"重点客户\"}]");
		Crm.call(app, boss, "CUSTOMTER_EDIT", "customerId", id, "customer", c.toJSONString());
		return AppLogin.login("13800138000", "123456");
	}

	/**
	 * Waits, after a 300 ms idle, until the adapter holds exactly its header and footer views plus
	 * one row per name and the first name is found, then asserts every name. At least one name is
	 * required because names[0] is read.
	 */
	private static void shows(ListView list, String... names) throws Exception {
		Crm.idle(300);
		Crm.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + names.length
				&& Crm.row(list, names[0]) >= 0);
		for (String n : names) {
			assertTrue(n, Crm.row(list, n) >= 0);
		}
	}

	@Test
	public void filterByProgressByCustomFieldAndNearby() throws Exception {
		BottomMenuActivity main = threeCustomers();
		CustomerListActivity screen = Crm.tile(main, "客户", CustomerListActivity.class);
		ListView list = Crm.list(screen);
		shows(list, "星河贸易", "远山科技", "江南布业");

		screen.findViewById(R.id.tvFilter).performClick();
		Crm.tap("成交");
		Crm.tap("确定");
		shows(list, "星河贸易");

		screen.findViewById(R.id.tvFilter).performClick();
		Crm.tap("重置");
		Crm.tap("重点客户");
		Crm.tap("确定");
		shows(list, "江南布业");

		// Places the device 0.0006° north and 0.0003° east of 星河贸易, about 66.7 m and 28.6 m, which
		// gives roughly 73 m, the distance asserted below. 远山科技 in Beijing is far away and 江南布业
		// has no place, so one row remains.
		Crm.at(31.2310, 121.4740);
		Crm.idle(500);
		screen.findViewById(R.id.ivPosition).performClick();
		shows(list, "星河贸易");
		assertTrue(Crm.row(list, "距离73m") >= 0);
	}

	@Test
	public void searchByNameOrContactAndSortNearestFirst() throws Exception {
		BottomMenuActivity main = threeCustomers();
		CustomerListActivity screen = Crm.tile(main, "客户", CustomerListActivity.class);
		screen.findViewById(R.id.etInput).performClick();
		CustomerSearchActivity search = AppLogin.next(CustomerSearchActivity.class);
		ListView list = Crm.list(search, R.id.plListView);
		((EditText) search.findViewById(R.id.etInput)).setText("王五");
		search.findViewById(R.id.btnSearch).performClick();
		shows(list, "远山科技");

		// a custom field filter narrows the search until it is cleared again
		search.findViewById(R.id.tvSixuan).performClick();
		Crm.tap("重点客户");
		Crm.tap("确定");
		// The search for 王五 matched 远山科技, which lacks 重点客户, so this filter must hide it until it
		// is reset.
		Crm.await(() -> Crm.row(list, "远山科技") < 0);
		search.findViewById(R.id.tvSixuan).performClick();
		Crm.tap("重置");
		Crm.tap("确定");
		shows(list, "远山科技");

		((EditText) search.findViewById(R.id.etInput)).setText("贸易");
		// 贸易 matches only 星河贸易 by name. Sorting by 附近的客户 must then show its 73 m distance and
		// leave the chosen label on the sort button.
		Crm.at(31.2310, 121.4740);
		Crm.idle(500);
		search.findViewById(R.id.tvPaixu).performClick();
		Crm.tap("附近的客户");
		shows(list, "星河贸易");
		assertTrue(Crm.row(list, "距离73m") >= 0);
		assertEquals("附近的客户", Crm.text(search, R.id.tvPaixu));

		Crm.tapRow(list, "星河贸易");
		VisitListActivity visits = AppLogin.next(VisitListActivity.class);
		assertEquals("客户跟进记录", Crm.text(visits, R.id.topbanner_text_title));
	}
}
