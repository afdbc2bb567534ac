/*
 * Renders each expense line of a reimbursement approval into a caller-supplied container.
 * initReimburView clears the container and stores it. It parses the JSON detail list into
 * ApprovalInfoData items and calls initSingleView for each one. Each call inflates a card and
 * fills the date, payment method, cost label, amount, payment type, remark, source and
 * counterparty. Any row whose value is null or empty is hidden. As with the punch handler, the
 * stored container field must be set before initSingleView runs.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalInfoData;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;

import java.util.List;

public class DetailReimburHandler {

    /**
     * Serves as the inflation context and as the context passed to the XUtil text helpers.
     */
    private ApprovalDetailActivity ctx;

    /**
     * Set by initReimburView and appended to by initSingleView for every parsed item.
     */
    private LinearLayout llContain;

    public DetailReimburHandler(ApprovalDetailActivity ctx) {
        super();
        this.ctx = ctx;
    }

    public void initReimburView(ApprovalData approvalData,
                                LinearLayout llContain) {
        // Removing old children prevents duplicated cards when the view is initialized again.
        if (llContain != null) {
            llContain.removeAllViews();
        }

        this.llContain = llContain;
        // With no detail string, the container stays empty after clearing.
        if (StrUtil.notEmptyOrNull(approvalData.getDetailList())) {

            List<ApprovalInfoData> infoDatas = JSON.parseArray(
                    approvalData.getDetailList(), ApprovalInfoData.class);

            if (StrUtil.listNotNull(infoDatas)) {
                for (final ApprovalInfoData info : infoDatas) {
                    initSingleView(info);
                }
            }

        }

    }

    private void initSingleView(final ApprovalInfoData infoData) {
        View llDetailView = LayoutInflater.from(ctx).inflate(
                R.layout.view_approval_detail_header_more, null);
        // The text views are looked up inside llBase, while the tr rows used for show/hide are
        // looked up on the inflated root.
        LinearLayout tmp = (LinearLayout) llDetailView
                .findViewById(R.id.llBase);
        LinearLayout trPayType = (LinearLayout) llDetailView
                .findViewById(R.id.trPayType);
        LinearLayout trRemark = (LinearLayout) llDetailView
                .findViewById(R.id.trRemark);
        LinearLayout trPaySource = (LinearLayout) llDetailView
                .findViewById(R.id.trPaySource);
        LinearLayout trCompany = (LinearLayout) llDetailView
                .findViewById(R.id.trCompany);

        LinearLayout trPayWay = (LinearLayout) llDetailView
                .findViewById(R.id.trPayWay);

        // 加载动态数据
        TextView tvPay = (TextView) tmp.findViewById(R.id.tvPay);
        TextView tvCostValue = (TextView) tmp.findViewById(R.id.tvCostValue);

        TextView tvDate = (TextView) tmp.findViewById(R.id.tvDate);

        TextView tvPayWay = (TextView) tmp.findViewById(R.id.tvPayWay);
        TextView tvPayType = (TextView) tmp.findViewById(R.id.tvPayType);

        TextView tvRemark = (TextView) tmp.findViewById(R.id.tvRemark);
        TextView tvPaySource = (TextView) tmp.findViewById(R.id.tvPaySource);
        TextView tvCompany = (TextView) tmp.findViewById(R.id.tvCompany);

        if (StrUtil.notEmptyOrNull(infoData.getHappenDate())) {
            tvDate.setVisibility(View.VISIBLE);
            // String.valueOf turns the happen date into a string before it is formatted as
            // year-month-day.
            tvDate.setText(TimeUtils.getTimeYMD(String.valueOf(infoData
                    .getHappenDate())));
        } else {
            tvDate.setVisibility(View.GONE);
        }
        if (StrUtil.notEmptyOrNull(infoData.getPaymentMethodValue())) {
            trPayWay.setVisibility(View.VISIBLE);
            tvPayWay.setText(infoData.getPaymentMethodValue());
        } else {
            trPayWay.setVisibility(View.GONE);
        }

        // sbInfo joins the cost label and the amount into one line. For example, cost value "X"
        // and money "120" produce "X: 120元", and either part drops out when its value is empty.
        StringBuffer sbInfo = new StringBuffer();
        if (StrUtil.notEmptyOrNull(infoData.getCostValue())) {
            tvCostValue.setVisibility(View.VISIBLE);
            tvCostValue.setText(infoData.getCostValue() + ": ");
            sbInfo.append(infoData.getCostValue() + ": ");
        } else {
            tvCostValue.setVisibility(View.GONE);
        }
        if (StrUtil.notEmptyOrNull(infoData.getMoney())) {
            tvPay.setVisibility(View.VISIBLE);
            tvPay.setText(infoData.getMoney() + "元");
            sbInfo.append(infoData.getMoney() + "元");
        } else {
            tvPay.setVisibility(View.GONE);
        }
        if (StrUtil.notEmptyOrNull(infoData.getPaymentTypeValue())) {
            trPayType.setVisibility(View.VISIBLE);
            tvPayType.setText(infoData.getPaymentTypeValue());
        } else {
            trPayType.setVisibility(View.GONE);
        }
        // Both the cost view and the amount view receive the same combined string, not just their
        // own part.
        XUtil.doubleTextPre(ctx, tvCostValue, sbInfo.toString());
        XUtil.doubleTextPre(ctx, tvPay, sbInfo.toString());
        if (StrUtil.notEmptyOrNull(infoData.getContent())) {
            trRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(infoData.getContent());
            // The remark gets both helpers only when it has content; an empty remark just hides
            // its row.
            XUtil.copyTextView(ctx, tvRemark, infoData.getContent());
            XUtil.doubleTextPre(ctx, tvRemark, infoData.getContent());
        } else {
            trRemark.setVisibility(View.GONE);
        }

        if (StrUtil.notEmptyOrNull(infoData.getSourceValue())) {
            trPaySource.setVisibility(View.VISIBLE);
            tvPaySource.setText(infoData.getSourceValue());
        } else {
            trPaySource.setVisibility(View.GONE);
        }

        if (StrUtil.notEmptyOrNull(infoData.getOppositeValue())) {
            trCompany.setVisibility(View.VISIBLE);
            tvCompany.setText(infoData.getOppositeValue());
        } else {
            trCompany.setVisibility(View.GONE);
        }

        // The view found as llBase is what gets added to the container, so each item contributes
        // one card in list order.
        llContain.addView(tmp);

    }

}
