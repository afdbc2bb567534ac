/*
 * Shows the progress entries of one task as a pull-to-refresh list, with send state, media, map,
 * rating and nested replies in each row. With no "cold" argument the task comes from the hosting
 * TaskDetailActivity, and rows are loaded from the local database and then from the server. With a
 * "cold" argument the task and its rows are read only from the local database, filtered by the
 * progress of the hosting TaskDynamicDetailActivity. The shared progresses list is the one source
 * for the adapter, long-click menu, reply and delete actions. Server pages are saved to the
 * database, and unsent or failed local rows are put back on top after a full refresh.
 */
package com.sytevio.wq.modules.work.task.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.media.UMImage;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.sys.EasyTouchListener;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.ListZanReplyErrorUtils;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.scrollablelayout.ScrollableHelper;
import com.sytevio.wq.component.view.tip.McView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.project.assist.ProgressReplyAdapter;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.TaskDynamicDetailActivity;
import com.sytevio.wq.modules.work.task.TaskProgressNewActivity;
import com.sytevio.wq.modules.work.task.assist.TaskProgressAdapter;
import com.sytevio.wq.service.ZanCommonClickListen;

import java.util.ArrayList;
import java.util.List;

public class TaskDynamicFragment extends TitleFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ScrollableHelper.ScrollableContainer {

    /**
     * When true, getData shows the title-bar progress bar; pull-to-refresh and load-more clear it
     * first so only the list's own indicator shows.
     */
    private boolean bTopProgress = true;
    /**
     * Task id from the "cold" argument; when set, the fragment works only from the local database
     * and the where-clause also filters by rpId.
     */
    public String sold = null;
    /**
     * Optional company id from the "gCold" argument, used only together with sold to narrow the
     * local query.
     */
    private String gCold = null;
    /**
     * Backing list for the adapter; index 0 is the top row, and list positions exclude the mcView
     * header.
     */
    public List<TaskProgress> progresses = new ArrayList<>();
    private PullToRefreshListView plTaskProgress;
    private ListView lvTaskProgress;
    private MsgListViewAdapter adapter;
    private TaskData taskData;
    private ServiceParams params;
    /**
     * When set, fetched rows are prepended instead of appended; getAllDb and load-more both reset
     * it to false.
     */
    private boolean bUp = false;
    private Dialog longDialog;
    private Dialog dynamicDialog;

    /**
     * Entry chosen from a reply row, on which the copy, share, reply and delete buttons in onClick
     * act.
     */
    private TaskProgress showTaskProgress;
    public TaskDetailActivity superCtx;

    private SharedDetailTitleActivity ctx;

    /**
     * Header view of the list, initialised with the task id for the TASK business type.
     */
    protected McView mcView;

