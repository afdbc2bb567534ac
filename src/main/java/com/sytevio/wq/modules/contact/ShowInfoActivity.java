/*
 * Shows the "show" string extra in tv_show, or empty text when the extra is missing. Tapping the
 * text or the sv_show view around it finishes the activity, so a single tap on either one closes
 * the screen.
 */
package com.sytevio.wq.modules.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * 双击一条文字消息时全屏显示它（intent 的 show），点一下关闭
 */
public class ShowInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_info);
		TextView tvShow = (TextView) findViewById(R.id.tv_show);
		tvShow.setText(getIntent().getStringExtra("show"));
		findViewById(R.id.sv_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
