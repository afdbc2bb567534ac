/*
 * Seeds rows into one company's webo, task, project and checkin tables, then opens the work
 * statistics screen from the company info page. The test checks the personal counters on the
 * screen's first page and the company counters on its second. Rows are built by the row helper
 * from alternating key and value arguments. The counters are TextSwitchers, read through shown.
 */
package com.sytevio.wq.modules.wq.worksum;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.view.picture.HackyViewPager;
import com.sytevio.wq.modules.setting.SettingEnterpriseInfoActivity;
import com.sytevio.wq.stub.server.Store;

/** Work statistics from company info: counted from the posts, tasks, projects and check-ins the server holds. */
@RunWith(AppTestRunner.class)
public class WorkSumTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Set at the start of the test; row uses it, so it must be assigned before any row call.
	 */
	private Store store;

	/** A row of another area's table, in the shape its area class documents. */
	private void row(String coId, String table, Object... kv) {
		JSONObject o = new JSONObject();
		// Takes pairs, so ("mid", m, "content", "周报") gives {mid: m, content: 周报}; an odd number
		// of arguments fails at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		// Each row gets a fresh id from the store as its key, so identical rows do not overwrite
		// each other.
		store.table(coId, table).put(store.newId(), o);
	}

	/**
	 * The counter's text. Under Robolectric the switcher's own child index does not advance (its
	 * shadow keeps the displayed child), so every text goes to the child getNextView names.
	 */
	private static String shown(Activity screen, int id) {
		return ((TextView) ((TextSwitcher) screen.findViewById(id)).getNextView()).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void myAndTheCompanysCounts() throws Exception {
		store = app.server.store();
		Store.Account boss = store.createAccount("13800138000", "123456", "张三", "示例公司");
		final Store.Account li = store.createAccount("13800138001", "123456", "李四", null);
		store.join(boss.coId, li.mid);
		String co = boss.coId;
		// day is 86,400,000 ms; eDate values of now ± day put deadlines one day in the past or the
		// future.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		row(co, "webo", "mid", boss.mid, "content", "周报");
		row(co, "webo", "mid", li.mid, "content", "日报一");
		row(co, "webo", "mid", li.mid, "content", "日报二");
		// Three of the four tasks involve the boss: two as principal, with past deadlines and
		// statuses 3 and 2, and one only through tmans, due tomorrow. The asserts expect one
		// finished, one postponed and one underway.
		row(co, "task", "cId", boss.mid, "prinId", boss.mid, "status", 3, "eDate", now - day);
		row(co, "task", "cId", boss.mid, "prinId", boss.mid, "status", 2, "eDate", now - day);
		row(co, "task", "cId", li.mid, "prinId", li.mid, "tmans", new JSONArray(Arrays.<Object>asList(boss.mid, li.mid)), "status", 2, "eDate", now + day);
		row(co, "task", "cId", li.mid, "prinId", li.mid, "status", 2, "eDate", now + day);
		// The deleted project is left out of the counts: the asserts expect one finished, one
		// underway and none postponed.
		row(co, "project", "cId", boss.mid, "prinId", boss.mid, "status", 2);
		row(co, "project", "cId", li.mid, "prinId", li.mid, "mans", new JSONArray(Arrays.<Object>asList(li.mid, boss.mid)), "status", 1, "eDate", now + day);
		row(co, "project", "cId", boss.mid, "prinId", boss.mid, "status", 1, "deleted", true);
		row(co, "checkin", "mid", li.mid, "time", now, "addr", "客户大楼");

		// Tab 2's ll_joined row opens the company info screen.
		AppLogin.tab(AppLogin.login("13800138000", "123456"), 2).findViewById(R.id.ll_joined).performClick();
		SettingEnterpriseInfoActivity info = AppLogin.next(SettingEnterpriseInfoActivity.class);
		// The statistics need the colleague's contact, so the test waits until it is known
		// locally.
		AppServer.await(() -> ContactUtil.getContactByMid(li.mid, co, false, false) != null);
		info.findViewById(R.id.tablerow_contact_statistics).performClick();
		final WorkSumAc sum = AppLogin.next(WorkSumAc.class);

		// 我的统计: my tasks and projects, and the weibo list I am on (not first)
		AppServer.await(() -> "1".equals(shown(sum, R.id.tvTaskFinish)) && "1".equals(shown(sum, R.id.tvProjectFinish)));
		assertEquals("1", shown(sum, R.id.tvTaskPostpone));
		assertEquals("1", shown(sum, R.id.tvTaskUnderway));
		assertEquals("1", shown(sum, R.id.tvProjectUnderway));
		assertEquals("0", shown(sum, R.id.tvProjectPostpone));
		// The boss has one post against the colleague's two, and the screen shows this text.
		assertEquals("恭喜上榜，快去分享", text(sum, R.id.tvWeboSum));

		// 企业统计
		((HackyViewPager) sum.findViewById(R.id.vp)).setCurrentItem(1);
		assertEquals("企业统计", sum.sharedTitleView.getTextViewTitle().getText().toString());
		// Two employees, and tv_sum starts at 3, the number of webo rows.
		AppServer.await(() -> "2".equals(text(sum, R.id.tv_employee_count)) && "3".equals(text(sum, R.id.tv_sum)));
		assertEquals("最活跃：李四", text(sum, R.id.tv_contact));
		assertEquals("张三", text(sum, R.id.tv_active_employee_mid));
		assertEquals("100%", text(sum, R.id.tv_active_radio));
		// The task icon switches tv_sum to the one task counted for the company.
		sum.findViewById(R.id.ivTask).performClick();
		assertEquals("1", text(sum, R.id.tv_sum));
		assertEquals("完成任务总数", text(sum, R.id.tv_item));
		// The check-in icon switches it to the one check-in.
		sum.findViewById(R.id.ivCheckIn).performClick();
		assertEquals("1", text(sum, R.id.tv_sum));
		assertEquals("累计签到总数", text(sum, R.id.tv_item));
	}
}
