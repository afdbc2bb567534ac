package com.sytevio.wq.data;

import com.sytevio.wq.R;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;

/**
 * Codes and labels of the work modules (punch, approval, discuss, task, project, contacts).
 * value() is the number sent to and read from the server or kept in preferences; str() and
 * description() are display labels.
 */
public class WorkEnum {

	/**
	 * Keys of the refresh flags in SytevioApplication (addRf / wantRf / removeRf): a screen that
	 * changed data sets the key, the list that shows it reloads on its next resume.
	 */
	public enum RefeshKey {
		CONTACT, DEPARTMENT, MEMBER, ENTERPRISE_INFO, MSG_NEW, TALK_STATE, WEBO,
		DISCUSS, DISCUSS_DETAIL,
		TASK, TASK_DYNAMIC, TASK_MEM,
		PROJECT, PROJECT_DYNAMIC, PROJECT_TASK, PROJECT_MEM, PROJECT_ATTACH,
		CCPROJECT, CC_PROJECT_DYNAMIC, CC_PROJECT_TASK,
		APPROVAL_STATUS, APPROVAL_MY_STATUS, APPROVAL_DETAIL
	}

	/**
	 * The four punches of a work day, in the order they happen.
	 */
	public enum PunchWorkEnum {
		WORK_START(1, "上班"), WORK_OFF_NOON(2, "午休下班"), WORK_ON_NOON(3, "午休上班"), WORK_END(4, "下班");

		private int value;
		private String str;

		private PunchWorkEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}

