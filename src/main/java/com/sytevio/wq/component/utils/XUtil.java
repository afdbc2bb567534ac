package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.data.UtilData;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.receiver.SharedMsgReceiver;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全局工具: admin checks, the talk list (talk_list) and message centre (msg_center) bookkeeping,
 * unarrived-message fetch (handed to the shared message receiver), queued sends, common clicks and small view helpers.
 * 
 * Screens of other areas are started by class name, so this class does not tie the build to
 * them.
 */
public class XUtil {

	private static final String PKG = "com.sytevio.wq.modules.";

	private static final String ATTACH_SERVICE = "com.sytevio.wq.component.AttachService";

	// ------------------------------------------------------------------ 尺寸 / 格式

	public static int dip2px(float dpValue) {
		float scale = density();
		return (int) (dpValue * scale + 0.5f);
	}

	private static float density() {
		if (SytevioApplication.ctx != null) {
			return SytevioApplication.ctx.getResources().getDisplayMetrics().density;
		}
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * 数字以万为单位: below 10000 as is, otherwise one decimal and "万" (12345 → "1.2万").
	 */
	public static String tenThousandFormat(Integer count) {
		if (count == null) {
			return "0";
		}
		if (Math.abs(count) < 10000) {
			return String.valueOf(count);
		}
		String str = String.format(Locale.CHINA, "%.1f", count / 10000f);
		if (str.endsWith(".0")) {
			str = str.substring(0, str.length() - 2);
		}
		return str + "万";
	}

	/**
	 * 聊天图片显示尺寸 from width/height scale: the longer side gets the maximum (150dp), the other
	 * follows the scale, never below a third of it.
	 */
	public static Point getImagePoint(float scale) {
		int max = dip2px(150);
		int min = max / 3;
		if (scale <= 0) {
			scale = 1f;
		}
		int w, h;
		if (scale >= 1f) {
			w = max;
			h = Math.max(min, (int) (max / scale));
		} else {
			h = max;
			w = Math.max(min, (int) (max * scale));
		}
		return new Point(w, h);
	}

	// ------------------------------------------------------------------ 权限

	private static CompanyInfoData getCoInfo(String coId) {
		if (StrUtil.isEmptyOrNull(coId)) {
			return null;
		}
		List<CompanyInfoData> cos = SytevioApplication.getInstance().getCos();
		if (StrUtil.listNotNull(cos)) {
			for (CompanyInfoData co : cos) {
				if (co != null && coId.equals(co.getCoId())) {
					return co;
				}
			}
		}
		return null;
	}

	private static boolean roleIs(String coId, EnumData.RoleStatusEnum role) {
		CompanyInfoData co = getCoInfo(coId);
		return co != null && StrUtil.notEmptyOrNull(co.getRoleId())
				&& co.getRoleId().trim().equals(String.valueOf(role.value()));
	}

	/** 超级管理员 of the company. */
	public static boolean judgeSuperAdmin(String coId) {
		return roleIs(coId, EnumData.RoleStatusEnum.SUPER_ADMIN);
	}

	/** 企业管理员 (the smaller admin) of the company. */
	public static boolean judgeMiniAdmin(String coId) {
		return roleIs(coId, EnumData.RoleStatusEnum.BUSI_ADMIN);
	}

	/** Either admin level of the company. */
	public static boolean judgeCanAdmin(String coId) {
		return judgeSuperAdmin(coId) || judgeMiniAdmin(coId);
	}

	/** judgeCanAdmin for the current company. */
	public static boolean judgeAdmin() {
		return judgeCanAdmin(SytevioApplication.getgMCoId());
	}

	/** The team account (微企团队) that greets new users. */
	public static boolean judgeWqTeam(String mid) {
		if (StrUtil.isEmptyOrNull(mid)) {
			return false;
		}
		MemberData team = ContactUtil.getTeam();
		return team != null && mid.equals(team.getFriend_member_id());
	}

	private static String currentIp() {
		Boolean isPrivate = WPfCommon.getInstance().get("is_private_ip", Boolean.class, false);
		if (isPrivate != null && isPrivate) {
			return WPfCommon.getInstance().get("private_ip", String.class);
		}
		return UserService.SERV_IP;
	}

	/** Whether the app talks to the ZT deployment. */
	public static boolean judgeZtIp() {
		String ip = currentIp();
		return StrUtil.notEmptyOrNull(ip) && ip.equals(EnumData.HttpServer.ZT_SERV.strName());
	}

	/** Whether the app talks to the vendor's own servers (not a private deployment). */
	public static boolean judgeSytevioIp() {
		Boolean isPrivate = WPfCommon.getInstance().get("is_private_ip", Boolean.class, false);
		return isPrivate == null || !isPrivate;
	}

	public static boolean isPwdSeted() {
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		return user != null && "1".equals(user.getPwdStatus());
	}

	// ------------------------------------------------------------------ 类型

	/**
	 * Names of a code in the request and push code sets (the two share the numbers of a module,
	 * e.g. 9xx discussions, 7xx tasks), so a type is told by its module name.
	 */
	private static String typeNames(int type) {
		StringBuilder sb = new StringBuilder("|");
		EnumData.RequestType rt = EnumData.RequestType.valueOf(type);
		if (rt != null) {
			sb.append(rt.name()).append("|");
		}
		EnumData.PushType pt = EnumData.PushType.valueOf(type);
		if (pt != null) {
			sb.append(pt.name()).append("|");
		}
		return sb.toString();
	}

	public static boolean isDiscussType(int type) {
		return typeNames(type).contains("DISCUSS");
	}

	public static boolean isTaskType(int type) {
		String n = typeNames(type);
		return n.contains("TASK") && !n.contains("PROJECT");
	}

	public static boolean isWeBoType(int type) {
		return typeNames(type).contains("WEBO");
	}

	public static boolean isPkType(int type) {
		return typeNames(type).contains("|PK_");
	}

	public static boolean isNoticeType(int type) {
		String n = typeNames(type);
		return n.contains("NOTICE") && !n.contains("DISCUSS") && !n.contains("TASK") && !n.contains("PROJECT");
	}

	public static boolean isProjectType(int type) {
		String n = typeNames(type);
		return n.contains("PROJECT") && !n.contains("CC_");
	}

	public static boolean isCCProjectType(int type) {
		String n = typeNames(type);
		return n.contains("CC_PROJECT") || n.contains("|CC_");
	}

	/** Push types of the project module. */
	public static boolean isProjectMan(int pushType) {
		return isProjectType(pushType);
	}

	/** Push types of the consulting-project module. */
	public static boolean isCCProjectMan(int pushType) {
		return isCCProjectType(pushType);
	}

	/** A task may be restarted once it is finished. */
	public static boolean isTakShowRestart(Integer status) {
		return status != null && status.intValue() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value();
	}

	/**
	 * A push that deletes a progress or reply (the talk list is refreshed for it).
	 */
	public static boolean deleteProgress(int pushType, MsgWarnData warnData) {
		String n = typeNames(pushType);
		return n.contains("DEL") && (n.contains("PROGRESS") || n.contains("REPLY"));
	}

	// ------------------------------------------------------------------ 会话列表

	private static SytevioDbUtil db() {
		return SytevioApplication.getInstance().getDbUtil();
	}

	private static String q(Object value) {
		return android.database.DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Saves or updates the talk list row of a business (business_id + business_type); a new row
	 * of a first-level type also refreshes its level-one entry. Raises TALK_STATE.
	 */
	public static void upadteTalkList(TalkListData data) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || data == null) {
			return;
		}
		if (data.getLevel() == null) {
			data.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		}
		if (StrUtil.isEmptyOrNull(data.getTime())) {
			data.setTime(TimeUtils.getLongTime() + "");
		}
		TalkListData old = dbUtil.findByWhere(TalkListData.class,
				"business_id = " + q(data.getBusiness_id()) + " and business_type = " + data.getBusiness_type());
		if (old != null) {
			dbUtil.updateWhere(TalkListData.class, talkSet(data),
					"business_id = " + q(data.getBusiness_id()) + " and business_type = " + data.getBusiness_type());
		} else {
			dbUtil.save(data, false);
		}
		if (data.getLevel() != null && data.getLevel() == EnumDataTwo.MsgListLevelType.TWO.value()) {
			BaseUtils.upadteTalkListOne(data);
		}
		SytevioApplication.addRf(com.sytevio.wq.data.WorkEnum.RefeshKey.TALK_STATE);
	}

