/*
 * Renders the attendance (punch) records of an approval into a caller-supplied container.
 * initPunchView clears the container and stores it in a field. It parses the JSON attendance list,
 * adds one date header, then calls initSingleView once per record. Each call inflates a row
 * showing the punch type, a status built from the time and location flags, the punch time, and an
 * optional clickable address. The field must be assigned before any row is built, because
 * initSingleView appends to it rather than taking the container as an argument.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;
import com.sytevio.wq.modules.work.approval.data.ApprovalPunchDetailData;

import java.util.List;

public class DetailPunchHandler {

    /**
     * Used as the inflation context and to start the location screen when an address is tapped.
     */
    private ApprovalDetailActivity ctx;

    /**
     * Assigned on every initPunchView call and read by initSingleView, so rows always go to the
     * most recently passed container.
     */
    private LinearLayout llContain;

    public DetailPunchHandler(ApprovalDetailActivity ctx) {
        super();
        this.ctx = ctx;
    }

    public void initPunchView(ApprovalData approvalData,
                              LinearLayout llContain) {
        // Clearing first keeps a repeated call from stacking a second copy of the header and rows.
        if (llContain != null) {
            llContain.removeAllViews();
        }

        this.llContain = llContain;
        // A null or empty attendance string leaves the container cleared and adds nothing.
        if (!StrUtil.isEmptyOrNull(approvalData.getAttendanceList())) {

            List<ApprovalPunchDetailData> infoDatas = JSON.parseArray(
                    approvalData.getAttendanceList(),
                    ApprovalPunchDetailData.class);

            // An empty parse result is skipped here, which also keeps get(0) below from failing.
            if (StrUtil.listNotNull(infoDatas)) {

                View llDetailViewDateGead = LayoutInflater.from(ctx).inflate(
                        R.layout.view_approval_detail_punch_datehead, null);

                TextView tv_date = (TextView) llDetailViewDateGead
                        .findViewById(R.id.tv_date);
                // Only the first record's recordDate is shown in the header; dates of later
                // records are not displayed.
                ApprovalPunchDetailData tmp = infoDatas.get(0);
                tv_date.setText(TimeUtils.getTimeMD("" + tmp.getRecordDate()));
                this.llContain.addView(llDetailViewDateGead);
                for (final ApprovalPunchDetailData info : infoDatas) {
                    initSingleView(info);
                }
            }
        }
    }

    private void initSingleView(final ApprovalPunchDetailData infoData) {
        View llDetailView = LayoutInflater.from(ctx).inflate(
                R.layout.view_approval_detail_punch, null);
        TextView tvAtype = (TextView) llDetailView.findViewById(R.id.tv_atype);

        TextView tvStatus = (TextView) llDetailView.findViewById(R.id.tv_status);
        TextView tvLoc = (TextView) llDetailView.findViewById(R.id.tv_loc);
        // Punch types other than the four checked leave str empty, and tvAtype then keeps whatever
        // text the layout gives it.
        String str = "";
        if (infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_START.value()
                || infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
            str = "上班";
        } else if (infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_END.value()
                || infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
            str = "下班";
        }
        if (StrUtil.notEmptyOrNull(str)) {
            tvAtype.setText(str);
        }

        String attStr = "";
        String timeStr = "";
        // A null attendTime means no punch was made, so the else branch reports a missing start or
        // missing end instead of a time.
        if (infoData.getAttendTime() != null) {
            // timeStatus 2 is reported as early leave for end-type punches and as a delay
            // otherwise. For example, WORK_END with timeStatus 2 and locusStatus 2 yields
            // LEAVE_EARLY, two spaces, then OUTSIDE.
            if (infoData.getTimeStatus() == 2) {
                if (infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_END.value()
                        || infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
                    attStr = WorkEnum.PunchStatusEnum.LEAVE_EARLY.str();
                } else {
                    attStr = WorkEnum.PunchStatusEnum.DELAY.str();
                }
            }

            // locusStatus 2 adds the outside-range marker, joined with two spaces when a time
            // status is already present.
            if (infoData.getLocusStatus() == 2) {
                if (StrUtil.isEmptyOrNull(attStr)) {
                    attStr = WorkEnum.PunchStatusEnum.OUTSIDE.str();
                } else {
                    attStr = attStr + "  " + WorkEnum.PunchStatusEnum.OUTSIDE.str();
                }
            }
            timeStr = "(" + TimeUtils.getDateHMFromLong(infoData.getAttendTime()) + ")";
        } else {
            if (infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_END.value()
                    || infoData.getAttendType() == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
                attStr = WorkEnum.PunchStatusEnum.NO_END.str();
            } else {
                attStr = WorkEnum.PunchStatusEnum.NO_START.str();
            }
        }

        // With no punch time, timeStr is empty, so the status text ends in two trailing spaces.
        tvStatus.setText(attStr + "  " + timeStr);
        // The address row appears only when the address and both coordinates are present;
        // otherwise it is hidden.
        if (StrUtil.notEmptyOrNull(infoData.getAddr())
                && infoData.getPx() != null && infoData.getPy() != null) {
            ViewUtils.showView(tvLoc);

            tvLoc.setText(infoData.getAddr());
            tvLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // px is passed as the first coordinate and py as the second, together with the
                    // address, for the location screen to display.
                    MyLocData myLocData = new MyLocData(Double.valueOf(infoData.getPx().doubleValue()),
                            Double.valueOf(infoData.getPy().doubleValue()), null, null, null, null, null, null,
                            null, infoData.getAddr(), null, null, "[位置]", true);
                    ctx.startToActivity(LocationActivity.class, "打卡位置", myLocData);
                }
            });
        } else {
            ViewUtils.hideView(tvLoc);
        }

        // Rows are appended below the header in the same order as the parsed list.
        llContain.addView(llDetailView);

    }

}
