/*
 * Builds the header shown above the approval detail list, holding the time, the approval number,
 * the requester, the people to notify and the reply area. Reply work is handed to a
 * DetailReplyHandler it owns. initReusedView inflates the header, wires the reply counter to open
 * a new top-level comment and adds the header to the activity's list. initReusedData must come
 * after it, since it writes into the views found there, and it ends by loading the replies.
 * Activity-result and destroy events are passed on to the reply handler.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;

import java.util.List;

/**
 * 详情复用view辅助，时间，审批编号，提醒人等
 */
public class DetailReusedHandle {
    private View reusedView;
    private TextView tvTime;
    private TextView tvNo;
    private TextView tvChatMan;
    private TextView tvRequest;
    private LinearLayout llReply;

    private ApprovalDetailActivity ctx;

    private DetailReplyHandler replyHandler;

    public DetailReusedHandle(ApprovalDetailActivity ctx) {
        this.ctx = ctx;
        replyHandler = new DetailReplyHandler(ctx);
    }

    //初始化复用页面View
    public void initReusedView() {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated with no parent so the view can be attached as a list header.
        reusedView = inflater.inflate(R.layout.view_reused_approval_detail_reused, null);
        if (reusedView != null) {
            tvTime = (TextView) reusedView.findViewById(R.id.tv_approval_time);
            tvNo = (TextView) reusedView.findViewById(R.id.tv_approval_no);
            tvChatMan = (TextView) reusedView.findViewById(R.id.tv_approval_chat);
            tvRequest = (TextView) reusedView.findViewById(R.id.tv_approval_request);
            TextView tvReply = (TextView) reusedView.findViewById(R.id.tv_reply_cnt);
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null target starts a new top-level discussion rather than answering a
                    // reply.
                    replyHandler.addDisProgress(null);
                }
            });
            llReply = (LinearLayout) reusedView.findViewById(R.id.ll_reply);
            replyHandler.initReplyView(llReply);

            // Added as a non-selectable header with no data object.
            ctx.getPlDetail().getRefreshableView().addHeaderView(reusedView, null, false);
        }
    }

    //初始化复用页面数据
    public void initReusedData(ApprovalData approvalData) {
        // Null data fills nothing, and the replies are not loaded either.
        if (approvalData != null) {
            if (StrUtil.notEmptyOrNull(approvalData.getaNo())) {
                tvNo.setText(approvalData.getaNo());
            }
            // bDate is formatted as month, day, hour and minute.
            tvTime.setText(TimeUtils.getDateMDHM(String.valueOf(approvalData.getbDate())));
            SelData selData = ContactUtil.getCMByMid(approvalData.getcId(), ctx.getCoIdParam(), false, true);

            if (selData != null) {
                tvRequest.setText(selData.getmName());
            }
            // lNMans is a JSON array of mids. Each found contact's name is joined with a
            // full-width comma, and unknown mids are logged and skipped. For example, three mids
            // with the second unknown give "A，C". A non-empty string that parses to an empty list
            // leaves the row's visibility as it was.
            if (StrUtil.notEmptyOrNull(approvalData.getlNMans())) {
                List<String> lnMans = JSON.parseArray(approvalData.getlNMans(), String.class);
                if (StrUtil.listNotNull(lnMans)) {
                    StringBuffer buffer = new StringBuffer();
                    for (String string : lnMans) {
                        SelData chatSelData = ContactUtil.getCMByMid(string, ctx.getCoIdParam(), false, true);
                        if (chatSelData != null) {
                            if (buffer.length() == 0) {
                                buffer.append(chatSelData.getmName());
                            } else {
                                buffer.append("，" + chatSelData.getmName());
                            }
                        } else {
                            L.e("错误啦，没有这个人::" + string);
                        }
                    }
                    ViewUtils.showViews(ctx, R.id.tr_approval_chat);
                    tvChatMan.setText(buffer.toString());
                    XUtil.doubleTextPre(ctx, tvChatMan, buffer.toString());
                }
            } else {
                ViewUtils.hideViews(ctx, R.id.tr_approval_chat);
            }
            // The replies are requested only after the header fields have been filled.
            initReplyData(approvalData);
        }
    }

    // 复用信息init完成以后，再发送评论信息请求
    public void initReplyData(final ApprovalData approvalData) {
        replyHandler.initReplyData(approvalData);
    }

    public void onDestroy() {
        replyHandler.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        replyHandler.onActivityResult(requestCode, resultCode, data);
    }
}
