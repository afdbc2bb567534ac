/*
 * Turns user input into discussion progress entries, queues them for sending and lists them
 * locally for a DiscussProgressActivity. Text, location, images, voice, links, red packets and
 * forwarded items each build a DiscussProgress and then go through sendData. sendData stamps ids
 * from the local database, turns the entry into request params, and stores a WaitSendData row
 * (plus a WaitUpFileData row when a local file must be uploaded). It then starts AttachService
 * with that row. Forwarded content is read from the shared SytevioApplication.transData, and
 * read-receipt forwarding uses the static DiscussActivity.transProgress, which sendReadMsg clears
 * on success.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.work.discuss.DiscussLocData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.discuss.params.DiscussProgressParams;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgLocData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.modules.assist.talk.TalkDataHandler;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 发送工具类，执行发送前准备，由Activity调用
 */
public class DiscussProSendUtil extends BaseSendUtil<DiscussProgress> {

	/**
	 * Owning screen: it supplies the input box, list, adapter, database helper and discussion data
	 * used by every send path.
	 */
	private DiscussProgressActivity ctx;
	/**
	 * Company id, passed both as the params' mCoId and as the last field of each queued
	 * WaitSendData.
	 */
	private String coId;

	public DiscussProSendUtil(DiscussProgressActivity ctx, String coId) {
		this.ctx = ctx;
		this.coId = coId;
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendOpenFile()
	 */
	@Override
	public void sendOpenFile() {
		// Forwarded content is shared through the application object; when it is null, nothing is
		// sent.
		TransData _transData = SytevioApplication.transData;
		if (null != _transData) {
			// Outer content carries a MediaData whose type is mapped through MsgTypeEnum before
			// sending; inner content is dispatched by its class in sendInsideData.
			if (_transData.isOuter()) {

				MediaData mediaData = _transData.getMediaData();
				int contentType = EnumData.MsgTypeEnum.getVauleOf(_transData.getContentType()).value();
				mediaData.setContentType(contentType);
				sendMediaDataInner(mediaData);
			} else {
				sendInsideData();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendText(java.lang.String)
	 */
	@Override
	public void sendText(String text) {

		// Null or empty text is ignored, so sendData never runs for a blank message.
		if (!StrUtil.isEmptyOrNull(text)) {
			DiscussProgress buildedProgress = new DiscussProgress(EnumData.AttachType.NONE.value());
			buildedProgress.setLocusContent(null);
			buildedProgress.setContent(text);
			sendData(buildedProgress);
		}
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendPos(com.sytevio.wq.data.MyLocData)
	 */
	@Override
	public void sendPos(MyLocData locData) {
		if (null != locData) {
			// The display name prefers getAddrName, unless it is the literal "[位置]" placeholder;
			// otherwise it falls back to getAddrStr, and to "" when both are empty.
			String addName = "";
			if (StrUtil.notEmptyOrNull(locData.getAddrStr())) {
				addName = locData.getAddrStr();
			}
			if (StrUtil.notEmptyOrNull(locData.getAddrName()) && !"[位置]".equals(locData.getAddrName())) {
				addName = locData.getAddrName();
			}
			// The location is serialized into locusContent and the content is left null, so
			// sendData takes its location branch.
			DiscussLocData locInfo = new DiscussLocData(locData.getLatitude(), locData.getLongitude(),
					locData.getAddrStr(), addName);
			DiscussProgress buildedProgress = new DiscussProgress(EnumData.AttachType.NONE.value());

			buildedProgress.setLocusContent(locInfo.toString());
			buildedProgress.setContent(null);
			sendData(buildedProgress);
		}

	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendFile(com.sytevio.wq.data.net.assist.attach.AttachmentData)
	 */
	@Override
	public void sendFile(AttachmentData attData) {

	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendImage(java.lang.String, float)
	 */
	@Override
	public void sendImage(String path, float scale) {
		MediaData mData = new MediaData(path);
		mData.setContentType(EnumData.AttachType.PICTURE.value());
		mData.setVideoScale(scale);
		sendMediaDataInner(mData);

	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendVoice(java.lang.String, int)
	 */
	@Override
	public void sendVoice(String path, int vs) {
		// A recording of zero KB or less is treated as failed and reported in a dialog instead of
		// being sent.
		if (FileUtil.getFileOrFilesSize(path, FileUtil.SIZETYPE_KB) <= 0) {
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.record_failed)).show();

		} else {
			MediaData mData = new MediaData();
			mData.setPath(path);
			mData.setPlayTime(vs);
			mData.setContentType(EnumData.AttachType.VOICE.value());
			// Voice maps to the DISCUSS_UP_VOICE request order, which sendData later reuses when
			// the file is uploaded.
			Integer itype = getFileItype(EnumData.AttachType.VOICE.value());
			mData.setFileIType(itype);
			sendMediaDataInner(mData);
		}
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendMediaData(com.sytevio.wq.data.net.assist.attach.MediaData)
	 */
	@Override
	public void sendMediaData(MediaData mData) {
		// The incoming content type is normalized through MsgTypeEnum.getVauleOf before the shared
		// media path runs.
		int type = mData.getContentType();
		int rType = EnumData.MsgTypeEnum.getVauleOf(type).value();
		mData.setContentType(rType);
		sendMediaDataInner(mData);
	}

	/**
	 * Shared media path: it builds the progress from a MediaData and hands it to sendData.
	 */
	private void sendMediaDataInner(MediaData mData) {
		if (null == mData) {
			L.e("没有需要发送的信息，退出");
			return;
		}
		// The typed text is taken and the input box cleared before any check, so an early return
		// still empties the box.
		String content = ctx.getEtInput().getText().toString();
		ctx.getEtInput().setText("");
		DiscussProgress buildedProgress = new DiscussProgress();
		buildedProgress.setType(mData.getContentType());
		// A NONE type is a non-file message: location content wins over typed text, and with
		// neither present nothing is sent.
		if (mData.getContentType() == EnumData.AttachType.NONE.value()) {
			if (StrUtil.notEmptyOrNull(mData.getLocContent())) {
				buildedProgress.setLocusContent(mData.getLocContent());
			} else if (StrUtil.notEmptyOrNull(content)) {
				buildedProgress.setContent(content);
			} else {
				L.e("没有内容，发送失败");
				return;
			}
		} else {
			String mediaPath = mData.getPath();
			if (!StrUtil.notEmptyOrNull(mediaPath)) {
				L.e("文件没有，发送失败");
				return;
			}
			// Only on-disk paths are filled in by localFileSend; a non-local path is only logged,
			// and sendData still gets a progress with no file fields.
			if (PathUtil.isPathInDisk(mediaPath)) {
				// 本地文件发送
				localFileSend(mData, buildedProgress);
			} else {
				// 远程
				L.e(mediaPath);
				L.e("不是本地文件");
			}
		}
		sendData(buildedProgress);
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendAttData(com.sytevio.wq.data.net.assist.attach.AttachmentData)
	 */
	@Override
	public void sendAttData(AttachmentData attData) {
		// Same type normalization as sendMediaData, applied to an attachment before
		// sendAttDataInner.
		int type = attData.getType();
		int rType = EnumData.MsgTypeEnum.getVauleOf(type).value();
		attData.setType(rType);
		sendAttDataInner(attData);
	}

	private void sendAttDataInner(AttachmentData attData) {
		DiscussProgress buildedProgress = new DiscussProgress();
		buildedProgress.setType(attData.getType());
		buildedProgress.setPlayTime(attData.getPlayTime());
		buildedProgress.setContent(null);
		buildedProgress.setLocusContent(null);
		// Files are stored as a one-element JSON array string, the form sendData parses back with
		// JSON.parseArray.
		buildedProgress.setFiles("[" + attData.toString() + "]");
		if (buildedProgress.getPlayTime() != null) {
			buildedProgress.setPlayTime(buildedProgress.getPlayTime());
		}
		sendData(buildedProgress);
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendData(T)
	 */
	@Override
	public void sendData(DiscussProgress msgData) {
		// Default sends always create a local row and show it in the list (wantNewId true).
		sendData(msgData, true);
	}

	/* (non-Javadoc)
	 * @see com.sytevio.wq.modules.wq.talk.assist.BaseSendUtil#sendData(T, boolean)
	 */
	@Override
	public void sendData(DiscussProgress msgData, boolean wantNewId) {
		// initDiscussProgress runs first, so every branch below sees mid, dId, rpId, the send date
		// and the SENDING status already set.
		ctx.setSended(true);
		initDiscussProgress(msgData);
		
		StrUtil.etClear(ctx.getDiscussData().getdId(), ctx.getEtInput());
		
		// All variants are queued under the REPLY_DISCUSS request type.
		DiscussProgressParams sp = new DiscussProgressParams(Integer.valueOf(EnumData.RequestType.REPLY_DISCUSS.order()));
		String tmpContent = msgData.getContent();

		AttachmentData attData = null;
		// Exactly one branch fills the params, in this priority: text, location, red packet, link,
		// remote file URLs, then attached files.
		if (TalkDataHandler.isText(msgData)) {
			// realContent keeps the raw text. For each chosen-person key found in the text, every
			// occurrence is replaced with ArtData.getRealData() for content, e.g. a key "@name"
			// becomes its real-data form; the map is cleared after one use.
			sp.setRealContent(tmpContent);
			if (ctx.getChoosePeople() != null) {
				for (String key : ctx.getChoosePeople().keySet()) {
					if (tmpContent.contains(key)) {
						ArtData artData = ctx.getChoosePeople().get(key);
						if (artData != null) {
							tmpContent = tmpContent.replace(key, artData.getRealData());
						}
					}
				}
				ctx.getChoosePeople().clear();
			}
			sp.setContent(tmpContent);			
		} else if (TalkDataHandler.isLoc(msgData)) {
			sp.setLocusContent(msgData.getLocusContent());
		} else if (TalkDataHandler.isHb(msgData)) { // 红包
			sp.setUniversal(msgData.getUniversal());
			sp.setMsgType(msgData.getMsgType());
		} else if (TalkDataHandler.isLink(msgData)) { // 链接信息
			sp.setLink(msgData.getLink());
			sp.setMsgType(msgData.getMsgType());
		} else if (StrUtil.notEmptyOrNull(msgData.getFiUrls())) {
			sp.setFiUrls(msgData.getFiUrls());
		} else if (StrUtil.notEmptyOrNull(msgData.getFiles())) {
			// Only the first attachment in the array is used.
			List<AttachmentData> tmpDatas = JSON.parseArray(msgData.getFiles(), AttachmentData.class);
			if (tmpDatas != null && tmpDatas.size() > 0) {
				attData = tmpDatas.get(0);
				if (attData != null) {
					if (attData.getPlayTime() != null) {
						sp.setPlayTime(attData.getPlayTime());
					}
					if (StrUtil.notEmptyOrNull(attData.getUrl())) {
						// A local url marks the file for upload with its request order and keeps
						// attData; a remote url is sent directly as fiUrls, and attData is nulled
						// so no upload row is written.
						if (PathUtil.isPathInDisk(attData.getUrl())) {
							sp.setFileIType(getFileItype(attData.getType()));
							L.e("是本地的url");
						} else {
							sp.setFiUrls(attData.getUrl());
							attData = null;
						}
					} else if (StrUtil.notEmptyOrNull(attData.getLoaclUrl())) {
						// With no url but a local one, the local path is copied into url so the
						// WaitUpFileData below records it.
						sp.setFileIType(getFileItype(attData.getType()));
						attData.setUrl(attData.getLoaclUrl());
					} else {
						L.e("没有附件，不发送");
						return;
					}
				}
			}
		} else {
			// No sendable content: the method returns before anything is queued or shown.
			L.e("没有附件，不发送");
			return;
		}
		if (wantNewId) {
			saveAndShow(msgData);
		}
		// Scrolls to the position after the last item, i.e. the bottom of the list.
		ctx.getPlTalk().getRefreshableView().setSelection(ctx.getItems().size());
		sp.setProgress(msgData.toString());
		sp.setdId(msgData.getdId());
		sp.setHasCoId(false);
		sp.setmCoId(coId);
		WaitSendData sendData = new WaitSendData(EnumData.RequestType.REPLY_DISCUSS.order(), msgData.toString(),
				TimeUtils.getLongTime(), sp.toString(), coId);
		ctx.getDbUtil().save(sendData, false);
		// findTop reads back a WaitSendData row; its gId links the upload record, and the row
		// itself is handed to AttachService.
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		if (attData != null) {
			// 存储文件需要上传的消息
			WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), attData.getUrl(), attData.getType());
			waitUpFileData.setBusiness_id(msgData.getGlobalId());
			ctx.getDbUtil().save(waitUpFileData, false);
		}
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
		// Clears the application-wide mention data once the message is queued.
		SytevioApplication.getInstance().setmAtData(null);
	}

	/**
	 * 发送链接
	 * 
	 * @param linksData
	 */
	@Override
	public void sendLink(LinksData linksData) {
		DiscussProgress buildedProgress = new DiscussProgress();
		// The link is serialized into the progress and tagged LINK, which sendData's link branch
		// checks.
		buildedProgress.setLink(linksData.toString());
		buildedProgress.setMsgType(DiscussProgress.DiscussMsgType.LINK.value());
		sendData(buildedProgress);
	}

	/**
	 * 发送红包
	 * 
	 * @param redPacketData
	 */
	@Override
	public void sendRedPacket(RedPacketData redPacketData) {
		DiscussProgress buildedProgress = new DiscussProgress();
		// The red packet is serialized into the universal field and tagged RED_PACKET for
		// sendData's red-packet branch.
		buildedProgress.setUniversal(redPacketData.toString());
		buildedProgress.setMsgType(DiscussProgress.DiscussMsgType.RED_PACKET.value());
		sendData(buildedProgress);
	}

	protected void localFileSend(MediaData mData, DiscussProgress buildedProgress) {

		File sendFile = new File(mData.getPath());

		// A missing or empty file only triggers a toast; buildedProgress keeps no file fields.
		if (sendFile.exists() && sendFile.length() > 0) {
			mData.setName(sendFile.getName());
			// Size is given in KB with at most two decimals, e.g. 1536 bytes gives 1536/1024.0 =
			// 1.5, formatted "1.5".
			mData.setSizeStr(String.valueOf(new DecimalFormat(".##").format(sendFile.length() / 1024.0)));
			if (mData.getContentType() == EnumData.AttachType.PICTURE.value()) {
				float scale = ImageUtil.getImageScale(mData.getPath());
				mData.setVideoScale(scale);
			} else if (mData.getContentType() == EnumData.AttachType.VIDEO.value()) {
				// For video, mData is replaced by the metadata read from the path, keeping the
				// original upload type, content type and a content Uri used for the preview.
				MediaData tmpMediaData = GlobalUtil.getVideoInfoByPath(ctx, mData.getPath());
				tmpMediaData.setFileIType(mData.getFileIType());
				tmpMediaData.setContentType(mData.getContentType());
				tmpMediaData.setFileUri(GlobalUtil.getVideoUriByPath(ctx, mData.getPath()));
				mData = tmpMediaData;
			}
			AttachmentData attachmentData = new AttachmentData(mData.getName(), mData.getContentType(),
					mData.getSizeStr(), mData.getPath(), mData.getPlayTime());
			if (mData.getContentType() == EnumData.AttachType.PICTURE.value()) {
				attachmentData.setPicScale(mData.getVideoScale());
				// Pictures also fill pics and voice fills voice plus play time; every type ends
				// with the same one-element files array.
				buildedProgress.setPics("[" + attachmentData.toString() + "]");
			} else if (mData.getContentType() == EnumData.AttachType.VOICE.value()) {
				buildedProgress.setPlayTime(mData.getPlayTime());
				buildedProgress.setVoice("[" + attachmentData.toString() + "]");
			} else if (mData.getContentType() == EnumData.AttachType.VIDEO.value()) {
				attachmentData.setPicScale(mData.getVideoScale());
				attachmentData.setVideoPrew(mData.getFileUri().toString());
			}
			buildedProgress.setFiles("[" + attachmentData.toString() + "]");

		} else {
			L.e("文件不存在");
			L.toastShort("文件不存在");
		}
	}

	/**
	 * Forwards a video or file whose content is an AttachmentData JSON string.
	 */
	private void sendNet(int contentType, String text) {
		AttachmentData attachmentData = AttachmentData.fromString(AttachmentData.class, text);
		if (attachmentData == null) {
			L.e("文件内容出错");
			return;
		}
		int type = EnumData.MsgTypeEnum.getVauleOf(contentType).value();
		attachmentData.setType(type);
		// With no remote url, the local path is resolved through LnUtil.getNetpath; a non-empty
		// result is used as the url.
		if (StrUtil.isEmptyOrNull(attachmentData.getUrl())) {
			if (StrUtil.isEmptyOrNull(attachmentData.getLoaclUrl())) {
				L.e("没有本地地址，也没有外部地址，就不要发了吧");
				return;
			} else {
				String netPath = LnUtil.getNetpath(attachmentData.getLoaclUrl(), type);
				if (!StrUtil.notEmptyOrNull(netPath)) {
					if (L.D) {
						L.i("本地没有id，那就按文件路径发送吧");
					}
					// With no net path, the local file is sent as new media; for video, the path's
					// metadata is used when it can be read.
					MediaData mediaData = new MediaData(attachmentData.getLoaclUrl());
					if (contentType == EnumData.MsgTypeEnum.VIDEO.value()) {
						MediaData tmpData = GlobalUtil.getVideoInfoByPath(ctx, attachmentData.getLoaclUrl());
						if (tmpData != null) {
							tmpData.setPath(attachmentData.getLoaclUrl());
							mediaData = tmpData;
						}
					}
					mediaData.setContentType(type);
					sendMediaDataInner(mediaData);
					return;
				} else {
					if (L.D) {
						L.i("本地有可发送的id");
					}
					attachmentData.setUrl(netPath);
				}
			}
		}
		sendAttDataInner(attachmentData);
	}

	@Override
	public void sendReadMsg() {

		// Reports the forwarded progress held in the static DiscussActivity.transProgress, which
		// must be non-null here because it is dereferenced without a check.
		ServiceParams sp = new ServiceParams(EnumData.RequestType.DISCUSS_TONGGAO.order());
		String dId = ctx.getDiscussData().getdId();
		sp.put("dId", dId);
		sp.put("readId", "" + DiscussActivity.transProgress.getReadId());
		// Date and discussion id are set locally before the request; the server result later fills
		// mid, rpId and readId.
		DiscussActivity.transProgress.setcDate(System.currentTimeMillis());
		DiscussActivity.transProgress.setdId(dId);

		UserService.getDataFromServer(false, sp, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					DiscussProSendUtil.this.ctx.setSended(true);
					DiscussProgress tmpPr = result.getDataObject(DiscussProgress.class);
					DiscussActivity.transProgress.setMid(tmpPr.getMid());
					DiscussActivity.transProgress.setRpId(tmpPr.getRpId());
					DiscussActivity.transProgress.setPxRpId(XUtil.getMaxpxRpId());
					DiscussActivity.transProgress.setReadId(tmpPr.getReadId());// 存储readid
					// On success the entry is saved when a database helper exists, appended to the
					// list, and the list is scrolled to the bottom with transcript mode off.
					if (DiscussProSendUtil.this.ctx.getDbUtil() != null) {
						DiscussProSendUtil.this.ctx.getDbUtil().save(DiscussActivity.transProgress, false);
					}
					DiscussProSendUtil.this.ctx.addToMsgs(DiscussActivity.transProgress,
							DiscussProSendUtil.this.ctx.getItems());
					DiscussProSendUtil.this.ctx.getAdapter().notifyDataSetChanged();
					ListView lvDiscuss = DiscussProSendUtil.this.ctx.getPlTalk().getRefreshableView();
					lvDiscuss.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					lvDiscuss.setSelection(DiscussProSendUtil.this.ctx.getItems().size());

					// Cleared after success so the same forwarded progress is not reported again;
					// on failure it is kept.
					DiscussActivity.transProgress = null;

					if (L.D) {
						L.e("清空转发的进展--------------------------------");
					}

				}
			}
		});
	}
	
	private void sendInsideData() {

		// Dispatches on the forwarded object's class; other types fall through with no send.
		BaseData insideData = SytevioApplication.transData.getInsideData();
		if (null == insideData) {
			L.e("没有可转发的内容");
			return;
		}
		if (insideData instanceof MsgData) {
			sendMsgDataToProgress(insideData, SytevioApplication.transData.getContentType());
		} else if (insideData instanceof DiscussProgress) {
			DiscussProgress discussProgress = (DiscussProgress) insideData;
			sendData(discussProgress);
		} else if (insideData instanceof LinksData){
			DiscussProgress discussProgress = new DiscussProgress();
			discussProgress.setLink(insideData.toString());
			discussProgress.setMsgType(DiscussProgress.DiscussMsgType.LINK.value());
			sendData(discussProgress);
			// The Handler is bound to the calling thread's Looper; the 300 ms delay queues the
			// link first and any extra text from getTransExtend after it.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// transData is read again when the delay expires, so a value cleared in the
					// meantime skips the follow-up text.
					if(null != SytevioApplication.transData 
							&& StrUtil.notEmptyOrNull(SytevioApplication.transData.getTransExtend())){
						//发送进展内容
						DiscussProgress contentProgress = new DiscussProgress(); 
						contentProgress.setContent(SytevioApplication.transData.getTransExtend());
						sendData(contentProgress);
					}
				}
			}, 300);
		} else if (insideData instanceof AttachmentData){
			AttachmentData attData = (AttachmentData) insideData;
			sendAttDataInner(attData);
		}

	}
	
	/**
	 * Maps an attachment type to its upload request order: picture, video, file or voice; any
	 * other type gives null.
	 */
	private Integer getFileItype(int msgType) {
		return msgType == EnumData.AttachType.PICTURE.value() ? Integer.valueOf(EnumData.RequestType.DISCUSS_UP_FILE.order())
				: msgType == EnumData.AttachType.VIDEO.value() ? Integer.valueOf(EnumData.RequestType.DISCUSS_UP_VIDEO.order())
						: msgType == EnumData.AttachType.FILE.value() ? Integer.valueOf(EnumData.RequestType.DISCUSS_UPLOAD_FILE
								.order()) : msgType == EnumData.AttachType.VOICE.value() ? Integer.valueOf(EnumData.RequestType.DISCUSS_UP_VOICE
								.order()) : null;
	}
	
	private void initDiscussProgress(DiscussProgress progress) {
		progress.setMid(ctx.getMid());
		progress.setdId(ctx.getDiscussData().getdId());
		progress.setgCoId(ctx.getDiscussData().getgCoId());

		StringBuffer sb = new StringBuffer();
		// rpId is stored as text, so +0 makes the max numeric; an empty table yields 1.
		sb.append("select  ifnull(max(rpId+0),1) as max_id from discuss_progress");

		int msgId = ctx.getDbUtil().findDbModelBySQL(sb.toString()).getInt("max_id");

		// The local rpId is the current max plus 10000, e.g. max 42 gives "10042" and an empty
		// table gives "10001".
		progress.setRpId(String.valueOf(msgId + 10000));
		progress.setcDate(System.currentTimeMillis());// 生成时间
		progress.setSendStatus(EnumData.MsgSendStatusEnum.SENDING.value());// 正在发送
		// The type is overwritten with DYNAMIC_USER after any type set by the caller.
		progress.setType(WorkEnum.DynamicEnum.DYNAMIC_USER.value());

	}

	private void saveAndShow(DiscussProgress buildedProgress) {
		buildedProgress.setPxRpId(XUtil.getMaxpxRpId());
		// Saved first, so the max globalId read next is taken as this row's id (1 when the table
		// is empty).
		ctx.getDbUtil().save(buildedProgress, DiscussProgress.class);
		// 本地保存进展后，接收并填充id
		StringBuffer sb = new StringBuffer();
		sb.append("select ifnull(max(globalId),1) as globalId from discuss_progress");

		int _id = ctx.getDbUtil().findDbModelBySQL(sb.toString()).getInt("globalId");
		buildedProgress.setGlobalId(_id);
		// The list shows the entry right away, with its SENDING status.
		ctx.addToMsgs(buildedProgress, ctx.getItems());
		ctx.getAdapter().notifyDataSetChanged();
	}
	
	private void sendMsgDataToProgress(BaseData insideData, int contentType) {

		MsgData msgData = (MsgData) insideData;

		String text = msgData.getContent();

		// An empty forwarded chat message is only logged.
		if (StrUtil.notEmptyOrNull(text)) {
			L.e(text);
			if (contentType == EnumData.MsgTypeEnum.TEXT.value()) {
				sendText(text);
			} else if (contentType == EnumData.MsgTypeEnum.LOCATION.value()) {
				// Chat location JSON is rebuilt as MyLocData so it takes the normal sendPos path.
				MsgLocData msgLocData = MsgLocData.fromString(MsgLocData.class, text);
				if (msgLocData != null) {
					MyLocData locData = new MyLocData(msgLocData.getLat(), msgLocData.getLon(), msgLocData.getAddr());
					sendPos(locData);
				} else {
					L.e("转换格式错误");
				}
			} else if (contentType == EnumData.MsgTypeEnum.IMAGE.value()
					|| contentType == EnumData.MsgTypeEnum.VOICE.value()) {

				int type = EnumData.MsgTypeEnum.getVauleOf(contentType).value();
				
				// For local images or voice, a known attachment from LnUtil.getAttachment is
				// forwarded as is; otherwise the file is sent as new media with its play time and
				// picture ratio.
				if (PathUtil.isPathInDisk(text)) {
					AttachmentData attData = LnUtil.getAttachment(text, type);
					if (attData != null) {
						sendAttDataInner(attData);
					} else {
						MediaData mediaData = new MediaData(text);
						mediaData.setContentType(type);
						mediaData.setPlayTime(msgData.getVs());
						mediaData.setVideoScale(msgData.getPicRadio());
						sendMediaDataInner(mediaData);
					}
				} else {
					// A remote image or voice is sent as an attachment whose url is the message
					// text, with no upload.
					AttachmentData attachmentData = new AttachmentData("", "", type, "", text);
					attachmentData.setPlayTime(msgData.getVs());
					attachmentData.setPicScale(msgData.getPicRadio());
					sendAttData(attachmentData);
				}

			} else if (contentType == EnumData.MsgTypeEnum.VIDEO.value()
					|| contentType == EnumData.MsgTypeEnum.FILE.value()) {
				// Video and file messages carry attachment JSON, so they are resolved in sendNet.
				sendNet(contentType, text);
			}

		} else {
			L.e("消息内容为空");
		}
	}
}
