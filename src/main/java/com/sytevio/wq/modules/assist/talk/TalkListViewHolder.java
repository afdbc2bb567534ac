/*
 * Plain holder of a chat list row's views, including avatar, name, time, text, image, file and
 * video status, and sending progress, exposed as public fields.
 */
package com.sytevio.wq.modules.assist.talk;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.TalkMaskImage;

public class TalkListViewHolder {
	
	public ProgressBar pbProgress;//文件下载的进度条
	
	public CommonImageView ivAvatar, ivUnRead, ivState;
	
	public TextView tvName, tvTime, tvLoc, tvTitle, tvText, tvSecond, tvSystemDy, tvReadShow, tvLinkText;
	
	public TextView tvState, tvFileStatus, tvFileSize, tvVideoStatus;
	
	public CommonImageView ivVideoPlay;
	
	public TalkMaskImage ivImage;
	
	public View vContent, vRealContent;
	
	/**
	 * Sending indicator, separate from pbProgress, which tracks file download.
	 */
	public ProgressBar prSending;
}
