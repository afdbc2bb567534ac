/*
 * Shows the punch management screen: it asks the server whether the position row should appear,
 * loads the company's location-report settings, and sends taps on each row to the matching list or
 * settings screen. Both requests start in onCreate before initView runs, so their callbacks touch
 * the static tvOpen only after a null check. Location state is kept in three places: static fields
 * on PunchPositionManageActivity, WPf preferences, and isOff. isOff is passed to the position
 * screen under request code 1314 and replaced from its result. Leaving through the back key or the
 * title's left button also clears the application's mAtData.
 */
package com.sytevio.wq.modules.work.punch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.Hks;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;
import com.sytevio.wq.modules.work.punch.data.ReportPositionData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class PunchRuleSettingActivity extends SharedDetailTitleActivity {

	/**
	 * Holds this activity so the anonymous server callbacks can use it as the context for view
	 * lookups and strings.
	 */
	private PunchRuleSettingActivity ctx;

	private CheckBox checkBtnCheckin;
	/**
	 * Static so a request callback can write the location label; onDestroy releases it only while
	 * it still holds this screen's own view, so a finished activity is not kept reachable through
	 * the field.
	 */
	public static TextView tvOpen;
	/**
	 * Label text for the location feature: the location_open string when it is on, null when off;
	 * sent to the position screen and read back from its result.
	 */
	private String isOff = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.punch_manage);
		ctx = this;

		judgePosition();
		getPunchPosition(ctx);

		initView();
		initData();
	}

	/**
	 * Skips the request when no company id is set. A successful result object of "2" hides the
	 * position label and row, any other value shows them, and a failed request leaves the layout's
	 * visibility.
	 */
	public void judgePosition(){
		if(StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId()))
			return;
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.AUTOMATIC_POSITION_JUDGE.order());
		params.put("mCoId", SytevioApplication.getgMCoId());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (!result.isSuccess())
					return;

				if(result.getObject().equals("2")){
					ViewUtils.hideViews(ctx, R.id.tv_punch_position, R.id.trPunchPosition);
				}else{
					ViewUtils.showViews(ctx, R.id.tv_punch_position, R.id.trPunchPosition);
				}
			}
		});

	}

	/**
	 * Replaced wholesale by each successful getPunchPosition response.
	 */
	private List<ReportPositionData> positionDatas = new ArrayList<ReportPositionData>();
	public void getPunchPosition(final Context ctx) {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.AUTOMATIC_POSITION_FUNCTION.order());
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if (!result.isSuccess())
					return;

				positionDatas = result.getDataArray(ReportPositionData.class);
				if (StrUtil.listNotNull(positionDatas)) {
					for (ReportPositionData note : positionDatas) {
						// Only entries whose coId equals the response's gCoId are applied; if
						// several match, the last one decides the final state.
						if(note.getCoId().equals(result.getgCoId())){
							PunchPositionManageActivity.aOpen = note.getaOpen();
							PunchPositionManageActivity.aTimeType = note.getaTimeType();
							// aOpen of 1 turns the feature on, storing its text and aTimeType in
							// preferences; any other value removes both keys, nulls isOff and
							// blanks the label.
							if(note.getaOpen() == 1){
								isOff = ctx.getString(R.string.location_open);
								if (tvOpen != null)
									tvOpen.setText(ctx.getString(R.string.location_open));

								WPf.getInstance().put(Hks.isoff_locaiotn,ctx.getString(R.string.location_open));
								WPf.getInstance().put(Hks.aTimeType_locaiotn,note.getaTimeType());
							}else{
								// 关闭
								WPf.getInstance().remove(Hks.isoff_locaiotn);
								WPf.getInstance().remove(Hks.aTimeType_locaiotn);
								isOff = null;
								if (tvOpen != null)
									tvOpen.setText("");
							}
						}
					}
				}
			}

		});

	}
	private void initView() {
		
		sharedTitleView.initTopBanner("管理");

		checkBtnCheckin = (CheckBox) findViewById(R.id.check_checkin);
		tvOpen = (TextView) findViewById(R.id.tv_isOff);

		// The rows are bound to this activity, so their taps arrive in onClick below.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_checkin);
		ViewUtils.bindClickListenerOnViews(this, this, R.id.trPunchRules,
				R.id.trPunchNo, R.id.trPunchAdmin, R.id.trPunchAdminResult,
				R.id.tablerow_checkin,R.id.trPunchPosition);
	}

	private void initData() {

		// When PunchPeopleUtil reports a punch admin, the superadmin section is hidden and that
		// admin's departments are requested.
		if (PunchPeopleUtil.isPunchAdmin()) {
			ViewUtils.hideViews(this, R.id.ll_superadmin);
			PunchPeopleUtil.getPunchAdminDeps(this, null);
		}

		PunchRuleSetting.getPunchPeople();

		PunchRuleSetting.setCheckInPublic(checkBtnCheckin);
	}

	private void backDo(){
		SytevioApplication.getInstance().setmAtData(null);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// backDo runs after the default back handling, which finishes the activity, so mAtData is
		// cleared on the way out.
		backDo();
	}

	@Override
	protected void onDestroy() {
		if (tvOpen != null && tvOpen == findViewById(R.id.tv_isOff)) {
			tvOpen = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// The left title button clears mAtData and closes the screen, matching the back key.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		}

		// Each list row opens its screen with the company id from getCoIdParam.
		switch (v.getId()) {
		case R.id.trPunchNo:
			startToActivity(NoPunchListActivity.class, null, getCoIdParam());
			break;
		case R.id.trPunchAdmin:
			startToActivity(PunchManageListActivity.class, null, getCoIdParam());
			break;
		case R.id.trPunchAdminResult:
			startToActivity(PunchResultManageListActivity.class, null, getCoIdParam());
			break;
		case R.id.tablerow_checkin:
			// 是否开启打卡公示
			checkInOpenClickDo();
			break;
		case R.id.trPunchRules:
			startToActivity(PunchRuleActivity.class, null, getCoIdParam());
			break;
		case R.id.trPunchPosition:
			Intent intent = new Intent(this,PunchPositionManageActivity.class);
			intent.putExtra("isOff", isOff);
			// Request code 1314 is matched in onActivityResult to take the updated isOff back.
			startActivityForResult(intent,1314);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the position screen updates isOff and the label; a null
		// extra blanks the label.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 1314){
				isOff = data.getStringExtra("isOff");
				tvOpen.setText(isOff);
			}
		}
	}
	
	/**
	 * Taps land on the table row, not the box, so the checkbox is flipped by hand and the new
	 * state is sent: checked becomes private, unchecked becomes public.
	 */
	protected void checkInOpenClickDo() {
		if (checkBtnCheckin.isChecked()) {
			checkBtnCheckin.setChecked(false);
			PunchRuleSetting.setPublic(ctx, EnumData.CheckinSetEnum.CHECKIN_PRIVATE.value());
		} else {
			checkBtnCheckin.setChecked(true);
			PunchRuleSetting.setPublic(ctx, EnumData.CheckinSetEnum.CHECKIN_PUBLIC.value());
		}
	}
	
}
