/*
 * Robolectric tests that run the work circle through two logged-in colleagues against the stub
 * server. twoColleagues() puts 李四 into 张三's company both in the store and in his account record,
 * then each user logs in with circle() to open 我 → 工作圈. Actions go through the screens, and
 * results are checked both in the server tables (wc, wc_zan, wc_reply, wc_photo, push) and in the
 * feed rows. The server works asynchronously, so row() and AppServer.await poll. Rows are fetched
 * again after each change rather than kept, since the list may rebuild its views.
 */
package com.sytevio.wq.modules.setting.workcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TalkArea;

/**
 * The work circle (我 → 工作圈): a post reaches a colleague, who likes and comments it; the author
 * sees the comment and deletes the post; photos go up with a post and as the cover; the album
 * holds one member's posts.
 */
@RunWith(AppTestRunner.class)
public class WorkCircleTest {

	@Rule
	public AppServer app = new AppServer();

	private Store.Account zhang;
	private Store.Account li;

	private void twoColleagues() {
		Store store = app.server.store();
		zhang = store.createAccount("13800138000", "123456", "张三", "示例公司");
		// 李四 starts with no company; join adds him to 张三's, and coId is set on the local record to
		// match.
		li = store.createAccount("13900139000", "123456", "李四", null);
		store.join(zhang.coId, li.mid);
		li.coId = zhang.coId;
	}

	/** Logs in and opens 我 → 工作圈. */
	private static WcActivity circle(String phone) throws Exception {
		Activity me = AppLogin.tab(AppLogin.login(phone, "123456"), 3);
		me.findViewById(R.id.trFriendsCircle).performClick();
		return AppLogin.next(WcActivity.class);
	}

	private static View row(WcActivity wc, String text) throws Exception {
		// Only the first row is checked, so callers rely on the wanted post showing at position 0;
		// the wait also covers a list that is still empty.
		AppServer.await(() -> !FeedScreen.rows(wc).isEmpty()
				&& FeedScreen.text(FeedScreen.rows(wc).get(0), R.id.webo_item_tv_content).contains(text));
		return FeedScreen.rows(wc).get(0);
	}

	private Map<String, JSONObject> table(String name) {
		// All these tables are read from the "-" partition rather than a company's.
		return app.server.store().table("-", name);
	}

	/** Posts a text through + → 文字. */
	private static void postText(WcActivity wc, String text) throws Exception {
		wc.sharedTitleView.getButtonRight().performClick();
		// The right title button opens a menu, and 文字 leads to the text-post screen.
		FeedScreen.choose("文字");
		WcAddTextActivity add = AppLogin.next(WcAddTextActivity.class);
		((EditText) add.findViewById(R.id.etContent)).setText(text);
		add.sharedTitleView.getButtonStringRight().performClick();
		// Waits for the add screen to finish and then for the post to appear in the feed.
		AppServer.await(() -> add.isFinishing());
		row(wc, text);
	}

