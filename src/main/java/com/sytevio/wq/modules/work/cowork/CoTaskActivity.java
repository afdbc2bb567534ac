/*
 * Lists collaboration tasks of one status, loaded page by page from the server and saved through
 * the activity's database helper. The status is read from WPf key "co_task_status", shown in the
 * title banner, and switched with a title picker that saves it back and reloads. Every load goes
 * through getData. With both cursors null it reloads from scratch. Pull-to-refresh passes the
 * first item's id as prevId and prepends the results, and reaching the last item passes the last
 * item's id as nextId and appends them. Resume, child results and publish-task pushes trigger
 * reloads.
 */
package com.sytevio.wq.modules.work.cowork;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.dialog.quickaction.OnActionItemClickListener;
import com.sytevio.utils.dialog.quickaction.QuickAction;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskRemindData;
import com.sytevio.wq.modules.work.task.TaskDeleteActivity;
import com.sytevio.wq.modules.work.task.TaskVoiceNewActivity;
import com.sytevio.wq.modules.work.task.assist.ChildViewHolder;
import com.sytevio.wq.modules.work.task.assist.TaskAdapter;
import com.sytevio.wq.modules.work.task.assist.TaskHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈，协同任务界面
 */
public class CoTaskActivity extends SharedDetailTitleActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TitlePopup.OnItemOnClickListener {

    /**
     * Self-reference used as the Context for views, popups, adapters and intents; it is set in
     * onCreate before initView runs.
     */
    private CoTaskActivity ctx;
    private WsView wsView;
    private ListView lvTask;
    private PullToRefreshListView plTask;
    private TaskAdapter<TaskData> adapter;
    /**
     * Backing list for the adapter; getData clears it, prepends to it or appends to it, and
     * refresh() hands it back to the adapter after each successful response.
     */
    private List<TaskData> taskDatas = new ArrayList<TaskData>();
    private TitlePopup mTitlePopup;
    /**
     * Selected task status value; it is compared with EnumData.TaskStatusEnum values and sent as
     * the "tstatus" request parameter.
     */
    private Integer status;
    /**
     * Created lazily by getParams_2 and reused, so cursor, status and hasMore settings carry over
     * from one request to the next.
     */
    private ServiceParams params;
    /**
     * True while a pull-to-refresh request is pending, which tells the response handler to insert
     * results at the front; a handled successful response clears it, and so do the scroll and
     * status-change paths.
     */
    private boolean bUp = false;
    /**
     * Whether the next getData call shows the title progress bar; getData re-arms it, so only the
     * call right after a list gesture skips the bar.
     */
    private boolean bTopProgress = true;
    /**
     * Task ids whose stored TaskRemindData has a non-empty remind value; commonCellView shows the
     * remind icon for these rows.
     */
    private ArrayList<String> remindIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        setbReceivePushNotification(true);
        ctx = this;
        // initView must run before initData, because initData sets the adapter on the lvTask
        // created in initView.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.showView(sharedTitleView.getButtonRight());
        // The search icon is shown only when a co id parameter is present.
        if (StrUtil.notEmptyOrNull(getCoIdParam())) {
            ViewUtils.showView(sharedTitleView.getIvSer());
        }

        sharedTitleView.getTextViewTitle().setOnClickListener(this);
        sharedTitleView.getButtonRight().setImageResource(R.drawable.title_btn_add);

        // Restores the last chosen status, falling back to the in-progress value when nothing was
        // saved.
        status = WPf.getInstance().get(
                "co_task_status", Integer.class,
                EnumData.TaskStatusEnum.TK_STATE_NORMAL.value());
        // When valueOf yields null the banner is left unset; any status other than normal gets the
        // completed label.
        EnumData.TaskStatusEnum statusEnum = EnumData.TaskStatusEnum.valueOf(status);
        if (statusEnum != null) {
            if (statusEnum == EnumData.TaskStatusEnum.TK_STATE_NORMAL) {
                sharedTitleView.initTopBanner("进行中");
            } else {
                sharedTitleView.initTopBanner("已完成");
            }
        }

        sharedTitleView.getIvTitleIcon().setVisibility(View.VISIBLE);
        sharedTitleView.getIvTitleIcon().setImageResource(R.drawable.run_icon);

        plTask = (PullToRefreshListView) ctx.findViewById(R.id.lvDiscuss);

        lvTask = plTask.getRefreshableView();
        lvTask.setOnItemClickListener(this);
        lvTask.setOnItemLongClickListener(this);
        wsView = new WsView(this);
        // The WsView header takes list position 0, so getItemAtPosition returns null for it, and
        // the click handlers' null checks skip it.
        lvTask.addHeaderView(wsView);

