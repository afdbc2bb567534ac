/*
 * Holds one row's views for the shared project list: buttons, head count view, title and content
 * texts, right-side layout and icon. An adapter can fill them without looking each one up again.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.component.view.PushCountView;

public class SharedProjectListViewHolder<T> {
	
	public Button btnProgress;
	public PushCountView pvHead;
	public Button btnPeople; // 微组
	public TextView tvTitle;
	public TextView tvContent;
	public LinearLayout llRight; // 右侧显示时间
	public Button btnTask;
	public CommonImageView ivOperate; // 右侧图标
	
}
