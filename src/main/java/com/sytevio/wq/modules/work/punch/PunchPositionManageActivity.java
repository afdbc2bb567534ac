/*
 * Lets the user switch field-location punch reporting on or off and choose when it reports (all
 * day or by the attendance rule), then saves the choice and hands it back to the caller. initView
 * sets the checkbox from the "isOff" extra or the static aOpen, and sets the time label from the
 * stored aTimeType. Tapping the time row opens dialog 10011, built around a lazily created
 * PunchPositionTimeView, which calls back dismiss() to update the label and aTimeType. The right
 * title button derives the mode from the label text, persists it through WPf and
 * PunchRuleSetting.setPosition, and finishes with RESULT_OK carrying "isOff".
 */
package com.sytevio.wq.modules.work.punch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.Hks;
import com.sytevio.wq.modules.setting.assist.PunchPositionTimeView;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;
import com.sytevio.wq.service.OnDismiss;

public class PunchPositionManageActivity extends SharedDetailTitleActivity implements OnDismiss {

	/**
	 * Shared by every instance; initView treats 0 or 2 as off and any other value as on, unless
	 * the "isOff" extra overrides it.
	 */
	public static int aOpen;// 是否开启外勤打卡
	/**
	 * Loaded from WPf in initView, replaced in dismiss(), and used to preselect the option in the
	 * dialog view.
	 */
	public static int aTimeType;// 外勤打卡上报时间
	private PunchPositionManageActivity ctx;

	/**
	 * 是否开启打卡
	 * */
	private CheckBox checkBox;
	private TextView tvReportTime;// 上报时间

	private PunchPositionTimeView posotionView;

	/**
	 * popWindow
	 */
	private PopupWindow popupWindow;

	private Button allDay, timeRule, cancel;

	/** 跳转过来之前有没有打开外勤打卡 */
	private String isOff;
	private Integer punchRule;

	/**
	 * Used as the dialog's button handler; it only closes the dialog and changes no state.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_manager);
		sharedTitleView.initTopBanner("设置","完成");
		ctx = this;

		this.initView();
	}

	private void initView() {
		aTimeType = WPf.getInstance().get(Hks.aTimeType_locaiotn,Integer.class);
		isOff = getIntent().getStringExtra("isOff");
		checkBox = (CheckBox) findViewById(R.id.check_position);
		tvReportTime = (TextView) findViewById(R.id.tv_timer);
		// A non-empty extra forces the switch on and shows both dependent rows, regardless of
		// aOpen.
		if(StrUtil.notEmptyOrNull(isOff)){
			checkBox.setChecked(true);
			ViewUtils.showViews(ctx,R.id.trNoPunchPeople,R.id.trPunchTime);
		}else{
			if(aOpen == 0||aOpen == 2) {
				checkBox.setChecked(false);
				ViewUtils.hideViews(ctx,R.id.trNoPunchPeople,R.id.trPunchTime);
			}else {
				checkBox.setChecked(true);
				ViewUtils.showViews(ctx,R.id.trNoPunchPeople,R.id.trPunchTime);
			}
		}
		if(StrUtil.notEmptyOrNull(aTimeType+"")){
			// The stored int is mapped to its enum so the enum's display name becomes the label
			// text.
			EnumData.ReportStatusEnum reportStatus = EnumData.ReportStatusEnum.valueOf(aTimeType);
			tvReportTime.setText(reportStatus.strName());
		}else{
			tvReportTime.setText("按考勤规则中的上班时间上报");
		}
		ViewUtils.bindClickListenerOnViews(ctx, this,R.id.open_report_position,R.id.trPunchTime,R.id.trNoPunchPeople);

	}

	private void initPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View popView = inflater.inflate(R.layout.popwindow_punch_time, null);

		allDay = (Button) popView.findViewById(R.id.btn_allday);
		timeRule = (Button) popView.findViewById(R.id.btn_role);
		cancel = (Button) popView.findViewById(R.id.btn_cancell);

		allDay.setOnClickListener(ctx);
		timeRule.setOnClickListener(ctx);
		cancel.setOnClickListener(ctx);

		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.open_report_position) {
			// The row tap flips the checkbox itself, so the two dependent rows must be shown or
			// hidden here to stay in step with it.
			checkBox.setChecked(!checkBox.isChecked());
			if(checkBox.isChecked()){
				ViewUtils.showViews(ctx,R.id.trNoPunchPeople,R.id.trPunchTime);
			}else{
				ViewUtils.hideViews(ctx,R.id.trNoPunchPeople,R.id.trPunchTime);
			}
		} else if (viewId == R.id.trPunchTime) {
			// 10011 is the id that onCreateDialog and dismiss() both match.
			showDialog(10011);
		} else if (viewId == R.id.trNoPunchPeople){
			startToActivity(NoPositionListActivity.class);
		} else if (v == sharedTitleView.getButtonStringRight()) {
			if (checkBox.isChecked()) {
				isOff = getString(R.string.location_open);
				int mode;
				// The mode comes from the label text: only an exact match with punch_allday gives
				// ALL_DAY, and any other text (punch_rule or the default sentence) gives
				// CHECK_RULE.
				if(tvReportTime.getText().equals(ctx.getResources().getString(R.string.punch_allday))){
					mode = EnumData.ReportStatusEnum.ALL_DAY.value();
				}else{
					mode =EnumData.ReportStatusEnum.CHECK_RULE.value();
				}
				// Stores the mode's display name rather than its number.
				WPf.getInstance().put(Hks.aTimeType_coId,EnumData.ReportStatusEnum.valueOf(mode).strName());
				PunchRuleSetting.setPosition(ctx, EnumData.ReportPositonEnum.OPEN_REPORT.value(), mode);
			} else {
				isOff = "";
				PunchRuleSetting.setPosition(ctx, EnumData.ReportPositonEnum.NO_REPORT.value(), null);
			}
			Intent intent = new Intent();
			intent.putExtra("isOff", isOff);
			ctx.setResult(RESULT_OK, intent);
			finish();
		} else if(v == sharedTitleView.getButtonLeft()){
			ctx.finish();
		}else if (viewId == R.id.btn_allday) {
			tvReportTime.setText(ctx.getResources().getString(R.string.punch_allday));
			popupWindow.dismiss();
		} else if (viewId == R.id.btn_role) {
			tvReportTime.setText(ctx.getResources().getString(R.string.punch_rule));
			popupWindow.dismiss();
		} else if (viewId == R.id.btn_cancell) {
			popupWindow.dismiss();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == 10011) {

			return DialogUtil.initPositionDialog(ctx, listener, this.getPositionView());

		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Built once and reused, so the dialog keeps its selection between openings; registers this
	 * activity as the OnDismiss that receives the pick.
	 */
	public PunchPositionTimeView getPositionView() {
		if (posotionView == null) {
			posotionView = new PunchPositionTimeView(ctx);
			posotionView.setDismiss(this);
			posotionView.setChecked(aTimeType);

		}
		return posotionView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void dismiss() {
		// Called back by the time view; ALL_DAY shows punch_allday and every other value shows
		// punch_rule, then the pick is copied into aTimeType before the dialog closes.
		if(posotionView.getChecked() == EnumData.ReportStatusEnum.ALL_DAY.value()){
			tvReportTime.setText(ctx.getResources().getString(R.string.punch_allday));
		}else{
			tvReportTime.setText(ctx.getResources().getString(R.string.punch_rule));
		}

		aTimeType = posotionView.getChecked();
		posotionView.setChecked(aTimeType);
		this.dismissDialog(10011);
	}
}
