/*
 * Seeds one customer with busiStatus 4 (成交) and one with busiStatus 2, plus a visit recorded a day
 * earlier. It then checks the figures on the visit list summary and on the statistics screen, and
 * follows the 成交 drill-down to the customer's follow-up record.
 */
package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;

/** Customer statistics: the visit list's summary, the full statistics and the customers behind a figure. */
@RunWith(AppTestRunner.class)
public class CustomerSumTest {

	@Rule
	public AppServer app = new AppServer();

	@After
	public void leaveNoSubscribers() {
	}

	@Test
	public void statisticsCountYesterdaysVisitsAndCustomersByProgress() throws Exception {
		Store.Account boss = Crm.boss(app);
		String dealt = Crm.customer(app, boss, "星河贸易", 4, null, null, "李雷");
		Crm.customer(app, boss, "远山科技", 2, null, null, "王五");
		// 24 × 3600 × 1000 = 86,400,000 ms, so recordDate lies one day before the test's clock.
		long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
		Crm.call(app, boss, "VISIT_ADD", "customerId", dealt, "type", "2", "content", "签了合同", "busiStatus", "4",
				"recordDate", String.valueOf(yesterday));
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		VisitListActivity visits = Crm.tile(main, "拜访", VisitListActivity.class);
		AppServer.await(() -> "1".equals(Crm.text(visits, R.id.tvVisitTimes)));
		assertEquals("1", Crm.text(visits, R.id.tvWant));
		assertEquals("1", Crm.text(visits, R.id.tvDeal));

		visits.findViewById(R.id.llSum).performClick();
		CustomerSumActivity sum = AppLogin.next(CustomerSumActivity.class);
		AppServer.await(() -> "1".equals(Crm.text(sum, R.id.tvPreliminary)));
		assertEquals("1", Crm.text(sum, R.id.tvTodayTimes));
		assertEquals("1", Crm.text(sum, R.id.tvDeal));
		assertEquals("0", Crm.text(sum, R.id.tvLurking));

		// llDeal lists the customers behind the 成交 figure, so only 星河贸易 is expected there. Its row
		// leads to the visit just added.
		sum.findViewById(R.id.llDeal).performClick();
		CustomerSumDetailsActivity details = AppLogin.next(CustomerSumDetailsActivity.class);
		assertEquals("成交", Crm.text(details, R.id.topbanner_text_title));
		Crm.await(() -> Crm.row(Crm.list(details), "星河贸易") >= 0);
		Crm.tapRow(Crm.list(details), "星河贸易");
		VisitListActivity customer = AppLogin.next(VisitListActivity.class);
		Crm.await(() -> Crm.shown("签了合同") != null);
		assertEquals("客户跟进记录", Crm.text(customer, R.id.topbanner_text_title));
	}
}
