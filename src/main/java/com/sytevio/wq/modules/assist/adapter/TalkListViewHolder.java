/*
 * Holds the view references for one row of a chat list, so an adapter can find them once and reuse
 * them when a row is recycled. Every field is public and is filled by the caller. Which fields are
 * set depends on the layout inflated for that row.
 */
package com.sytevio.wq.modules.assist.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.TalkMaskImage;

public class TalkListViewHolder {

	public CommonImageView ivAvatar;

	public TextView tvText;

	public CommonImageView ivState;

	public TalkMaskImage ivImage;

	public TextView tvLoc;

	public TextView tvState, tvSecond;

	public View vContent;

	public TextView tvFileSize, tvFileStatus;

	public TextView tvTitle;

	public CommonImageView ivVideoPlay;

	public TextView tvName;

	public TextView tvSystemDy;

	public ProgressBar prSending;

	public TextView tvTime;

	public ProgressBar pbProgress;

	public TextView tvReadShow;

	public CommonImageView ivUnRead;

	public TextView tvLinkText;

	public View vRealContent;

	public TextView tvVideoStatus;

}
