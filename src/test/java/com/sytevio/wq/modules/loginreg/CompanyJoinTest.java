/*
 * Tests three journeys of an account without a company, starting from an admin who owns a company
 * and a newcomer with none, both made in @Before. In the first, the newcomer searches the company
 * by its number from the Work tab, applies with a reason, then searches again and withdraws. In
 * the second, the newcomer creates a company; the test checks the name check, the stored company
 * and the global company id, then logs in to the company and counts its Work tiles. In the third,
 * an invitation is written into the company's invite table and the registration screen is opened
 * directly to accept it.
 */
package com.sytevio.wq.modules.loginreg;

import static com.sytevio.wq.modules.setting.AccountScreens.alert;
import static com.sytevio.wq.modules.setting.AccountScreens.tapAndNext;
import static com.sytevio.wq.modules.setting.AccountScreens.text;
import static com.sytevio.wq.modules.setting.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.qr.CoAddActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CompanyArea;

/** A member without a company: searches one and applies (then withdraws), creates one, accepts an invitation. */
@RunWith(AppTestRunner.class)
public class CompanyJoinTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Rebuilt before each test: company is the admin's company and newcomer is the account every
	 * test logs in as.
	 */
	private Store.Company company;
	private Store.Account newcomer;

	@Before
	public void accounts() {
		Store.Account admin = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		company = app.server.store().company(admin.coId);
		newcomer = app.server.store().createAccount("13900139000", "123456", "李四", null);
	}

	@Test
	public void searchApplyAndWithdraw() throws Exception {
		BottomMenuActivity main = AppLogin.login("13900139000", "123456");
		Activity work = AppLogin.tab(main, 2);
		// Tab 2 is the Work tab; without a company it shows the not-joined panel holding the join
		// and create links.
		assertTrue(work.findViewById(R.id.ll_not_joined).isShown());
		work.findViewById(R.id.tv_join_co).performClick();
		CoAddActivity add = AppLogin.next(CoAddActivity.class);
		((LinearLayout) add.findViewById(R.id.llSearch)).getChildAt(0).performClick();
		ChooseEnterpriseActivity search = AppLogin.next(ChooseEnterpriseActivity.class);
		type(search, R.id.et_search, company.coNo);
		search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A started activity is the sign the search reply came back.
		AppServer.await(() -> shadowOfApp().peekNextStartedActivity() != null);

		AdminDetailActivity detail = AppLogin.next(AdminDetailActivity.class);
		assertEquals("示例公司", text(detail, R.id.tv_co_name));
		assertEquals("张三", text(detail, R.id.tv_admin_name));
		detail.findViewById(R.id.joinCo).performClick();
		// The join button opens a dialog; its decor view is searched for the reason field and the
		// confirm button.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.etJoinReason)).setText("我是新来的");
		FeedScreen.click(dialog, "确定");
		AppServer.await(() -> shadowOfApp().peekNextStartedActivity() != null);
		RegSuccessActivity applied = AppLogin.next(RegSuccessActivity.class);
		assertEquals("等待\"示例公司\"企业审核", text(applied, R.id.tv_inCo));
		Store.Member m = app.server.store().member(company.coId, newcomer.mid);
		// Status "2" with the typed reason is the pending application an admin sees.
		assertEquals("2", m.status);
		assertEquals("我是新来的", m.reason);

		// the same search again: the company now offers to withdraw the application
		search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppServer.await(() -> shadowOfApp().peekNextStartedActivity() != null);
		final AdminDetailActivity again = AppLogin.next(AdminDetailActivity.class);
		assertEquals("取消申请", text(again, R.id.joinCo));
		again.findViewById(R.id.joinCo).performClick();
		FeedScreen.choose("确定");
		AppServer.await(() -> again.isFinishing());
		// Withdrawing deletes the membership record rather than changing its status.
		assertNull(app.server.store().member(company.coId, newcomer.mid));
	}

	@Test
	public void createACompany() throws Exception {
		BottomMenuActivity main = AppLogin.login("13900139000", "123456");
		AppLogin.tab(main, 2).findViewById(R.id.tv_new_co).performClick();
		NewCoActivity create = AppLogin.next(NewCoActivity.class);
		create.findViewById(R.id.new_co_btn_next).performClick();
		// An empty name is rejected by the too-short alert before any company is made.
		assertEquals(create.getString(R.string.co_too_short), alert());

		type(create, R.id.new_co_et_co_name, "新公司");
		RegSuccessActivity done = tapAndNext(create, R.id.new_co_btn_next, RegSuccessActivity.class);
		assertEquals("企业名称：新公司", text(done, R.id.tv_inCo));
		// The new company is found through the newcomer's account, and its creator mid must be
		// his.
		Store.Company created = app.server.store().company(newcomer.coId);
		assertEquals("新公司", created.coName);
		assertEquals(newcomer.mid, created.smid);
		assertEquals(created.coId, SytevioApplication.getgMCoId());

		// 下一步 logs in to the new company (once the replies the switch asked for are in): its Work tab shows the company's own tiles
		AppServer.quiet();
		tapAndNext(done, R.id.reg_success_btn_next, WelcomeActivity.class);
		BottomMenuActivity home = AppLogin.next(BottomMenuActivity.class);
		// The Work tiles come from the company plugs, so the test waits until these are loaded and
		// non-empty.
		AppServer.await(() -> CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		AbsListView tiles = AppLogin.tab(home, 2).findViewById(R.id.gv_work);
		// The new company's Work grid is expected to have twelve tiles, starting with the
		// announcement tile.
		assertEquals(12, tiles.getAdapter().getCount());
		assertEquals("公告", ((WorkData) tiles.getAdapter().getItem(0)).getRealName());
	}

	@Test
	public void acceptAnInvitation() throws Exception {
		JSONObject invite = new JSONObject();
		invite.put("to", "13900139000");
		invite.put("mid", company.smid);
		// The invitation is keyed by the invited number and names the admin as sender.
		app.server.store().table(company.coId, CompanyArea.INVITE_TABLE).put("13900139000", invite);
		AppLogin.login("13900139000", "123456");

		// no screen of the app starts it: opened by its manifest entry with the login's member
		Intent start = new Intent(SytevioApplication.ctx, RegCoActivity.class).putExtra("regUser",
				SytevioApplication.getInstance().getLoginUser());
		// setup runs create, start and resume, so the screen already shows the invitation.
		RegCoActivity reg = Robolectric.buildActivity(RegCoActivity.class, start).setup().get();
		assertEquals("示例公司邀请你加入", text(reg, R.id.reg_co_tv_show));
		// Tapping the invitation text accepts it.
		RegSuccessActivity done = tapAndNext(reg, R.id.reg_co_tv_show, RegSuccessActivity.class);
		assertEquals("等待\"示例公司\"企业审核", text(done, R.id.tv_inCo));
		assertEquals("2", app.server.store().member(company.coId, newcomer.mid).status);
		// Accepting consumes the invitation: the table is left empty, and a pending membership
		// with status "2" takes its place.
		assertTrue(app.server.store().table(company.coId, CompanyArea.INVITE_TABLE).isEmpty());
	}

	private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
		// The application's shadow records every startActivity, which the waits above peek at.
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
	}
}