    /**
     * Lazily builds an adapter whose rows are bound by setCellData from the shared progresses
     * list, so later setItems calls only have to swap the data.
     */
    public MsgListViewAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MsgListViewAdapter(ctx) {

                @Override
                public void setDatas(int position, MsgListViewHolder holder) {
                    setCellData(position, holder, progresses);
                }
            };
        }
        return adapter;
    }

    public void setAdapter(TaskProgressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SharedDetailTitleActivity; the casts further down narrow it to the
        // detail activity in use.
        ctx = (SharedDetailTitleActivity) getActivity();

        if (StrUtil.notEmptyOrNull(getArguments().getString("cold"))) {
            sold = getArguments().getString("cold");
        }
        if (StrUtil.notEmptyOrNull(getArguments().getString("gCold"))) {
            gCold = getArguments().getString("gCold");
        }
        // 没有传入任务id时从任务详情页获取任务并请求网络，否则只从本地数据库加载
        if (StrUtil.isEmptyOrNull(sold)) {
            superCtx = (TaskDetailActivity) getActivity();
            taskData = superCtx.getTaskData();
            // initView must run before loading, because getAllDb only pushes rows to the adapter
            // that initView creates.
            initView();
            initData();
        }
        else {
            // The task is read from the local table by id, and the first match is used.
            List<TaskData> list = ctx.getDbUtil().findAllByWhere(TaskData.class, "tkId=" + sold);
            L.e("List<TaskData> list = " + list.toString());
            taskData = list.get(0);
            initView();
            getAllDb();
        }

        // Created once here and shown from the reply rows in setReplyView. Its actions use
        // showTaskProgress.
        dynamicDialog = DialogUtil.initDynamicDialog(ctx, this);
    }

    private void initView() {
        // The header view is recreated each time the view is built and added to the list before
        // the adapter is set.
        mcView = new McView(ctx);
        // 初始化业务关系查询
        mcView.initMc(new int[]{EnumDataTwo.MsgBusinessType.TASK.value()}, taskData.getTkId());

        // The list comes from the activity's layout, not from this fragment's view. If it is
        // missing, no listeners, header or adapter are attached.
        plTaskProgress = (PullToRefreshListView) ctx.findViewById(R.id.lv_project_progress);

        if (plTaskProgress != null) {

            lvTaskProgress = plTaskProgress.getRefreshableView();

            // Adding the header shifts list positions by one, which onItemLongClick subtracts
            // again.
            lvTaskProgress.addHeaderView(mcView);

            lvTaskProgress.setOnItemLongClickListener(this);
            lvTaskProgress.setOnItemClickListener(this);

            initListView();

            lvTaskProgress.setAdapter(getAdapter());
        }
    }

    /**
     * Shows cached rows at once, then asks the server for the first page, since both paging ids
     * are null.
     */
    public void initData() {
        getAllDb();
        getData(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads up to 15 rows when a network is detected, otherwise up to 100. An empty or null result
     * returns early and keeps the rows already shown.
     */
    public void getAllDb() {
        // Any pending prepend mode is cancelled whenever the list is reloaded from the database.
        bUp = false;
        if (ctx.getDbUtil() != null) {
            SytevioDbUtil dbUtil = ctx.getDbUtil();
            String whereAll = getWhereAll();
            List<TaskProgress> tmp = dbUtil.findAllByKeyWhereN(TaskProgress.class, whereAll, 0,
                    NetworkUtil.detect(ctx) ? 15 : 100);
            if (tmp == null || tmp.size() == 0) {
                return;
            }
            else {
                progresses.clear();
                progresses.addAll(tmp);
                if (adapter != null) {
                    adapter.setItems(progresses);
                }
            }
        }
    }

    /**
     * Builds the local filter in one of three forms: task plus the current company when sold is
     * empty; task plus the host progress's rpId; or task, gCold and rpId when gCold is set too.
     * The last two cast the host to TaskDynamicDetailActivity.
     */
    protected String getWhereAll() {
        String string;
        if (StrUtil.isEmptyOrNull(sold)) {
            string = "tkId = '" + taskData.getTkId() + "' and gCoId = '" + SytevioApplication.getgMCoId() + "'";
        }
        else {
            if (StrUtil.isEmptyOrNull(gCold)) {
                string = "tkId = '" + taskData.getTkId() + "' and rpId = '"
                        + ((TaskDynamicDetailActivity) ctx).getProgress().getRpId() + "'";
            }
            else {
                string = "tkId = '" + taskData.getTkId() + "' and gCoId = '" + gCold + "' and rpId = '"
                        + ((TaskDynamicDetailActivity) ctx).getProgress().getRpId() + "'";
            }
        }
        return string;
    }

    public void getSuccessDb() {
    }

    /**
     * Selects only rows of this task and company marked SEND_SUCCESS, which a full refresh
     * replaces with the server's page.
     */
    private String getWhereAllSuccess(TaskData taskData) {
        return "tkId = '" + taskData.getTkId() + "'  and sendStatus = " + EnumData.DataStatusEnum.SEND_SUCCESS.value()
                + " and gCoId = '" + SytevioApplication.getgMCoId() + "'";
    }

    /**
     * The complement of getWhereAllSuccess: rows still sending or failed, which exist only locally
     * and must survive a refresh.
     */
    private String getWhereSendAndErr(TaskData taskData) {
        return "tkId = '" + taskData.getTkId() + "'  and sendStatus <> " + EnumData.DataStatusEnum.SEND_SUCCESS.value()
                + " and gCoId = '" + SytevioApplication.getgMCoId() + "'";
    }

    /**
     * Uses the same 15 or 100 row limit as getAllDb, depending on network detection.
     */
    public List<TaskProgress> getSendAndErrorDb() {
        SytevioDbUtil dbUtil = ctx.getDbUtil();
        String whereAll = getWhereSendAndErr(taskData);
        List<TaskProgress> tmp = dbUtil.findAllByKeyWhereN(TaskProgress.class, whereAll, 0,
                NetworkUtil.detect(ctx) ? 15 : 100);
        return tmp;
    }

    /**
     * The params object is created once with a page size of 15 and then reused. Each call writes
     * tkId, view type and company id again, so the values set on it always match the current task.
     */
    public ServiceParams getParams() {
        if (params == null) {
            params = new ServiceParams(EnumData.RequestType.GET_TASK_PROGRESS.order(), ctx.getMid(), null, null, 15);
        }
        if (taskData != null) {
            params.put("tkId", taskData.getTkId());
        }
        params.put("prViewType", "2");
        params.setHasCoId(false);
        // The request uses the task's own company id instead of the default one.
        params.setmCoId(taskData.getgCoId());
        return params;
    }

    /**
     * A null prevId and nextId means a full first-page refresh; a nextId loads the page after that
     * id. Both ids are written into the shared params on every call, so an older value never
     * lingers.
     */
    public void getData(final Integer prevId, final Integer nextId) {

        getParams().setPrevId(prevId);
        getParams().setNextId(nextId);

        if (bTopProgress) {
            ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }
        // Re-armed after each call so a direct call shows the title progress bar unless a list
        // gesture cleared the flag just before.
        bTopProgress = true;

        // The request key combines task id and request type; onResult ignores results whose
        // requester id differs.
        final String tmpId = taskData.getTkId() + ":tmp:" + getParams().getItype();

        UserService.getDataFromServer(false, getParams(), new ServiceRequester(ctx, tmpId) {

            @Override
            public void onResult(ResultEx result) {
                if (getId().equals(tmpId)) {

                    // 如果是第一次点击刷新，直接清除成功的数据
                    if (nextId == null && prevId == null) {
                        // On a full refresh the cached sent rows of this task are dropped before
                        // the fresh page is saved, so server-side deletions disappear locally.
                        ctx.getDbUtil().deleteByWhere(TaskProgress.class, getWhereAllSuccess(taskData));
                    }

                    if (result.isSuccess()) {
                        List<TaskProgress> tmpProgresses = result.getDataArray(TaskProgress.class);
                        if (prevId == null && nextId == null) {
                            progresses.clear();
                        }

                        if (tmpProgresses != null) {
                            ctx.getDbUtil().saveAll(tmpProgresses);

                            // 表明向上刷新
                            if (bUp) {
                                // Each fetched row goes to index 0 in turn, so a fetched [a, b, c]
                                // ends up as [c, b, a] above the old rows.
                                for (int i = 0; i < tmpProgresses.size(); i++) {
                                    progresses.add(0, tmpProgresses.get(i));
                                }
                                bUp = false;

                            }
                            else {
                                /**
                                 * 记录是否还有数据。 如果当前的数据量少于每页的条数，就认为没有更多。
                                 */
                                if (tmpProgresses.size() == getParams().getSize()) {
                                    getParams().setHasMore(true);
                                }
                                else {
                                    getParams().setHasMore(false);
                                    plTaskProgress.setmListLoadMore(false);
                                }

                                // 表明向下刷新
                                progresses.addAll(tmpProgresses);
                            }
                        }

                        if (nextId == null && prevId == null) {
                            // Unsent and failed rows are placed above the fresh page. Walking from
                            // the end and inserting at 0 keeps their order, so [x, y] becomes [x,
                            // y, ...server rows].
                            List<TaskProgress> tmp = getSendAndErrorDb();
                            if (StrUtil.listNotNull(tmp)) {
                                for (int i = tmp.size() - 1; i >= 0; i--) {
                                    TaskProgress tmpProgress = tmp.get(i);
                                    if (tmpProgress != null) {
                                        progresses.add(0, tmpProgress);
                                    }
                                }
                            }
                        }

                        refresh();

                        if (nextId != null) {
                            // A load-more page shorter than 15 rows, or none at all, ends further
                            // loading.
                            if (tmpProgresses == null || tmpProgresses.size() < 15) {
                                plTaskProgress.setmListLoadMore(false);
                            }
                        }
                        if (prevId == null && nextId == null) {
                            // A full refresh re-enables load-more even if an earlier page had
                            // turned it off.
                            plTaskProgress.setmListLoadMore(true);
                        }

                    }
                    // Runs for matching results whether they succeeded or not, so the refresh
                    // indicators always stop.
                    loadComplete();
                }
            }

            @Override
            public void onError(Integer id) {
                // If the server reports the task no longer exists, the list is emptied.
                if (id == EnumData.ErrorCodeType.BO_TASK_OP_FAIL_IS_NOT_EXIST.order()) {
                    progresses.clear();
                    getAdapter().setItems(progresses);
                }
                else {
                    // On a failed full refresh, the local unsent rows are still placed at the top.
                    // The unsent rows already shown are taken out first, so none shows twice.
                    if (nextId == null && prevId == null) {
                        List<TaskProgress> tmp = getSendAndErrorDb();
                        if (StrUtil.listNotNull(tmp)) {
                            for (int i = progresses.size() - 1; i >= 0; i--) {
                                if (progresses.get(i).getSendStatus() != EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
                                    progresses.remove(i);
                                }
                            }
                            for (int i = tmp.size() - 1; i >= 0; i--) {
                                TaskProgress tmpProgress = tmp.get(i);
                                if (tmpProgress != null) {
                                    progresses.add(0, tmpProgress);
                                }
                            }
                            refresh();
                        }
                    }
                }
                loadComplete();
            }
        });
    }

    private void refresh() {
        getAdapter().setItems(progresses);
    }

    /**
     * Hides the title-bar progress bar now. The list's refresh and load-more completion is posted
     * to the current thread's message queue, so it runs after the current callback returns.
     */
    public void loadComplete() {
        ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);

        new Handler().post(new Runnable() {

            @Override
            public void run() {
                plTaskProgress.onRefreshComplete();
                plTaskProgress.onLoadMoreComplete();
            }
        });
    }

    public void initListView() {
        if (plTaskProgress != null) {
            plTaskProgress.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                    // 有任务id时只从本地数据库重新加载
                    if (StrUtil.isEmptyOrNull(sold)) {
                        bTopProgress = false;
                        getData(null, null);
                    }
                    else {
                        ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
                        getAllDb();
                    }
                }
            });

            plTaskProgress.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    bTopProgress = false;
                    bUp = false;
                    if (StrUtil.listNotNull(progresses)) {
                        // The last row's rpId is parsed as an integer and sent as nextId. An empty
                        // list has nothing to page from, so the indicators are just stopped.
                        getData(null, Integer.parseInt(progresses.get(progresses.size() - 1).getRpId()));
                    }
                    else {
                        loadComplete();
                    }
                }

                @Override
                public void onLastItemFast() {
                    loadComplete();
                }
            });
        }
    }

    /**
     * The dialog only resends on the positive button, and any button dismisses it.
     */
    public void resendConfirm(final int position) {
        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        resend(position);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        }, "确定要重发吗?");
        mDialog.show();
    }

    /**
     * The position is looked up in the adapter. The pending send row is found by matching its
     * saveId to the progress rpId.
     */
    private void resend(int position) {
        TaskProgress tmpProgress = (TaskProgress) adapter.getItem(position);
        if (tmpProgress != null) {
            WaitSendData data = ctx.getDbUtil().findByWhere(WaitSendData.class, "saveId=" + tmpProgress.getRpId());
            if (data != null) {
                List<Integer> gSendingIds = SytevioApplication.getInstance().getgSendingIds();
                // The service is started only if this send row's gId is not already among the
                // application's ids currently sending.
                if (!gSendingIds.contains(data.getgId())) {
                    Intent intent = new Intent(ctx, AttachService.class);
                    intent.putExtra("key_attach_op", data);
                    ctx.startService(intent);
                }
            }
        }
    }

    public void deleteConfirm(final TaskProgress progress) {
        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        doDel(progress);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        }, "确定要删除吗?");
        mDialog.show();
    }

    /**
     * Unsent rows exist only locally, so their pending send row, its upload rows and the progress
     * row are deleted here and the adapter is updated directly. Sent rows go to the server through
     * deleteTaskProgress.
     */
    private void doDel(TaskProgress progress) {
        if (progress != null) {
            if (progress.getSendStatus() != EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
                WaitSendData sendData = ctx.getDbUtil().findByWhere(WaitSendData.class, "saveId=" + progress.getRpId());
                if (sendData != null) {
                    ctx.getDbUtil().deleteById(WaitSendData.class, sendData.getgId());
                    ctx.getDbUtil().deleteByWhere(WaitUpFileData.class, "sendId = " + sendData.getgId());
                }
                ctx.getDbUtil().deleteById(TaskProgress.class, progress.getRpId());

                adapter.getItems().remove(progress);
                L.toastShort("已删除");
                adapter.notifyDataSetChanged();
                loadComplete();
            }
            else {
                deleteTaskProgress(progress);
            }
        }
    }

    /**
     * Binds one row: author, send state with delete and resend buttons, content, date, media,
     * voice, rating, map, like and reply area, then nested replies.
     */
    public void setCellData(final int position, final MsgListViewHolder holder, final List<TaskProgress> progresses) {
        if (progresses != null) {
            final TaskProgress data = progresses.get(position);
            if (data != null) {

                MsgListViewUtils.setReplyUserView(ctx, holder, data.getMid(), data.getUp_mid(), taskData.getgCoId());

                // 设置发送状态
                ListZanReplyErrorUtils.setErrorView(position, holder, data.getSendStatus(), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Delete is passed the entry itself, while resend is passed the position
                        // and looks the entry up again in the adapter.
                        if (view == holder.tvSendDel) {
                            deleteConfirm(data);
                        }
                        else if (view == holder.tvSendRe || view == holder.vBigResend) {
                            resendConfirm(position);
                        }
                    }
                });

                // 设置内容
                ViewUtils.showView(holder.llProContent);
                ViewUtils.hideView(holder.tvSystem);
                MsgListViewUtils.setMContentView(ctx, holder, data.getContent(), plTaskProgress);

                // 设置发送时间
                MsgListViewUtils.setSmallView(position, holder, "" + data.getcDate(), null);

                // 设置媒体对象
                MsgListViewUtils.setCellMedia(ctx, holder, data.getAttach(), data.getPics());

                // 设置语音
                MsgListViewUtils.setCellVoice(ctx, holder, data.getVoices());

                // 设置评分
                MsgListViewUtils.setCellRatingBar(ctx, holder, data.getStarLevel());

                // 地图显示设置
                MsgListViewUtils.setMapView(ctx, holder, data.getAdName(), data.getAddr(), data.getPx(), data.getPy());

                // 赞和回复设置
                ListZanReplyErrorUtils.setZanReplyLayout(holder, data.getChildReplys(), null);
                ListZanReplyErrorUtils.replyProgress(position, holder, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v == holder.tvReplyCount) {
                            replyTaskProgress(position);
                        }
                    }
                });
                setReplyView(position, holder, data, ctx);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * childReplys holds a JSON array of replies. When it is non-empty it is parsed into a nested
     * list with its own adapter; otherwise the reply area is hidden.
     */
    public void setReplyView(final int position, final MsgListViewHolder holder, final TaskProgress data,
                             final SharedTitleActivity ctx) {
        if (StrUtil.notEmptyOrNull(data.getChildReplys())) {
            ViewUtils.showViews(new View[]{holder.llReply, holder.lvlvReply});
            List<TaskProgress> repList = JSON.parseArray(data.getChildReplys(), TaskProgress.class);
            ProgressReplyAdapter replyAdapter = new ProgressReplyAdapter(ctx, repList) {

                @Override
                public void setDatas(int position, MsgListViewHolder holder) {
                    if (position < getCount()) {
                        TaskProgress data = (TaskProgress) getItem(position);

                        if (data != null) {

                            MsgListViewUtils.setReplyClickUserView(ctx, holder.tvPerson, data,
                                    SytevioApplication.getgMCoId(), new ZanCommonClickListen() {

                                @Override
                                public void onCommonClick(String mid, String coId, BaseData basedata, int type) {
                                    // Type 1 opens the user; type 2 keeps the reply for the
                                    // shared dynamic dialog and shows it.
                                    if (type == 1) {
                                        XUtil.viewClickDo(ctx, mid, coId);
                                    }
                                    if (type == 2) {
                                        if (basedata != null && basedata instanceof TaskProgress) {
                                            showTaskProgress = (TaskProgress) basedata;
                                        }
                                        dynamicDialog.show();
                                    }
                                }

                            });

                            // A long press on the reply's author opens the shared dialog for that
                            // reply, and a short press starts a reply to it.
                            holder.tvPerson.setOnTouchListener(new EasyTouchListener() {
                                @Override
                                public void longPress() {
                                    if (data instanceof TaskProgress) {
                                        showTaskProgress = data;
                                    }
                                    dynamicDialog.show();
                                }

                                @Override
                                public void clickPress() {
                                    if (data != null && data instanceof TaskProgress) {
                                        showTaskProgress = data;
                                        addProgress(taskData.getPjId(), showTaskProgress);
                                    }
                                }
                            });
                            // 设置下面的多媒体内容
                            // 设置图片
                            MsgListViewUtils.setCellMedia(ctx, holder, data.getAttach(), data.getPics());

                            // 设置语音
                            MsgListViewUtils.setCellVoice(ctx, holder, data.getVoices());

                            // 地图显示设置
                            MsgListViewUtils.setMapView(ctx, holder, data.getAdName(), data.getAddr(), data.getPx(),
                                    data.getPy());
                        }
                    }
                }
            };
            holder.lvlvReply.setAdapter(replyAdapter);
            // Tapping any nested reply row starts a reply to the parent entry data, not to the
            // tapped reply.
            holder.lvlvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (data != null && data instanceof TaskProgress) {
                        showTaskProgress = data;
                        addProgress(taskData.getPjId(), showTaskProgress);
                    }
                }
            });
        }
        else {
            ViewUtils.hideViews(new View[]{holder.llReply, holder.lvlvReply});
        }
    }

    /**
     * A non-empty project id is copied onto the task first. A null progress starts a new progress
     * for the task; a non-null progress starts a reply, but only if it was sent. All paths use
     * request code 109.
     */
    public void addProgress(String project_id, TaskProgress progress) {

        if (StrUtil.notEmptyOrNull(project_id)) {
            taskData.setPjId(project_id);
        }

        if (progress != null) {
            if (progress.getSendStatus() == EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
                Intent newIntent = new Intent(ctx, TaskProgressNewActivity.class);
                newIntent.putExtra("title", "回复进展");
                if (taskData != null && StrUtil.notEmptyOrNull(taskData.gettMans())) {
                    newIntent.putExtra("atMans", taskData.gettMans());
                }
                else {
                    // "-1" is sent as the atMans extra when the task has no tMans value.
                    newIntent.putExtra("atMans", "-1");
                }
                newIntent.putExtra("basedata", progress);
                this.startActivityForResult(newIntent, 109);
            }

        }
        else {
            Intent newIntent = new Intent(ctx, TaskProgressNewActivity.class);
            newIntent.putExtra("title", getString(R.string.title_progress_new));

            if (taskData != null && StrUtil.notEmptyOrNull(taskData.gettMans())) {
                newIntent.putExtra("atMans", taskData.gettMans());
            }
            else {
                newIntent.putExtra("atMans", "-1");
            }
            newIntent.putExtra("basedata", taskData);
            this.startActivityForResult(newIntent, 109);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.i("将任务进展的回复交给回复按钮的点击事件，不再由列表点击事件做处理！");
    }

    /**
     * The position here is the adapter position, already free of the header offset, so it indexes
     * progresses directly. Unsent entries cannot be replied to.
     */
    public void replyTaskProgress(int position) {
        TaskProgress progress = progresses.get(position);
        if (progress != null && progress.getSendStatus() == EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
            Intent newIntent = new Intent(ctx, TaskProgressNewActivity.class);
            newIntent.putExtra("title", "回复进展");

            if (taskData != null && StrUtil.notEmptyOrNull(taskData.gettMans())) {
                newIntent.putExtra("atMans", taskData.gettMans());
            }
            else {
                newIntent.putExtra("atMans", "-1");
            }
            newIntent.putExtra("basedata", progress);
            this.startActivityForResult(newIntent, 109);
        }
    }

    public void startToActivityForResult(Context ctx, Class<?> cls, String title, BaseData entity, int result) {
        Intent toActivity = new Intent(ctx, cls);
        if (StrUtil.notEmptyOrNull(title)) {
            toActivity.putExtra("title", title);
        }

        if (entity != null) {
            toActivity.putExtra("basedata", entity);
        }
        this.startActivityForResult(toActivity, result);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

        // The row's content view is tagged "task" before the menu opens.
        Object obj = view.getTag();
        if (obj != null && obj instanceof MsgListViewHolder) {
            MsgListViewHolder holder = (MsgListViewHolder) obj;
            holder.tvContent.setTag("task");
        }

        int i = (lvTaskProgress.getHeaderViewsCount());
        // The header view counts as a list position: with one header, list position 1 maps to
        // progresses index 0. Positions outside the list are consumed without a menu.
        pos = pos - i;
        if (pos < 0 || (pos > progresses.size() - 1))
            return true;

        final TaskProgress progress = progresses.get(pos);

        if (progress != null) {
            // System entries and entries not yet sent get no menu, but the long press is still
            // consumed.
            if (progress.getType() == WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value()) {
                return true;
            }

            if (progress.getSendStatus() != EnumData.DataStatusEnum.SEND_SUCCESS.value()) {
                return true;
            }

            boolean flag = false;

            // 先需要判断该进展是否有权限删除
            if (taskData.getPrinId().equals(ctx.getMid()) || XUtil.judgeCanAdmin(progress.getgCoId())
                    || progress.getMid().toString().equalsIgnoreCase(ctx.getMid())) {
                flag = true;
            }
            String[] ss = new String[] { "复制", "删除", "分享到" };
            String[] ss1 = new String[] { "复制", "分享到" };

            String[] cDeleteOp;
            String[] nDeleteOp;
            // The share option is only offered when CoConfig.common_share is false; otherwise the
            // menus list copy alone, or copy and delete.
            if (!CoConfig.common_share) {
                cDeleteOp = new String[] { "复制", "删除", "分享到" };
                nDeleteOp = new String[] { "复制", "分享到" };
            }
            else {
                cDeleteOp = new String[] { "复制", "删除" };
                nDeleteOp = new String[] { "复制" };
            }
            String[] paramOp;
            if (flag) {
                paramOp = cDeleteOp;
            }
            else {
                paramOp = nDeleteOp;
            }

            final boolean z = flag;

            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    longDialog.dismiss();
                    // The tag is the index within the menu shown, so index 1 means delete in the
                    // menu with delete, and share in the menu without it. Index 2 appears only in
                    // the full three-option menu.
                    switch ((Integer) v.getTag()) {
                        case 0:// 复制
                            StrUtil.copyText(progress.getContent());
                            break;
                        case 1:
                            if (z) {
                                deleteConfirm(progress);
                            }
                            else {
                                if (!CoConfig.common_share) {
                                    shareTo(progress);
                                }
                            }
                            break;
                        case 2:
                            if (!CoConfig.common_share) {
                                shareTo(progress);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            longDialog = DialogUtil.initLongClickDialog(ctx, null, paramOp, onClickListener);
            longDialog.show();

        }

        return true;
    }

    private void deleteTaskProgress(final TaskProgress progress) {
        // The local row is removed for any matching result, and only on success is the list
        // reloaded from the server's first page and the stored key for this rpId cleared.
        if (progress != null && progress.getRpId() != null) {
            ServiceParams deleteParams = new ServiceParams(EnumData.RequestType.DELETE_TASK_PROGRESS.order());
            deleteParams.put("rpId", progress.getRpId());
            deleteParams.put("taskId", taskData.getTkId());
            UserService.getDataFromServer(true, deleteParams, new ServiceRequester(ctx, ""
                    + EnumData.RequestType.DELETE_TASK_PROGRESS.order()) {

                @Override
                public void onResult(ResultEx result) {
                    if (getId().equals("" + EnumData.RequestType.DELETE_TASK_PROGRESS.order())) {
                        ctx.getDbUtil().deleteById(TaskProgress.class, progress.getRpId());
                        if (result.isSuccess()) {
                            getData(null, null);

                            String delId = "";
                            if (StrUtil.notEmptyOrNull(progress.getRpId())) {
                                delId = progress.getRpId();
                            }

                            MsgListViewUtils.clearKey(delId, MsgListViewUtils.TYPE_TASK);

                            L.toastShort("删除成功");
                        }
                    }
                }
            });
        }
    }

    private void shareTo(TaskProgress progress) {

        String serverIp = "www.share-host.example";
        // The host defaults to the built-in share host and is replaced by the "private_ip"
        // preference when "is_private_ip" is set.
        if (WPfCommon.getInstance().get("is_private_ip", Boolean.class, false)) {
            serverIp = WPfCommon.getInstance().get("private_ip", String.class);
        }
        String shareHead = "http://" + serverIp;
        if (progress != null) {

            // The id and share type are encoded together into the id parameter.
            String shareUrl = shareHead + "/share/shareInfo.htm?id="
                    + StrUtil.shareEncode(progress.getRpId() + "&type=" + EnumData.ShareType.TASK.value());

            if (StrUtil.listNotNull(progress.getPics())) {

                // The first picture's small thumbnail is looked up in the bitmap cache. If none is
                // cached, the text is shared without an image.
                String key = progress.getPics().get(0).getUrl() + "&th="
                        + EnumData.ImageThumbTypeEnums.THUMB_SMALL.value();
                Bitmap bitmap = ctx.getBitmapUtil().getBitmapFromCache(key);
                if (bitmap == null) {
                    bitmap = ctx.getBitmapUtil().getBitmapFromCache(key);
                }

                if (bitmap != null) {
                    // 分享图片链接
                    ShareUtil.getInstance(ctx).share(ctx, progress.getContent(), new UMImage(ctx, bitmap), shareUrl);
                }
                else {
                    // 无法获得图片，显示
                    ShareUtil.getInstance(ctx).share(ctx, progress.getContent(), progress.getContent(), shareUrl);
                }
            }
            else {
                // 分享到文本
                ShareUtil.getInstance(ctx).share(ctx, progress.getContent(), progress.getContent(), shareUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title's right button adds a new progress; the other ids come from the shared dialog
        // and act on showTaskProgress.
        if (v == ctx.sharedTitleView.getButtonRight()) {
            addProgress(taskData.getPjId(), null);
        }
        else {
            switch (v.getId()) {
                case R.id.pop_dynamic_copy:
                    dynamicDialog.dismiss();
                    StrUtil.copyText(showTaskProgress.getContent());
                    break;
                case R.id.pop_dynamic_share:
                    dynamicDialog.dismiss();
                    shareTo(showTaskProgress);
                    break;
                case R.id.pop_dynamic_reply:
                    dynamicDialog.dismiss();
                    addProgress(taskData.getPjId(), showTaskProgress);
                    break;
                case R.id.pop_dynamic_delete:
                    dynamicDialog.dismiss();
                    deleteConfirm(showTaskProgress);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cached rows are reloaded when the application reports a pending refresh for
        // TASK_DYNAMIC.
        if (SytevioApplication.wantRf(WorkEnum.RefeshKey.TASK_DYNAMIC, true)) {
            getAllDb();
        }

        if (mcView != null) {
            // 初始化业务关系查询
            mcView.initMc(new int[]{EnumDataTwo.MsgBusinessType.TASK.value()}, taskData.getTkId());
        }
    }

    @Override
    public void btRightClick() {
    }

    @Override
    public View getScrollableView() {
        return lvTaskProgress;
    }
}
