package com.sytevio.wq.data;

/**
 * Menus of the app.
 */
public class MenuEnumData {

	/**
	 * Long-press menu of a chat message (and of a talk list row). value() is the tag of the menu
	 * row; NONE marks a slot that is not shown.
	 */
	public enum TalkMenuEnum {
		NONE(0, ""), COPY(1, "复制"), DELETE(2, "删除"), TRANSMIT(3, "转发"), SHARE_WEBO(4, "分享到同事圈"),
		NEW_TASK(5, "新建任务"), SHARE_TO(6, "分享"), MODE_SPEAKER(7, "使用扬声器模式"), MODE_HANDSET(8, "使用听筒模式"),
		MSG_BACK(9, "撤回"), FOCUS(10, "关注"), CANCEL_FOCUS(11, "取消关注");

		private int value;
		private String str;

		private TalkMenuEnum(int value, String str) {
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
		 * The menu item of a tag; unknown tags give null.
		 */
		public static TalkMenuEnum valueOf(int value) {
			for (TalkMenuEnum tmp : values()) {
				if (tmp.value == value) {
					return tmp;
				}
			}
			return null;
		}
	}
}
