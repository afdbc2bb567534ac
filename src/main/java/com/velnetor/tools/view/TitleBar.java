/*
 * Inflates a title bar layout with a back image and a title text into itself and exposes both.
 */
package com.velnetor.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.tools.R;

/**
 * 钱包页面标题栏：返回键 + 标题。
 */
public class TitleBar extends RelativeLayout {

	private ImageView iv_back;
	private TextView tv_title;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.jrmf_b_title_bar, this, true);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * No click action is set here; the screen attaches its own to the returned back image.
	 */
	public ImageView getIvBack() {
		return iv_back;
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}
}
