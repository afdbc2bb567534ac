/*
 * Tests friend management from the contacts tab in two tests that share the store and boss fields,
 * which each test assigns first. openFriends writes friendships into the store, logs in and waits
 * for the friend list. row reads one friend record by its owner:friend key, and tag scans the
 * friend_tag table by title. The first test sets a remark, blacklists one friend and deletes
 * another, checking the store after each step. The second creates a tag on a friend and renames
 * it. It then adds a second tag from the friend's detail screen and deletes the renamed tag,
 * comparing the store with the screens along the way.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.confirm;
import static com.sytevio.wq.modules.contact.ContactScreens.handBack;
import static com.sytevio.wq.modules.contact.ContactScreens.menu;
import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;
import static com.sytevio.wq.modules.contact.ContactScreens.tapRow;
import static com.sytevio.wq.modules.contact.ContactScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.member.MemberAddTagActivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.member.MemberRemarkEditAc;
import com.sytevio.wq.modules.member.MemberTagActivity;
import com.sytevio.wq.modules.member.MemberTagEditAc;
import com.sytevio.wq.stub.server.Store;

/** Friends from the 通讯录 tab: a friend's detail, remark, blacklist and delete (我的好友); tags (标签). */
@RunWith(AppTestRunner.class)
public class FriendTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Assigned at the start of each test; row, tag and openFriends read them, so calling those
	 * first fails on null.
	 */
	private Store store;
	private Store.Account boss;

	/**
	 * Friendships go into the store before login so the first list load already has them; friends
	 * must not be empty, since friends[0] is read for the wait.
	 */
	private ContactActivity openFriends(Store.Account... friends) throws Exception {
		for (Store.Account f : friends) {
			ContactScreens.friends(store, boss, f);
		}
		BottomMenuActivity main = ContactScreens.login("13800138000");
		Activity contacts = AppLogin.tab(main, 1);
		tapRow(contacts, R.id.lv_contact, "我的好友");
		final ContactActivity list = AppLogin.next(ContactActivity.class);
		// Only the first name is awaited; the other friends are tapped later without a wait, so
		// they are expected in the same load.
		AppServer.await(() -> rowTexts(list, R.id.lv_contact).contains(friends[0].mName));
		return list;
	}

	private JSONObject row(Store.Account owner, Store.Account friend) {
		// Key order matters: row(boss, zhao) and row(zhao, boss) are separate records, one per
		// side; a missing key gives null.
		return store.table("-", "friend").get(owner.mid + ":" + friend.mid);
	}

	@Test
	public void aFriendGetsARemarkIsBlacklistedAndAnotherIsDeleted() throws Exception {
		store = app.server.store();
		boss = ContactScreens.company(store)[0];
		Store.Account zhao = store.createAccount("13900139000", "123456", "赵六", null);
		Store.Account sun = store.createAccount("13900139001", "123456", "孙七", null);
		ContactActivity list = openFriends(zhao, sun);

		tapRow(list, R.id.lv_contact, "赵六");
		final MemberDetailActivity detail = AppLogin.next(MemberDetailActivity.class);
		assertEquals("赵六", text(detail, R.id.tv_contact_name));
		assertEquals("13900139000", text(detail, R.id.tv_contact_phonenum));

		detail.sharedTitleView.getButtonRight().performClick();
		menu("设置备注及标签");
		final MemberRemarkEditAc remark = AppLogin.next(MemberRemarkEditAc.class);
		((EditText) remark.findViewById(R.id.etRemark)).setText("老赵");
		// The title bar's text button saves the remark, and the screen finishing marks the save as
		// done.
		remark.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> remark.isFinishing());
		// The remark is held in the summary field of the boss's row for this friend.
		assertEquals("老赵", row(boss, zhao).getString("summary"));
		ContactScreens.showAgain(detail);
		// Once a remark exists, the name view shows it, and the nickname moves to tvNick with its
		// prefix.
		AppServer.await(() -> "老赵".equals(text(detail, R.id.tv_contact_name)));
		assertEquals("昵称：赵六", text(detail, R.id.tvNick));

		detail.sharedTitleView.getButtonRight().performClick();
		menu("加入黑名单");
		confirm();
		AppServer.await(() -> detail.isFinishing());
		// The test expects status 3 on the boss's row after blacklisting.
		assertEquals(3, row(boss, zhao).getIntValue("status"));

		tapRow(list, R.id.lv_contact, "孙七");
		final MemberDetailActivity other = AppLogin.next(MemberDetailActivity.class);
		other.sharedTitleView.getButtonRight().performClick();
		menu("删除");
		// Delete needs no confirm dialog; the boss's row turns to status 2 while the friend's own
		// row stays at 1.
		AppServer.await(() -> row(boss, sun).getIntValue("status") == 2);
		assertTrue(other.isFinishing());
		assertEquals(1, row(sun, boss).getIntValue("status")); // he still lists 张三
	}

	private JSONObject tag(String title) {
		// Linear scan by title: the first match is returned if titles repeat, and null when none
		// matches, which the last assertion relies on.
		for (JSONObject t : store.table("-", "friend_tag").values()) {
			if (title.equals(t.getString("title"))) {
				return t;
			}
		}
		return null;
	}

	private static void tapTag(Activity screen, int layoutId, String title) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT collects every view under the layout whose text contains the title;
		// found.get(0) throws if no view matches.
		screen.findViewById(layoutId).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void aTagIsMadeForAFriendRenamedPutOnHimWithAnotherAndDeleted() throws Exception {
		store = app.server.store();
		boss = ContactScreens.company(store)[0];
		Store.Account zhao = store.createAccount("13900139000", "123456", "赵六", null);
		ContactScreens.friends(store, boss, zhao);
		BottomMenuActivity main = ContactScreens.login("13800138000");
		Activity contacts = AppLogin.tab(main, 1);
		tapRow(contacts, R.id.lv_contact, "标签");
		final MemberTagActivity tags = AppLogin.next(MemberTagActivity.class);

		tags.sharedTitleView.getButtonRight().performClick();
		menu("给朋友添加标签");
		// Choosing the menu entry opens the member picker, which opens the friend list; both are
		// taken from the started-activity queue in that order.
		MemberActivity picker = AppLogin.next(MemberActivity.class);
		ContactActivity friends = AppLogin.next(ContactActivity.class);
		AppServer.await(() -> rowTexts(friends, R.id.lv_contact).contains("赵六"));
		tapRow(friends, R.id.lv_contact, "赵六");
		friends.sharedTitleView.getButtonStringRight().performClick();
		// The friend list is handed back to the picker before the picker is handed back to the tag
		// screen; only after both is the tag editor the next started activity.
		handBack(picker, friends);
		handBack(tags, picker);
		final MemberTagEditAc add = AppLogin.next(MemberTagEditAc.class);
		((EditTextWithClear) add.findViewById(R.id.etTag)).setInputText("客户");
		add.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> add.isFinishing());
		// mids is the tag's JSON array of member ids.
		assertTrue(tag("客户").getJSONArray("mids").contains(zhao.mid));

		ContactScreens.showAgain(tags);
		// Tag rows show the title with a member count in brackets, so "(1)" means one friend
		// carries it.
		AppServer.await(() -> rowTexts(tags, R.id.pl_base_list).contains("客户(1)"));
		tapRow(tags, R.id.pl_base_list, "客户");
		final MemberTagEditAc edit = AppLogin.next(MemberTagEditAc.class);
		AppServer.await(() -> edit.contacts.size() == 1); // FRIEND_TAG_MEMBERS
		((EditTextWithClear) edit.findViewById(R.id.etTag)).setInputText("大客户");
		edit.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> edit.isFinishing());
		// Renaming keeps the members: the first mid of the renamed tag is still the friend.
		assertEquals(zhao.mid, tag("大客户").getJSONArray("mids").get(0));

		// Written straight into the store with 9002 as both its lid and its table key; the empty
		// mids array makes it list with count 0.
		JSONObject classmates = new JSONObject(); // another tag, for now on nobody
		classmates.put("lid", "9002");
		classmates.put("mid", boss.mid);
		classmates.put("title", "同学");
		classmates.put("mids", new JSONArray());
		store.table("-", "friend_tag").put("9002", classmates);
		ContactScreens.showAgain(tags); // the tags are read again
		AppServer.await(() -> rowTexts(tags, R.id.pl_base_list).contains("同学(0)"));
		// The contacts tab activity from login is still live, so the friend list is opened from it
		// again.
		tapRow(contacts, R.id.lv_contact, "我的好友");
		ContactActivity list = AppLogin.next(ContactActivity.class);
		AppServer.await(() -> rowTexts(list, R.id.lv_contact).contains("赵六"));
		tapRow(list, R.id.lv_contact, "赵六");
		final MemberDetailActivity detail = AppLogin.next(MemberDetailActivity.class);
		AppServer.await(() -> "大客户".equals(text(detail, R.id.tvTag))); // his tags, as FRIEND_DETAILS tells
		detail.sharedTitleView.getButtonRight().performClick();
		menu("设置备注及标签");
		MemberRemarkEditAc remark = AppLogin.next(MemberRemarkEditAc.class);
		remark.findViewById(R.id.trTag).performClick();
		final MemberAddTagActivity several = AppLogin.next(MemberAddTagActivity.class);
		// Selecting the second tag in the all-tags layout adds to the friend's tags; the checks
		// below expect both tags to hold him.
		tapTag(several, R.id.flTagAll, "同学");
		several.sharedTitleView.getButtonStringRight().performClick(); // FRIEND_MANY_TAGS
		AppServer.await(() -> several.isFinishing());
		assertTrue(tag("同学").getJSONArray("mids").contains(zhao.mid));
		assertTrue(tag("大客户").getJSONArray("mids").contains(zhao.mid));

		// The tag list screen is still the same activity, so its row is tapped without reopening
		// it.
		tapRow(tags, R.id.pl_base_list, "大客户");
		final MemberTagEditAc last = AppLogin.next(MemberTagEditAc.class);
		last.findViewById(R.id.btnTagDelete).performClick();
		confirm();
		AppServer.await(() -> last.isFinishing());
		// Deleting removes the tag record itself, so the title lookup returns null.
		assertEquals(null, tag("大客户"));
	}
}
