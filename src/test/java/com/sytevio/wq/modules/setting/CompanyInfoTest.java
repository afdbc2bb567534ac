/*
 * Tests SettingEnterpriseInfoActivity for the company created with the boss account, which li
 * joins in the setup. open logs in, waits for the company record on the phone and opens the screen
 * from the Work tab. Edits build the screen started for a result with AccountScreens.forResult and
 * deliver its result with back, then poll the store's Company until the server applies the change.
 * Further tests cover the company number's change limit, handing the super admin role to li, a
 * member leaving and the super admin disbanding.
 */
package com.sytevio.wq.modules.setting;

import static com.sytevio.wq.modules.setting.AccountScreens.back;
import static com.sytevio.wq.modules.setting.AccountScreens.forResult;
import static com.sytevio.wq.modules.setting.AccountScreens.text;
import static com.sytevio.wq.modules.setting.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.contact.ContactActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.setting.modify.ModifyEnterpriseUserNameActivity;
import com.sytevio.wq.modules.setting.modify.ModifySytevioNameActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/** Company info from the Work tab's company row: edits, the company number, handing over, leaving, disbanding. */
@RunWith(AppTestRunner.class)
public class CompanyInfoTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * The server's store, shared by the setup and each test's checks.
	 */
	private Store store;
	private Store.Account boss, li;
	private Store.Company co;

	@Before
	public void company() {
		store = app.server.store();
		boss = store.createAccount("13800138000", "123456", "张三", "示例公司");
		co = store.company(boss.coId);
		// li is created with a null company name and then added as a member of the boss's company.
		li = store.createAccount("13800138001", "123456", "李四", null);
		store.join(co.coId, li.mid);
		// Set on the account as well, so its own coId agrees with the membership just added.
		li.coId = co.coId;
	}

	/** Logs in and opens company info from the Work tab's company row. */
	static SettingEnterpriseInfoActivity open(String phone) throws Exception {
		BottomMenuActivity main = AppLogin.login(phone, "123456");
		// the screen shows what the phone holds of the company, which comes after the login
		AppServer.await(() -> ContactUtil.getCoInfoByCoId(SytevioApplication.getgMCoId()) != null);
		AppLogin.tab(main, 2).findViewById(R.id.ll_joined).performClick();
		return AppLogin.next(SettingEnterpriseInfoActivity.class);
	}

	@Test
	public void adminEditsNameCityAndLogo() throws Exception {
		JSONObject shanghai = new JSONObject();
		shanghai.put("city_name", "上海市");
		// The server's city table, stored under "-" instead of a company id, maps 310100 to its
		// name for the reload at the end.
		store.table("-", "city").put("310100", shanghai);
		final SettingEnterpriseInfoActivity info = open("13800138000");
		// Fills the phone's city tables, which the picker lists, with one province and one city,
		// so positions 0 and 0 choose 310100.
		AccountScreens.cities("上海", 31, "310100", "上海市");
		assertEquals("示例公司", text(info, R.id.tv_username));

		info.findViewById(R.id.tablerow_enterpriseinfo_username).performClick();
		ModifyEnterpriseUserNameActivity name = forResult(info, ModifyEnterpriseUserNameActivity.class);
		type(name, R.id.et_name, "示例科技");
		type(name, R.id.et_fullname, "示例科技有限公司");
		name.sharedTitleView.getButtonStringRight().performClick();
		// The info screen sends the update only once it receives the result, so the store is
		// polled after back.
		back(info, name);
		AppServer.await(() -> "示例科技有限公司".equals(co.fullName));
		assertEquals("示例科技", co.coName);

		info.findViewById(R.id.tablerow_enterpriseinfo_city).performClick();
		AccountScreens.pickCity(info, 0, 0);
		AppServer.await(() -> "310100".equals(co.cityId));

		FeedScreen.gallery("logo.jpg");
		info.findViewById(R.id.tablerow_enterpriseinfo_avatar).performClick();
		FeedScreen.pick(info, 0);
		AppServer.await(() -> co.coLogo != null);
		// The file id is the part after the first '=', so a coLogo of "x=abc" looks up "abc", and
		// that file must hold bytes.
		assertTrue(store.file(co.coLogo.substring(co.coLogo.indexOf('=') + 1)).bytes.length > 0);

		// opened again, the screen shows what the server holds
		SettingEnterpriseInfoActivity again = Robolectric.buildActivity(SettingEnterpriseInfoActivity.class,
				info.getIntent()).setup().get();
		AppServer.await(() -> "上海市".equals(text(again, R.id.tv_city)));
		assertEquals("示例科技", text(again, R.id.tv_username));
	}

	@Test
	public void companyNumberChangesTwiceAtMost() throws Exception {
		SettingEnterpriseInfoActivity info = open("13800138000");
		// The same row is used twice in a row; after the second change the reopened screen
		// disables it.
		for (String no : new String[] { "shili01", "shili02" }) {
			info.findViewById(R.id.tablerow_enterpriseinfo_sytevio).performClick();
			ModifySytevioNameActivity number = forResult(info, ModifySytevioNameActivity.class);
			((com.sytevio.utils.view.EditTextWithClear) number.findViewById(R.id.edittxt_sytevio)).setInputText(no);
			number.sharedTitleView.getButtonStringRight().performClick();
			// Each change asks for confirmation in a dialog before it is sent.
			FeedScreen.choose("确定");
			AppServer.await(() -> number.isFinishing());
			back(info, number);
			assertEquals(no, text(info, R.id.tv_weqianum));
		}
		assertEquals("shili02", co.coNo);

		final SettingEnterpriseInfoActivity again = open("13800138000");
		AppServer.await(() -> "shili02".equals(text(again, R.id.tv_weqianum)));
		assertFalse(again.findViewById(R.id.tablerow_enterpriseinfo_sytevio).isEnabled());
	}

	@Test
	public void superAdminHandsOverToAColleague() throws Exception {
		final SettingEnterpriseInfoActivity info = open("13800138000");
		// li must be in the phone's contacts before the picker can list that member.
		AppServer.await(() -> ContactUtil.getContactByMid(li.mid, co.coId, false, false) != null);
		info.findViewById(R.id.tablerow_co_admin).performClick();
		// the contacts screen hands the choice to its company's list
		MemberActivity member = forResult(info, MemberActivity.class);
		ContactActivity picker = forResult(member, ContactActivity.class);
		ListView lv = ((PullToRefreshListView) picker.findViewById(R.id.lv_contact)).getRefreshableView();
		// The list loads asynchronously; once the row appears its position is read again for the
		// click.
		AppServer.await(() -> row(lv, "李四") >= 0);
		int p = row(lv, "李四");
		// performItemClick needs a row view, so the adapter builds one for position p.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		FeedScreen.choose("确定");
		// Results go back innermost first: from the picker to the member screen, then from the
		// member screen to info.
		back(member, picker);
		back(info, member);
		AppServer.await(() -> li.mid.equals(co.smid));
		// After the handover the company's smid is li, li's role id reads 3 and the former
		// holder's reads 1.
		assertEquals(3, store.member(co.coId, li.mid).roleId);
		assertEquals(1, store.member(co.coId, boss.mid).roleId);
	}

	@Test
	public void anEmployeeLeavesAndMayNotDisband() throws Exception {
		final SettingEnterpriseInfoActivity info = open("13800138001");
		// For an employee the name row is disabled.
		assertFalse(info.findViewById(R.id.tablerow_enterpriseinfo_username).isEnabled());
		info.sharedTitleView.getButtonRight().performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// all joins the menu's texts, each followed by "|", so an employee's menu holds only the
		// leave entry.
		assertEquals("退出当前企业|", FeedScreen.all(menu));

		// what the server answers a disband this member sent
		JSONObject params = new JSONObject();
		// The menu offers li no disband entry, so the request is sent straight to the server's
		// dispatch with li as the logged-in member.
		params.put("itype", StubServer.type("DISBAND_COMPANY"));
		params.put("loginMid", li.mid);
		params.put("mCoId", co.coId);
		assertEquals("只有超级管理员可以解散企业", app.server.dispatch(new Req(params, null, store)).msg);
		// The refused request leaves the company in the store.
		assertTrue(store.company(co.coId) != null);

		FeedScreen.click(menu, "退出当前企业");
		FeedScreen.choose("退出企业");
		AppServer.await(() -> info.isFinishing());
		// Leaving removes li's membership from the store.
		assertNull(store.member(co.coId, li.mid));
	}

	@Test
	public void superAdminDisbands() throws Exception {
		final SettingEnterpriseInfoActivity info = open("13800138000");
		info.sharedTitleView.getButtonRight().performClick();
		FeedScreen.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "解散企业");
		FeedScreen.choose("确定");
		AppServer.await(() -> info.isFinishing());
		assertNull(store.company(co.coId));
		// Disbanding removes the company and its members' records too.
		assertNull(store.member(co.coId, li.mid));
	}

	/** The position of the list row showing this text, or -1. */
	static int row(ListView lv, String text) {
		// The adapter is null until the list is set up; then the loop runs zero times and -1 is
		// returned.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// all gathers every text in the row, so a match anywhere in the row counts.
			if (FeedScreen.all(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

}
