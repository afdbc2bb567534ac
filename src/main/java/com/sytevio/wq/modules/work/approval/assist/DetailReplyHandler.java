/*
 * Loads, shows, posts and deletes the discussion replies of one approval inside
 * ApprovalDetailActivity. initReplyView must run first to bind the list, the hidden comment bar
 * and the SendCommentView. initReplyData then stores the approval and fills replyDatas, first from
 * the local database and then from the server, whose result replaces or extends the list and is
 * saved back to the database. replyDatas is the list shared by the adapter and by the post and
 * delete callbacks. Tapping a reply opens the comment bar aimed at its author, and a long press
 * offers copy or, for the user's own reply, delete.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.sys.EasyTouchListener;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalReplyData;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;
import com.sytevio.wq.modules.wq.webo.assist.SendCommentView;
import com.sytevio.wq.modules.wq.webo.assist.SimpleWbCommentAdapter;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情相关 评论列表 处理
 *
 */
class DetailReplyHandler {
    private ApprovalDetailActivity ctx;
    private ApprovalData approvalData;
    private ListView lvReply;
    private LinearLayout llReply;
    private LinearLayout llCommentView;
    private SimpleWbCommentAdapter commentAdapter;
    /**
     * Created in initReplyView and used by addDisProgress, replyDo and onDestroy, so those calls
     * rely on initReplyView having received a non-null layout.
     */
    private SendCommentView sendCommentView;
    /**
     * Kept in a field so the option click handler can dismiss the same dialog it belongs to.
     */
    private Dialog repDlg;
    /**
     * Replies on screen. It is reassigned to a new list when a first page arrives from the
     * database or server, and appended to by paging and posting. setReplyView pushes it to the
     * adapter each time.
     */
    private List<ApprovalReplyData> replyDatas = new ArrayList<>();

    public DetailReplyHandler(ApprovalDetailActivity ctx) {
        this.ctx = ctx;
    }

    //初始化回复列表view
    public void initReplyView(LinearLayout llReply) {
        // A null layout binds nothing, which leaves lvReply, llCommentView and sendCommentView
        // null for later calls.
        if (llReply != null) {
            this.llReply = llReply;
            lvReply = (ListView) llReply.findViewById(R.id.lv_reply);
            llCommentView = (LinearLayout) ctx.findViewById(R.id.llCommentView);
            // The comment bar starts hidden and is shown only by addDisProgress.
            llCommentView.setVisibility(View.GONE);
            sendCommentView = new SendCommentView(ctx, true, ctx.getCoIdParam());
            // Starting a finger drag on the detail list while the comment bar is open closes it
            // and restores the activity's bottom bar. Every other scroll state is ignored.
            ctx.getPlDetail().getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            if (llCommentView.getVisibility() == View.VISIBLE) {
                                llCommentView.setVisibility(View.GONE);
                                sendCommentView.sendComplete();
                                // setBottomView(true) runs 300 ms later on the handler of the
                                // thread that created it.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ctx.setBottomView(true);
                                    }
                                }, 300);
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    //初始化回复列表数据
    public void initReplyData(ApprovalData approvalData) {
        this.approvalData = approvalData;
        // A size of 100 and no end id mean the results replace the whole list rather than being
        // appended.
        getDisList(100, null);
    }

