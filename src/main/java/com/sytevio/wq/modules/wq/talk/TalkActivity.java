/*
 * Shows a one-to-one chat between the logged-in user and `friendId`. It reads messages from the
 * local database in pages of 15, can also fetch talk history from the server, and keeps the shared
 * `msgs` list current. Updates arrive from push notifications, a broadcast receiver registered in
 * `onResume`, event-bus refresh events, and local delete, resend and progress calls. `initViewOth`
 * must run before `initDataOth`, because it sets the static `ctx` and `friendId` that the adapter,
 * send util and queries use. Receiver registration is paired with `onPause`, and the event-bus
 * registration with `onDestroy`.
 */
package com.sytevio.wq.modules.wq.talk;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msg.SendMsgStatus;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgStatus;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.assist.activity.SharedTalkActivity;
import com.sytevio.wq.modules.assist.talk.TalkDataHandler;
import com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil;
import com.sytevio.wq.modules.wq.talk.assist.MessageReceiver;
import com.sytevio.wq.modules.wq.talk.assist.TalkListViewAdapter;
import com.sytevio.wq.modules.wq.talk.assist.TalkSendUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalkActivity extends SharedTalkActivity<MsgData> {

	/**
	 * Set to the instance whose `initViewOth` last ran; `getInstance` returns it, and the adapter,
	 * send util, receiver and detail intent are all built from it.
	 */
	protected static TalkActivity ctx;
	protected String friendId;
	private MessageReceiver msgReceiver;
	/**
	 * Backing list shared with the adapter and returned by `getItems`; every position argument in
	 * this class is an index into it.
	 */
	private ArrayList<MsgData> msgs = new ArrayList<MsgData>();

	public static TalkActivity getInstance() {
		return ctx;
	}

	@Override
	protected void initViewOth() {
		EventBus.getDefault().register(this);
		setbReceivePushNotification(true);

		ctx = this;

		Bundle extras = getIntent().getExtras();
		// The `friend_id` extra is expected on the starting intent; it keys every query, request
		// and notification for this screen.
		friendId = extras.getString("friend_id");
		initTitle();
	}

	@Override
	protected void initDataOth() {
		adapter = new TalkListViewAdapter(ctx, msgs);
		getPlTalk().getRefreshableView().setAdapter(adapter);
		((TalkListViewAdapter) adapter).setContactMid(friendId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses the activity for the friend in the new intent: reads the new id, retitles,
		// rebinds an adapter over the same `msgs` list and reloads from scratch.
		friendId = intent.getExtras().getString("friend_id");
		initTitle();
		initDataOth();
		getData(null, null);
	}

	protected void initTitle() {
		SelData fdContact = ContactUtil.getCMByMid(friendId, SytevioApplication.getgMCoId(), true, true);
		if (fdContact != null) {
			talkTitle = fdContact.getmName();
			sharedTitleView.initTopBanner(StrUtil.subStrDot(talkTitle, 12), R.drawable.title_man);
		}
	}

	@Override
	protected void getData(String prevId, String nexId) {
		// Both ids null means the initial load; only then is `XUtil.getMsgUnArrived` called before
		// the database read.
		if (null == prevId && null == nexId) {
			XUtil.getMsgUnArrived(null);
		}
		getDataFromDb(prevId, nexId);
	}

	public void getDataFromDb(String prevId, String nexId) {
		// Without a database the load is ended with no data.
		if (getDbUtil() == null) {
			loadComplete();
		} else {
			// Example: with `prevId` "120" the query becomes "me_id = '…' and friend_id = '…' and
			// globalMsgId+0<'120'+0 order by globalMsgId+0 desc,time+0 desc limit 0,15", giving up
			// to 15 older messages, newest first.
			String whereStr = getWhereStr(prevId, nexId, friendId) + getOrder(prevId, nexId);
			L.e(whereStr);
			List<MsgData> datas = getDbUtil().findAllWhere(MsgData.class, whereStr);
			this.loadDataSuccess(prevId, nexId, datas, true);
		}
	}

	public static String getWhereStr(String prevId, String nexId, String friendId) {
		// The "+0" makes SQLite compare numerically, so "99" sorts below "120" instead of above it
		// as text; `prevId` wins when both ids are given.
		String tmpStr = "me_id = '" + SytevioApplication.getInstance().getLoginUser().getMid() + "' and friend_id = '" + escapeSql(friendId) + "'";
		try {
			if (prevId != null) {
				tmpStr += " and globalMsgId+0<'" + escapeSql(prevId) + "'+0";
			} else if (nexId != null) {
				tmpStr += " and globalMsgId+0>'" + escapeSql(nexId) + "'+0";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return tmpStr;
	}

	private static String escapeSql(String value) {
		// Doubling single quotes keeps a value inside its SQL literal; null stays null and is
		// concatenated as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	private String getOrder(String prevId, String nexId) {
		String order = " order by  globalMsgId+0 desc,time+0 desc limit 0,15";
		if (null != nexId) {
			// For newer-than-`nexId` loads the offset skips as many rows as are already shown,
			// e.g. 30 loaded messages give "limit 30,15".
			order = " order by globalMsgId+0 desc,time+0 desc limit " + msgs.size() + ",15";
		}
		return order;
	}

	protected void getDataFromNet(final String prevId, final String nextId) {
		if (null == prevId && null == nextId) {
			// The title progress bar is shown only for the initial load.
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.TALK_HISTORY.order(), prevId, nextId);
		params.setHasCoId(false);
		params.put("toMan", friendId);
		UserService.getDataFromServer(false, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					List<MsgData> list = resultEx.getDataArray(MsgData.class);
					if (StrUtil.listNotNull(list)) {		// 此处的发送序列号统一使用下globalMsgId
						for (MsgData msgData : list) {
							// Server items use `sendNo` as `globalMsgId` so they sort and match on
							// the same key as local rows; an unparsable time leaves `sendTime`
							// unchanged.
							msgData.setGlobalMsgId(msgData.getSendNo());
							try {
								msgData.setSendTime(Long.parseLong(msgData.getTime()));
							} catch (Exception e) {
							}
						}
					}

					// 向前查询不足一页时，从本地加载该条之后的消息
					if (search && prevId != null && StrUtil.listNotNull(list) && list.size() < 15) {
						// Uses the first element while the list is still in server order, before
						// the reversal below.
						getData(null, list.get(0).getSendNo());
					}
					// True only for older-page loads, whose list is reversed before being passed
					// on.
					boolean resove = false;
					if (prevId == null && nextId == null) {
						resove = false;
					} else if (prevId != null) {
						resove = true;
						if (StrUtil.listNotNull(list)) {
							Collections.reverse(list);
						}
					} else if (nextId != null) {
						resove = false;
					}

					loadDataSuccess(prevId, nextId, list, resove);
				}
			}

			@Override
			public void onError(Integer errCode) {
				// A failed request only ends the load; the current list is kept.
				loadComplete();
			}
		});
	}

	/**
	 * 根据msg的状态来过滤出要改变状态的对象
	 */
	@Override
	protected MsgData wantChangeState(MsgData data) {
		// Returns a fresh database copy only for a message whose friend id equals `getMid()`
		// (ignoring case) and whose status is not SUCCEED; otherwise null.
		return data.getFriend_id().equalsIgnoreCase(getMid()) && data.getSend_status() != EnumData.MsgSendStatusEnum.SUCCEED.value() ? getDbUtil().findById(
				data.getId(), MsgData.class) : null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		int type = event.type;
		// Only DISCUSS_AVATAR refreshes are handled, on the main thread: rows are redrawn and the
		// title is reloaded.
		if (type == EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			initTitle();
		}
	}

	@Override
	public String getBusinessId() {
		return friendId;
	}

	@Override
	public List<MsgData> getItems() {
		return msgs;
	}

	@Override
	public BaseSendUtil<MsgData> getSendUtil() {
		// Created lazily once and bound to `ctx`.
		if (sendUtil == null)
			sendUtil = new TalkSendUtil(ctx);
		return sendUtil;
	}

	@Override
	protected void modOthData(MsgData data) {

	}

	/**
	 * 设置单条语音消息为已读，并同步更新数据库
	 */
	public void modifyVoiceMsg(int position) {
		MsgData msg = msgs.get(position);
		// Only a voice message still marked UNREAD sends a READ status to the peer; the database
		// update and the in-memory flag below happen in every case.
		if (msg.getVoiceRead() != null && msg.getVoiceRead() == EnumData.MsgVoiceReadEnum.UNREAD.value()) {
			SendMsgStatus sendMsgStatus = new SendMsgStatus(new MsgStatus(msg.getGlobalMsgId(), EnumData.MsgSendStatusEnum.READ.value(), msg.getFriend_id()));
			sendMsgStatus.execute("");
		}

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			getDbUtil().readVoiceByWhere(MsgData.class, "globalMsgId='" + escapeSql(msg.getGlobalMsgId()) + "'");
		}
		msg.setVoiceRead(EnumData.MsgVoiceReadEnum.READED.value());
	}

	@Override
	protected int findPositionByUrl(String url) {
		// FILE and VIDEO content is parsed as `AttachmentData` and its url compared exactly, while
		// IMAGE content is itself the url and is compared ignoring case. The first match wins, and
		// -1 means no match or a null url.
		int position = -1;
		if (url != null && StrUtil.listNotNull(msgs)) {
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i) != null) {
					String fileInfo = msgs.get(i).getContent();
					int msgType = msgs.get(i).getType();
					if (msgType == EnumData.MsgTypeEnum.FILE.value() || msgType == EnumData.MsgTypeEnum.VIDEO.value()) {
						AttachmentData fileData = AttachmentData.fromString(AttachmentData.class, fileInfo);
						if (fileData != null && fileData.getUrl().equals(url)) {
							position = i;
							break;
						} else {
							continue;
						}
					} else if (msgType == EnumData.MsgTypeEnum.IMAGE.value() && fileInfo.equalsIgnoreCase(url)) {
						position = i;
						break;
					}
				}
			}
		}

		return position;
	}

	@Override
	public int findPositionById(String sendNo) {
		int position = -1;
		if (StrUtil.listNotNull(msgs)) {
			for (int i = 0; i < msgs.size(); i++) {
				MsgData curData = msgs.get(i);
				// Matches the local row id, not `globalMsgId`, which is why callers pass "" + id.
				if (curData != null && curData.getId() != null && curData.getId().toString().equalsIgnoreCase(sendNo)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	@Override
	protected void rightClickDo() {
		Intent intent = new Intent(ctx, TalkDetailActivity.class);
		intent.putExtra("friend_id", friendId);
		startActivity(intent);
	}

	@Override
	protected void getNewMsgs() {
		// Takes the last shown message's `globalMsgId` as the lower bound. For example, with "205"
		// the query loads up to 100 rows with a larger id, oldest first, and passes 100 as the
		// page size. Nothing happens for an empty list or a missing database.
		if (StrUtil.listNotNull(msgs) && msgs.size() > 0) {
			StringBuffer meAndfriend = new StringBuffer();
			String gmId = msgs.get(msgs.size() - 1).getGlobalMsgId();
			meAndfriend.append("me_id = '").append(getMid()).append("' and friend_id = '").append(escapeSql(friendId)).append("' and globalMsgId+0  > '" + escapeSql(gmId) + "'+0");
			if (getDbUtil() != null) {
				List<MsgData> datas = getDbUtil().findTalkByWhereAsc(MsgData.class, meAndfriend.toString(), 0, 100);
				this.loadDataSuccess(null, gmId, datas, false, 100);
			}
		}
	}

	@Override
	protected void deleteContent(int position) {
		MsgData msg = msgs.get(position);
		if (msg != null) {
			// A message with a `globalMsgId` asks the server to delete it only once
			// `TalkDataHandler` says it is ready, then removes every local row with that id.
			if (StrUtil.notEmptyOrNull(msg.getGlobalMsgId())) {
				String sendNo = msg.getGlobalMsgId();
				// 如果消息已经到了，就删除服务器上的消息
				if (!TalkDataHandler.isMsgNotReady(msg)) {
					delNetMsg(sendNo);
				}

				if (StrUtil.notEmptyOrNull(sendNo)) {
					getDbUtil().deleteByWhere(MsgData.class, "globalMsgId = '" + escapeSql(sendNo) + "'");
				}
			} else {
				// Without an id in memory, the database copy is checked in case it has gained a
				// `globalMsgId` since, so the server copy can be deleted too.
				MsgData tmp = getDbUtil().findById(msg.getId(), MsgData.class);
				if (tmp != null && StrUtil.notEmptyOrNull(tmp.getGlobalMsgId())) {
					delNetMsg(tmp.getGlobalMsgId());
				}
				getDbUtil().delete(msg);
			}

			// Both branches end by dropping the item from the list and redrawing.
			removeData(position, msg);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receivePushNotifi(PushData data) {
		// The superclass handles the push first; here only TALK_STATE_MODIFY and DEL_TALKMSG are
		// acted on, and an unparsable payload is logged and dropped.
		super.receivePushNotifi(data);
		if (data != null && StrUtil.notEmptyOrNull(data.getMessage())) {
			int msgType = data.getMsgType();
			if (msgType == EnumData.PushType.TALK_STATE_MODIFY.order()
					|| msgType == EnumData.PushType.DEL_TALKMSG.order()) {
				MsgData msgData = MsgData.fromString(MsgData.class, data.getMessage());
				if (msgData == null) {
					L.e(data.toString());
					return;
				}
				if (msgType == EnumData.PushType.TALK_STATE_MODIFY.order()) {
					recMsgState(msgData);
				} else if (msgType == EnumData.PushType.DEL_TALKMSG.order()) {
					recMsgBack(msgData);
				}
			}
		}
	}

	/**
	 * Replaces the shown item with the database row found by the pushed `sendNo`, at that row's
	 * position, so the list shows whatever the database now holds.
	 */
	private void recMsgBack(MsgData msgData) {
		MsgData tmpData = getDbUtil().findByWhere(MsgData.class,
				"globalMsgId='" + escapeSql(msgData.getSendNo()) + "'");
		if (tmpData != null) {
			int pos = findPositionById("" + tmpData.getId());
			if (StrUtil.listNotNull(msgs) && pos != -1) {
				removeData(pos, msgData);
				addData(pos, tmpData);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void recMsgState(MsgData msgData) {
		// Copies the pushed `globalMsgId` and status into the list entry matched by local id.
		int pos = findPositionById("" + msgData.getId());
		if (StrUtil.listNotNull(msgs) && pos != -1) {
			MsgData localData = msgs.get(pos);
			localData.setGlobalMsgId(msgData.getGlobalMsgId());
			localData.setSend_status(msgData.getSend_status());

			// When a send succeeds while `transData` is pending, a LINK with a non-empty extension
			// is kept and `sendLink` is set. The next success, with `sendLink` already true,
			// clears it, and any other kind of `transData` is cleared at once.
			if (null != SytevioApplication.transData && msgData.getSend_status() == EnumData.MsgSendStatusEnum.SUCCEED.value()) {
				if (isSendLink()) {
					SytevioApplication.transData = null;
				} else {
					if (SytevioApplication.transData.getContentType() == EnumData.MsgTypeEnum.LINK.value()
							&& StrUtil.notEmptyOrNull(SytevioApplication.transData.getTransExtend())) {
						setSendLink(true);
					} else {
						SytevioApplication.transData = null;
					}
				}
			}

			removeData(pos, msgData);
			addData(pos, localData);
			adapter.notifyDataSetChanged();
			// `isbBottom` decides whether to scroll back to the end after the redraw.
			if (isbBottom()) {
				// 如果当前是处于底部位置，则列表继续在底部显示
				ctx.getPlTalk().getRefreshableView().setSelection(getItems().size());
			}
		}else{
			L.e("没有找到待发的消息,所以在当前界面不显示。。这个是不是有问题");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After `DELAY_TIME` the friend's rows are marked read in the database, and `getSendUtil`
		// makes sure a send util exists before the two static read-receipt calls. The friend's
		// notification is then cleared.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getDbUtil()!= null)
					getDbUtil().readAllByWhere(MsgData.class, "friend_id='" + escapeSql(friendId) + "'");
				getSendUtil();
				TalkSendUtil.sendMsgIsRead(friendId);
				
				TalkSendUtil.sendMsgIsRead2(friendId);
				NotificationHelper.clearNotificationById(friendId);
			}
		}, GlobalConstants.DELAY_TIME.intValue());

		// A new receiver is registered on each resume and unregistered in `onPause`.
		registerMsgReceiver();
	}

	private void registerMsgReceiver() {
		msgReceiver = new MessageReceiver(ctx);
		// 注册消息接收的广播
		IntentFilter filter = new IntentFilter();
		// Priority only matters for ordered broadcasts, where it puts this receiver first.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("com.sytevio.wq.gobal.MESSAGE_RECEIVED_ACTION");
		filter.addAction("com.sytevio.wq.gobal.MESSAGE_STATUS_RECEIVED_ACTION");
		// (消息是否送到和读到相关)
		filter.addAction("msg_is_read_or_arried_type");

		registerReceiver(msgReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session started for this screen.
		MobclickAgent.onPause(this);
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void addToTalkList() {
		// Builds the conversation-list entry with the friend id as avatar and business id, and the
		// last message as content.
		TalkListData talkList = new TalkListData();
		talkList.setAvatar(this.getBusinessId());
		talkList.setType(EnumData.RequestType.TALK.order());
		talkList.setBusiness_id(getBusinessId());
		talkList.setTitle(getTalkTitle());
		talkList.setTime(TimeUtils.getLongTime());

		if (StrUtil.listNotNull(msgs)) {
			String content = getSendContent(msgs.get(msgs.size() - 1));
			talkList.setContent(content);
		}
		talkList.setCoId(SytevioApplication.getgMCoId());
		talkList.setBusiness_type(EnumDataTwo.MsgBusinessType.TALK.value());

		// An entry with no content, e.g. an empty chat, is not written.
		if (StrUtil.notEmptyOrNull(talkList.getContent()))
			XUtil.upadteTalkList(talkList);
	}

	@Override
	public void resendMsg(int position) {
		MsgData msg = msgs.get(position);
		if (msg != null) {
			// Status is set to SENDING and the list redrawn before the type check; red-packet
			// messages then only get a toast instead of a resend.
			msg.setSend_status(EnumData.MsgSendStatusEnum.SENDING.value());			// 置状态为待发送
			adapter.setItems(msgs);

			int type = msg.getType();
			if (type == EnumData.MsgTypeEnum.RED_PACKET.value()) {
				L.toastShort("红包不支持重发！");
			} else {
				getSendUtil().sendData(msg, false);
			}
		}
	}

	@Override
	protected void refeshDownPercent(int iPercent, int position) {
		if (position != -1 && StrUtil.listNotNull(msgs)) {
			MsgData msgData = msgs.get(position);
			if (msgData != null) {
				// -2 signals a failed download: progress is cleared and a toast shown.
				if (iPercent == -2) {	// 下载文件失败
					msgData.setProgress(null);
					L.toastShort("下载文件失败，请稍后再试");
				}else {
					msgData.setProgress(iPercent);
				}

				// The item is removed and re-added at the same position, then the adapter is given
				// the list again.
				removeData(position, msgData);// 将原来的数据删除
				msgData.setProgress(iPercent);
				addData(position, msgData);// 加入更新的数据
				adapter.setItems(msgs);
			}
		}
	}

	@Override
	protected void refeshSendPercent(PercentData percentData, int position) {
		// The last check keeps `position` inside the list.
		if (position != -1 && StrUtil.listNotNull(msgs) && msgs.size() - 1 >= position) {
			MsgData msg = msgs.get(position);
			if (msg == null) {
				L.e("错误啦，没找到");
			} else {
				msg.setProgress(percentData.getPercent());
				adapter.setItems(msgs);
			}
		}
	}

	// 删除服务器的消息
	private void delNetMsg(final String sendNo) {
		// The requester is tagged with `sendNo` + "tmp1" and `onResult` checks that tag. Success
		// and error both leave local state alone, since `deleteContent` has already removed the
		// row and the list item.
		ServiceParams params = new ServiceParams(EnumData.RequestType.TALK_HISTORY_DEL.order());
		params.put("sendNo", sendNo);
		UserService.getDataFromServer(params, new ServiceRequester(ctx, sendNo + "tmp1") {

			@Override
			public void onResult(ResultEx resultEx) {
				if (this.getId().equals(sendNo + "tmp1")) {
					if (resultEx.isSuccess()) {
						// 不需要在消息列表中清除原来的消息
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}
}
