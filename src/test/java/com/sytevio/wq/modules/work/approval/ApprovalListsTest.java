package com.sytevio.wq.modules.work.approval;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.widget.AbsListView;
import android.widget.EditText;

import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;

/**
 * The approval screen's three lists as the member sees them (those he started, those waiting for
 * his decision, page by page, and those he is informed of) and the search over all of them.
 */
@RunWith(AppTestRunner.class)
public class ApprovalListsTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void listsShowMineToApproveAndInformedAndSearchFindsByTitle() throws Exception {
		Approvals a = new Approvals(app);
		a.approval(a.zhang, "出差申请", a.li.mid, a.wang.mid);
		for (int i = 1; i <= 16; i++) {
			a.approval(a.wang, "采购申请" + i, a.zhang.mid, "");
		}
		a.approval(a.li, "年会预算", a.wang.mid, a.zhang.mid);

		final ApprovalActivity screen = a.open(a.zhang);
		// an admin starts on those waiting for him: a page of 15, the next on scrolling to the end
		AppServer.await(() -> Approvals.shown(screen, R.id.pl_admin_approval).size() == 15);
		assertEquals("采购申请16 待审批", Approvals.lines(screen, R.id.pl_admin_approval).get(0));
		PullToRefreshListView toApprove = (PullToRefreshListView) screen.findViewById(R.id.pl_admin_approval);
		toApprove.onScroll(toApprove.getRefreshableView(), 0, 17, 17);
		toApprove.onScrollStateChanged(toApprove.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppServer.await(() -> Approvals.shown(screen, R.id.pl_admin_approval).size() == 16);
		assertEquals("采购申请1", Approvals.shown(screen, R.id.pl_admin_approval).get(15).getTitle());

		screen.findViewById(R.id.tv_my_approval).performClick();
		AppServer.await(() -> !Approvals.shown(screen, R.id.pl_my_approval).isEmpty());
		assertEquals(Arrays.asList("出差申请 审批中"), Approvals.lines(screen, R.id.pl_my_approval));
		screen.findViewById(R.id.tv_chat_approval).performClick();
		AppServer.await(() -> !Approvals.shown(screen, R.id.pl_chat_approval).isEmpty());
		assertEquals(Arrays.asList("年会预算 审批中"), Approvals.lines(screen, R.id.pl_chat_approval));

		screen.sharedTitleView.getIvSer().performClick();
		final ApprovalSearchActivity search = AppLogin.next(ApprovalSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("出差");
		AppServer.await(() -> search.getSelDatas().size() == 1);
		assertEquals("出差申请", search.getSelDatas().get(0).getTitle());
		((EditText) search.findViewById(R.id.et_search)).setText("年会");
		AppServer.await(() -> search.getSelDatas().size() == 1 && "年会预算".equals(search.getSelDatas().get(0).getTitle()));
	}
}
