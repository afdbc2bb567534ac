/*
 * Groups integer-coded enums for message list levels, message business types, push receipt modes,
 * friend status, drafts, employee status and screen-refresh events. Each constant pairs an int
 * code with a label or key string through a private constructor and exposes both through
 * accessors. MsgListLevelType and MsgBusinessType add a static int-to-constant lookup, while
 * RefreshEnum maps an int straight to its string. All three scan values() in declaration order and
 * yield null when no code matches.
 */
package com.sytevio.wq.data.net;

public class EnumDataTwo {

	// 消息列表类型
	public enum MsgListLevelType {
		/**
		 * Codes start at 1, so valueOf(0) finds no constant and returns null.
		 */
		ONE(1, "一级列表"), TWO(2, "二级列表");

		private int value;
		private String strName;

		private MsgListLevelType(int value, String strName) {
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
		 * Taking an int, this overloads rather than replaces the built-in valueOf(String), which
		 * still resolves by constant name and throws instead of returning null.
		 */
		public static MsgListLevelType valueOf(int value) {
			for (MsgListLevelType melt : MsgListLevelType.values()) {
				if (melt.value == value)
					return melt;
			}
			return null;
		}

	}


    /**
     * 消息业务类型
     */
    public enum MsgBusinessType {
        /**
         * NONE carries code 0, so a business type of 0 maps back to NONE rather than to null.
         */
        NONE(0, "一级列表"),
        TASK(1, "任务"),
        PROJECT(2, "项目"),
        CC_PROJECT(3, "咨询项目"),
        NOTICE(4, "公告"),
        INVITE(5, "邀请"),
        MSG_CENTER(6, "消息"),
        TALK(7, "聊天"),
        DISCUSS(8, "会议"),
        MC_OUT_MSG(9, "外部消息"),
        MC_WEBO(10, "微博"),
        MC_DISCUSS(11, "会议申请"),
        MC_MEMBER(12, "好友"),
        MC_WORK_CENTER(15, "工作圈"),
        MC_ENTERPRISE_CONTACT(16, "企业联系人"),
        MC_VISIT(17, "客户"),
        APPROVAL(18, "审批"),
        PUNCH_RANK(19, "考勤"),
        HB_MSG(20, "我的钱包"),
        HB_REMOVE_MSG(21, "提现发起"),
        HB_COME_MSG(22, "提现到帐"),
        FOLD_ADMIN(21, "文件");
        private int value;
        private String strName;

        private MsgBusinessType(int value, String strName) {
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
         * Returns the first declared constant whose code matches; codes jump from 12 to 15, so
         * valueOf(13) returns null.
         */
        public static MsgBusinessType valueOf(int value)
        {
            for (MsgBusinessType melt : MsgBusinessType.values()) {
                if (melt.value == value)
                    return melt;
            }
            return null;
        }
    }

	/**
	 * 接受推送信息
	 */
	public enum receiveType {
		/**
		 * Unlike the list and business enums, this offers no int-to-constant lookup.
		 */
		request(1, "请求"), receive(2, "推送");

		private int value;
		private String strName;