	private static String talkSet(TalkListData data) {
		StringBuilder sb = new StringBuilder();
		sb.append("time = ").append(q(data.getTime()));
		if (data.getContent() != null) {
			sb.append(", content = ").append(q(data.getContent()));
		}
		if (data.getTitle() != null) {
			sb.append(", title = ").append(q(data.getTitle()));
		}
		if (data.getAvatar() != null) {
			sb.append(", avatar = ").append(q(data.getAvatar()));
		}
		if (data.getType() != null) {
			sb.append(", type = ").append(data.getType());
		}
		return sb.toString();
	}

	/** Renames the talk list row of a task/project when its detail comes back. */
	public static void upadteTalkList(String businessId, int businessType, String title) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || StrUtil.isEmptyOrNull(title)) {
			return;
		}
		dbUtil.updateWhere(TalkListData.class, "title = " + q(title),
				"business_id = " + q(businessId) + " and business_type = " + businessType);
	}

	/** Updates the content and time of an existing row (e.g. "NOTICE_"+coId). */
	public static void upadteTalkList(String businessId, String content, String coId, String time) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return;
		}
		TalkListData old = dbUtil.findByWhere(TalkListData.class, "business_id = " + q(businessId));
		if (old != null) {
			old.setContent(content);
			old.setTime(StrUtil.notEmptyOrNull(time) ? time : TimeUtils.getLongTime() + "");
			if (StrUtil.notEmptyOrNull(coId)) {
				old.setgCoId(coId);
			}
			dbUtil.updateWhere(TalkListData.class, talkSet(old), "business_id = " + q(businessId));
			SytevioApplication.addRf(com.sytevio.wq.data.WorkEnum.RefeshKey.TALK_STATE);
		}
	}

	public static TalkListData findTalkListByBId(String businessId, int businessType) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return null;
		}
		return dbUtil.findByWhere(TalkListData.class,
				"business_id = " + q(businessId) + " and business_type = " + businessType);
	}

	public static TalkListData findTalkListByBId(String businessId, String coId) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return null;
		}
		String where = "business_id = " + q(businessId);
		if (StrUtil.notEmptyOrNull(coId)) {
			where += " and gCoId = " + q(coId);
		}
		return dbUtil.findByWhere(TalkListData.class, where);
	}

	public static void deleteTalkList(String businessId) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return;
		}
		dbUtil.deleteByWhere(TalkListData.class, "business_id = " + q(businessId));
		SytevioApplication.addRf(com.sytevio.wq.data.WorkEnum.RefeshKey.TALK_STATE);
	}

	/** Removes a row and marks its message centre entries read. */
	public static void removeTalkList(TalkListData data) {
		if (data == null) {
			return;
		}
		readAllLevelTwoList(data);
		deleteTalkList(data.getBusiness_id());
	}

	/** Marks every unread message centre entry of the row's business read (locally and on the server). */
	public static void readAllLevelTwoList(TalkListData data) {
		if (data == null) {
			return;
		}
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return;
		}
		String where = "readed = 1 and business_type = " + data.getBusiness_type();
		if (StrUtil.notEmptyOrNull(data.getBusiness_id())) {
			where += " and supId = " + q(data.getBusiness_id());
		}
		readWhere(where);
	}

	private static void readWhere(String where) {
		SytevioDbUtil dbUtil = db();
		List<MsgCenterData> list = dbUtil.findAllByWhere(MsgCenterData.class, where);
		if (StrUtil.listNotNull(list)) {
			StringBuilder readIds = new StringBuilder();
			for (MsgCenterData data : list) {
				if (data.getSendNo() != null) {
					if (readIds.length() > 0) {
						readIds.append(",");
					}
					readIds.append(data.getSendNo());
				}
			}
			dbUtil.readAllByWhere(MsgCenterData.class, where);
			netRead(readIds.toString());
			refreshBottom(null);
		}
	}

	// ------------------------------------------------------------------ 消息中心

	/**
	 * Marks the message centre entries of one business read: "readAll" marks all of them.
	 */
	public static void mcRead(String supId) {
		if (db() == null) {
			return;
		}
		if ("readAll".equals(supId)) {
			readWhere("readed = 1");
		} else if (StrUtil.notEmptyOrNull(supId)) {
			readWhere("readed = 1 and supId = " + q(supId));
		}
	}

	/** Marks the given message centre entries (ids) read locally. */
	public static void mcRead(String supId, List<String> ids) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return;
		}
		if (StrUtil.listNotNull(ids)) {
			StringBuilder in = new StringBuilder();
			for (String id : ids) {
				if (in.length() > 0) {
					in.append(",");
				}
				in.append(q(id));
			}
			dbUtil.readAllByWhere(MsgCenterData.class, "id in (" + in + ")");
		}
		if (StrUtil.notEmptyOrNull(supId)) {
			dbUtil.readAllByWhere(MsgCenterData.class, "supId = " + q(supId));
		}
		refreshBottom(null);
	}

	/** Tells the server the pushes with these send numbers ("11,12") were read. */
	public static void netRead(String sendNos) {
		if (StrUtil.isEmptyOrNull(sendNos)) {
			return;
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.REPORT_MSG_READ.order());
		params.put("sendNo", sendNos);
		UserService.getDataFromServer(false, params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	private static int count(Class<?> cls, String where) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null) {
			return 0;
		}
		try {
			return dbUtil.getTableCountWhere(cls, where);
		} catch (Exception e) {
			L.e("count " + e);
			return 0;
		}
	}

	private static String inList(String col, int[] values) {
		StringBuilder sb = new StringBuilder(col).append(" in (");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(values[i]);
		}
		return sb.append(")").toString();
	}

	/** Unread message centre entries of the current company. */
	public static Integer mcCount() {
		return count(MsgCenterData.class, "readed = 1" + coWhere());
	}

	private static String coWhere() {
		String coId = SytevioApplication.getgMCoId();
		return StrUtil.notEmptyOrNull(coId) ? " and (gCoId = " + q(coId) + " or gCoId is null)" : "";
	}

	/**
	 * Entries of the business types (unread only when bUnread), narrowed by an extra where.
	 */
	public static int mcCountBusinessType(boolean bUnread, int[] businessTypes, String where) {
		StringBuilder sb = new StringBuilder(" 1 = 1 ");
		if (businessTypes != null && businessTypes.length > 0) {
			sb.append(" and ").append(inList("business_type", businessTypes));
		}
		if (bUnread) {
			sb.append(" and readed = 1");
		}
		if (StrUtil.notEmptyOrNull(where)) {
			sb.append(" and ").append(where);
		}
		return count(MsgCenterData.class, sb.toString());
	}

	/** Unread entries whose itype is one of requestTypes and that match where. */
	public static Integer mcWhereCount(int[] requestTypes, String where) {
		StringBuilder sb = new StringBuilder("readed = 1");
		if (requestTypes != null && requestTypes.length > 0) {
			sb.append(" and ").append(inList("itype", requestTypes));
		}
		if (StrUtil.notEmptyOrNull(where)) {
			sb.append(" and ").append(where);
		}
		return count(MsgCenterData.class, sb.toString());
	}

	/** Unread notices of a category. */
	public static Integer noticeClCount(String cId) {
		return count(com.sytevio.wq.data.net.wq.notice.NoticeData.class, "readed = 1 and clId = " + q(cId));
	}

	/** Queued (unsent) items of the request types. */
	public static Integer wsCount(int[] itypes) {
		if (itypes == null || itypes.length == 0) {
			return 0;
		}
		return count(WaitSendData.class, inList("itype", itypes));
	}

	/**
	 * Counts for the four bottom tabs: 0 messages (unread chats and message centre), 1 contacts,
	 * 2 work, 3 settings (new work-circle entries).
	 */
	public static int[] bottomCount() {
		int[] counts = new int[4];
		counts[0] = count(MsgData.class, "readed = 1") + mcCount();
		counts[3] = mcCountBusinessType(true,
				new int[] { EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value() }, null);
		return counts;
	}

	/** Asks the bottom menu to recount its badges. */
	public static void refreshBottom(Activity ctx) {
		Context context = ctx != null ? ctx : SytevioApplication.ctx;
		if (context != null) {
			context.sendBroadcast(new Intent("com.sytevio.wq.gobal.BOTTOM_MSG_CHANGE"));
		}
	}

	/** Red dot of a module in a company (task, discuss, project, consulting project). */
	public static void insertRedDot(int type, String coId) {
		WPf.getInstance().put("key_red_dot_" + type + "_" + coId, true);
		refreshBottom(null);
	}

	/** The work-circle category's red dot is read ("" = all). */
	public static void readWbDotDo(String cId) {
		WPf.getInstance().put("key_red_dot_webo", false);
		if (db() != null) {
			String where = StrUtil.notEmptyOrNull(cId) ? "cId = " + q(cId) : " 1 = 1 ";
			db().updateWhere(com.sytevio.wq.data.net.wq.webo.WeBoCategoryData.class, "readed = 0", where);
		}
		refreshBottom(null);
	}

	/** Entering a list screen: unarrived pushes are fetched and the badges recounted. */
	public static void inCommonDo() {
		refreshBottom(null);
	}

	// ------------------------------------------------------------------ 消息

	/**
	 * Fetches the pushes the phone has not received (all, or those of one request type) and hands
	 * each to the shared message receiver as a push payload ("type|mid|sendNo||message||warn").
	 */
	public static void getMsgUnArrived(Integer itype) {
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		if (user == null || StrUtil.isEmptyOrNull(user.getMid())) {
			return;
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_MSG_UNARRIVED_NEW.order());
		params.setHasCoId(false);
		if (itype != null) {
			// under its own key: "itype" names the request itself
			params.put("msgItype", itype + "");
		}
		UserService.getDataFromServer(false, params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result != null && result.isSuccess()) {
					List<String> payloads = result.getDataArray(String.class);
					if (StrUtil.listNotNull(payloads)) {
						for (String payload : payloads) {
							deliverPush(payload, false, true);
						}
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	private static void deliverPush(String payload, boolean bLocal, boolean bReport) {
		Context ctx = SytevioApplication.ctx;
		if (ctx == null || StrUtil.isEmptyOrNull(payload)) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10001);
		bundle.putByteArray("payload", payload.getBytes());
		bundle.putBoolean("bLocal", bLocal);
		bundle.putBoolean("bReport", bReport);
		intent.putExtras(bundle);
		SharedMsgReceiver.getSharedMsgReceiverInstance().onReceive(ctx, intent);
	}

	/** A payload built on the phone (e.g. the team greeting) goes the same way as a push. */
	public static void pushMsg(String payload, boolean bLocal) {
		deliverPush(payload, bLocal, false);
	}

	/** A local push of the given type without content (e.g. move the list to the top). */
	public static void pushLocalMsg(Context ctx, int pushType) {
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		String mid = user != null ? user.getMid() : "";
		deliverPush(pushType + "|" + mid + "|0||{}||{\"warnType\":0}", true, false);
	}

	/** Push with a changed contact: contacts are fetched again. */
	public static void pushChange(Context ctx) {
		ContactUtil.pushChange();
	}

	/** Stores the new send status of a chat message (in background). */
	public static void modifyMsg(String globalMsgId, Object sendType) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || StrUtil.isEmptyOrNull(globalMsgId)) {
			return;
		}
		dbUtil.updateBySql(MsgData.class, "send_status = " + Integer.parseInt(String.valueOf(sendType))
				+ " WHERE globalMsgId = " + q(globalMsgId));
	}

	/** Whether the push with this send number was stored before. */
	public static boolean msgBSaved(int sendNo) {
		return count(MsgCenterData.class, "sendNo = " + sendNo) > 0
				|| count(MsgData.class, "globalMsgId = " + q(sendNo)) > 0;
	}

	/** Latest send time of the conversation matched by where (0 when empty). */
	public static Long getLastSendTime(String where) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil != null) {
			dbUtil.getTableCountWhere(MsgData.class, null);
			DbModel model = dbUtil.findDbModelBySQL(
					"SELECT ifnull(max(sendTime),0) as max_id FROM tb_talk WHERE " + where);
			if (model != null) {
				try {
					return Long.valueOf(model.getString("max_id"));
				} catch (Exception e) {
					L.e("getLastSendTime " + e);
				}
			}
		}
		return 0L;
	}

	/** Largest global message id stored. */
	public static long getMaxSendNo() {
		SytevioDbUtil dbUtil = db();
		if (dbUtil != null) {
			dbUtil.getTableCountWhere(MsgData.class, null);
			DbModel model = dbUtil
					.findDbModelBySQL("SELECT ifnull(max(CAST(globalMsgId AS INTEGER)),0) as max_id FROM tb_talk");
			if (model != null) {
				try {
					return Long.parseLong(model.getString("max_id"));
				} catch (Exception e) {
					L.e("getMaxSendNo " + e);
				}
			}
		}
		return 0L;
	}

	private static long pxRpId(String agg) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil != null) {
			dbUtil.getTableCountWhere(com.sytevio.wq.data.net.work.discuss.DiscussProgress.class, null);
			DbModel model = dbUtil.findDbModelBySQL("SELECT ifnull(" + agg + "(pxRpId),0) as max_id FROM discuss_progress");
			if (model != null) {
				try {
					return Long.parseLong(model.getString("max_id"));
				} catch (Exception e) {
					L.e("pxRpId " + e);
				}
			}
		}
		return 0L;
	}

	/** Local sort id of a new discussion progress: after every stored one. */
	public static Long getMaxpxRpId() {
		return pxRpId("max") + 1;
	}

	/** Local sort id of an older progress from the server: before every stored one. */
	public static Long getMinpxRpId() {
		return pxRpId("min") - 1;
	}

	// ------------------------------------------------------------------ 通讯录 / 用户

	private static final String KEY_CO_DOWNLOAD = "key_co_download_contact";

	/** Whether the full contact list of the current company has been downloaded. */
	public static boolean isCoDownloadContact() {
		Boolean b = WPf.getInstance().get(KEY_CO_DOWNLOAD + SytevioApplication.getgMCoId(), Boolean.class, false);
		return b != null && b;
	}

	public static void markCoDownloadContact() {
		WPf.getInstance().put(KEY_CO_DOWNLOAD + SytevioApplication.getgMCoId(), true);
	}

	public static void removeCoDownloadContact() {
		WPf.getInstance().remove(KEY_CO_DOWNLOAD + SytevioApplication.getgMCoId());
	}

	/** Incremental contact update of the current company. */
	public static void syncContact() {
		ContactUtil.syncContact(SytevioApplication.getgMCoId());
	}

	/** Restores the stored login user and opens its database (after a process restart). */
	public static void initDbAndUser() {
		GlobalUtil.getLoginInfo(SytevioApplication.ctx);
		SytevioApplication.getInstance().getDbUtil();
	}

	/**
	 * Local search of the current company's contacts by name, pinyin or number, for the search
	 * view that asks (a RoundSearchView's enterpriseSearch).
	 */
	public static List<? extends UtilData> searchDo(android.view.View searchView, String key) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || StrUtil.isEmptyOrNull(key)) {
			return new ArrayList<EnterpriseContact>();
		}
		String like = q("%" + key + "%");
		return dbUtil.findAllByWhere(EnterpriseContact.class, "(mName like " + like + " or pinyin like " + like
				+ " or mobile like " + like + ") and gCoId = " + q(SytevioApplication.getgMCoId()));
	}

	// ------------------------------------------------------------------ 点击

	private static void start(Context ctx, String cls, Bundle extras) {
		if (ctx == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(ctx, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Opens the person: a colleague of the company opens the contact detail, anyone else the
	 * member detail.
	 */
	public static void viewClickDo(Context ctx, String mid, String coId) {
		if (StrUtil.isEmptyOrNull(mid)) {
			return;
		}
		SelData contact = ContactUtil.getCMByMid(mid, coId);
		Bundle b = new Bundle();
		if (contact instanceof EnterpriseContact) {
			b.putSerializable("contact", (EnterpriseContact) contact);
			b.putString("param_coid", coId);
			start(ctx, PKG + "contact.ContactDetailActivity", b);
		} else {
			b.putSerializable("KEY_BASE_DATA", contact instanceof MemberData ? (MemberData) contact : new MemberData(mid));
			start(ctx, PKG + "member.MemberDetailActivity", b);
		}
	}

	public static void viewContact(final Activity ctx, ImageView iv, final String mid, final String coId) {
		if (iv == null) {
			return;
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewClickDo(ctx, mid, coId);
			}
		});
	}

	public static void viewContactZoneByName(final Activity ctx, TextView tv, final String mid) {
		if (tv == null) {
			return;
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoZone(ctx, mid);
			}
		});
	}

	public static void iconClickZone(final Activity ctx, ImageView iv, final String mid) {
		iconClickZone(ctx, iv, mid, SytevioApplication.getgMCoId());
	}

	public static void iconClickZone(final Activity ctx, ImageView iv, final String mid, final String coId) {
		if (iv == null) {
			return;
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoZone(ctx, mid);
			}
		});
	}

	public static void iconClickWorkCenter(final Context ctx, ImageView iv, final String mid) {
		if (iv == null) {
			return;
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoWorkCenter(ctx, mid);
			}
		});
	}

	/** 个人空间 (the person's posts): his contact in the current company when there is one. */
	public static void intoZone(Context ctx, String mid) {
		Bundle b = new Bundle();
		EnterpriseContact contact = ContactUtil.getContactByMid(mid);
		if (contact != null) {
			b.putSerializable("contact", contact);
		}
		b.putString("KEY_BASE_STRING", mid);
		start(ctx, PKG + "wq.webo.ZoneActivity", b);
	}

	public static void intoWbZone(EnterpriseContact contact, Activity ctx) {
		Bundle b = new Bundle();
		b.putSerializable("contact", contact);
		if (contact != null) {
			b.putString("KEY_BASE_STRING", contact.getMid());
		}
		start(ctx, PKG + "wq.webo.ZoneActivity", b);
	}

	/** 工作圈 of a person. */
	public static void intoWorkCenter(Context ctx, String mid) {
		Bundle b = new Bundle();
		b.putString("KEY_BASE_STRING", mid);
		start(ctx, PKG + "setting.workcenter.WcActivity", b);
	}

	/** Big picture of one url. */
	public static void viewPicture(Activity ctx, String url) {
		PictureUtil.viewPicture(ctx, url, null);
	}

	public static void setPicView(Activity ctx, GridView gvPicture, List<AttachmentData> pics) {
		PictureUtil.setPicView(ctx, gvPicture, pics);
	}

	/** An error page (the record was deleted, no right...): the message, then the screen closes. */
	public static void toPageError(Activity ctx, String msg) {
		L.toastShort(StrUtil.notEmptyOrNull(msg) ? msg : "数据不存在");
		if (ctx != null) {
			ctx.finish();
		}
	}

	/** Long press copies the text. */
	public static void copyTextView(final Context ctx, TextView tv, final String text) {
		if (tv == null) {
			return;
		}
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("text", text));
				L.toastShort("已复制");
				return true;
			}
		});
	}

	/** Double tap shows the whole text large in its own screen-filling dialog. */
	public static void doubleTextPre(final Context ctx, TextView tv, final String text) {
		if (tv == null) {
			return;
		}
		DoubleClickImp.registerDoubleClickListener(tv, new DoubleClickImp.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {
			}

			@Override
			public void OnDoubleClick(View v) {
				final android.app.Dialog dialog = new android.app.Dialog(ctx,
						android.R.style.Theme_Light_NoTitleBar_Fullscreen);
				TextView big = new TextView(ctx);
				big.setText(ExpressionUtil.getExpressionString(ctx, text));
				big.setTextSize(24);
				big.setGravity(Gravity.CENTER);
				int pad = dip2px(20);
				big.setPadding(pad, pad, pad, pad);
				big.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(big);
				dialog.show();
			}
		});
	}

	public static void hideKeyBoard(EditText et) {
		if (et == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public static void autoKeyBoardShow(final EditText et) {
		if (et == null) {
			return;
		}
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) et.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	/** Empty-list view: a line of text (the image variant when bImage). */
	public static View getEmptyView(Context ctx, boolean bImage) {
		if (bImage) {
			return BaseUtils.getEmptyViewImageView(ctx, R.drawable.icon);
		}
		return BaseUtils.getEmptyViewTextView(ctx, "暂无数据");
	}

	/** Html image getter for the app's drawables (&lt;img src='name'/&gt;). */
	public static Html.ImageGetter getImageGetter(final Context ctx) {
		return getImageGetter(ctx, 0, 0);
	}

	public static Html.ImageGetter getImageGetter(final Context ctx, final int w, final int h) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = ctx.getResources().getIdentifier(source, "drawable", ctx.getPackageName());
				if (id == 0) {
					return null;
				}
				Drawable d = ctx.getResources().getDrawable(id);
				int dw = w > 0 ? dip2px(w) : d.getIntrinsicWidth();
				int dh = h > 0 ? dip2px(h) : d.getIntrinsicHeight();
				d.setBounds(0, 0, Math.max(dw, 1), Math.max(dh, 1));
				return d;
			}
		};
	}

	/** Opens a downloaded file with the app the system picks for its type. */
	public static void openFile(Context ctx, String path) {
		if (StrUtil.isEmptyOrNull(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			L.toastShort("文件不存在!");
			return;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String mime = ext != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US)) : null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.toastShort("没有可以打开此文件的应用");
		}
	}

	/** The media scanner picks up a saved picture. */
	public static void refreshGallery(Context ctx, String path) {
		ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	public static void notifyRing() {
		try {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			android.media.Ringtone r = RingtoneManager.getRingtone(SytevioApplication.ctx, uri);
			if (r != null) {
				r.play();
			}
		} catch (Exception e) {
			L.e("notifyRing " + e);
		}
	}

	public static void debug(String msg) {
		if (L.D) {
			L.d(msg);
		}
	}

	/** A launcher shortcut to a screen. */
	public static void sendToDesktop(Context ctx, Class<?> cls, String name, int iconRes) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);
		Intent target = new Intent(ctx, cls);
		target.setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, iconRes));
		ctx.sendBroadcast(shortcut);
		L.toastShort("已发送到桌面");
	}

	// ------------------------------------------------------------------ 标题弹窗

	/** "+" menu of the work and settings tabs: 发起聊天, 新建任务, 扫一扫. */
	public static void initTitlePopData(final Activity ctx, TitlePopup titlePopup) {
		titlePopup.addAction(new TitleItem(ctx, 1, "发起聊天", null));
		titlePopup.addAction(new TitleItem(ctx, 2, "新建任务", null));
		titlePopup.addAction(new TitleItem(ctx, 3, "扫一扫", null));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(TitleItem item, int position) {
				switch (item.id) {
				case 1:
					start(ctx, PKG + "member.MemberActivity", null);
					break;
				case 2:
					start(ctx, PKG + "work.task.TaskNewActivity", null);
					break;
				case 3:
					start(ctx, PKG + "qr.QRScanActivity", null);
					break;
				default:
					break;
				}
			}
		});
	}

	/** Friends menu: 1 添加好友, 2 添加同事, 3 扫一扫 (ids the caller switches on). */
	public static void initFriendPopData(Activity ctx, TitlePopup titlePopup,
			TitlePopup.OnItemOnClickListener listener) {
		titlePopup.addAction(new TitleItem(ctx, 1, "添加好友", null));
		titlePopup.addAction(new TitleItem(ctx, 2, "添加同事", null));
		titlePopup.addAction(new TitleItem(ctx, 3, "扫一扫", null));
		titlePopup.setItemOnClickListener(listener);
	}

	/** Project menu by position: 0 新建, 1 查看全部, 2 已删除. */
	public static void initProjectPopData(Activity ctx, TitlePopup titlePopup,
			TitlePopup.OnItemOnClickListener listener) {
		titlePopup.addAction(new TitleItem(ctx, 0, "新建项目", null));
		titlePopup.addAction(new TitleItem(ctx, 1, "查看全部", null));
		titlePopup.addAction(new TitleItem(ctx, 2, "已删除", null));
		titlePopup.setItemOnClickListener(listener);
	}

	/** Punch ranking menu by position: 0 分享, 1 提醒设置. */
	public static void initPunchRankPopData(Activity ctx, TitlePopup titlePopup,
			TitlePopup.OnItemOnClickListener listener) {
		titlePopup.addAction(new TitleItem(ctx, 0, "分享", null));
		titlePopup.addAction(new TitleItem(ctx, 1, "提醒设置", null));
		titlePopup.setItemOnClickListener(listener);
	}

	// ------------------------------------------------------------------ 发送

	/**
	 * Queues a file of a task/project for upload: a WaitSendData with the "add file" request
	 * (business id and company in its params) and one WaitUpFileData for the file, then the
	 * attachment service sends them.
	 */
	public static void upLoadFile(String path, int fileType, int upItype, int addItype, int businessId, Context ctx) {
		upLoadFile(path, fileType, upItype, addItype, businessId, ctx, SytevioApplication.getgMCoId());
	}

	public static void upLoadFile(String path, int fileType, int upItype, int addItype, int businessId, Context ctx,
			String coId) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || StrUtil.isEmptyOrNull(path)) {
			return;
		}
		ServiceParams params = new ServiceParams(addItype);
		params.setFileIType(upItype);
		params.put("bId", businessId + "");
		if (StrUtil.notEmptyOrNull(coId)) {
			params.setmCoId(coId);
		}
		WaitSendData sendData = new WaitSendData(addItype, new File(path).getName(), TimeUtils.getLongTime(),
				params.toString(), coId);
		dbUtil.save(sendData, false);
		WaitSendData top = dbUtil.findTop(WaitSendData.class);
		WaitUpFileData upFile = new WaitUpFileData(top.getgId(), path, fileType);
		upFile.setBusiness_id(businessId);
		upFile.setgCoId(coId);
		dbUtil.save(upFile, false);
		sendNow(top);
	}

	/** Hands a stored WaitSendData to the attachment service. */
	public static void sendNow(WaitSendData sendData) {
		Context ctx = SytevioApplication.ctx;
		if (ctx == null || sendData == null) {
			return;
		}
		if (sendData.getgId() == null) {
			WaitSendData top = db().findTop(WaitSendData.class);
			if (top != null) {
				sendData = top;
			}
		}
		Intent intent = new Intent();
		intent.setClassName(ctx, ATTACH_SERVICE);
		intent.putExtra("key_attach_op", sendData);
		ctx.startService(intent);
	}

	/**
	 * True when every file of the send is uploaded (no WaitUpFileData of it is still unsent).
	 */
	public static boolean checkFileSendStutus(int sendId) {
		return count(WaitUpFileData.class, "sendId = " + sendId + " and (sendStatus is null or sendStatus <> "
				+ EnumData.MsgSendStatusEnum.SUCCEED.value() + ")") == 0;
	}

	// ------------------------------------------------------------------ 服务 / 其他

	/** Starts the real-time position service (location.rt.RTService). */
	public static void callRTService(Context ctx) {
		Intent intent = new Intent();
		intent.setClassName(ctx, PKG + "work.location.rt.RTService");
		ctx.startService(intent);
	}

	/** Re-arms the task reminders. */
	public static void callScheduleService(Context ctx) {
		getTaskRemind(ctx);
	}

	/** Fetches the task reminders of the user and arms an alarm for the next one. */
	public static void getTaskRemind(final Context ctx) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_REMIND_LIST.order());
		UserService.getDataFromServer(false, params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result != null && result.isSuccess()) {
					WPf.getInstance().put("task_remind", result.getObject());
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	/** Holidays for the punch calendar, kept in WPf "holidays". */
	public static void initHolidays() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_HOLIDAYS.order());
		params.setHasCoId(false);
		UserService.getDataFromServer(false, params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result != null && result.isSuccess()) {
					WPf.getInstance().put("holidays", result.getObject());
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	/** Notice and work-circle categories of the current company. */
	public static void getCategoryDataFromNet() {
		ServiceParams nc = new ServiceParams(EnumData.RequestType.GET_NOTICE_CATELOG.order());
		UserService.getDataFromServer(false, nc, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result != null && result.isSuccess()) {
					SytevioApplication.getInstance().setNcCategoryInfo(
							result.getDataArray(com.sytevio.wq.data.net.wq.notice.NoticeCategoryData.class));
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
		ServiceParams wb = new ServiceParams(EnumData.RequestType.WEBO_CATEGORY_LIST.order());
		UserService.getDataFromServer(false, wb, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result != null && result.isSuccess()) {
					SytevioApplication.getInstance().setWbCategoryInfo(
							result.getDataArray(com.sytevio.wq.data.net.wq.webo.WeBoCategoryData.class));
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	/** The server address screen (private deployment). */
	public static void changeServer(Activity ctx) {
		start(ctx, PKG + "loginreg.PrivateActivity", null);
	}

	/** Drops the login and opens the login screen. */
	public static void reLogin(Activity ctx) {
		SytevioApplication.getInstance().setLoginUser(null);
		Intent intent = new Intent();
		intent.setClassName(ctx, PKG + "loginreg.LoginActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
		ctx.finish();
	}

	/**
	 * The register screen offers the server change (llChangeServer) only where private servers
	 * are configured (CoConfig.private_server).
	 */
	public static void initYun(Activity ctx) {
		int id = ctx.getResources().getIdentifier("llChangeServer", "id", ctx.getPackageName());
		View v = id != 0 ? ctx.findViewById(id) : null;
		if (v != null) {
			v.setVisibility(com.sytevio.wq.data.global.CoConfig.private_server ? View.VISIBLE : View.GONE);
		}
	}

	static JSONObject parse(String json) {
		try {
			return JSON.parseObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
