/*
 * Binds the like list, the reply list and the send-error controls of one message-list row, and
 * turns taps on them into ZanReplyErrorInterface callbacks. setZanReplyErrorView is the per-row
 * entry point: it wires the error bar, sizes the like/reply area, renders liker names as clickable
 * spans and fills the reply list through a SimpleWbCommentAdapter whose cells call back into this
 * object. State is shared across rows: llZan and bZan track the one like/comment popup that may be
 * open, and commentAdapter holds the adapter of the row bound last. Deletes and resends go through
 * a confirmation dialog before the listener hears of them.
 */
package com.sytevio.wq.component.utils.msglist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.reflect.RefUtil;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.sys.EasyTouchListener;
import com.sytevio.wq.component.sys.ZanSpan;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.ViewEnum;
import com.sytevio.wq.data.net.ZanData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.wq.webo.assist.SimpleWbCommentAdapter;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.util.List;

public class ListZanReplyErrorUtils {

    private SharedTitleActivity ctx;
    /**
     * Element type used to parse the reply JSON in setReplyView, so the same helper can serve
     * different reply models.
     */
    private Class<? extends BaseData> cls;
    /**
     * Popup toggle: true means the next tap on a row's reply-count view shows its like/comment
     * popup; see zanClickDo for how it flips.
     */
    private boolean bZan = true;
    /**
     * Chooses where a tap on a user name leads: TYPE_WC opens the work center, TYPE_WEBO opens the
     * user's zone, and any other value only logs.
     */
    private int zrType = ViewEnum.ZanReplyEnum.INIT.value();
    /**
     * Kept in a field so that the menu's click handler can dismiss the dialog it belongs to.
     */
    private Dialog repDlg;
    private LinearLayout llZan; // 当前赞的视图

    /**
     * When empty, liker names are replaced by the contact's summary. It is also passed to every
     * ZanSpan and to the admin check that can allow deleting replies.
     */
    private String coId;

    public void setZanRelayInterface(ZanReplyErrorInterface zanRelayInterface) {
        this.zanRelayInterface = zanRelayInterface;
    }

    private ZanReplyErrorInterface zanRelayInterface;
    /**
     * Reassigned for each row that has replies, so it refers only to the adapter of the most
     * recently bound row.
     */
    private SimpleWbCommentAdapter commentAdapter;
    /**
     * When false, a tap on the reply-count view goes straight to commentClick instead of opening
     * the like/comment popup.
     */
    private boolean wantZan = true;

    public void setWantZan(boolean wantZan) {
        this.wantZan = wantZan;
    }

    public boolean isWantZan() {
        return wantZan;
    }

    /**
     * type should be one of the ViewEnum.ZanReplyEnum values kept in zrType; cls is the class into
     * which each row's reply JSON is parsed.
     */
    public ListZanReplyErrorUtils(SharedTitleActivity ctx,
                                  int type, String coId,
                                  Class<? extends BaseData> cls
    ) {
        zrType = type;
        this.coId = coId;
        this.ctx = ctx;
        this.cls = cls;
    }

