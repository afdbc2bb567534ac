/*
 * Walks the follow list end to end against the AppServer rule. A follow row is written straight
 * into the store, then the member logs in, opens the 同事圈 tile on the work tab, then 我关注的, then
 * 关注列表 from the title menu. Unfollowing through the row's right view and the confirm dialog must
 * take the row off the screen and empty the store's attention table. The tiles and webo helpers
 * find the tile in whichever list view the work tab shows, and each asynchronous step is waited
 * for with AppServer.await.
 */
package com.sytevio.wq.modules.contact;

import static com.sytevio.wq.modules.contact.ContactScreens.confirm;
import static com.sytevio.wq.modules.contact.ContactScreens.menu;
import static com.sytevio.wq.modules.contact.ContactScreens.rowTexts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;
import com.sytevio.wq.stub.server.Store;

/** The follow list (工作 → 同事圈 → 我关注的 → ⋯ → 关注列表): whom the member follows, and unfollowing one. */
@RunWith(AppTestRunner.class)
public class AttentionTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void theFollowListShowsTheFollowedColleagueAndUnfollowsHim() throws Exception {
		Store store = app.server.store();
		Store.Account[] co = ContactScreens.company(store);
		JSONObject follow = new JSONObject(); // as the colleague circle's 关注 writes it
		follow.put("mid", co[0].mid);
		follow.put("targetMid", co[1].mid);
		follow.put("time", System.currentTimeMillis());
		// The row key is the follower's mid and the target's mid joined by a colon, in the
		// company's attention table.
		store.table(co[0].coId, "attention").put(co[0].mid + ":" + co[1].mid, follow);

		BottomMenuActivity main = ContactScreens.login("13800138000");
		// The work tiles depend on the company plugins, so they must be loaded before tab 2 is
		// opened.
		AppServer.await(() -> CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		final Activity work = AppLogin.tab(main, 2);
		// webo returns -1 until the tiles' adapter holds the 同事圈 item, so this waits for the tiles
		// to arrive.
		AppServer.await(() -> webo(work) >= 0);
		tiles(work).performItemClick(null, webo(work), 0);
		WeBoActivity webo = AppLogin.next(WeBoActivity.class);
		webo.findViewById(R.id.tabAttention).performClick(); // 我关注的
		WeBoActivity followed = AppLogin.next(WeBoActivity.class);
		// The right title button opens a popup menu, and menu picks its item by text.
		followed.sharedTitleView.getButtonRight().performClick();
		menu("关注列表");
		final AttentionActivity follows = AppLogin.next(AttentionActivity.class);
		AppServer.await(() -> rowTexts(follows, R.id.pl_base_list).contains("李四"));

		// The view R.id.tvRight in 李四's row starts the unfollow, which needs the dialog that
		// confirm accepts.
		ContactScreens.tapInRow(follows, R.id.pl_base_list, "李四", R.id.tvRight);
		confirm();
		AppServer.await(() -> !rowTexts(follows, R.id.pl_base_list).contains("李四"));
		// The list update and the store write are awaited separately, since either may come first.
		AppServer.await(() -> store.table(co[0].coId, "attention").isEmpty());
	}

	/** The work tiles (a list while they are few, else a grid). */
	private static AbsListView tiles(Activity work) {
		AbsListView grid = ContactScreens.list(work, R.id.gv_work);
		// Both views are in the layout; the grid is used when it is visible, else the list view.
		return grid.getVisibility() == View.VISIBLE ? grid : ContactScreens.list(work, R.id.lv_work);
	}

	/** The row of the 同事圈 tile among the work tiles, -1 before they came. */
	private static int webo(Activity work) {
		AbsListView tiles = tiles(work);
		// The null-adapter check lets this run before the tiles are set, returning -1 in that
		// case.
		for (int i = 0; tiles.getAdapter() != null && i < tiles.getAdapter().getCount(); i++) {
			Object item = tiles.getAdapter().getItem(i);
			// A tile with no id is skipped rather than compared.
			if (item instanceof WorkData && ((WorkData) item).getId() != null
					&& ((WorkData) item).getId() == WorkEnum.WorkItemEnum.WEBO.getId()) {
				return i;
			}
		}
		return -1;
	}
}
