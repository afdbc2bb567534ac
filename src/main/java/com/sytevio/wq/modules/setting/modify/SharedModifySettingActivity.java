/*
 * Base for the single-setting edit screens. It sets the title bar to getKey() with a save button
 * on the right, and subclasses react to that button in onClick. It also parses the count text the
 * server sends.
 */
package com.sytevio.wq.modules.setting.modify;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/**
 * 修改一项个人/企业设置（名称、微企号、密码）的页面：标题栏右侧是“保存”，子类在 onClick 里处理它
 */
public class SharedModifySettingActivity extends SharedDetailTitleActivity {

	@Override
	protected void initSharedTitle() {
		super.initSharedTitle();
		sharedTitleView.initTopBanner(getKey(), getString(R.string.title_button_save));
	}

	/**
	 * 微企号已修改的次数（服务器给的是文字，没有或 "null" 时为 0）
	 */
	public static Integer judgeSytevioModify(String count) {
		if (StrUtil.isEmptyOrNull(count) || "null".equals(count)) {
			return 0;
		}
		// Surrounding spaces are trimmed, so " 2 " gives 2. Any other non-numeric text throws
		// NumberFormatException.
		return Integer.valueOf(count.trim());
	}
}
