package com.sytevio.wq.modules.wq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.receiver.refresh.GeTuiMsgReceiver;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.modules.contact.ContactDetailActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * What the chat tests share: two colleagues of one company (the login's contact sync brings them
 * onto the phone), the services the app starts (run as the system would), the GeTui push, and
 * starting a chat from the 企信 search.
 */
final class Chat {

	static final String PWD = "123456";
	static final String ZHANG = "13800138000";
	static final String LI = "13800138001";

	private static ServiceController<AttachService> attach;

	private Chat() {
	}

	/** 张三 (who made 示例公司) and his colleague 李四. */
	static Store.Account[] colleagues(AppServer app) {
		attach = null;
		Store store = app.server.store();
		Store.Account zhang = store.createAccount(ZHANG, PWD, "张三", "示例公司");
		return new Store.Account[] { zhang, colleague(app, zhang, LI, "李四") };
	}

	static Store.Account colleague(AppServer app, Store.Account of, String phone, String name) {
		Store.Account a = app.server.store().createAccount(phone, PWD, name, null);
		app.server.store().join(of.coId, a.mid);
		a.coId = of.coId;
		return a;
	}

	/** Logs in and waits for the contact sync to bring the colleagues onto the phone. */
	static BottomMenuActivity login(String phone, Store.Account... colleagues) throws Exception {
		BottomMenuActivity main = AppLogin.login(phone, PWD);
		AppServer.await(() -> {
			for (Store.Account a : colleagues) {
				if (ContactUtil.getContactByMid(a.mid, a.coId, false, false) == null) {
					return false;
				}
			}
			return XUtil.isCoDownloadContact();
		});
		return main;
	}

	/** Runs the services the app asked to start, as the system would: queued sends, push events. */
	static void services() {
		Application ctx = RuntimeEnvironment.getApplication();
		Intent it;
		while ((it = shadowOf(ctx).getNextStartedService()) != null) {
			String cls = it.getComponent() == null ? "" : it.getComponent().getClassName();
			if (cls.equals(AttachService.class.getName())) {
				if (attach == null) {
					attach = Robolectric.buildService(AttachService.class, it).create();
				}
				attach.withIntent(it).startCommand(0, 1);
			} else if (cls.equals(GeTuiMsgReceiver.class.getName())) {
				Robolectric.buildService(GeTuiMsgReceiver.class, it).create().startCommand(0, 1);
			}
		}
	}

	/** Runs the services until the condition holds. */
	static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		AppServer.await(() -> {
			services();
			return cond.call();
		});
	}

	/** The first chat message the server got, once it has it (the chat's queued send is run). */
	static JSONObject awaitRow(AppServer app) throws Exception {
		java.util.Map<String, JSONObject> rows = app.server.store().table("-", com.sytevio.wq.stub.server.areas.TalkArea.TALK_TABLE);
		await(() -> !rows.isEmpty());
		return rows.values().iterator().next();
	}

	/** The GeTui stand-in delivers a pass-through message: the phone asks for what is new. */
	static void push() throws Exception {
		Application ctx = RuntimeEnvironment.getApplication();
		PushManager.getInstance().registerPushIntentService(ctx, GeTuiMsgReceiver.class);
		PushManager.getInstance().deliverMessage(ctx, "{}".getBytes("UTF-8"));
		services();
	}

	/** A chat text from one member reaches the server as his app sends it (TALK). */
	static String send(AppServer app, Store.Account from, Store.Account to, String text) {
		JSONObject msg = new JSONObject();
		msg.put("me_id", to.mid);
		msg.put("friend_id", from.mid);
		msg.put("title", from.mName);
		msg.put("content", text);
		msg.put("type", 0);
		msg.put("time", String.valueOf(System.currentTimeMillis()));
		JSONObject params = new JSONObject();
		params.put("itype", StubServer.type("TALK"));
		params.put("loginMid", from.mid);
		params.put("toMan", to.mid);
		params.put("content", msg.toJSONString());
		return JSONObject.parseObject(app.server.dispatch(new Req(params, null, app.server.store())).toJson())
				.getJSONObject("object").getString("sendNo");
	}

	/** The sender recalls his message as his app asks it (TALK_BACK). */
	static void back(AppServer app, Store.Account from, String sendNo) {
		JSONObject params = new JSONObject();
		params.put("itype", StubServer.type("TALK_BACK"));
		params.put("loginMid", from.mid);
		params.put("sendNos", sendNo);
		assertEquals(0, app.server.dispatch(new Req(params, null, app.server.store())).ret);
	}

	/** Starts a chat as a user does: 企信's search, the contact found, 发消息. */
	static ActivityController<TalkActivity> openChat(BottomMenuActivity main, String name) {
		Activity talkList = AppLogin.tab(main, 0);
		talkList.findViewById(R.id.topbanner_iv_ser).performClick();
		SyteVioSearchActivity search = AppLogin.next(SyteVioSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText(name);
		ListView rows = list(search, R.id.pl_search);
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItemAtPosition(i) instanceof EnterpriseContact) {
				shadowOf(rows).performItemClick(i);
				break;
			}
		}
		ContactDetailActivity detail = AppLogin.next(ContactDetailActivity.class);
		detail.findViewById(R.id.button_contact_send).performClick();
		return open(TalkActivity.class);
	}

	/** Starts the screen the app asked for last, keeping its controller (to leave it later). */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Long-presses message i of a chat and picks an entry of its menu. */
	static void longClick(com.sytevio.wq.modules.assist.activity.SharedTalkActivity<?> chat, int i, String entry) {
		ListView msgs = chat.getPlTalk().getRefreshableView();
		View row = msgs.getAdapter().getView(msgs.getHeaderViewsCount() + i, null, msgs);
		View text = row.findViewById(R.id.tvText);
		(text != null && text.isLongClickable() ? text : row.findViewById(R.id.rl_real_content)).performLongClick();
		android.view.ViewGroup menu = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content);
		assertEquals(entry, true, clickText(menu, entry));
	}

	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Answers the confirm dialog shown last with its positive button. */
	static void confirm() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** Leaves a screen by its back key. */
	static void leave(ActivityController<? extends Activity> screen) {
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
	}

	static ListView list(Activity screen, int id) {
		View v = screen.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The text of a view in row i of a list (as drawn). */
	static String rowText(android.widget.AbsListView list, int i, int id) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The position of the list row whose title (tv_title) is this text. */
	static int row(ListView list, String title) {
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if (title.equals(rowText(list, i, R.id.tv_title))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title + " among " + list.getCount());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