	@Test
	public void textPostReachesColleagueWhoLikesAndCommentsAndTheAuthorDeletesIt() throws Exception {
		twoColleagues();
		WcActivity wc = circle("13800138000");
		assertEquals("工作圈", wc.sharedTitleView.getTextViewTitle().getText().toString());
		postText(wc, "今天完成了第一版");
		AppServer.await(() -> !table("wc").isEmpty());
		// The stored post carries the author's mid.
		assertEquals(zhang.mid, table("wc").values().iterator().next().getString("mid"));

		// the colleague sees it, likes it and comments it
		WcActivity liWc = circle("13900139000");
		View post = row(liWc, "今天完成了第一版");
		// Tapping the reply count shows the action choices that the next click picks from.
		post.findViewById(R.id.webo_item_tv_reply_cnt).performClick();
		FeedScreen.click(post, "赞");
		// After the like, the post lists 李四 among its likers.
		AppServer.await(() -> FeedScreen.text(row(liWc, "第一版"), R.id.tvZanContent).contains("李四"));
		assertEquals(1, table("wc_zan").size());
		FeedScreen.comment(liWc, row(liWc, "第一版"), "辛苦了");
		AppServer.await(() -> FeedScreen.text(row(liWc, "第一版"), R.id.lvlv_reply).contains("辛苦了"));
		// a second comment, deleted by its writer
		FeedScreen.comment(liWc, row(liWc, "第一版"), "写错了");
		AppServer.await(() -> table("wc_reply").size() == 2);
		AppServer.await(() -> FeedScreen.text(row(liWc, "第一版"), R.id.lvlv_reply).contains("写错了"));
		// Index 1 is the second comment, 写错了.
		FeedScreen.longPressComment(row(liWc, "第一版"), 1);
		FeedScreen.choose("删除");
		FeedScreen.choose("确定");
		AppServer.await(() -> table("wc_reply").size() == 1);
		AppServer.await(() -> !FeedScreen.text(row(liWc, "第一版"), R.id.lvlv_reply).contains("写错了"));
		// and takes the like back
		post = row(liWc, "第一版");
		post.findViewById(R.id.webo_item_tv_reply_cnt).performClick();
		// 取消 in the same action menu takes the like back.
		FeedScreen.click(post, "取消");
		AppServer.await(() -> table("wc_zan").isEmpty());

		// the comments reach the author by push (fetched after the login's contact sync): his circle's
		// message bar, its row, the post's detail
		Activity me = AppLogin.tab(AppLogin.login("13800138000", "123456"), 3);
		// Waits until every push record is marked arrived, so the circle opened next already
		// counts them.
		AppServer.await(() -> table(TalkArea.PUSH_TABLE).values().stream().allMatch(p -> p.getBooleanValue("arrived")));
		me.findViewById(R.id.trFriendsCircle).performClick();
		WcActivity mine = AppLogin.next(WcActivity.class);
		FeedScreen.list(mine);
		// The author's message bar reports two new messages at this point.
		assertEquals("2条新消息", ((TextView) mine.findViewById(R.id.tvTips)).getText().toString());
		mine.findViewById(R.id.llMc).performClick();
		// The message row for 辛苦了 opens a WcActivity titled 详情 that shows that post.
		FeedScreen.tapRow(AppLogin.next(MsgCenterActivity.class), "辛苦了");
		WcActivity detail = AppLogin.next(WcActivity.class);
		assertEquals("详情", detail.sharedTitleView.getTextViewTitle().getText().toString());
		AppServer.await(() -> FeedScreen.text(row(detail, "第一版"), R.id.lvlv_reply).contains("辛苦了"));
		assertFalse(FeedScreen.text(row(detail, "第一版"), R.id.lvlv_reply).contains("写错了"));

		// the author sees the comment in his circle; deletes the post
		AppServer.await(() -> FeedScreen.text(row(mine, "第一版"), R.id.lvlv_reply).contains("辛苦了"));
		post = row(mine, "第一版");
		// The like was taken back, so the liker line is empty.
		assertEquals("", FeedScreen.text(post, R.id.tvZanContent));
		// Calls the list's long-click listener directly with the post's row and position.
		FeedScreen.list(mine).getOnItemLongClickListener().onItemLongClick(FeedScreen.list(mine), post,
				FeedScreen.list(mine).getPositionForView(post), 0);
		FeedScreen.choose("删除");
		FeedScreen.choose("确定");
		// Deleting the post also empties wc_reply and the author's feed.
		AppServer.await(() -> table("wc").isEmpty() && table("wc_reply").isEmpty() && FeedScreen.rows(mine).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photosGoUpWithAPostAndAsTheCoverAndTheAlbumHoldsOnlyOwnPosts() throws Exception {
		twoColleagues();
		// Offers two images, which pick(wc, 0, 1) later takes both of.
		FeedScreen.gallery("desk.jpg", "team.jpg");
		// 李四 posts first, so 张三's photo post is the second value in the wc table.
		postText(circle("13900139000"), "李四的动态");
		Activity me = AppLogin.tab(AppLogin.login("13800138000", "123456"), 3);
		me.findViewById(R.id.trFriendsCircle).performClick();
		WcActivity wc = AppLogin.next(WcActivity.class);
		wc.sharedTitleView.getButtonRight().performClick();
		FeedScreen.choose("照片");
		FeedScreen.pick(wc, 0, 1);
		WcAddActivity add = AppLogin.next(WcAddActivity.class);
		((EditText) add.findViewById(R.id.editText)).setText("新工位");
		add.sharedTitleView.getButtonStringRight().performClick();
		// The add screen closes before the upload; runSends then carries out the queued sends.
		assertTrue(add.isFinishing());
		FeedScreen.runSends();
		AppServer.await(() -> table("wc").size() == 2);
		JSONObject sent = (JSONObject) table("wc").values().toArray()[1];
		assertEquals("新工位", sent.getString("content"));
		// The post's files field is a JSON array with one entry per picked image.
		assertEquals(2, com.alibaba.fastjson.JSON.parseArray(sent.getString("files")).size());
		View post = row(wc, "新工位");
		assertEquals(View.VISIBLE, post.findViewById(R.id.gvPicture).getVisibility());

		// the cover
		FeedScreen.list(wc);
		wc.findViewById(R.id.ivBg).performClick();
		FeedScreen.choose("更换相册封面");
		FeedScreen.pick(wc, 0);
		AppServer.await(() -> "相册背景,设置成功~".equals(ShadowToast.getTextOfLatestToast()));
		// The cover is stored under 张三's mid as a file path.
		String cover = table("wc_photo").get(zhang.mid).getString("photo");
		assertTrue(cover.startsWith("/wq/file?id="));
		// opened again, the circle shows the server's cover
		me.findViewById(R.id.trFriendsCircle).performClick();
		AppLogin.next(WcActivity.class);
		// Opening the circle again copies the server's cover URL into the key_photo_wc_url
		// preference.
		AppServer.await(() -> cover.equals(WPf.getInstance().get("key_photo_wc_url", String.class)));

		// the album: 张三's posts, not 李四's
		assertTrue(FeedScreen.all(FeedScreen.list(wc)).contains("李四的动态"));
		wc.findViewById(R.id.ivHead).performClick();
		WcActivity album = AppLogin.next(WcActivity.class);
		assertEquals("我的相册", album.sharedTitleView.getTextViewTitle().getText().toString());
		row(album, "新工位");
		AppServer.await(() -> FeedScreen.rows(album).size() == 1); // the server's answer replaces what the phone held
	}


	@Test
	public void anEmptyPostIsNotSent() throws Exception {
		twoColleagues();
		WcActivity wc = circle("13800138000");
		wc.sharedTitleView.getButtonRight().performClick();
		FeedScreen.choose("文字");
		WcAddTextActivity add = AppLogin.next(WcAddTextActivity.class);
		add.sharedTitleView.getButtonStringRight().performClick();
		assertEquals("请先输入文字~", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
		assertTrue(table("wc").isEmpty());
		assertEquals("", ((TextView) add.findViewById(R.id.etContent)).getText().toString());
	}

	@Test
	public void aCommentAfterAReplyAnswersNoOne() throws Exception {
		twoColleagues();
		WcActivity wc = circle("13800138000");
		postText(wc, "今天完成了第一版");
		FeedScreen.comment(wc, row(wc, "第一版"), "第一条");
		AppServer.await(() -> FeedScreen.text(row(wc, "第一版"), R.id.lvlv_reply).contains("第一条"));
		// a tap on the comment answers it
		AdapterView<?> replies = (AdapterView<?>) row(wc, "第一版").findViewById(R.id.lvlv_reply);
		// Builds comment 0's view through the adapter and sends a raw down/up touch pair to it, so
		// its touch handler runs.
		View first = replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_content);
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		((EditText) wc.findViewById(R.id.et_content)).setText("回复第一条");
		wc.findViewById(R.id.btnSend).performClick();
		AppServer.await(() -> table("wc_reply").size() == 2);
		FeedScreen.comment(wc, row(wc, "第一版"), "再评一条");
		AppServer.await(() -> table("wc_reply").size() == 3);
		for (JSONObject r : table("wc_reply").values()) {
			// Only the answer to the comment records 张三's mid as up_mid; the comment sent
			// afterwards has none, so the reply target is not carried over.
			assertEquals(r.getString("content"), "回复第一条".equals(r.getString("content")) ? zhang.mid : null, r.getString("up_mid"));
		}
	}
}
