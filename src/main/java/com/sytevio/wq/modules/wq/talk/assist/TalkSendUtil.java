/*
 * Sends chat messages from the talk screen. Each entry point (text, link, red packet, position,
 * voice, image, media, file, forwarded content) builds a MsgData and passes it to sendData.
 * sendData fills in sender and receiver fields and can save and show the message locally. It then
 * queues a WaitSendData row, plus a WaitUpFileData row for file-bearing types, and starts
 * AttachService with the newest queued row. Forwarded content comes from the application-wide
 * SytevioApplication.transData. The two static methods mark received messages as read and queue
 * read receipts.
 */
package com.sytevio.wq.modules.wq.talk.assist;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.data.LocalNetPath;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData.MsgSendPeopleEnum;
import com.sytevio.wq.data.EnumData.MsgSendStatusEnum;
import com.sytevio.wq.data.EnumData.MsgTypeEnum;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.work.discuss.DiscussLocData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgLocData;
import com.sytevio.wq.data.net.wq.talk.MsgStatus;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.data.net.wq.talk.params.TalkParams;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TalkSendUtil extends BaseSendUtil<MsgData> {

	/**
	 * Talk screen that supplies the ids, input box, adapter, message list and database helper used
	 * by every send.
	 */
	private TalkActivity ctx;

	public TalkSendUtil(TalkActivity ctx) {
		this.ctx = ctx;
	}

	@Override
	public void sendData(MsgData msgData) {
		sendData(msgData, true);
	}

	@Override
	public void sendData(MsgData msgData, boolean wanNewId) {

		ctx.setSended(true);
		// 初始化即将要发送的内容
		initMsgData(msgData);
		Integer fileItype = getFileItype(msgData.getType());
		msgData.setFileIType(fileItype);
		if (wanNewId) {
			// saveAndShow runs before the me_id/friend_id/title values below are set, so the row
			// it saves carries the values from initMsgData.
			saveAndShow(msgData);
		}

		// 设置主要信息
		msgData.setMe_id(ctx.getBusinessId());
		msgData.setFriend_id(ctx.getMid());
		msgData.setTitle(ctx.getLoginUser().getmName());

		ctx.getAdapter().notifyDataSetChanged();
		ctx.getEtInput().setText("");
		StrUtil.etClear(ctx.getBusinessId(), ctx.getEtInput());

		Integer playTime = null;
		// 存本地文件数据库
		if (StrUtil.isEmptyOrNull(msgData.getFilePath())) {// 判断filepath是否为空
			if (msgData.getType() == MsgTypeEnum.VOICE.value() || msgData.getType() == MsgTypeEnum.IMAGE.value()) {
				msgData.setFilePath(msgData.getContent());
				playTime = msgData.getVs();
			} else if (msgData.getType() == MsgTypeEnum.FILE.value() || msgData.getType() == MsgTypeEnum.VIDEO.value()) {
				AttachmentData attData = AttachmentData.fromString(AttachmentData.class, msgData.getContent());
				if (attData != null) {
					playTime = msgData.getPlayTime();
					String realPath = "";
					if (StrUtil.notEmptyOrNull(attData.getUrl())) {
						realPath = attData.getUrl();
					} else if (StrUtil.notEmptyOrNull(attData.getLoaclUrl())) {
						realPath = attData.getLoaclUrl();
					}
					L.e(realPath);
					if (!PathUtil.isPathInDisk(realPath)) {
						LocalNetPath localNetPath = new LocalNetPath(null, realPath, attData.getId(),
								msgData.getContent(), msgData.getType());
						if (ctx.getDbUtil() != null) {
							ctx.getDbUtil().save(localNetPath, true);
						}
					}
					msgData.setFilePath(realPath);
				}
			}

		} else {
			// A filePath is already set, so only the play time is taken: vs for voice, playTime
			// for video, none for other types.
			if (msgData.getType() == MsgTypeEnum.VOICE.value()) {
				playTime = msgData.getVs();
			} else if (msgData.getType() == MsgTypeEnum.VIDEO.value()) {
				playTime = msgData.getPlayTime();
			}
		}

		// 存本地数据库
		TalkParams talkParams = new TalkParams(RequestType.TALK.order());
		talkParams.setToMan(ctx.getBusinessId());
		talkParams.setContent(msgData.toString());
		talkParams.setFileIType(msgData.getFileIType());
		talkParams.setPlayTime(playTime);
		talkParams.setHasCoId(false);
		// 构建待发送数据
		WaitSendData sendData = new WaitSendData(RequestType.TALK.order(), msgData.getContent(), TimeUtils.getLongTime(),
				talkParams.toString(), null);
		ctx.getDbUtil().save(sendData, false);

		// top is read right after the save and is expected to be the row just saved; its gId links
		// the upload record to this queued send.
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		// An upload record is made only for types getFileItype maps (image, video, file, voice)
		// and only when a path exists.
		if (msgData.getFileIType() != null && StrUtil.notEmptyOrNull(msgData.getFilePath())) {
			WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), msgData.getFilePath(), Integer.valueOf(msgData.getType()));
			waitUpFileData.setBusiness_id(msgData.getId());
			ctx.getDbUtil().save(waitUpFileData, false);
		}

		// 发送到服务器
		Intent intent = new Intent(ctx, AttachService.class);
		// The service receives the queued row under "key_attach_op" and handles the actual send.
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);

	}

	// 保存消息到本地并显示在列表中
	private void saveAndShow(MsgData msg) {
		// The global id is the current max send number plus 1000, as a string; for example a max
		// of 5000 gives "6000".
		String maxSendNo = (XUtil.getMaxSendNo() + 1000L) + "";
		msg.setGlobalMsgId(maxSendNo);
		ctx.getDbUtil().saveMsgN(msg, msg.getTime());

		StringBuffer sb = new StringBuffer();
		// The max id is read after saveMsgN, so it is taken as the new row's id; ifnull yields 1
		// on an empty tb_talk.
		sb.append("select ifnull(max(id),1) as max_id from tb_talk");
		int maxId = ctx.getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id");
		msg.setId(maxId);
		ctx.addToMsgs(msg, ctx.getItems());
	}

	/**
	 * 发送打开文件
	 */
	@Override
	public void sendOpenFile() {
		TransData fileData = SytevioApplication.transData;
		if (null != fileData) {
			// Outer content is sent as media after copying transData's content type into it;
			// inside content is forwarded through sendInsideData.
			if (fileData.isOuter()) {
				fileData.getMediaData().setContentType(fileData.getContentType());
				sendMediaData(fileData.getMediaData());
			} else {
				sendInsideData();
			}
		}
	}

	@Override
	public void sendLink(LinksData linksData) {
		MsgData msgData = new MsgData();
		msgData.setContent(linksData.toString());
		msgData.setType(MsgTypeEnum.LINK.value());
		sendData(msgData);
	}

	@Override
	public void sendRedPacket(RedPacketData redPacketData) {
		MsgData msgData = new MsgData();
		msgData.setContent(redPacketData.toString());
		msgData.setType(MsgTypeEnum.RED_PACKET.value());
		sendData(msgData);
	}

	// 发送文本
	@Override
	public void sendText(String content) {
		MsgData msgData = new MsgData(content, MsgTypeEnum.TEXT.value());
		sendData(msgData);
	}

	// 发送位置
	@Override
	public void sendPos(MyLocData locData) {
		// The address string is the default name. A non-empty addrName replaces it unless it
		// equals the placeholder literal checked here; for example addrStr "A" with that
		// placeholder as addrName keeps "A".
		String addName = "";
		if (StrUtil.notEmptyOrNull(locData.getAddrStr()))
			addName = locData.getAddrStr();
		if (StrUtil.notEmptyOrNull(locData.getAddrName()) && !"[位置]".equals(locData.getAddrName()))
			addName = locData.getAddrName();
		MsgLocData data = new MsgLocData(locData.getLatitude(), locData.getLongitude(), locData.getAddrStr(), addName);

		String contentStr = data.toString();
		MsgData msg = new MsgData(contentStr, MsgTypeEnum.LOCATION.value());
		sendData(msg);
	}

	// 发送录音
	@Override
	public void sendVoice(String path, int vs) {
		// An on-disk recording of 0 KB or less shows the record-failed dialog and sends nothing; a
		// path not on disk is sent without a size check.
		if (PathUtil.isPathInDisk(path) && FileUtil.getFileOrFilesSize(path, FileUtil.SIZETYPE_KB) <= 0) {
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.record_failed)).show();
		} else {
			MsgData msg = new MsgData(path, MsgTypeEnum.VOICE.value());
			msg.setFilePath(path);
			msg.setVs(vs);
			sendData(msg);
		}
	}

	@Override
	public void sendImage(String path, float scale) {
		// 发送图片
		MsgData msg = new MsgData(path, MsgTypeEnum.IMAGE.value());
		msg.setFilePath(path);
		// A scale of exactly 1 is treated as "not given", so the ratio is computed from the image
		// file itself.
		if (scale == 1) {
			msg.setPicRadio(ImageUtil.getImageScale(path));
		} else {
			msg.setPicRadio(scale);
		}
		sendData(msg);

	}

	@Override
	public void sendMediaData(MediaData mediaData) {
		int type = mediaData.getContentType();
		String path = mediaData.getPath();
		// An existing attachment record for this path and type takes priority over the media data.
		AttachmentData attData = LnUtil.getAttachment(path, type);
		if (attData != null) {
			sendAttData(attData);
		} else {
			if (type == MsgTypeEnum.IMAGE.value()) {
				sendImage(path, mediaData.getVideoScale());
			} else if (type == MsgTypeEnum.VOICE.value()) {
				sendVoice(path, mediaData.getPlayTime());
			} else {
				// On-disk files are measured directly; otherwise the size and name come from the
				// media data.
				if (PathUtil.isPathInDisk(path)) {
					File tmp = new File(path);
					String fileSize = "" + FileUtil.formetFileSize(tmp.length(), 2);
					attData = new AttachmentData(path, tmp.getName(), fileSize);
					attData.setUrl(path);
					if (type == MsgTypeEnum.VIDEO.value()) {
						// Duration is in milliseconds and truncated to whole seconds; for example
						// 65400 gives 65.
						int playtime = (int) (mediaData.getDuration() / 1000.0);
						attData.setPlayTime(playtime);
						attData.setVideoPrew(mediaData.getFileUri().toString());
						// 设置视频比例
						float picRadio = GlobalUtil.getVideoScale(ctx, path);
						attData.setPicScale(picRadio);
					}

				} else {
					String fileSize = "" + FileUtil.formetFileSize(mediaData.getSize(), 2);
					attData = new AttachmentData(path, mediaData.getName(), fileSize);
				}
				attData.setType(type);
				sendFile(attData);
			}
		}
	}

	@Override
	public void sendAttData(AttachmentData attData) {
		// Images and voice become their own message types; every other type is sent as a file
		// attachment.
		int type = attData.getType();
		if (type == MsgTypeEnum.IMAGE.value()) {
			sendImage(attData.getUrl(), attData.getPicScale());
		} else if (type == MsgTypeEnum.VOICE.value()) {
			sendVoice(attData.getUrl(), attData.getPlayTime());
		} else {
			sendFile(attData);
		}
	}

	@Override
	public void sendFile(AttachmentData attData) {
		int msgType = attData.getType();
		MsgData msgData = new MsgData();
		String path = attData.getUrl();
		// Both download fields are cleared before the attachment is serialized into the message
		// content.
		attData.setAutoDownload(null);
		attData.setDownloadType(null);
		if (msgType == MsgTypeEnum.VIDEO.value()) {
			int playtime = attData.getPlayTime();
			msgData.setPlayTime(playtime);
			float picRadio = attData.getPicScale();
			// A stored scale of 1 means "unknown", so the video's ratio is recomputed from the
			// file.
			if(picRadio == 1) {
				picRadio = GlobalUtil.getVideoScale(ctx, path);
			}
			msgData.setPicRadio(picRadio);
		}
		msgData.setType(msgType);
		msgData.setContent(attData.toString());
		msgData.setFilePath(path);
		sendData(msgData);
	}

	/**
	 * 阅读之后发送消息给服务器
	 * 
	 * @param mid
	 */
	public static void sendMsgIsRead(String mid) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			// Single quotes are doubled so the id fits inside the SQL string literal.
			String safeMid = mid == null ? null : mid.replace("'", "''");
			@SuppressWarnings("unchecked")
			ArrayList<MsgData> msgList = (ArrayList<MsgData>) dbUtil.findAllByWhere(MsgData.class,
					"send_status <> 5 and who = 1 and type <> 2 and friend_id='" + safeMid + "'");

			// Each matched message from the friend (who = 1, type not 2, status not 5) is set to
			// status 5. A READ receipt keyed by its global id is queued and sent at once. Ids that
			// are empty or "0" get the status change but no receipt.
			if (!StrUtil.listIsNull(msgList)) {
				for (MsgData msg : msgList) {
					// Failures are handled per message, so one bad row does not stop the rest of
					// the loop.
					try {
						Class<MsgData> c = MsgData.class;
						String sendNo = msg.getGlobalMsgId();
						String sendNoSql = sendNo == null ? null : sendNo.replace("'", "''");
						dbUtil.updateBySql(c, "send_status = 5 WHERE globalMsgId= '" + sendNoSql + "'");
						if (StrUtil.notEmptyOrNull(sendNo) && !sendNo.equals("0")) {
							MsgStatus tmp = new MsgStatus(sendNo, MsgSendStatusEnum.READ.value(), msg.getFriend_id());
							WaitSendData waitSendData = new WaitSendData(RequestType.REQUEST_MSG_SEND_TYPE.order(), sendNo,
										TimeUtils.getLongTime(), tmp.toString(), null);
							dbUtil.save(waitSendData, false);
							XUtil.sendNow(waitSendData);
						}
					} catch (Exception e) {
						CheckedExceptionHandler.handleException(e);
					}

				}
			}
		}

	}

	/**
	 * 阅读之后发送消息给服务器,老版本的服务器判断未读
	 * 
	 * @param mid
	 */
	public static void sendMsgIsRead2(String mid) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			// The same quote doubling as in sendMsgIsRead protects the friend id in the query
			// below.
			String safeMid = mid == null ? null : mid.replace("'", "''");
			@SuppressWarnings("unchecked")
			ArrayList<MsgData> msgList = (ArrayList<MsgData>) dbUtil.findAllByWhere(MsgData.class,
					"is_time_show <> '0' and who = 1  and type <> 2 and friend_id='" + safeMid + "'");
			if (!StrUtil.listIsNull(msgList)) {
				for (MsgData msg : msgList) {
					try {
						// is_time_show acts as the unread marker here. Its non-"0" value becomes
						// the receipt id, and it is reset to '0' so the message is not matched
						// again.
						String is_time_show = msg.getIs_time_show();
						String globalMsgId = msg.getGlobalMsgId();
						String globalMsgIdSql = globalMsgId == null ? null : globalMsgId.replace("'", "''");
						dbUtil.updateBySql(MsgData.class, "is_time_show = '0' WHERE globalMsgId= '" + globalMsgIdSql + "'");
						if (StrUtil.notEmptyOrNull(is_time_show) && !is_time_show.equals("0")) {
							MsgStatus tmp = new MsgStatus(is_time_show, MsgSendStatusEnum.READ.value(), msg.getFriend_id());
							WaitSendData waitSendData = new WaitSendData(RequestType.REQUEST_MSG_SEND_TYPE.order(),
									is_time_show, TimeUtils.getLongTime(), tmp.toString(), null);
							dbUtil.save(waitSendData, false);
							XUtil.sendNow(waitSendData);
						}
					} catch (Exception e) {
						CheckedExceptionHandler.handleException(e);
					}
				}
			}
		}

	}

	private void sendInsideData() {

		// transData must be non-null here; sendOpenFile checks that before calling.
		BaseData insideData = SytevioApplication.transData.getInsideData();
		final int contentType = SytevioApplication.transData.getContentType();
		if (insideData == null) {
			L.e("没有可转发的内容");
		} else {
			if (insideData instanceof MsgData) { // 聊天记录的转发

				MsgData msgData = (MsgData) insideData;
				sendData(msgData);

			} else if (insideData instanceof DiscussProgress) { // 工作圈的转发

				DiscussProgress discussProgress = (DiscussProgress) insideData;
				sendInsideProgress(discussProgress, contentType);

			} else if (insideData instanceof LinksData) { // 链接的转发

				// 先发送链接
				MsgData msgData = new MsgData();
				msgData.setContent(insideData.toString());
				msgData.setType(MsgTypeEnum.LINK.value());
				sendData(msgData);
				// 发送完毕后再发送转发扩展的文字
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (SytevioApplication.transData != null
								&& StrUtil.notEmptyOrNull(SytevioApplication.transData.getTransExtend())) {
							MsgData contentProgress = new MsgData();
							contentProgress.setContent(SytevioApplication.transData.getTransExtend());
							contentProgress.setType(MsgTypeEnum.TEXT.value());
							sendData(contentProgress);
						}
					}
				}, 300);

			} else if (insideData instanceof AttachmentData) { // 待上传的数据附件

				AttachmentData attData = (AttachmentData) insideData;
				if (attData != null) {
					// The forwarded content type overrides the attachment's own type before it is
					// saved and sent.
					attData.setType(contentType);
					// 保存附件数据
					LnUtil.saveAttachData(attData, null);
					sendFile(attData);
				}
			}
		}
	}

	private void sendInsideProgress(DiscussProgress discussProgress, int contentType) {
		// contentType picks which part of the progress is forwarded: its text, its location, or
		// otherwise its first attached file.
		if (contentType == MsgTypeEnum.TEXT.value()) {
			String contentStr = discussProgress.getContent();
			if (StrUtil.notEmptyOrNull(contentStr)) {
				MsgData msgData = new MsgData(contentStr, contentType);
				sendData(msgData);
			} else {
				L.e("是文本内容，但是内容为空");
			}
		} else if (contentType == MsgTypeEnum.LOCATION.value()) {
			String locStr = discussProgress.getLocusContent();
			if (StrUtil.notEmptyOrNull(locStr)) {
				DiscussLocData disLocData = DiscussLocData.fromString(DiscussLocData.class, locStr);
				if (disLocData != null) {
					MyLocData locData = new MyLocData(disLocData.getPointx(), disLocData.getPointy(),
							disLocData.getAdName());
					sendPos(locData);
				} else {
					L.e("转换格式错误");
				}
			} else {
				L.e("是位置，但是内容为空");
			}
		} else {
			String fileStr = discussProgress.getFiles();
			if (StrUtil.notEmptyOrNull(fileStr)) {
				// Only the first attachment in the JSON array is forwarded.
				List<AttachmentData> tmpDatas = JSON.parseArray(fileStr, AttachmentData.class);
				if (tmpDatas != null && tmpDatas.size() > 0) {
					AttachmentData attData = tmpDatas.get(0);
					if (attData != null) {
						attData.setType(contentType);
						AttachmentData atData = LnUtil.getAttachment(attData.getUrl(), attData.getType());
						// The attachment is saved only when no record exists yet for its url and
						// type.
						if (atData == null) {
							LnUtil.saveAttachData(attData, null);
						}
						sendAttData(attData);
					}
				}
			} else {
				L.e("是文件，但是没有文件内容");
			}
		}
	}

	/**
	 * Stamps receiver, sender, title, avatar, current time and the "sent by me" marker; sendData
	 * later overwrites the ids and title.
	 */
	private void initMsgData(MsgData msgData) {
		msgData.setFriend_id(ctx.getBusinessId());
		msgData.setMe_id(ctx.getMid());
		msgData.setTitle(ctx.getTalkTitle());
		msgData.setPic(ctx.getLoginUser().getmLogo());
		msgData.setTime(TimeUtils.getLongTime());
		msgData.setWho(MsgSendPeopleEnum.ME.value());
	}

	/**
	 * Maps each file-bearing message type to its upload request; any other type returns null, so
	 * no upload record is queued.
	 */
	private Integer getFileItype(int msgType) {
		Integer fileItype = null;
		if (msgType == MsgTypeEnum.IMAGE.value()) {
			fileItype = RequestType.TALK_UP_FILE.order();
		} else if (msgType == MsgTypeEnum.VIDEO.value()) {
			fileItype = RequestType.TALK_UP_VIDEO.order();
		} else if (msgType == MsgTypeEnum.FILE.value()) {
			fileItype = RequestType.TALK_UPLOAD_FILE.order();
		} else if (msgType == MsgTypeEnum.VOICE.value()) {
			fileItype = RequestType.TALK_UP_VOICE.order();
		}
		return fileItype;
	}

}
