/*
 * Covers notices on the company's 公告 tile against the stub server. The first test publishes
 * through the screens and follows the notice into the admin's 企信 list and into a colleague's list
 * and detail view. The second test seeds categories and notices through direct server calls, then
 * uses the category view and the long-press menu's clone and delete. longPress finds a row by
 * object identity and calls the list's long-click listener directly.
 */
package com.sytevio.wq.modules.work.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.notice.NoticeCategoryData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.work.discuss.Meetings;
import com.sytevio.wq.modules.work.discuss.WorkTiles;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.NoticeArea;

/** Notices: the admin publishes one from the 公告 tile (queued), a colleague reads it. */
@RunWith(AppTestRunner.class)
public class NoticeTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Publishing goes through the queued service: nothing reaches the store until
	 * Meetings.runService is called, and a missing title stops the publish before any service is
	 * started.
	 */
	@Test
	public void adminPublishesANoticeAndAColleagueReadsIt() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Meetings.colleague(store, admin, "13800138001", "李四");

		// main is kept so the test can later switch to the 企信 tab, at index 0.
		BottomMenuActivity main = WorkTiles.open("13800138000", "notice");
		NoticeActivity list = AppLogin.next(NoticeActivity.class);
		list.findViewById(R.id.topbanner_button_right).performClick();
		PublishNoticeActivity publish = AppLogin.next(PublishNoticeActivity.class);

		// the login brought the company's categories: 分类 offers them
		AppServer.await(() -> SytevioApplication.getInstance().getNcCategoryInfo() != null);
		// The category dialog lists the categories loaded at login; picking 新闻 shows it in
		// tvCategory.
		publish.findViewById(R.id.llCategory).performClick();
		Meetings.dialogRow("新闻").performClick();
		assertEquals("新闻", ((TextView) publish.findViewById(R.id.tvCategory)).getText().toString());

		// an empty title is not sent
		Meetings.clearStarted();
		((EditText) publish.findViewById(R.id.etContent)).setText("周五下午三点全员大会");
		// With content but no title, publishing only shows a dialog. The started-service queue was
		// cleared just before, so a null peek proves that this tap queued nothing.
		publish.findViewById(R.id.btnPublish).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		((EditText) publish.findViewById(R.id.etTitle)).setText("全员大会通知");
		// With a title filled in, the publish becomes a service that runService starts; the NOTICE
		// table is checked first, and then Meetings.awaitSent is called.
		publish.findViewById(R.id.btnPublish).performClick();
		Meetings.runService();
		final Map<String, JSONObject> notices = store.table(admin.coId, NoticeArea.NOTICE);
		AppServer.await(() -> !notices.isEmpty());
		Meetings.awaitSent();

		// the admin's received notices (企信 tab, the 公告 row) hold it
		Activity talk = AppLogin.tab(main, 0);
		ListView talks = (ListView) talk.findViewById(R.id.talk_list_lv01);
		// The first talk row is taken as the 公告 row; its content has to be the title just
		// published, and tapping it opens the received-notices list.
		TalkListData row = Meetings.rows(talks, TalkListData.class).get(0);
		assertEquals("全员大会通知", row.getContent());
		Meetings.tap(talks, row);
		NoticeMSgActivity received = AppLogin.next(NoticeMSgActivity.class);
		ListView receivedList = (ListView) received.findViewById(android.R.id.list);
		assertEquals("全员大会通知", Meetings.rows(receivedList, NoticeData.class).get(0).getTitle());

		// 李四 sees it in the list and opens it
		WorkTiles.open("13800138001", "notice");
		final NoticeActivity other = AppLogin.next(NoticeActivity.class);
		final ListView lv = (ListView) other.findViewById(android.R.id.list);
		// The colleague's list fills asynchronously, so the test waits for the single notice
		// before reading it.
		Meetings.await(() -> Meetings.rows(lv, NoticeData.class).size() == 1);
		NoticeData shown = Meetings.rows(lv, NoticeData.class).get(0);
		assertEquals("全员大会通知", shown.getTitle());
		Meetings.tap(lv, shown);
		final NoticeDetailsActivity detail = AppLogin.next(NoticeDetailsActivity.class);
		// The detail screen loads its content after it opens; the title is asserted only once the
		// content has arrived.
		AppServer.await(() -> "周五下午三点全员大会".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
		assertEquals("全员大会通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
	}

	/**
	 * Seeds the notices by direct calls: GET_NOTICE_CATELOG first, so the company has categories,
	 * then one notice filed under the first category and one with no clId, and checks the category
	 * view, cloning and deleting.
	 */
	@Test
	public void adminListsByCategoryClonesAndDeletes() throws Exception {
		Store store = app.server.store();
		Store.Account admin = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Meetings.call(app.server, admin, "GET_NOTICE_CATELOG");
		// The first CATEGORY row's cId files 新产品发布 under it, and 食堂调整 is sent with no category.
		JSONObject news = store.table(admin.coId, NoticeArea.CATEGORY).values().iterator().next();
		Meetings.call(app.server, admin, "PUBLISH_NOTICE", "title", "新产品发布", "content", "下周发布", "clId", news.getString("cId"));
		Meetings.call(app.server, admin, "PUBLISH_NOTICE", "title", "食堂调整", "content", "午餐改到十二点");

		WorkTiles.open("13800138000", "notice");
		final NoticeActivity list = AppLogin.next(NoticeActivity.class);
		final ListView lv = (ListView) list.findViewById(android.R.id.list);
		Meetings.await(() -> Meetings.rows(lv, NoticeData.class).size() == 2);

		// by category: the category view, then the category's notices
		list.findViewById(R.id.topbanner_button_right2).performClick();
		// The same list switches to three NoticeCategoryData rows; the test relies on the first
		// shown category being the seeded one, so tapping it leaves exactly one notice, 新产品发布.
		Meetings.await(() -> Meetings.rows(lv, NoticeCategoryData.class).size() == 3);
		Meetings.tap(lv, Meetings.rows(lv, NoticeCategoryData.class).get(0));
		Meetings.await(() -> Meetings.rows(lv, NoticeData.class).size() == 1);
		assertEquals("新产品发布", Meetings.rows(lv, NoticeData.class).get(0).getTitle());

		// clone: the publish screen opens filled from the notice
		longPress(lv, Meetings.rows(lv, NoticeData.class).get(0));
		Meetings.dialogRow("克隆").performClick();
		final PublishNoticeActivity clone = AppLogin.next(PublishNoticeActivity.class);
		// The clone screen fills its fields after it opens, so the test waits for the title before
		// it checks the content.
		AppServer.await(() -> "新产品发布".equals(((EditText) clone.findViewById(R.id.etTitle)).getText().toString()));
		assertEquals("下周发布", ((EditText) clone.findViewById(R.id.etContent)).getText().toString());

		// delete
		longPress(lv, Meetings.rows(lv, NoticeData.class).get(0));
		Meetings.dialogRow("删除").performClick();
		Meetings.confirm();
		AppServer.await(() -> Meetings.rows(lv, NoticeData.class).isEmpty());
		// The delete removes the row outright: one notice is left in NOTICE, and it is 食堂调整.
		assertEquals(1, store.table(admin.coId, NoticeArea.NOTICE).size());
		assertEquals("食堂调整", store.table(admin.coId, NoticeArea.NOTICE).values().iterator().next().getString("title"));
	}

	/**
	 * Matches rows with == against the adapter's own items, so item must come from this list, as
	 * it does from Meetings.rows; an absent item fails with AssertionError.
	 */
	static void longPress(ListView lv, Object item) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) == item) {
				lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}
}
