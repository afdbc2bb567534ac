package com.sytevio.utils.adapter;

import android.view.View;

/**
 * 底部按钮项适配器
 */
public interface TabsAdapter {
	/**
	 * 获取Index对应的按钮视图
	 */
	View getView(int index);
}
