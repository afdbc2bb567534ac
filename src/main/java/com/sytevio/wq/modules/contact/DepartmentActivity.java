/*
 * Lists a company's top-level departments, reading the local database first and falling back to
 * the server when nothing is stored. When rows are found locally they are shown at once, and then
 * a sync request fetches changes, saves them and reloads from the database. The screen also works
 * as a picker when the application holds ContactIntentData (getSelectData): pull-to-refresh then
 * only stops the spinner, checkboxes and the confirm button depend on its flags, and results go
 * back through setResult. A tapped department opens DepartmentSecondActivity with request code
 * 100, and onActivityResult passes that child's outcome on. Admins get an add button and a
 * long-press edit popup, and department push messages or a MODIFY_DEP_NAME RefreshEvent start a
 * sync or a reload.
 */
package com.sytevio.wq.modules.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.modules.contact.assist.DepartHandler;
import com.sytevio.wq.modules.contact.assist.DepartmentAdapter;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DepartmentActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Pull-to-refresh wrapper; lvDepartment is the ListView inside it and carries the adapter and
     * the click listeners.
     */
    protected PullToRefreshListView plDepartment;

    private ListView lvDepartment;

    private DepartmentAdapter adapter;

    /**
     * Rows currently shown. Each load replaces the list, and setSuccData then adds synthetic
     * entries to it.
     */
    protected List<DepartmentData> departments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_department);

        onCreateDo();
    }

    protected void onCreateDo() {

        // Registration here is paired with unregister in onDestroy, so events are received for the
        // activity's whole life.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Only a department-name change reloads the list; all other RefreshEvent types are
        // ignored.
        if (event.type == EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()) {
            if (L.D) {
                L.e("部门修改了，刷新下");
            }
            setDepartmentData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initView() {

        plDepartment = (PullToRefreshListView) findViewById(R.id.lvDepartment);
        lvDepartment = plDepartment.getRefreshableView();
        // Load-more is turned off, so only pulling down from the top triggers onRefresh.
        plDepartment.setmListLoadMore(false);
        plDepartment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // In picker mode a pull does not refetch and only ends the refresh animation.
                if (getSelectData() != null) {
                    loadComplete();
                } else {
                    getCoDepartment();
                }
            }
        });

        lvDepartment.setAdapter(getAdapter());
        lvDepartment.setOnItemClickListener(this);

        // The long-press listener is attached only for company admins; onItemLongClick further
        // restricts the popup to non-picker mode.
        if (XUtil.judgeCanAdmin(getCoIdParam())) {
            lvDepartment.setOnItemLongClickListener(this);
        }

    }

    protected void initData() {

        if (getSelectData() != null) {
            sharedTitleView.initTopBanner(getSelectData().getAtTitle());
        } else {
            if (XUtil.judgeCanAdmin(getCoIdParam())) {
                sharedTitleView.initTopBanner("部门", R.drawable.title_btn_add);
            } else {
                sharedTitleView.initTopBanner("部门");
            }
        }

        setDepartmentData();
        initStartToView();
    }

    public void setDepartmentData(){
        plDepartment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //1.先从本地取数据
        getDepartFromDb();
        if (StrUtil.listIsNull(departments)) {
            //2.如果本地没有数据，则从网络上拉取
            getCoDepartment();
        } else {
            //3.有数据就设置
            setSuccData();
            //4.同步部门
            syncDepaerment();
        }
    }

    protected void getDepartFromDb() {
        // Default filter: active (status 1) rows of this company whose parentId is NULL or '0',
        // sorted by orderNum. The company id is concatenated into the clause.
        String strWhere = "status = 1 and coId = '" + getCoIdParam() + "' AND (parentId ISNULL or parentId='0')";

        // When picking only departments under a punch filter, the top-level filter is replaced by
        // a departmentId IN list taken verbatim from PunchPeopleUtil, so that list must be a
        // comma-separated id string.
        if(getSelectData() != null && getSelectData().isOnlyDep()) {
            if(getSelectData().getDepFilter() == WorkEnum.DepFilterEnum.PUNCH_MANAGER.value()) {
                strWhere = "status = 1 and coId = '" + getCoIdParam() + "' AND departmentId in (" + PunchPeopleUtil.adminDepList + ")";
            } else if(getSelectData().getDepFilter() == WorkEnum.DepFilterEnum.PUNCH_CANSEE.value()) {
                strWhere = "status = 1 and coId = '" + getCoIdParam() + "' AND departmentId in (" + PunchPeopleUtil.canSeeDepList + ")";
            }
        }
        departments = getDbUtil().findAllByWhereN(DepartmentData.class, strWhere , "orderNum");
    }

    /**
     * Returns true as soon as any comma-separated entry parses to 0; for example "3,0,7" gives
     * true, "3,7" gives false, and null or empty gives false. Integer.parseInt throws
     * NumberFormatException for an entry such as " 5" or "a".
     */
    public boolean bShowNoDepartment(String depList) {
        boolean bShow = false;
        if(!StrUtil.isEmptyOrNull(depList)){
            String[] arrDepList = depList.split(",");
            for(int i = 0;i<arrDepList.length;i++){
                if(Integer.parseInt(arrDepList[i]) == 0)
                   return true;
            }
        }
        return  bShow;
    }

    protected DepartmentAdapter getAdapter() {
        // Created lazily so initView, initStartToView and setSuccData all share one adapter.
        if (adapter == null) {
            adapter = new DepartmentAdapter(this);
        }
        return adapter;
    }

    protected void initStartToView() {
        // In picker mode the add button is always hidden; admin pickers also hide the checkboxes,
        // while other pickers show them with a confirm button.
        if (getSelectData() != null) {

            ViewUtils.hideView(sharedTitleView.getButtonRight());
            if (getSelectData().isAdmin()) {
                hideSelView();
            } else {
                showSelView();
            }

            // 判断单选
            if (getSelectData().isDepRadio()) {
                ViewUtils.hideViews(this, R.id.f_header);
                ViewUtils.hideView(sharedTitleView.getButtonStringRight());
            }
            if (!getSelectData().isCanSelDep()) {
                this.getAdapter().setShowCheck(false);
            }
        } else {
            hideSelView();
        }
    }

    public void hideSelView() {
        this.getAdapter().setShowCheck(false);
        ViewUtils.hideViews(this, R.id.f_header);
        ViewUtils.hideView(sharedTitleView.getButtonStringRight());
    }

    public void showSelView() {
        this.getAdapter().setShowCheck(true);
        ViewUtils.showView(sharedTitleView.getButtonStringRight());
        sharedTitleView.getButtonStringRight().setText(R.string.title_button_sure);
        ViewUtils.showViews(this, R.id.f_header);

        ContactUtil.setPartIn(this, getCoIdParam());
    }

    @Override
    public void onClickDo(View v) {

        // The left button marks the picker as cancelled before closing.
        if (v == sharedTitleView.getButtonLeft()) {
            backDo();
            finish();
        } else if (v == sharedTitleView.getButtonStringRight()) {
            buttonSureClick();
        } else if (v == sharedTitleView.getButtonRight()) {
            titleRightDo(v);
        }
    }

    protected void titleRightDo(View v) {
        DepartHandler.toAddDepartment(this, null, getCoIdParam());
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        backDo();
    }

    private void backDo() {
        if (getSelectData() != null) {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    private void getCoDepartment() {

        // The title progress bar shown here is hidden by loadComplete on both success and error.
        ViewUtils.showView(sharedTitleView.getPbTitle());

        ServiceParams params = new ServiceParams(EnumData.RequestType.CO_CONTACT_DEPARTMENT.order(), 100);
        params.setHasCoId(false);
        params.setmCoId(getCoIdParam());
        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {
                // Runs before the success check so the spinner stops whether or not the data is
                // usable.
                loadComplete();
                if (result.isSuccess()) {
                    List<DepartmentData> tmp = result.getDataArray(DepartmentData.class);

                    // Stored departments for this company (matched on gCoId) are deleted and
                    // replaced by the full response before it is filtered down to top-level
                    // entries.
                    if (getDbUtil() != null) {
                        // 清除当前部门数据
                        getDbUtil().deleteByWhere(DepartmentData.class, "gCoId = " + "'" + getCoIdParam() + "'");
                        // 保存部门数据
                        getDbUtil().saveAll(tmp);
                    }
                    getDepSuccess(tmp);
                }

            }

            @Override
            public void onError(Integer errCode) {
                loadComplete();
            }

        });
    }

    protected void buttonSureClick() {
        // Returns RESULT_OK only in picker mode; without selection data the confirm button counts
        // as a cancel.
        if (getSelectData() != null) {
            // 有选择数据就确定
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        // Only department add, delete and modify pushes start a contact sync; a null message or
        // any other type does nothing here.
        if (data != null
                && (data.getMsgType() == EnumData.PushType.DEPARTMENT_ADD.order()
                        || data.getMsgType() == EnumData.PushType.DEPARTMENT_DELETE.order() || data.getMsgType() == EnumData.PushType.DEPARTMENT_MODIFY
                            .order())) {
            ContactUtil.syncContact(getCoIdParam());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses getItemAtPosition rather than indexing departments, because the adapter view maps
        // the position through any header rows.
        DepartmentData data = (DepartmentData) parent.getItemAtPosition(position);

        if (data != null) {
            // When picking only departments without person selection, a department with no active
            // child departments is not opened. The synthetic "-1" and "NODEP…" rows are looked up
            // the same way.
            if (getSelectData() != null && getDbUtil() != null && getSelectData().isOnlyDep()) {
                if (!getSelectData().isDepSelMan()) {
                    List<DepartmentData> tmpDatas = getDbUtil().findAllByWhereN(DepartmentData.class,
                            "status = 1 and coId = '" + getCoIdParam() + "' AND parentId='" + data.getDepartmentId() + "'", "orderNum");
                    if (StrUtil.listIsNull(tmpDatas)) {
                        if (L.D) {
                            L.i("没有子部门，返回");
                        }
                        return;
                    }
                }
            }
            // Request code 100 is the one onActivityResult handles.
            startToActivityForResult(DepartmentSecondActivity.class, data.getDepartmentName(), getCoIdParam(), data, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs on resume only when the application reports that a department refresh is wanted.
        if (SytevioApplication.wantRf(WorkEnum.RefeshKey.DEPARTMENT, true)) {
            syncDepaerment();
        }
        MobclickAgent.onResume(this);
    }

    public void loadComplete() {
        // The UI work is posted to a Handler on the calling thread's looper, so it runs on a later
        // pass of that loop rather than inside the callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.hideView(sharedTitleView.getPbTitle());
                plDepartment.onRefreshComplete();
            }
        });
    }

    public ContactIntentData getSelectData() {
        // Picker state is held application-wide; null means plain browsing.
        return SytevioApplication.getInstance().getmAtData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The edit popup appears only outside picker mode. In picker mode true is still returned,
        // so the long press is consumed without any action.
        if (getSelectData() == null) {

            DepartmentData data = (DepartmentData) parent.getItemAtPosition(position);

            if (data == null) {
                return false;
            }

            DepartHandler.showEditPopup(this, data);
            return true;
        }
        return true;
    }

    /**
     * Keeps only entries whose parentId is empty, "0" or contains "NODEP". Entries that name a parent
     * are children and are dropped.
     */
    protected void getDepSuccess(List<DepartmentData> tmp) {
        List<DepartmentData> parentDep = new ArrayList<DepartmentData>();
        if (StrUtil.listNotNull(tmp)) {
            for (DepartmentData dep : tmp) {
                if (!StrUtil.isEmptyOrNull(dep.getParentId()) && !"0".equals(dep.getParentId()) && !dep.getParentId().contains("NODEP")) {
                    continue;
                }
                parentDep.add(dep);
            }
        }
        // The filtered list replaces departments before setSuccData adds the synthetic rows to it.
        departments = parentDep;

        setSuccData();
    }

    protected void setSuccData() {

        // The "all staff" row (id "-1") is put first only when picking only departments with
        // wantAll set and the filter is not PUNCH_MANAGER.
        if (!(getSelectData() != null && getSelectData().isOnlyDep() && getSelectData().getDepFilter() == WorkEnum.DepFilterEnum.PUNCH_MANAGER.value())) {
            if (getSelectData() != null && getSelectData().isOnlyDep() && getSelectData().isWantAll()) {
                DepartmentData departmentData = new DepartmentData();
                departmentData.setDepartmentId("-1");
                departmentData.setDepartmentName("全体员工");
                departments.add(0, departmentData);
            }
        }

        // Every caller loads departments afresh before calling this method, so the synthetic rows
        // are added once per load rather than piling up.
        showNoDepartmentMan();

        getAdapter().setItems(departments);
    }

    public void showNoDepartmentMan() {
        // Synthetic last row whose id is "NODEP" followed by the company id; getDepSuccess keeps
        // entries whose parentId contains "NODEP".
        DepartmentData noDepartment = new DepartmentData();
        noDepartment.setDepartmentId("NODEP" + getCoIdParam());
        noDepartment.setDepartmentName("未分配部门");
        departments.add(noDepartment);
    }

    public void syncDepaerment() {

        // 获取更新后的部分
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.SYNC_DEPARTDATA.order(),
                Integer.MAX_VALUE);
        // Taken from the application and made final so the response callback can write with the
        // same helper.
        final SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            DepartmentData contact = dbUtil.findTopWithKey(DepartmentData.class, "modifyTime",
                    getCoIdParam());
            // If a stored department is found for this company, its modifyTime goes with the
            // request; otherwise the request is sent without that parameter.
            if (contact != null) {
                serviceParams.put("modifyTime", String.valueOf(contact.getModifyTime()));
            }

            UserService.getDataFromServer(serviceParams, new ServiceRequester() {
                @Override
                public void onResult(ResultEx result) {
                    if (result.isSuccess()) {
                        List<DepartmentData> tmp = result.getDataArray(DepartmentData.class);
                        if (StrUtil.listNotNull(tmp)) {
                            // The response is saved and the list is then reloaded from the
                            // database, so the screen shows the stored top-level rows rather than
                            // the raw response. An empty response leaves the screen unchanged.
                            dbUtil.saveAll(tmp, true);
                            getDepartFromDb();
                            setSuccData();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the child screen opened from onItemClick is handled. An OK from it is passed on and
        // closes this screen, and an admin picker also closes with OK after a cancel.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                if (getSelectData() != null && getSelectData().isAdmin()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Otherwise the selection state is applied again and the adapter is redrawn,
                    // so the checkboxes match any change made on the child screen.
                    ContactUtil.setPartIn(this, null, getCoIdParam(), null);
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

}
