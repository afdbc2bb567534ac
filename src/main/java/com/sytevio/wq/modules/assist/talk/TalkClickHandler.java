/*
 * Handles taps and long presses on message rows in a talk list, routing each one by message kind
 * to a web page, map, video player, file opener, voice playback, image handling or hb opening.
 * clickDo ignores the user's own messages that are still sending or failed, then calls the first
 * matching per-kind helper. longClick builds a menu through getMenus, shows it in a dialog, and
 * sends the chosen entry through longClickDo. Voice playback keeps the static lastPlayPath so that
 * a second tap on the playing clip stops it, and the adapter's played set marks which row is
 * playing. hbClickDo leaves its request data in the static lastHbParams through initRet.
 */
package com.sytevio.wq.modules.assist.talk;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.PlayerManager.PlayCallback;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.payment.PaymentUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.ImageThumbTypeEnums;
import com.sytevio.wq.data.EnumData.MsgSendPeopleEnum;
import com.sytevio.wq.data.EnumData.MsgTypeEnum;
import com.sytevio.wq.data.EnumData.MsgVoiceReadEnum;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.MenuEnumData.TalkMenuEnum;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.co.PlugConfig;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.data.net.wq.talk.RedPacketUser;
import com.sytevio.wq.data.net.wq.talk.params.HbParams;
import com.sytevio.wq.modules.assist.activity.SharedTalkActivity;
import com.sytevio.wq.modules.assist.video.VideoPlayActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.DiscussReadDetailsActivity;
import com.sytevio.wq.modules.wq.OpenFileActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.webo.WeBoAddActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 消息的点击处理事件
 * 
 * 
 * @param <T>
 */
public class TalkClickHandler<T extends BaseData> {

	/**
	 * Static, so the params from the latest initRet call outlive this handler. Each hb tap
	 * overwrites them.
	 */
	public static HbParams lastHbParams;
	/**
	 * Path of the clip that was last started. Null or empty means nothing is playing. It is shared
	 * by all handlers, so tapping the same clip again clears it and stops playback instead of
	 * restarting.
	 */
	protected static String lastPlayPath;

	protected SharedTalkActivity<T> ctx;
	protected CommonTalkAdapter<T> adapter;


	// 判断消息发送状态是否成功
	private boolean notSuccess(int position) {
		// Only the user's own rows (not isFriend) can count as unsent. Friends' rows, a null item
		// and a null status all count as success.
		boolean notSuccess = false;
		if (!adapter.isFriend(position)) {
			BaseData obj = (BaseData) adapter.getItem(position);
			if (null != obj) {
				Integer msgStatusValue = TalkDataHandler.getSendStatus(obj);
				if (null != msgStatusValue) {
					if (msgStatusValue == EnumData.MsgSendStatusEnum.SENDING.value()
							|| msgStatusValue == EnumData.MsgSendStatusEnum.ERROR.value()) {
						notSuccess = true;
					}
				}
			}
		}
		return notSuccess;
	}

	private boolean posNotExist(int position) {
		// True for a null or empty list, or an index past the end. For example, 3 items and
		// position 3 gives 2 < 3, so true.
		return !StrUtil.listNotNull(adapter.getItems()) || adapter.getItems().size() - 1 < position;
	}

	protected TalkClickHandler(SharedTalkActivity<T> ctx, CommonTalkAdapter<T> adapter) {
		this.ctx = ctx;
		this.adapter = adapter;
	}

	public void clickDo(int position, TalkListViewHolder holder) {
		// Taps on own messages that are still sending or that failed do nothing.
		if (notSuccess(position)) {
			return;
		}

		BaseData data = (BaseData) adapter.getItem(position);
		if (null == data) {
			return;
		}

		// The first matching kind wins, so read rows are handled before the link check. Rows that
		// match no kind are ignored.
		if (TalkDataHandler.isRead(data)) {
			// 讨论 -->>查看详情
			readClickDo(data);
		} else if (TalkDataHandler.isLink(data)) {// 地址
			// 打开内嵌式展示页面
			linkClickDo(position);

		} else if (TalkDataHandler.isLoc(data)) {// 位置
			locClickDo(data);
		} else if (TalkDataHandler.isImage(data)) {
			imageClickDo(position, holder);
		} else if (TalkDataHandler.isVideo(data)) {
			videoClickDo(position);
		} else if (TalkDataHandler.isFile(data)) {
			fileClickDo(position, holder);
		} else if (TalkDataHandler.isVoice(data)) {
			voiceClickDo(position);
		} else if (TalkDataHandler.isHb(data)) {
			hbClickDo(position, holder);
		}
	}

