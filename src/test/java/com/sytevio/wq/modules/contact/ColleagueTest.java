/*
 * Exercises a colleague's detail screen, reached from the 通讯录 tab with the boss 张三 logged in
 * against the AppServer store. The long test checks the shown details, the tag from friend_tag,
 * the company info screen, the avatar picture, making 李四 an admin and taking that back, a friend
 * request, opening a chat, and removing him from the company. Each server change is checked in the
 * store, and each screen change is waited for. The second test opens the boss's own card and finds
 * no friend-request button.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.confirm;
import static com.sytevio.wq.modules.contact.ContactScreens.menu;
import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;
import static com.sytevio.wq.modules.contact.ContactScreens.tapRow;
import static com.sytevio.wq.modules.contact.ContactScreens.text;
import static com.sytevio.wq.modules.contact.ContactScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.component.imageselect.ImageBrowseActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.stub.server.Store;

/** A colleague's detail from the 通讯录 tab: what the company knows of him, and what an admin does with him. */
@RunWith(AppTestRunner.class)
public class ColleagueTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Taps the first row on the contacts tab containing 李四 and returns the detail screen that the
	 * tap started.
	 */
	private ContactDetailActivity open(Activity contacts) {
		tapRow(contacts, R.id.lv_contact, "李四");
		return AppLogin.next(ContactDetailActivity.class);
	}

	@Test
	public void anAdminSeesAColleagueMakesHimAdminAndRemovesHimFromTheCompany() throws Exception {
		Store store = app.server.store();
		final Store.Account[] co = ContactScreens.company(store);
		JSONObject tag = new JSONObject();
		tag.put("lid", "9001");
		tag.put("mid", co[0].mid);
		tag.put("coId", co[0].coId);
		tag.put("title", "骨干");
		tag.put("mids", new JSONArray(Arrays.<Object>asList(co[1].mid)));
		// The boss owns the tag and it lists 李四's mid, so his detail shows 骨干; it goes into the
		// friend_tag table under the scope "-".
		store.table("-", "friend_tag").put("9001", tag);

		BottomMenuActivity main = ContactScreens.login("13800138000");
		// The plugin config must be loaded before the contacts tab and the detail screen are
		// opened.
		AppServer.await(() -> SytevioApplication.getInstance().getPlugConfig() != null); // the company's plugins came
		final Activity contacts = AppLogin.tab(main, 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("李四"));
		final ContactDetailActivity detail = open(contacts);
		assertEquals("李四", text(detail, R.id.tv_contact_name));
		assertEquals("销售部", text(detail, R.id.tvDep));
		assertEquals("13800138001", text(detail, R.id.tv_contact_phonenum));
		// The tag comes from a later request, so it is awaited instead of asserted at once.
		AppServer.await(() -> "骨干".equals(text(detail, R.id.tvTag))); // ALBUMAND_ATTENTION

		detail.findViewById(R.id.rlInfo).performClick(); // company details
		final EnterpriseInfoActivity info = AppLogin.next(EnterpriseInfoActivity.class);
		AppServer.await(() -> "销售部".equals(text(info, R.id.tvDepartment)));
		assertEquals("李四", text(info, R.id.tvName));

		// The tap first fetches the user's info, so the picture screen starts only later; peek
		// waits without taking the intent, which AppLogin.next then takes.
		detail.findViewById(R.id.iv_avatar).performClick(); // GET_UNKNOWN_USER_INFO, then the picture
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		AppLogin.next(ImageBrowseActivity.class);

		detail.sharedTitleView.getButtonRight().performClick();
		menu("设为企业管理员");
		// After 设为企业管理员 the store's role id for 李四 must become 4, and the detail must show the
		// role label.
		AppServer.await(() -> store.member(co[0].coId, co[1].mid).roleId == 4);
		AppServer.await(() -> "企业管理员".equals(text(detail, R.id.tvRole)));

		detail.findViewById(R.id.button_contact_addfriend).performClick();
		confirm();
		AppServer.await(() -> "申请已经发出".equals(toast()));
		// Exactly one row must be in friend_apply once the toast has confirmed the send.
		assertEquals(1, store.table("-", "friend_apply").size());

		detail.findViewById(R.id.button_contact_send).performClick();
		// The chat opens without any server wait, and the intent carries 李四's mid under friend_id.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TalkActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(co[1].mid, chat.getStringExtra("friend_id"));

		// A new detail screen is opened from the contact list, after the role change.
		final ContactDetailActivity again = open(contacts);
		again.sharedTitleView.getButtonRight().performClick();
		menu("取消管理员"); // a company admin is not removed; an employee is
		AppServer.await(() -> again.findViewById(R.id.tvRole).getVisibility() != View.VISIBLE);
		// Cancelling sets the role id back to 1 and hides the role label.
		assertEquals(1, store.member(co[0].coId, co[1].mid).roleId);
		again.sharedTitleView.getButtonRight().performClick();
		menu("移出公司");
		confirm();
		AppServer.await(() -> "移出成功".equals(toast()));
		// After the removal the store no longer holds the membership, and the detail screen is
		// finishing.
		assertFalse(store.isMember(co[0].coId, co[1].mid));
		assertEquals(true, again.isFinishing());
	}

	@Test
	public void ownCardOffersNoFriendRequest() throws Exception {
		// Only the company is set up; the boss then opens his own row.
		ContactScreens.company(app.server.store());
		final Activity contacts = AppLogin.tab(ContactScreens.login("13800138000"), 1);
		AppServer.await(() -> rowTexts(contacts, R.id.lv_contact).contains("张三"));
		tapRow(contacts, R.id.lv_contact, "张三");
		ContactDetailActivity own = AppLogin.next(ContactDetailActivity.class);
		assertEquals("张三", text(own, R.id.tv_contact_name));
		// The add-friend button is hidden or gone on one's own card, so only "not visible" is
		// asserted.
		assertFalse(own.findViewById(R.id.button_contact_addfriend).getVisibility() == View.VISIBLE);
	}
}