        // Right-button menu: position 0 creates a task and position 1 opens deleted tasks, both
        // handled in onItemClick(TitleItem, int).
        mTitlePopup = new TitlePopup(ctx, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitlePopup.setItemOnClickListener(ctx);
        mTitlePopup.addAction(new TitleItem(ctx, "新建协作任务", null));
        mTitlePopup.addAction(new TitleItem(ctx, "已删除任务", null));
        initListView(plTask);
    }

    public void initListView(PullToRefreshListView plList) {
        if (plList != null) {

            plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-to-refresh loads skip the title progress bar.
                    bTopProgress = false;
                    if (StrUtil.listNotNull(taskDatas)) {
                        // With items present, requests tasks relative to the first item's id and
                        // marks the result for prepending; with an empty list it falls back to a
                        // full reload.
                        bUp = true;
                        getData(Integer.parseInt(taskDatas.get(0)
                                .getTkId()), null);
                    } else {
                        bUp = false;
                        getData(null, null);
                    }
                }
            });

            plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    bTopProgress = false;
                    bUp = false;

                    // Pages from the last item's id; an empty list has nothing to page from, so
                    // the footer only finishes.
                    if (StrUtil.listNotNull(taskDatas)) {
                        getData(null, Integer.parseInt(taskDatas.get(taskDatas.size() - 1)
                                .getTkId()));
                    } else {

                        loadComplete();
                    }
                }

                @Override
                public void onLastItemFast() {
                    // A fast scroll to the end only ends the loading state and sends no request.
                    loadComplete();
                }
            });

        }
    }

    private void getDb() {
    }

    protected void initData() {

        if (ctx.getDbUtil() != null) {
            // This local list of remind records shadows the taskDatas field; only ids of records
            // with non-empty remind text are collected.
            List<TaskRemindData> taskDatas = ctx.getDbUtil().findAllByCo(TaskRemindData.class);
            if (StrUtil.listNotNull(taskDatas)) {

                for (TaskRemindData taskData : taskDatas) {
                    if (StrUtil.notEmptyOrNull(taskData.getRemind())) {
                        remindIds.add(taskData.getTkId());
                    }
                }
            }
        }
        XUtil.getMsgUnArrived(EnumData.RequestType.GET_TASK_LIST.order());

        // Rows whose task has an id are drawn by commonCellView; an item without an id shows only
        // the tvMore row.
        adapter = new TaskAdapter<TaskData>(ctx) {
            @Override
            public void setData(int position, final ChildViewHolder holder) {
                final TaskData currentData = adapter.getItem(position);
                if (currentData != null) {
                    if (StrUtil.notEmptyOrNull(currentData.getTkId())) {
                        commonCellView(currentData,
                                null, holder);
                        ViewUtils.showView(holder.rlContent);
                        ViewUtils.hideView(holder.tvMore);
                    } else {
                        ViewUtils.showView(holder.tvMore);
                        ViewUtils.hideView(holder.rlContent);
                    }
                }
            }
        };
        // The adapter starts from the field list, which is still empty here until getData fills
        // it.
        adapter.setItems(this.taskDatas);
        lvTask.setAdapter(adapter);
    }

    /**
     * Fills one task row: remind icon, principal name, the title view chosen by urgency, and the
     * completion checkbox with its click action.
     */
    protected void commonCellView(final TaskData currentData,
                                  DialogInterface.OnClickListener onClickListener, final ChildViewHolder holder) {
        if (remindIds.contains(currentData.getTkId())) {
            holder.ivTaskRemind.setVisibility(View.VISIBLE);
        } else {
            holder.ivTaskRemind.setVisibility(View.GONE);
        }
        ViewUtils.hideView(holder.ivAdd);
        holder.tvChildTitle.setTextColor(ctx.getResources().getColor(
                R.color.child_first_color));
        holder.tvTaskImage.setTextColor(ctx.getResources().getColor(
                R.color.child_first_color));
        String prinStr = "";
        // The principal's name is looked up by member id and co id; an unknown contact leaves the
        // label empty.
        SelData contact = ContactUtil.getCMByMid(currentData.getPrinId(), currentData.getgCoId());
        if (contact != null) {
            prinStr = contact.getmName();
        }

        ViewUtils.showView(holder.tvPrin);
        holder.tvPrin.setText(prinStr);
        // Urgent tasks show their title in tvTaskImage and other tasks in tvChildTitle; the hidden
        // view's text is cleared each time so a recycled row keeps no earlier title, and a null
        // type counts as non-urgent.
        if (currentData.gettType() != null) {
            int level = currentData.gettType();

            if (level == EnumData.TaskLevel.TK_LEVEL_URGENT.value()) {
                holder.tvTaskImage.setText(currentData.getTitle());
                holder.tvTaskImage.setVisibility(View.VISIBLE);
                holder.tvChildTitle.setVisibility(View.GONE);
                holder.tvChildTitle.setText("");
            } else {
                holder.tvTaskImage.setVisibility(View.GONE);
                holder.tvChildTitle.setText(currentData.getTitle());
                holder.tvChildTitle.setVisibility(View.VISIBLE);
                holder.tvTaskImage.setText("");
            }
        } else {
            holder.tvChildTitle.setText(currentData.getTitle());
            holder.tvChildTitle.setVisibility(View.VISIBLE);
            holder.tvTaskImage.setText("");
            holder.tvTaskImage.setVisibility(View.GONE);
        }

        // Only the completed status selects the checkbox.
        if (currentData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {
            // 已完成
            holder.ivSelect.setSelected(true);

        } else {
            // 进行中或已取消
            holder.ivSelect.setSelected(false);
        }

        // The checkbox's selected state is passed on, so TaskHandle.taskopConfirm receives true
        // for a completed task and false otherwise.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (holder.ivSelect.isSelected()) {
                    TaskHandle.taskopConfirm(ctx, currentData, true);
                } else {
                    TaskHandle.taskopConfirm(ctx, currentData, false);
                }
            }
        });

        holder.tvTime.setVisibility(View.GONE);
    }

    /**
     * Builds the task-list params once, with 20 as the last constructor argument; every access
     * forces hasCoId to false on the shared instance.
     */
    public ServiceParams getParams_2() {
        if (params == null) {
            params = new ServiceParams(EnumData.RequestType.GET_TASK_LIST.order(), getMid(), null,
                    null, 20);
        }

        params.setHasCoId(false);
        return params;
    }

    public void loadComplete() {
        GlobalUtil.loadComplete(plTask, ctx, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item, such as the WsView header row, is ignored.
        TaskData tkData = (TaskData)parent.getItemAtPosition(position);
        if (tkData != null) {
            TaskHandle.startToProgress(ctx, tkData);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The edit popup opens only for tasks that TaskHandle.canEdit accepts; returning true
        // consumes the long press so no item click follows.
        TaskData task = (TaskData)parent.getItemAtPosition(position);
        if (task != null && TaskHandle.canEdit(ctx, task)) {
            TaskHandle.showEditPopup(ctx, task, EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value(), null);
        }
        return true;
    }

    public void getData(final Integer prevId, final Integer nextId) {
        // The progress bar shows unless a list gesture cleared bTopProgress, and the flag is
        // re-armed for the next call.
        if (bTopProgress) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }

        bTopProgress = true;
        // Cursor rules: both null requests the first page, prevId alone asks relative to the first
        // item, and nextId alone asks relative to the last item.
        getParams_2().setPrevId(prevId);
        getParams_2().setNextId(nextId);
        getParams_2().put("tstatus", String.valueOf(status));

        UserService.getDataFromServer(false, getParams_2(),
                new ServiceRequester(ctx) {

                    @Override
                    public void onResult(ResultEx data) {
                        if (data.isSuccess()) {
                            List<TaskData> tmpDatas = data
                                    .getDataArray(TaskData.class);

                            // A request with no cursor is a full reload, so the old list is
                            // dropped only once a successful response arrives and survives a
                            // failed request.
                            if (prevId == null && nextId == null) {
                                taskDatas.clear();
                            }

                            if (StrUtil.listNotNull(tmpDatas)) {

                                // Fetched tasks are written to the local database before they are
                                // shown.
                                ctx.getDbUtil().saveAll(tmpDatas, true);

                                if (bUp) {
                                    // Each element is inserted at index 0 in turn, so the batch
                                    // lands reversed ahead of existing items: results [A, B, C]
                                    // before list [X] give [C, B, A, X].
                                    for (int i = 0; i < tmpDatas.size(); i++) {
                                        taskDatas.add(0, tmpDatas.get(i));
                                    }

                                    bUp = false;
                                } else {
                                    // A full page means more may follow, while a short page ends
                                    // paging: with a page size of 20, receiving 12 sets hasMore
                                    // false and turns off load-more on the list.
                                    if (tmpDatas.size() == getParams_2().getSize()) {
                                        getParams_2().setHasMore(true);
                                    } else {
                                        getParams_2().setHasMore(false);
                                        plTask.setmListLoadMore(false);
                                    }
                                    taskDatas.addAll(tmpDatas);
                                }
                            } else {
                                // An empty response ends paging only for append or reload
                                // requests; an empty pull-to-refresh leaves load-more unchanged.
                                if (!bUp) {
                                    getParams_2().setHasMore(false);
                                    plTask.setmListLoadMore(false);
                                }
                                bUp = false;
                            }


                            // The adapter is refreshed only on success, but loadComplete runs
                            // after every response and on error, so the loading indicator always
                            // stops.
                            refresh();
                        }

                        loadComplete();

                    }

                    @Override
                    public void onError(Integer errCode) {
                        loadComplete();
                    }

                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful child result asks for a conditional reload; a cancelled result with request
        // code 108, from the new-task or deleted-tasks screen, forces a full reload.
        if (resultCode == Activity.RESULT_OK) {
            getRefeshData();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 108) {
                getData(null, null);
            }
        }
    }

    public void refresh() {
        if (adapter != null && taskDatas != null) {
            adapter.setItems(taskDatas);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clears the app-wide transData once this screen has been left.
        SytevioApplication.transData = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prepares the WsView header before any loading starts.
        inDo();
        // An empty list triggers a full fetch; otherwise the screen reloads only if
        // SytevioApplication.wantRf allows it for the TASK key.
        if (taskDatas == null || taskDatas.size() == 0) {
            getDb();
            getData(null, null);
        } else {
            getRefeshData();
        }
        MobclickAgent.onResume(this);
    }

    private void inDo() {
        if (wsView != null) {
            wsView.initWs(new int[]{EnumData.RequestType.PUBLISH_TASK.order()});
            XUtil.inCommonDo();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        try {
            // Only publish-task pushes trigger a reload; a NullPointerException while reading the
            // push is caught and printed so the screen keeps running.
            if (data.getMsgType() == EnumData.PushType.PUBLISH_TASK.order()) {
                this.getRefeshData();
                if (L.D) {
                    L.e("got task publish message");
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void getRefeshData() {
        // Reloads from scratch only when SytevioApplication.wantRf returns true for the TASK key.
        if (SytevioApplication.wantRf(WorkEnum.RefeshKey.TASK, true)) {
            this.getData(null, null);
        }
    }

    public void addTask() {
        // Opens the voice task creator in cooperation mode with an empty co id; request code 108
        // lets onActivityResult reload even on cancel.
        Intent newIntent = new Intent(ctx, TaskVoiceNewActivity.class);
        newIntent.putExtra("param_coid", "");
        newIntent.putExtra("cooperation", "cooperation");
        ctx.startActivityForResult(newIntent, 108);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title text and the middle icon both open the status picker, anchored to the title
        // text.
        if (v.getId() == R.id.topbanner_text_title) {
            showPopList(sharedTitleView.getTextViewTitle());

        } else if (v.getId() == R.id.topbanner_middle_icon) {
            showPopList(sharedTitleView.getTextViewTitle());

        } else if (v.getId() == R.id.topbanner_button_right) {
            mTitlePopup.show(v);
        }

    }

    /**
     * Builds a two-item status picker with the current status preselected; a status that matches
     * neither leaves both items unselected.
     */
    private void showPopList(View v) {
        // action ids: 5 = in progress, 6 = completed
        ActionItem runAction = new ActionItem(5,
                "进行中");
        ActionItem comAction = new ActionItem(6,
                "已完成");

        if (status == EnumData.TaskStatusEnum.TK_STATE_NORMAL.value()) {
            runAction.setSelected(true);
        } else if (status == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {
            comAction.setSelected(true);
        }

        QuickAction quickAction = new QuickAction(ctx,
                QuickAction.VERTICAL, QuickAction.ANIM_REFLECT);
        quickAction.addActionItem(runAction);
        quickAction.addActionItem(comAction);
        quickAction.setOnActionItemClickListener(new OnActionItemClickListener(null) {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                // Picking the status already in use does nothing; a change re-enables load-more,
                // which the previous list may have switched off, and then reloads.
                switch (actionId) {
                    case 5:
                        if (status != EnumData.TaskStatusEnum.TK_STATE_NORMAL.value()) {
                            status = EnumData.TaskStatusEnum.TK_STATE_NORMAL.value();
                            plTask.setmListLoadMore(true);
                            loadData(pos, source.getActionItem(pos).getTitle());
                        }

                        break;
                    case 6:
                        if (status != EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {
                            status = EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value();
                            plTask.setmListLoadMore(true);
                            loadData(pos, source.getActionItem(pos).getTitle());
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        quickAction.show(v);

    }

    /**
     * Clears the list so tasks of the old status do not mix with the new ones, and saves the
     * status so initView restores it on the next launch.
     */
    private void loadData(int pos, String title) {
        taskDatas.clear();
        if (pos < 4) {
            sharedTitleView.initTopBanner(title);
        }

        WPf.getInstance().put("co_task_status",
                status);
        // bUp is cleared so the fresh response is appended rather than prepended.
        bUp = false;
        getData(null, null);
    }

    @Override
    public void onItemClick(TitleItem item, int position) {
        // Position 0 creates a task, and any other position opens deleted tasks flagged as
        // cooperation tasks; both use request code 108, so a cancelled return still reloads.
        if (position == 0) {
            this.addTask();
        } else {
            Intent intent = new Intent(ctx, TaskDeleteActivity.class);
            intent.putExtra("isCoTask", true);
            ctx.startActivityForResult(intent, 108);
        }

    }
}
