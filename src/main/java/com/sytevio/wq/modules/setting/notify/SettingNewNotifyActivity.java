/*
 * Lets the user switch local new-message notifications, sound and vibration on or off, and opens
 * the ring picker. Each switch is a checkbox stored as a boolean in WPf under msg_set, msg_sound
 * and msg_vibrate, each defaulting to true. Turning msg_set off hides the sound and vibrate rows
 * and their separator lines. A row tap (onClick) and a direct tap on a box (the shared change
 * listener) write the same keys, so either path keeps preferences and visibility in step. onResume
 * reloads the saved ring name from ring_info, so it shows after returning from
 * SettingNotifyRingActivity.
 */
package com.sytevio.wq.modules.setting.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.base.RingData;

/**
 * 新消息提醒
 */
public class SettingNewNotifyActivity extends SharedDetailTitleActivity {

	private CheckBox checkBtnReceiver;

	private CheckBox checkBtnSound;

	private CheckBox checkBtnVibrate;

	/**
	 * The sound and vibrate rows are shown only while the receiver box is checked.
	 */
	private TableRow tableRowReceiver;

	private TableRow tableRowSoud;

	private TableRow tableRowVibrate;

	private TableRow tableRowRing;
	
	/**
	 * Shows the saved ring's name and keeps its laid-out text when nothing usable is saved.
	 */
	private TextView tvRing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_setting_notify);

		initView();
		initData();
	}

	private void initView() {
		checkBtnReceiver = (CheckBox) findViewById(R.id.check_notify_receiver);
		checkBtnSound = (CheckBox) findViewById(R.id.check_notify_sound);
		checkBtnVibrate = (CheckBox) findViewById(R.id.check_notify_vibrate);

		tableRowReceiver = (TableRow) findViewById(R.id.tablerow_notify_receiver);
		tableRowSoud = (TableRow) findViewById(R.id.tablerow_notify_sound);
		tableRowVibrate = (TableRow) findViewById(R.id.tablerow_notify_vibrate);
		tableRowRing = (TableRow) findViewById(R.id.tablerow_notify_ring);

		tvRing = (TextView) findViewById(R.id.tvRing);
		
		// The ring row is not in this list; it gets its own listener below that opens the picker.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_notify_receiver, R.id.tablerow_notify_sound,
				R.id.tablerow_notify_vibrate);

		// Listeners are attached before initData runs. When a restored value differs from a box's
		// current state, the listener fires and writes that same value back.
		checkBtnReceiver.setOnCheckedChangeListener(new CheckBoxCheckChangeLoistener());
		checkBtnSound.setOnCheckedChangeListener(new CheckBoxCheckChangeLoistener());
		checkBtnVibrate.setOnCheckedChangeListener(new CheckBoxCheckChangeLoistener());
		
		//选择铃声
		tableRowRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingNewNotifyActivity.this, SettingNotifyRingActivity.class);
				startActivity(intent);                
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(tvRing != null){
			// An empty default means no stored ring, so parsing is skipped and the label keeps its
			// current text.
			String ringInfo = WPf.getInstance().get("ring_info", String.class, "");
			RingData ringData = null;
			if(StrUtil.notEmptyOrNull(ringInfo)){
				ringData = RingData.fromString(RingData.class, ringInfo);
			}
			// A stored entry without a name also leaves the label unchanged.
			if(ringData != null && StrUtil.notEmptyOrNull(ringData.getName())){
				tvRing.setText(ringData.getName());	
			}
		}
	}

	private void initData() {
		// The default of true means notifications, sound and vibration all start enabled when
		// nothing is stored.
		if (WPf.getInstance().get("msg_set", Boolean.class, true)) {
			checkBtnReceiver.setChecked(true);

			tableRowSoud.setVisibility(View.VISIBLE);
			tableRowVibrate.setVisibility(View.VISIBLE);
			ViewUtils.showViews(this, R.id.line_second1, R.id.line_second2);
		} else {
			checkBtnReceiver.setChecked(false);

			tableRowSoud.setVisibility(View.GONE);
			tableRowVibrate.setVisibility(View.GONE);
			ViewUtils.hideViews(this, R.id.line_second1, R.id.line_second2);
		}

		if (WPf.getInstance().get("msg_sound", Boolean.class, true)) {
			checkBtnSound.setChecked(true);
		} else {
			checkBtnSound.setChecked(false);
		}

		if (WPf.getInstance().get("msg_vibrate", Boolean.class, true)) {

			checkBtnVibrate.setChecked(true);
		} else {
			checkBtnVibrate.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.tablerow_notify_receiver) {

			// The row tap inverts the box. setChecked then fires the change listener, which
			// repeats the same visibility change and preference write.
			if (checkBtnReceiver.isChecked()) {

				checkBtnReceiver.setChecked(false);

				tableRowSoud.setVisibility(View.GONE);
				tableRowVibrate.setVisibility(View.GONE);
				ViewUtils.hideViews(this, R.id.line_second1, R.id.line_second2);

				WPf.getInstance().put("msg_set", false);
			} else {

				checkBtnReceiver.setChecked(true);

				WPf.getInstance().put("msg_set", true);

				tableRowSoud.setVisibility(View.VISIBLE);
				tableRowVibrate.setVisibility(View.VISIBLE);
				ViewUtils.showViews(this, R.id.line_second1, R.id.line_second2);

			}
		} else if (v.getId() == R.id.tablerow_notify_sound) {
			if (checkBtnSound.isChecked()) {

				checkBtnSound.setChecked(false);

				WPf.getInstance().put("msg_sound", false);
			} else {

				checkBtnSound.setChecked(true);

				WPf.getInstance().put("msg_sound", true);
			}
		} else if (v.getId() == R.id.tablerow_notify_vibrate) {
			if (checkBtnVibrate.isChecked()) {

				checkBtnVibrate.setChecked(false);

				WPf.getInstance().put("msg_vibrate", false);
			} else {

				checkBtnVibrate.setChecked(true);

				WPf.getInstance().put("msg_vibrate", true);
			}
		}
	}

	private class CheckBoxCheckChangeLoistener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Handles taps on the boxes themselves and the setChecked calls made from onClick and
			// initData.
			if (buttonView.getId() == R.id.check_notify_receiver) {
				if (isChecked) {

					// Setting a box to the state it already has does not fire the listener again,
					// so this call does not recurse.
					checkBtnReceiver.setChecked(true);

					tableRowSoud.setVisibility(View.VISIBLE);
					tableRowVibrate.setVisibility(View.VISIBLE);
					ViewUtils.showViews(SettingNewNotifyActivity.this, R.id.line_second1, R.id.line_second2);

					WPf.getInstance().put("msg_set", true);
				} else {

					checkBtnReceiver.setChecked(false);

					tableRowSoud.setVisibility(View.GONE);
					tableRowVibrate.setVisibility(View.GONE);
					ViewUtils.hideViews(SettingNewNotifyActivity.this, R.id.line_second1, R.id.line_second2);

					WPf.getInstance().put("msg_set", false);

				}
			} else if (buttonView.getId() == R.id.check_notify_sound) {
				if (isChecked) {

					checkBtnSound.setChecked(true);

					WPf.getInstance().put("msg_sound", true);
				} else {

					checkBtnSound.setChecked(false);

					WPf.getInstance().put("msg_sound", false);
				}
			} else if (buttonView.getId() == R.id.check_notify_vibrate) {
				if (isChecked) {

					checkBtnVibrate.setChecked(true);

					WPf.getInstance().put("msg_vibrate", true);
				} else {

					checkBtnVibrate.setChecked(false);

					WPf.getInstance().put("msg_vibrate", false);
				}
			}
		}

	}
}
