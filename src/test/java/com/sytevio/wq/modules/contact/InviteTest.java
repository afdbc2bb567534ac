/*
 * Tests two ways colleagues join a company, each on its own stub store. The first test logs in as
 * the admin, opens the invitation screen from the contacts tab and tries four routes in turn.
 * WeChat sharing fails with a toast; a direct email invitation lands in the company's invite
 * table; the address-book route starts an SMS intent with the company name and an invite link; and
 * the face-to-face screen shows the company line. The second test stores a pending join request,
 * has the admin accept it under the new-colleagues screen, and then logs in as the newcomer to
 * check he sees the company's people.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.menu;
import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;
import static com.sytevio.wq.modules.contact.ContactScreens.tapRow;
import static com.sytevio.wq.modules.contact.ContactScreens.text;
import static com.sytevio.wq.modules.contact.ContactScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;

/** Colleagues come in: invitations from 通讯录's "+ 添加同事", and join requests an admin accepts (新的同事). */
@RunWith(AppTestRunner.class)
public class InviteTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void anAdminInvitesByShareByEmailFromTheAddressBookAndFaceToFace() throws Exception {
		Store store = app.server.store();
		// co[0] is the admin whose company id keys the invite table read below.
		Store.Account[] co = ContactScreens.company(store);
		// The address-book route lists this entry, and its number becomes the SMS target.
		PhoneBook.holds("王五", "13900139000");
		BottomMenuActivity main = ContactScreens.login("13800138000");
		Activity contacts = AppLogin.tab(main, 1);
		((com.sytevio.wq.component.activity.SharedTitleActivity) contacts).sharedTitleView.getButtonRight().performClick();
		menu("添加同事");
		ContactInviteActivity invite = AppLogin.next(ContactInviteActivity.class);

		invite.findViewById(R.id.tablerow_invite_by_wexin).performClick(); // no WeChat on this phone
		// toast() is null until the share attempt reports back, so it is checked before
		// startsWith.
		AppServer.await(() -> toast() != null && toast().startsWith("分享失败"));

		invite.findViewById(R.id.tablerow_invite_direct).performClick();
		final InviteDirectActivity direct = AppLogin.next(InviteDirectActivity.class);
		LinearLayout rows = (LinearLayout) direct.findViewById(R.id.ll_invite_direct);
		((EditTextWithClear) rows.getChildAt(0).findViewById(R.id.et_phonemail)).setInputText("wangwu@example.com");
		direct.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> direct.isFinishing());
		// Takes the first value of the invite table, which assumes the direct invitation is the
		// only one stored.
		JSONObject sent = store.table(co[0].coId, "invite").values().iterator().next();
		assertEquals("wangwu@example.com", sent.getString("email"));

		invite.findViewById(R.id.tablerow_invite_by_contact).performClick();
		final InviteAddressActivity book = AppLogin.next(InviteAddressActivity.class);
		AppServer.await(() -> rowTexts(book, R.id.lv_contact).contains("王五"));
		tapRow(book, R.id.lv_contact, "王五");
		book.sharedTitleView.getButtonStringRight().performClick(); // GET_INVITE_URL, then the SMS
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Unlike the peek in the wait, getNextStartedActivity removes the intent from the queue.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900139000", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("示例公司"));
		assertTrue(sms.getStringExtra("sms_body").contains("/wq/invite?code="));

		invite.findViewById(R.id.tablerow_invite_face).performClick();
		InviteFaceActivity face = AppLogin.next(InviteFaceActivity.class);
		assertEquals("加入\"示例公司\"，成为公司一员", text(face, R.id.tvCoStr));
	}

	@Test
	public void anAdminAcceptsAJoinRequestAndTheNewColleagueSeesTheCompany() throws Exception {
		Store store = app.server.store();
		Store.Account[] co = ContactScreens.company(store);
		Store.Account wang = store.createAccount("13900139000", "123456", "王五", null);
		// join creates the membership record; status "2" plus a reason make it the pending request
		// that the new-colleagues list shows.
		Store.Member applying = store.join(co[0].coId, wang.mid);
		applying.status = "2";
		applying.reason = "我是新来的销售";

		BottomMenuActivity main = ContactScreens.login("13800138000");
		final Activity contacts = AppLogin.tab(main, 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("示例公司"));
		tapRow(contacts, R.id.lv_contact, "示例公司");
		final ContactActivity company = AppLogin.next(ContactActivity.class);
		tapRow(company, R.id.lv_contact, "新的同事");
		final ContactNewActivity fresh = AppLogin.next(ContactNewActivity.class);
		// The reason text appearing means the request rows have loaded.
		AppServer.await(() -> rowTexts(fresh, R.id.lv_contact_new).contains("我是新来的销售"));
		ContactScreens.tapInRow(fresh, R.id.lv_contact_new, "王五", R.id.btnSure);
		// The joined label replaces the accept button once the server has answered.
		AppServer.await(() -> rowTexts(fresh, R.id.lv_contact_new).contains("已加入"));
		assertTrue(store.isMember(co[0].coId, wang.mid));

		BottomMenuActivity his = ContactScreens.login("13900139000");
		final Activity hisContacts = AppLogin.tab(his, 1);
		// The newcomer's contacts tab lists colleagues after login, so both fixture accounts are
		// awaited and checked.
		AppServer.await(() -> rowTexts(hisContacts, R.id.lv_contact).contains("张三"));
		assertTrue(rowTexts(hisContacts, R.id.lv_contact).contains("李四"));
		assertEquals(View.VISIBLE, hisContacts.findViewById(R.id.lv_contact).getVisibility());
	}
}
