package com.sytevio.wq.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytevio.utils.datastorage.sharedperference.SharedPerferenceBase;

/**
 * Static accessors over the "sytevio_preference" store. Each setting is saved under the name of its
 * Key constant.
 */
public class SytevioPerference extends SharedPerferenceBase {

	private static final String SYTEVIO_PREFERENCE = "sytevio_preference";

	private static SharedPreferences sharedPreferences = null;

	/**
	 * The constant names are the stored key strings. Renaming one leaves the value saved under the
	 * old name unread.
	 */
	enum Key {
		shot_set, // 是否设置快捷键
		voice_mode, // 声音模式
		task_channel, // 上次任务通道
		project_task_channel, // 项目任务通道
		cc_project_catelog, // 通讯录的项目通道
		wb_catelog, // 工作簿通道
		nc_catelog, // 我联系的人通道
		guide_activity, // 指导页是否已经查看过
		task_status, // 任务状态
		task_btype, // 任务btype
		discuss_status, // 讨论状态
		discuss_btype, // 讨论btype
		company_plug, // 插件信息
		is_private, // 是否为私有化部署
		private_ip, // 私有化部署扫描的ip地址
		is_sum_new, // 演示图片aa
		ring_info, // 消息铃声信息
		db_version, // 数据库版本的缓存
		plug_url
	}

	/**
	 * Caches the store on the first non-null result and reuses it for every accessor.
	 */
	public static SharedPreferences getSharedPreferences() {
		if (sharedPreferences == null) {
			sharedPreferences = getPreferences(SYTEVIO_PREFERENCE);
		}
		return sharedPreferences;
	}

	public static void setDbVersion(Integer db_version) {
		putInt(getSharedPreferences(), Key.db_version.toString(), db_version);
	}

	public static Integer getDbVersion() {
		// 0 when no version has been saved yet.
		return getInt(getSharedPreferences(), Key.db_version.toString(), 0);
	}

	/**
	 * Reads true until false has been stored.
	 */
	public static Boolean getIsSumNew() {
		return getBoolean(getSharedPreferences(), Key.is_sum_new.toString(),
				true);
	}

	public static void setIsSumNew(Boolean is_sum_new) {
		putBoolean(getSharedPreferences(), Key.is_sum_new.toString(),
				is_sum_new);
	}

	public static Boolean getIsPrivate() {
		return getBoolean(getSharedPreferences(), Key.is_private.toString(),
				false);
	}

	public static void setIsPrivate(Boolean is_private) {
		putBoolean(getSharedPreferences(), Key.is_private.toString(), is_private);
	}

	public static void setPrivateIp(String private_ip) {
		putString(getSharedPreferences(), Key.private_ip.toString(), private_ip);
	}

	public static String getPrivateIp() {
		return getString(getSharedPreferences(), Key.private_ip.toString(), "");
	}
	
	public static void setPlugUrl(String plug_url) {
		putString(getSharedPreferences(), Key.plug_url.toString(), plug_url);
	}

	public static String getPlugUrl() {
		return getString(getSharedPreferences(), Key.plug_url.toString(), "");
	}

	public static void setRingInfo(String ring_info) {
		putString(getSharedPreferences(), Key.ring_info.toString(), ring_info);
	}

	public static String getRingInfo() {
		return getString(getSharedPreferences(), Key.ring_info.toString(), "");
	}

	public static void setCompanyPlug(String company_plug) {
		putString(getSharedPreferences(), Key.company_plug.toString(),
				company_plug);
	}

	public static String getCompanyPlug() {
		return getString(getSharedPreferences(), Key.company_plug.toString(),
				"");
	}

	public static void setTaskStatus(Integer task_status) {
		putInt(getSharedPreferences(), Key.task_status.toString(), task_status);
	}

	public static Integer getTaskStatus() {
		// Unset status falls back to the value of TK_STATE_NORMAL.
		return getInt(getSharedPreferences(), Key.task_status.toString(),
				EnumData.TaskStatusEnum.TK_STATE_NORMAL.value());
	}

	// 任务btype
	public static void setTaskBtype(Integer task_status) {
		putInt(getSharedPreferences(), Key.task_btype.toString(), task_status);
	}

	public static Integer getTaskBtype() {
		return getInt(getSharedPreferences(), Key.task_btype.toString(),
				EnumData.TaskBtypeEnum.TK_BTYPE_MYPRIN.value());
	}

	public static void setDiscussStatus(Integer task_status) {
		putInt(getSharedPreferences(), Key.discuss_status.toString(),
				task_status);
	}

