/*
 * Runs the company weibo flows as two members of one company: a categorized post with a picture, a
 * comment and a like, search, the related and followed tabs, the reminder setting, admin deletes,
 * and a member's zone. The weibo helper logs a member in, waits for the company's tiles, opens the
 * work tab, finds the WEBO tile by its WorkData id and returns the WeBoActivity it starts. row
 * waits until the first post row shows a text. post publishes through WeBoAddActivity and runs the
 * queued sends. Follow relations are written straight into the store's attention table, while
 * everything else goes through the screens, and table reads the shared company's rows back.
 */
package com.sytevio.wq.modules.wq.webo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.setting.notify.SettingAttentionNotifyActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.FeedArea;

/**
 * The company weibo (工作 → 同事圈): a post in a category with a picture reaches a colleague, who
 * comments and likes it; the author finds it by search and sees the comment in its detail.
 */
@RunWith(AppTestRunner.class)
public class WeiboTest {

	/**
	 * JUnit creates a new instance per test, so each test gets its own rule and reaches the store
	 * through app.server.
	 */
	@Rule
	public AppServer app = new AppServer();

	/**
	 * Set by twoColleagues; table reads the first account's coId, so any test that calls table
	 * must call twoColleagues first.
	 */
	private Store.Account zhang;
	private Store.Account li;

	private void twoColleagues() {
		Store store = app.server.store();
		zhang = store.createAccount("13800138000", "123456", "张三", "示例公司");
		li = store.createAccount("13900139000", "123456", "李四", null);
		store.join(zhang.coId, li.mid);
		// The join adds the second member to the first one's company on the server; coId is also
		// set on the local object so it matches.
		li.coId = zhang.coId;
	}

	/** Logs in and opens 工作 → 同事圈. */
	static WeBoActivity weibo(String phone) throws Exception {
		BottomMenuActivity main = AppLogin.login(phone, "123456");
		// the company's tiles, asked for at the login
		AppServer.await(() -> StrUtil.listNotNull(CoPlugUtil.getCompanyPlugs()));
		// Tab 2 is the work tab that holds the tiles.
		final Activity work = AppLogin.tab(main, 2);
		// The tiles arrive from the server, so the test polls until the WEBO tile has a position;
		// tiles is asked for again on each poll because which view is visible may change.
		AppServer.await(() -> position(tiles(work)) >= 0);
		AdapterView<?> grid = tiles(work);
		// The click passes a null view and the tile's position.
		grid.performItemClick(null, position(grid), 0);
		return AppLogin.next(WeBoActivity.class);
	}

	/** The work tiles (a list for a few, a grid for more). */
	private static AdapterView<?> tiles(Activity work) {
		View grid = work.findViewById(R.id.gv_work);
		// The grid is used when visible; otherwise the list is. The choice is made on each call.
		return (AdapterView<?>) (grid.getVisibility() == View.VISIBLE ? grid : work.findViewById(R.id.lv_work));
	}

