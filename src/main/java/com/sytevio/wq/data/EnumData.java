/*
 * Gathers the client's fixed codes into enums nested in one holder class. Each constant binds a
 * number or short string, as carried by a request, a push, a status field or a setting, to a
 * label, key or payload class. Code holding a raw number turns it back into a constant through the
 * static lookups that many of the enums add; they walk values() in declaration order and return
 * the first match, so declaration order decides the answer whenever two constants share a code.
 * PushType stores ModifyEnum order() values and BaseData subclasses, and MsgTypeEnum maps message
 * types onto AttachType, so those enums must stay in step. Every field is assigned only in a
 * constructor, so nothing here changes after class initialization.
 */
package com.sytevio.wq.data;

import com.sytevio.wq.data.net.assist.push.OutMsgData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberReqData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wc.WcReplysData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalReplyData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectMan;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.pk.PkData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.RedPacketMsgData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.modules.work.crm.data.Visit;
import com.sytevio.wq.modules.work.crm.data.VisitReplysData;
import com.sytevio.wq.modules.work.file.data.PushDoc;
import com.sytevio.wq.modules.work.punch.data.PunchRankMsg;
import com.sytevio.wq.modules.wq.hb.RedPacketRefundMsg;
import com.sytevio.wq.service.EnumClsInterface;
import com.sytevio.wq.service.EnumInterface;

/**
 * Carries no state of its own beyond the serialization id and serves as a namespace. Nested enums
 * are implicitly static, so they are reached as EnumData.RequestType and the like without any
 * instance. Extending BaseData only makes an EnumData usable where that base type is expected.
 */
public class EnumData extends BaseData {

	/**
	 * Explicit version id used by Java serialization for this outer class. Nested enum constants
	 * serialize by name instead, so renaming a constant, not changing its code, is what breaks
	 * stored enum values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Where a task came from, pairing a numeric code with a lowercase key string. No reverse
	 * lookup is defined, so turning a stored code back into a constant takes a scan of values()
	 * comparing value().
	 */
	public enum TaskSourceTypeEnum {
		/** 来自未知 **/
		FromNone(0, "from_none"), 
		/** 来自聊天 **/
		FromChat(1, "from_chat"), 
		/** 来自会议 **/
		FromDiscuss(2, "from_discuss");

		private int value;
		private String strName;

		/**
		 * Enum constructors run once per constant during class initialization. value and strName
		 * are set only here and have no setters, so each constant's pair is fixed for the life of
		 * the process; the same pattern holds for every enum below.
		 */
		TaskSourceTypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

	}

	/**
	 * Kinds of item whose send can fail. Labels are not unique: DISCUSS_PROGRESS and WORK_CENTER
	 * both carry "discuss", so only value(), 6 versus 7, tells them apart, and anything keyed on
	 * strName() would merge the two.
	 */
	public enum SendErrorType {
		PROJECT_PROGRESS(1, "ProjectProgress"), TASKP_ROGRESS(2, "TaskProgress"), WEBO(3, "Webo"), TASK(4, "task"), TALK(
				5, "talk"), DISCUSS_PROGRESS(6, "discuss"), WORK_CENTER(7, "discuss");

		private int value;
		private String strName;

