/*
 * Posts a dynamic with a gallery picture on a project as zhang, answers it as li, and deletes it
 * as zhang, checking the project_reply table after each send. FeedScreen stages the gallery image
 * and runs the queued sends, and ProjectScreens opens each person's detail screen and finds
 * dynamic rows by their text. The dynamic's reply has a prId equal to the dynamic's rpId, and
 * deleting the dynamic leaves the table empty.
 */
package com.sytevio.wq.modules.work.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.project.fragment.ProjectDynamicFragment;
import com.sytevio.wq.modules.wq.webo.FeedScreen;

/** A project's dynamics: one posted with a picture, answered by a member, listed, deleted. */
@RunWith(AppTestRunner.class)
public class ProjectDynamicTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void dynamicWithPictureIsRepliedToAndDeleted() throws Exception {
		ProjectScreens p = new ProjectScreens(app);
		String pjId = p.project(p.zhang, "官网改版");
		p.send(p.zhang, "PROJECT_MAN_ADD", "pjId", pjId, "pjmans", p.li.mid);
		// The picture is staged before the post screen opens, so that FeedScreen.pick(post, 0) can
		// choose it.
		FeedScreen.gallery("home.jpg");
		ProjectDetailActivity detail = ProjectScreens.openRow(p.open(p.zhang, 0, ProjectActivity.class), "官网改版");
		detail.sharedTitleView.getButtonRight().performClick();
		ProjectProgressNewActivity post = AppLogin.next(ProjectProgressNewActivity.class);
		post.findViewById(R.id.iv_add_pic).performClick();
		FeedScreen.pick(post, 0);
		((EditText) post.findViewById(R.id.et_content)).setText("首页初稿已完成");
		post.sharedTitleView.getButtonStringRight().performClick();
		// The post screen closes at once, and nothing is stored until FeedScreen.runSends runs the
		// queued send.
		assertTrue(post.isFinishing());
		FeedScreen.runSends();
		AppServer.await(() -> p.store.table(p.coId, "project_reply").size() == 1);
		JSONObject sent = p.store.table(p.coId, "project_reply").values().iterator().next();
		assertEquals("首页初稿已完成", sent.getString("content"));
		assertEquals(1, JSON.parseArray(sent.getString("files")).size());

		// 李四 finds it among the project's dynamics and answers it
		final ProjectDetailActivity liDetail = ProjectScreens.openRow(p.open(p.li, 0, ProjectActivity.class), "官网改版");
		AppServer.await(() -> ProjectScreens.dynamic(liDetail, "首页初稿已完成") != null);
		ProjectScreens.dynamic(liDetail, "首页初稿已完成").findViewById(R.id.webo_item_tv_reply_cnt).performClick();
		ProjectProgressNewActivity reply = AppLogin.next(ProjectProgressNewActivity.class);
		((EditText) reply.findViewById(R.id.et_content)).setText("收到");
		reply.sharedTitleView.getButtonStringRight().performClick();
		FeedScreen.runSends();
		AppServer.await(() -> p.store.table(p.coId, "project_reply").size() == 2);
		// The second value in the table's iteration is taken as the reply; its prId must equal the
		// dynamic's rpId.
		assertEquals(sent.getString("rpId"), p.store.table(p.coId, "project_reply").values().toArray(new JSONObject[2])[1].getString("prId"));

		// 张三 sees the answer under his dynamic, and deletes the dynamic
		final ProjectDetailActivity again = ProjectScreens.openRow(p.open(p.zhang, 0, ProjectActivity.class), "官网改版");
		// Both conditions are needed: the dynamic must be listed and its reply list lvlv_reply
		// must be visible, which shows li's answer has loaded.
		AppServer.await(() -> ProjectScreens.dynamic(again, "首页初稿已完成") != null
				&& ProjectScreens.dynamic(again, "首页初稿已完成").findViewById(R.id.lvlv_reply).getVisibility() == View.VISIBLE);
		AbsListView list = ((ProjectDynamicFragment) again.getDynamicFragment()).plTaskProgress.getRefreshableView();
		// The long-click listener is called directly at the dynamic's position in the fragment's
		// list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, ProjectScreens.dynamicPosition(again, "首页初稿已完成"), 0);
		ProjectScreens.choose("删除");
		ProjectScreens.choose("确定");
		AppServer.await(() -> ShadowToast.showedToast("删除成功"));
		// After the dynamic is deleted, the table is empty, so the reply did not stay behind.
		assertTrue(p.store.table(p.coId, "project_reply").isEmpty());
	}
}
