/*
 * Shows and edits the automatic punch and punch reminder settings, with reminder minutes for
 * morning on/off and, in two-punch mode, noon on/off. The activity starts from a PunchAutoSetting
 * passed in, or a new one if none is passed, and keeps a copy of how it looked at start. Checkbox
 * changes and the minute-picker dialog write straight into autoSetting and refresh the matching
 * label. Leaving by back or the title's left button compares the edited setting with the copy.
 * Only if they differ does it send the settings to the server; it then returns the edited object
 * to the caller as "auto".
 */
package com.sytevio.wq.modules.work.punch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ssq.NumPicker;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;

import org.greenrobot.eventbus.EventBus;

public class PunchAutoSettingActivity extends
		SharedDetailTitleActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Working object that every checkbox handler and dialog writes into; it is also the object
	 * returned to the caller.
	 */
	private PunchAutoSetting autoSetting;
	private PunchAutoSettingActivity ctx;
	private CheckBox cbAuto, cbOn, cbOff, cbOnNoon, cbOffNoon;
	private TextView tvOnTime, tvOffTime, tvOnNoonTime, tvOffNoonTime;
	/**
	 * Taken in onCreate before initView runs, so later comparisons are against the state as passed
	 * in.
	 */
	private PunchAutoSetting copyData;

	/**
	 * Fallback minutes for each reminder: used when the setting has no stored value or a reminder
	 * is off, and then written back into autoSetting.
	 */
	private int onTime = 10;
	private int offTime = 10;
	private int onNoonTime = 10;
	private int offNoonTime = 10;

	/**
	 * Chosen from key in onCreate before initView, because initView and setAutoViewFromData use it
	 * to decide whether the noon rows are shown and filled.
	 */
	boolean once = true; // 是否是一次打卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_auto_setting);

		ctx = this;
		autoSetting = (PunchAutoSetting) getDataParam();
		if (autoSetting == null)
			autoSetting = new PunchAutoSetting();

		// Only a key equal to "2", ignoring case, switches to two-punch mode; a null, empty or any
		// other key keeps the one-punch layout.
		if (StrUtil.notEmptyOrNull(key) && key.equalsIgnoreCase("2"))
			once = false;

		// The snapshot must be taken before initView, because building the views already writes
		// minute values into autoSetting.
		copyData = new PunchAutoSetting(autoSetting);
		initView();
	}

	private void initView() {
		sharedTitleView.initTopBanner(getString(R.string.punch_auto_title));

		cbAuto = (CheckBox) findViewById(R.id.cb_auto_punch);
		cbOn = (CheckBox) findViewById(R.id.cb_on);
		cbOff = (CheckBox) findViewById(R.id.cb_off);
		cbOnNoon = (CheckBox) findViewById(R.id.cb_on_noon);
		cbOffNoon = (CheckBox) findViewById(R.id.cb_off_noon);
		// Listeners are bound before setAutoViewFromData runs. So any setChecked there that
		// changes a box's state already goes through onCheckedChanged, which writes the flag back
		// and refreshes the label.
		ViewUtils.bindCheckedChangeListener(this, cbAuto, cbOn, cbOff, cbOnNoon, cbOffNoon);

		tvOnTime = (TextView) findViewById(R.id.tv_on_time);
		tvOffTime = (TextView) findViewById(R.id.tv_off_time);
		tvOnNoonTime = (TextView) findViewById(R.id.tv_on_noon_time);
		tvOffNoonTime = (TextView) findViewById(R.id.tv_off_noon_time);

		setAutoViewFromData(autoSetting);

		// 判断是两次打卡还是一次打卡
		if (once) {

			ViewUtils.hideViews(ctx, R.id.ll_twice_view);
			ViewUtils.setTextView(ctx, R.id.tv_on_title, getString(R.string.punch_once_on_notifi));
			ViewUtils.setTextView(ctx, R.id.tv_off_title, getString(R.string.punch_once_off_notifi));
		} else {
			ViewUtils.showViews(ctx, R.id.ll_twice_view);
			ViewUtils.setTextView(ctx, R.id.tv_on_title, getString(R.string.punch_twice_on_notifi));
			ViewUtils.setTextView(ctx, R.id.tv_off_title, getString(R.string.punch_twice_off_notifi));
		}

		// The rows take clicks so the whole row opens the minute picker or toggles auto punch. The
		// checkbox ids have no branch in onClick, so their state changes reach the code only
		// through onCheckedChanged.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_auto_punch, R.id.tr_on, R.id.tr_off,
				R.id.tr_on_noon, R.id.tr_off_noon, R.id.cb_on, R.id.cb_off, R.id.cb_on_noon,
				R.id.cb_off_noon);
	}

	// 根据数据设置页面,-缺省设置
	private void setAutoViewFromData(PunchAutoSetting set) {
		// Sets each box from its reminder flag. Boxes that are off still go through their set*View
		// call, which blanks the label and stores the current fallback minutes into autoSetting.
		// Noon boxes are handled only in two-punch mode.
		if (set != null) {
			if (isRemindOn(set)) {
				cbOn.setChecked(true);
			} else {
				cbOn.setChecked(false);
				setRemindOnView(set);
			}
			if (isRemindOff(set)) {
				cbOff.setChecked(true);
			} else {
				cbOff.setChecked(false);
				setRemindOffView(set);
			}

			if (!once) {
				if (isRemindOnNoon(set)) {
					cbOnNoon.setChecked(true);
				} else {
					cbOnNoon.setChecked(false);
					setRemindOnNoonView(set);
				}
				if (isRemindOffNoon(set)) {
					cbOffNoon.setChecked(true);
				} else {
					cbOffNoon.setChecked(false);
					setRemindOffNoonView(set);
				}
			}
		} else {// 当前的autoSetting==null
			// All four minute values drop to 0 and the labels are blanked in this branch.
			offTime = 0;
			onNoonTime = 0;
			offNoonTime = 0;
			onTime = 0;
			ViewUtils.setTextView(tvOnTime, "");
			ViewUtils.setTextView(tvOffTime, "");
			if (!once) {
				ViewUtils.setTextView(tvOffNoonTime, "");
				ViewUtils.setTextView(tvOnNoonTime, "");
			}
		}
		// Auto punch counts as on only when the stored value is non-null and equals
		// PunchAutoEnum.YES.
		if (set.getAuto() != null && set.getAuto() == WorkEnum.PunchAutoEnum.YES.value()) {
			cbAuto.setChecked(true);
		} else {
			cbAuto.setChecked(false);
		}
	}

	/**
	 * All four set*View methods share one pattern. If the reminder is on, they take the stored
	 * minutes when present, else keep the field's current value, and show the label; otherwise
	 * they clear the label. In either case they write the field value back. Example: off-noon on
	 * with no stored value shows the default 10 minutes and stores 10.
	 */
	private void setRemindOffNoonView(PunchAutoSetting set) {
		if (isRemindOffNoon(set)) {
			if (set.getOffTimeNoon() != null)
				offNoonTime = set.getOffTimeNoon();
			ViewUtils.setTextView(tvOffNoonTime, "下班后" + offNoonTime + "分钟");
		} else {
			ViewUtils.setTextView(tvOffNoonTime, "");
		}
		autoSetting.setOffTimeNoon(offNoonTime);
	}

	private void setRemindOnNoonView(PunchAutoSetting set) {
		if (isRemindOnNoon(set)) {
			if (set.getOnTimeNoon() != null)
				onNoonTime = set.getOnTimeNoon();
			ViewUtils.setTextView(tvOnNoonTime, "上班前" + onNoonTime + "分钟");
		} else {
			ViewUtils.setTextView(tvOnNoonTime, "");
		}
		autoSetting.setOnTimeNoon(onNoonTime);
	}

	private void setRemindOffView(PunchAutoSetting set) {
		if (isRemindOff(set)) {
			if (set.getOffTime() != null)
				offTime = set.getOffTime();
			ViewUtils.setTextView(tvOffTime, "下班后" + offTime + "分钟");
		} else {
			ViewUtils.setTextView(tvOffTime, "");
		}
		autoSetting.setOffTime(offTime);
	}

	private void setRemindOnView(PunchAutoSetting set) {
		if (isRemindOn(set)) {
			if (set.getOnTime() != null)
				onTime = set.getOnTime();
			ViewUtils.setTextView(tvOnTime, "上班前" + onTime + "分钟");
		} else {
			ViewUtils.setTextView(tvOnTime, "");
		}
		autoSetting.setOnTime(onTime);
	}

	/**
	 * A null flag reads as off, so settings missing a field behave like an unchecked reminder.
	 */
	private boolean isRemindOffNoon(PunchAutoSetting set) {
		return set.getRemindOffNoon() != null
				&& set.getRemindOffNoon() == WorkEnum.PunchRemindEnum.YES.value();
	}

	private boolean isRemindOnNoon(PunchAutoSetting set) {
		return set.getRemindOnNoon() != null
				&& set.getRemindOnNoon() == WorkEnum.PunchRemindEnum.YES.value();
	}

	private boolean isRemindOff(PunchAutoSetting set) {
		return set.getRemindOff() != null
				&& set.getRemindOff() == WorkEnum.PunchRemindEnum.YES.value();
	}

	private boolean isRemindOn(PunchAutoSetting set) {
		return set.getRemindOn() != null && set.getRemindOn() == WorkEnum.PunchRemindEnum.YES.value();
	}

	/**
	 * The picker starts at the field matching what, and a value that matches no branch starts it
	 * at 0. On confirm, a non-empty pick is parsed as an int and stored in the same field, in
	 * autoSetting and in the label. Example: WORK_START with onTime 10 opens at 10; picking "15"
	 * sets onTime and autoSetting's on time to 15. An empty pick just closes the dialog with
	 * nothing changed.
	 */
	private void numDialog(String title, final int what) {
		SharedCommonDialog.Builder dialogBuilder = new SharedCommonDialog.Builder(this);

		int selectTime = 0;
		if (what == WorkEnum.PunchWorkEnum.WORK_START.value()) {
			selectTime = onTime;
		} else if (what == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
			selectTime = offNoonTime;
		} else if (what == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
			selectTime = onNoonTime;
		} else if (what == WorkEnum.PunchWorkEnum.WORK_END.value()) {
			selectTime = offTime;
		}

		final NumPicker cityPicker = new NumPicker(ctx, selectTime);
		dialogBuilder.setTitle(title);
		dialogBuilder.showBar(false);
		dialogBuilder.setTitleAttr(true, null);
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (StrUtil.notEmptyOrNull(cityPicker.getSelectText())) {
					int selectTime = Integer.parseInt(cityPicker.getSelectText());
					if (what == WorkEnum.PunchWorkEnum.WORK_START.value()) {
						onTime = selectTime;
						autoSetting.setOnTime(onTime);
						ViewUtils.setTextView(tvOnTime, "上班前" + onTime + "分钟");
					} else if (what == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
						offNoonTime = selectTime;
						autoSetting.setOffTimeNoon(offNoonTime);
						ViewUtils.setTextView(tvOffNoonTime, "下班后" + offNoonTime + "分钟");
					} else if (what == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
						onNoonTime = selectTime;
						autoSetting.setOnTimeNoon(onNoonTime);
						ViewUtils.setTextView(tvOnNoonTime, "上班前" + onNoonTime + "分钟");
					} else if (what == WorkEnum.PunchWorkEnum.WORK_END.value()) {
						offTime = selectTime;
						autoSetting.setOffTime(offTime);
						ViewUtils.setTextView(tvOffTime, "下班后" + offTime + "分钟");
					}
				}
				dialog.dismiss();
			}
		});
		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setContentView(cityPicker);
		dialogBuilder.create().show();
	}

	@Override
	public void onClick(View v) {
		// The title's left button and the system back key both go through backDo, so the save and
		// result logic runs on either exit.
		if (v == sharedTitleView.getButtonLeft())
			backDo();
		else if (v.getId() == R.id.tr_auto_punch) {
			cbAuto.setChecked(!cbAuto.isChecked());
		} else if (v.getId() == R.id.tr_on) {// 设置上班前提醒时间
			// The picker opens only while the matching reminder is on; tapping a row whose
			// reminder is off does nothing.
			if (isRemindOn(autoSetting)) {
				String title = "选择上班前提醒";
				if (!once)
					title = "选择上班前提醒";
				numDialog(title, WorkEnum.PunchWorkEnum.WORK_START.value());
			}
		} else if (v.getId() == R.id.tr_off) {// 设置下班后提醒时间
			if (isRemindOff(autoSetting)) {
				String title = "选择下班后提醒";
				if (!once)
					title = "选择下班后提醒";
				numDialog(title, WorkEnum.PunchWorkEnum.WORK_END.value());
			}
		} else if (v.getId() == R.id.tr_on_noon) { // 设置上班前提醒时间
			if (isRemindOnNoon(autoSetting)) {
				String title = "选择上班前提醒";
				numDialog(title, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value());
			}
		} else if (v.getId() == R.id.tr_off_noon) { // 设置下班后提醒时间
			if (isRemindOffNoon(autoSetting)) {
				String title = "选择下班后提醒";
				numDialog(title, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value());
			}
		}
	}

	private void backDo() {
		// The server request is asynchronous, so the result intent is set and the activity
		// finishes without waiting for the reply.
		setPunchSetting(autoSetting);
		Intent data = new Intent();
		data.putExtra("auto", autoSetting);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 功能：自动打卡的设置，和请求服务器
	 */
	private void setPunchSetting(final PunchAutoSetting autoSetting) {
		// Change detection compares the two objects' toString output, ignoring case. Identical
		// text means no request; any difference sends all nine fields as strings built by
		// concatenation with an empty string.
		L.i("之前的 == " + copyData.toString());
		L.e("变化后的 == " + autoSetting.toString());
		if (copyData.toString().equalsIgnoreCase(autoSetting.toString())) {
			if (L.D) {
				L.e("数据相同，没有变化");
			}
		} else {
			ServiceParams p = new ServiceParams(EnumData.RequestType.SET_PUNCH_SETTING.order());
			p.put("isAuto", "" + autoSetting.getAuto());
			p.put("onRemind", "" + autoSetting.getRemindOn());
			p.put("onTime", "" + autoSetting.getOnTime());
			p.put("offRemind", "" + autoSetting.getRemindOff());
			p.put("offTime", "" + autoSetting.getOffTime());
			p.put("onRemindNoon", "" + autoSetting.getRemindOnNoon());
			p.put("onTimeNoon", "" + autoSetting.getOnTimeNoon());
			p.put("offRemindNoon", "" + autoSetting.getRemindOffNoon());
			p.put("offTimeNoon", "" + autoSetting.getOffTimeNoon());
			UserService.getDataFromServer(p, new ServiceRequester() {
				@Override
				public void onResult(ResultEx result) {
					// The callback does not inspect the result. On any reply it caches the edited
					// setting under "rule_auto_setting" and posts an event so the punch list
					// reloads.
					WPf.getInstance().put("rule_auto_setting", autoSetting);
					EventBus.getDefault().post(
							new RefreshEvent(EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()));
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		backDo();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box writes its flag into autoSetting first, then calls its set*View. The view
		// method reads the flag just written, so the label and the stored minutes follow the new
		// state.
		if (buttonView == cbAuto) {
			if (isChecked) {
				autoSetting.setAuto(WorkEnum.PunchAutoEnum.YES.value());
			} else {
				autoSetting.setAuto(WorkEnum.PunchAutoEnum.NO.value());
			}
		} else if (buttonView == cbOn) {// 上班前提醒
			if (isChecked) {
				autoSetting.setRemindOn(WorkEnum.PunchAutoEnum.YES.value());
			} else {
				autoSetting.setRemindOn(WorkEnum.PunchAutoEnum.NO.value());
			}
			setRemindOnView(autoSetting);
		} else if (buttonView == cbOff) {// 下班后提醒
			if (isChecked) {
				autoSetting.setRemindOff(WorkEnum.PunchAutoEnum.YES.value());
			} else {
				autoSetting.setRemindOff(WorkEnum.PunchAutoEnum.NO.value());
			}
			setRemindOffView(autoSetting);
		} else if (buttonView == cbOnNoon) { // 上班前提醒
			if (isChecked) {
				autoSetting.setRemindOnNoon(WorkEnum.PunchAutoEnum.YES.value());
			} else {
				autoSetting.setRemindOnNoon(WorkEnum.PunchAutoEnum.NO.value());
			}
			setRemindOnNoonView(autoSetting);
		} else if (buttonView == cbOffNoon) { // 下班后提醒
			if (isChecked) {
				autoSetting.setRemindOffNoon(WorkEnum.PunchAutoEnum.YES.value());
			} else {
				autoSetting.setRemindOffNoon(WorkEnum.PunchAutoEnum.NO.value());
			}
			setRemindOffNoonView(autoSetting);
		}
	}
}