		/**
		 * The label of a punch type; with withValue the code follows in brackets. Unknown codes
		 * give null.
		 */
		public static String valueOf(int value, boolean withValue) {
			for (PunchWorkEnum tmp : values()) {
				if (tmp.value == value) {
					return withValue ? tmp.str + "(" + value + ")" : tmp.str;
				}
			}
			return null;
		}
	}

	/**
	 * Why a punch wants a note (or why an automatic punch failed). ON/OFF are also the punch kind
	 * (上班/下班) when a reason is asked for.
	 */
	public enum PunchReasonEnum {
		COMMON(0, "打卡", "请输入备注"),
		ON(1, "迟到原因", "请输入迟到原因"),
		OFF(2, "早退原因", "请输入早退原因"),
		OUTSIDE(3, "地点异常原因", "请输入地点异常原因"),
		Overtime(4, "加班原因", "请输入加班原因"),
		NO_SERVER_TIME(10, "无法获取服务器时间", ""),
		EXT_NO_RULE(11, "没有考勤规则", ""),
		EXT_NO_AUTO(12, "未开启自动打卡", ""),
		EXT_TODAY_DONOT(13, "今天无需打卡", ""),
		EXT_WORK_PUNKED(14, "已经打过卡", ""),
		EXT_EARLY_TIME(15, "还未到打卡时间", ""),
		EXT_ERROR_TIME(16, "不在打卡时间内", ""),
		EXT_NEW_DEVICE(17, "新设备", "");

		private int value;
		private String str;
		private String hint;

		private PunchReasonEnum(int value, String str, String hint) {
			this.value = value;
			this.str = str;
			this.hint = hint;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}

		public String hint() {
			return hint;
		}

		public static PunchReasonEnum valueOf(int value) {
			for (PunchReasonEnum tmp : values()) {
				if (tmp.value == value) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * States a punch record can show; the record filter lists them in this order.
	 */
	public enum PunchStatusEnum {
		DELAY(1, "迟到"), LEAVE_EARLY(2, "早退"), NO_START(3, "上班未打卡"), NO_END(4, "下班未打卡"),
		NO_PUNCH(5, "未打卡"), OUTSIDE(6, "地点异常"), NEW_DEVICE(7, "新设备"), EATRA_DAY(8, "非工作日打卡");

		private int value;
		private String str;

		private PunchStatusEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}
	}

	public enum ApprovalTypeEnum {
		APPROVAL(1, "普通审批"), REIMBURSE(2, "报销审批"), PUNCH(3, "考勤审批");

		private int value;
		private String str;

		private ApprovalTypeEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}

		/**
		 * The label of an approval type; unknown codes give null.
		 */
		public static String valueOf(Integer value) {
			if (value == null) {
				return null;
			}
			for (ApprovalTypeEnum tmp : values()) {
				if (tmp.value == value.intValue()) {
					return tmp.str;
				}
			}
			return null;
		}
	}

	/**
	 * A_* is one approver's decision (dStatus), P_* the state of the whole approval (aStatus).
	 */
	public enum ApprovalStatusEnum {
		A_DOING(1, "待审批"), A_PASS(2, "已同意"), A_NOTPASS(3, "已驳回"),
		P_WAITRES(11, "审批中"), P_ALLPASS(12, "已通过"), P_FAILPASS(13, "已驳回"), P_BACK(14, "已撤回");

		private int value;
		private String str;

		private ApprovalStatusEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}

		/**
		 * The label of a status code; unknown codes give null.
		 */
		public static String valueOf(Integer value) {
			if (value == null) {
				return null;
			}
			for (ApprovalStatusEnum tmp : values()) {
				if (tmp.value == value.intValue()) {
					return tmp.str;
				}
			}
			return null;
		}
	}

	/**
	 * How the approval editor was entered (intent extra enter_type).
	 */
	public enum ApprovalEnterEnum {
		NEW_IN(1), MODULES(2), COPY(3), MODIFY_SELF(4), MODIFY_ADMIN(5);

		private int value;

		private ApprovalEnterEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * The part a member plays in an approval (mType).
	 */
	public enum ApprovalManTypeEnum {
		PROPOSER(1), APPROVER(2), INFORMED(3);

		private int value;

		private ApprovalManTypeEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Kinds of a picked id: contacts stay bare, departments and tags are packed as type=id.
	 */
	public enum SelTypeEnum {
		SEL_CONTACT(0), SEL_DEP(1), SEL_TAG(2), SEL_ALL(3);

		private int type;

		private SelTypeEnum(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		/**
		 * The id without this type's "type=" prefix.
		 */
		public String getRealId(String id) {
			if (id == null) {
				return null;
			}
			String prefix = type + "=";
			if (id.startsWith(prefix)) {
				return id.substring(prefix.length());
			}
			return id;
		}
	}

	/**
	 * Kinds of search (intent extra search_type); getCls is the bean a net search parses into.
	 */
	public enum SearchEnum {
		S_CONTACT(1, EnterpriseContact.class), S_MEMBER(2, MemberData.class), S_TALKLIST(3, TalkListData.class),
		S_NET_MEMBER(11, MemberData.class), S_NET_COMPANY(12, CompanyInfoData.class), S_NET_MSG(13, MsgData.class),
		S_NET_DISCUSS(14, DiscussData.class), S_NET_DPROGRESS(15, DiscussProgress.class), S_NET_APPROVAL(16, ApprovalData.class);

		private int value;
		private Class<? extends BaseData> cls;

		private SearchEnum(int value, Class<? extends BaseData> cls) {
			this.value = value;
			this.cls = cls;
		}

		public int value() {
			return value;
		}

		@SuppressWarnings("rawtypes")
		public Class getCls() {
			return cls;
		}
	}

	/**
	 * The work-tab tiles. getKey is the plug number the server lists for a company.
	 */
	public enum WorkItemEnum {
		BLANK(0, "", "", 0),
		NOTICE(1, "notice", "公告", R.drawable.work_item_notice),
		WORK_SUM(2, "work_sum", "工作汇总", R.drawable.work_item_work_sum),
		CUSTOMER(3, "customer", "客户", R.drawable.work_item_customer),
		CUSTOMER_VISIT(4, "customer_visit", "拜访", R.drawable.work_item_customer_visit),
		TASK(5, "task", "任务", R.drawable.work_item_task),
		PROJECT(6, "project", "项目", R.drawable.work_item_project),
		WEBO(7, "webo", "同事圈", R.drawable.work_item_webo),
		DISCUSS(8, "discuss", "会议", R.drawable.work_item_discuss),
		APPROVAL(9, "approval", "审批", R.drawable.work_item_approval),
		FILE(10, "file", "文件", R.drawable.work_item_file),
		CHECK_IN(11, "check_in", "外勤签到", R.drawable.work_item_check_in),
		TRAJECTORY(12, "trajectory", "轨迹", R.drawable.work_item_trajectory),
		CCPROJECT(13, "ccproject", "造价项目", R.drawable.work_item_ccproject);

		private int id;
		private String key;
		private String title;
		private int icon;

		private WorkItemEnum(int id, String key, String title, int icon) {
			this.id = id;
			this.key = key;
			this.title = title;
			this.icon = icon;
		}

		/**
		 * The tile's drawable (none for BLANK).
		 */
		public int getIcon() {
			return icon;
		}

		public int getId() {
			return id;
		}

		public String getKey() {
			return key;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * The tile of a plug number; unknown or empty numbers give null.
		 */
		public static WorkItemEnum keyOf(String key) {
			if (key == null || key.length() == 0) {
				return null;
			}
			for (WorkItemEnum tmp : values()) {
				if (key.equals(tmp.key)) {
					return tmp;
				}
			}
			return null;
		}
	}

	public enum ProjectCatelogEnums {
		PROJECT_NAME(1, "title", "项目名称"), PROJECT_PRIN(2, "prinName", "负责人"), PROJECT_ENDP(3, "endP", "已结束项目");

		private int value;
		private String key;
		private String description;

		private ProjectCatelogEnums(int value, String key, String description) {
			this.value = value;
			this.key = key;
			this.description = description;
		}

		/**
		 * The request parameter a search of this kind puts its text under.
		 */
		public String key() {
			return key;
		}

		public int value() {
			return value;
		}

		public String description() {
			return description;
		}
	}

	/**
	 * Main profession of a cost-consulting project (prof).
	 */
	public enum ProjectProfessionTypeEnums {
		CIVIL(1, "土建"), INSTALL(2, "安装"), DECORATE(3, "装饰"), MUNICIPAL(4, "市政"),
		GARDEN(5, "园林"), ROAD(6, "公路"), WATER(7, "水利"), OTHER(8, "其他");

		private int value;
		private String description;

		private ProjectProfessionTypeEnums(int value, String description) {
			this.value = value;
			this.description = description;
		}

		public int value() {
			return value;
		}

		public String description() {
			return description;
		}

		/**
		 * The type of a code; unknown codes give null.
		 */
		public static ProjectProfessionTypeEnums valueOf(int value) {
			for (ProjectProfessionTypeEnums tmp : values()) {
				if (tmp.value == value) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * Service catalogue of a cost-consulting project (serCatalog).
	 */
	public enum ProjectServiceTypeEnums {
		ESTIMATE(1, "投资估算"), BUDGET_DESIGN(2, "设计概算"), BUDGET(3, "施工图预算"),
		BID_CONTROL(4, "招标控制价"), SETTLE(5, "竣工结算审核"), WHOLE(6, "全过程造价控制"), OTHER(7, "其他");

		private int value;
		private String description;

		private ProjectServiceTypeEnums(int value, String description) {
			this.value = value;
			this.description = description;
		}

		public int value() {
			return value;
		}

		public String description() {
			return description;
		}

		/**
		 * The type of a code; unknown codes give null.
		 */
		public static ProjectServiceTypeEnums valueOf(int value) {
			for (ProjectServiceTypeEnums tmp : values()) {
				if (tmp.value == value) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * Keys of SytevioApplication's want-to-refresh map.
	 */
	public enum WorkChangeTypeEnums {
		CONTACT("contact"), CCPROJECT("ccproject");

		private String description;

		private WorkChangeTypeEnums(String description) {
			this.description = description;
		}

		public String description() {
			return description;
		}
	}

	/**
	 * Days of the week as the punch rules number them (1 = Monday).
	 */
	public enum WorkDayEnum {
		MONDAY(1, "一"), TUESDAY(2, "二"), WEDNESDAY(3, "三"), THURSDAY(4, "四"), FRIDAY(5, "五"),
		SATURDAY(6, "六"), SUNDAY(7, "日");

		private int value;
		private String str;

		private WorkDayEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}

		/**
		 * The day's name ("一" for 1); unknown days give null.
		 */
		public static String valueOf(int value) {
			for (WorkDayEnum tmp : values()) {
				if (tmp.value == value) {
					return tmp.str;
				}
			}
			return null;
		}
	}

	/**
	 * The fixed head rows of the contact list. getMid is the id the row carries as
	 * friend_member_id.
	 */
	public enum MemberEnum {
		NEW_FRIEND(-1, "新的朋友", R.drawable.contact_head_new_friend),
		NEW_CO_WORKER(-2, "新的同事", R.drawable.contact_head_new_co_worker),
		DEPARTMENT(-3, "组织架构", R.drawable.contact_head_department),
		LABEL(-4, "标签", R.drawable.contact_head_label),
		DISCUSS(-5, "群聊", R.drawable.contact_head_discuss),
		ALL_CONTACT(-6, "全部同事", R.drawable.contact_head_all_contact),
		MY_FRIEND(-7, "我的好友", R.drawable.contact_head_my_friend);

		private int mid;
		private String name;
		private int pic;

		private MemberEnum(int mid, String name, int pic) {
			this.mid = mid;
			this.name = name;
			this.pic = pic;
		}

		public int getMid() {
			return mid;
		}

		public String getName() {
			return name;
		}

		/**
		 * The drawable shown as the row's logo.
		 */
		public int getPic() {
			return pic;
		}
	}

	public enum PunchManEnum {
		ALL(0, "全公司"), DEP(1, "部门"), MAN(2, "人员");

		private int value;
		private String str;

		private PunchManEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}
	}

	/**
	 * Quick reasons offered on the punch note page.
	 */
	public enum ReasonFastEnum {
		NONE(0, ""), OUT(1, "外出"), BUSI_OUT(2, "出差");

		private int value;
		private String str;

		private ReasonFastEnum(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return value;
		}

		public String str() {
			return str;
		}

		/**
		 * The text of a quick reason; unknown codes give the empty text of NONE.
		 */
		public static String valueOf(int value) {
			for (ReasonFastEnum tmp : values()) {
				if (tmp.value == value) {
					return tmp.str;
				}
			}
			return NONE.str;
		}
	}

	public enum LocalContactEnum {
		NOT_IN_SYTEVIO(0), NOT_REQ(1), REQED(2), IN_REQ(3), IS_FRIEND(4), IS_BLOCK(5);

		private int value;

		private LocalContactEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Filter on the departments a chooser offers.
	 */
	public enum DepFilterEnum {
		NONE(0), PUNCH_MANAGER(1), PUNCH_CANSEE(2);

		private int value;

		private DepFilterEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum DynamicEnum {
		DYNAMIC_USER(1), DYNAMIC_SYSTEM(2);

		private int value;

		private DynamicEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum DSStatusEnum {
		DS_STATE_NORMAL(1), DS_STATE_COMPLETE(2);

		private int value;

		private DSStatusEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum TaskClassEnums {
		TASK_CLASS_DISABLE(0), TASK_CLASS_ENABLE(1);

		private int value;

		private TaskClassEnums(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum IsAllEnum {
		NO(0), YES(1);

		private int value;

		private IsAllEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum DelayEnum {
		NO(0), YES(1);

		private int value;

		private DelayEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum EarlyEnum {
		NO(0), YES(1);

		private int value;

		private EarlyEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum PunchAutoEnum {
		NO(0), YES(1);

		private int value;

		private PunchAutoEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum PunchRemindEnum {
		NO(0), YES(1);

		private int value;

		private PunchRemindEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum DeviceNewEnum {
		NO(0), YES(1);

		private int value;

		private DeviceNewEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum PunchExtEnum {
		YES(1);

		private int value;

		private PunchExtEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * INIT: not known yet (not read from the server).
	 */
	public enum PunchAdminEnum {
		INIT(0), YES(1);

		private int value;

		private PunchAdminEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * INIT: not known yet (not read from the server).
	 */
	public enum PunchCanSeeEnum {
		INIT(0), YES(1);

		private int value;

		private PunchCanSeeEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
}
