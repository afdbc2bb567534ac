/*
 * Shows one member's clock-in detail from the rank list. It looks up the passed PunchRecord's
 * member for an avatar and name. If the record has an on-duty time, it fetches the full record for
 * that date and member from the server, then draws the time, location, status tags and device. A
 * record without an on-duty time skips the request and only switches the screen to its not-clocked
 * state. Every render reads the punchRecord field, which the server reply replaces.
 */
package com.sytevio.wq.modules.work.punch;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.work.punch.assist.PunchStatusUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;

public class PunchRankDetailActivity extends SharedDetailTitleActivity {

	/**
	 * Alias of this activity, passed as the context to the view helpers; it is set in onCreate
	 * before any helper runs.
	 */
	private PunchRankDetailActivity ctx;

	private PunchRecord punchRecord;

	private CommonImageView ivAvatar;

	private LinearLayout llTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_detail);
		ctx = this;
		// If no record was passed, nothing is set up and every view keeps its layout default.
		punchRecord = (PunchRecord) getDataParam();
		if (punchRecord != null) {
			initView();
			// Only a record with a clock-in time has detail worth fetching.
			if (punchRecord.getGmtOn() != null) {
				getRecordData();
			} else {
				initTime();
			}
		}
	}

	private void initView() {
		ivAvatar = (CommonImageView) findViewById(R.id.iv_avatar);
		llTag = (LinearLayout) findViewById(R.id.llTags);
		L.e(punchRecord.toString());
		String mid = punchRecord.getMid();
		// The contact is looked up by member id within the current company; if none is found, the
		// avatar and name keep their layout defaults.
		SelData selData = ContactUtil.getCMByMid(mid, getCoIdParam(), false,true);
		if (selData != null) {
			if (StrUtil.notEmptyOrNull(selData.getmLogo())) {
				this.getBitmapUtil().load(ivAvatar, selData.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ivAvatar.setImageResource(R.drawable.people);
			}
			ViewUtils.setTextView(ctx, R.id.tv_name, selData.getmName());
		}
	}

	private void getRecordData() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_PUNCH_DETLL.order());
		params.setmCoId(ctx.getCoIdParam());
		// The server gets the day as a year-month-day string built from the record's date millis,
		// plus the member id.
		params.put("rDate", TimeUtils.getDateYMDFromLong(punchRecord.getRecordDate()));
		params.put("memberId", punchRecord.getMid());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				PunchRecord tmpRecord = resultEx.getDataObject(PunchRecord.class);
				// A reply without a parsable record leaves the passed record and the screen
				// unchanged.
				if (tmpRecord != null) {
					punchRecord = tmpRecord;
					initRecord();
				}
			}
		});
	}

	private void initRecord() {
		// initTime runs first so that the visibility of the time, device and location views
		// matches the fresh record before they are filled.
		this.initTime();
		TextView tvOnLoc = (TextView) ctx.findViewById(R.id.tv_loc);
		GlobalUtil.showLoc(ctx, "打卡位置", tvOnLoc, punchRecord.getAddrOn(), null, punchRecord.getPxOn(),
				punchRecord.getPyOn());
		PunchStatusUtil.setTagView(ctx, llTag, punchRecord, WorkEnum.PunchWorkEnum.WORK_START.value());
		if (StrUtil.notEmptyOrNull(punchRecord.getModelOn())) {
			// The device row is filled only when a model string is present; otherwise it keeps its
			// layout text.
			TextView tvOnDevice = (TextView) ctx.findViewById(R.id.tvDevice);
			tvOnDevice.setText(punchRecord.getModelOn());
		}

	}

	private void initTime() {
		String showStr = "上班时间：";
		// The label always shows, and the HH:mm clock-in time is appended only when present; for
		// example, 09:05 yields "上班时间：09:05".
		Long timeOn = punchRecord.getGmtOn();
		if (timeOn != null) {
			showStr += TimeUtils.getDateHM(timeOn);
			ViewUtils.hideViews(ctx, R.id.tv_no_clock);
			ViewUtils.showViews(ctx, R.id.lay_time_device, R.id.tv_loc);
		} else {
			ViewUtils.showViews(ctx, R.id.tv_no_clock);
			ViewUtils.hideViews(ctx, R.id.lay_time_device, R.id.tv_loc);
		}
		ViewUtils.setTextView(ctx, R.id.tv_time, showStr);
		// This static flag on the rank screen overrides the branch above: when it is set, the time
		// line is hidden even for a clocked-in record.
		if (PunchRankActivity.showTime) {
			ViewUtils.hideViews(ctx, R.id.tv_time);
		}

	}

}
