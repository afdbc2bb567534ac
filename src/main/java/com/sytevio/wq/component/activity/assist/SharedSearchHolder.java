package com.sytevio.wq.component.activity.assist;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.component.view.PushCountView;

/**
 * The row views the search and list rows share; subclasses add their own.
 */
public class SharedSearchHolder {

	public CommonImageView ivIcon;
	public TextView tvTitle;
	public TextView tvContent;
	public TextView tvTime;
	public PushCountView pushView;
	public CommonImageView ivLine;
	public CommonImageView ivTaskStatue;
	public LinearLayout llLine;

	/** 动态: the poster's head, the title time, the pictures and the attachment. */
	public ImageView imgHead;
	public TextView tvTitleTime;
	public GridView gvPicture;
	public TextView picNumber;
	public CommonImageView ivAttach;
	public TextView tvAttachCount;
	public RelativeLayout rlAttach;

	/** 点赞: the like count and its icon. */
	public RelativeLayout rlZan;
	public LinearLayout llZan;
	public ImageView ivZanIcon;
	public TextView tvZanCount;

	/** The list rows' media box (pictures). */
	public LinearLayout llPicture;

}
