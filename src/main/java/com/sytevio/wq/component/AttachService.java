/*
 * Runs as a background Android service that downloads attachments and uploads queued files before
 * posting pending records to the server. Each start command goes to a single HandlerThread, which
 * looks at the serializable extra. An attachment starts a download whose progress and result go
 * out as broadcasts; a pending send goes to WaitSendUtils; a punch rule resets punch
 * notifications. The static upload path takes a queue of files one at a time from its head,
 * recursing through updatePicOver until XUtil reports the send complete. Then uploadAllSuccess
 * attaches the collected file ids and startSend posts the record, which ends in sendSuccess or
 * sendError. State is shared through the static service instance, the static upload progress map
 * keyed by queued file id, and the application-wide set of sending ids.
 */
package com.sytevio.wq.component;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.sytevio.data.UtilData;
import com.sytevio.utils.L;
import com.sytevio.utils.RefreshObjEvent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.bitmap.BitmapDecoder;
import com.sytevio.utils.data.LocalNetPath;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.http.okgo.callback.FileCallback;
import com.sytevio.utils.http.okserver.download.DownloadManager;
import com.sytevio.utils.http.okserver.download.DownloadPress;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.LnUtil;
import com.sytevio.wq.component.utils.WaitSendUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachParams;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.loginreg.ObjIdData;
import com.sytevio.wq.data.net.loginreg.UpFileData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wc.WcParams;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalParam;
import com.sytevio.wq.data.net.work.checkin.CheckInParams;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.discuss.DiscussRead;
import com.sytevio.wq.data.net.work.discuss.params.DiscussDataParams;
import com.sytevio.wq.data.net.work.discuss.params.DiscussProgressParams;
import com.sytevio.wq.data.net.work.discuss.params.DiscussReadParams;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.project.param.CCProjectProgressParams;
import com.sytevio.wq.data.net.work.project.param.ProjectProgressParams;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;
import com.sytevio.wq.data.net.work.task.params.TaskProgressParams;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.notice.params.NoticeParams;
import com.sytevio.wq.data.net.wq.pk.PkData;
import com.sytevio.wq.data.net.wq.pk.params.PkParams;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.talk.params.TalkParams;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.params.WeboParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.modules.work.crm.data.VisitParams;
import com.sytevio.wq.modules.work.punch.assist.PunchNotifiUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttachService extends Service {

	/**
	 * Set in onCreate and returned by getInstance. downloadFileLoading broadcasts through this
	 * static reference rather than through the callback's own instance, so it must have been
	 * assigned before any download progress arrives.
	 */
	private static AttachService attachService;

	/**
	 * Upload progress per queued file id, as a fraction from 0 to 1, or 2 once 100% has been
	 * broadcast. setuploadParamDo adds a 0 entry before each upload, upProgress reads and raises
	 * it, and the success, skip and error paths remove it.
	 */
	private static Map<String, UpFileData> uploadmMap;

	/**
	 * Created together with myHandler on the first start command and quit in onDestroy. Every
	 * later command reuses the same looper, so payloads are handled one after another.
	 */
	private HandlerThread handlerThread;

	private MyHandler myHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		attachService = this;
		if (L.D) {
			L.e("发送服务启动");
		}
		// Lets onMessageEvent receive download events. It is paired with the unregister in
		// onDestroy, and a new registration happens each time the service is recreated.
		EventBus.getDefault().register(this);
		DownloadManager.getInstance();
		GlobalUtil.resetSendingStatus();
	}

	public static AttachService getInstance() {
		return attachService;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// All start commands share one HandlerThread, so payload handling runs off the main
		// thread.
		if (myHandler == null) {
			handlerThread = new HandlerThread("handler_thread");
			handlerThread.start();
			myHandler = new MyHandler(handlerThread.getLooper());
		}
		// The whole start intent travels as the message object, so handleMessage reads its extras
		// off the main thread, in the order the commands arrived.
		Message msg = myHandler.obtainMessage();
		msg.obj = intent;
		msg.sendToTarget();

		// START_STICKY asks Android to recreate the service after it is killed. On such a restart
		// the intent can be null, which handleMessage ignores.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		L.e("attachService Destory");
		EventBus.getDefault().unregister(this);
		if (handlerThread != null) {
			handlerThread.quit();
		}
		// Removes any foreground notification before the restart broadcast below is sent.
		stopForeground(true);
		// 通知重启服务
		Intent intent = new Intent("com.sytevio.wq.action_restart");
		sendBroadcast(intent);
		super.onDestroy();
	}


	/**
	 * Runs on the HandlerThread's looper. It turns each start intent into one of three actions,
	 * chosen by the runtime type of the "key_attach_op" extra.
	 */
	class MyHandler extends Handler {
		public MyHandler() {}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			Intent intent = (Intent) msg.obj;
			// A null intent, which comes from a sticky restart, and an intent without extras are
			// both dropped without any work.
			if (intent == null || intent.getExtras() == null) {
				return;
			}
			Serializable data = intent.getExtras().getSerializable("key_attach_op");

			if (data != null) {
				if (data instanceof AttachmentData) {// 下载文件
					AttachmentData attch = (AttachmentData) data;
					if (L.D) {
						L.i("[下载任务] " + attch.getUrl());
					}
					// Always passes true for isPause, a flag that downloadAttach accepts but does
					// not read.
					downloadAttach(attch, true);
				}
				else if (data instanceof WaitSendData) {
					WaitSendData sendData = (WaitSendData) data;
					// The id is added to the application's sending set before the send begins. It
					// is removed again by removeSendingIds, which runs through doDel, sendError
					// and upFileErrorDo.
					SytevioApplication.getInstance().getgSendingIds().add(Integer.valueOf(sendData.getgId()));
					WaitSendUtils.doSend(sendData);
				}
				else if (data instanceof PunchRule) {
					// Bundle.getBoolean returns false when "wantAuto" is absent, so a punch rule
					// sent without that flag is handled as not automatic.
					Boolean bAuto = intent.getExtras().getBoolean("wantAuto");
					PunchNotifiUtil.initPunchNotifi(bAuto);
				}
				if (L.D) {
					L.e("start send Service;");
				}
			}

		}
	}

	/**
	 * EventBus delivers this on a background thread, so listener callbacks reached through
	 * executeListener do not run on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onMessageEvent(RefreshObjEvent event) {
		int type = event.type;

		// Only download manager events that carry a DownloadPress are forwarded to that download's
		// own FileCallback.
		if (type == DownloadManager.EVENT_TYPE) {
			UtilData baseData = event.getObj();
			if (baseData != null && baseData instanceof DownloadPress) {
				DownloadPress info = (DownloadPress) baseData;
				executeListener(info);
			}
		} else if (type == -13) {
			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()));
		}

	}

	/**
	 * 执行下载监听
	 */
	private void executeListener(DownloadPress info) {
		FileCallback listener = info.getListener();
		if (listener == null) {
			// Returns when the download has no listener, because its state has nowhere to go.
			L.e("没有监听，直接退出啦");
			return;
		}
		int state = info.getState();
		switch (state) {
		case DownloadManager.ERROR:
			listener.downloadProgress(info.getDownloadLength(), info.getTotalLength(), info.getProgress(), info.getNetworkSpeed());
			L.e(info.getErrorMsg());
			listener.onError(null, null, info.getE());
			break;
		case DownloadManager.FINISH:
			listener.downloadProgress(info.getDownloadLength(), info.getTotalLength(), info.getProgress(), info.getNetworkSpeed());
			// The target path from the download record becomes the File handed to onSuccess. That
			// is the same file that downloadFileSuccess later records.
			listener.onSuccess(new File(info.getTargetPath()));
			break;
		case DownloadManager.NONE:
		case DownloadManager.WAITING:
		case DownloadManager.DOWNLOADING:
		case DownloadManager.PAUSE:
			listener.downloadProgress(info.getDownloadLength(), info.getTotalLength(), info.getProgress(), info.getNetworkSpeed());
			break;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means components cannot bind to this service; they reach it only through
		// startService intents.
		return null;
	}

	/**
	 * 下载
	 */
	private void downloadAttach(final AttachmentData data, boolean isPause) {
		String realUrl = "";
		// Picture attachments use the bitmap URL form and all other types use the download URL
		// form. A REAL download type then overrides both with the attachment's raw URL.
		if (data.getType() == EnumData.AttachType.PICTURE.value()) {
			realUrl = UserService.getBitmapUrl(data.getUrl());
		} else {
			realUrl = UserService.getDownloadUrl(data.getUrl());
		}

		if (StrUtil.isEmptyOrNull(realUrl)) {
			downloadFileFailed(data);
		}

		if (data.getDownloadType() != null && data.getDownloadType().intValue() == EnumData.DownloadType.REAL.value().intValue()) {
			realUrl = data.getUrl();
		}

		// The record is stored at "0%" before any network request. An attachment with an empty URL
		// is therefore still saved, even though the download below is skipped.
		data.setPercentStr("0%");
		// 保存到数据库
		SytevioApplication.getInstance().getDbUtil().save(data);

		if (StrUtil.isEmptyOrNull(realUrl)) {
			return;
		}
		
		// The name comes from the attachment data, so it is resolved against the base folder
		// first. A name such as "../x" resolves outside that folder, is reported as a failure, and
		// is never downloaded.
		String baseDir = PathUtil.getFilePath() +  File.separator;
		String filePath = PathUtil.getFilePath() +  File.separator  + data.getName();
		if (!isInsideFolder(baseDir, filePath)) {
			downloadFileFailed(data);
			return;
		}
		// The attachment's original URL is passed as the third argument, separate from the
		// resolved realUrl. It is also the key that all download broadcasts carry as
		// "download_id".
		UserService.getHttpUtil().download(realUrl, filePath, data.getUrl(), new FileCallback() {

			@Override
			public void onSuccess(File file) {
				downloadFileSuccess(data, file);
			}

			@Override
			public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
				downloadFileLoading(data, progress);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				downloadFileFailed(data);
			}
		});

	}

	/**
	 * Compares canonical paths, which resolve "." and ".." segments. The prefix always ends with a
	 * separator, so for base "/a/files" the path "/a/files2/x" is rejected while "/a/files/x" is
	 * accepted. The base folder itself is rejected because it lacks the trailing separator. Any
	 * IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Failure uses the same broadcast action as progress, with "download_complete" false and the
	 * percent forced to "100%". Receivers can tell failure from progress only by the percent value
	 * together with the missing file extra.
	 */
	public void downloadFileFailed(AttachmentData data) {
		if (L.D) {
			L.e("文件“" + data.getUrl() + "”,下载失败!");
		}

		Intent intent = new Intent();
		intent.setAction("com.sytevio.wq.DownloadCountService");
		intent.putExtra("download_complete", false);
		intent.putExtra("download_percent", "100%");
		intent.putExtra("download_id", data.getUrl());
		sendBroadcast(intent);

		opSuccess();
	}

	/**
	 * The order of steps is: record the local-to-network path mapping, push a local success
	 * notice, refresh the gallery, update the size and 100% state, save the record, then broadcast
	 * completion with the File attached.
	 */
	public void downloadFileSuccess(AttachmentData data, final File file) {
		if (L.D) {
			L.e("文件“" + file.getName() + "”,下载成功!" + file.getAbsolutePath());
		}

		LocalNetPath orLn = new LocalNetPath(file.getAbsolutePath(), data.getUrl(), data.getId(), data.toString(),
				EnumData.AttachType.FILE.value());
		LnUtil.saveData(orLn);

		data.setLoaclUrl(file.getAbsolutePath());
		PushData pushData = new PushData();
		pushData.setMsgType(EnumData.PushType.LOCAL_DOWNLOAD_FILE_SUCCESS.order());
		pushData.setMessage(data.toString());
		Intent newIntent = new Intent();
		newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
		newIntent.putExtra("pushdata", pushData);
		sendBroadcast(newIntent);

		XUtil.refreshGallery(this, file.getAbsoluteFile().toString());

		data.setLoaclUrl(file.getPath());
		// The size is in KB and formatted with ".##", which has no required integer digit. For
		// example, 1536 bytes gives 1.5 and "1.5", while 512 bytes gives 0.5 and ".5".
		data.setFileSize(String.valueOf(new DecimalFormat(".##").format(file.length() / 1024.0)));
		data.setPercentStr("100%");

		if(null != SytevioApplication.getInstance().getDbUtil())
			SytevioApplication.getInstance().getDbUtil().save(data);

		Intent intent = new Intent();
		intent.setAction("com.sytevio.wq.DownloadCountService");
		intent.putExtra("download_complete", true);
		intent.putExtra("download_percent", "100%");
		intent.putExtra("download_id", data.getUrl());
		intent.putExtra("download_file", file);
		intent.putExtra("fileName", data.getName());

		sendBroadcast(intent);

		opSuccess();

	}

	/**
	 * Turns the callback's 0–1 fraction into a percent string with two decimals. For example,
	 * 0.4567 becomes "45.67%". The broadcast does not include "download_file", which only the
	 * success broadcast adds.
	 */
	public void downloadFileLoading(AttachmentData data, float perent) {
		Intent intent = new Intent();
		intent.setAction("com.sytevio.wq.DownloadCountService");
		intent.putExtra("download_complete", false);
		intent.putExtra("download_id", data.getUrl());
		String per = String.format("%.2f", perent * 100) + "%";
		if (GlobalConstants.debug_upfile)
			L.e("url = " + data.getUrl() + " -- " + per);
		intent.putExtra("download_percent", per);
		attachService.sendBroadcast(intent);
	}

	/**
	 * Hook called after each download result and from removeSendingIds. It currently does nothing.
	 */
	protected static void opSuccess() {

	}

	/**
	 * Created lazily on first use. Every reader and writer of upload progress goes through this
	 * method, so no caller ever sees a null map.
	 */
	public static Map<String, UpFileData> getUploadmMap() {
		if (uploadmMap == null)
			uploadmMap = new HashMap<String, UpFileData>();
		return uploadmMap;
	}

	public static void upLoadPicture(final List<WaitUpFileData> upFileDatas, final int sendId, final ServiceParams contentParams,
			final WaitSendData sendData) {

		if (!StrUtil.listNotNull(upFileDatas)) {
            if (L.D) {
                L.e("发送完了啦，没有可以再发的");
            }
            return;
        }

		final WaitUpFileData currentFile = upFileDatas.get(0);

		final String filePath = currentFile.getPath();

		L.i("上传地址 == " + filePath);

		if (StrUtil.isEmptyOrNull(filePath)) {
			L.e("文件地址为空，上传失败");
			upFileErrorDo(contentParams, sendData, currentFile.getId() + "");
			return;
		}

		// The size check applies only to paths that PathUtil says are on local disk. A zero size,
		// or an unreadable file reported as size zero, fails the whole send.
		if(PathUtil.isPathInDisk(filePath)) {			
			double size = FileUtil.getFileOrFilesSize(filePath, FileUtil.SIZETYPE_B);
			
			if (size <= 0) {
				L.toastShort("出错啦，文件大小为零或没有权限读取该文件");
				upFileErrorDo(contentParams, sendData, currentFile.getId() + "");
				return ;
			}
		}

		AttachmentData tmpAtt = LnUtil.getAttachment(filePath, currentFile.getType());

		// 该文件地址存在本地库表中并且返回附件实体对象也不为空的情况下，文件已经上传过，无需上传，直接给该文件ID
		if (tmpAtt != null && StrUtil.notEmptyOrNull(tmpAtt.getId())) {
			if (L.D) {
				L.i("是已经上传过的文件，不需要再传一次 " + filePath);
			}
			getUploadmMap().remove(currentFile.getId());
			upFileDatas.remove(0);
			upFileSuccessDo(contentParams, tmpAtt, currentFile.getId().toString());
			updatePicOver(upFileDatas, sendId, contentParams, sendData);
			return;
		} else if ((contentParams instanceof TalkParams || contentParams instanceof UpAttachParams) &&filePath.contains("/") 
				&& !PathUtil.isPathInDisk(filePath)) {
			if (L.D) {
				L.e("特例，聊天发语音、图片");
			}

			getUploadmMap().remove(currentFile.getId());
			upFileDatas.remove(0);

			SytevioApplication.getInstance().getDbUtil().deleteById(WaitUpFileData.class, currentFile.getId().toString());

			if (contentParams instanceof TalkParams) {
				MsgData msgData = MsgData.fromString(MsgData.class, ((TalkParams) contentParams).getContent());
				if (msgData.getType() == EnumData.MsgTypeEnum.IMAGE.value()) {
					msgData.setContent(filePath);
				}
				((TalkParams) contentParams).setContent(msgData.toString());
			}
			else if (contentParams instanceof UpAttachParams) {
				if(StrUtil.notEmptyOrNull(filePath)){
					((UpAttachParams)contentParams).setFiUrls(filePath);
				}
			}
			updatePicOver(upFileDatas, sendId, contentParams, sendData);
			return;
		}

		// Opening or decoding the file can throw FileNotFoundException or OutOfMemoryError. Both
		// fail this file in the same way as an empty path.
		final ServiceParams fileParams;
		try {
			fileParams = getFileParams(contentParams, currentFile);
			fileParams.setHasCoId(false);
			// This runs after getFileParams, so the content params' company id replaces any gCoId
			// that setuploadParamDo may have set.
			fileParams.setmCoId(contentParams.getmCoId());
		} catch (FileNotFoundException e) {
			CheckedExceptionHandler.handleException(e);
			L.toastShort("抱歉，文件不存在");
			upFileErrorDo(contentParams, sendData, currentFile.getId() + "");
			return;
		} catch (OutOfMemoryError e) {
			CheckedExceptionHandler.handleException(e);
			upFileErrorDo(contentParams, sendData, currentFile.getId() + "");
			return;
		}

		// The requester is built with the queued file's id. Each callback uses getId() as that key
		// for the progress map, the WaitUpFileData row and the broadcasts.
		UserService.getDataFromServerForUpFile(false, fileParams, new ServiceRequester(String.valueOf(currentFile.getId())) {
			@Override
			public void onResult(ResultEx resultEx) {

				upFileFullPercent(fileParams, resultEx, getId());
				if (GlobalConstants.debug_upfile) {
					L.e(getId() + "------------------上传成功");
				}

				// The head is removed before the recursion so that updatePicOver sees only the
				// files still waiting.
				getUploadmMap().remove(getId());
				upFileDatas.remove(0);

				AttachmentData fileData = resultEx.getDataObject(AttachmentData.class);
				if (filePath != null) {
					// Stores the server attachment against the local path, so a later send of the
					// same file takes the "already uploaded" branch above.
					LnUtil.saveAttachData(fileData, filePath);
				}
				upFileSuccessDo(contentParams, fileData, getId());
				updatePicOver(upFileDatas, sendId, contentParams, sendData);
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				upFileEmptyPercent(fileParams, errCode, getId());

				if (L.D) {
					L.e(getId() + "------------------上传失败");
				}
				// On error nothing recurses, so the remaining queued files are not attempted for
				// this send.
				upFileErrorDo(contentParams, sendData, getId());
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				L.e("上传进度 ---- " + progress);
				super.upProgress(currentSize, totalSize, progress, networkSpeed);
				// 文件上传百分比
				UpFileData tmpData = getUploadmMap().get(getId() + "");
				float lastPercent = tmpData.getPercent();

				// 上传结束时手工将进度补齐
				if (progress >= 1f) {
					if (lastPercent >= 2f)
						return;
					PercentData percentData = new PercentData(getId() + "", fileParams.getItype(), null, null, null, 100);
					Intent intent = new Intent();
					intent.setAction("com.sytevio.wq.UploadCountService");
					intent.putExtra("upload_data", (Serializable) percentData);
					SytevioApplication.ctx.sendBroadcast(intent);
					getUploadmMap().get(getId() + "").setPercent(2);
					if (GlobalConstants.debug_upfile) {
						L.e(getId() + "------上传到1了");
					}
					return;
				}

				// Throttle step: if the last value is 0.30, a progress of 0.33 is ignored and 0.36
				// is stored and broadcast.
				if ((progress - lastPercent) < 0.05) {// 新的比老的大0.05以上，才更新界面。
					return;
				}
				// Rounds to four decimals, then truncates to a whole percent. For example,
				// 0.123456 becomes 1234.56, rounds to 1235, becomes 0.1235, then 12.35, and the
				// cast gives 12.
				float wantNum = Math.round(progress * 10000f) / 10000f;
				getUploadmMap().get(getId() + "").setPercent(wantNum);

				float tpercent = wantNum * 100f;
				int retPercent = (int) tpercent;

				// 发送广播通知上传进度
				Intent intent = new Intent();
				intent.setAction("com.sytevio.wq.UploadCountService");
				PercentData percentData = new PercentData(getId() + "", fileParams.getItype(), null, null, null, retPercent);
				intent.putExtra("upload_data", (Serializable) percentData);
				SytevioApplication.ctx.sendBroadcast(intent);

				if (GlobalConstants.debug_upfile) {
					L.e(getId() + "------ " + retPercent);
				}
			}
		});

	}

	/**
	 * XUtil.checkFileSendStutus decides, by send id, whether every file of the send is finished.
	 * Until it does, the shortened list goes back into upLoadPicture, so files upload strictly one
	 * after another.
	 */
	private static void updatePicOver(final List<WaitUpFileData> upFileDatas, final int sendId, final ServiceParams contentParams,
			final WaitSendData sendData) {
		boolean flag = XUtil.checkFileSendStutus(sendId);
		if (flag) {
			uploadAllSuccess(sendId, contentParams, sendData);
		} else {
			upLoadPicture(upFileDatas, sendId, contentParams, sendData);
		}
	}

	/**
	 * Final success broadcast with the server result attached. It is sent before the progress
	 * entry is removed.
	 */
	private static void upFileFullPercent(ServiceParams params, ResultEx resultEx, String reqId) {

		PercentData percentData = new PercentData(reqId, params.getItype(), true, resultEx, null, 100);
		Intent intent = new Intent();
		intent.setAction("com.sytevio.wq.UploadCountService");
		intent.putExtra("upload_data", (Serializable) percentData);
		SytevioApplication.ctx.sendBroadcast(intent);

	}

	/**
	 * Failure broadcast with 0 percent and the error code.
	 */
	private static void upFileEmptyPercent(ServiceParams params, Integer errCode, String reqId) {

		PercentData percentData = new PercentData(reqId, params.getItype(), false, null, errCode, 0);
		Intent intent = new Intent();
		intent.setAction("com.sytevio.wq.UploadCountService");
		intent.putExtra("upload_data", (Serializable) percentData);
		SytevioApplication.ctx.sendBroadcast(intent);

	}

	/**
	 * Marks the queued file as succeeded and stores its server file id and serialized attachment.
	 * Single quotes are doubled so that a name such as O'Brien stays inside the SQL literal as
	 * O''Brien. Then, depending on the content params type, it updates the chat message, the
	 * attachment record or the discussion attachment. Finally it saves the attachment itself.
	 */
	private static void upFileSuccessDo(ServiceParams sParams, AttachmentData fileData, String reqId) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		dbUtil.updateBySql(WaitUpFileData.class,
				"sendStatus = " + EnumData.MsgSendStatusEnum.SUCCEED.value() + " , fileId = " + fileData.getId()+ " , upfile = '"+fileData.toString().replace("'", "''")+"' WHERE id= " + reqId);
		if (sParams instanceof TalkParams) {
			MsgData msgData = MsgData.fromString(MsgData.class, ((TalkParams) sParams).getContent());
			// For chat file and video uploads the message content becomes the whole attachment
			// JSON, with autoDownload and downloadType cleared. Videos also carry the play time.
			if (EnumData.RequestType.TALK_UPLOAD_FILE.order() == ((TalkParams) sParams).getFileIType()
					|| EnumData.RequestType.TALK_UP_VIDEO.order() == ((TalkParams) sParams).getFileIType()) {
				if (EnumData.RequestType.TALK_UP_VIDEO.order() == ((TalkParams) sParams).getFileIType()) {
					fileData.setPlayTime(((TalkParams) sParams).getPlayTime());
				}
				fileData.setAutoDownload(null);
				fileData.setDownloadType(null);
				msgData.setContent(fileData.toString());
			} else {
				// For other chat types the content is just the URL. TALK_UP_FILE also writes that
				// URL into the stored message row right away.
				if (EnumData.RequestType.TALK_UP_FILE.order() == ((TalkParams) sParams).getFileIType()) {
					dbUtil.updateBySql(MsgData.class, "content = '" + String.valueOf(fileData.getUrl()).replace("'", "''") + "' WHERE id= '" + msgData.getId() + "'");
				}
				msgData.setContent(fileData.getUrl());
			}
			((TalkParams) sParams).setContent(msgData.toString());
		}

		// For attachment sends, the business record linked through the waiting-file row's
		// business_id is marked succeeded.
		if(sParams instanceof UpAttachParams){
			WaitUpFileData tmp = dbUtil.findById(reqId, WaitUpFileData.class);		
			UpAttachData data = dbUtil.findById(tmp.getBusiness_id(), UpAttachData.class);		
			if(data != null){
					data.setSendStatus(EnumData.MsgSendStatusEnum.SUCCEED.value());
					dbUtil.update(data);				
			}
		}

		// For discussion progress, the local path and play time are copied onto the attachment so
		// the saved record keeps them alongside the server URL.
		if (sParams instanceof DiscussProgressParams) {
			WaitUpFileData tmp = dbUtil.findById(reqId, WaitUpFileData.class);
			if (null != tmp) {
				if (StrUtil.notEmptyOrNull(tmp.getPath()))
					fileData.setLoaclUrl(tmp.getPath());
				
				DiscussProgressParams params = (DiscussProgressParams) sParams;
				if(params.getPlayTime() !=null) {					
					fileData.setPlayTime(params.getPlayTime());						
				}
			}
		}
		dbUtil.save(fileData);
	}

	private static void upFileErrorDo(ServiceParams sParams, WaitSendData sendData, String reqId) {

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		PushData pushData = new PushData();
		if (sParams instanceof ProjectProgressParams) {
			pushData.setMsgType(EnumData.SendErrorType.PROJECT_PROGRESS.value());
			if (sendData.getSaveId() != null) {
                dbUtil.updateWhere(ProjectProgress.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value(), "rpId= "
                                + sendData.getSaveId());
            }
		} else if (sParams instanceof TaskProgressParams) {
			pushData.setMsgType(EnumData.SendErrorType.TASKP_ROGRESS.value());
			if (sendData.getSaveId() != null) {
                dbUtil.updateWhere(TaskProgress.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value(), "rpId= "
                                + sendData.getSaveId());
            }
		} else if (sParams instanceof WeboParams) {
			pushData.setMsgType(EnumData.SendErrorType.WEBO.value());
			if (sendData.getSaveId() != null) {
                dbUtil.updateWhere(WeBoData.class, "sendStatus = " + EnumData.MsgSendStatusEnum.ERROR.value(), "msgId= "
                                + sendData.getSaveId());
            }
		} else if (sParams instanceof DiscussReadParams) {
			pushData.setMsgType(EnumData.SendErrorType.DISCUSS_PROGRESS.value());
			if (sendData.getSaveId() != null) {
				DiscussProgress discussProgress = dbUtil.findByWhere(DiscussProgress.class, "globalId=" + sendData.getSaveId());
				if (discussProgress != null) {
					discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.ERROR.value());
					dbUtil.update(discussProgress);
				}
				// For discussion reads, the message type set above is replaced by REPLY_DISCUSS,
				// and the progress JSON is attached when one was found.
				pushData.setMsgType(EnumData.PushType.REPLY_DISCUSS.order());
				if (discussProgress != null) {
					pushData.setMessage(discussProgress.toString());
				}
				SytevioApplication.addRf(WorkEnum.RefeshKey.TALK_STATE);
			}

		} else if (sParams instanceof WcParams) {
			pushData.setMsgType(EnumData.SendErrorType.WORK_CENTER.value());
			if (sendData.getSaveId() != null) {
                dbUtil.updateWhere(WcData.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value(), "msgId= "
                                + sendData.getSaveId());
            }
		} else if (sParams instanceof VisitParams) {
			sendErrorSaveDraft((VisitParams) sParams, dbUtil);
		} else if (sParams instanceof CheckInParams) {
			sendErrorSaveCheckDraft((CheckInParams) sParams, dbUtil);
		}

		getUploadmMap().remove(reqId);
		removeSendingIds(sendData);
		dbUtil.updateBySql(WaitUpFileData.class, "sendStatus = " + EnumData.MsgSendStatusEnum.ERROR.value() + " WHERE id= " + reqId);
		dbUtil.updateBySql(WaitSendData.class,
				"sendStatus = " + EnumData.MsgSendStatusEnum.ERROR.value() + " WHERE gId= " + sendData.getgId());

		if (sParams instanceof TalkParams) {
			MsgData msgData = MsgData.fromString(MsgData.class, ((TalkParams) sParams).getContent());
			L.e("send talk  error-------------XXX------------------" + msgData);
			msgData.setSend_status(EnumData.MsgSendStatusEnum.ERROR.value());
			// The lookup swaps the ids, matching me_id to the message's friend_id and friend_id to
			// its me_id. The failed message's sendTime becomes one past the latest time found. For
			// example, a latest time of 1000 gives 1001.
			pushData = new PushData();
			StringBuffer meAndfriend = new StringBuffer();
			meAndfriend.append("me_id = '").append(msgData.getFriend_id()).append("' and friend_id = '").append(msgData.getMe_id()).append("'");
			Long lastSendTime = XUtil.getLastSendTime(meAndfriend.toString());
			// 状态更新到消息数据库
			lastSendTime += 1;
			dbUtil.updateBySql(MsgData.class, "send_status = " + EnumData.MsgSendStatusEnum.ERROR.value() + " , sendTime = '"
					+ lastSendTime + "' WHERE id= '" + msgData.getId() + "'");
			pushData.setMsgType(EnumData.PushType.TALK_STATE_MODIFY.order());
			pushData.setMessage(msgData.toString());
		} else if (sParams instanceof UpAttachParams) {
            // Any exception while looking up the attachment record is swallowed, so the broadcast
            // below is still sent.
            try {
                WaitUpFileData fileData = dbUtil.findById(reqId, WaitUpFileData.class);
                UpAttachData data = dbUtil.findById(fileData.getBusiness_id(), UpAttachData.class);
                if (data != null) {
                    data.setSendStatus(EnumData.MsgSendStatusEnum.ERROR.value());
                    dbUtil.update(data);
                }
            } catch (Exception e) {}
        } else if (sParams instanceof DiscussProgressParams) {
			pushData.setMsgType(EnumData.SendErrorType.DISCUSS_PROGRESS.value());
			
			WaitUpFileData fileData = dbUtil.findById(reqId, WaitUpFileData.class);
			DiscussProgress data = dbUtil.findById(fileData.getBusiness_id(), DiscussProgress.class);
			if (data != null) {
				data.setSendStatus(EnumData.MsgSendStatusEnum.ERROR.value());
				dbUtil.update(data);
			} else {
				L.e("错误啦，需要改改");
			}
		}

		Intent newIntent = new Intent();
		newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
		newIntent.putExtra("pushdata", pushData);
		SytevioApplication.ctx.sendBroadcast(newIntent);
	}

	/**
	 * Saves a failed visit as a draft titled with time and address separated by three spaces. A
	 * missing value appears as "null" through string concatenation. The customer id is kept, and
	 * the full params JSON is the draft body. The refresh event is posted even when the params are
	 * null.
	 */
	private static void sendErrorSaveDraft(VisitParams sParams, SytevioDbUtil dbUtil) {
		VisitParams tmp = sParams;
		if (tmp != null) {
			String time = null;
			String addr = null;
			if (tmp.getRecordDate() != null) {
				time = TimeUtils.getDateMDHMFromLong(tmp.getRecordDate());
			}
			if (StrUtil.notEmptyOrNull(tmp.getAddr())) {
				addr = tmp.getAddr();
			}
			String title = time + "   " + addr;
			String contentStr = "拜访记录发送失败，已存为草稿";
			DraftData draftData = new DraftData(EnumDataTwo.DraftType.VISIST.value(), title, contentStr, String.valueOf(tmp
					.getCustomerId()), tmp.toString());
			dbUtil.save(draftData);
		}
		EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.VISIT_DRAFT.getValue()));
	}

	/**
	 * Same as the visit draft, but it uses the sign date, stores no customer id and posts the
	 * check-in refresh event.
	 */
	private static void sendErrorSaveCheckDraft(CheckInParams sParams, SytevioDbUtil dbUtil) {
		CheckInParams tmp = sParams;
		if (tmp != null) {
			String time = null;
			String addr = null;
			if (tmp.getSignDate() != null) {
				time = TimeUtils.getDateMDHMFromLong(tmp.getSignDate());
			}
			if (StrUtil.notEmptyOrNull(tmp.getAddr())) {
				addr = tmp.getAddr();
			}
			String title = time + "   " + addr;
			String contentStr = "签到记录发送失败，已存为草稿";
			DraftData draftData = new DraftData(EnumDataTwo.DraftType.CHECKIN.value(), title, contentStr, null, tmp.toString());
			dbUtil.save(draftData);
		}
		EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()));
	}

	/**
	 * Picks the upload request type from the runtime class of the content params. Chat, attachment
	 * and discussion-progress params use their own file request type. Task, project, chat and
	 * discussion params may also add a play time. When no branch matches, params stays null and
	 * setuploadParamDo receives null.
	 */
	protected static ServiceParams getFileParams(ServiceParams sParams, WaitUpFileData upFileData) throws FileNotFoundException,
			OutOfMemoryError {
		ServiceParams params = null;

		boolean bProjectAttach = false;

		if (sParams instanceof WeboParams || sParams instanceof WcParams || sParams instanceof VisitParams
				|| sParams instanceof CheckInParams  || sParams instanceof ApprovalParam || sParams instanceof DiscussReadParams) {
			params = new ServiceParams(EnumData.RequestType.WEBO_UP_FILE.order());

		}
		else if (sParams instanceof TaskDataParams || sParams instanceof TaskProgressParams) {
			params = new ServiceParams(EnumData.RequestType.TASK_UP_FILE.order());
			if (upFileData != null && upFileData.getPlayTime() != null) {
				params.put("playTime", String.valueOf(upFileData.getPlayTime()));
			}
		}
		else if (sParams instanceof DiscussDataParams) {
			params = new ServiceParams(EnumData.RequestType.DISCUSS_UP_FILE.order());
		}
		else if (sParams instanceof PkParams) {
			params = new ServiceParams(EnumData.RequestType.PK_UP_FILE.order());
		}
		else if (sParams instanceof NoticeParams) {
			params = new ServiceParams(EnumData.RequestType.NOTICE_UP_FILE.order());
		}
		else if (sParams instanceof ProjectProgressParams || sParams instanceof ProjectProgressParams) {
			params = new ServiceParams(EnumData.RequestType.PROJECT_UP_FILE.order());
			if (upFileData != null && upFileData.getPlayTime() != null) {
				params.put("playTime", String.valueOf(upFileData.getPlayTime()));
			}
		}
		else if (sParams instanceof CCProjectProgressParams || sParams instanceof CCProjectProgressParams) {
			params = new ServiceParams(EnumData.RequestType.PROJECT_UP_FILE.order());
		}
		else if (sParams instanceof TalkParams) {
			TalkParams tmp = (TalkParams) sParams;
			if (sParams.getFileIType() != null) {
				params = new ServiceParams(sParams.getFileIType());
			}
			if (tmp.getPlayTime() != null)
				params.put("playTime", String.valueOf(tmp.getPlayTime()));
		}
		else if (sParams instanceof UpAttachParams) {
			// Only attachment params set this flag. It lets project upload types fall back to the
			// plain FILE type when the queued file has no type.
			bProjectAttach = true;
			if (sParams.getFileIType() != null) {
				params = new ServiceParams(sParams.getFileIType());
			}
		}
		else if (sParams instanceof DiscussProgressParams) {
			DiscussProgressParams tmp = (DiscussProgressParams) sParams;
			if (sParams.getFileIType() != null) {
				params = new ServiceParams(sParams.getFileIType());
			}
			if (tmp.getPlayTime() != null)
				params.put("playTime", String.valueOf(tmp.getPlayTime()));
		}

		setuploadParamDo(upFileData, bProjectAttach, params);

		return params;
	}

	/**
	 * Chooses the upload stream. Non-pictures upload raw. Pictures upload raw when the user picked
	 * the original, when the aspect ratio is extreme, or when they are within MAX_FILE_SIZE KB.
	 * Otherwise they are resampled to about 1280 pixels and re-encoded as JPEG at quality 30 in
	 * memory. The method then sets fileType and MIME, attaches the stream under the file's name,
	 * and registers a zero progress entry.
	 */
	private static void setuploadParamDo(WaitUpFileData upFileData, boolean bProjectAttach, ServiceParams params) throws FileNotFoundException {
		if (upFileData != null && StrUtil.notEmptyOrNull(upFileData.getPath())) {
			File tmp = new File(upFileData.getPath());
			InputStream inputStream = null;
			if (upFileData.getType() == EnumData.AttachType.PICTURE.value()) {

				double fileSize = FileUtil.getFileOrFilesSize(upFileData.getPath(), FileUtil.SIZETYPE_KB);
				int maxFileSize = GlobalConstants.MAX_FILE_SIZE;

				if (L.D) {
					L.i("文件大小：" + fileSize + "kb");
				}
				
				if (SelectArrUtil.getInstance().isSelImgSourceContain(upFileData.getPath())) {
					if (L.D) {
						L.e("用户选择上传原图");
					}
					inputStream = new FileInputStream(tmp);

				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes only the bounds, so the call below fills outWidth and outHeight
					// without allocating pixels.
					options.inJustDecodeBounds = true;
					options.inPurgeable = true;

					BitmapFactory.decodeFile(upFileData.getPath(), options);// 此时返回bm为空
					int height = options.outHeight;
					int width = options.outWidth;
					// For example, 4000 high by 1000 wide gives 4.0 and uploads raw. An unreadable
					// image with height 0 and width 0 gives NaN, which fails both comparisons and
					// later the width check, so it also uploads raw.
					float picQuear = (float)height/width;
					if (picQuear >= 4 || picQuear <= 0.25) {
						if (L.D) {
							L.i("图片比例太大,原图上传" + picQuear);
						}
						inputStream = new FileInputStream(tmp);
					} else {
						if (fileSize > maxFileSize && width > 0 && height > 0) {
							if (L.D) {
								L.i("文件太大，压缩");
							}
							
							// The whole JPEG is held in a byte array, and the stream reads from a
							// copy of it. This is where OutOfMemoryError can come from.
							Bitmap bm = BitmapDecoder.decodeSampledBitmapFromFile(upFileData.getPath(), 1280, 1280); // 解析成比较合适的尺寸

							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);

							inputStream = new ByteArrayInputStream(baos.toByteArray());
							if (L.D) {
								L.e(StrUtil.formatFileSize("" + baos.toByteArray().length / 1024));
							}
							
							try {
								bm.recycle();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							if (L.D) {
								L.i("原图上传");
							}
							inputStream = new FileInputStream(tmp);
						}
					}
				}

			} else {
				inputStream = new FileInputStream(tmp);
			}

			// When the file has no type, the fileType and MIME come from the request type: voice
			// is amr, video is mp4, file uploads have no MIME, and everything else is a JPEG
			// picture. When it has a type, types 1 to 4 map to a MIME. Any other type leaves the
			// MIME empty, and the number is sent as fileType.
			String mime = "";
			if (upFileData.getType() == null) {
				if (params.getItype() == EnumData.RequestType.TALK_UP_VOICE.order()
						|| params.getItype() == EnumData.RequestType.DISCUSS_UP_VOICE.order()) {
					params.put("fileType", EnumData.AttachType.VOICE.value() + "");
					mime = "audio/amr";
				} else if (params.getItype() == EnumData.RequestType.TALK_UP_VIDEO.order()
						|| params.getItype() == EnumData.RequestType.DISCUSS_UP_VIDEO.order()) {
					params.put("fileType", EnumData.AttachType.VIDEO.value() + "");
					mime = "video/mp4";
				} else if (params.getItype() == EnumData.RequestType.TALK_UPLOAD_FILE.order()
						|| params.getItype() == EnumData.RequestType.DISCUSS_UPLOAD_FILE.order()
						|| (params.getItype() == EnumData.RequestType.PROJECT_UP_FILE.order() && bProjectAttach)
						|| (params.getItype() == EnumData.RequestType.CC_PROJECT_UP_FILE.order() && bProjectAttach)) {
					params.put("fileType", EnumData.AttachType.FILE.value() + "");
					mime = "";
				} else {
					params.put("fileType", EnumData.AttachType.PICTURE.value() + "");
					mime = "image/jpeg";
				}
			} else {
				if (upFileData.getType() != null) {
					switch (upFileData.getType()) {
					case 1:
						mime = "image/jpeg";
						break;
					case 2:
						mime = "audio/amr";
						break;
					case 3:
						mime = "video/mp4";
						break;
					case 4:
						mime = "";
						break;
					}
				}
				params.put("fileType", upFileData.getType() + "");
			}
			if (null != upFileData && StrUtil.notEmptyOrNull(upFileData.getgCoId()))
				params.setmCoId(upFileData.getgCoId());
			params.put("uploadFile", inputStream, tmp.getName(), mime);
			// The entry must exist before the upload starts, because upProgress reads it without a
			// null check.
			UpFileData fileData = new UpFileData(upFileData.getId() + "", 0f);
			getUploadmMap().put(upFileData.getId() + "", fileData);
		}
	}

	/**
	 * Puts the uploaded file ids onto the content params, then sends. Task and discussion params
	 * append the ids they already had; for example, "7,8" plus existing "3" gives "7,8,3". PK and
	 * notice params replace their ids, chat params are sent unchanged, and attachment params
	 * change only when ids exist.
	 */
	protected static void uploadAllSuccess(final int sendId, ServiceParams sParams, WaitSendData sendData) {
		String fileIds = WaitSendUtils.getFileIds(sendId);

		if (sParams instanceof TaskDataParams) {
			TaskDataParams td = (TaskDataParams) sParams;
			if (StrUtil.notEmptyOrNull(td.getFiIds())) {
				fileIds = fileIds + "," + td.getFiIds();
			}
			td.setFiIds(fileIds);
			startSend(td, sendData);
		}
		else if (sParams instanceof DiscussDataParams) {
			DiscussDataParams dp = (DiscussDataParams) sParams;
			if (StrUtil.notEmptyOrNull(dp.getFiIds())) {
				fileIds = fileIds + "," + dp.getFiIds();
			}

			dp.setFiIds(fileIds);
			startSend(dp, sendData);
		}
		else if (sParams instanceof PkParams) {
			PkParams pk = (PkParams) sParams;
			pk.setFileId(fileIds);
			startSend(pk, sendData);
		}
		else if (sParams instanceof NoticeParams) {
			NoticeParams notice = (NoticeParams) sParams;
			notice.setFiId(fileIds);
			startSend(notice, sendData);
		}
		else if (sParams instanceof TalkParams) {
			TalkParams params = (TalkParams) sParams;
			startSend(params, sendData);
		}
		else if (sParams instanceof UpAttachParams) {
			UpAttachParams params = (UpAttachParams) sParams;	
			if(StrUtil.notEmptyOrNull(fileIds))
				params.setFiIds(fileIds);
			L.i("params==>"+params);
			startSend(params, sendData);
		} else {
			sParams.setFiIds(fileIds);
			startSend(sParams, sendData);
		}
	}

	// 发送
	public static void startSend(final ServiceParams serviceParams, final WaitSendData sendData) {
		// Only a successful result calls sendSuccess. A result that is not successful triggers
		// neither sendSuccess nor sendError, so the send row and sending id stay as they are.
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) { // SUCCESS
					sendSuccess(serviceParams, sendData, result);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				// 发送出错
				sendError(serviceParams, sendData);
			}

		});
	}

	/**
	 * Applies a successful send to local storage by params type, sets the push message, broadcasts
	 * it, and finally deletes the send and its file rows through doDel. The message type defaults
	 * to the send's own type, and some branches override it. The project branch returns early when
	 * the server sends no progress, which skips both the broadcast and doDel.
	 */
	private static void sendSuccess(ServiceParams serviceParams, WaitSendData sendData, ResultEx result) {

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		Intent newIntent = new Intent();
		newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
		PushData data = new PushData();

		data.setMsgType(sendData.getItype());

		if (serviceParams instanceof WeboParams) { // 微博

			// The locally saved post is deleted and replaced by one built from the server id, the
			// real content and the uploaded file and picture URLs.
			if (sendData.getSaveId() != null)
				dbUtil.deleteById(WeBoData.class, sendData.getSaveId());

			ObjIdData objData = result.getDataObject(ObjIdData.class);
			WeboParams weboParams = ((WeboParams) serviceParams);
			WeBoData wd = new WeBoData();
			wd.setMsgId(objData.getId());
			wd.setContent(sendData.getRealContent());
			wd.setFiles(WaitSendUtils.getFileUrls(sendData.getgId()));
			wd.setPics(AttachmentData.fromList(AttachmentData.class, WaitSendUtils.getPicUrls(sendData.getgId())));
			wd.setGmtCreate(System.currentTimeMillis() + "");
			wd.setReplyCnt("0");
			wd.setClId(weboParams.getClId());
			wd.setLocData(weboParams.getPointx(), weboParams.getPointy(), weboParams.getAddr(), weboParams.getAdName());
			wd.setMid(sendData.getMid());
			wd.setIsPublic(weboParams.getIsPub());
			dbUtil.save(wd, true);

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.WEBO_ADD.getValue()));

		}
		else if (serviceParams instanceof DiscussReadParams) {
			DiscussRead discussRead = result.getDataObject(DiscussRead.class);
			DiscussProgress discussProgress = dbUtil.findByWhere(DiscussProgress.class, "globalId=" + sendData.getSaveId());
			if (discussProgress != null) {
				discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.SUCCEED.value());
				discussProgress.setReadId(discussRead.getReadId());
				discussProgress.setRpId(discussRead.getRpId());
				dbUtil.update(discussProgress);
			}
			data.setMsgType(EnumData.PushType.REPLY_DISCUSS.order());
			if (discussProgress != null) {
				data.setMessage(discussProgress.toString());
			}
			SytevioApplication.addRf(WorkEnum.RefeshKey.TALK_STATE);
		}
		else if (serviceParams instanceof WcParams) {

			if (sendData.getSaveId() != null)
				dbUtil.deleteById(WcData.class, sendData.getSaveId());

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.WC_ADD.getValue()));

		}
		else if (serviceParams instanceof VisitParams) { // 拜访

			ObjIdData objData = result.getDataObject(ObjIdData.class);

			VisitParams tmp = (VisitParams) serviceParams;
			if (tmp != null && tmp.getDraftId() != null) {
				DraftData draftData = dbUtil.findById(tmp.getDraftId(), DraftData.class);
				// A visit draft whose ex1 is "-1" is kept, and ex1 is set to the new server id.
				// Any other draft is deleted.
				if (draftData != null && "-1".equals(draftData.getEx1())) {
					dbUtil.updateBySql(DraftData.class, "ex1 = " + objData.getId() + " WHERE gId= '" + tmp.getDraftId() + "'");
				} else {
					dbUtil.deleteById(DraftData.class, tmp.getDraftId());
				}
			}

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.VISIT_DRAFT.getValue()));

		}
		else if (serviceParams instanceof CheckInParams) { // 签到

			CheckInParams tmp = (CheckInParams) serviceParams;
			if (tmp != null && tmp.getDraftId() != null) {
				dbUtil.deleteById(DraftData.class, tmp.getDraftId());
			}

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()));

		}
		else if (serviceParams instanceof TaskDataParams) { // 任务

			SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);

			TaskData taskData = result.getDataObject(TaskData.class);
			TaskDataParams taskDataParams = (TaskDataParams) serviceParams;

			TalkListData mData = new TalkListData();
			mData.setType(taskDataParams.getItype());
			// A returned task means the task was created and a local copy is saved. A null result
			// is treated as an edit of the existing tkId.
			if (taskData != null) { // 添加
				mData.setBusiness_id(taskData.getTkId());
				mData.setTitle(taskDataParams.getTitle());
				mData.setContent("启动了任务");

				Integer bType;
				// The task counts as one the sender leads when the principal equals the sender's
				// mid, and as one the sender assigned otherwise.
				if (taskDataParams.getPrin().equalsIgnoreCase(sendData.getMid())) {
					bType = EnumData.TaskBtypeEnum.TK_BTYPE_MYPRIN.value();
				} else {
					bType = EnumData.TaskBtypeEnum.TK_BTYPE_MYGIVE.value();
				}
				TaskData tkData = new TaskData(System.currentTimeMillis(), taskDataParams.getbDate(), taskDataParams.geteDate(),
						taskDataParams.getTitle(), taskDataParams.getContent(), taskDataParams.getTmans(),
						WaitSendUtils.getFileUrls(sendData.getgId()), taskDataParams.getPrin(), sendData.getMid(),
						EnumData.TaskStatusEnum.TK_STATE_NORMAL.value(), taskDataParams.getVb(), taskDataParams.getIsSms(),
						taskData.getTkId(), bType, taskDataParams.getPjId(), Integer.valueOf(taskDataParams.gettType()));
				tkData.setPrId(taskDataParams.getPrId());
				dbUtil.save(tkData, true);
				data.setMessage(tkData.toString());
			} else {// 编辑
				mData.setBusiness_id(taskDataParams.getTkId());
				mData.setTitle(taskDataParams.getTitle());
				mData.setContent("编辑了任务");
			}
			
			if(StrUtil.notEmptyOrNull(taskDataParams.getPjId())) {
				SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_TASK);
				SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC);
				
				SytevioApplication.addRf(WorkEnum.RefeshKey.CC_PROJECT_TASK);
				SytevioApplication.addRf(WorkEnum.RefeshKey.CC_PROJECT_DYNAMIC);
			}
			
			mData.setMid(sendData.getMid());
			mData.setAvatar(serviceParams.getMid());
			mData.setTime(TimeUtils.getLongTime());
			mData.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
			mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
			XUtil.upadteTalkList(mData);
			BaseUtils.upadteTalkListOne(mData);

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.TK_NEW.getValue()));

		} else if (serviceParams instanceof TaskProgressParams) { // 任务进度
			if (sendData.getSaveId() != null)
				dbUtil.deleteById(TaskProgress.class, sendData.getSaveId());

			TaskProgressParams taskProgressParams = (TaskProgressParams) serviceParams;

			TaskProgress progress = result.getDataObject(TaskProgress.class);
			progress.setcDate(System.currentTimeMillis());
			progress.setContent(sendData.getRealContent());
			progress.setFiles(WaitSendUtils.getFileUrls(sendData.getgId()));
			
			progress.setPics(AttachmentData.fromList(AttachmentData.class, WaitSendUtils.getPicUrls(sendData.getgId())));
			
			progress.setMid(serviceParams.getMid());
			progress.setUp_mid(taskProgressParams.getUpMid());
			progress.setTkId(taskProgressParams.getTkId());
			progress.setLocData(taskProgressParams.getPointx(), taskProgressParams.getPointy(), taskProgressParams.getAddr(),
					taskProgressParams.getAdName());
			
			SytevioApplication.addRf(WorkEnum.RefeshKey.CC_PROJECT_DYNAMIC);
			SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC);
			
			dbUtil.save(progress, true);
			data.setMessage(progress.toString());
		}
		else if (serviceParams instanceof ApprovalParam) { // 审批

			ApprovalData taskData = result.getDataObject(ApprovalData.class);
			ApprovalParam taskDataParams = (ApprovalParam) serviceParams;

			TalkListData mData = new TalkListData();
			mData.setType(taskDataParams.getItype());
			// Only a newly created approval is saved locally. Punch approvals also reload the
			// punch list.
			if (taskData != null) { // 添加
				mData.setBusiness_id(taskData.getaId());
				mData.setTitle(taskDataParams.getTitle());
				mData.setContent("我发起了审批");
				mData.setCoId(taskDataParams.getmCoId());
				ApprovalData apData = new ApprovalData(taskData.getaId(), taskDataParams.getTitle(), taskDataParams.getContent(),
						System.currentTimeMillis(), 1, taskData.getcId(), taskDataParams.getaType(),
						taskDataParams.getmCoId(), WorkEnum.ApprovalManTypeEnum.PROPOSER.value());
				apData.setdStatus(WorkEnum.ApprovalStatusEnum.A_DOING.value());
				dbUtil.save(apData, true);
				data.setMessage(apData.toString());
				
				if(apData.getaType() == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()));
				}
			}

			mData.setMid(sendData.getMid());
			mData.setAvatar(serviceParams.getMid());
			mData.setTime(TimeUtils.getLongTime());
			mData.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());
			mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
			XUtil.upadteTalkList(mData);
			BaseUtils.upadteTalkListOne(mData);

			EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.MY_APPROVAL_LIST_REFRESH.getValue()));

			if (serviceParams.getItype() == EnumData.RequestType.APPROVAL_MAN_UPDATE.order()) {
				SytevioApplication.addRf(WorkEnum.RefeshKey.APPROVAL_STATUS);
			}

		}
		else if (serviceParams instanceof DiscussDataParams) {// 讨论组
			
		}
		else if (serviceParams instanceof DiscussProgressParams) {

			DiscussProgress discussProgress = result.getDataObject(DiscussProgress.class);
			DiscussProgressParams discussProgressParams = (DiscussProgressParams) serviceParams;
			// The server progress gets its content and attachments from the params' serialized
			// progress before being written back by globalId.
			getSaveProgress(discussProgress, discussProgressParams, EnumData.MsgSendStatusEnum.SUCCEED.value());

			data.setMessage(discussProgress.toString());
			dbUtil.update(discussProgress, "globalId=" + discussProgress.getGlobalId());

			SytevioApplication.addRf(WorkEnum.RefeshKey.TALK_STATE);
		}
		else if (serviceParams instanceof ProjectProgressParams) {

			ProjectProgress sendedProgress = result.getDataObject(ProjectProgress.class);
			
			if (sendedProgress == null) {
				L.e("发送动态数据错误");
				return ;
			}
			
			String prId = ((ProjectProgressParams)serviceParams).getPrId();		
			ProjectProgress savedProgress;
			// A prId means the reply is a child stored inside the parent's childReplys JSON.
			// Otherwise the local row is re-saved under the server rpId.
			if(StrUtil.notEmptyOrNull(prId)) {		
				savedProgress  = dbUtil.findById(prId, ProjectProgress.class);
				savedProgress = updateClildProgress(sendData, sendedProgress.getRpId(), savedProgress);
			}
			else {
				savedProgress  = dbUtil.findById(sendData.getSaveId(), ProjectProgress.class);
				
				// The row is deleted by its local id and then saved again with the server rpId, so
				// it ends up stored under the new id.
				dbUtil.deleteById(ProjectProgress.class, sendData.getSaveId());
				
				if (savedProgress != null) {
					savedProgress.setSendStatus(EnumData.DataStatusEnum.SEND_SUCCESS.value());
					savedProgress.setRpId(sendedProgress.getRpId());
					dbUtil.save(savedProgress);
				}
			}

			if (savedProgress != null) {
				data.setMessage(savedProgress.toString());
			} else {
				L.e("错误啦，需要更改");
			}

		}
		else if (serviceParams instanceof PkParams) {
			PkData pkData = result.getDataObject(PkData.class);
			pkData.setHasVote(EnumData.HasVoteEnum.NOVOTE.value());
			data.setMessage(pkData.toString());
		}
		else if (serviceParams instanceof NoticeParams) {// 公告
			NoticeParams noticeParams = (NoticeParams) serviceParams;

			NoticeData noticeData = result.getDataObject(NoticeData.class);

			List<UpFileData> fileData = UpFileData.fromList(UpFileData.class, WaitSendUtils.getFileUrls(sendData.getgId()));
			String fileUrl = "";
			// The first picture among the uploaded files becomes the notice image. Without one it
			// stays an empty string.
			if (StrUtil.listNotNull(fileData)) {
				for (UpFileData tmpData : fileData) {
					if (tmpData.getType().equalsIgnoreCase(EnumData.AttachType.PICTURE.value() + "")) {
						fileUrl = tmpData.getUrl();
						break;
					}
				}
			}
			
			NoticeData noticeData1 = new NoticeData(noticeData.getId(), sendData.getContent(), StrUtil.subStr(
					noticeParams.getContent(), 30), fileUrl, sendData.getGmtCreate());

			// 本地保存
			noticeData1.setReceiveType(EnumDataTwo.receiveType.receive.value());
			noticeData1.setSendNo(null);
			noticeData1.setgCoId(serviceParams.getmCoId() != null ? serviceParams.getmCoId() : sendData.getCoId());
			dbUtil.save(noticeData1);
			data.setMessage(noticeData1.toString());

			// talk列表
			TalkListData mData = new TalkListData();
			mData.setBusiness_type(EnumDataTwo.MsgBusinessType.NOTICE.value());
			mData.setContent(noticeData1.getTitle()); // 显示公告标题
			BaseUtils.upadteTalkListOne(mData);

		}
		else if (serviceParams instanceof TalkParams) {// 聊天

			TalkParams talkParams = (TalkParams) serviceParams;
			MsgData msgData = result.getDataObject(MsgData.class);

			String sendNo = msgData.getSendNo();
			Long sendTime = msgData.getSendTime();

			MsgData msgData1 = MsgData.fromString(MsgData.class, talkParams.getContent());

			msgData1.setGlobalMsgId(sendNo);
			// 状态更新到消息数据库
			msgData1.setSend_status(EnumData.MsgSendStatusEnum.SUCCEED.value());
			msgData1.setSendTime(sendTime);
			msgData1.setSendNo(sendNo);

			String content = msgData1.getContent();

			msgData1.setContent(content);
			// The me and friend ids are swapped before the update, mirroring the swapped lookup
			// used when a chat send fails.
			String friendId = msgData1.getMe_id();
			msgData1.setMe_id(msgData1.getFriend_id());
			msgData1.setFriend_id(friendId);
			msgData1.setPic(SytevioApplication.getInstance().getLoginUser().getmLogo());
			dbUtil.update(msgData1, "id= '" + msgData1.getId() + "'");

			data.setMsgType(EnumData.PushType.TALK_STATE_MODIFY.order());
			data.setMessage(msgData1.toString());

			SytevioApplication.addRf(WorkEnum.RefeshKey.TALK_STATE);
		}
		else if (serviceParams instanceof UpAttachParams) {
						
			// Plain file adds and work attachment adds, including project, task and customer ones,
			// post different refresh events. Other request types post none.
			int upType = serviceParams.getItype();
			
			if(upType == EnumData.RequestType.FILE_ADD.order()){
				EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.UPFILE_SUCCESS.getValue()));
			}
			else if (upType == EnumData.RequestType.PROJECT_UP_FILE_ADD.order() 
					|| upType == EnumData.RequestType.CC_PROJECT_UP_FILE_ADD.order()
					|| upType == EnumData.RequestType.TASK_UP_FILE_ADD.order()
					|| upType == EnumData.RequestType.CUSTOMTER_UP_FILE_ADD.order()) {
				
				SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_ATTACH);
				
				EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.WORK_ATTACH.getValue()));
			}
		}

		newIntent.putExtra("pushdata", data);
		SytevioApplication.ctx.sendBroadcast(newIntent);

		doDel(sendData);
	}

	/**
	 * Scans the parent's children from the end. The first child whose rpId equals the local save
	 * id gets the server rpId and a success status, and the JSON is written back. Removing and
	 * re-adding at the same index keeps the child's position. With no match, the parent is
	 * returned unchanged.
	 */
	private static ProjectProgress updateClildProgress(WaitSendData sendData, String srpId, ProjectProgress savedProgress) {
		if (savedProgress != null) {
			String childs = savedProgress.getChildReplys();
			if (StrUtil.notEmptyOrNull(childs)) {
				List<ProjectProgress> childProgresss = JSON.parseArray(childs, ProjectProgress.class);
				if (childProgresss != null) {
					for (int i = childProgresss.size() - 1; i >= 0; i--) {
						ProjectProgress tmp = childProgresss.get(i);
						if (tmp.getRpId().equalsIgnoreCase(sendData.getSaveId() + "")) {
							tmp.setRpId(srpId);
							tmp.setSendStatus(EnumData.DataStatusEnum.SEND_SUCCESS.value());
							childProgresss.remove(i);
							childProgresss.add(i, tmp);
							savedProgress.setChildReplys(childProgresss.toString());
							SytevioApplication.getInstance().getDbUtil().update(savedProgress);
							break;
						}
					}
				}
			}
		}
		return savedProgress;
	}

	/**
	 * Copies fields from the progress serialized in the params onto the server object. Attachments
	 * that have no URL get their network path from LnUtil, looked up by local path.
	 */
	protected static void getSaveProgress(DiscussProgress discussProgress, DiscussProgressParams discussProgressParams,
			Integer status) {
		DiscussProgress tmp = DiscussProgress.fromString(DiscussProgress.class, discussProgressParams.getProgress());
		discussProgress.setContent(discussProgressParams.getRealContent());

		String files = setNetUrls(tmp.getFiles(), null);

		discussProgress.setFiles(files);
		discussProgress.setVoice(setNetUrls(tmp.getFiles(), EnumData.AttachType.VOICE.value()));
		discussProgress.setPics(setNetUrls(tmp.getFiles(), EnumData.AttachType.PICTURE.value()));
		
		discussProgress.setcDate(tmp.getcDate());
		discussProgress.setLink(tmp.getLink());
		discussProgress.setPxRpId(tmp.getPxRpId());
		discussProgress.setdId(tmp.getdId());
		discussProgress.setMid(tmp.getMid());
		discussProgress.setAttachType(tmp.getAttachType());
		discussProgress.setGlobalId(tmp.getGlobalId());
		discussProgress.setSendStatus(status);
		discussProgress.setLocusContent(tmp.getLocusContent());
		discussProgress.setMsgType(tmp.getMsgType());
		discussProgress.setReadId(tmp.getReadId());
		discussProgress.setUniversal(tmp.getUniversal());
	}

	/**
	 * Fills in missing URLs from LnUtil's local-to-network mapping. The type filter only limits
	 * which entries get filled: the returned JSON still contains every attachment. An empty input
	 * is returned unchanged.
	 */
	private static String setNetUrls(String files, Integer type) {
		if (StrUtil.notEmptyOrNull(files)) {
			List<AttachmentData> atts = JSON.parseArray(files, AttachmentData.class);
			if (StrUtil.listNotNull(atts)) {
				for (AttachmentData ttmp : atts) {
					if (type != null && type != ttmp.getType())
						continue;
					if (StrUtil.isEmptyOrNull(ttmp.getUrl())) {
						String netPath = LnUtil.getNetpath(ttmp.getLoaclUrl(), ttmp.getType());
						if (StrUtil.notEmptyOrNull(netPath))
							ttmp.setUrl(netPath);
					}
				}
			}
			files = atts.toString();
		}
		return files;
	}

	/**
	 * Marks the send and its business record as failed according to the params type. The broadcast
	 * is sent only when some branch set a message type, so visit, check-in and attachment failures
	 * broadcast nothing. With no database, no state changes and nothing is sent.
	 */
	private static void sendError(ServiceParams serviceParams, WaitSendData sendData) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		PushData pushData = new PushData();
		if (dbUtil != null) {
			removeSendingIds(sendData);
			dbUtil.updateWhere(WaitSendData.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value(), "gId= "
							+ sendData.getgId());
			if (serviceParams instanceof ProjectProgressParams) {
				pushData.setMsgType(EnumData.SendErrorType.PROJECT_PROGRESS.value());

				if (sendData.getSaveId() != null)
					dbUtil.updateBySql(ProjectProgress.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value()
							+ " WHERE rpId= " + sendData.getSaveId());

			} else if (serviceParams instanceof TaskProgressParams) {
				pushData.setMsgType(EnumData.SendErrorType.TASKP_ROGRESS.value());

				if (sendData.getSaveId() != null)
					dbUtil.updateBySql(TaskProgress.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value()
							+ " WHERE rpId= " + sendData.getSaveId());

			} else if (serviceParams instanceof TaskDataParams) {
				pushData.setMsgType(EnumData.SendErrorType.TASK.value());

				// A failed task creation is not kept for a later retry: both the send row and the
				// saved task are deleted.
				dbUtil.deleteById(WaitSendData.class, sendData.getgId());

				if (sendData.getSaveId() != null)
					dbUtil.deleteById(TaskData.class, sendData.getSaveId());

			}

			else if (serviceParams instanceof WeboParams) {
				pushData.setMsgType(EnumData.SendErrorType.WEBO.value());
				if (sendData.getSaveId() != null)
					dbUtil.updateBySql(WeBoData.class, "sendStatus = " + EnumData.MsgSendStatusEnum.ERROR.value()
							+ " WHERE msgId= " + sendData.getSaveId());
			} else if (serviceParams instanceof DiscussReadParams) {
				DiscussProgress discussProgress = dbUtil.findByWhere(DiscussProgress.class, "globalId=" + sendData.getSaveId());
				if (discussProgress != null) {
					discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.ERROR.value());
					dbUtil.update(discussProgress);
				}
				pushData.setMsgType(EnumData.PushType.REPLY_DISCUSS.order());
				if (discussProgress != null) {
					pushData.setMessage(discussProgress.toString());
				}
				SytevioApplication.addRf(WorkEnum.RefeshKey.TALK_STATE);
			} else if (serviceParams instanceof WcParams) {
				pushData.setMsgType(EnumData.SendErrorType.WORK_CENTER.value());
				if (sendData.getSaveId() != null)
					dbUtil.updateBySql(WcData.class, "sendStatus = " + EnumData.DataStatusEnum.SEND_ERROR.value()
							+ " WHERE msgId= " + sendData.getSaveId());
			} else if (serviceParams instanceof TalkParams) {
				MsgData msgData = MsgData.fromString(MsgData.class, ((TalkParams) serviceParams).getContent());
				msgData.setSend_status(EnumData.MsgSendStatusEnum.ERROR.value());
				StringBuffer meAndfriend = new StringBuffer();
				meAndfriend.append("me_id = '").append(msgData.getFriend_id()).append("' and friend_id = '")
						.append(msgData.getMe_id()).append("'");
				Long lastSendTime = XUtil.getLastSendTime(meAndfriend.toString());
				// 状态更新到消息数据库
				lastSendTime += 1;
				dbUtil.updateBySql(MsgData.class, "send_status=" + EnumData.MsgSendStatusEnum.ERROR.value() + " , sendTime = '"
						+ lastSendTime + "' WHERE id= '" + msgData.getId() + "'");

				pushData.setMsgType(EnumData.PushType.TALK_STATE_MODIFY.order());
				pushData.setMessage(msgData.toString());

			} else if (serviceParams instanceof DiscussProgressParams) {
				// The progress is rebuilt from the params only to get its globalId for the status
				// update and the push message.
				DiscussProgress discussProgress = new DiscussProgress();
				DiscussProgressParams discussProgressParams = (DiscussProgressParams) serviceParams;
				getSaveProgress(discussProgress, discussProgressParams, EnumData.MsgSendStatusEnum.ERROR.value());
				dbUtil.updateBySql(DiscussProgress.class, "sendStatus = " + EnumData.MsgSendStatusEnum.ERROR.value()
						+ " WHERE globalId= " + discussProgress.getGlobalId());
				pushData.setMsgType(EnumData.PushType.REPLY_DISCUSS.order());
				pushData.setMessage(discussProgress.toString());
			}
		}

		Intent newIntent = new Intent();
		newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
		newIntent.putExtra("pushdata", pushData);
		if (pushData.getMsgType() != null) {
			SytevioApplication.ctx.sendBroadcast(newIntent);
		}
	}

	/**
	 * Clears the sending id, then deletes the send row and every waiting-file row with that send
	 * id.
	 */
	public static void doDel(WaitSendData sendData) {
		removeSendingIds(sendData);
		SytevioApplication.getInstance().getDbUtil().deleteById(WaitSendData.class, sendData.getgId());
		delFile(sendData);
	}

	private static void delFile(WaitSendData sendData) {

		SytevioApplication.getInstance().getDbUtil()
				.deleteByWhere(WaitUpFileData.class, "sendId = " + sendData.getgId());

	}

	/**
	 * Counterpart of the add in handleMessage, which marks the send as in progress.
	 */
	public static void removeSendingIds(WaitSendData sendData) {
		SytevioApplication.getInstance().getgSendingIds().remove(Integer.valueOf(sendData.getgId()));
		opSuccess();
	}
}