	private void hbClickDo(int position, TalkListViewHolder holder) {
		RedPacketData redPacketData = TalkDataHandler.getRedPacketData((BaseData) adapter.getItem(position));
		// Without an envelope id there is nothing to open.
		if (null == redPacketData || TextUtils.isEmpty(redPacketData.getEnvId())) {
			return;
		}

		String coId = null;
		// A coId is only found in a discussion screen. Elsewhere null is passed to the contact
		// lookup.
		if (ctx instanceof DiscussProgressActivity) {
			coId = ((DiscussProgressActivity)ctx).getDiscussData().getgCoId();
		}

		// This looks up the current user (ctx.getMid()), not the sender. Their logo key gets the
		// very-small thumb type appended before it becomes an icon URL.
		SelData userData = ContactUtil.getCMByMid(ctx.getMid(), coId, true, true);
		String key = userData.getmLogo() + "&th=" + ImageThumbTypeEnums.THUMB_VERY_SMALL.value();

		String userIcon = SelectMediaUtils.getImgRealUrl(key);
		RedPacketUser rpUser = new RedPacketUser();
		rpUser.setUserName(userData.getmName());
		rpUser.setUserId(userData.getsId());
		rpUser.setUserIcon(userIcon);

		// A single chat opens a single packet and a discussion opens a group packet. Other screens
		// open nothing, but initRet below still runs.
		if (ctx instanceof TalkActivity) {
			JrmfRpClient.openSingleRp(ctx, rpUser.getUserId(), PaymentUtil.PAYMENT_THIRD_TOKEN, rpUser.getUserName(), rpUser.getUserIcon(),
					redPacketData.getEnvId(), hbOpenCallback);
		} else if (ctx instanceof DiscussProgressActivity) {
			JrmfRpClient.openGroupRp(ctx, rpUser.getUserId(), PaymentUtil.PAYMENT_THIRD_TOKEN, rpUser.getUserName(), rpUser.getUserIcon(),
					redPacketData.getEnvId(), hbOpenCallback);
		}

		// lastHbParams is rebuilt after the open call has been issued.
		initRet(position, redPacketData);
	}

	public void initRet(int position, RedPacketData redPacketData) {
		// Builds lastHbParams: issuedMid comes from the message sender's contact, getMid from the
		// current user, and the coId from the adapter.
		String coId = adapter.getCoId();
		String issuedMid = null;
		String getMid = null;
		String dId = "";


		String mid = adapter.getMid(position);

		// If the sender's contact is not found, issuedMid and getMid both stay null.
		SelData contact = ContactUtil.getCMByMid(mid, coId, true, true);

		boolean isDisscuss = false;
		BaseData obj = (BaseData) adapter.getItem(position);
		if (obj instanceof DiscussProgress) {
			isDisscuss = true;
			// 这里是讨论
			DiscussProgress tmp = (DiscussProgress) obj;
			if (tmp != null) {
				dId = tmp.getdId();
			}
		}

		int type;

		if (contact != null) {
			issuedMid = contact.getsId();
			getMid = ctx.getMid();
		}
		// Discussion rows are typed REPLY_DISCUSS and all other rows TALK. This is separate from
		// the HB_RECEIVED request kind passed to the constructor.
		if (isDisscuss) {
			type = RequestType.REPLY_DISCUSS.order();
		} else {
			type = RequestType.TALK.order();
		}
		lastHbParams = new HbParams(RequestType.HB_RECEIVED.order());
		lastHbParams.setIssuedMid(issuedMid);
		lastHbParams.setGetMid(getMid);
		// universal carries the packet data's string form. dId is set only for a discussion row
		// with a non-empty id.
		lastHbParams.setUniversal(redPacketData.toString());
		lastHbParams.setType(type);
		lastHbParams.setHasCoId(false);
		if (StrUtil.notEmptyOrNull(dId)) {
			lastHbParams.setdId(dId);
		}
        lastHbParams.setmCoId(coId);
	}

	private void voiceClickDo(int position) {
		// Starts or stops playback first. Only for a friend's message does the screen then update
		// that voice row; own messages skip this.
		handlePlay(position);
		if (adapter.isFriend(position)) {
			if (ctx instanceof TalkActivity) {
				((TalkActivity) ctx).modifyVoiceMsg(position);
			} else if (ctx instanceof DiscussProgressActivity) {
				((DiscussProgressActivity) ctx).modifyVoiceMsg(position);
			}
		}
	}