		SendErrorType(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Send lifecycle of a locally created item, coded upward from -2 (draft) through -1 (sending)
	 * and 0 (failed) to 1 (sent). No lookup is provided; a stored status is matched by comparing
	 * value().
	 */
	public enum DataStatusEnum {
		DRAFT(-2, "draft"), SENDIND(-1, "sending"), SEND_ERROR(0, "send_error"), SEND_SUCCESS(1, "send_success");

		private int value;
		private String strName;

		DataStatusEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Scopes for a project list. Codes are not contiguous: they run 1 to 3 and then jump to 12 for
	 * PJ_BTYPE_MY. An array indexed by value() would need 13 slots, and a loop over 1..4 would
	 * miss the last scope.
	 */
	public enum ProjectBtypeEnum {
		PJ_BTYPE_MYPRIN(1, "我负责的"), PJ_BTYPE_MYPART(2, "我参与的"), PJ_BTYPE_ALL(3, "所有"), PJ_BTYPE_MY(12, "我所有");

		private int value;
		private String strName;

		ProjectBtypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Project state with a wire code in value() and a separate position in index(), and the two
	 * orders differ. Normal (1) sits at 0, delayed (6) at 1, paused (5) at 2 and complete (2) at
	 * 3. PJ_STATE_ALL_COMMON (10) sits at 5, leaving 4 unused, and it shares its label with
	 * PJ_STATE_NORMAL, so labels cannot identify a state.
	 */
	public enum ProjectStatusEnum {
		PJ_STATE_NORMAL(1, "正常", 0), PJ_STATE_COMPLETE(2, "完成", 3), PJ_STATE_DELAY(6, "过期", 1), PJ_STATE_PAUSE(5,
				"暂缓", 2), PJ_STATE_ALL_COMMON(10, "正常", 5);

		private int value;
		private String strName;
		/**
		 * Position independent of the code. No lookup by index exists in this enum, only valueOf
		 * by code.
		 */
		private int index;

		ProjectStatusEnum(int v, String strName, int index) {
			this.value = v;
			this.strName = strName;
			this.index = index;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public int index() {
			return index;
		}

		/**
		 * Overloads the compiler-made valueOf(String). An int argument scans by code and returns
		 * null when none matches, while a String argument looks up the constant name and throws
		 * IllegalArgumentException instead. For example valueOf(3) gives null because no project
		 * state uses code 3, so callers must null-check before calling strName().
		 */
		public static ProjectStatusEnum valueOf(int value) {
			for (ProjectStatusEnum p : ProjectStatusEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Task state holding a code, a label, an index and a second label returned by string(). Each
	 * constant's index equals its code (2, 3, -1, 1, 7, 6), so valueOf and indexOf currently
	 * return the same constant for the same number. Three of the strName labels end in a space, so
	 * an equals test against them must include it.
	 */
	public enum TaskStatusEnum {
		TK_STATE_NORMAL(2, "正常", 2, "待完成"), TK_STATE_COMPLETE(3, "完成", 3, "待验收"), TK_STATE_DELAY(-1, "过期 ", -1,
				"过期"), TK_STATE_RECEIVE(1, "未接受 ", 1, "待接收"), TK_STATE_CHECK(7, "待验收 ", 7, "已验收"), TK_STATE_PAUSE(6,
				"暂缓", 6, "暂缓");

		private int value;
		private String strName;
		private int index;
		/**
		 * Second display label. It differs from strName for every constant except TK_STATE_PAUSE,
		 * so strName() and string() are not interchangeable.
		 */
		private String string;

		TaskStatusEnum(int v, String strName, int index, String string) {
			this.value = v;
			this.strName = strName;
			this.index = index;
			this.string = string;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public int index() {
			return index;
		}

		public String string() {
			return string;
		}

		/**
		 * Linear scan by code; codes with no state, such as 0 or 4, give null.
		 */
		public static TaskStatusEnum valueOf(int value) {
			for (TaskStatusEnum p : TaskStatusEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}

		/**
		 * Same scan on index instead of code. With the current data the two agree: indexOf(7) and
		 * valueOf(7) both give TK_STATE_CHECK. They would diverge only if a constant's index were
		 * set apart from its code.
		 */
		public static TaskStatusEnum indexOf(int index) {
			for (TaskStatusEnum p : TaskStatusEnum.values()) {
				if (p.index() == index) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Due-date buckets whose index is always the code minus one (1 to 0, 2 to 1, 3 to 2, 4 to 3),
	 * so index() fits zero-based positions while value() stays the code. The third label ends in a
	 * space.
	 */
	public enum TaskTimeEnum {
		TK_TIME_TODAY(1, "今天", 0), TK_TIME_TOMORROW(2, "明天", 1), TK_TIME_UPCOMING(3, "即将 ", 2), TK_TIME_LATER(4,
				"以后再说", 3);

		private int value;
		private String strName;
		private int index;

		TaskTimeEnum(int v, String strName, int index) {
			this.value = v;
			this.strName = strName;
			this.index = index;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public int index() {
			return index;
		}

		/**
		 * Lookup by code: valueOf(3) gives TK_TIME_UPCOMING, and 0 or 5 give null.
		 */
		public static TaskTimeEnum valueOf(int value) {
			for (TaskTimeEnum p : TaskTimeEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}

		/**
		 * Lookup by index, shifted by one from valueOf. indexOf(3) gives TK_TIME_LATER whereas
		 * valueOf(3) gives TK_TIME_UPCOMING, so mixing the two picks the wrong bucket.
		 */
		public static TaskTimeEnum indexOf(int index) {
			for (TaskTimeEnum p : TaskTimeEnum.values()) {
				if (p.index() == index) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Task priority with two codes. Its label field is named nameString, but strName() returns it
	 * like the other enums do.
	 */
	public enum TaskLevel {
		TK_LEVEL_COMMON(1, "普通"), TK_LEVEL_URGENT(2, "紧急");
		private int value;
		private String nameString;

		TaskLevel(int value, String nameString) {
			this.value = value;
			this.nameString = nameString;
		}

		public String strName() {
			return nameString;
		}

		public int value() {
			return value;
		}

		/**
		 * Unlike most lookups here, this one never returns null. Any code other than 1 or 2, such
		 * as 0 from an unset field, falls back to TK_LEVEL_COMMON, so the result can be used
		 * directly. It reads the private field rather than calling value(), which gives the same
		 * number.
		 */
		public static TaskLevel valueOf(int value) {
			for (TaskLevel level : values()) {
				if (level.value == value) {
					return level;
				}
			}
			return TK_LEVEL_COMMON;
		}
	}

	/**
	 * Ways to group the task list, coded 1 to 3: by date, by state, or everything. There is no
	 * lookup.
	 */
	public enum TaskTypeEnum {
		TK_TYPE_TIME(1, "按日期查看"), TK_TYPE_STATE(2, "按状态查看"), TK_TYPE_DEFAULT(3, "查看全部");

		private int value;
		private String strName;

		TaskTypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Whether tasks inside projects are shown, coded 1 for yes and 2 for no, not 0.
	 */
	public enum TaskInProjectEnum {
		SHOW(1, "是"), NO_SHOW(2, "否");

		private int value;
		private String strName;

		TaskInProjectEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Yes/no flag coded 1 and 0, unlike TaskInProjectEnum, which codes no as 2. The labels match
	 * but the codes for no do not, so one enum's value() cannot stand in for the other's.
	 */
	public enum PJstatEnum {
		PJ_TREU(1, "是"), PJ_FALSE(0, "否");

		private int value;
		private String strName;

		PJstatEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Task list scopes coded 1 to 6, with no lookup. Code 1's label combines the two scopes that
	 * codes 6 and 3 name separately.
	 */
	public enum TaskBtypeEnum {
		TK_BTYPE_MYPRIN(1, "我负责的 + 我参与的"), TK_BTYPE_MYGIVE(2, "我托付的"), TK_BTYPE_MYPART(3, "我参与的"), TK_BTYPE_ALL(4,
				"所有"), TK_BTYPE_OVER(5, "已完成"), TK_BTYPE_MYLEARD(6, "负责的");

		private int value;
		private String strName;

		TaskBtypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * Meeting state with a code and a display index, and sorting by index differs from sorting by
	 * code. Not started (1) sits at 0, complete (3) at 1, deleted (4) at 2 and in progress (2) at
	 * 3. There is no indexOf, only valueOf by code.
	 */
	public enum DiscussStatusEnum {
		DS_STATE_NOTE_BEGIN(1, "未开始", 0), DS_STATE_NORMAL(2, "进行中", 3), DS_STATE_COMPLETE(3, "已完成", 1), DS_STATE_DELETE(
				4, "已删除", 2);

		private int value;
		private String strName;
		private int index;

		DiscussStatusEnum(int v, String strName, int index) {
			this.value = v;
			this.strName = strName;
			this.index = index;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public int index() {
			return index;
		}

		/**
		 * Returns null for any code outside 1 to 4.
		 */
		public static DiscussStatusEnum valueOf(int value) {
			for (DiscussStatusEnum p : DiscussStatusEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Meeting list scopes coded 1 to 4; valueOf returns null for any other code.
	 */
	public enum DiscussBtypeEnum {
		DS_BTYPE_MYPRIN(1, "我负责的会议"), DS_BTYPE_MYGIVE(2, "我给别人的会议"), DS_BTYPE_MYPART(3, "我参与的会议"), DS_BTYPE_ALL(4,
				"所有会议");

		private int value;
		private String strName;

		DiscussBtypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public static DiscussBtypeEnum valueOf(int value) {
			for (DiscussBtypeEnum p : DiscussBtypeEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Outcome of a request to join a meeting, coded 1 to 4 for waiting, agreed, refused and
	 * cancelled; valueOf gives null otherwise.
	 */
	public enum DiscussCheckEnum {
		WAITING(1, "待审核"), AGREE(2, "同意"), DISAGREE(3, "拒绝"), CANCEL(4, "取消");

		private int value;
		private String strName;

		DiscussCheckEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public static DiscussCheckEnum valueOf(int value) {
			for (DiscussCheckEnum p : DiscussCheckEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Current user's membership of a meeting, coded downward from 3 (not joined) through 2 (under
	 * review) to 1 (joined). valueOf matches on code, so declaration order only matters if two
	 * constants ever share a code.
	 */
	public enum DiscussJoinEnum {
		COULD_APPLY(3, "未加入"), CHECKING(2, "审核中"), ALREADY_JOIN(1, "已加入");

		private int value;
		private String strName;

		DiscussJoinEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

		public static DiscussJoinEnum valueOf(int value) {
			for (DiscussJoinEnum p : DiscussJoinEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Image size variants, each with a code, a key string and a description. valueOf covers codes
	 * 1 to 4 and gives null otherwise. Nothing looks a constant up by key, so a key received as
	 * text needs a scan comparing key().
	 */
	public enum ImageThumbTypeEnums {
		/** 原图 **/
		THUMB_BIG(1, "thumb_big", "原图"), 
		/** 中图，440x440 **/
		THUMB_MIDDLE(2, "thumb_middle", "中图,440*440"), 
		/** 小图，220x220 **/
		THUMB_SMALL(3, "thumb_small_240", "小图,220*220"), 
		/** 缩略图，120x120 **/
		THUMB_VERY_SMALL(4, "thumb_small_120", "很小的图,120*120");

		private int value;
		private String key;
		private String description;

		ImageThumbTypeEnums(int value, String key, String description) {
			this.value = value;
			this.key = key;
			this.description = description;
		}

		public int value() {
			return this.value;
		}

		public String key() {
			return key;
		}

		public String description() {
			return description;
		}

		public static ImageThumbTypeEnums valueOf(int value) {
			for (ImageThumbTypeEnums p : ImageThumbTypeEnums.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}

	}

	/**
	 * Push channels a device can register with, implementing EnumInterface so that order() returns
	 * the code. Codes jump from 6 to 13, so they do not work as contiguous indices, and no lookup
	 * is defined.
	 */
	public enum PushTypeEnum implements EnumInterface {
		JPUSH(1, "JPUSH推送服务"), 
		IGETUI(2, "个推服务"), 
		IOS_PUSH(3, "IOS公司帐号推送服务"), 
		IOS_IN_HOUSE(4, "IOS企业帐号推送服务"), 
		IGETUI_SAFE(5, "推服务-安全"), 
		XINGE(6, "信鸽服务"), 
		XIAOMI(13, "Android-小米推送"), 
		XIAOMI_WQ2(14, "Android-小米推送-wq2"), 
		ANDROID_IGETUI_IN_HOUSE(15, "Android-个推服务-wq2"), 
		HUAWEI(16, "Android-华为推送") ;

		private int value;
		private String strName;

		PushTypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		/**
		 * strName() and order() satisfy EnumInterface. order() is the declared code, not
		 * ordinal(), so reordering the constants leaves it unchanged while ordinal() would shift.
		 */
		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return value;
		}
	}

	/**
	 * Catalogue of numbered server interfaces, where order() is the number identifying an
	 * interface and strName() a label or key. Numbers mostly cluster by feature, for instance
	 * 401–410 notices, 701–737 tasks, 1500–1536 customers and 1807–1833 approvals. They are not
	 * unique, and labels repeat too: LOGIN, LOGIN_PHONE and LOGIN_PHONE_CHECK all carry "login".
	 * Only the constant itself identifies an entry.
	 */
	public enum RequestType implements EnumInterface {

		/** 选择或修改企业接口 **/
		NEW_OR_CHOOSE_CO_IN(201, "new_or_choose_co_in"), 
		
		/** 账户与第三方合并地址 ***/
		GET_WEIXUN_URL(224, "get_weixun_url"), 

		/** QQ登录并获取微讯唯一id **/
		QQ_LOGIN(203, "qq_login"), 
		
		/** 申请取消 **/
		CANCEL_APPLY(204, "cancel_apply"), 
		
		/** 上报app日志 **/
		REPORTE_LOG(205, "reporte_log"), 
		
		/** 上报消息到达 **/
		REPORTE_MSG_ARRIVED(210, "reporte_log"), 
		
		/** 微信登录 **/
		LOGIN_WX(220, "LOGIN_WX"), 

		/** 获取公司信息 **/
		FIND_ALL_CO_INFO(356, "find_all_co_info"), 

		/** 获取未收到消息 **/
		GET_MSG_UNARRIVED(370, "get_msg_unarrived"), 

		/** 获取未收到消息 **/
		GET_MSG_UNARRIVED_NEW(371, "get_msg_unarrived"), 

		/** 上报消息到达 **/
		REPORT_MSG_ARRIVED(372, "report_msg_arrived"), 

		/** 上报消息已读 **/
		REPORT_MSG_READ(373, "report_msg_read"), 
		
		/** 二维码详情获取之公司接口 **/
		QR_URL_COINFO(387, "QR_URL_COINFO"), 
		
		/** 二维码详情获取之用户接口 **/
		QR_URL_USERINFO(322, "QR_URL_USERINFO"), 
		
		/** 转让公司超管**/
		TRANS_SUPER_ADMIN(386, "trans_super_admin"), 

		/** 微博附件上传 **/
		WEBO_UP_FILE(501, "webo_up_file"), 
		
		/** 获取初始化图片列表 **/
		WEBO_CATEGORY_LIST(509, "WEBO_CATEGORY_LIST"), 

		/** 公告上传 **/
		NOTICE_UP_FILE(403, "notice_up_file"), 

		/** 聊天文件上传 **/
		TALK_UP_FILE(602, "talk_up_file"), 

		/** 聊天语音上传 **/
		TALK_UP_VOICE(605, "talk_up_voice"), 

		/** 聊天视频上传 **/
		TALK_UP_VIDEO(606, "talk_up_video"), 
		
		/** 上传文件以图片方式返回 **/
		TALK_UPLOAD_FILE(607, "talk_upload_file"), 
		
		/** 获取消息提醒状态 **/
		TALK_GET_REMIND(608, "talk_get_remind"), 
		
		/** 设置消息提醒状态 **/
		TALK_SET_REMIND(609, "talk_set_remind"), 
		
		/** 获取历史消息 **/
		TALK_HISTORY(610, "talk_history"), 
		
		/** 删除历史消息 **/
		TALK_HISTORY_DEL(611, "talk_history_del"), 
		
		/** 回复回复微博 **/
		WEBO_REPLY(505, "webo_reply"), 

		/** 获取微博内容 **/
		WEBO_DETAILS(504, "webo_details"), 
		
		/** 删除微博回复 **/
		WEBO_COMMENT_DELETE(507, "webo_comment_delete"), 
		
		/** 回复微博 **/
		WEBO_COMMENT(508, "webo_comment"), 

		/** 删除微博 **/
		WEBO_DELETE(506, "webo_delete"), 

		/** 发微博 **/
		WEBO_ADD(502, "webo_add"), 

		/** 获取微博列表 **/
		GET_WEBO_LIST(503, "get_webo_list"), 

		/** 微博统计 **/
		WEBO_SUM(510, "微博统计"), 

		/** 关注某些人，取消关注某些人【1，2】 **/
		WEBO_ATTENTION(511, "关注某些人，取消关注某些人【1，2】"), 

		/** 我关注的列表 **/
		ATTENTION_LIST(512, "我关注的列表"), 

		/** 我关注的微博列表 **/
		WEBO_ATTENTION_LIST(513, "我关注的微博列表"), 

		/** @我的微博 **/
		WEBO_AT_LIST(514, "@我的微博"), 

		/** 获取背景图像 **/
		WEBO_PHOTO_GET(515, "WEBO_PHOTO_GET"), 

		/** 设置背景图像 **/
		WEBO_PHOTO_SET(516, "WEBO_PHOTO_SET"), 

		/** 获取微博提醒 **/
		WEBO_WARN_GET(517, "WEBO_WARN_GET"), 

		/** 设置微博提醒 **/
		WEBO_WARN_SET(518, "WEBO_WARN_SET"), 

		/** 上传背景图 **/
		WEBO_UPLOAD_PHOTO(519, "WEBO_UPLOAD_PHOTO"), 

		/** 点赞 **/
		WEBO_ZAN(522, "点赞"), 
		
		/** 取消赞 **/
		WEBO_ZAN_DEL(523, "取消赞"), 

		/** 登录 **/
		LOGIN(202, "login"), 
		
		/** 电话号码密码登录 **/
		LOGIN_PHONE(221, "login"), 
		
		/** 电话号码登录检测 **/
		LOGIN_PHONE_CHECK(222, "login"), 
		
		/** 修改登录用户信息 **/
		MODIFY_INFO(302, "modify_info"), 
		
		/** 获取企业插件信息 **/
		COMPANY_PLUG(362, "COMPANY_PLUG"), 
		
		/** 获取全部插件信息 **/
		COMPANY_PLUG_ALL(363, "COMPANY_PLUG_ALL"), 
		
		/** 获取企业插件url参数信息 **/
		COMPANY_PLUG_URL_PARAMS(364, "COMPANY_PLUG_URL_PARAMS"), 
		
		/** 获取验证码 **/
		GET_VERIFICATION_CODE(101, "get_verification_code"), 
		
		/** 获取忘记密码时候验证码 **/
		GET_VERIFICATION_CODE_FOR_FIND_PWD(107, "get_verification_code_for_find_pwd"), 
		
		/** 设置新的密码 **/
		SET_NEW_PWD(109, "set_new_pwd"), 
		
		/** 校验验证码 **/
		CHECK_VERIFICATION_CODE(102, "check_verification_code"), 
		
		/** 邮件发送验证码 **/
		EMAIL_SEND_CODE(206, "邮件发送验证码"), 
		
		/** 校验邮件验证码 **/
		EMAIL_CHECK_CODE(207, "校验邮件验证码"), 
		
		/** 邮件发送验证码-绑定-更换-解绑 **/
		EMAIL_SEND_CODE_BIND(208, "邮件发送验证码-绑定-更换-解绑"), 
		
		/** 校验邮件验证码-绑定-更换-解绑 **/
		EMAIL_CHECK_CODE_BIND(319, "校验邮件验证码-绑定-更换-解绑"), 
		
		/** 获取联系人信息 **/
		GET_MEMBER_INFO(320, "获取联系人信息"),
		
		/** 修改密码通过邮箱 **/
		EMAIL_UPDATE_PWD(211, "修改密码通过邮箱"), 

		/** 聊天 **/
		TALK(601, "talk"), 
		
		/** 微信聊天 **/
		TALK_WX(602, "TALK_WX"), 

		/** 消息接收回执 **/
		TALK_BACK(612, "talk_back"), 

		/** 获取公告列表 **/
		GET_NOTICE_LIST(401, "get_notice_list"), 

		/** 删除公告 **/
		DEL_NOTICE(405, "del_notice"), 

		/** 获取一个公告的详情 **/
		GET_NOTICE_DETAIL(402, "get_notice_detail"), 

		/** 发布公告 **/
		PUBLISH_NOTICE(404, "publish_notice"), 

		/** 获取公告分类 **/
		GET_NOTICE_CATELOG(406, "get_notice_catelog"), 

		/** 标记公告已阅读 **/
		READ_NOTICE(407, "read_notice"), 

		/** 公告应知列表 **/
		NOTICE_AYA(408, "notice_aya"), 

		/** 公告已阅员工列表 **/
		NOTICE_READED(409, "notice_readed"), 

		/** 公告未阅员工列表 **/
		NOTICE_UNREADED(410, "notice_unreaded"), 

		/** 按name精确查询公司信息 **/
		FIND_BY_CONAME(103, "find_by_coname"), 

		/** 获取管理员信息 **/
		FIND_ADMIN_INFO(106, "find_admin_info"), 

		/** 电话号码注册 **/
		REG_BY_PHONE_NO(104, "reg_by_phone_no"), 

		/** 新电话号码注册 **/
		REG_BY_PHONE_NO_NEW(108, "reg_by_phone_no_new"), 

		/** 获取用户信息 **/
		GET_USER_INFO(301, "get_user_info"), 

		/** 修改用户信息 **/
		MODIFY_USER_INFO(302, "modify_user_info"), 

		/** 修改微讯号 **/
		MODIFY_SYTEVIO_NAME(303, "modify_sytevio_name"), 

		/** 修改用户签名 **/
		MODIFY_USER_SIGNATURE(304, "modify_user_signature"), 

		/** 修改用户名 **/
		MODIFY_USER_NAME(305, "modify_user_name"), 

		/** 修改用户所在地 **/
		MODIFY_USER_CITY(307, "modify_user_city"), 

		/** 修改用户性别 **/
		MODIFY_USER_SEX(308, "modify_user_sex"), 

		/** 修改密码 **/
		MODIFY_PW(309, "modify_pw"), 
		
		/** 上传用户头像 **/
		UPLOAD_USER_PIC(310, "upload_user_pic"), 
		
		/** 查找未知联系人 **/
		GET_UNKNOWN_USER_INFO(311, "get_unknown_user_info"), 

		/** 上报个推的client id **/
		REPORT_GETUI_CLIENTID(312, "report_getui_clientid"), 

		/** 清除company下的个推的client id **/
		CLEAN_GETUI_CLIENTID(313, "clean_getui_clientid"), 
		
		/** 获取验证码--解绑手机号 **/
		GET_VERIFICATION_CODE_BINDPHONE(314, "check_verification_code"), 
		
		/** 校验验证码--解绑手机号 **/
		CHECK_VERIFICATION_CODE_BINDPHONE(315, "check_verification_code"), 
		
		/** 请求解绑手机号 **/
		UNBIND_PHONE_REQ(316, "请求解绑"), 
		
		/** 解绑验证 **/
		UNBIND_PHONE_CHECK_VERIFICATION_CODE(317, "解绑验证"), 
		
		/** 强制修改密码不需要输入原始密码 **/
		MODIFY_PW_CONSTRAINT(318, "强制修改密码不需要输入原始密码"), 

		/** 上报日志 **/
		REPORT_LOG(321, "REPORT_LOG"), 

		/** 获取某个企业信息 **/
		GET_ENTERPRISE_INFO(350, "get_enterprise_info"), 

		/** 修改企业的weqia_name **/
		MODIFY_ENTERPRISE_SYTEVIO_NAME(351, "modify_enterprise_sytevio_name"), 

		/** 改name **/
		MODIFY_ENTERPRISE_NAME(352, "modify_enterprise_name"), 

		/** 改企业所在地 **/
		MODIFY_ENTERPRISE_CITY(354, "modify_enterprise_city"), 
		
		/** 修改company 信息 **/
		MODIFY_ENTERPRISE_INFO(355, "modify_enterprise_info"), 

		/** 同步联系人 **/
		SYNC_CONTACT(357, "sync_contact"), 

		/** 邀请链接 **/
		GET_INVITE_URL(358, "邀请链接"), 

		/** 修改企业logo **/
		UPLOAD_ENTERPRISE_PIC(360, "upload_enterprise_pic"), 
		
		/** 退出当前企业 **/
		EXIT_CUR_CO(365, "exit_cur_co"), 

		/** 获取企业联系人 **/
		GET_ENTERPRISE_CONTACT(801, "get_enterprise_contact"), 
		
		/** 获取企业联系人增量 **/
		GET_ENTERPRISE_NEW_CONTACT(802, "get_enterprise_new_contact"), 
		
		/** 确认接受或拒绝企业联系人 **/
		HANDLE_ENTERPRISE_CONTACT_ACCEPT(803, "handle_enterprise_contact_accept"), 
		
		/** 邀请企业联系人 **/
		INVITE_ENTERPRISE_CONTACT(804, "invite_enterprise_contact"), 
		
		/** 查到联系人部门信息 **/
		CO_CONTACT_DEPARTMENT(830, "co_contact_department"), 
		
		/** 相册和关注数 **/
		ALBUMAND_ATTENTION(831, "get_detail_and_dy"), 
		
		/** 通讯录 同部门请求 **/
		SYNC_DEPARTDATA(832, "sync_departdata"),

		/** 获取讨论列表 **/
		DISCUSS_OFLIST(901, "discuss_oflist"), 

		/** 获取讨论详情 **/
		DISCUSS_OFDETAILS(902, "discuss_ofdetais"), 

		/** 获取回复列表 **/
		DISCUSS_REPLYOFLIST(903, "discuss_replyoflist"), 

		/** 发布讨论 **/
		PUBLISH_DISCUSS(904, "publish_discuss"), 

		/** 修改讨论标题 **/
		EDIT_DISCUSS(905, "edit_discuss"), 

		/** 讨论回复 **/
		REPLY_DISCUSS(906, "replay_discuss"), 

		/** 删除讨论 **/
		DEL_DISCUSS(907, "del_discuss"), 

		/** 删除讨论回复 **/
		DEL_DISCUSSREPLY(908, "del_discussreply"), 

		/** 完成讨论 **/
		FINISH_DISCUSS(909, "finish_discuss"), 

		/** 重新开始讨论 **/
		RESTART_DISCUSS(910, "restart_discuss"), 

		/** 上传附件 **/
		DISCUSS_UP_FILE(911, "discuss_up_file"), 

		/** 上传语音 **/
		DISCUSS_UP_VOICE(912, "discuss_up_voice"), 

		/** 上传视频 **/
		DISCUSS_UP_VIDEO(913, "DISCUSS_UP_VIDEO"), 

		/** 会议文件上传 **/
		DISCUSS_UPLOAD_FILE(914, "DISCUSS_UPLOAD_FILE"), 
		
		/** 删除会议文件 **/
		DISCUSS_DELETE_FILE(947, "DISCUSS_DELETE_FILE"),

		/** 修改讨论单个内容 **/
		DISCUSS_MODIFY_SINGLE(915, "discuss_modify_single"), 

		/** 添加讨论成员 **/
		DISCUSS_ADD_MEM(916, "discuss_add_men"), 
		
		/** 删除讨论成员 **/
		DISCUSS_DELETE_MEM(917, "discuss_delete_mem"), 

		/** 会议状态通知 **/
		DISCUSS_NOTICE(918, "discuss_notice"), 

		/** 会议转让管理员 **/
		DISCUSS_TRANS_ADMIN(931, "discuss_trans_admin"), 

		/** 添加通告 **/
		DISCUSS_READ_ADD(932, "DISCUSS_READ_ADD"), 

		/** 通告详情 **/
		DISCUSS_READ_DETAILS(933, "DISCUSS_READ_DETAILS"), 

		/** 通告已查看人员 **/
		DISCUSS_READED_MEMBERS(934, "DISCUSS_READED_MEMBERS"), 

		/** 通告历史 **/
		DISCUSS_READED_HISTORY(935, "通告历史"), 

		/** 群文件列表 **/
		DISCUSS_FILES_LIST(936, "群文件列表"), 

		/** 二维码群详情接口 **/
		QR_URL_DISCUSS(937, "QR_URL_DISCUSS"), 

		/** 通告 **/
		DISCUSS_TONGGAO(940, "discuss_tonggao"), 

		/** 红包领取 **/
		HB_RECEIVED(941, "HB_RECEIVED"),

		/** 会议分组信息 **/
		DISCUSS_TAG(946, "discuss_tag"),

		/** 添加会议分组 **/
		ADD_DISCUSS_TAG(942, "add_discuss_tag"),

		/** 删除会议分组 **/
		DEL_DISCUSS_TAG(943, "del_discuss_tag"),

		/** 编辑会议分组 **/
		EDIT_DISCUSS_TAG(944, "edit_discuss_tag"),

		/** 初始化分组信息 **/
		INIT_DISCUSS_TAG(947, "init_discuss_tag"),

		/** 修改群标签 **/
		SELECT_DISCUSS_TAG(945, "select_discuss_tag"),

		/** 提交PK **/
		PK_ADD(920, "pk_add"), 

		/** 获取PK列表 **/
		PK_LIST(921, "pk_list"), 
		
		/** pk投票 **/
		PK_VOTE(923, "pk_vote"),
		
		/** 附件上传 **/
		PK_UP_FILE(924, "pk_up_file"),
		
		/** 外出添加 **/
		CHECKIN_ADD(1051, "checkin_add"),
		
		/** 外出列表 **/
		CHECKIN_LIST(1052, "checkin_list"),
		
		/** 外出列表 **/
		CHECKIN_ALL(1053, "checkin_all"),
		
		/** 外出删除 **/
		CHECKIN_DELETE(1054, "checkin_delete"),
		
		/** 上传外出附件上传 **/
		CHECKIN_UP_FILE(1055, "checkin_up_file"),
		
		/** 外出是否公开 **/
		CHECKIN_ISPUBLIC(1056, "CHECKIN_ISPUBLIC"),
		
		/** 外出是否公开设置 **/
		CHECKIN_ISPUBLIC_SET(1057, "CHECKIN_ISPUBLIC_SET"),
		
		/** 外出轨迹 **/
		CHECKIN_DAY_QUERY(1058, "CHECKIN_DAY_QUERY"),
		
		/** 外出轨迹人员查询 **/
		CHECKIN_MEN_QUERY(1059, "CHECKIN_MEN_QUERY"),

		/** 更新 APP **/
		APP_UPDATE(1551, "app_update"),

		/** 获取任务列表 **/
		GET_TASK_LIST(701, "get_task_list"), 

		/** 获取任务详情 **/
		GET_TASK_DETAIL(702, "get_task_detail"), 

		/** 获取任务进展列表 **/
		GET_TASK_PROGRESS(703, "get_task_progress"), 

		/** 发布任务 **/
		PUBLISH_TASK(704, "publish_task"), 

		/** 修改任务 **/
		MODIFY_TASK(705, "modify_task"), 

		/** 添加进展 **/
		ADD_TASK_PROGRESS(706, "add_task_progress"), 

		/** 删除任务 **/
		DELETE_TASK(707, "delete_task"), 

		/** 删除进展 **/
		DELETE_TASK_PROGRESS(708, "delete_task_progress"), 

		/** 完成任务 **/
		TASK_COMPLETE(709, "task_complete"), 

		/** 恢复任务 **/
		TASK_RESTART(710, "task_restart"), 

		/** 任务附件上传 **/
		TASK_UP_FILE(711, "task_up_file"), 

		/** 任务提醒列表 **/
		TASK_REMIND_LIST(712, "task_remind_list"), 

		/** 任务统计 **/
		TASK_STATISTICS(713, "task_statistics"), 

		/** 任务时间修改 **/
		TASK_EDIT_TIME(714, "task_edit_time"),
		
		/** 任务提醒开关修改 **/
		TASK_REMIND_ADD(715, "task_remind_add"),
		
		/** 任务状态修改 **/
		TASK_EDIT_STATUS(716, "task_edit_status"),
		
		/** 任务附件列表 **/
		TASK_ATTACH_LIST(720, "task_attach_list"),
		
		/** 任务附件删除 **/
		TASK_ATTACH_DEL(721, "任务附件删除"),
		
		/** 删除任务列表 **/
		SHOW_DELETE_TASK_LIST(736, "已删除任务列表"), 

		/** 恢复已删除任务 **/
		BACK_DELETE_TASK(737, "恢复已删除任务"), 

		/** 任务统计 **/
		TASK_SUM(722, "任务统计"), 

		/** 任务移动 **/
		TASK_MOVE(730, "task_move"), 

		/**任务提醒 **/
		TASK_NOTICE(731, "TASK_NOTICE"), 

		/** 修改任务状态 **/
		TASK_CHANGE_STATUS(733, "task_edit_status"), 

		/** 获取项目列表 **/
		PROJECT_LIST(805, "project_list"), 

		/** 项目发布 **/
		PROJECT_PUBLISH(806, "project_publish"), 

		/** 项目详情 **/
		PROJECT_DETAILS(807, "project_details"), 

		/** 获取项目进展 **/
		PROJECT_REPLY_LIST(808, "project_reply_list"), 

		/** 项目修改 **/
		PROJECT_EDIT(809, "project_edit"), 

		/** 项目删除 **/
		PROJECT_DELETE(811, "project_delete"), 

		/** 项目进展删除 **/
		PROJECT_DELETE_REPLY(812, "project_delete_reply"), 

		/** 项目完成 **/
		PROJECT_FINISH(813, "project_finish"), 

		/** 项目重启 **/
		PROJECT_RESTART(814, "project_restart"), 

		/** 项目成员添加 **/
		PROJECT_MAN_ADD(815, "project_man_add"), 

		/** 项目成员删除 **/
		PROJECT_MAN_DELETE(816, "project_man_delete"), 

		/** 项目成员列表 **/
		PROJECT_MAN_LIST(817, "project_man_list"), 

		/** 项目回复 **/
		PROJECT_REPLY(820, "project_reply"), 

		/** 修改项目状态 **/
		PROJECT_CHANGE_STATE(821, "project_change_state"), 

		/** 获取项目附件 **/
		GET_PROJECT_ATTACHMENT(822, "get_project_attachment"), 

		/** 项目统计 **/
		PROJECT_STATISTICS(824, "project_statistics"), 

		/** 项目复制 **/
		PROJECT_COPY(826, "project_copy"), 
		
		/** 项目附件删除 **/
		PROJECT_ATTACHMENT_DEL(827, "删除项目附件"), 
		
		/** 项目统计 **/
		PROJECT_SUM(828, "项目统计"),

		/** 项目负责人转让 **/
		PROJECT_MAN_TRANSFER(818, "PROJECT_MAN_TRANSFER"), 
		
		/** 上传项目附件地址 **/
		PROJECT_UP_FILE_ADD(823, "PROJECT_UP_FILE_ADD"), 
		
		/** 上传项目附件 **/
		PROJECT_UP_FILE(825, "PROJECT_UP_FILE"), 
		
		/** 已删除项目列表 **/
		PROJECT_DEL_LIST(853, "PROJECT_DEL_LIST"), 
		
		/** 项目通知 **/
		PROJECT_NOTICE(854, "PROJECT_NOTICE"), 
		
		/** 修改项目用户 **/
		PROJECT_UPDATE_CUSTOMER(855, "PROJECT_UPDATE_CUSTOMER"), 
		
		/** 发送消息判断跳转类型 **/
		REQUEST_MSG_SEND_TYPE(603, "requset_msg_send_type"), 

		/** 获取工程项目列表 **/
		CC_PROJECT_LIST(1002, "cc_project_list"), 

		/** 工程项目发布 **/
		CC_PROJECT_PUBLISH(1014, "cc_project_publish"), 

		/** 工程项目详情 **/
		CC_PROJECT_DETAILS(1001, "cc_project_details"), 

		/** 获取工程项目进展 **/
		CC_PROJECT_REPLY_LIST(1003, "cc_project_reply_list"), 

		/** 工程项目修改 **/
		CC_PROJECT_EDIT(1009, "cc_project_edit"), 

		/** 工程项目删除 **/
		CC_PROJECT_DELETE(1010, "cc_project_delete"), 

		/** 工程项目进展删除 **/
		CC_PROJECT_DELETE_REPLY(1012, "project_delete_reply"), 

		/** 工程项目完成 **/
		CC_PROJECT_FINISH(1013, "cc_project_finish"), 

		/** 工程项目重启 **/
		CC_PROJECT_RESTART(1016, "cc_project_restart"), 

		/** 工程项目成员添加 **/
		CC_PROJECT_MAN_ADD(1008, "cc_project_man_add"), 

		/** 工程项目成员删除 **/
		CC_PROJECT_MAN_DELETE(1011, "cc_project_man_delete"), 

		/** 工程项目成员列表 **/
		CC_PROJECT_MAN_LIST(1004, "cc_project_man_list"), 

		/** 工程项目回复 **/
		CC_PROJECT_REPLY(1015, "cc_project_reply"), 

		/** 修改工程项目状态 **/
		CC_PROJECT_CHANGE_STATE(1018, "cc_project_change_state"), 
		
		/** 工程项目上传附件 **/
		CC_PROJECT_UP_FILE(1019, "CC_PROJECT_UP_FILE"), 

		/** 获取工程项目附件 **/
		CC_GET_PROJECT_ATTACHMENT(1005, "cc_get_project_attachment"), 

		/** 工程项目统计 **/
		CC_PROJECT_STATISTICS(1006, "cc_project_statistics"), 

		/** 上传工程项目附件地址 **/
		CC_PROJECT_UP_FILE_ADD(1007, "cc_project_up_file_add"), 
		
		/** 工程项目负责人转让 **/
		CC_PROJECT_MAN_TRANSFER(1017, "cc_project_man_transfer"),
		
		/** 工程项目复制 **/
		CC_PROJECT_COPY(1020, "cc_project_copy"),
		
		/** 工程项目附件删除 **/
		CC_PROJECT_ATTACHMENT_DEL(1021, "删除工程项目附件"),
		
		/** 已删除项目列表 **/
		CC_PROJECT_DEL_LIST(1024, "CC_PROJECT_DEL_LIST"), 

		/** 添加目录 **/
		FOLD_ADD(1101, "添加目录"), 

		/** 修改目录名称 **/
		FOLD_NAME_UPDATE(1102, "修改目录"), 

		/** 删除目录 **/
		FOLD_DELETE(1104, "删除目录"), 

		/** 文件上传 **/
		FILE_UPLOAD(1110, "文件上传"), 

		/** 添加文件 **/
		FILE_ADD(1111, "添加文件到目录"), 

		/** 修改文件名称 **/
		FILE_NAME_UPADTE(1112, "修改文件名称"), 

		/** 删除文件 **/
		FILE_DELETE(1113, "删除文件"), 

		/** 文件列表查询 **/
		FOLD_FILE_QUERY(1115, "目录+文件分页查询"), 

		/** 查看共享权限 **/
		FOLD_AUTHORITY_EDIT_VIEW(1116, "FOLD_AUTHORITY_EDIT_VIEW"), 

		/** 文件目录权限修改 **/
		FOLD_AUTHORITY_EDIT(1117, "FOLD_AUTHORITY_EDIT"), 

		/** 获取订阅记录 **/
		FOLD_LOG(1118, "FOLD_LOG"), 
		
		/** 修改订目录顺序 **/
		FOLD_MOVE_ORDER(1119, "FOLD_MOVE_ORDER"), 
		
		/** 获取已经删除的文件列表 **/
		FILE_DELETE_LIST(1130, "FILE_DELETE_LIST"), 
		
		/** 恢复文件 **/
		FILE_RECOVER(1131, "FILE_RECOVER"), 
		
		/** 修改订文件顺序 **/
		FILE_MOVE_ORDER(1132, "FILE_MOVE_ORDER"), 
		
		/** 企业综合接口 **/
		CO_SUM(1200, "CO_SUM"), 

		/** 同步好友列表 **/
		FRIEND_LIST(1250, "同步好友列表"), 

		/** 同步新的好友列表 **/
		FRIEND_SYNC(1251, "同步新的好友列表"), 

		/** 标签下的好友 **/
		FRIEND_TAG_MEMBERS(1252, "标签下的好友"), 

		/** 好友详情 **/
		FRIEND_DETAILS(1253, "好友详情"), 

		/** 标签列表 **/
		FRIEND_TAGS_LIST(1254, "标签列表"), 

		/** 新增标签 **/
		FRIEND_TAG_ADD(1255, "新增标签"), 

		/** 编辑标签 **/
		FRIEND_TAG_EDIT(1256, "编辑标签"), 

		/** 删除标签 **/
		FRIEND_TAG_DELETE(1257, "删除标签"), 

		/** 备注 **/
		FRIEND_REMARK(1258, "备注"), 

		/** 单人多标签 **/
		FRIEND_MANY_TAGS(1260, "单人多标签"), 

		/** 加入黑名单/删除好友 **/
		FRIEND_STATUS_EDIT(1261, "加入黑名单/删除好友"), 

		/** 好友搜索 **/
		FRIEND_SEARCH(1300, "好友搜索"), 

		/** 申请加好友 **/
		FRIEND_APPLY_FOR(1301, "申请加好友"), 

		/** 待审核好友列表 **/
		FRIEND_AUTHSTR(1302, "待审核好友列表"), 

		/** 验证好友申请 **/
		FRIEND_CHECK_APPLY_FOR(1303, "验证好友申请"), 

		/** 删除我的好友 **/
		FRIEND_DELETE(1304, "删除我的好友"), 

		/** 删除申请记录 **/
		FRIEND_CHECK_DELETE(1305, "删除申请记录"), 

		/** 迷你详情之任务 **/
		MINI_DETAILS_TASK(729, "MINI_DETAILS_TASK"), 

		/** 迷你详情之会议 **/
		MINI_DETAILS_DISCUSS(930, "MINI_DETAILS_DISCUSS"), 

		/** 迷你详情之项目 **/
		MINI_DETAILS_PROJECT(850, "MINI_DETAILS_PROJECT"), 

		/** 恢复项目 **/
		RECOVER_PROJECT(852, "RECOVER_PROJECT"), 
		
		/** 迷你详情之工程项目 **/
		MINI_DETAILS_CCPROJECT(1022, "MINI_DETAILS_CCPROJECT"), 
		
		/** 恢复工程项目 **/
		RECOVER_CCPROJECT(1023, "RECOVER_CCPROJECT"), 
		
		/** 发布工作圈 */
		WC_ADD(1407, "发布工作圈"), 

		/** 工作圈列表 **/
		WC_LIST(1408, "工作圈列表"), 

		/** 回复评论 **/
		WC_COMMENT(1409, "回复评论"), 

		/** 删除评论 **/
		WC_COMMENT_DEL(1410, "删除评论 "), 

		/** 点赞 **/
		WC_ZAN(1412, "点赞"), 
		
		/** 取消赞 **/
		WC_ZAN_DEL(1413, "取消赞"), 

		/** 删除工作圈 **/
		WC_DEL(1414, "删除工作圈"), 

		/** 工作圈详情 **/
		WC_DETAILS(1415, "工作圈详情"), 

		/** 获取工作圈背景 **/
		WC_GET_PHOTO(1416, "获取工作圈背景"), 

		/** 设置工作圈背景 **/
		WC_SET_PHOTO(1417, "设置工作圈背景"), 

		/** 添加客户 **/
		CUSTOMTER_ADD(1500, "CUSTOMTER_ADD"), 

		/** 获取客户列表 **/
		CUSTOMTER_LIST(1501, "CUSTOMTER_LIST"), 

		/** 获取客户信息 **/
		CUSTOMTER_INFO(1502, "CUSTOMTER_INFO"), 

		/** 修改客户 **/
		CUSTOMTER_EDIT(1503, "CUSTOMTER_EDIT"), 

		/** 修改联系人 **/
		LINKMAN_EDIT(1504, "LINKMAN_EDIT"), 

		/** 删除客户 **/
		CUSTOMTER_DEL(1505, "CUSTOMTER_DEL"), 

		/** 删除联系人 **/
		LINKMAN_DEL(1506, "LINKMAN_DEL"), 

		/** 新建联系人 **/
		LINKMAN_ADD(1507, "LINKMAN_ADD"), 

		/** 添加拜访 **/
		VISIT_ADD(1508, "VISIT_ADD"), 

		/** 拜访列表 **/
		VISIT_LIST(1509, "VISIT_LIST"), 

		/** 拜访详情 **/
		VISIT_DETAILS(1510, "VISIT_DETAILS"), 

		/** 拜访（工作圈）回复 **/
		VISIT_REPLY(1511, "VISIT_REPLY"), 

		/** 拜访评论删除 **/
		VISIT_REPLY_DELETE(1512, "VISIT_REPLY_DELETE"), 

		/** 拜访评论点赞 **/
		VISIT_ZAN(1513, "VISIT_ZAN"), 

		/** 拜访评论点赞取消 **/
		VISIT_ZAN_DEL(1514, "VISIT_ZAN_DEL"), 

		/** 删除拜访 **/
		VISIT_DELETE(1515, "VISIT_DELETE"), 

		/** 操作记录 **/
		CUSTOMTER_LOG(1516, "CUSTOMTER_LOG"), 

		/** 客户联系人 **/
		CUSTOMTER_LINKMANS(1517, "CUSTOMTER_LINKMANS"), 

		/** 客户管理列表 **/
		CUSTOMTER_MANAGE_LIST(1518, "CUSTOMTER_MANAGE_LIST"), 

		/** 客户管理详情 **/
		CUSTOMTER_MANAGE_DETAILS(1519, "CUSTOMTER_MANAGE_DETAILS"), 

		/** 客户管理添加 **/
		CUSTOMTER_MANAGE_ADD(1520, "CUSTOMTER_MANAGE_ADD"), 

		/** 客户管理删除 **/
		CUSTOMTER_MANAGE_DEL(1521, "CUSTOMTER_MANAGE_DEL"), 

		/** 已删除客户列表 **/
		CUSTOMTER_DEL_LIST(1522, "CUSTOMTER_DEL_LIST"), 

		/** 恢复已删除客户 **/
		CUSTOMTER_DEL_RECOVER(1523, "CUSTOMTER_DEL_RECOVER"), 

		/** 判断公司是否有拜访定位功能 **/
		CUSTOMTER_HAS_LOCATION(1524, "CUSTOMTER_HAS_LOCATION"), 

		/** 客户统计 **/
		CUSTOMTER_SUM(1525, "CUSTOMTER_SUM"), 

		/** 客户统计之具体内容 **/
		CUSTOMTER_SUM_DETAILS(1526, "CUSTOMTER_SUM_DETAILS"), 

		/** 客户详情信息列表 **/
		CUSTOMTER_INFO_LIST(1527, "CUSTOMTER_INFO_LIST"), 

		/** 客户信息过滤的列表 **/
		CUSTOMTER_INFO_SETTING_LIST(1528, "CUSTOMTER_INFO_SETTING_LIST"), 

		/** 客户设置信息更新接口 **/
		CUSTOMTER_INFO_SETTING_UPDATE(1529, "CUSTOMTER_INFO_SETTING_UPDATE"), 

		/** 客户设置信息开关 **/
		CUSTOMTER_INFO_SETTING_SWITCH(1530, "CUSTOMTER_INFO_SETTING_SWITCH"), 

		/** 客户搜索列表 **/
		CUSTOMTER_INFO_SETTING_LIST_FORSEARCH(1531, "CUSTOMTER_INFO_SETTING_LIST_FORSEARCH"), 

		/** 迷你统计 **/
		CUSTOMTER_SUM_MINI(1532, "CUSTOMTER_SUM_MINI"), 

		/** 拜访草稿删除 **/
		VISIT_DRAFT_DELETE(1533, "VISIT_DRAFT_DELETE"), 

		/** 客户中文件上传地址 **/
		CUSTOMTER_UP_FILE_ADD(1534, "CUSTOMTER_UP_FILE_ADD"), 

		/** 客户中文件列表 **/
		CUSTOMTER_FILE_LIST(1535, "CUSTOMTER_FILE_LIST"), 

		/** 客户中文件删除 **/
		CUSTOMTER_FILE_DELETE(1536, "CUSTOMTER_FILE_DELETE"), 

		/** 发起审批 **/
		APPROVAL_ADD(1807, "approval_add"), 

		/** 审核人或者抄送人默认接口 **/
		APPROVAL_DEFAULT_MEM(1808, "approval_default_mem"), 

		/** 审核列表 **/
		APPROVAL_LIST(1811, "approval_list"), 

		/** 审核详情 **/
		APPROVAL_DETAIL(1815, "approval_detail"), 

		/** 审核回复列表 **/
		APPROVAL_REPLY_LIST(1816, "approval_reply_list"), 

		/** 审核评论删除 **/
		APPROVAL_REPLY_DELETE(1818, "approval_reply_delete"), 

		/** 审核评论 **/
		APPROVAL_REPLY(1821, "approval_reply"), 

		/** 审核处理 **/
		APPROVAL_DEAL(1822, "approval_deal"), 

		/** 标记已阅 **/
		APPROVAL_SHADE(1823, "approval_shade"), 

		/** 详情列表 **/
		APPROVAL_INFO_LIST(1824, "approval_info_list"), 

		/** 审批设置列表 **/
		APPROVAL_INFO_SETTING_LIST(1825, "approval_info_setting_list"), 

		/** 审批设置列表更新 **/
		APPROVAL_INFO_SETTING_UPDATE(1826, "approval_info_setting_update"), 

		/** 审核设置列表开关 **/
		APPROVAL_INFO_SETTING_SWITCH(1827, "approval_info_setting_switch"), 

		/** 追加审批 **/
		APPROVAL_ADD_MORE(1828, "approval_add_more"), 

		/** 修改审批人接口 **/
		APPROVAL_MAN_UPDATE(1829, "approval_man_update"), 

		/** 审核已阅列表 **/
		APPROVAL_PRE_LIST(1830, "approval_pre_list"), 

		/** 默认审核人员列表 **/
		APPROVAL_DEFAULT_MEM_ALL(1831, "approval_default_mem_all"), 

		/** 迷你审核详情 **/
		MINI_APPROVAL_DETAIL(1832, "mini_approval_detail"), 

		/** 审核打卡原因 **/
		APPROVAL_PUNCH_REASON(1833, "approval_punch_reason"), 

		/** 轨迹列表接口 **/
		TRAJECTORY_LOCATION_LIST(2300, "trajectory_location_list"), 

		/** 轨迹详情列表接口 **/
		TRAJECTORY_LOCATION_DETAIL_LIST(1938, "trajectory_location_detail_list"), 

		/** 轨迹地址接口 **/
		TRAJECTORY_LOCATION_MAP(2302, "trajectory_location_map"), 

		/** 获取 文件预览 的Url 地址  **/
		GET_FILE_PREVIEW_URL(2400, "GET_FILE_PREVIEW_URL"), 
		
		/** 批量上传定位 **/
		BATCH_LOCATION_REPORTING(1937, "batch_location_reporting"), 

		/** 解散公司 **/
		DISBAND_COMPANY(344, "dissolve_company"), 
		
		/** 系统时间 **/
		GET_SYSTIME(1550, "get_systime"), 

		/** 部门接口 **/
		ADD_DEPARTMENT(366, "add_department"), MODIFY_DEPARTMENT(367, "modify_department"),

		/** 部门人员添加 **/
		ADD_DEPARTMENT_MEM(368, "add_depaerment_men"), REMOVE_DEPARTMENT_MEM(369, "remove_department_mem"),

		/** 部门删除 **/
		DELETE_DEPAERT(380, "delete_department_mem"),
		
		/** 公司成员删除 **/
		REMOVE_CONTACT(382, "remove_contact"), CONTACT_SET_ADMIN(383, "contact_set_admin"), CONTACT_REMOVE_ADMIN(384,
				"contact_remove_admin"),

		/** 获取公司更多信息 **/
		GET_ENTERPRISE_MORE_INFO(385, "GET_ENTERPRISE_MORE_INFO"), 
		
		/** 获取企业是否可以发送红包 **/
		COMPANY_PLUG_ALL_OTHER(388,"COMPANY_PLUG_ALL_OTHER-红包是否显示"), 
		
		/** 项目成员单人修改 **/
		PROJECT_MODIFY_SINGLE(829, "project_modify_single"), 
		
		/** 任务成员单人修改 **/
		TASK_MODIFY_SINGLE(723, "task_modify_single"), 

		/** 添加任务成员 **/
		TASK_MAN_ADD(725, "task_man_add"), 

		/** 删除任务成员 **/
		TASK_MAN_DELETE(726, "task_man_delete"), 

		/** 获取任务成员列表 **/
		TASK_MAN_LIST(724, "task_man_list"), 

		/** 任务负责人转让 **/
		TASK_MAN_TRANSFER(727, "task_man_transfer"), 
		
		/** 任务附件地址 **/
		TASK_UP_FILE_ADD(728, "task_up_file_add"), 
		
		/**
		 * Interface 734. PushType declares a constant with the same name and code and a SharkData
		 * payload, so this number appears in both catalogues.
		 */
		TASK_SHADE(734, "TASK_SHADE"), 
		
		/** 退出会议 **/
		DISCUSS_EXIT(925, "退出会议"), 
		
		/** 查找会议 **/
		SEARCH_DISCUSS(926, "查找会议"), 
		
		/** 加入会议 **/
		JOIN_DISCUSS(927, "加入会议"), 
		
		/** 加入会议列表 **/
		JOIN_LIST_DISCUSS(928, "加入会议列表"), 
		
		/** 处理会议请求 **/
		DISPOSE_DISCUSS(929, "处理会议请求"), 
		
		/** 获取本地通讯录对应信息 **/
		SYSC_LOCAL_CONTACT_INFO(1306, "获取本地通讯录对应信息"), 
		
		/** 新增考勤规则 **/
		ADD_PUNCH_RULE(2121, "新增考勤规则"), 
		/** 编辑考勤规则 **/
		EDIT_PUNCH_RULE(2122, "编辑考勤规则"), 
		/** 删除考勤规则 **/
		DELETE_PUNCH_RULE(2123, "删除考勤规则"), 
		/** 考勤规则列表 **/
		PUNCH_RULE_LIST(2124, "考勤规则列表"), 
		/** 考勤人列表 **/
		PUNCH_RULE_PEOPLE(2125, "考勤人列表"), 
		/** 考勤规则详情 **/
		PUNCH_RULE_DETAIL(2126, "考勤规则详情"), 
		/** 是否可查看报表 **/
		PUNCH_CAN_SEE_REPORT(2127, "是否可查看报表"), 
		/** 设置不参与打卡人员 **/
		SET_NOT_PUNCH_MEM(2117, "设置不参与考勤人员"), 
		/** 查看不参与打卡人员列表 **/
		GET_NOT_PUNCH_MEN(2118, "查看不参与考勤人员列表"), 
		/** 设置谁看考勤报表 **/
		SET_READ_PUNCH_MEM(2119, "设置谁看考勤报表"), 
		/** 查看谁可以看考勤报表 **/
		GET_READ_PUNCH_MEM(2120, "查看谁可以看考勤报表"), 
		/** 删除不考勤人员 **/
		DEL_NO_PUNCHMEM(2129, "删除不考勤人"), 
		
		/**
		 * Interface 2200. No other constant here uses that number, so valueOf(2200) returns it
		 * regardless of where it sits in the list.
		 */
		QR_SCAN(2200, "QR_SCAN"), 
		
		/** 判断是否是新设备 **/
		JUDGE_NEW_DEVICE(1900, "判断是否是新设备"), 
		/** 新设备详情 **/
		NEW_DEVICE_DETAIL(1901, "新设备详情"), 
		
		/** 打卡排行 **/
		PUNCH_RANK(1902, "打卡排行"), 
		/** 打卡 **/
		PUNCH(1903, "打卡"), 
		/** 统计报表 **/
		PUNCH_REPORT_FROM(1904, "统计报表"), 
		/** 个人打卡统计 **/
		PERSON_PUNCH_STATISTICS(1906, "个人打卡统计"), 
		/** 考勤设置 **/
		SET_PUNCH_SETTING(1907, "考勤设置"), 
		/** 获取自动打卡设置 **/
		GET_PUNCH_SETTING(1908, "获取自动打卡设置"), 
		/** 获取当天考勤详情 **/
		GET_TODAY_PUNCH_DETAIL(1909, "获取当天考勤详情"), 
		/** 添加打卡理由 **/
		ADD_PUNCH_REASON(1910, "添加打卡理由"), 
		/** 上班打卡详情 **/
		GET_PUNCH_DETLL(1914, "上班打卡详情"), 
		/** 打卡点赞 **/
		PUNCH_ZAN(1916, "打卡点赞"), 
		/** 打卡点赞cancel **/
		PUNCH_ZAN_CANCEL(1917, "打卡点赞cancel"), 
		/** 获取自己打卡排行详情 **/
		PUNCH_RANK_ME(1918, "获取自己打卡排行详情"), 
		/** 1919节假日列表 **/
		GET_HOLIDAYS(1919, "1919节假日列表"),
		
		/** 节假日详情 **/
		GET_HOLIDAYS_DETAILS(1920, "GET_HOLIDAYS_DETAILS"), 
		
		/** 列表可看考勤报表 **/
		PUNCH_ADMIN_RESULT_LIST(2130, "列表可看考勤报表"),
		/** 设置谁可看考勤报表 **/
		PUNCH_ADMIN_RESULT_SET(2131, "设置谁可看考勤报表"),
		/** 删除查看报表权限 **/
		PUNCH_ADMIN_RESULT_DEL(2132, "删除查看报表权限"),
		/** 可以查看的人详情 **/
		PUNCH_ADMIN_RESULT_DETAIL(2133, "可以查看的人详情"),

		/** 考勤管理员列表 **/
		PUNCH_ADMIN_LIST(2135, "考勤管理员列表"),
		/** 设置考勤管理员 **/
		PUNCH_ADMIN_SET(2136, "设置考勤管理员"),
		/** 删除考勤管理员 **/
		PUNCH_ADMIN_DEL(2137, "删除考勤管理员"),
		/** 考勤管理员详情 **/
		PUNCH_ADMIN_DETAIL(2138, "考前管理员详情"),
		/** 是否是考勤管理员 **/
		PUNCH_ADMIN_JUDGE(2139, "是否是考勤管理员"),
		/** 考勤列表关注 **/
		PUNCH_REPORT_FOCUS(1911, "考勤列表关注"), 
		/** 考勤列表关注列表 **/
		PUNCH_REPORT_FOCUS_LIST(1912, "考勤列表关注列表"),
		/** 部门打卡统计 **/
		PUNCH_TODAY_STATIS(1913, "部门打卡统计"),
		/** 外出统计 **/
		CHECKIN_TODAY_STATIS(1060, "外出统计"),
		/** 是不是否拥有自动定位功能 **/
		AUTOMATIC_POSITION_JUDGE(1930, "是不是否拥有自动定位功能"),
		/** 修改自动定位配置 **/
		AUTOMATIC_POSITION_CHANGE(1933, "修改自动定位配置"),
		/** 自动定位上报 **/
		AUTOMATIC_POSITION_PUNCH(1932, "自动定位上报"),
		/** 添加不参与自动定位人员 **/
		AUTOMATIC_POSITION_ADD_PEOPLE(1934, "添加不参与自动定位人员"),
		/** 查询不参与自动定位人员 **/
		AUTOMATIC_POSITION_PEOPLE(1935, "查询不参与自动定位人员"),
		/** 删除不参与自动定位人员 **/
		AUTOMATIC_POSITION_DELETE_PEOPLE(1936, "删除不参与自动定位人员"),
		/** 获取自动定位功能 **/
		AUTOMATIC_POSITION_FUNCTION(1931, "获取自动定位功能"),
		/** 获取个人所有企业的自动定位规则**/
		AUTOMATIC_PUNCH_POSITION(1939, "获取个人所有企业的自动定位规则"),
		/** 获取哪天的规则**/
		GET_PUNCH_TIME(2141, "获取哪天的规则"),
		/** 获取支付Token */
		LOAD_PAY_TOKEN(2217, "获取支付Token"),
		/** 是否展示打卡排行 */
		SHOW_PUNCH_RANKING(1921, "是否显示打卡排行！");

		/**
		 * Stored boxed, but order() unboxes it. Every constant passes an int literal, so it is
		 * never null and order() cannot throw.
		 */
		private Integer value;
		private String strName;

		RequestType(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		/**
		 * Scans in declaration order and returns the first match, so shared numbers resolve to the
		 * earlier constant. valueOf(602) gives TALK_UP_FILE, never TALK_WX; valueOf(947) gives
		 * DISCUSS_DELETE_FILE, not INIT_DISCUSS_TAG; valueOf(302) gives MODIFY_INFO, not
		 * MODIFY_USER_INFO. Unknown numbers give null. Each call copies values() and may compare
		 * against every constant, so its cost grows with the size of the catalogue.
		 */
		public static RequestType valueOf(int value) {
			for (RequestType p : RequestType.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Push message kinds. order() is the code the server sends, type() is one of the ModifyEnum
	 * order() values saying whether the payload is a new, modified, deleted or temporary item, and
	 * cls() is the BaseData subclass the payload belongs to. cls() is null for the local codes -2
	 * to -5, ILLEGAL_MSG_ERROR, TALK, TALK_STATE_MODIFY, the three CONFIGURE_ constants and
	 * COMPANY_PLUG_ALL. Names shared with RequestType do not imply shared numbers: TASK_COMPLETE
	 * is 707 here but 709 there, and DELETE_TASK is 708 here but 707 there.
	 */
	public enum PushType implements EnumClsInterface {

		/**
		 * 临时发送企业切换
		 */
		LOCAL_CO_CHANGE(-2, ModifyEnum.ITEM_TEMP.order(), null), 
		/**
		 * 临时发送 任务置顶
		 */
		LOCAL_LISTVIEW_TOP(-3, ModifyEnum.ITEM_TEMP.order(), null), 
		/**
		 * 临时发送 工作圈消息显示
		 */
		LOCAL_SUM_SHOW(-4, ModifyEnum.ITEM_TEMP.order(), null), 
		/**
		 * 临时发送 下载文件成功
		 */
		LOCAL_DOWNLOAD_FILE_SUCCESS(-5, ModifyEnum.ITEM_TEMP.order(), null), 
		/**
		 * 临时发送 获取完整联系人
		 */
		LOCAL_GETFULL_CONTACT(-5, ModifyEnum.ITEM_TEMP.order(), null), 
		 /** 非法数据格式 **/
		ILLEGAL_MSG_ERROR(-10006, ModifyEnum.ITEM_NEW.order(), null), 
		/** 成员信息修改 **/
		MEMBER_MODIFY(302, ModifyEnum.ITEM_MODIFY.order(), EnterpriseContact.class), 
		/** 公司信息修改 **/
		COMPANY_MODIFY(355, ModifyEnum.ITEM_MODIFY.order(), CompanyInfoData.class), 
		/** 聊天 **/
		TALK(601, ModifyEnum.ITEM_NEW.order(), null), 
		/** 某人加入了我所在的公司 **/
		JOIN_COMPANY(361, ModifyEnum.ITEM_NEW.order(), EnterpriseContact.class), 
		/** 新增部门 **/
		DEPARTMENT_ADD(320, ModifyEnum.ITEM_NEW.order(), DepartmentData.class), 
		/** 修改部门 **/
		DEPARTMENT_MODIFY(321, ModifyEnum.ITEM_MODIFY.order(), DepartmentData.class), 
		/** 删除部门 **/
		DEPARTMENT_DELETE(322, ModifyEnum.ITEM_DELETE.order(), DepartmentData.class), 
		/** 部门人员修改 **/
		DEPARTMENT_CONTACT_UPDATE(323, ModifyEnum.ITEM_TEMP.order(), EnterpriseContact.class), 
		
		/** 发布公告*/
		PUBLISH_NOTICE(404, ModifyEnum.ITEM_NEW.order(), NoticeData.class), 
		/** 删除公告 **/
		DELETE_NOTICE(405, ModifyEnum.ITEM_DELETE.order(), NoticeData.class), 
		/** 发布微博 **/
		WEBO_ADD(502, ModifyEnum.ITEM_NEW.order(), WeBoData.class), 
		/** 微博回复 **/
		WEBO_REPLY(505, ModifyEnum.ITEM_NEW.order(), WeBoReplysData.class), 
		/** 删除微博 **/
		WEBO_DELETE(506, ModifyEnum.ITEM_DELETE.order(), WeBoData.class), 
		/** 删除微博回复 **/
		DELETE_WEIBOREPLY(507, ModifyEnum.ITEM_DELETE.order(), WeBoReplysData.class), 
		/** 微博点赞 **/
		WEIBO_ZAN(522, ModifyEnum.ITEM_NEW.order(), WeBoReplysData.class), 
		/** 发布任务 **/
		PUBLISH_TASK(704, ModifyEnum.ITEM_NEW.order(), TaskData.class), 
		/** 修改任务 **/
		MODIFY_TASK(705, ModifyEnum.ITEM_MODIFY.order(), TaskData.class), 
		/** 添加任务进展 **/
		ADD_TASK_PROGRESS(706, ModifyEnum.ITEM_NEW.order(), TaskProgress.class), 
		/** 完成任务 **/
		TASK_COMPLETE(707, ModifyEnum.ITEM_MODIFY.order(), TaskData.class), 
		/** 删除任务 **/
		DELETE_TASK(708, ModifyEnum.ITEM_DELETE.order(), TaskData.class), 
		/** 删除任务进展 **/
		DELETE_TASK_PROGRESS(709, ModifyEnum.ITEM_DELETE.order(), TaskProgress.class), 
		/** 重启任务 **/
		TASK_RESTART(710, ModifyEnum.ITEM_MODIFY.order(), TaskData.class), 
		/** 任务状态 **/
		TASK_EDIT_STATUS(716, ModifyEnum.ITEM_MODIFY.order(), TaskData.class), 
		/** 提醒任务 **/
		TASK_SHARK(728, ModifyEnum.ITEM_NEW.order(), SharkData.class),
		/**
		 * Same name and code, 734, as RequestType.TASK_SHADE. It arrives as a new item with a
		 * SharkData payload, as TASK_SHARK does.
		 */
		TASK_SHADE(734, ModifyEnum.ITEM_NEW.order(), SharkData.class),
		/** 红包收取 **/
		HB_RECEIVED(941, ModifyEnum.ITEM_TEMP.order(), RedPacketMsgData.class), 
		/**
		 * HB_MSG and the two NOTIFI_HB_CASH constants below share RedPacketRefundMsg as payload
		 * and ITEM_NEW as type, and differ only in code (942–944). A handler must therefore switch
		 * on order(), not on cls().
		 */
		HB_MSG(942, ModifyEnum.ITEM_NEW.order(), RedPacketRefundMsg.class), 
		NOTIFI_HB_CASH_REMOVE(943, ModifyEnum.ITEM_NEW.order(), RedPacketRefundMsg.class), 
		NOTIFI_HB_CASH_COME(944, ModifyEnum.ITEM_NEW.order(), RedPacketRefundMsg.class), 
		/** 审核发起**/
		APPROVAL_PUBLISH(1807, ModifyEnum.ITEM_NEW.order(), ApprovalData.class), 
		/** 审核回复 **/
		APPROVAL_REPLY(1821, ModifyEnum.ITEM_NEW.order(), ApprovalReplyData.class), 
		/** 审核处理 **/
		APPROVAL_DEAL(1822, ModifyEnum.ITEM_NEW.order(), ApprovalData.class), 
		/** 审核已阅 **/
		APPROVAL_SHADE(1823, ModifyEnum.ITEM_NEW.order(), SharkData.class), 
		/** 同步企业联系人 **/
		NEED_SYNC_CONTACT(802, ModifyEnum.ITEM_TEMP.order(), EnterpriseContact.class), 
		/** 联系人请求加入企业 **/
		JOIN_COMPANY_CHECK(803, ModifyEnum.ITEM_NEW.order(), EnterpriseContact.class), 
		/** 离开了企业 **/
		LOGIN_OUT_MSG(810, ModifyEnum.ITEM_TEMP.order(), TaskData.class), 
		/** 项目信息发布 **/
		PROJECT_PUBLISH(806, ModifyEnum.ITEM_NEW.order(), ProjectData.class), 
		/** 项目信息修改 **/
		PROJECT_EDIT(809, ModifyEnum.ITEM_MODIFY.order(), ProjectData.class), 
		/** 项目信息删除 **/
		PROJECT_DELETE(811, ModifyEnum.ITEM_DELETE.order(), ProjectData.class), 
		/** 删除进展 **/
		PROJECT_DELETE_REPLY(812, ModifyEnum.ITEM_DELETE.order(), ProjectProgress.class), 
		/** 项目完成 **/
		PROJECT_FINISH(813, ModifyEnum.ITEM_MODIFY.order(), ProjectData.class), 
		/** 项目重启 **/
		PROJECT_RESTART(814, ModifyEnum.ITEM_MODIFY.order(), ProjectData.class), 
		/** 新增项目人员 **/
		PROJECT_MAN_ADD(815, ModifyEnum.ITEM_NEW.order(), ProjectMan.class), 
		/** 删除项目人员 **/
		PROJECT_MAN_DELETE(816, ModifyEnum.ITEM_DELETE.order(), ProjectMan.class), 
		/** 分配项目人员 **/
		PROJECT_MAN_TRANSFER(818, ModifyEnum.ITEM_MODIFY.order(), ProjectMan.class), 
		/** 项目回复 **/
		PROJECT_REPLY(820, ModifyEnum.ITEM_NEW.order(), ProjectProgress.class), 
		/** 修改项目状态 **/
		PROJECT_STATE_EDIT(821, ModifyEnum.ITEM_MODIFY.order(), ProjectData.class), 
		
		/** 工程项目修改状态 **/
		CC_PROJECT_STATE_EDIT(821, ModifyEnum.ITEM_MODIFY.order(), CCProjectData.class), 
		
		/** 发布讨论 **/
		PUBLISH_DISCUSS(904, ModifyEnum.ITEM_NEW.order(), DiscussData.class), 
		/** 编辑讨论 **/
		EDIT_DISCUSS(905, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/** 回复讨论 **/
		REPLY_DISCUSS(906, ModifyEnum.ITEM_NEW.order(), DiscussProgress.class), 
		/** 删除讨论 **/
		DEL_DISCUSS(907, ModifyEnum.ITEM_DELETE.order(), DiscussData.class), 
		/** 删除讨论回复 **/
		DEL_DISCUSSREPLY(908, ModifyEnum.ITEM_MODIFY.order(), DiscussProgress.class), 
		/** 完成讨论 **/
		FINISH_DISCUSS(909, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/**
		 * Uses code 932, which RequestType assigns to DISCUSS_READ_ADD; here it is a modify push
		 * carrying DiscussProgress. It is declared between the 909 and 910 entries, but position
		 * only affects lookup when a code is shared.
		 */
		DISCUSS_BACK(932, ModifyEnum.ITEM_MODIFY.order(), DiscussProgress.class), 
		/** 讨论开始 **/
		RESTART_DISCUSS(910, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/** 增加新人 **/
		DISCUSS_ADD_MEM(916, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/** 删除成员**/
		DISCUSS_DELETE_MEM(917, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/** 退群**/
		DISCUSS_OUT_MEM(918, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class),
		/** 退出会议 **/
		EXIT_DISCUSS(925, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/** 会议转管理员**/
		DISCUSS_TRANS_MEN(931, ModifyEnum.ITEM_MODIFY.order(), DiscussData.class), 
		/** 加入会议申请**/
		DISCUSS_APPLY_FOR(919, ModifyEnum.ITEM_TEMP.order(), DiscussJoinData.class), 
		/** 加入会议批准 **/
		DISCUSS_APPLY_FOR_RESULT(920, ModifyEnum.ITEM_TEMP.order(), DiscussJoinData.class), 
		/** pk添加 **/
		PK_ADD(920, ModifyEnum.ITEM_NEW.order(), PkData.class), 
		
		/** 工程项目信息发布 **/
		CC_PROJECT_PUBLISH(1014, ModifyEnum.ITEM_NEW.order(), CCProjectData.class), 
		/** 工程项目信息修改 **/
		CC_PROJECT_EDIT(1009, ModifyEnum.ITEM_MODIFY.order(), CCProjectData.class), 
		/** 工程项目信息删除 **/
		CC_PROJECT_DELETE(1010, ModifyEnum.ITEM_DELETE.order(), CCProjectData.class), 
		/** 工程项目完成 **/
		CC_PROJECT_FINISH(1013, ModifyEnum.ITEM_MODIFY.order(), CCProjectData.class), 
		/** 工程项目重启 **/
		CC_PROJECT_RESTART(1016, ModifyEnum.ITEM_MODIFY.order(), CCProjectData.class), 
		/** 新增工程项目人员 **/
		CC_PROJECT_MAN_ADD(1008, ModifyEnum.ITEM_NEW.order(), ProjectMan.class), 
		/** 删除工程项目人员 **/
		CC_PROJECT_MAN_DELETE(1011, ModifyEnum.ITEM_DELETE.order(), ProjectMan.class), 
		/** 删除工程项目进展 **/
		CC_PROJECT_DELETE_REPLY(1012, ModifyEnum.ITEM_DELETE.order(), ProjectProgress.class), 
		/** 分配工程项目人员 **/
		CC_PROJECT_MAN_TRANSFER(1017, ModifyEnum.ITEM_MODIFY.order(), ProjectMan.class), 
		/** 工程项目回复 **/
		CC_PROJECT_REPLY(1015, ModifyEnum.ITEM_NEW.order(), ProjectProgress.class), 

		/**
		 * Codes 725–727 match RequestType's TASK_MAN_ADD, TASK_MAN_DELETE and TASK_MAN_TRANSFER.
		 * The first two here are temporary pushes and the third a new item, all with TaskData
		 * payloads.
		 */
		ADD_TASK_MAN(725, ModifyEnum.ITEM_TEMP.order(), TaskData.class), 
		DEL_TASK_MAN(726, ModifyEnum.ITEM_TEMP.order(), TaskData.class), 
		TRANS_TASK_PRIN(727, ModifyEnum.ITEM_NEW.order(), TaskData.class), 
		/** 选择消息 **/
		PUBLISH_OUT_NOTIFY(3001, ModifyEnum.ITEM_TEMP.order(), OutMsgData.class),
		/** 好友申请类型 **/
		FRIEND_REQ(3002, ModifyEnum.ITEM_TEMP.order(), OutMsgData.class),
		/** 好友全部类型 **/
		FRIEND_ALL(3003, ModifyEnum.ITEM_TEMP.order(), OutMsgData.class),
		
		/** 发布工作圈 */
		WC_ADD(1407, ModifyEnum.ITEM_NEW.order(), WcData.class),
		/** 工作圈回复(评论) */
		WC_REPLY(1409, ModifyEnum.ITEM_NEW.order(), WcReplysData.class),
		/** 删除工作圈 */
		WC_DELETE(1414, ModifyEnum.ITEM_DELETE.order(), WcData.class),
		/** 删除工作圈回复(评论) */
		WC_DELETE_REPLY(1410, ModifyEnum.ITEM_DELETE.order(), WcReplysData.class),
		/** 工作圈点赞 */
		WC_ZAN(1412, ModifyEnum.ITEM_NEW.order(), WcReplysData.class),
		/** 工作圈取消点赞 */
		WC_ZAN_DELELTE(1413, ModifyEnum.ITEM_DELETE.order(), WcReplysData.class),
		
		/** 好友申请*/
		FRIEND_APPLY_FOR(1301, ModifyEnum.ITEM_NEW.order(), MemberReqData.class),
		/** 申请好友成功*/
		FRIEND_APPLY_OK(1303, ModifyEnum.ITEM_NEW.order(), MemberReqData.class),
		/** 好友申请成功通知 */
		FRIEND_APPLY_FOR_RESULT(1306, ModifyEnum.ITEM_NEW.order(), MemberReqData.class),
		/** 成为了好友**/
		SYS_FRIEND(1307, ModifyEnum.ITEM_NEW.order(), MemberData.class),
		/** 拜访评论**/
		VISIT_REPLY(1511, ModifyEnum.ITEM_NEW.order(), VisitReplysData.class),
		/** 拜访点赞**/
		VISIT_ZAN(1513, ModifyEnum.ITEM_NEW.order(), VisitReplysData.class),
		/** 拜访添加**/
		VISIT_ADD(1508, ModifyEnum.ITEM_NEW.order(), Visit.class),
		/** 删除草稿 **/
		VISIT_DRAFT_DELETE(1533, ModifyEnum.ITEM_DELETE.order(), VisitReplysData.class), 
		
		/** 打卡排行消息**/
		PUNCH_RANK_MSG(2130, ModifyEnum.ITEM_NEW.order(), PunchRankMsg.class),
		/** 点赞**/
		PUNCH_RANK_MSG_ZAN(2131, ModifyEnum.ITEM_NEW.order(), PunchRankMsg.class),
		/** 点赞取消 **/
		PUNCH_RANK_MSG_ZAN_CANCEL(2132, ModifyEnum.ITEM_NEW.order(), DocData.class),
		
		/**
		 * Code 2140 is a temporary push with a PushDoc payload; RequestType has no interface with
		 * this number.
		 */
		FOLD_ADMIN(2140, ModifyEnum.ITEM_TEMP.order(), PushDoc.class),
		
		/**
		 * Code 1602 is a modify push with no payload class, so cls() returns null and the code
		 * alone must drive handling.
		 */
		TALK_STATE_MODIFY(1602, ModifyEnum.ITEM_MODIFY.order(), null),
		/** 删除消息 **/
		DEL_TALKMSG(612, ModifyEnum.ITEM_MODIFY.order(), MsgData.class), 
		/** 修改定位 **/
		CONFIGURE_LOCATION(1933, ModifyEnum.ITEM_TEMP.order(), null), 
		/** 删除定位人员 **/
		CONFIGURE_DEL_LOCATION_MAN(1936, ModifyEnum.ITEM_TEMP.order(), null), 
		/** 增加定位人员 **/
		CONFIGURE_ADDLOCATION_MAN(1934, ModifyEnum.ITEM_TEMP.order(), null), 
		/** 获取企业插件信息 **/
		COMPANY_PLUG_ALL(388, ModifyEnum.ITEM_TEMP.order(), null);

		/**
		 * Boxed code that order() unboxes; every constant supplies a non-null value.
		 */
		private Integer value;
		/**
		 * Holds a ModifyEnum order() number (1 new, 2 modify, 3 delete, 4 temporary), not the
		 * ModifyEnum itself. ModifyEnum has no lookup, so getting the constant back means scanning
		 * its values() for a matching order().
		 */
		private Integer type;
		/**
		 * Payload class for this kind, or null where no typed payload exists.
		 */
		private Class<? extends BaseData> cls;

		/**
		 * The type arguments call ModifyEnum.X.order() while PushType initializes, which
		 * initializes ModifyEnum first. This works because ModifyEnum does not refer back to
		 * PushType.
		 */
		PushType(Integer value, Integer type, Class<? extends BaseData> cls) {
			this.value = value;
			this.type = type;
			this.cls = cls;
		}

		@Override
		public Class<? extends BaseData> cls() {
			return this.cls;
		}

		@Override
		public int order() {
			return this.value;
		}

		/**
		 * Unboxes the stored ModifyEnum number, so the result is always 1 to 4.
		 */
		@Override
		public int type() {
			return this.type;
		}

		/**
		 * First match in declaration order wins where codes repeat. valueOf(-5) gives
		 * LOCAL_DOWNLOAD_FILE_SUCCESS, valueOf(821) gives PROJECT_STATE_EDIT rather than
		 * CC_PROJECT_STATE_EDIT, and valueOf(920) gives DISCUSS_APPLY_FOR_RESULT rather than
		 * PK_ADD. The later constants are reachable by name or iteration but not by this lookup,
		 * and unknown codes give null.
		 */
		public static PushType valueOf(int value) {
			for (PushType p : PushType.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Error codes paired with a message shown to the user. Small negative codes (-251, -213, -19,
	 * -552) sit beside a block from -10000 to -10007 whose names describe network and parsing
	 * failures.
	 */
	public enum ErrorCodeType implements EnumInterface {

		/** 手机短信验证次数超过限制错误码 **/
		AUTH_MOBILE_SEND_LIMIT(-251, "请5分钟后，再次申请验证码"),
		
		/** 用户已经离开当前企业 **/
		USER_IS_LEAVE(-213, "您从当前企业退出或离职"),

		/** 签名错误 -19 **/
		SIGN_VALID_ERROR(-19, "签名错误"), 
		
		/** 资料不存在 **/
		BO_TASK_OP_FAIL_IS_NOT_EXIST(-552, "记录不存在!"), 

		/** 网络不可用 **/
		NETWORK_ERROR(-10000, "网络连接不可用，请稍后重试"), 
		
		/** 网络不可用 **/
		NETWORK_ERROR_NEW(-10007, "网络连接不可用，请稍后重试"), 

		/** 没有返回的数据 **/
		RECEIVE_NOTHING(-10001, "没有返回数据"), 

		/** 数据返回非法格式 **/
		ILLEGAL_DATA_FORMAT(-10002, "请检查私有云配置是否正确！"), 

		/** 网络请求失败 **/
		SERVER_ERROR(-10003, "网络请求失败！"), 

		/** 没有ret类型值 **/
		RET_NULL(-10003, "没有ret类型值"), 

		/** 系统本身未知错误 **/
		CLIENT_SYS_ERROR(-10005, "系统未知错误"), 

		/** 服务器无法连接 **/
		CLIENT_NOT_CONNECT(-10006, "服务器无法连接"), 

		/** ret不是数字 **/
		REL_ILLEGAL(-10004, "ret不是数字");

		private Integer value;
		private String strName;

		ErrorCodeType(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		/**
		 * Returns the first constant with the code, so valueOf(-10003) gives SERVER_ERROR, never
		 * RET_NULL, which shares it. Codes that belong to SureErrorCodeType, such as -636, are not
		 * in this enum and give null.
		 */
		public static ErrorCodeType valueOf(int value) {
			for (ErrorCodeType p : ErrorCodeType.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/** 服务器告诉不能访问，比较准确的去定位问题 **/
	public enum SureErrorCodeType implements EnumInterface {
		/** 系统异常 */
		SYS_ERROR(-10, " 系统异常"), 
		
		/** 项目模块未开启使用 */
		PROJECT_NOT_OPEN(-636, " 项目模块限制"), 
		
		/** 企业数量达到上限 */
		ENTERPRISES_COUNT_LIMIT(-950, " 企业数量限制");

		/**
		 * Each label here begins with a space, which shows whenever strName() is concatenated or
		 * compared. No lookup is defined, so a code is matched by comparing order().
		 */
		private Integer value;
		private String strName;

		SureErrorCodeType(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}
	}

	/**
	 * Which colleagues the contact list shows, coded 1 (department only) and 2 (everyone); valueOf
	 * gives null for any other code.
	 */
	public enum ContactEnum implements EnumInterface {
		DEP(1, "只显示部门下同事"), ALL(2, "显示所有同事");

		private Integer value;
		private String strName;

		ContactEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		public static ContactEnum valueOf(int value) {
			for (ContactEnum p : ContactEnum.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Gender codes 1 to 3. UNKOWN is an explicit code, 3, not a fallback: valueOf(0) or any other
	 * unlisted code gives null rather than UNKOWN, so callers wanting a default must supply it.
	 */
	public enum GenderEnum implements EnumInterface {
		MALE(1, "男"), FEMALE(2, "女"), UNKOWN(3, "未知");

		private Integer value;
		private String strName;

		GenderEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		public static GenderEnum valueOf(int value) {
			for (GenderEnum p : GenderEnum.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Accept or reject decision coded 1 and 2, with no lookup.
	 */
	public enum AcceptEnum implements EnumInterface {
		ACCEPT(1, "接受"), REJECT(2, "拒接");

		private Integer value;
		private String strName;

		AcceptEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}
	}

	/**
	 * Item state coded 1 to 4. Codes 2 to 4 carry the same labels as DiscussStatusEnum's 2 to 4,
	 * but this enum has no index and no lookup.
	 */
	public enum StateEnum implements EnumInterface {

		NOT_IN(1, "未接"),
		
		IN_PROGRESS(2, "进行中"), 
		
		COMPLETED(3, "已完成"), 
		
		DELETE(4, "已删除");

		private Integer value;
		private String strName;

		StateEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}
		
	} 

	/**
	 * Who sent a notice, coded 0 for self and 1 for others. The constructor takes an Integer,
	 * which order() unboxes.
	 */
	public enum ShowNoticeEnum implements EnumInterface {
		SHOW_SELF(0, "自己发送"), SHOW_OTHER(1, "别人发送");

		private Integer value;
		private String strName;

		ShowNoticeEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}
	}

	/** 修改状态 **/
	public enum ModifyEnum implements EnumInterface {
		/**
		 * These order() values are what PushType stores in type(): 1 new, 2 modify, 3 delete, 4
		 * temporary. Renumbering any constant here changes every PushType.type() result along with
		 * it.
		 */
		ITEM_NEW(1, "新增"), 
		
		ITEM_MODIFY(2, "修改"), 
		
		ITEM_DELETE(3, "删除"), 
		
		ITEM_TEMP(4, "临时消息");

		private Integer value;
		private String strName;

		ModifyEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}
	}

	/**
	 * Project visibility. VISUAL_PARTNER is declared first but coded 2, so valueOf(1) gives
	 * VISUAL_ALL and valueOf(2) gives VISUAL_PARTNER, and ordinal() and order() disagree for both.
	 */
	public enum VisableProject implements EnumInterface {
		VISUAL_PARTNER(2, "项目成员可见"), VISUAL_ALL(1, "所有同事可见");

		private Integer value;
		private String strName;

		VisableProject(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		public static VisableProject valueOf(int value) {
			for (VisableProject p : VisableProject.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}
	
	/**
	 * Visibility with three codes. VISUAL_PARTNER is 3 here but 2 in VisableProject and
	 * VisableDiscuss, so a code read for one of these enums cannot be decoded with another.
	 */
	public enum TUserPrivacy implements EnumInterface {
		VISUAL_TASK_MEM(2, "任务成员可见"), VISUAL_PARTNER(3, "项目成员可见"), VISUAL_ALL(1, "所有同事可见");

		private Integer value;
		private String strName;

		TUserPrivacy(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		public static TUserPrivacy valueOf(int value) {
			for (TUserPrivacy p : TUserPrivacy.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Meeting visibility coded the same way as VisableProject: 1 for all colleagues and 2 for
	 * members only. valueOf gives null for any other code.
	 */
	public enum VisableDiscuss implements EnumInterface {
		VISUAL_PARTNER(2, "仅会议成员可见"), VISUAL_ALL(1, "所有同事可见");

		private Integer value;
		private String strName;

		VisableDiscuss(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		public static VisableDiscuss valueOf(int value) {
			for (VisableDiscuss p : VisableDiscuss.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Selectable server hosts, where order() is a selection code and strName() the host; one entry
	 * also carries a port. Codes repeat, 6 twice and 9 twice, and 7 is unused.
	 */
	public enum HttpServer implements EnumInterface {
		SERV_KING(0, "192.168.0.27"), 
		
		SERV_SAM(1, "192.168.0.81"), 
		
		SERV137(2, "192.168.1.137"), 
		
		/** 预发 **/
		SERV_PREPARE(3, "203.0.113.1"), 
		
		/** 正式 **/
		SERV_FORMAL(4, "203.0.113.2"), 
		
		/** 域名 **/
		SERV_FORMAL_DOMAIN_NAME(5, "api.example"), 
		
		/**
		 * Shares code 6 with ZT_TEST below, and HttpServer.valueOf(6) always returns this one.
		 */
		ZT_SERV(6, "im.example"), 
		
		/**
		 * Reachable only by name or iteration, since valueOf(6) stops at ZT_SERV.
		 */
		ZT_TEST(6, "192.168.0.90"), 
		
		SERV201(8, "192.168.0.201"), 
		
		/**
		 * Shares code 9 with SERV_PRIVATE, so valueOf(9) returns this entry. Its strName()
		 * includes a port, unlike the other entries.
		 */
		SERV_L_TEST(9, "203.0.113.1:9080"),
		
		/**
		 * Reachable only by name or iteration, since valueOf(9) stops at SERV_L_TEST.
		 */
		SERV_PRIVATE(9, "203.0.113.3"),
		
		SERV_ZZW(10, "192.168.1.178");

		private Integer value;
		private String strName;

		HttpServer(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		@Override
		public String strName() {
			return strName;
		}

		@Override
		public int order() {
			return this.value;
		}

		/**
		 * First match wins: valueOf(6) gives ZT_SERV, valueOf(9) gives SERV_L_TEST, and valueOf(7)
		 * gives null.
		 */
		public static HttpServer valueOf(int value) {
			for (HttpServer p : HttpServer.values()) {
				if (p.order() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * User roles coded 1 to 4; valueOf gives null for any other code.
	 */
	public enum RoleStatusEnum {
		EMPLOYEE(1, "员工"), ADMIN(2, "部门管理员"), SUPER_ADMIN(3, "超级管理员"), BUSI_ADMIN(4, "企业管理员");

		private int value;
		private String strName;

		RoleStatusEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

		public static RoleStatusEnum valueOf(int value) {
			for (RoleStatusEnum p : RoleStatusEnum.values()) {
				if (p.value() == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Join state coded as the strings "1" to "3". value() must be compared with equals(), because
	 * == on strings tests identity.
	 */
	public enum JoinStatusEnum {
		HAVE_JOIN("1", "已加入"), 
		ON_APPLY("2", "申请中"), 
		NO_APPLY("3", "未申请");

		private String value;
		private String strName;

		JoinStatusEnum(String value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public String value() {
			return this.value;
		}

	}

	/**
	 * Modules that can show a red dot, keyed by string codes. Code "2" is not used; the codes run
	 * "1" and then "3" to "8".
	 */
	public enum RedDotTypeEnum {

		NOTICE("1", "公告"),
		TASK("3", "任务"), 
		DISCUSS("4", "讨论"), 
		PROJECT("5", "项目"), 
		CONTACT("6", "联系人"), 
		
		PK("7", "pk"), 
		
		CCPROJECT("8", "CC项目");

		private String value;
		private String strName;

		RedDotTypeEnum(String value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public String value() {
			return this.value;
		}

	}

	/** 登录方式类型 **/
	public enum LoginWayTypeEnum {

		/**
		 * Login method coded 0 to 2. value() returns a boxed Integer, so comparing it with ==
		 * against another Integer tests identity, while equals() or unboxing compares the number.
		 */
		OTHER(0, "其他方式"), QQ(1, "QQ登录"), WX(2, "wx登录");

		private Integer value;
		private String strName;

		LoginWayTypeEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}
	}

	/**
	 * Outcome of a join check, coded 1 approved, 2 refused, 3 cancelled, with no lookup.
	 */
	public enum JoinCheckStatusEnum {
		/** 通过 */
		CHECK_OK(1,"审核通过"), 
		/** 拒绝 */
		CHECK_REFUSE(2,"审核拒绝"), 
		/** 取消 */
		APPLAY_CANCEL(3,"取消申请");

		private Integer value;
		private String strName;

		JoinCheckStatusEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}
	}

	/**
	 * PK kinds coded 1 and 2, with no lookup.
	 */
	public enum PkTypeEnum {
		VIEW(1, "观点"), POSITION(2, "工位");

		private int value;
		private String strName;

		PkTypeEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Anonymity flag coded 1 for named and 2 for anonymous.
	 */
	public enum NoNameEnum {
		HasName(1, "非匿名"), NoName(2, "匿名");

		private int value;
		private String strName;

		NoNameEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Vote state where 0 means no vote yet, 1 support and 2 oppose. A zero from an unset int field
	 * therefore reads as no vote.
	 */
	public enum HasVoteEnum {
		NOVOTE(0, "未投票"), 
		SUPPORT(1, "支持"), 
		OPPOSE(2, "反对");

		private int value;
		private String strName;

		HasVoteEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Send status for meeting messages, coded -1 sending, 0 failed and 1 sent. These three codes
	 * match the first three of MsgSendStatusEnum.
	 */
	public enum DiscussSendStatusEnum {
		SENDING(-1, ""), 
		ERROR(0, "发送失败"), 
		SUCCEED(1, "发成功");

		private Integer value;
		private String strName;

		DiscussSendStatusEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}
	}

	/** 分享类型 **/
	public enum ShareTypeEnum {

		/**
		 * Two share kinds coded as ints. WEBO here is 1, the same number ShareType.WEBO carries as
		 * the string "1", so matching one against the other needs a conversion.
		 */
		WEBO(1, "同事圈-工作圈-》规则不一致"), OTHER(2, "其他");

		private int value;
		private String strName;

		ShareTypeEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Message send status whose declaration order is not code order. After -1, 0, 1, 2 and 3 come
	 * NONE at -2 and BACK at 9, so sorting by ordinal() and by value() differ, and a test such as
	 * value() > 1 also catches BACK.
	 */
	public enum MsgSendStatusEnum {
		SENDING(-1, ""), 
		ERROR(0, "发送失败"), 
		SUCCEED(1, "发成功"), 
		RECEIVED(2, "对方已经收到"), 
		READ(3, "对方已读"), 
		NONE(-2, "不显示"), 
		BACK(9, "系统消息（消息撤回）");

		private int value;
		private String strName;

		MsgSendStatusEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Message direction, 0 for own messages and 1 for another person's.
	 */
	public enum MsgSendPeopleEnum {
		ME(0, "自己"), FRIEND(1, "朋友");

		private int value;
		private String strName;

		MsgSendPeopleEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Voice message read flag with 0 meaning read and 1 unread, the reverse of a plain true/false
	 * reading, and -1 as the default.
	 */
	public enum MsgVoiceReadEnum {
		DEF(-1, "--"), READED(0, "已读"), UNREAD(1, "未读");

		private Integer value;
		private String strName;

		MsgVoiceReadEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}
	}

	/**
	 * Attachment kinds carrying MIME type strings; the first three hold jpeg, amr and mp4 types.
	 * Looking a kind up from a MIME string needs a scan comparing value() with equals().
	 */
	public enum AttachMimeType {
		MIME_PICTURE("image/jpeg", "图片"), 
		MIME_VOICE("audio/amr", "语音"), 
		MIME_VIDEO("video/mp4", "视频"), 
		MIME_FILE("", "其他文件");

		private String value;
		private String strName;

		AttachMimeType(String value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public String value() {
			return this.value;
		}
	}

	/**
	 * Attachment kinds coded 0 to 4, then 101 for PICTURE_WITH_SOURCE and 100 for TWO_IMG_PATH,
	 * declared in that order. These codes differ from MsgTypeEnum's: a file is 4 here but 5 there,
	 * so MsgTypeEnum.getVauleOf converts between them.
	 */
	public enum AttachType {
		NONE(0, "无附件"), 
		PICTURE(1, "图片"), 
		VOICE(2, "语音"), 
		VIDEO(3, "视频"), 
		FILE(4, "其他文件"), 
		PICTURE_WITH_SOURCE(101,"原图"), 
		/** 已经合成路径的图片 **/ 
		TWO_IMG_PATH(100, "图片二次地址");

		private int value;
		private String strName;

		AttachType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**	消息类型
	 */
	public enum MsgTypeEnum {
		/**
		 * Message content types coded -1 to 8 and then 10; 9 is unused.
		 */
		SYSINFO(-1, "系统消息"), 
		TEXT(0, "文本"), 
		IMAGE(1, "图片"), 
		VOICE(2, "语音"), 
		VIDEO(3, "视频"), 
		LOCATION(4, "位置"), 
		FILE(5, "文件"), 
		LINK(6, "链接"), 
		READ(7, "通告"), 
		RED_PACKET(8, "红包"), 
		BACK_MSG(10, "撤回消息");

		private int value;
		private String strName;

		MsgTypeEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Returns the label for a type code, or null when none matches; getNameByValue(9), for
		 * example, is null. It reads the field directly and stops at the first match.
		 */
		public static String getNameByValue(int value) {
			String name = null;
			for (MsgTypeEnum typeEnum : MsgTypeEnum.values()) {
				if (typeEnum.value() == value) {
					name = typeEnum.strName;
					break;
				}
			}
			return name;

		}

		/**
		 * Maps a message type code to an attachment kind through explicit branches. 0 (text) and 4
		 * (location) give NONE; 1, 2 and 3 give PICTURE, VOICE and VIDEO; 5 gives FILE, whose
		 * AttachType code is 4. Every other code, including link, notice, red packet, recall and
		 * -1, falls through to NONE, so the result is never null.
		 */
		public static AttachType getVauleOf(int value) {
			if (value == TEXT.value) {
				return AttachType.NONE;
			} else if (value == IMAGE.value) {
				return AttachType.PICTURE;
			} else if (value == VOICE.value) {
				return AttachType.VOICE;
			} else if (value == VIDEO.value) {
				return AttachType.VIDEO;
			} else if (value == LOCATION.value) {
				return AttachType.NONE;
			} else if (value == FILE.value) {
				return AttachType.FILE;
			}

			return AttachType.NONE;
		}
	}

	/**
	 * Conversation kind keyed by the strings "0" (chat) and "1" (meeting), so value() is compared
	 * with equals().
	 */
	public enum TLType {
		TALK("0", "聊天"), 
		DISCUSS("1", "会议");

		private String value;
		private String strName;

		TLType(String value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public String value() {
			return this.value;
		}

	}

	/**
	 * Binding state coded 1 for bound and 2 for not bound.
	 */
	public enum BindType {
		BINDED(1, "已绑定"), UNBIND(2,"未绑定");

		private int value;
		private String strName;

		BindType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

	}

	/**
	 * Share sources keyed by the strings "1" to "3". Because these are strings and ShareTypeEnum's
	 * codes are ints, the two never compare equal without conversion.
	 */
	public enum ShareType {
		WEBO("1", "同事圈分享"), TASK("2", "任务进展分享"), WORK_CENTER("3", "工作圈分享");

		private String value;
		private String strName;

		ShareType(String value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public String value() {
			return this.value;
		}

	}

	/** 提醒方式 **/
	public enum RemindType {
		
		/**
		 * Repeat rules coded 1 to 8, running from once through daily, weekdays, weekly, monthly
		 * and yearly to never and custom.
		 */
		REMIND_ONLY(1, "仅一次"), 
		REMIND_DAY(2, "每天"), 
		REMIND_WEEKDAY(3, "每工作日（周一到周五）"), 
		REMIND_WEEK(4, "每周"), 
		REMIND_MONTH(5, "每月"), 
		REMIND_YEAR(6, "每年"), 
		REMIND_NO(7, "从不提醒"), 
		REMIND_CUSTOM(8, "自定义提醒");

		private int value;
		private String strName;

		RemindType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Reverse lookup by exact label. A null or unmatched label gives null, because equals() on
		 * each stored label returns false, and a label must match character for character.
		 */
		public static RemindType nameOf(String strName) {
			for (RemindType p : RemindType.values()) {
				if (p.strName().equals(strName)) {
					return p;
				}
			}
			return null;
		}

		/**
		 * Lookup by code; 0 or 9 give null.
		 */
		public static RemindType valueOf(int value) {
			for (RemindType p : RemindType.values()) {
				if (p.value == value) {
					return p;
				}
			}
			return null;
		}
	}

	/** 文件类型 **/
	public enum MediaType {
		// 图片
		IMAGE(1, "IMAGE"),
		// 视频
		VIDEO(2, "VIDEO"),

		/**
		 * Media kinds coded 1 image, 2 video and 3 file, with the names repeated as labels and no
		 * lookup.
		 */
		FILE(3, "FILE");
		private int value;
		private String strName;

		MediaType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

	}

	/**
	 * Chat background source coded 1 and 2, boxed like the other Integer-coded enums.
	 */
	public enum TalkBgImgType {

		DRAWABLE(1, "DRAWABLE"), PATH(2, "PATH");

		private Integer value;
		private String strName;

		TalkBgImgType(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}
	}

	/**
	 * Permission flag with 1 allow and 2 forbid, returned boxed by value().
	 */
	public enum AddManType {

		ALLOW(1, "ALLOW"), FORBID(2, "FORBID");

		private Integer value;
		private String strName;

		AddManType(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Document scope coded 1 for personal and 2 for company.
	 */
	public enum DocumentType {

		MY(1, "MY"), COMPANY(2, "COMPANY");

		private Integer value;
		private String strName;

		DocumentType(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Entry kind in the document tree: 1 is a file and 2 a directory.
	 */
	public enum DocType {

		FILE(1, "文件"), DOC(2, "目录");

		private Integer value;
		private String strName;

		DocType(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Follow state, 1 following and 2 not; the first label starts with a space.
	 */
	public enum WeboAttentEnum {
		ATTENTION(1, " 关注"), UN_ATTENTION(2, "未关注");

		private Integer value;
		private String strName;

		WeboAttentEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Password change on join, labelled 1 for not forced and 2 for forced.
	 */
	public enum LoginJoinIsModifyPwdEnum {
		INEDIT_PWD(1, " 不强制"), NOTEDIT_PWD(2,"强制");

		private Integer value;
		private String strName;

		LoginJoinIsModifyPwdEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Feed list kinds coded 1 to 4; NORMAL's label starts with a space.
	 */
	public enum WeboListTypeEnum {
		NORMAL(1, " normal"), 
		ATTENTION(2, "attention"), 
		AT(3, "at"), 
		CATEGORY(4, "category");

		private int value;
		private String strName;

		WeboListTypeEnum(int v, String strName) {
			this.value = v;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * When location is reported: 1 all day, 2 only during working hours from the attendance rules.
	 */
	public enum ReportStatusEnum {

		ALL_DAY(1, " 全天上报"), CHECK_RULE(2, "按考勤规则中的上班时间上报");

		private Integer value;
		private String strName;

		ReportStatusEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}
		
		/**
		 * Overloads valueOf with an Integer parameter, so an int argument boxes and selects this
		 * one. It never returns null: valueOf(1) gives ALL_DAY, while null, 2 or any other number
		 * gives CHECK_RULE because the comparison never matches the first constant.
		 */
		public static ReportStatusEnum valueOf(Integer value) {
			for (ReportStatusEnum p : ReportStatusEnum.values()) {
				if (p.value == value) {
					return p;
				}
			}
			return CHECK_RULE;
		}

	}

	/**
	 * Whether positions are reported: 1 yes, 2 no.
	 */
	public enum ReportPositonEnum {

		OPEN_REPORT(1, " 上报"), NO_REPORT(2, "不上报");

		private Integer value;
		private String strName;

		ReportPositonEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Visibility of check-ins: 1 public, 2 private.
	 */
	public enum CheckinSetEnum {

		CHECKIN_PUBLIC(1, " 公开"), CHECKIN_PRIVATE(2, "不公开");

		private Integer value;
		private String strName;

		CheckinSetEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Feed notifications: 1 for all posts, 2 only for followed people.
	 */
	public enum WeboSetTipEnum {

		TIP_ALL(1, " 全部提醒"), TIP_ATTENTION(2, "仅关注提醒");

		private Integer value;
		private String strName;

		WeboSetTipEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Sound setting coded 1 for voice and 2 for silence; the first label starts with a space.
	 */
	public enum VoiceTypeEnum {

		VOICE(1, " VOICE"), SILENCE(2, "SILENCE");

		private Integer value;
		private String strName;

		VoiceTypeEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}
	
	/**
	 * Company plug-in kinds coded 1 and 2; the first label starts with a space.
	 */
	public enum CompanyPlugEnum {

		PLUG_IN(1, " PLUG_IN"), URL(2, "URL");

		private Integer value;
		private String strName;

		CompanyPlugEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}
	
	/**
	 * Quick actions coded 1 to 11 without gaps. TALK's label starts with a space and TMP's is
	 * lowercase, so labels are not a uniform key.
	 */
	public enum TitlePopQuickEnum {

		TALK(1, " TALK"), 
		
		DISCUSS(2, "DISCUSS"), 
		
		WEBO(3, "WEBO"), 
		
		TASK(4, "TASK"),
		
		PROJECT(5, "PROJECT"),
		
		TMP(6, "tmp"),
		
		ADD_FRIEND(7, "ADD_FRIEND"),
		
		ADD_PUNCH(8, "ADD_PUNCH"),
		
		ADD_VISIT(9, "ADD_VISIT"),
		
		ADD_APPROVAL(10, "ADD_APPROVAL"),
		
		ALL_READED(11, "ALL_READED");

		private Integer value;
		private String strName;

		TitlePopQuickEnum(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Download kinds coded 1 and 2, with no lookup.
	 */
	public enum DownloadType {

		SYTEVIO(1, "SYTEVIO"), REAL(2, "REAL");

		private Integer value;
		private String strName;

		DownloadType(Integer value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public Integer value() {
			return this.value;
		}

	}

	/**
	 * Task filter coded 1 for all tasks and 2 for excluding tasks under projects; valueOf gives
	 * null for any other code.
	 */
	public enum TaskSaixuanType {
		ALL(1, "全部任务"), 
		NOT_ALL(2, "不看项目下的任务");

		private int value;
		private String strName;

		TaskSaixuanType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

		public static TaskSaixuanType valueOf(int value) {
			for (TaskSaixuanType p : TaskSaixuanType.values()) {
				if (p.value == value) {
					return p;
				}
			}
			return null;
		}
	}
	
	/**
	 * Font size choices where value() is the point size and portion() is the scale against the
	 * 16-point NORMAL: 14/16 = 0.875, 18/16 = 1.125, 20/16 = 1.25 and 22/16 = 1.375. The portions
	 * are written as literals, so changing a point size means updating its portion by hand.
	 */
	public enum FontSizeType {
		SMALL(14, "小", 0.875f), 
		NORMAL(16, "标准", 1.0f), 
		BIG(18, "大", 1.125f), 
		VERY_BIG(20, "超大", 1.25f), 
		VERY_VERY_BIG(22, "特大", 1.375f);

		private int value;
		private String strName;
		private float portion;

		FontSizeType(int value, String strName, float portion) {
			this.value = value;
			this.strName = strName;
			this.portion = portion;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}

		public float portion() {
			return this.portion;
		}
		/**
		 * Lookup by point size. 15, or any size not listed, gives null rather than NORMAL.
		 */
		public static FontSizeType valueOf(int value) {
			for (FontSizeType p : FontSizeType.values()) {
				if (p.value == value) {
					return p;
				}
			}
			return null;
		}
	}
	
	/**
	 * Friend request state: 1 waiting, 2 accepted.
	 */
	public enum MemberReqFlagType {
		WAIT(1, "等待验证"), 
		ACCEPT(2, "接受");

		private int value;
		private String strName;

		MemberReqFlagType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}
	
	/**
	 * Whether a person is already added: 1 not yet, 2 added.
	 */
	public enum MemberReqType {
		UNADD(1, "未添加"), 
		ADDED(2, "已添加");

		private int value;
		private String strName;

		MemberReqType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}
}
