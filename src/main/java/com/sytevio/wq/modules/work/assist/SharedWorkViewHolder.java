/*
 * SharedWorkViewHolder extends the shared search holder with views for a row's right-side area,
 * add button, time and arrow icons, and a like area with icon and count.
 */
package com.sytevio.wq.modules.work.assist;

import android.widget.TextView;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevio.utils.view.FocusTextView;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;

public class SharedWorkViewHolder extends SharedSearchHolder {
	public LinearLayout llRight;
	public FocusTextView tvAdd; // 加入拒绝

	public ImageView ivTime; // 时间标识
	public ImageView ivArrow; // 提示箭头

	// 点赞（考勤排行）
	public RelativeLayout rlZan;
	public ImageView ivZanIcon;
	public TextView tvZanCount;
	public LinearLayout llZan;
}