	private void fileClickDo(int position, TalkListViewHolder holder) {
		AttachmentData fileData = adapter.getAttData(position);
		// The holder's image view is handed to attachClick along with the attachment.
		AttachUtils.attachClick(ctx, fileData, holder.ivImage);
	}

	private void linkClickDo(int position) {
		LinksData linksData = TalkDataHandler.getLinkData((BaseData) adapter.getItem(position));
		if (null != linksData) {
			Intent it = new Intent(ctx, WebViewActivity.class);
			// The web screen receives the link's title and url under the "WebViewData" key.
			it.putExtra("WebViewData", new WebViewData(linksData.getTitle(), linksData.getUrl()));
			ctx.startActivity(it);
		}
	}

	private void videoClickDo(int position) {
		// 播放视频
		AttachmentData attachmentData = adapter.getAttData(position);
		if (null != attachmentData) {
			ctx.startToActivity(VideoPlayActivity.class, attachmentData);
		}
	}

	private void locClickDo(BaseData data) {
		// 进入地图
		MyLocData myLocData = TalkDataHandler.getLocInfo(data);
		// Both coordinates are required; if either is missing, no map opens.
		if (null == myLocData || null == myLocData.getLatitude() || null == myLocData.getLongitude()) {
			return;
		}

		ctx.startToActivity(LocationActivity.class, "位置信息", myLocData);
	}

	private void imageClickDo(int position, TalkListViewHolder holder) {
		// Image taps are handled entirely by the activity.
		ctx.imageClick(position, holder);
	}

	// 讨论查看详情
	private void readClickDo(BaseData data) {
		Intent it = new Intent(ctx, DiscussReadDetailsActivity.class);
		// The whole row item is passed to the read-details screen.
		it.putExtra("discussReadProgress", data);
		ctx.startActivity(it);
	}

	/**
	 * Returns ordered menu ids for the long-press dialog. Example: a friend's text MsgData with
	 * the weibo and task plugs on, common_share false, and a database available gives COPY,
	 * TRANSMIT, SHARE_WEBO, NEW_TASK, SHARE_TO, DELETE. A null item gives an empty array.
	 */
	protected int[] getMenus(int position) {
		PlugConfig config = SytevioApplication.getInstance().getPlugConfig();
		List<Integer> menus = new ArrayList<Integer>();

		BaseData obj = (BaseData) adapter.getItem(position);

		int[] menuInts;

		if (null == obj) {
			menuInts = new int[0];
			return menuInts;
		}

		// Messages that are not ready get only DELETE here, then still get the retract/delete
		// entries added below.
		if (TalkDataHandler.isMsgNotReady(obj)) {
			menus.add(TalkMenuEnum.DELETE.value());
		} else {
			// 转发
			menus.add(TalkMenuEnum.TRANSMIT.value());
			if (!TalkDataHandler.isRead(obj)) {
				if (TalkDataHandler.isText(obj) || TalkDataHandler.isLink(obj)) {
					if (TalkDataHandler.isText(obj)) {
						menus.add(0, TalkMenuEnum.COPY.value());// 复制
					}

					// 发送给微博
					menus.add(config.isWeibo() ? TalkMenuEnum.SHARE_WEBO.value() : TalkMenuEnum.NONE.value());
					if (config.isTask()) {
						menus.add(TalkMenuEnum.NEW_TASK.value());// 新任务
					}
					// When common_share is set, a NONE entry is added in place of SHARE_TO.
					menus.add(CoConfig.common_share ? TalkMenuEnum.NONE.value() : TalkMenuEnum.SHARE_TO.value());// 分享
				} else if (TalkDataHandler.isImage(obj)) {
					// 分享
					menus.add(CoConfig.common_share ? TalkMenuEnum.NONE.value() : TalkMenuEnum.SHARE_TO.value());
				} else if (TalkDataHandler.isVoice(obj)) {
					// 语音模式选择
					menus.remove(0);
					// For voice, the TRANSMIT entry at index 0 is replaced. A stored voice_mode of
					// true shows MODE_SPEAKER, and false or unset shows MODE_HANDSET.
					menus.add(0, WPf.getInstance().get("voice_mode", Boolean.class, false) ? TalkMenuEnum.MODE_SPEAKER.value()
							: TalkMenuEnum.MODE_HANDSET.value());
				}
			}
		}

		// 消息撤回和删除
		if (obj instanceof DiscussProgress && ((DiscussProgress) obj).getMid().equalsIgnoreCase(ctx.getMid())) {
			// The current user's own discussion rows get both retract and delete.
			menus.add(TalkMenuEnum.MSG_BACK.value());
			menus.add(TalkMenuEnum.DELETE.value());
		} else if (obj instanceof MsgData) {
			// Without a database, only delete is offered.
			if (ctx.getDbUtil() == null) {
				menus.add(TalkMenuEnum.DELETE.value());
			} else {
				// 单引号转义，防止拼接的查询条件被篡改
				String globalMsgId = String.valueOf(((MsgData) obj).getGlobalMsgId()).replace("'", "''");
				String where = "globalMsgId = '" + globalMsgId + "'";
				// Retract is offered only when the stored record was sent by ME and its me_id
				// matches the current user, ignoring case. In every other case, including no
				// record found, delete is offered.
				MsgData data = ctx.getDbUtil().findByWhere(MsgData.class, where);
				if (data != null && data.getWho() == MsgSendPeopleEnum.ME.value()
						&& data.getMe_id().equalsIgnoreCase(ctx.getMid())) {
					menus.add(TalkMenuEnum.MSG_BACK.value());
				} else {
					menus.add(TalkMenuEnum.DELETE.value());
				}
			}

		} else {
			menus.add(TalkMenuEnum.DELETE.value());// 删除
		}

		// The list is unboxed into the int array that the dialog takes.
		menuInts = new int[menus.size()];
		for (int i = 0; i < menus.size(); i++) {
			menuInts[i] = menus.get(i);
		}

		return menuInts;
	}