    /**
     * Binds one row and replaces its listeners. A null sendStatus skips the error bar, leaving its
     * visibility and listeners as they were on that holder.
     */
    public void setZanReplyErrorView(final MsgListViewHolder holder,
                                     final int position,
                                     final String rId,
                                     Integer sendStatus,
                                     String replyList,
                                     String zanList) {
        if (sendStatus != null) {
            setErrorView(position, holder, sendStatus, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One listener serves three views, so the clicked view decides between the
                    // delete and the resend confirmation.
                    if (v == holder.tvSendDel) {
                        deleteErrConfirm(position);
                    } else if (v == holder.tvSendRe || v == holder.vBigResend) {
                        resendErrConfirm(position);
                    }
                }
            });
        }

        setZanReplyLayout(holder, replyList, zanList);
        setZanView(ctx, holder, zanList, coId, new ZanCommonClickListen() {

            @Override
            public void onCommonClick(String mid, String coId, BaseData data, int type) {
                if (zrType == ViewEnum.ZanReplyEnum.TYPE_WC.value()) {
                    XUtil.intoWorkCenter(ctx, mid);
                } else if (zrType == ViewEnum.ZanReplyEnum.TYPE_WEBO.value()) {
                    XUtil.intoZone(ctx, mid);
                } else {
                    L.e("补充需要的实现");
                }
            }
        });
        setReplyView(holder, replyList, rId);
        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With likes enabled the tap toggles the popup; otherwise it opens commenting on
                // the item itself, with no reply list and position 0.
                if (isWantZan())
                    zanClickDo(holder, position, rId, sendStatus, zanList);
                else {
                    if (zanRelayInterface != null)
                        zanRelayInterface.commentClick(rId, null, 0);
                }

            }
        });
    }


    /**
     * The listener is bound every time, but the error bar and the big resend view are shown only
     * for SEND_ERROR; any other status hides both.
     */
    public static void setErrorView(final int position, final MsgListViewHolder holder, int status,
                                    final View.OnClickListener onClickListener) {
        ViewUtils.bindClickListenerOnViews(onClickListener, holder.tvSendDel, holder.tvSendRe, holder.vBigResend);
        if (status == EnumData.DataStatusEnum.SEND_ERROR.value()) {
            ViewUtils.showViews(holder.llSendError, holder.vBigResend);
        } else {
            ViewUtils.hideViews(holder.llSendError, holder.vBigResend);
        }
    }

    // 回复
    public static void replyProgress(final int position, final MsgListViewHolder holder,
                                     final View.OnClickListener onClickListener) {
        ViewUtils.bindClickListenerOnViews(onClickListener, holder.tvReplyCount);
    }

    /**
     * The divider and a 7dp top margin on the reply list appear only when both likes and replies
     * exist; otherwise the margin is 15dp. The whole block is hidden when both strings are empty;
     * otherwise each part follows its own string.
     */
    public static void setZanReplyLayout(MsgListViewHolder holder, String replayList, String zanList) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.lvlvReply.getLayoutParams();
        if (StrUtil.notEmptyOrNull(replayList) && StrUtil.notEmptyOrNull(zanList)) {
            holder.zanDiv.setVisibility(View.VISIBLE);
            params.setMargins(XUtil.dip2px(10), XUtil.dip2px(7), XUtil.dip2px(10), 0);
            holder.lvlvReply.setLayoutParams(params);
        } else {
            holder.zanDiv.setVisibility(View.GONE);
            params.setMargins(XUtil.dip2px(10), XUtil.dip2px(15), XUtil.dip2px(10), 0);
            holder.lvlvReply.setLayoutParams(params);
        }
        if (!StrUtil.notEmptyOrNull(replayList) && !StrUtil.notEmptyOrNull(zanList)) {
            ViewUtils.hideViews(holder.llReply, holder.llZanCell, holder.lvlvReply);
        } else {
            ViewUtils.showView(holder.llReply);
            if (StrUtil.notEmptyOrNull(zanList)) {
                ViewUtils.showView(holder.llZanCell);
            } else {
                ViewUtils.hideView(holder.llZanCell);
            }
            if (StrUtil.notEmptyOrNull(replayList)) {
                ViewUtils.showView(holder.lvlvReply);
            } else {
                ViewUtils.hideView(holder.lvlvReply);
            }
        }
    }

    private static void setZanView(SharedTitleActivity ctx, final MsgListViewHolder holder,
                                   String zanList, String coId,
                                   ZanCommonClickListen zListen) {
// 处理赞的数据
        if (StrUtil.isEmptyOrNull(zanList)) {
            // The like cell is hidden for an empty string, and again below when parsing yields no
            // usable list.
            ViewUtils.hideView(holder.llZanCell);
        } else {
            List<ZanData> tmpList = JSON.parseArray(zanList,
                    ZanData.class);
            if (StrUtil.listIsNull(tmpList)) {
                ViewUtils.hideView(holder.llZanCell);
            } else {
                ViewUtils.showView(holder.llZanCell);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                for (int i = 0; i < tmpList.size(); i++) {
                    ZanData tmpData = tmpList.get(i);
                    if (tmpData != null) {
                        int start = spannableStringBuilder.length();
                        String nickName = tmpData.getmName();
                        // Without a company id, the liker is shown by the summary of their local
                        // contact record when that record has one.
                        if (StrUtil.isEmptyOrNull(coId)) { // 获取个人系统名称
                            MemberData memberData = ContactUtil.getMemberByMid(tmpData.getMid());
                            if (memberData != null && StrUtil.notEmptyOrNull(memberData.getSummary())) {
                                nickName = memberData.getSummary();
                            }
                        }
                        // Names are joined with a full-width comma, and start is moved past that
                        // one-character separator so that the span covers only the name. For
                        // example, after "Ann" (length 3), appending "，Bob" gives start 3, which
                        // is bumped to 4, so the span runs from 4 to 7.
                        if(spannableStringBuilder.length() == 0){
                            spannableStringBuilder.append(nickName);
                        }else{
                            spannableStringBuilder.append("，" + nickName);
                            start ++;
                        }

                        // Each name gets its own ZanSpan carrying that member's mid, so a tap on
                        // it reaches zListen for the right member.
                        ZanSpan zanSpan = new ZanSpan(tmpData.getMid(), coId, Integer.valueOf(1), zListen);
                        spannableStringBuilder.setSpan(zanSpan, start, start + nickName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.tvZanContent.setText(spannableStringBuilder);
                // Without a link movement method the spans would not receive taps.
                holder.tvZanContent.setMovementMethod(CustomLinkMovementMethod.getInstance()); // 添加链接添加到内容
            }
        }
    }

    /**
     * Parses the reply JSON into cls and installs a new adapter whose cells are filled by
     * setReplyAdapterData with this row's rId. When the parse yields no list, the previous adapter
     * stays in place and visibility is left to setZanReplyLayout.
     */
    private void setReplyView(final MsgListViewHolder listViewHolder, String replyList, final String rId) {
        List<? extends BaseData> tmp = JSON.parseArray(replyList, cls);

        if (StrUtil.listNotNull(tmp)) {
            commentAdapter = new SimpleWbCommentAdapter(ctx, tmp) {

                @Override
                public void setDatas(List<? extends BaseData> items, int position,
                                     SimpleWbCommentAdapter.CellWbCommentViewHolder cellWbCommentViewHolder) {
                    setReplyAdapterData(rId, items, position, cellWbCommentViewHolder);
                }
            };
            listViewHolder.lvlvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                }
            });
            listViewHolder.lvlvReply.setAdapter(commentAdapter);
        }
    }

    /**
     * Fills one reply cell. The content text gets user-link spans, and the touch listener maps a
     * long press to the copy/delete menu and a tap to replying to that comment.
     */
    private void setReplyAdapterData(final String rId, final List<? extends BaseData> items, final int position,
                                     SimpleWbCommentAdapter.CellWbCommentViewHolder cellWbCommentViewHolder) {

        if (items != null) {
            final BaseData data = items.get(position);
            if (data != null) {
                MsgListViewUtils.setReplyClickUserView(ctx, cellWbCommentViewHolder.tvContent, data, coId,
                        new ZanCommonClickListen() {

                            @Override
                            public void onCommonClick(String mid, String coId, BaseData data, int type) {
                                // Type 1 goes to the member's page by zrType, the same way as a
                                // tap on a liker; type 2 forwards to commentClick with this
                                // reply's list and position.
                                if (type == 1) {
                                    if (zrType == ViewEnum.ZanReplyEnum.TYPE_WC.value()) {
                                        XUtil.intoWorkCenter(ctx, mid);
                                    } else if (zrType == ViewEnum.ZanReplyEnum.TYPE_WEBO.value()) {
                                        XUtil.intoZone(ctx, mid);
                                    } else {
                                        L.e("补充需要的实现");
                                    }
                                } else if (type == 2) {
                                    if (zanRelayInterface != null)
                                        zanRelayInterface.commentClick(rId, items, position);
                                }
                            }
                        });
                cellWbCommentViewHolder.tvContent.setOnTouchListener(new EasyTouchListener() {

                    @Override
                    public void longPress() {
                        showReplyDlg(rId, items, position);
                    }

                    @Override
                    public void clickPress() {
                        if (zanRelayInterface != null)
                            zanRelayInterface.commentClick(rId, items, position);
                    }
                });
            }
        }
    }

    /**
     * Sets up and toggles the like/comment popup of a row. An item whose sendStatus is non-null
     * and not SEND_SUCCESS is ignored, so unsent items cannot be liked or commented.
     */
    private void zanClickDo(final MsgListViewHolder holder, final int position,
                            final String rId,
                            final Integer sendStatus,
                            final String zanList) {
        if (sendStatus != null && sendStatus != EnumData.DataStatusEnum.SEND_SUCCESS.value())
            return;
        boolean bCancelZan = false;

        // If the current user's id is among the likers, the like button reads as cancel, and its
        // tap sends zanClick with false.
        if (StrUtil.notEmptyOrNull(zanList)) {
            List<MemberData> tmpList = JSON
                    .parseArray(zanList,
                            MemberData.class);
            if (StrUtil.listNotNull(tmpList)) {
                for (MemberData tmp : tmpList) {
                    if (tmp.getFriend_member_id().equals(ctx.getMid())) { // 是自己
                        bCancelZan = true;
                        break;
                    }
                }
            }
        }
        // 初始化赞状态
        if (llZan != null && llZan != holder.llZan) {
            // When another row's popup is tracked, that popup is hidden and bZan is flipped back
            // so the new row opens. For example, after A is opened (bZan false), a tap on B makes
            // bZan true, hides A, and then shows B.
            bZan = !bZan;
            llZan.setVisibility(View.INVISIBLE);
        }
        llZan = holder.llZan;
        if (bCancelZan) {
            holder.btnZan.setText(" 取消");
        } else {
            holder.btnZan.setText("  赞");
        }
        // Repeated taps on the same row alternate: showing the popup sets bZan false, and hiding
        // it sets bZan true.
        if (bZan) {
            llZan.setVisibility(View.VISIBLE);
            bZan = false;
        } else {
            llZan.setVisibility(View.INVISIBLE);
            bZan = true;
        }
        // Copied to a final local so that the listener can capture the value.
        final boolean finalBCancelZan = bCancelZan;
        holder.btnZan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zanRelayInterface != null)
                    zanRelayInterface.zanClick(!finalBCancelZan, rId, position);
                // Both popup buttons hide the popup after forwarding the action.
                llZan.setVisibility(View.INVISIBLE);
            }
        });

        holder.btnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zanRelayInterface != null)
                    zanRelayInterface.commentClick(rId, null, 0);
                llZan.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Opens the long-press menu for one reply. Copy is always offered; Delete is added when the
     * value that RefUtil.reflectMethod returns for "mid" equals the current user's id (ignoring
     * case), or, for TYPE_WEBO, when XUtil.judgeCanAdmin(coId) allows it.
     */
    private void showReplyDlg(final String rId, final List<? extends BaseData> repDatas, final int position) {
        // Logs and returns when the list is empty or has fewer items than position.
        if (StrUtil.listIsNull(repDatas) || repDatas.size() < position) {
            L.e("评论的数和要回复的位置不对");
            return;
        }
        final BaseData currentReply = repDatas.get(position);
        boolean showDel = false;
        Object obj = RefUtil.reflectMethod(currentReply, "mid");
        if (obj != null && obj instanceof String) {
            if (((String) obj).equalsIgnoreCase(ctx.getMid())) {
                showDel = true;
            }
        }
        if (zrType == ViewEnum.ZanReplyEnum.TYPE_WEBO.value() && !showDel) {
            if (XUtil.judgeCanAdmin(coId))
                showDel = true;
        }
        repDlg = DialogUtil.initLongClickDialog(ctx, "",
                showDel ? new String[]{"复制", "删除"}
                        : new String[]{"复制"}, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        repDlg.dismiss();
                        // The Integer tag matches the item order of the array above: 0 is copy,
                        // and 1 is delete, which exists only when showDel was true.
                        int which = (Integer) v.getTag();
                        switch (which) {
                            case 0:
                                if (zanRelayInterface != null)
                                    zanRelayInterface.copyDo(currentReply);
                                break;
                            case 1:
                                deleteRelpyConfirm(rId, repDatas, position);
                                break;
                        }
                    }
                });
        repDlg.show();
    }

    /**
     * Asks for confirmation before calling delReplyClick. Only the positive button forwards the
     * action, and any button dismisses the dialog.
     */
    private void deleteRelpyConfirm(final String rId, final List<? extends BaseData> repDatas, final int position) {

        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        if (zanRelayInterface != null)
                            zanRelayInterface.delReplyClick(rId, repDatas, position);
                        break;

                }
                dialog.dismiss();
            }

        }, "确定要删除吗?");
        mDialog.show();
    }

    /**
     * Uses the same confirmation pattern, forwarding the row position to delErrClick.
     */
    private void deleteErrConfirm(final int position) {

        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        if (zanRelayInterface != null)
                            zanRelayInterface.delErrClick(position);
                        break;

                }
                dialog.dismiss();
            }

        }, "确定要删除吗?");
        mDialog.show();
    }

    /**
     * Resend counterpart: a positive answer calls resendErrClick with the row position.
     */
    private void resendErrConfirm(final int position) {

        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        if (zanRelayInterface != null)
                            zanRelayInterface.resendErrClick(position);
                        break;

                }
                dialog.dismiss();
            }

        }, "确定要重发吗?");
        mDialog.show();
    }

    /**
     * Implemented by the caller. This class only collects taps and confirmations and changes no
     * data itself.
     */
    public interface ZanReplyErrorInterface {

        void delErrClick(int position); // 删除错误的

        void resendErrClick(int position); // 重新发送

        void delReplyClick(String rId, List<? extends BaseData> bDatas, int position); // 删除评论

        /**
         * Called from the long-press menu with the reply the menu was opened on.
         */
        void copyDo(BaseData currentReply);

        /**
         * comments is null and position is 0 when the tap targets the item itself rather than one
         * of its replies.
         */
        void commentClick(String rId, List<? extends BaseData> comments, int position);

        /**
         * bZan is true to add a like and false to cancel the current user's existing like.
         */
        void zanClick(boolean bZan, String rId, int position);
    }

}