	public static Integer getDiscussStatus() {
		return getInt(getSharedPreferences(), Key.discuss_status.toString(),
				EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value());
	}

	// 讨论btype
	public static void setDiscussBtype(Integer task_status) {
		putInt(getSharedPreferences(), Key.discuss_btype.toString(), task_status);
	}

	public static Integer getDiscussBtype() {
		return getInt(getSharedPreferences(), Key.discuss_btype.toString(),
				EnumData.DiscussBtypeEnum.DS_BTYPE_ALL.value());
	}

	// guide_activity
	public static void setGuideActivity(String guide_activity) {
		putString(getSharedPreferences(), Key.guide_activity.toString(),
				guide_activity);
	}

	public static String getGuideActivity() {
		return getString(getSharedPreferences(), Key.guide_activity.toString(),
				"");
	}

	// 是否已经查看过此指导页
	public static boolean activityIsGuided(Context context, String className) {
		// context is only checked for null. A null or empty class name always gives false.
		boolean result = false;
		if (context == null || className == null
				|| "".equalsIgnoreCase(className)) {
			return result;
		}
		String classNames = getGuideActivity();
		// The stored value is class names separated by "|". An empty stored value splits into one
		// empty entry, which cannot match because empty names were rejected above.
		String[] classNameArray = classNames.split("\\|");

		for (String string : classNameArray) {

			// Names match regardless of case.
			if (className.equalsIgnoreCase(string)) {
				result = true;
				break;
			}
		}

		return result;
	}

	// 设置指导页已查看
	public static void setIsGuided(Context context, String className) {
		if (context == null || className == null
				|| "".equalsIgnoreCase(className)) {
			return;
		}
		String classNames = getGuideActivity();

		StringBuilder sb = new StringBuilder(classNames);
		// Always prefixes a "|" and appends even if the name is already stored. Example: stored ""
		// plus "Main" gives "|Main"; then adding "Login" gives "|Main|Login".
		sb.append("|").append(className);

		setGuideActivity(sb.toString());
	}

	// 工作簿通道
	public static void setWbCatelog(Boolean wb_catelog) {
		putBoolean(getSharedPreferences(), Key.wb_catelog.toString(), wb_catelog);
	}

	public static Boolean getWbCatelog() {
		return getBoolean(getSharedPreferences(), Key.wb_catelog.toString(),
				true);
	}

	// 我联系的人通道
	public static void setNCCatelog(Boolean wb_catelog) {
		putBoolean(getSharedPreferences(), Key.nc_catelog.toString(), wb_catelog);
	}

	public static Boolean getNCCatelog() {
		return getBoolean(getSharedPreferences(), Key.nc_catelog.toString(),
				true);
	}

	// 快捷键
	public static void setShotSet(Boolean shot_set) {
		putBoolean(getSharedPreferences(), Key.shot_set.toString(), shot_set);
	}

	public static Boolean getShotSet() {
		return getBoolean(getSharedPreferences(), Key.shot_set.toString(), false);
	}

	// TaskChannel任务通道
	public static void setTaskChannel(Integer taskchannel) {
		putInt(getSharedPreferences(), Key.task_channel.toString(), taskchannel);
	}

	public static Integer getTaskChannel() {
		// Unset channel falls back to the value of TK_TYPE_DEFAULT.
		return getInt(getSharedPreferences(), Key.task_channel.toString(),
				EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value());
	}

	// voice_mode
	public static void setVoiceMode(Boolean voice_mode) {
		putBoolean(getSharedPreferences(), Key.voice_mode.toString(), voice_mode);
	}

	// project_task_channel项目任务通道
	public static void setProjectTaskChannel(Integer taskchannel) {
		putInt(getSharedPreferences(), Key.project_task_channel.toString(),
				taskchannel);
	}

	public static Integer getProjectTaskChannel() {
		return getInt(getSharedPreferences(),
				Key.project_task_channel.toString(),
				EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value());
	}

	public static Boolean getVoiceMode() {
		return getBoolean(getSharedPreferences(), Key.voice_mode.toString(),
				false);
	}

	// cc_project_catelog
	public static void setCCProjectCatelog(Integer projectCatelog) {
		putInt(getSharedPreferences(), Key.cc_project_catelog.toString(),
				projectCatelog);
	}

	public static Integer getCCProjectCatelog() {
		// 1 when no catalog has been saved.
		return getInt(getSharedPreferences(),
				Key.cc_project_catelog.toString(), 1);
	}

}
