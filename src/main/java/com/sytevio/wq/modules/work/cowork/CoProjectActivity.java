/*
 * Shows a paged list of projects, filtered by a status of running or completed that is kept in
 * preferences under co_project_status. getData sends the page and status to the server, saves the
 * results to the local database and updates the shared taskDatas list behind the adapter. Page 1
 * replaces the list and later pages append to it. Pull-to-refresh restarts at page 1, and reaching
 * the last row loads the next page. Returning to the screen, activity results and task-publish
 * pushes refresh the list only when SytevioApplication.wantRf allows it. The title popup switches
 * the status, saves it and reloads from page 1.
 */
package com.sytevio.wq.modules.work.cowork;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectNewActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.modules.work.task.assist.ChildViewHolder;
import com.sytevio.wq.modules.work.task.assist.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoProjectActivity extends SharedDetailTitleActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private CoProjectActivity ctx;
    private ListView lvTask;
    private PullToRefreshListView plTask;
    private TaskAdapter<ProjectData> adapter;
    private ServiceParams params;
    /**
     * The adapter is given this list, so changes to it appear once refresh re-sets the items.
     */
    private List<ProjectData> taskDatas = new ArrayList<ProjectData>();
    /**
     * When true, getData shows the title progress bar. Pull and scroll loads set it to false, and
     * getData resets it to true after reading it.
     */
    private boolean bTopProgress = true;
    private WsView wsView;
    /**
     * 1-based page number. A scroll to the end raises it before the request, and onError lowers it
     * again.
     */
    public int pageIndex = 1;
    /**
     * Either the running or the completed status value. It is compared with == against int values,
     * which unboxes it.
     */
    private Integer status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_discuss);
        this.setbReceivePushNotification(true);
        ctx = this;
        ViewUtils.hideViews(ctx, R.id.view_buju, R.id.tr_tag);
        initView();
        initData();
        pageIndex = 1;
    }

    private void initView() {

        ViewUtils.showView(sharedTitleView.getButtonRight());
        // The search icon is shown only when a company id parameter is present.
        if (StrUtil.notEmptyOrNull(this.getCoIdParam())) {
            ViewUtils.showView(sharedTitleView.getIvSer());
        }
        sharedTitleView.getTextViewTitle().setOnClickListener(this);
        sharedTitleView.getButtonRight().setImageResource(R.drawable.title_btn_add);
        // Defaults to running on first use. A stored running value gives the banner the running
        // label, any other known value gives the completed label, and an unknown value leaves the
        // banner unset.
        status = WPf.getInstance().get("co_project_status", Integer.class,
                EnumData.ProjectStatusEnum.PJ_STATE_NORMAL.value());

        EnumData.ProjectStatusEnum statusEnum = EnumData.ProjectStatusEnum.valueOf(status);
        if (statusEnum != null) {
            if (statusEnum == EnumData.ProjectStatusEnum.PJ_STATE_NORMAL) {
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
        // The WsView header is added before initData calls setAdapter, so row positions start
        // after the header.
        lvTask.addHeaderView(wsView);

        initListView(plTask);
    }

    public void initListView(PullToRefreshListView plList) {

        if (plList != null) {
            plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull refresh uses the list's own indicator instead of the title progress
                    // bar, and it restarts at page 1 so the result replaces the list.
                    bTopProgress = false;
                    pageIndex = 1;
                    getData();
                }
            });

            plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    bTopProgress = false;

                    // The page is advanced before the request. If the request fails, onError steps
                    // it back so the same page is retried.
                    pageIndex++;
                    getData();
                }

                @Override
                public void onLastItemFast() {
                    // A fast fling to the end only stops the loading indicator and does not fetch.
                    loadComplete();
                }
            });
        }

    }

    private void getDb() {
    }

    protected void initData() {

        XUtil.getMsgUnArrived(EnumData.RequestType.GET_TASK_LIST.order());

        adapter = new TaskAdapter<ProjectData>(ctx) {

            @Override
            public void setData(int position, final ChildViewHolder holder) {

                // A row with a non-empty project id is drawn as a project cell. Otherwise only the
                // more row is shown.
                final ProjectData currentData = adapter.getItem(position);
                if (currentData != null) {
                    if (StrUtil.notEmptyOrNull(currentData.getProjectId())) {
                        commonCellView(currentData, null, holder);
                        ViewUtils.showView(holder.rlContent);
                        ViewUtils.hideView(holder.tvMore);
                    } else {
                        ViewUtils.showView(holder.tvMore);
                        ViewUtils.hideView(holder.rlContent);
                    }
                }
            }

        };
        adapter.setItems(taskDatas);
        lvTask.setAdapter(adapter);
    }

    protected void commonCellView(final ProjectData currentData, DialogInterface.OnClickListener onClickListener,
            final ChildViewHolder holder) {
        // The remind icon, add icon and time are hidden in this cell.
        holder.ivTaskRemind.setVisibility(View.GONE);
        ViewUtils.hideView(holder.ivAdd);
        holder.tvChildTitle.setTextColor(ctx.getResources().getColor(R.color.child_first_color));
        String prinStr = "";
        SelData contact = ContactUtil.getCMByMid(currentData.getPrinId(), currentData.getgCoId());
        // If the principal is not found in contacts, the text stays empty rather than showing a
        // stale name.
        if (contact != null) {
            prinStr = contact.getmName() + "负责";
        }
        ViewUtils.showView(holder.tvPrin);
        holder.tvPrin.setText(prinStr);
        holder.tvChildTitle.setText(currentData.getProjectTitle());
        // The checkbox shows selected when the project status is complete.
        if (currentData.getStatus().intValue() == EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value()) {
            holder.ivSelect.setSelected(true);
        } else {
            holder.ivSelect.setSelected(false);
        }
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches allow only the principal or the creator to act. A selected
                // (complete) box passes true to projectopConfirm and an unselected box passes
                // false.
                if (holder.ivSelect.isSelected()) {
                    if (getMid().equalsIgnoreCase(currentData.getPrinId())
                            || getMid().equalsIgnoreCase(currentData.getCreateId())) {
                        ProjectHandle.projectopConfirm(ctx, currentData, true);
                    } else {
                        L.toastShort("你没有权限操作");
                    }
                } else {
                    if (getMid().equalsIgnoreCase(currentData.getPrinId())
                            || getMid().equalsIgnoreCase(currentData.getCreateId())) {
                        ProjectHandle.projectopConfirm(ctx, currentData, false);
                    } else {
                        L.toastShort("你没有权限操作");
                    }
                }
            }
        });

        holder.tvTime.setVisibility(View.GONE);
    }

    public ServiceParams getParams_2() {

        // Created once and reused, so getData overwrites page and status on the same instance each
        // time. hasCoId is set to false on every call.
        if (params == null) {
            params = new ServiceParams(EnumData.RequestType.PROJECT_LIST.order(),
                    this.getMid(), null, null);
        }
        params.setHasCoId(false);
        return params;
    }

    public void loadComplete() {
        GlobalUtil.loadComplete(plTask, ctx, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is resolved through the list adapter view, so the header offset is handled. A
        // null item is ignored.
        ProjectData tkData = (ProjectData) parent.getItemAtPosition(position);
        if (tkData != null) {
            ctx.startToActivity(ProjectDetailActivity.class, null, tkData);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectData task = (ProjectData) parent.getItemAtPosition(position);
        if (task != null && ProjectHandle.canEdit(ctx, task)) {
            ProjectHandle.showEditPopup(ctx, task);
        }
        // Returns true so the long press is always consumed, even when the project cannot be
        // edited.
        return true;
    }

    public void getData() {

        if (bTopProgress) {
            sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        }
        // The flag is reset so the next call shows the title progress bar, unless a pull or a
        // scroll clears the flag first.
        bTopProgress = true;
        this.getParams_2().put("page", String.valueOf(pageIndex));
        this.getParams_2().put("status", String.valueOf(status));
        UserService.getDataFromServer(false, getParams_2(), new ServiceRequester(ctx) {

            @Override
            public void onResult(ResultEx returnData) {

                if (returnData.isSuccess()) {
                    List<ProjectData> tmpDatas = returnData.getDataArray(ProjectData.class);
                    // Page 1 clears the list before appending. For example, a 10-item page 2 is
                    // appended after page 1's items. An empty page leaves the list as it is, but
                    // the adapter is still refreshed.
                    if (pageIndex == 1) {
                        taskDatas.clear();
                    }
                    if (StrUtil.listNotNull(tmpDatas)) {
                        ctx.getDbUtil().saveAll(tmpDatas, true);
                        taskDatas.addAll(tmpDatas);
                    }
                    refresh();
                }

                // Runs on failure results too, so the refresh indicator always stops.
                loadComplete();
            }

            @Override
            public void onError(Integer errCode) {
                // Never goes below 1. For example, if page 3 fails, the index returns to 2 and the
                // next scroll asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                loadComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including the one for request 200 from addProject, leads to a refresh that
        // wantRf controls.
        getRefeshData();
    }

    public void refresh() {
        if (adapter != null && taskDatas != null) {
            adapter.setItems(taskDatas);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        SytevioApplication.transData = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        inDo();

        // An empty list always fetches. Otherwise a fetch happens only when wantRf allows it.
        if (taskDatas == null || taskDatas.size() == 0) {
            getDb();
            getData();
        } else {
            getRefeshData();
        }

        MobclickAgent.onResume(this);
    }

    private void inDo() {

        if (wsView != null) {
            wsView.initWs(new int[] {
                EnumData.RequestType.PUBLISH_TASK.order(),
            });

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

        // A null message type makes the unboxing throw a NullPointerException, which is caught and
        // printed so the push is ignored.
        try {

            int iV = data.getMsgType().intValue();
            if (iV == EnumData.PushType.PUBLISH_TASK.order()) {

                getRefeshData();
                if (L.D) {
                    L.e("got task publish message");
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * control refresh method
     */
    private void getRefeshData() {

        // The refresh runs only when the PROJECT refresh key is set in SytevioApplication.
        if (SytevioApplication.wantRf(WorkEnum.RefeshKey.PROJECT, true)) {
            getData();
        }
    }

    public void addProject() {

        Intent newIntent = new Intent(ctx, ProjectNewActivity.class);
        newIntent.putExtra("coop", true);
        // The coop extra marks the new project as cooperative.
        ctx.startActivityForResult(newIntent, 200);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the title text and the middle icon open the status popup. The right button starts a
        // new project.
        if (v.getId() == R.id.topbanner_text_title) {
            showPopList(sharedTitleView.getTextViewTitle());
        } else if (v.getId() == R.id.topbanner_middle_icon) {
            showPopList(sharedTitleView.getTextViewTitle());
        } else if (v.getId() == R.id.topbanner_button_right) {
            addProject();
        }

    }

    private void showPopList(View v) {
        // Ids 5 and 6 match the switch cases below. The current status is preselected.
        ActionItem runAction = new ActionItem(5, "进行中");
        ActionItem comAction = new ActionItem(6, "已完成");
        if (status == EnumData.ProjectStatusEnum.PJ_STATE_NORMAL.value()) {
            runAction.setSelected(true);
        } else if (status == EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value()) {
            comAction.setSelected(true);
        }
        QuickAction quickAction = new QuickAction(ctx, QuickAction.VERTICAL, QuickAction.ANIM_REFLECT);

        quickAction.addActionItem(runAction);
        quickAction.addActionItem(comAction);

        // switches the list between running and completed projects
        quickAction.setOnActionItemClickListener(new OnActionItemClickListener(null) {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                switch (actionId) {
                    case 5:
                        // Picking the status already shown does nothing. A real change turns
                        // load-more back on and reloads from page 1.
                        if (status != EnumData.ProjectStatusEnum.PJ_STATE_NORMAL.value()) {
                            status = EnumData.ProjectStatusEnum.PJ_STATE_NORMAL.value();
                            plTask.setmListLoadMore(true);
                            loadData(pos, source.getActionItem(pos).getTitle());
                        }
                        break;
                    case 6:
                        if (status != EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value()) {
                            status = EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value();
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

    private void loadData(int pos, String title) {
        this.taskDatas.clear();
        // The banner title changes only for positions below 4.
        if (pos < 4) {
            sharedTitleView.initTopBanner(title);
        }
        // The status is saved so the same filter is restored the next time this screen is created.
        WPf.getInstance().put("co_project_status", status);
        pageIndex = 1;
        getData();
    }

}