		private receiveType(int value, String strName) {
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
	 * 好友关系状态
	 */
	public enum FriendStatusType {
		/**
		 * -1 keeps NONE outside the 1 to 4 range used by the other states.
		 */
		NONE(-1, "非好友关系"),

		NORMAL(1, "正常"),

		DELETE(2, "删除"),

		BLACKLIST(3, "黑名单"),
		WQTEAM(4, "WQ团队")
		;

		private int value;
		private String strName;

		private FriendStatusType(int value, String strName) {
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
	 * 草稿箱类型
	 */
	public enum DraftType {

		/**
		 * Here strName holds key-like identifiers rather than Chinese labels.
		 */
		VISIST(1, "VISIST"),

		CHECKIN(2, "CHECKIN_DRAFT");

		private int value;
		private String strName;

		private DraftType(int value, String strName) {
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

	public enum EmpStatsType {

		/**
		 * Codes run 1 to 6 and mix employment states with administrator-role changes in one value
		 * space.
		 */
		NORMAL(1, "在职"),

		LEAVE(2, "离职"),

		DELETE(3, "删除"),

		SETADMIN(4, "设为部门管理员"),

		CANCELMANAGER(5, "取消管理员"),

		SET_BUSI_ADMIN(6, "设为企业管理员");

		private int value;
		private String strName;

		private EmpStatsType(int value, String strName) {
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

	public enum RefreshEnum {

		WC_ADD(1, "WC_ADD"),

		WEBO_ADD(2, "WC_ADD"),

		MEMBER_ACTIVITY(3, "通讯录-界面刷新"),

		DISCUSS_AVATAR(4, "discuss_avatar"),

		PJ_TASK(5, "pj_task"),

		PJ_DYNAMIC(6, "pj_dynamic"),

		WORK_ATTACH(7, "pj_attach"),

		PJ_MEMBER(8, "pj_member"),

		PJ_DETAIL(9, "pj_detail"),

		VISIT_DRAFT(10, "VISIT_DRAFT"),

		VISIT_ADD(11, "VISIT_ADD"),

		CUSTOMER_UPDATE(12, "CUSTOMER_UPDATE"),

		TK_DYNAMIC(13, "tk_dynamic"),



		/**
		 * Code 14 is not assigned, so getNameByValue(14) returns null.
		 */
		TK_MEMBER(15, "tk_member"),

		TK_DETAIL(16, "tk_detail"),

		CONTACT(17, "contact"),

		UPFILE_SUCCESS(18, "upfile_success"),

		UPFILE_Project_SUCCESS(19, "upfile_project_success"),

		CHECKIN_DRAFT(20, "checkin_draft"),

		CUSTOMER_LIST_REFRESH(21, "customer_list_refresh"),

		MY_APPROVAL_LIST_REFRESH(22, "my_approval_list_refresh"),

		RELOAD_PUNCH_LIST(23, "reload_punch_list"),

		RELOAD_NO_PUNCHMAN_LIST(24, "reload_no_punchman_list"),

		RELOAD_BY_AUTO(25, "reload_by_auto"),

		MODIFY_DEP_NAME(26, "modify_dep_name"),

		REFRESH_USER_INFO(27, "refresh_user_info"),

		TK_NEW(28, "TK_NEW"),

		RE_PUNCH(29, "re_punch"),

		END_PUNCH(30, "end_punch"),

		REPUNCH_REASON(31, "repunch_reason"),

		HAS_CHILD_TASK(32, "HAS_CHILD_TASK"),

		RELOAD_NO_POSITION_LIST(33, "reload_no_punchman_list"),

		AUTO_PUNCH_END(34, "auto_punch_end"),

		AUTO_SHOW_WEBO_RED(35, "auto_show_webo_red"),

		LOGIN_OTH_DEVICE(36, "login_oth_device"),

		LEAVE_COMPANY(37, "leave_company"),

		FILE_RECOVER(38, "FILE_RECOVER"),

		TITLTPOP_RECOVER(39, "FILE_RECOVER"),



        /**
         * Codes jump from 39 to 48, so 40 through 47 have no constant and look up to null.
         */
        WORK_REFRESH(48,"WORK_REFRESH")
		;

		private int value;
		private String strName;

		private RefreshEnum(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		/**
		 * These accessors are named getValue and getStrName, unlike value() and strName() in the
		 * sibling enums.
		 */
		public int getValue() {
			return this.value;
		}

		public String getStrName() {
			return this.strName;
		}

		/**
		 * Returns the matched constant's string, not the constant itself, e.g. getNameByValue(5)
		 * yields "pj_task".
		 */
		public static String getNameByValue(int value) {
			for (RefreshEnum melt : RefreshEnum.values()) {
				if (melt.getValue() == value)
					return melt.getStrName();
			}
			return null;
		}

	}

}