    /**
     * Rebinds the adapter, then shows the reply area when replyDatas has items and hides it when
     * it is empty.
     */
    private void setReplyView() {
        if (llReply != null) {
            ViewUtils.showView(llReply);
            // Row clicks do nothing here. Taps are handled on each row's content text in
            // setReplyAdapterData.
            lvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int arg2, long arg3) {
                }
            });
            lvReply.setAdapter(getCommonAdapter());
            if (StrUtil.listIsNull(replyDatas)) {
                ViewUtils.hideView(llReply);
            } else {
                ViewUtils.showView(llReply);
                getCommonAdapter().setItems(replyDatas);
            }
        }
    }

    //添加评论
    public void addDisProgress(final ApprovalReplyData rpData) {
        // The hint defaults to 讨论. When answering a reply whose author is found among the current
        // company's contacts, it becomes 回复 plus that name.
        String hint = "讨论";
        if (rpData != null) {
            String upMid = rpData.getMid();
            SelData sendMan = ContactUtil.getCMByMid(upMid, ctx.getCoIdParam());
            if (sendMan != null && StrUtil.notEmptyOrNull(sendMan.getmName())) {
                hint = "回复" + sendMan.getmName();
            }
        }
        // Hides the activity's bottom bar, then shows and focuses the comment bar in its place.
        ctx.setBottomView(false);
        sendCommentView.getEtContent().setHint(hint);
        llCommentView.setVisibility(View.VISIBLE);
        sendCommentView.becomeFocues();
        // The send button is rebound on every call so it posts to the reply target chosen this
        // time. A null rpData posts a top-level reply.
        sendCommentView.setBtOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                replyDo(rpData);
            }
        });

        // The @ candidates are the lNMans JSON list, the approval members from the activity and
        // the approval's cId, minus the current user. Duplicates are kept. Because the assignment
        // comes last, any exception leaves atMans unchanged.
        try {
            // 汇总可@的相关人员
            ArrayList<String> lnMans = (ArrayList<String>) JSON.parseArray(approvalData.getlNMans(), String.class);
            ArrayList<String> lMids = BaseUtils.getMansListByApprovalManData(ctx.getAppMans());
            ArrayList<String> all = new ArrayList<>();
            if (StrUtil.listNotNull(lnMans))
                all.addAll(lnMans);
            if (StrUtil.listNotNull(lMids))
                all.addAll(lMids);
            all.add(approvalData.getcId()); // 添加审批发起人
            all.remove(ctx.getMid()); // 去除当前用户
            sendCommentView.atMans = all;
        } catch (Exception e) {

        }

    }

    //评论 操做
    protected void replyDo(final ApprovalReplyData rpData) {
        ServiceParams params = new ServiceParams(
                Integer.valueOf(EnumData.RequestType.APPROVAL_REPLY.order()));
        params.put("aId", approvalData.getaId());
        String content = sendCommentView.getEtContent().getText().toString();
        final String realContent = content;
        // Each chosen @ label found in the typed text is replaced with its ArtData real data
        // before sending, while realContent keeps the typed text for local display. For example,
        // with a chosen key "@A", the text "@A ok" is sent with the mapped value in place of "@A".
        for (String mK : sendCommentView.getChoosePeople().keySet()) {
            if (content.contains(mK)) {
                ArtData artData = sendCommentView.getChoosePeople().get(mK);
                if (artData != null) {
                    content = content.replace(mK, artData.getRealData());
                }
            }
        }
        params.put("content", content);
        // If the text is empty after substitution, nothing is sent and the comment bar stays open.
        if (StrUtil.isEmptyOrNull(content)) {
            return;
        }

        // upId ties the new reply to the reply being answered.
        if (rpData != null)
            params.put("upId", rpData.getRpId());
        UserService.getDataFromServer(params, new ServiceRequester(ctx) {

            @Override
            public void onResult(ResultEx result) {
                // Clears the global @ data and closes the comment bar before handling the returned
                // reply.
                SytevioApplication.getInstance().setmAtData(null);
                sendCommentView.sendComplete();
                llCommentView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ctx.setBottomView(true);
                    }
                }, 300);
                // The returned object is completed locally with the parent ids, the author, the
                // typed text and the current time in milliseconds as a string. It is then appended
                // and the list redrawn, but this method does not save it to the database.
                ApprovalReplyData tmpData = result.getDataObject(ApprovalReplyData.class);
                if (tmpData != null) {
                    if (rpData != null) {
                        tmpData.setUp_mid(rpData.getMid());
                        tmpData.setUpId(rpData.getRpId());
                    }
                    tmpData.setMid(ctx.getMid());
                    tmpData.setContent(realContent);
                    tmpData.setcDate(System.currentTimeMillis() + "");
                    tmpData.setaId(approvalData.getaId());
                    tmpData.setgCoId(ctx.getCoIdParam());
                    replyDatas.add(tmpData);
                    setReplyView();
                }
            }

            @Override
            public void onError(Integer errCode) {
                // On failure the bar closes the same way, and the list is left unchanged.
                super.onError(errCode);
                sendCommentView.sendComplete();
                llCommentView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ctx.setBottomView(true);
                    }
                }, 300);
            }
        });
    }

    //评论 获取列表
    private void getDisList(final int size, final String endId) {
        // Shows the cached copy first (first page only), then asks the server for up to size
        // replies in the "prev" direction, continuing after endId when one is given.
        getDisListFromDb(size, endId);
        ServiceParams params = new ServiceParams(
                Integer.valueOf(EnumData.RequestType.APPROVAL_REPLY_LIST.order()));
        params.put("aId", approvalData.getaId());
        params.put("dit", "prev");
        if (StrUtil.notEmptyOrNull(endId)) {
            params.setNextId(endId);
        }
        params.setSize(size);
        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {
                // Ends the detail list's refresh state whether or not data came back.
                ctx.getPlDetail().onRefreshComplete();
                List<ApprovalReplyData> tmpDatas = result
                        .getDataArray(ApprovalReplyData.class);
                if (StrUtil.listNotNull(tmpDatas)) {
                    // A null endId replaces the list and a non-null one appends the page. An empty
                    // server result leaves both the list and the display as they were.
                    if (endId == null)
                        replyDatas = tmpDatas;
                    else
                        replyDatas.addAll(tmpDatas);
                    // fromDb false makes getDataSuccess store the server data in the database.
                    getDataSuccess(size, false);
                } else if (StrUtil.notEmptyOrNull(endId)) {
                }
            }

            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);
                ctx.getPlDetail().onRefreshComplete();
            }
        });
    }


    /**
     * 从本地数据库读取评论列表
     */
    private void getDisListFromDb(int size, String endId) {
        // Only the first page, where endId is null, reads the cache.
        if (endId == null) {
            // The aId is escaped as an SQL string literal. The rows are ordered by cDate+0, which
            // makes SQLite compare the stored date strings as numbers.
            String where = "aId=" + DatabaseUtils.sqlEscapeString(String.valueOf(approvalData.getaId()));
            List<ApprovalReplyData> tmpDatas = ctx.getDbUtil()
                    .findAllByWhereNoCo(
                            ApprovalReplyData.class,
                            where, "cDate+0", 0,
                            size);
            if (StrUtil.listNotNull(tmpDatas)) {
                // When the cached rows print the same as the list already shown, nothing is
                // redrawn.
                if (tmpDatas.toString().equalsIgnoreCase(replyDatas.toString())) {
                    if (L.D)
                        L.e("本地数据没有");
                } else {
                    replyDatas = tmpDatas;
                    getDataSuccess(size, true);
                }
            }
        }
    }

    /**
     * Server data (fromDb false) is written to the database, while cached data is not written
     * again. An empty list hides the reply area.
     */
    private void getDataSuccess(int size, boolean fromDb) {
        if (StrUtil.listNotNull(replyDatas)) {
            if (!fromDb)
                ctx.getDbUtil().saveAll(replyDatas);

            setReplyView();
        } else {
            ViewUtils.hideView(llReply);
        }
    }

    /**
     * Creates the adapter once, wrapping replyDatas and routing each row bind to
     * setReplyAdapterData. Later calls push the current replyDatas, which may by then be a
     * different list object.
     */
    private SimpleWbCommentAdapter getCommonAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new SimpleWbCommentAdapter(ctx, replyDatas) {
                @Override
                public void setDatas(List<? extends BaseData> items,
                                     int position, SimpleWbCommentAdapter.CellWbCommentViewHolder holder) {
                    setReplyAdapterData(items, position, holder);
                }
            };
        } else {
            commentAdapter.setItems(replyDatas);
        }
        return commentAdapter;
    }

    /**
     * Binds the row's content text. Tapping a user name (type 1) opens that user, and tapping the
     * reply (type 2) or a plain click opens the comment bar to answer it. A long press shows the
     * copy/delete dialog.
     */
    private void setReplyAdapterData(final List<? extends BaseData> items, final int position, final SimpleWbCommentAdapter.CellWbCommentViewHolder holder) {
        if (items != null) {
            // 设置长按手势和点击
            MsgListViewUtils.setReplyClickUserView(ctx, holder.tvContent, replyDatas.get(position), ctx.getCoIdParam(), new ZanCommonClickListen() {

                @Override
                public void onCommonClick(String mid, String coId, BaseData data, int type) {
                    if (type == 1) {
                        XUtil.viewClickDo(ctx, mid, coId);
                    } else if (type == 2) {
                        // 点击这条评论
                        ApprovalReplyData curRelply = (ApprovalReplyData) items.get(position);
                        addDisProgress(curRelply);
                    }
                }
            });
            holder.tvContent.setOnTouchListener(new EasyTouchListener() {

                @Override
                public void longPress() {
                    // 长按事件
                    ApprovalReplyData curRelply = (ApprovalReplyData) items.get(position);
                    showReplyDlg(curRelply);
                }

                @Override
                public void clickPress() {
                    // 点击事件
                    ApprovalReplyData curRelply = (ApprovalReplyData) items.get(position);
                    addDisProgress(curRelply);
                }
            });
        }
    }

    private void showReplyDlg(final ApprovalReplyData data) {
        boolean showDel = false;
        // Delete is offered only when the reply's mid equals the current user's mid.
        if (data.getMid().equals(ctx.getMid())) {
            showDel = true;
        }

        repDlg = DialogUtil.initLongClickDialog(ctx, "", showDel ? new String[]{"复制", "删除"} : new String[]{"复制"},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repDlg.dismiss();
                        // The option's index comes from the view's tag: 0 copies the reply text
                        // and 1 deletes the reply.
                        int which = (Integer) v.getTag();
                        switch (which) {
                            case 0:
                                StrUtil.copyText(data.getContent());
                                break;
                            case 1:
                                deleteReply(data);
                                break;
                        }
                    }
                }
        );
        repDlg.show();
    }

    //删除回复
    private void deleteReply(final ApprovalReplyData rpData) {
        if (rpData != null) {
            ServiceParams params = new ServiceParams(
                    Integer.valueOf(EnumData.RequestType.APPROVAL_REPLY_DELETE.order()));
            // The server identifies the reply to delete by its rpId.
            params.put("rpId", rpData.getRpId());
            UserService.getDataFromServer(params, new ServiceRequester() {

                @Override
                public void onResult(ResultEx result) {
                    L.e("删除成功");
                    // The reply is removed from the in-memory list and the local cache only after
                    // the server reports success. An empty list hides the whole reply area.
                    replyDatas.remove(rpData);
                    ctx.getDbUtil().delete(rpData);
                    if (replyDatas.size() == 0) {
                        ViewUtils.hideView(llReply);
                    } else {
                        commentAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once initReplyView has created sendCommentView.
        if (sendCommentView != null) {
            sendCommentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Expects initReplyView to have created sendCommentView.
     */
    public void onDestroy() {
        // 清理当前产生的所有@
        sendCommentView.atMans = new ArrayList<String>();
    }
}
