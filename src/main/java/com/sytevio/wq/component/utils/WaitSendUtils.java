package com.sytevio.wq.component.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待发送: a queued send (WaitSendData with its request as JSON and its WaitUpFileData files) is
 * turned back into its request and sent; the files go up first, one by one.
 */
public class WaitSendUtils {

	/** Request class of each queued request type (by name, so the queue does not tie the build to them). */
	private static final Map<Integer, String> PARAM_CLASSES = new HashMap<Integer, String>();

	static {
		String data = "com.sytevio.wq.data.net.";
		put(EnumData.RequestType.TALK, data + "wq.talk.params.TalkParams");
		put(EnumData.RequestType.WEBO_ADD, data + "wq.webo.params.WeboParams");
		put(EnumData.RequestType.WC_ADD, data + "wc.WcParams");
		put(EnumData.RequestType.PK_ADD, data + "wq.pk.params.PkParams");
		put(EnumData.RequestType.PUBLISH_NOTICE, data + "wq.notice.params.NoticeParams");
		put(EnumData.RequestType.PUBLISH_TASK, data + "work.task.params.TaskDataParams");
		put(EnumData.RequestType.MODIFY_TASK, data + "work.task.params.TaskDataParams");
		put(EnumData.RequestType.ADD_TASK_PROGRESS, data + "work.task.params.TaskProgressParams");
		put(EnumData.RequestType.PROJECT_REPLY, data + "work.project.param.ProjectProgressParams");
		put(EnumData.RequestType.CC_PROJECT_REPLY, data + "work.project.param.ProjectProgressParams");
		put(EnumData.RequestType.PUBLISH_DISCUSS, data + "work.discuss.params.DiscussDataParams");
		put(EnumData.RequestType.EDIT_DISCUSS, data + "work.discuss.params.DiscussDataParams");
		put(EnumData.RequestType.REPLY_DISCUSS, data + "work.discuss.params.DiscussProgressParams");
		put(EnumData.RequestType.DISCUSS_READ_ADD, data + "work.discuss.params.DiscussReadParams");
		put(EnumData.RequestType.CHECKIN_ADD, data + "work.checkin.CheckInParams");
		put(EnumData.RequestType.APPROVAL_ADD, data + "work.approval.ApprovalParam");
		put(EnumData.RequestType.VISIT_ADD, "com.sytevio.wq.modules.work.crm.data.VisitParams");
		put(EnumData.RequestType.FILE_ADD, data + "assist.fileupload.UpAttachParams");
		put(EnumData.RequestType.TASK_UP_FILE_ADD, data + "assist.fileupload.UpAttachParams");
		put(EnumData.RequestType.PROJECT_UP_FILE_ADD, data + "assist.fileupload.UpAttachParams");
		put(EnumData.RequestType.CC_PROJECT_UP_FILE_ADD, data + "assist.fileupload.UpAttachParams");
		put(EnumData.RequestType.CUSTOMTER_UP_FILE_ADD, data + "assist.fileupload.UpAttachParams");
	}

	private static void put(EnumData.RequestType type, String cls) {
		PARAM_CLASSES.put(type.order(), cls);
	}

	private static SytevioDbUtil db() {
		return SytevioApplication.getInstance().getDbUtil();
	}

