/*
 * Holds direct references to the views of one message list row, on top of the fields of
 * SharedSearchHolder, so an adapter can refill a recycled row without looking each view up again.
 * Every field is public and none is assigned here. Each stays null until the code that inflates
 * the row fills it, so readers must not assume a field is set.
 */
package com.sytevio.wq.modules.assist.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.component.view.PushCountView;

public class MsgListViewHolder extends SharedSearchHolder {

	public LinearLayout llSendError;
	public TextView tvSendRe;
	public TextView tvSendDel;

	public View vRealContent;
	public View llZanCell;
	public ListView lvlvReply;
	public View llVoiceView;

	public PushCountView tvPushCount;
	public Button btnZan;
	public Button btnComment;
	public MoreTextView tvMore;

	public LinearLayout llReply;
	public LinearLayout llZan;
	public TextView tvContent;
	public TextView tvReplyCount;
	public View zanDiv;
	public TextView tvZanContent;

	public LinearLayout llProContent;

	public RatingBar ratingBar;

	public RelativeLayout linksCell;
	public TextView linksTitle;
	public TextView linksTag;
	public ImageView linksIcon;

	public ImageView ivImage;

	public View vBigResend;

	public ImageView ivTagMans;
	public TextView tvDay;
	public TextView tvMonth;
	public TextView tvSystem;
	public TextView tvAfter;
	public TextView tvSecond;
	public TextView tvPerson;
	public TextView tvMap;
	public View llIsPublic;
	public TextView tvAt;

}
