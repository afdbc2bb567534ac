/*
 * Holds the sub-views of one task child row so an adapter can cache them as the row's tag;
 * TaskAdapter looks up most fields, but not rlContent or tvMore.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

public class ChildViewHolder extends SharedWorkViewHolder {
	public ImageView ivSelect;
	public RelativeLayout rlContent;
	public TextView tvPrin;
	public TextView tvTime;
	public CommonImageView ivAdd;
	public TextView tvBlank;
	public TextView tvTaskProject;
	public CommonImageView ivTaskRemind;
	public TextView tvTaskState;
	public TextView tvChildTitle;
	public TextView tvTaskImage;
	public TextView tvMore;
}
