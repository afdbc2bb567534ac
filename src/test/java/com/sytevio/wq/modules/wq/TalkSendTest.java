package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.assist.activity.SharedAddLinkActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.talk.TalkDetailActivity;
import com.sytevio.wq.modules.wq.talk.TalkHisActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.work.file.fm.FmActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TalkArea;

/** Sending in a one-to-one chat: every kind of message, and what can be done with sent ones. */
@RunWith(AppTestRunner.class)
public class TalkSendTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * An empty text is not sent; a text, a picture, a video, a file, a place, a link and a voice
	 * each reach the server (the media uploaded first) and show sent in the chat.
	 */
	@Test
	public void everyKindOfMessageReachesTheServer() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		ActivityController<TalkActivity> chat = Chat.openChat(Chat.login(Chat.ZHANG, two[1]), "李四");
		TalkActivity talk = chat.get();
		EditText input = (EditText) talk.findViewById(R.id.et_talk_input);
		input.setText("   ");
		talk.findViewById(R.id.bt_talk_send).performClick();
		assertTrue(talk.getItems().isEmpty());
		input.setText("你好");
		talk.findViewById(R.id.bt_talk_send).performClick();

		SelectArrUtil.getInstance().addImage(file("photo.jpg"));
		pick(talk, 0, ImageListActivity.class, new Intent());
		Intent video = new Intent().putExtra("video_path", file("clip.mp4")).putExtra("video_time", 3000L);
		pick(talk, 1, ImageListActivity.class, video);
		FileActivity.getPaths().add(file("plan.doc"));
		pick(talk, 2, FmActivity.class, new Intent().putExtra("FILE-PATH", FileActivity.getPaths().get(0)));
		MyLocData place = new MyLocData(31.23, 121.47, "上海市人民广场", "人民广场");
		pick(talk, 3, LocationActivity.class, new Intent().putExtra("key_loc_data", place));
		LinksData link = new LinksData();
		link.setUrl("http://example.com/a");
		link.setTitle("一篇文章");
		link.setContent("http://example.com/a");
		pick(talk, 4, SharedAddLinkActivity.class, new Intent().putExtra("linksData", link));
		talk.findViewById(R.id.iv_talk_voice).performClick();
		speak(talk.findViewById(R.id.bt_talk_voice_press));

		Map<String, JSONObject> rows = app.server.store().table("-", TalkArea.TALK_TABLE);
		Chat.await(() -> rows.size() == 7);
		List<Integer> types = new ArrayList<Integer>();
		String picture = null;
		for (JSONObject row : rows.values()) {
			MsgData m = JSONObject.parseObject(row.getString("content"), MsgData.class);
			types.add(m.getType());
			assertEquals(two[1].mid, row.getString("toMan"));
			if (m.getType() == 1) {
				picture = m.getContent();
			}
		}
		java.util.Collections.sort(types);
		// text, picture, voice, video, place, file, link (MsgTypeEnum)
		assertEquals("[0, 1, 2, 3, 4, 5, 6]", types.toString());
		// the picture went up as a chat upload first: the message names the stored file
		assertTrue(picture, picture.startsWith("/wq/file?id="));
		Chat.await(() -> {
			for (MsgData m : talk.getItems()) {
				if (!Integer.valueOf(1).equals(m.getSend_status())) {
					return false;
				}
			}
			return talk.getItems().size() == 7;
		});
	}

	/**
	 * 张三 recalls the message he sent (his chat shows it recalled, 李四 is told) and deletes one he
	 * got (gone from his history on the server); the history pages back to the oldest.
	 */
	@Test
	public void sentMessagesAreRecalledDeletedAndHistoryPagesBack() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		for (int i = 1; i <= 20; i++) {
			Chat.send(app, two[1], two[0], "消息" + i);
		}
		ActivityController<TalkActivity> chat = Chat.openChat(Chat.login(Chat.ZHANG, two[1]), "李四");
		TalkActivity talk = chat.get();
		EditText input = (EditText) talk.findViewById(R.id.et_talk_input);
		input.setText("说错了");
		talk.findViewById(R.id.bt_talk_send).performClick();
		Map<String, JSONObject> rows = app.server.store().table("-", TalkArea.TALK_TABLE);
		Chat.await(() -> rows.size() == 21 && Integer.valueOf(1).equals(talk.getItems().get(at(talk, "说错了")).getSend_status()));
		JSONObject wrong = row(rows, "说错了");
		JSONObject deleted = row(rows, "消息20");

		Chat.longClick(talk, at(talk, "说错了"), "撤回");
		Chat.await(() -> wrong.getBooleanValue("back") && at(talk, "说错了") < 0);
		assertTrue(at(talk, "撤回") >= 0);
		Chat.longClick(talk, at(talk, "消息20"), "删除");
		Chat.confirm();
		Chat.await(() -> deleted.getJSONArray("del").contains(two[0].mid));
		assertEquals(-1, at(talk, "消息20"));

		talk.findViewById(R.id.topbanner_button_right).performClick();
		TalkDetailActivity info = AppLogin.next(TalkDetailActivity.class);
		info.findViewById(R.id.tr_talk_find).performClick();
		TalkHisActivity his = AppLogin.next(TalkHisActivity.class);
		Chat.await(() -> his.getItems().size() == 15);
		assertEquals("撤回了一条消息", his.getItems().get(14).getContent());
		assertEquals("消息19", his.getItems().get(13).getContent());
		// the list comes to rest at its top (a list scrolled to its first row)
		ListView top = new ListView(his);
		his.getPlTalk().onScrollStateChanged(top, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Chat.await(() -> his.getItems().size() == 20);
		assertEquals("消息1", his.getItems().get(0).getContent());
	}

	/**
	 * 李四 recalls what he sent to 张三: on 张三's chat list the chat's row, then in the chat opened
	 * from it the message, and in the open chat the next recalled one, show the recall notice.
	 */
	@Test
	public void theReceiverSeesARecallOnTheChatListAndInTheOpenChat() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		String first = Chat.send(app, two[1], two[0], "发错了");
		BottomMenuActivity zhang = Chat.login(Chat.ZHANG, two[1]);
		Chat.push();
		ListView list = Chat.list(AppLogin.tab(zhang, 0), R.id.talk_list_lv01);
		Chat.await(() -> list.getCount() == 1 && "发错了".equals(Chat.rowText(list, 0, R.id.tv_content)));
		Chat.back(app, two[1], first);
		Chat.push();
		Chat.await(() -> "李四撤回了一条消息".equals(Chat.rowText(list, 0, R.id.tv_content)));
		shadowOf(list).performItemClick(0);
		TalkActivity talk = Chat.open(TalkActivity.class).get();
		assertEquals("李四撤回了一条消息", talk.getItems().get(0).getContent());

		String second = Chat.send(app, two[1], two[0], "又发错了");
		Chat.push();
		Chat.await(() -> at(talk, "又发错了") == 1);
		Chat.back(app, two[1], second);
		Chat.push();
		Chat.await(() -> at(talk, "又发错了") < 0);
		assertEquals("李四撤回了一条消息", talk.getItems().get(1).getContent());
	}

	/** 张三 sends 李四 a picture: 李四's 企信 row for the chat shows [图片], not the picture's address. */
	@Test
	public void aPictureShowsAsPictureOnTheReceiversChatList() throws Exception {
		Store.Account[] two = Chat.colleagues(app);
		ActivityController<TalkActivity> chat = Chat.openChat(Chat.login(Chat.ZHANG, two[1]), "李四");
		SelectArrUtil.getInstance().addImage(file("photo.jpg"));
		pick(chat.get(), 0, ImageListActivity.class, new Intent());
		Chat.awaitRow(app);
		Chat.leave(chat);

		BottomMenuActivity li = Chat.login(Chat.LI, two[0]);
		Chat.push();
		ListView list = Chat.list(AppLogin.tab(li, 0), R.id.talk_list_lv01);
		Chat.await(() -> list.getCount() == 1 && "张三".equals(Chat.rowText(list, 0, R.id.tv_title)));
		assertEquals("[图片]", Chat.rowText(list, 0, R.id.tv_content));
	}

	/** The server's row of the message with this text. */
	private static JSONObject row(Map<String, JSONObject> rows, String text) {
		for (JSONObject row : rows.values()) {
			if (text.equals(JSONObject.parseObject(row.getString("content")).getString("content"))) {
				return row;
			}
		}
		return null;
	}

	/** The position of the message with this text in a chat (-1: none). */
	private static int at(TalkActivity talk, String text) {
		for (int i = 0; i < talk.getItems().size(); i++) {
			if (text.equals(talk.getItems().get(i).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/** A file the phone holds (its content does not matter to the chat). */
	private static String file(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("content of " + name).getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	/** Opens cell i of the chat's 更多 grid; the picker it starts answers with data. */
	private static void pick(TalkActivity talk, int cell, Class<? extends Activity> picker, Intent data) {
		talk.findViewById(R.id.iv_talk_more).performClick();
		GridView more = (GridView) talk.findViewById(R.id.gv_talk_more);
		shadowOf(more).performItemClick(cell);
		Intent started = shadowOf(talk).getNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), started.getComponent().getClassName());
		shadowOf(talk).receiveResult(started, Activity.RESULT_OK, data);
	}

	/** Holds 按住 说话 for over a second while the microphone writes the recording. */
	private static void speak(android.view.View press) throws Exception {
		com.sytevio.wq.modules.work.discuss.Meetings.speak(press);
	}
}
