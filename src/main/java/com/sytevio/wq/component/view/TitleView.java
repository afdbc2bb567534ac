package com.sytevio.wq.component.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * 标题栏: holds the views of the title bar (layout view_title_banner) of a screen. The back, right,
 * second right, search and text buttons report their clicks to the screen's own onClick.
 */
public class TitleView {

	private View rlBanner;
	private View rlTitle;
	private View buttonLeft;
	private TextView textViewTitle;
	private ImageView ivTitleIcon;
	private ProgressBar pbTitle;
	private ImageView buttonRight;
	private ImageView buttonRight2;
	private Button buttonStringRight;
	private ImageView ivSer;
	private TextView tvRight;
	private ImageView ivRightWeboAt;

	public TitleView(Activity ctx) {
		rlBanner = ctx.findViewById(R.id.topbanner_rl_banner);
		rlTitle = ctx.findViewById(R.id.topbanner_rl_title);
		buttonLeft = ctx.findViewById(R.id.topbanner_button_left);
		textViewTitle = (TextView) ctx.findViewById(R.id.topbanner_text_title);
		ivTitleIcon = (ImageView) ctx.findViewById(R.id.topbanner_middle_icon);
		pbTitle = (ProgressBar) ctx.findViewById(R.id.topbanner_pb);
		buttonRight = (ImageView) ctx.findViewById(R.id.topbanner_button_right);
		buttonRight2 = (ImageView) ctx.findViewById(R.id.topbanner_button_right2);
		buttonStringRight = (Button) ctx.findViewById(R.id.topbanner_button_string_right);
		ivSer = (ImageView) ctx.findViewById(R.id.topbanner_iv_ser);
		tvRight = (TextView) ctx.findViewById(R.id.topbanner_tv_right);
		ivRightWeboAt = (ImageView) ctx.findViewById(R.id.topbanner_iv_right_webo_at);
		if (ctx instanceof OnClickListener) {
			OnClickListener listener = (OnClickListener) ctx;
			for (View v : new View[] { buttonLeft, buttonRight, buttonRight2, buttonStringRight, ivSer }) {
				if (v != null) {
					v.setOnClickListener(listener);
				}
			}
		}
	}

	/**
	 * Sets the title; a null title leaves the one shown.
	 */
	public void initTopBanner(String title) {
		if (title != null && textViewTitle != null) {
			textViewTitle.setText(title);
		}
	}

	/**
	 * Title with the right image button showing the given drawable.
	 */
	public void initTopBanner(String title, Integer rightDrawable) {
		initTopBanner(title);
		if (rightDrawable != null && buttonRight != null) {
			buttonRight.setImageResource(rightDrawable);
			buttonRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Title with the right text button showing the given text.
	 */
	public void initTopBanner(String title, String rightText) {
		initTopBanner(title);
		if (rightText != null && buttonStringRight != null) {
			buttonStringRight.setText(rightText);
			buttonStringRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The right text button shows as plain text, without its button background.
	 */
	public void setButtonStringRightBackgroundGONE() {
		if (buttonStringRight != null) {
			buttonStringRight.setBackgroundDrawable(null);
		}
	}

	public View getRlBanner() {
		return rlBanner;
	}

	public View getRlTitle() {
		return rlTitle;
	}

	public View getButtonLeft() {
		return buttonLeft;
	}

	public TextView getTextViewTitle() {
		return textViewTitle;
	}

	public ImageView getIvTitleIcon() {
		return ivTitleIcon;
	}

	public ProgressBar getPbTitle() {
		return pbTitle;
	}

	public ImageView getButtonRight() {
		return buttonRight;
	}

	public ImageView getButtonRight2() {
		return buttonRight2;
	}

	public Button getButtonStringRight() {
		return buttonStringRight;
	}

	public ImageView getIvSer() {
		return ivSer;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	public ImageView getIvRightWeboAt() {
		return ivRightWeboAt;
	}

}
