/*
 * Settings screen whose one checkbox mirrors the boolean preference "msg_enterbtn_sendmsg" in WPf,
 * plus a row that opens SettingTalkBgActivity. The box is loaded from the preference at start, and
 * every later change goes through cbSendNowChange, which updates both the box and the preference.
 */
package com.sytevio.wq.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.WPf;

public class SettingTalkActivity extends SharedDetailTitleActivity {

	private CheckBox cbSendNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_talksetting);

		// initView must run first, because initData calls setChecked, which needs cbSendNow found
		// and also fires the listener, which writes the loaded value straight back.
		initView();
		initData();
	}

	private void initView() {
		cbSendNow = (CheckBox) findViewById(R.id.cbSendNow);
		ViewUtils.bindClickListenerOnViews(this, this, R.id.talkBg, R.id.sendNow);

		cbSendNow.setOnCheckedChangeListener(new CheckBoxCheckChangeLoistener());
	}

	private void initData() {
		boolean doSend = WPf.getInstance().get("msg_enterbtn_sendmsg", Boolean.class, false);
		if (doSend) {
			cbSendNow.setChecked(true);
		} else {
			cbSendNow.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sendNow) {
			// Tapping the row inverts the box. setChecked then fires the listener, which calls
			// cbSendNowChange again with the same value; that second setChecked changes nothing,
			// so the loop stops after one round.
			cbSendNowChange(!cbSendNow.isChecked());
		} else if (v.getId() == R.id.talkBg) {
			startToActivity(SettingTalkBgActivity.class, "聊天背景");
		}
	}

	private void cbSendNowChange(boolean isChecked) {
		if (isChecked) {
			cbSendNow.setChecked(true);
			WPf.getInstance().put("msg_enterbtn_sendmsg", true);
		} else {
			cbSendNow.setChecked(false);
			WPf.getInstance().put("msg_enterbtn_sendmsg", false);
		}
	}

	private class CheckBoxCheckChangeLoistener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.cbSendNow) {
				cbSendNowChange(isChecked);
			}
		}
	}

}