	private static int position(AdapterView<?> grid) {
		// Returns -1 while the adapter is null or the WEBO item is not there yet. Items with a
		// null id are skipped before the comparison.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof WorkData && ((WorkData) item).getId() != null
					&& ((WorkData) item).getId() == WorkEnum.WorkItemEnum.WEBO.getId()) {
				return i;
			}
		}
		return -1;
	}

	/** The first post row once it shows this text. */
	static View row(Activity screen, String text) throws Exception {
		// The rows are read afresh on each poll; only the top row is checked, so the text must
		// belong to the newest post.
		AppServer.await(() -> !FeedScreen.rows(screen).isEmpty()
				&& FeedScreen.text(FeedScreen.rows(screen).get(0), R.id.webo_item_tv_content).contains(text));
		return FeedScreen.rows(screen).get(0);
	}

	/**
	 * Both members belong to the first account's company, so this reads the table they share.
	 */
	private Map<String, JSONObject> table(String name) {
		return app.server.store().table(zhang.coId, name);
	}

	@Test
	public void postInACategoryWithAPictureReachesColleagueAndItsDetailShowsHisComment() throws Exception {
		twoColleagues();
		FeedScreen.gallery("report.jpg");
		WeBoActivity weibo = weibo("13800138000");
		assertEquals("同事圈", weibo.sharedTitleView.getTextViewTitle().getText().toString());
		// Lays out the main list once before the category tab is tapped.
		FeedScreen.list(weibo);
		weibo.findViewById(R.id.tabCategory).performClick();
		WeBoCategoryActivity categories = AppLogin.next(WeBoCategoryActivity.class);
		AppServer.await(() -> FeedScreen.all(FeedScreen.list(categories)).contains("工作分享"));
		FeedScreen.tapRow(categories, "工作分享");
		WeBoActivity category = AppLogin.next(WeBoActivity.class);
		assertEquals("工作分享", category.sharedTitleView.getTextViewTitle().getText().toString());

		category.sharedTitleView.getButtonRight().performClick();
		WeBoAddActivity add = AppLogin.next(WeBoAddActivity.class);
		assertEquals("工作分享 >", ((TextView) add.findViewById(R.id.tv_category)).getText().toString());
		// Submitting with empty content only shows a toast and keeps the screen open.
		add.sharedTitleView.getButtonStringRight().performClick();
		assertEquals("请输入要分享的内容~", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.iv_add_pic).performClick();
		// The gallery holds one picture, so position 0 is report.jpg, and the picker's result goes
		// back to the add screen.
		FeedScreen.pick(add, 0);
		((EditText) add.findViewById(R.id.et_content)).setText("周报已提交");
		add.sharedTitleView.getButtonStringRight().performClick();
		assertTrue(add.isFinishing());
		FeedScreen.runSends();
		row(category, "周报已提交");
		AppServer.await(() -> !table("webo").isEmpty());
		JSONObject sent = table("webo").values().iterator().next();
		// The server stores isPublic as the string "1", and files as a JSON array with one entry
		// for the picture.
		assertEquals("1", sent.getString("isPublic"));
		assertEquals(1, JSON.parseArray(sent.getString("files")).size());

		// the colleague comments and likes it
		WeBoActivity liWeibo = weibo("13900139000");
		View post = row(liWeibo, "周报已提交");
		assertEquals(View.VISIBLE, post.findViewById(R.id.gvPicture).getVisibility());
		FeedScreen.comment(liWeibo, post, "收到");
		// The comment reaches the row's reply list only after the server replies, so the row is
		// looked up again on each poll.
		AppServer.await(() -> FeedScreen.text(row(liWeibo, "周报"), R.id.lvlv_reply).contains("收到"));
		post = row(liWeibo, "周报");
		// The reply-count button opens a choice of 评论 and 赞; 赞 stores one row in webo_zan.
		post.findViewById(R.id.webo_item_tv_reply_cnt).performClick();
		FeedScreen.click(post, "赞");
		AppServer.await(() -> table("webo_zan").size() == 1);

		// the author searches for it and opens its detail
		WeBoActivity mine = weibo("13800138000");
		mine.sharedTitleView.getIvSer().performClick();
		WeboSerachAcitivity search = AppLogin.next(WeboSerachAcitivity.class);
		// An empty search only shows a toast.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search)).setText("周报");
		search.findViewById(R.id.btnSearch).performClick();
		row(search, "周报已提交");
		FeedScreen.tapRow(search, "周报已提交");
		WeBoActivity detail = AppLogin.next(WeBoActivity.class);
		AppServer.await(() -> FeedScreen.text(row(detail, "周报已提交"), R.id.lvlv_reply).contains("收到"));
		assertTrue(FeedScreen.text(row(detail, "周报"), R.id.tvZanContent).contains("李四"));
		// The detail screen lists just the one post.
		assertEquals(1, FeedScreen.rows(detail).size());
	}

	/** Posts a text through + on the weibo. */
	static void post(WeBoActivity weibo, String text) throws Exception {
		weibo.sharedTitleView.getButtonRight().performClick();
		WeBoAddActivity add = AppLogin.next(WeBoAddActivity.class);
		((EditText) add.findViewById(R.id.et_content)).setText(text);
		add.sharedTitleView.getButtonStringRight().performClick();
		FeedScreen.runSends();
		// Returns once the new post is the top row.
		row(weibo, text);
	}

	@Test
	public void followedAndRelatedListsRemindersAndAdminDeletes() throws Exception {
		twoColleagues();
		post(weibo("13800138000"), "张三的方案");
		WeBoActivity liWeibo = weibo("13900139000");
		post(liWeibo, "李四的周报");
		// The newest post comes first.
		FeedScreen.awaitPosts(liWeibo, "李四的周报", "张三的方案");
		// Index 1 is the author's earlier post, which the colleague comments on.
		View post = FeedScreen.rows(liWeibo).get(1);
		FeedScreen.comment(liWeibo, post, "方案不错");
		AppServer.await(() -> table("webo_reply").size() == 1);
		// 张三 follows 李四 (as the zone's 关注 keeps it: WEBO_ATTENTION status 1)
		JSONObject follow = new JSONObject();
		follow.put("mid", zhang.mid);
		follow.put("targetMid", li.mid);
		follow.put("time", System.currentTimeMillis());
		// The key is the follower's mid and the target's mid joined by ":"; the zone test checks
		// that same key to see an unfollow.
		table(FeedArea.ATTENTION_TABLE).put(zhang.mid + ":" + li.mid, follow);

		WeBoActivity weibo = weibo("13800138000");
		FeedScreen.list(weibo);
		// 与我相关 lists only the author's own post, which the colleague commented on.
		weibo.findViewById(R.id.tabAt).performClick();
		WeBoActivity related = AppLogin.next(WeBoActivity.class);
		assertEquals("与我相关", related.sharedTitleView.getTextViewTitle().getText().toString());
		FeedScreen.awaitPosts(related, "张三的方案");
		// 我关注的 lists only posts by followed members.
		weibo.findViewById(R.id.tabAttention).performClick();
		WeBoActivity followed = AppLogin.next(WeBoActivity.class);
		assertEquals("我关注的", followed.sharedTitleView.getTextViewTitle().getText().toString());
		FeedScreen.awaitPosts(followed, "李四的周报");

		// reminders: followed members only
		followed.sharedTitleView.getButtonRight().performClick();
		FeedScreen.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "同事圈提醒");
		SettingAttentionNotifyActivity warn = AppLogin.next(SettingAttentionNotifyActivity.class);
		CheckBox onlyFollowed = (CheckBox) warn.findViewById(R.id.check_notify_wbtip);
		assertFalse(onlyFollowed.isChecked());
		// Tapping the row turns on the followed-members-only setting; the server stores it for the
		// member with wtype 2, and the box becomes ticked.
		warn.findViewById(R.id.tablerow_notify_wbtip).performClick();
		AppServer.await(() -> table("webo_warn").containsKey(zhang.mid));
		assertEquals(2, table("webo_warn").get(zhang.mid).getIntValue("wtype"));
		assertTrue(onlyFollowed.isChecked());

		// the admin deletes 李四's comment, then his own post
		FeedScreen.awaitPosts(weibo, "李四的周报", "张三的方案");
		post = FeedScreen.rows(weibo).get(1);
		// The long press opens a menu; 删除 then 确定 removes the reply.
		FeedScreen.longPressComment(post, 0);
		FeedScreen.choose("删除");
		FeedScreen.choose("确定");
		AppServer.await(() -> table("webo_reply").isEmpty());
		// The row is read again after the delete, since the list may have rebuilt it.
		post = FeedScreen.rows(weibo).get(1);
		// The long-click listener is called directly with the row and its adapter position, as a
		// long press on the row would call it.
		FeedScreen.list(weibo).getOnItemLongClickListener().onItemLongClick(FeedScreen.list(weibo), post,
				FeedScreen.list(weibo).getPositionForView(post), 0);
		FeedScreen.choose("删除");
		FeedScreen.choose("确定");
		FeedScreen.awaitPosts(weibo, "李四的周报");
		// Only the colleague's post is left in the table.
		assertEquals(1, table("webo").size());
	}

	@Test
	public void anAvatarOpensTheMembersZoneWithHisPosts() throws Exception {
		twoColleagues();
		// me.jpg is the only gallery picture, picked at position 0 as the new cover.
		FeedScreen.gallery("me.jpg");
		WeBoActivity liWeibo = weibo("13900139000");
		post(liWeibo, "李四的周报");
		// his cover
		liWeibo.findViewById(R.id.ivBg).performClick();
		FeedScreen.choose("更换相册封面");
		// The cover picker was started from the colleague's weibo screen, so that screen gets the
		// result.
		FeedScreen.pick(liWeibo, 0);
		AppServer.await(() -> "相册背景,设置成功~".equals(ShadowToast.getTextOfLatestToast()));
		// The cover is stored under the colleague's mid with a path on the server's file endpoint.
		assertTrue(table("webo_photo").get(li.mid).getString("photo").startsWith("/wq/file?id="));

		// 张三 follows him (his zone asks for it: ALBUMAND_ATTENTION)
		String key = zhang.mid + ":" + li.mid;
		JSONObject followed = new JSONObject();
		followed.put("mid", zhang.mid);
		followed.put("targetMid", li.mid);
		// This follow is stored without a time field.
		table(FeedArea.ATTENTION_TABLE).put(key, followed);

		WeBoActivity weibo = weibo("13800138000");
		post(weibo, "张三的方案");
		FeedScreen.awaitPosts(weibo, "张三的方案", "李四的周报");
		// The author's new post is on top, so index 1 is the colleague's post; its avatar opens
		// his zone.
		View avatar = FeedScreen.rows(weibo).get(1).findViewById(R.id.v_push_count);
		((PushCountView) avatar).getIvIcon().performClick();
		ZoneActivity zone = AppLogin.next(ZoneActivity.class);
		AppServer.await(() -> FeedScreen.all(FeedScreen.list(zone)).contains("李四的周报"));
		// The zone lists only the colleague's posts.
		assertFalse(FeedScreen.all(FeedScreen.list(zone)).contains("张三的方案"));
		assertEquals("李四", zone.sharedTitleView.getTextViewTitle().getText().toString());

		// 取消关注 on his zone
		TextView follow = (TextView) zone.findViewById(R.id.btAttention);
		// The button shows 取消关注 only after the zone has loaded the follow state; tapping it
		// removes the key from the attention table.
		AppServer.await(() -> "取消关注".equals(follow.getText().toString()));
		follow.performClick();
		AppServer.await(() -> "关注".equals(follow.getText().toString()));
		assertFalse(table(FeedArea.ATTENTION_TABLE).containsKey(key));

		// Tapping a post in the zone opens a detail screen that shows only that post.
		FeedScreen.tapRow(zone, "李四的周报");
		WeBoActivity detail = AppLogin.next(WeBoActivity.class);
		FeedScreen.awaitPosts(detail, "李四的周报");
	}
}
