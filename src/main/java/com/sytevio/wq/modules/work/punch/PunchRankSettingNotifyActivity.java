/*
 * Lets the user turn two reminders on or off for the current company: the rank reminder and the
 * like reminder. On start it asks the server for the saved settings and ticks each box whose value
 * is 1. Tapping a row sends that reminder's new value, "1" for on or "2" for off, and then flips
 * the box. Both requests take the company from the activity's coIdParam.
 */
package com.sytevio.wq.modules.work.punch;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.punch.data.PunchRankSetting;

public class PunchRankSettingNotifyActivity extends SharedDetailTitleActivity {

	private CheckBox checkBtnRank, checkBtnZan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notify_punchrank);
		sharedTitleView.initTopBanner("提醒设置");
		initView();
		initData();
	}

	/**
	 * isRank picks which single key is sent, so each call changes one reminder only. The empty
	 * callback means a failed save goes unreported and the box keeps its new state.
	 */
	private void setRemindInfo(boolean isRank, boolean isRemind) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.SET_PUNCH_SETTING.order());
		if (isRank) {
			params.put("rankRemind", isRemind ? "1" : "2");
		} else {
			params.put("praiseRemind", isRemind ? "1" : "2");
		}
		params.setHasCoId(false);
		params.setmCoId(coIdParam);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
			}
		});
	}

	private void getRemindInfo() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_PUNCH_SETTING.order());
		params.setHasCoId(false);
		params.setmCoId(coIdParam);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				PunchRankSetting rankSetting = result.getDataObject(PunchRankSetting.class);
				if (rankSetting != null) {
					if (rankSetting.getRankRemind() != null) {
						// A missing value leaves the box as the layout set it; any value other
						// than 1 unticks it.
						checkBtnRank.setChecked(rankSetting.getRankRemind() == 1);
					}
					if (rankSetting.getPraiseRemind() != null) {
						checkBtnZan.setChecked(rankSetting.getPraiseRemind() == 1);
					}
				}
			}
		});
	}

	private void initView() {
		checkBtnRank = (CheckBox) findViewById(R.id.check_notify_rank);
		checkBtnZan = (CheckBox) findViewById(R.id.check_notify_zan);
		// Each whole table row is clickable, and onClick below handles both rows.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_notify_rank, R.id.tablerow_notify_zan);
		checkBtnRank.setOnCheckedChangeListener(new CheckBoxCheckChangeLoistener());
		checkBtnZan.setOnCheckedChangeListener(new CheckBoxCheckChangeLoistener());
	}

	private void initData() {
		this.getRemindInfo();
	}

	private class CheckBoxCheckChangeLoistener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.tablerow_notify_rank) {
				setRemindInfo(true, checkBtnRank.isChecked() ? false : true);
			} else if (buttonView.getId() == R.id.tablerow_notify_zan) {
				setRemindInfo(false, checkBtnZan.isChecked() ? false : true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tablerow_notify_rank) {
			// Sends the state the box is about to take, the inverse of its current one, then flips
			// the box; for example, a ticked rank box sends "2" and becomes unticked.
			setRemindInfo(true, checkBtnRank.isChecked() ? false : true);
			if (checkBtnRank.isChecked()) {
				checkBtnRank.setChecked(false);
			} else {
				checkBtnRank.setChecked(true);
			}
		} else if (v.getId() == R.id.tablerow_notify_zan) {
			// Same order as the rank row: the like reminder's new value is sent first, then the
			// box is flipped to match it.
			setRemindInfo(false, checkBtnZan.isChecked() ? false : true);
			if (checkBtnZan.isChecked()) {
				checkBtnZan.setChecked(false);
			} else {
				checkBtnZan.setChecked(true);
			}
		}
	}

}