	/**
	 * Rebuilds the request of a queued send: its own class when the type has one, plain
	 * ServiceParams otherwise; values that are no bean field go back in as put values.
	 */
	public static ServiceParams getParams(WaitSendData sendData) {
		if (sendData == null || StrUtil.isEmptyOrNull(sendData.getParams())) {
			return null;
		}
		JSONObject json;
		try {
			json = JSON.parseObject(sendData.getParams());
		} catch (Exception e) {
			L.e("queued params " + e);
			return null;
		}
		if (json == null) {
			return null;
		}
		Class<? extends ServiceParams> cls = ServiceParams.class;
		String name = sendData.getItype() != null ? PARAM_CLASSES.get(sendData.getItype()) : null;
		if (name != null) {
			try {
				cls = Class.forName(name).asSubclass(ServiceParams.class);
			} catch (Exception e) {
				L.e("no request class " + name);
			}
		}
		ServiceParams params;
		if (sendData.getItype() != null && sendData.getItype() == EnumData.RequestType.REQUEST_MSG_SEND_TYPE.order()) {
			// a read/arrived receipt: the stored JSON is the MsgStatus itself
			params = new ServiceParams(EnumData.RequestType.REQUEST_MSG_SEND_TYPE.order());
			params.setHasCoId(false);
			for (Map.Entry<String, Object> e : json.entrySet()) {
				if (e.getValue() != null) {
					params.put(e.getKey(), String.valueOf(e.getValue()));
				}
			}
			return params;
		}
		params = JSON.toJavaObject(json, cls);
		JSONObject bean = (JSONObject) JSON.toJSON(params);
		for (Map.Entry<String, Object> e : json.entrySet()) {
			if (!bean.containsKey(e.getKey()) && e.getValue() != null && !"loginMid".equals(e.getKey())) {
				params.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		if (sendData.getItype() != null && (params.getItype() == null || params.getItype() == 0)) {
			params.setItype(sendData.getItype());
		}
		return params;
	}

	/** The files of a send in upload order. */
	public static List<WaitUpFileData> getUpFiles(int sendId) {
		List<WaitUpFileData> files = db().findAllByWhereOrderByAsc(WaitUpFileData.class, "sendId = " + sendId, "id");
		return files != null ? files : new ArrayList<WaitUpFileData>();
	}

	/**
	 * Sends a queued item: files not uploaded yet go up first (the service sends the content
	 * after the last one); with every file up, the content goes with their ids.
	 */
	public static void doSend(WaitSendData sendData) {
		ServiceParams params = getParams(sendData);
		if (params == null) {
			L.e("queued send without request, dropped: " + sendData);
			AttachService.doDel(sendData);
			return;
		}
		List<WaitUpFileData> all = getUpFiles(sendData.getgId());
		List<WaitUpFileData> pending = new ArrayList<WaitUpFileData>();
		for (WaitUpFileData file : all) {
			if (file.getSendStatus() == null || file.getSendStatus() != EnumData.MsgSendStatusEnum.SUCCEED.value()) {
				pending.add(file);
			}
		}
		if (!pending.isEmpty()) {
			AttachService.upLoadPicture(pending, sendData.getgId(), params, sendData);
		} else {
			if (!all.isEmpty()) {
				String ids = getFileIds(sendData.getgId());
				params.setFiIds(StrUtil.notEmptyOrNull(params.getFiIds()) ? ids + "," + params.getFiIds() : ids);
			}
			AttachService.startSend(params, sendData);
		}
	}

	private static List<JSONObject> uploaded(int sendId) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (WaitUpFileData file : getUpFiles(sendId)) {
			if (StrUtil.notEmptyOrNull(file.getUpfile())) {
				try {
					result.add(JSON.parseObject(file.getUpfile()));
				} catch (Exception e) {
					L.e("upfile " + e);
				}
			}
		}
		return result;
	}

	/** Server ids of the uploaded files of a send, comma separated ("f3,f4"). */
	public static String getFileIds(int sendId) {
		StringBuilder sb = new StringBuilder();
		for (WaitUpFileData file : getUpFiles(sendId)) {
			if (file.getFileId() != null) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(file.getFileId());
			}
		}
		return sb.toString();
	}

	/** The uploaded attachments of a send as a JSON list. */
	public static String getFileUrls(Integer sendId) {
		JSONArray arr = new JSONArray();
		if (sendId != null) {
			arr.addAll(uploaded(sendId));
		}
		return arr.toJSONString();
	}

	/** The uploaded pictures of a send as a JSON list. */
	public static String getPicUrls(Integer sendId) {
		JSONArray arr = new JSONArray();
		if (sendId != null) {
			for (JSONObject att : uploaded(sendId)) {
				if (String.valueOf(EnumData.AttachType.PICTURE.value()).equals(att.getString("type"))) {
					arr.add(att);
				}
			}
		}
		return arr.toJSONString();
	}
}
