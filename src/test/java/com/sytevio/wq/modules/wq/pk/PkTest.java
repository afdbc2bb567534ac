/*
 * Drives the PK screen under Robolectric against the server held by the AppServer rule: accounts
 * are seeded straight into its store, then both the rows shown and the JSON rows the store keeps
 * are checked. The pk helper logs a member in, launches PkActivity by explicit component and idles
 * the main looper so the delayed list request runs. The row helper then lays the pull-to-refresh
 * list out by hand and waits until its first item past the headers holds a given text. Each test
 * publishes through PublishPkActivity and runs the queued AttachService sends with
 * FeedScreen.runSends before it expects the post in the list or the store.
 */
package com.sytevio.wq.modules.wq.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.modules.wq.webo.FeedScreen;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.PkArea;

/**
 * PK (晒一晒) has no entry in the app: started by its manifest entry, a member posts an opinion and
 * votes for it; a colleague sees it and votes against.
 */
@RunWith(AppTestRunner.class)
public class PkTest {

	/**
	 * JUnit builds a new test instance, and so a new AppServer, for each test method; the tests
	 * reach its store through app.server.
	 */
	@Rule
	public AppServer app = new AppServer();

	/** Logs in and starts the PK screen by its manifest entry. */
	private static PkActivity pk(String phone) throws Exception {
		// The login comes before the activity is built, so the second member's screen in the first
		// test is built after the switch to his account.
		AppLogin.login(phone, "123456");
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PkActivity.class));
		PkActivity pk = Robolectric.buildActivity(PkActivity.class, intent).setup().get();
		// The reply to that request is not waited for here; row polls until the post shows.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the list is asked for after a delay
		return pk;
	}

	/** The first PK row, once it shows this text. */
	private static View row(PkActivity pk, String text) throws Exception {
		// Header views come first among the ListView's children, so the first post sits at index
		// getHeaderViewsCount, not 0.
		ListView lv = ((PullToRefreshListView) pk.findViewById(R.id.lvPk)).getRefreshableView();
		AppServer.await(() -> {
			// Measuring and laying out at 480×4000 on every poll makes the list create child views
			// for the adapter's current data; a list that was never laid out has no children to
			// inspect.
			lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 4000);
			// FeedScreen.all joins every visible text under the row with "|", so a partial text
			// such as 加班 still matches.
			return lv.getChildCount() > lv.getHeaderViewsCount()
					&& FeedScreen.all(lv.getChildAt(lv.getHeaderViewsCount())).contains(text);
		});
		return lv.getChildAt(lv.getHeaderViewsCount());
	}

	/**
	 * Counts are compared as the shown strings, for example "1", not parsed to numbers.
	 */
	private static String count(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void anOpinionIsPostedAndVotedForByItsAuthorAndAgainstByAColleague() throws Exception {
		// The second account joins the first one's company, and its coId is set on the local
		// object to match, so both members see the same PK table.
		Store store = app.server.store();
		Store.Account zhang = store.createAccount("13800138000", "123456", "张三", "示例公司");
		Store.Account li = store.createAccount("13900139000", "123456", "李四", null);
		store.join(zhang.coId, li.mid);
		li.coId = zhang.coId;

		PkActivity pk = pk("13800138000");
		assertEquals("晒一晒", pk.sharedTitleView.getTextViewTitle().getText().toString());
		// The right title button opens a dialog of post types; choosing 文字 leads to the publish
		// screen for a text post.
		pk.sharedTitleView.getButtonRight().performClick();
		FeedScreen.choose("文字");
		PublishPkActivity publish = AppLogin.next(PublishPkActivity.class);
		CheckBox noName = (CheckBox) publish.findViewById(R.id.cbNoName);
		// The anonymous box starts out ticked.
		assertTrue("匿名".equals(noName.getText().toString()) && noName.isChecked());
		publish.findViewById(R.id.btnPublish).performClick();
		// With no content, publishing shows this dialog, and the store's table stays empty.
		AlertDialog empty = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请先填写PK内容!", ((TextView) empty.findViewById(android.R.id.message)).getText().toString());
		assertTrue(store.table(zhang.coId, PkArea.PK_TABLE).isEmpty());
		empty.dismiss();
		((EditText) publish.findViewById(R.id.etContent)).setText("加班是效率低的表现");
		noName.performClick(); // posted under his name
		publish.findViewById(R.id.btnPublish).performClick();
		// The screen finishes at once, while the upload waits as an AttachService start; until
		// runSends runs it, the list cannot show the post.
		assertTrue(publish.isFinishing());
		FeedScreen.runSends();
		View post = row(pk, "加班是效率低的表现");
		assertEquals("张三", ((TextView) post.findViewById(R.id.tvAuthor)).getText().toString());
		post.findViewById(R.id.tvSupportCount).performClick();
		// The row is looked up again on each poll because the list may rebuild its views once the
		// vote's reply arrives.
		AppServer.await(() -> "1".equals(count(row(pk, "加班"), R.id.tvSupportCount)));
		// The table holds exactly this one post. The final asserts read the same object again
		// after the colleague has voted.
		JSONObject kept = store.table(zhang.coId, PkArea.PK_TABLE).values().iterator().next();
		assertEquals(EnumData.NoNameEnum.HasName.value(), kept.getIntValue("isPublic"));
		assertEquals(1, kept.getIntValue("support"));

		// the colleague sees it and votes against; a second vote is refused
		PkActivity liPk = pk("13900139000");
		// The colleague's own PkActivity shows the author's support vote.
		post = row(liPk, "加班是效率低的表现");
		assertEquals("1", count(post, R.id.tvSupportCount));
		post.findViewById(R.id.tvOpposeCount).performClick();
		AppServer.await(() -> "1".equals(count(row(liPk, "加班"), R.id.tvOpposeCount)));
		// After an oppose vote, a support tap from the same member is refused with this toast, and
		// the store keeps support at 1 and notSupport at 1.
		row(liPk, "加班").findViewById(R.id.tvSupportCount).performClick();
		assertEquals("小伙伴，你已经顶过啦，快去拉人吧！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, kept.getIntValue("notSupport"));
		assertEquals(1, kept.getIntValue("support"));
	}

	@Test
	public void aDeskPhotoPickedFromTheAlbumIsPosted() throws Exception {
		Store store = app.server.store();
		Store.Account zhang = store.createAccount("13800138000", "123456", "张三", "示例公司");
		// The gallery must be registered before the picker opens, because the picker reads it
		// through the media provider; desk.jpg is its only entry, at position 0.
		FeedScreen.gallery("desk.jpg");
		PkActivity pk = pk("13800138000");
		pk.sharedTitleView.getButtonRight().performClick();
		// 图片 picks the picture post type, whose publish screen then offers 从相册选择.
		FeedScreen.choose("图片");
		PublishPkActivity publish = AppLogin.next(PublishPkActivity.class);
		FeedScreen.choose("从相册选择");
		// pick ticks the first picture, taps 完成 and hands the picker's result back to the publish
		// screen.
		FeedScreen.pick(publish, 0);
		publish.findViewById(R.id.btnPublish).performClick();
		assertTrue(publish.isFinishing());
		FeedScreen.runSends();
		// Only the store is checked here, so the test waits for the row to land there.
		AppServer.await(() -> !store.table(zhang.coId, PkArea.PK_TABLE).isEmpty());
		JSONObject kept = store.table(zhang.coId, PkArea.PK_TABLE).values().iterator().next();
		assertEquals(EnumData.PkTypeEnum.POSITION.value(), kept.getIntValue("pubType"));
		// The stored fileUrl points at the server's file endpoint, which shows the picture was
		// uploaded rather than sent as a local path.
		assertTrue(kept.getString("fileUrl").startsWith("/wq/file?id="));
	}
}
