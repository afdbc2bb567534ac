package com.sytevio.wq.component.imageselect.assist;

/**
 * Kinds used by the picture picker.
 */
public class SelectAttachEnum {

	/**
	 * What a cropped picture is for; each kind has its own crop file.
	 */
	public enum CropTypeEunm {
		/** 个人头像 */
		USER_AVATAR(1),
		/** 企业头像 */
		CO_AVATAR(2),
		/** 工作圈封面 */
		WEBO_HEADER(3);

		private int value;

		private CropTypeEunm(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

}