	/**
	 * Kept in a field so the click listener can dismiss it. Each long press replaces it.
	 */
	private Dialog menuDialog;
	/**
	 * Passed to both open calls in hbClickDo. It stays null until setHbOpenCallback is called.
	 */
	private GrabRpCallBack hbOpenCallback;

	protected void longClick(final int position) {
		// Stops the menu from being built for a row that is no longer in the list.
		if (posNotExist(position)) {
			return;
		}

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each menu view's tag holds its menu id. The row position is the one captured
				// when the press began.
				menuDialog.dismiss();
				longClickDo((Integer) v.getTag(), position);
			}
		};

		int[] ids = getMenus(position);
		menuDialog = DialogUtil.initLongClickDialog(ctx, null, ids, onClickListener);
		menuDialog.show();
	}

	private void longClickDo(int type, int position) {
		BaseData obj = (BaseData) adapter.getItem(position);
		if (obj == null) {
			return;
		}

		int contentType = TalkDataHandler.getContentType(obj);
		String content = TalkDataHandler.getContent(obj);

		// 复制
		if (type == TalkMenuEnum.COPY.value()) {
			// For links, copy uses the url. copyClickDo then replaces it again with getLink.
			if (contentType == MsgTypeEnum.LINK.value()) {
				LinksData linksData = TalkDataHandler.getLinkData(obj);
				if (linksData != null) {
					content = linksData.getUrl();
				}
			}
			copyClickDo(obj, contentType, content);
		} else if (type == TalkMenuEnum.SHARE_WEBO.value()) {// 分享
																// 同微博公用
			if (contentType == MsgTypeEnum.LINK.value()) {
				// Links pass their link string under "LinksData". All other kinds pass the content
				// text under "msg_add_webo".
				String linkStr = TalkDataHandler.getLink(obj);
				Intent it = new Intent(ctx, WeBoAddActivity.class);
				it.putExtra("LinksData", linkStr);
				ctx.startActivity(it);
			} else {
				Intent it = new Intent(ctx, WeBoAddActivity.class);
				it.putExtra("msg_add_webo", content);
				ctx.startActivity(it);
			}
		} else if (type == TalkMenuEnum.NEW_TASK.value()) {// 新任务
			taskClickDo(obj, content);
		} else if (type == TalkMenuEnum.DELETE.value()) {// 删除
			deleteClickDo(position);
		} else if (type == TalkMenuEnum.SHARE_TO.value()) {// 分享
			shareToClickDo(position, contentType, content);
		} else if (type == TalkMenuEnum.TRANSMIT.value()) {// 转发
			transClickDo(obj, contentType);
		} else if (type == TalkMenuEnum.MODE_HANDSET.value() || type == TalkMenuEnum.MODE_SPEAKER.value()) {// 语音模式
			voiceModeClickDo();
		} else if (type == TalkMenuEnum.MSG_BACK.value()) {// 消息撤回
			adapter.backMsgDo(position);
		}
	}

	private void voiceModeClickDo() {
		// Toggles voice_mode (default false) and then lets the activity apply it through
		// initVoiceMode.
		boolean voiceMode = WPf.getInstance().get("voice_mode", Boolean.class, false);
		if (voiceMode) {
			WPf.getInstance().put("voice_mode", false);
			L.toastShort("已切换为扬声器模式");
		} else {
			WPf.getInstance().put("voice_mode", true);
			L.toastShort("已切换为听筒模式");
		}
		ctx.initVoiceMode();
	}

	private void transClickDo(BaseData obj, int contentType) {
		TransData transData = new TransData();
		transData.setOuter(false);
		transData.setContentType(contentType);

		if (obj instanceof MsgData) {
			// Rebuilds the item from its string form with fromString before it is forwarded.
			obj = (BaseData) MsgData.fromString(MsgData.class, obj.toString());
		} else if (obj instanceof DiscussProgress) {
			obj = (BaseData) DiscussProgress.fromString(DiscussProgress.class, obj.toString());
		}

		// A link forwards its url as text and the link data as inside data; if the link data is
		// null, neither is set. Other kinds forward the item itself.
		if (contentType == MsgTypeEnum.LINK.value()) {
			LinksData linksData = TalkDataHandler.getLinkData(obj);
			if (linksData != null) {
				transData.setTransText(linksData.getUrl());
				transData.setInsideData(linksData);
			}
		} else {
			transData.setInsideData(obj);
		}

		// The forward data is left in a global static for the next screen. Read-detail rows clear
		// it and open the discussion screen with the item instead.
		SytevioApplication.transData = transData;
		if (TalkDataHandler.isRead(obj)) {
			SytevioApplication.transData = null;
			ctx.startToActivity(DiscussActivity.class, null, "", obj);
		} else {
			ctx.startToActivity(OpenFileActivity.class);
		}

	}

	private void shareToClickDo(int position, int contentType, String content) {
		// 分享
		if (contentType == MsgTypeEnum.TEXT.value()) {
			if (StrUtil.notEmptyOrNull(content)) {
				ShareUtil.getInstance(ctx).share(ctx, content);
			} else {
				L.e("文本内容为空");
			}
		} else if (contentType == MsgTypeEnum.LINK.value()) {
			try {
				BaseData data = (BaseData) adapter.getItem(position);
				LinksData linksData = TalkDataHandler.getLinkData(data);
				if (linksData != null) {
					String img = linksData.getImage();
					// An image path not starting with "http" is replaced by rimage when that is
					// non-empty; otherwise the original path is kept.
					if (StrUtil.notEmptyOrNull(img) && !img.startsWith("http") && StrUtil.notEmptyOrNull(linksData.getRimage())) {
						img = linksData.getRimage();
					}
					L.e(img);
					String shareUrl = linksData.getUrl();
					if (StrUtil.notEmptyOrNull(img)) {
						ShareUtil.getInstance(ctx).share(ctx, linksData.getTitle(), linksData.getContent(), new UMImage(ctx, img), shareUrl);
					} else {
						// With no image, the title is sent both as title and as text.
						ShareUtil.getInstance(ctx).share(ctx, linksData.getTitle(), linksData.getTitle(), shareUrl);
					}
				}
			} catch (Exception e) {
			}
		} else if (contentType == MsgTypeEnum.IMAGE.value()) {
			// 进入分享选人界面
			ctx.shareImg(position);
		}
	}

	private void deleteClickDo(int position) {
		// Confirmation and removal are left to the activity.
		ctx.deleteConfirm(position);
	}

	private void taskClickDo(BaseData obj, String content) {
		// 创建任务
		if (StrUtil.notEmptyOrNull(content)) {
			// A task is created only from non-empty content.
			TalkDataHandler.newTaskDo(ctx, content, obj);
		} else {
			L.e("文本内容为空");
		}
	}

	private void copyClickDo(BaseData obj, int contentType, String content) {
		// 复制
		if (contentType == MsgTypeEnum.LINK.value()) {
			// Links copy getLink's result, overriding the url set by longClickDo.
			content = TalkDataHandler.getLink(obj);
		}
		if (StrUtil.notEmptyOrNull(content)) {
			StrUtil.copyText(content);
		} else {
			L.e("文本内容为空");
		}
	}


	/**
	 * Clears every row's playing mark, stops the current clip, and then either plays the tapped
	 * clip or, if it is the one just started, only stops.
	 */
	protected void handlePlay(final int position) {
		Set<T> playedSet = adapter.getPlayedSet();
		playedSet.clear();
		adapter.notifyDataSetChanged();


		AttachmentData attData = adapter.getAttData(position);
		if (null != attData) {
			String voiceUrl = "";
			if (StrUtil.notEmptyOrNull(attData.getUrl())) {
				voiceUrl = attData.getUrl();
			} else {
				// With no url, the file is looked up in the local voice folder by attachment name.
				voiceUrl = PathUtil.getVoicePath() + File.separator + attData.getName();
			}
			final T msgData = adapter.getItems().get(position);
			PlayerManager.getManager(ctx).stop();
			resetPlayStatus(adapter.getPlayedSet());
			if (StrUtil.isEmptyOrNull(lastPlayPath)) {
				lastPlayPath = voiceUrl;
			} else {
				// The same path as last time (ignoring case) clears the path and returns after the
				// stop above, so a second tap acts as stop.
				if (lastPlayPath.equalsIgnoreCase(voiceUrl)) {
					lastPlayPath = null;
					return;
				} else {
					lastPlayPath = voiceUrl;
				}
			}
			PlayCallback playCallback = new PlayCallback() {

				@Override
				public void onPlaying() {
					// The row is marked as playing only once the player reports that it has
					// started.
					adapter.getPlayedSet().add(msgData);
					adapter.notifyDataSetChanged();
					
				}

				@Override
				public void onPlayError() {
					resetPlayStatus(adapter.getPlayedSet());
					// An error resets state without moving on to the next clip.
					lastPlayPath = null;
				}

				@Override
				public void onPlayEnd() {
					resetPlayStatus(adapter.getPlayedSet());
					Set<T> playedSet = adapter.getPlayedSet();
					playedSet.clear();
					adapter.notifyDataSetChanged();
					lastPlayPath = null;
					// A normal end clears the state and then tries the next unread voice message
					// from a friend.
					playNextVoiceMsg(position);
				}
			};

			PlayerManager.getManager(ctx).play(voiceUrl, playCallback);

		}
	}

	/**
	 * 自动播放下一个语音
	 * 
	 * @param currentPos
	 */
	private void playNextVoiceMsg(int currentPos) {
		// Auto-advance runs only after a friend's message.
		if (!adapter.isFriend(currentPos)) {
			return;
		}

		int count = adapter.getCount();
		int nextPos = currentPos + 1;
		// Scans forward, skipping own rows, non-voice rows and read voice rows. Example: current
		// 4, count 8, row 5 own, row 6 a read friend voice, row 7 an unread one; the loop stops at
		// 7 and plays it. If nothing matches, nextPos ends at count and nothing plays.
		for (; nextPos < count; nextPos++) {
			if (!adapter.isFriend(nextPos)) {
				continue;
			}
			T baseData = adapter.getItems().get(nextPos);
			if (!TalkDataHandler.isVoice(baseData)) {
				continue;
			}
			if (baseData instanceof MsgData) {
				MsgData msgData = (MsgData) baseData;
				if (msgData.getVoiceRead() == MsgVoiceReadEnum.UNREAD.value()) {
					break;
				}
			} else if (baseData instanceof DiscussProgress) {
				DiscussProgress discussData = (DiscussProgress) baseData;
				if (discussData.getVoiceRead() == MsgVoiceReadEnum.UNREAD.value()) {
					break;
				}
			}
		}
		if (nextPos > currentPos && nextPos < count) {
			// voiceClickDo plays the clip and also lets the screen update that row.
			voiceClickDo(nextPos);
		}
	}

	public void resetPlayStatus(Set<? extends BaseData> sets) {
		// The argument is only checked for null; it is always the adapter's own played set that
		// gets cleared and refreshed.
		if (null != sets) {
			adapter.getPlayedSet().clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must be set before an hb row is tapped, or null is passed to the open call.
	 */
	public void setHbOpenCallback(GrabRpCallBack hbOpenCallback) {
		this.hbOpenCallback = hbOpenCallback;
	}

	public GrabRpCallBack getHbOpenCallback() {
		return hbOpenCallback;
	}

}
