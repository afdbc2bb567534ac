/*
 * Searches tasks on the server by text and category, lists the results and opens a task's detail
 * when one is tapped. A search from the search bar resets paging to 1 and stores the text,
 * category and company id. getData then checks the text and builds the request, and getDataDo adds
 * the category key and sends it. Each returned page is appended to ccprojectDatas, the list the
 * adapter shows. Scrolling to the last row fetches the next page using lastSearch, and a failed
 * request steps page back. onCreate must run initView before initData, because initData attaches
 * the adapter to the ListView found in initView.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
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
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.project.assist.ProjectSearchView;
import com.sytevio.wq.modules.work.task.assist.ChildViewHolder;
import com.sytevio.wq.modules.work.task.assist.TaskAdapter;
import com.sytevio.wq.modules.work.task.assist.TaskHandle;

import java.util.ArrayList;
import java.util.List;

public class TaskSearchActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView plCCProject;
    private ListView lvCCProject;
    private LinearLayout llSearch;
    protected ProjectSearchView pSearchView;
    private TaskAdapter<TaskData> adapter;
    /**
     * The one result list shared with the adapter: emptied when a page-1 request starts or the
     * search is cleared, and appended to by each page that arrives.
     */
    private List<TaskData> ccprojectDatas = new ArrayList<TaskData>();
    private boolean bUp = false;
    // 页数
    private int page = 1;
    /**
     * Text of the last search, reused when the last row triggers the next page.
     */
    private String lastSearch;
    /**
     * Company id from the search bar; while null, getData sends SytevioApplication.getgMCoId()
     * instead.
     */
    private String selCoId = null;
    private InputMethodManager imm;
    /**
     * Overwritten for every row the adapter binds.
     */
    private EnumData.TaskStatusEnum statusEnum;
    /**
     * Null until the first search; getDataDo then defaults it to PROJECT_NAME.
     */
    private WorkEnum.ProjectCatelogEnums catelogEnum;
    /**
     * Taken from the "coop" extra; when true the request is sent with setHasCoId(false), otherwise
     * with true.
     */
    private boolean coop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccproject_search);
        // Without extras coop keeps its default of false.
        if (getIntent().getExtras() != null)
            coop = getIntent().getExtras().getBoolean("coop");
        sharedTitleView.initTopBanner("搜索任务");
        imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        initView();
        initData();
    }

    private void initView() {
        plCCProject = (PullToRefreshListView) this.findViewById(R.id.lv_ccroject);
        lvCCProject = plCCProject.getRefreshableView();
        lvCCProject.setOnItemClickListener(this);
        // Pulling is turned off, so further pages arrive only through the last-item-visible
        // listener set in initListView.
        plCCProject.setMode(PullToRefreshBase.Mode.DISABLED);
        page = 1;
        llSearch = (LinearLayout) this.findViewById(R.id.ll_project_searchbar);
        // pslistener is a field initializer, so it is already assigned when onCreate builds the
        // search view.
        pSearchView = new ProjectSearchView(this, null, pslistener, true);
        llSearch.addView(pSearchView);
        pSearchView.setbCC(false);
        initListView(plCCProject);
    }

    ProjectSearchView.ProjectSearchListener pslistener = new ProjectSearchView.ProjectSearchListener() {

        @Override
        public void searchProject(WorkEnum.ProjectCatelogEnums projectCatelogEnums, String searchText,
                String adminCoId) {
            // Starting again at page 1 makes getDataDo clear the previous results before the
            // request goes out.
            page = 1;
            imm.hideSoftInputFromWindow(pSearchView.getEtReused().getWindowToken(), 0);
            TaskSearchActivity.this.catelogEnum = projectCatelogEnums;
            lastSearch = searchText;
            selCoId = adminCoId;
            // Turns load-more back on, since clearSearch or a short previous page may have turned
            // it off.
            plCCProject.setmListLoadMore(true);
            getData(page, searchText);
        }

        @Override
        public void clearSearch() {
            // Only the rows and load-more are reset; lastSearch, selCoId and page keep their
            // values.
            ccprojectDatas.clear();
            adapter.notifyDataSetChanged();
            plCCProject.setmListLoadMore(false);
        }
    };

    public void initListView(PullToRefreshListView plList) {

        if (plList != null) {
            plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    // The next page is requested only when rows are already shown; with an empty
                    // list the loading state is just ended.
                    if (StrUtil.listNotNull(ccprojectDatas)) {
                        // The page is raised before the request, and onError lowers it again if
                        // the request fails.
                        page = page + 1;
                        getData(page, lastSearch);
                    } else {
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

    protected void initData() {

        // Binds each row: principal name, title placement by urgency, completion tick, status text
        // and a click handler on the tick.
        adapter = new TaskAdapter<TaskData>(this) {
            @Override
            public void setData(int position, final ChildViewHolder holder) {

                final TaskData currentData = getItem(position);
                if (currentData == null)
                    return;
                holder.ivTaskRemind.setVisibility(View.GONE);
                ViewUtils.hideView(holder.ivAdd);
                String prinStr = "";
                // The principal's name is looked up by principal id and the task's gCoId; the text
                // stays empty when no contact is found.
                SelData contact = ContactUtil.getCMByMid(currentData.getPrinId(),
                        currentData.getgCoId());
                if (contact != null) {
                    prinStr = contact.getmName();
                }
                ViewUtils.showView(holder.tvPrin);
                holder.tvPrin.setText(prinStr);

                try {
                    // Urgent tasks show the title in tvTaskImage and other levels in tvChildTitle;
                    // each branch empties and hides the other view, and any exception falls back
                    // to the normal layout.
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
                } catch (Exception e) {
                    holder.tvChildTitle.setText(currentData.getTitle());
                    holder.tvChildTitle.setVisibility(View.VISIBLE);
                    holder.tvTaskImage.setText("");
                    holder.tvTaskImage.setVisibility(View.GONE);
                }

                // The tick is selected only for tasks in the complete state.
                if (currentData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {
                    holder.ivSelect.setSelected(true);
                } else
                    holder.ivSelect.setSelected(false);

                int state = currentData.getStatus();
                statusEnum = EnumData.TaskStatusEnum.indexOf(state);
                {
                    holder.tvTaskState.setVisibility(View.VISIBLE);
                    holder.tvTaskState.setText(statusEnum.string());
                    // For tasks in the check state, whichever title view is visible is drawn in
                    // gray.
                    if (state == EnumData.TaskStatusEnum.TK_STATE_CHECK.index()) {

                        if (holder.tvChildTitle.getVisibility() == View.VISIBLE)
                            holder.tvChildTitle.setTextColor(Color.GRAY);
                        else if (holder.tvTaskImage.getVisibility() == View.VISIBLE)
                            holder.tvTaskImage.setTextColor(Color.GRAY);

                    }
                }
                holder.ivSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both branches allow the action only when the current user's mid equals
                        // the task's principal id or cId, ignoring case. They pass the tick's
                        // selected state to TaskHandle.taskopConfirm; any other user gets a toast.
                        if (holder.ivSelect.isSelected()) {
                            if (ctx.getMid()
                                    .equalsIgnoreCase(currentData.getPrinId())
                                    || ctx.getMid()
                                            .equalsIgnoreCase(currentData.getcId()))
                                TaskHandle.taskopConfirm(ctx, currentData, true);
                            else {
                                L.toastShort("你没有权限操作");
                            }
                        } else {
                            if (ctx.getMid()
                                    .equalsIgnoreCase(currentData.getPrinId())
                                    || ctx.getMid()
                                            .equalsIgnoreCase(currentData.getcId()))
                                TaskHandle.taskopConfirm(ctx, currentData, false);
                            else {
                                L.toastShort("你没有权限操作");
                            }
                        }
                    }
                });
                holder.tvTime.setVisibility(View.GONE);
            }
        };

        // The adapter receives the shared list, so rows appended later appear once refresh or
        // notifyDataSetChanged runs.
        adapter.setItems(ccprojectDatas);
        lvCCProject.setAdapter(adapter);

    }

    public void loadComplete() {

        // Ends the list's loading state after both successful and failed requests, and after
        // load-more attempts that send nothing.
        GlobalUtil.loadComplete(plCCProject, this, false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the AdapterView, so the position maps straight to its item.
        TaskData tKData = (TaskData) parent.getItemAtPosition(position);

        if (tKData != null) {
            startToActivity(TaskDetailActivity.class, tKData.getTitle(), tKData);
        }
    }

    protected void getData(int page, String searchValue) {

        // With empty or null text only a toast appears and no request is sent.
        if (StrUtil.isEmptyOrNull(searchValue)) {
            L.toastShort("请输入查询内容");
        } else {
            // The request asks for a task list at the given page, with fixed btype, st and
            // taskClass filters and 15 rows per page; that size matches the 15-row check in
            // onResult.
            ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.GET_TASK_LIST.order()),
                    Integer.valueOf(page));
            params.put("btype", "4");
            params.put("st", "3");
            params.put("taskClass", "1");
            params.setIsEs(1);
            params.setSize(15);
            params.setmCoId(selCoId != null ? selCoId :SytevioApplication.getgMCoId());
            params.put("page", String.valueOf(page));
            getDataDo(page, searchValue, params);
        }
    }

    protected void getDataDo(final int page, String searchValue, ServiceParams params) {
        if(catelogEnum == null){
            catelogEnum = WorkEnum.ProjectCatelogEnums.PROJECT_NAME;
        }
        params.put(catelogEnum.key(), (searchValue));
        // A first page empties the list right away, so old rows vanish while the new ones load.
        if (page == 1) {
            ccprojectDatas.clear();
            adapter.notifyDataSetChanged();
        }
        if(coop)
            params.setHasCoId(false);
        else
            params.setHasCoId(true);
        UserService.getDataFromServer(false, params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    List<TaskData> tmpDatas = result.getDataArray(TaskData.class);
                    // An empty result adds nothing; a toast appears only when it was the first
                    // page.
                    if (StrUtil.listNotNull(tmpDatas)) {
                        ccprojectDatas.addAll(tmpDatas);
                    } else if (page == 1) {
                        L.toastShort("无搜索结果");
                    }
                    // A short page means the data has run out. For example, 7 rows turn load-more
                    // off, while a full 15 leave it on for another page.
                    if (tmpDatas.size() < 15) {
                        plCCProject.setmListLoadMore(false);
                    } else {
                        plCCProject.setmListLoadMore(true);
                    }
                    refresh();
                }
                loadComplete();
            }

            @Override
            public void onError(Integer tag) {
                // Reads the field, not the parameter, so the rolled-back page is the one the next
                // load-more will request again.
                if (TaskSearchActivity.this.page > 1)
                    TaskSearchActivity.this.page--;
                loadComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == sharedTitleView.getButtonStringRight()) {
        }
        super.onClick(v);
    }

    /**
     * Hands the same shared list to the adapter again so it redraws with the appended rows.
     */
    public void refresh() {
        adapter.setItems(ccprojectDatas);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 2 goes to the search view; super still receives every
        // result.
        if (Activity.RESULT_OK == resultCode && requestCode == 2 && pSearchView != null) {
            pSearchView.onActivityResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
