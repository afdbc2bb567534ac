/*
 * Drives one friend request across two logins on the same stub server. First the boss account
 * opens the friend search from the contacts tab. An unknown number opens nothing, and the known
 * number opens the member detail, where the request is sent. Then the second account finds the
 * request under the new-friends screen and accepts it. The test checks the store's friend row,
 * both sides' friend caches and lists, and the address-book entry labelled as added. Screens fill
 * in asynchronously, so each later check is wrapped in AppServer.await rather than read once.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.confirm;
import static com.sytevio.wq.modules.contact.ContactScreens.menu;
import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;
import static com.sytevio.wq.modules.contact.ContactScreens.tapInRow;
import static com.sytevio.wq.modules.contact.ContactScreens.tapRow;
import static com.sytevio.wq.modules.contact.ContactScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.member.MemberAddActivity;
import com.sytevio.wq.modules.member.MemberAddSerAvtivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.member.MemberReqAc;
import com.sytevio.wq.stub.server.Store;

/** Adding a friend: 张三 finds 赵六 by his number and asks; 赵六 sees it under 新的朋友 and accepts; both list each other. */
@RunWith(AppTestRunner.class)
public class FriendRequestTest {

	/**
	 * JUnit builds a new test instance per test method, so every test gets a fresh AppServer and
	 * the store reached through it.
	 */
	@Rule
	public AppServer app = new AppServer();

	/** Types a number into the friend search and presses the keyboard's search key. */
	private static void search(MemberAddSerAvtivity ser, String number) {
		// The number is set before the IME action on the next line, so the search that the action
		// triggers reads it.
		ser.etSearch.setText(number);
		ser.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void aFriendRequestIsSentFoundUnderNewFriendsAndAccepted() throws Exception {
		Store store = app.server.store();
		// The company fixture's first account is the one logged in by number below, and its mid
		// forms half of the friend row key.
		Store.Account boss = ContactScreens.company(store)[0];
		// Created before any login so the search by this number has an account to find.
		Store.Account zhao = store.createAccount("13900139000", "123456", "赵六", "赵家铺子");
		// Puts the same person in the device address book; the final step expects that entry to
		// show as already added.
		PhoneBook.holds("赵六", "13900139000");

		BottomMenuActivity main = ContactScreens.login("13800138000");
		// Tab index 1 is the contacts tab; its title bar's right button opens the menu that holds
		// the add-friend entry.
		Activity contacts = AppLogin.tab(main, 1);
		((SharedTitleActivity) contacts).sharedTitleView.getButtonRight().performClick();
		menu("添加好友");
		MemberAddActivity add = AppLogin.next(MemberAddActivity.class);
		AbsListView methods = ContactScreens.list(add, R.id.lv_method);
		// getView builds row 0 straight from the adapter, so the click works even though the list
		// was never laid out.
		methods.getAdapter().getView(0, null, methods).performClick(); // the search box
		final MemberAddSerAvtivity ser = AppLogin.next(MemberAddSerAvtivity.class);

		search(ser, "13900000009"); // nobody has this number: nothing opens
		// Waiting until the title progress bar hides means the unknown-number search has ended, so
		// the null check is not made too early.
		AppServer.await(() -> ser.sharedTitleView.getPbTitle().getVisibility() != android.view.View.VISIBLE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		search(ser, "13900139000");
		// A started activity is the sign the known number was found.
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		MemberDetailActivity found = AppLogin.next(MemberDetailActivity.class);
		assertEquals("赵六", ContactScreens.text(found, R.id.tv_contact_name));
		found.findViewById(R.id.button_contact_add).performClick();
		confirm();
		// The toast is awaited because it appears only after the server answers the request.
		AppServer.await(() -> "申请已经发出".equals(toast()));

		// Logs in as the requested account on the same device; the following steps run on his
		// side.
		BottomMenuActivity his = ContactScreens.login("13900139000");
		Activity hisContacts = AppLogin.tab(his, 1);
		tapRow(hisContacts, R.id.lv_contact, "我的好友");
		final ContactActivity hisFriends = AppLogin.next(ContactActivity.class);
		tapRow(hisFriends, R.id.lv_contact, "新的朋友");
		final MemberReqAc requests = AppLogin.next(MemberReqAc.class);
		// The accept label shows up only once the request list has loaded from the server.
		AppServer.await(() -> rowTexts(requests, R.id.listView).contains("接受"));
		tapInRow(requests, R.id.listView, "张三", R.id.btnAdd);
		AppServer.await(() -> rowTexts(requests, R.id.listView).contains("已添加"));
		// Friend rows are keyed owner mid, colon, friend mid; the accepting side's row is expected
		// to hold status 1.
		assertEquals(1, store.table("-", "friend").get(zhao.mid + ":" + boss.mid).getIntValue("status"));
		AppServer.await(() -> ContactUtil.isFriend(boss.mid)); // his friends synced after accepting
		requests.finish();
		// With the request screen finished, the friends list is shown again so it reads its rows
		// anew.
		ContactScreens.showAgain(hisFriends);
		assertTrue(rowTexts(hisFriends, R.id.lv_contact).contains("张三"));

		BottomMenuActivity mine = ContactScreens.login("13800138000"); // the acceptance reaches 张三
		AppServer.await(() -> ContactUtil.isFriend(zhao.mid)); // the push of his acceptance made 张三's phone sync
		Activity myContacts = AppLogin.tab(mine, 1);
		tapRow(myContacts, R.id.lv_contact, "我的好友");
		final ContactActivity myFriends = AppLogin.next(ContactActivity.class);
		// The friend list fills after the screen opens, so the name is awaited.
		AppServer.await(() -> rowTexts(myFriends, R.id.lv_contact).contains("赵六"));

		// the phone's address book (SYSC_LOCAL_CONTACT_INFO) knows him as a friend now
		((SharedTitleActivity) myContacts).sharedTitleView.getButtonRight().performClick();
		menu("添加好友");
		MemberAddActivity again = AppLogin.next(MemberAddActivity.class);
		// The address-book entry lists the PhoneBook rows; the awaited added label shows that the
		// phone contact was matched to the new friend.
		tapRow(again, R.id.lv_method, "手机通讯录");
		final InviteAddressActivity book = AppLogin.next(InviteAddressActivity.class);
		AppServer.await(() -> rowTexts(book, R.id.lv_contact).contains("已添加"));
	}
}
