/*
 * Shows one project as five swipeable pages (tasks, dynamics, files, members, details) with a row
 * of bottom tabs, plus a header holding the title, the principal's avatar and the deadline. The
 * project arrives through the base class's dataParam and is replaced by a cached database copy if
 * one exists. It is then fetched from the server; the reply overwrites pjData, redraws the header
 * and is saved back to the database. Page indexes and tab indexes follow the same order in
 * fragments and numViews, and setSelectView keeps the tabs in step with both swipes and taps.
 * EventBus refresh events and push notifications are routed to the matching fragment, some of them
 * after a one-second delay.
 */
package com.sytevio.wq.modules.work.project;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.CustomViewPager;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.BottomNumView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectMan;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.assist.DetailPagerAdapter;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.project.fragment.AttacheFragment;
import com.sytevio.wq.modules.work.project.fragment.ProjectDetailFragment;
import com.sytevio.wq.modules.work.project.fragment.ProjectDynamicFragment;
import com.sytevio.wq.modules.work.project.fragment.ProjectMemFragment;
import com.sytevio.wq.modules.work.project.fragment.ProjectTaskFragment;
import com.sytevio.wq.modules.work.task.assist.TaskListView;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目详情会话
 */
public class ProjectDetailActivity extends
        SharedDetailTitleActivity {
    /**
     * Holds this activity so anonymous listeners and requesters can pass it as a Context without
     * qualifying this.
     */
    private ProjectDetailActivity ctx;
    private CommonImageView ivPrinLogo;
    private TextView tvTitle, tvEndTime;
    /**
     * Bottom tabs; numViews lists them in the same order as the pages in fragments, so tab i and
     * page i always belong together.
     */
    protected BottomNumView bnTask, bnProgress, bnAttach, bnMem, bnDetail;
    private CustomViewPager detailPager;
    /**
     * Created lazily by their getters and shared between the pager and the event and push
     * handlers, which cast them to their concrete fragment types.
     */
    protected TitleFragment taskFragment, dynamicFragment, memFragment,
            attachFragment, detaiFragment;
    private DetailPagerAdapter mPagerAdapter;
    /**
     * Page order is fixed: 0 task, 1 dynamic, 2 attach, 3 member, 4 detail; the indexes in
     * onClickDo and the start-page choice depend on it.
     */
    private List<Fragment> fragments;
    private List<BottomNumView> numViews;
    /**
     * The project being shown; fragments can read it through getPjData, and getProjectDetail
     * replaces it with each successful server reply.
     */
    public ProjectData pjData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_project_newui_detail);
        EventBus.getDefault().register(this);
        ctx = this;

        // dataParam is filled by the base class; the database lookup has to run before initView,
        // because initView reads isNewDynamic and isModifyPj to pick the start page.
        pjData = (ProjectData) dataParam;
        getProjectDataFromDb();

        // Project members are only requested when no value is stored in WPf under "tmpMans:" +
        // company id + "pjId:" + project id; an empty string counts as missing.
        if (StrUtil.isEmptyOrNull(WPf.getInstance().get("tmpMans:"
                + pjData.getgCoId() + "pjId:" + pjData.getProjectId(), String.class)))
            getProjectManList();

        sharedTitleView.initTopBanner("项目详情");
        sharedTitleView.getButtonRight().setImageResource(
                R.drawable.title_btn_add);

        sharedTitleView.getIvSer().setImageResource(R.drawable.icon_xxlb);
        ViewUtils.showView(sharedTitleView.getIvSer());

        // Turned on before the views are built, so receivePushNotifi checks pjData and each
        // fragment for null before using them.
        this.setbReceivePushNotification(true);
        initView();
        initData();
    }

    /**
     * Prefers the stored row over the object passed in, but copies the two display flags across
     * first, because those flags come from the caller and not from the database row. If there is
     * no project id, no database utility or no stored row, the passed-in object is kept unchanged.
     */
    protected void getProjectDataFromDb() {
        if (pjData != null && pjData.getProjectId() != null && getDbUtil() != null) {
            ProjectData tempData = getDbUtil().findById(pjData.getProjectId(),
                    ProjectData.class);
            if (tempData != null) {
                tempData.setNewDynamic(pjData.isNewDynamic()); // 是否新动态
                tempData.setModifyPj(pjData.isModifyPj());  //是否显示了修改项目的提示
                this.pjData = tempData;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player manager is started and stopped together with the activity's visible lifetime.
        PlayerManager.getManager(ctx).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getManager(ctx).onStop();
    }

    /**
     * Builds the pager over the five fragments, chooses the start page and selects the matching
     * tab, then wires the tab clicks and loads the principal's avatar.
     */
    private void initView() {
        detailPager = (CustomViewPager) findViewById(R.id.viewpager_project_detail);
        fragments = new ArrayList<Fragment>();
        fragments.add(getTaskFragment());
        fragments.add(getDynamicFragment());
        fragments.add(getAttachFragment());
        fragments.add(getMemFragment());
        fragments.add(getDetaiFragment());
        this.mPagerAdapter = new DetailPagerAdapter(this, fragments) {

            // Runs when a page is shown. If that fragment is not marked as loaded, btRightClick is
            // called on it, and then only that position is marked loaded while all the others are
            // cleared. For example, showing page 2 and then going back to page 0 calls
            // btRightClick on page 0 again, because showing page 2 cleared page 0's flag.
            @Override
            public void selectAtPosition(Fragment fragment, Integer position) {
                TitleFragment fg = (TitleFragment) fragment;
                if (!fg.isbLoaded()) {
                    fg.btRightClick();
                    for (int i = 0; i < ProjectDetailActivity.this.fragments.size(); i++) {
                        TitleFragment tmpFragment = (TitleFragment) ProjectDetailActivity.this.fragments
                                .get(i);
                        if (tmpFragment != null) {
                            if (i != position) {
                                tmpFragment.setbLoaded(false);
                            } else {
                                tmpFragment.setbLoaded(true);
                            }
                        }
                    }
                }
            }
        };
        detailPager.setAdapter(this.mPagerAdapter);
        // A new dynamic opens page 1; otherwise the modify flag opens the details page 4; in every
        // other case page 1 is shown.
        if (pjData.isNewDynamic()) {
            detailPager.setCurrentItem(1);
        }else if(pjData.isModifyPj()){
            detailPager.setCurrentItem(4);
        }else{
            detailPager.setCurrentItem(1);
        }
        detailPager.setPageMargin(1);

        // A swipe only reaches the tabs through this listener; without it, the selected tab would
        // stay on the old page.
        detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        bnTask = (BottomNumView) findViewById(R.id.bn_task);
        bnProgress = (BottomNumView) findViewById(R.id.bn_progress);
        bnAttach = (BottomNumView) findViewById(R.id.bn_attach);
        bnMem = (BottomNumView) findViewById(R.id.bn_mem);
        bnDetail = (BottomNumView) findViewById(R.id.bn_detail);
        numViews = new ArrayList<BottomNumView>();
        numViews.add(bnTask);
        numViews.add(bnProgress);
        numViews.add(bnAttach);
        numViews.add(bnMem);
        numViews.add(bnDetail);

        bnTask.setText("任务");
        bnProgress.setText("动态");
        bnAttach.setText("文件");
        bnMem.setText("成员");
        bnDetail.setText("详情");

        // Mirrors the start-page choice above so the highlighted tab matches the page first shown.
        if (pjData.isNewDynamic()) {
            bnProgress.setSelected(true);
        }else if(pjData.isModifyPj()){
            bnDetail.setSelected(true);
        }else{
            bnProgress.setSelected(true);
        }
        bnDetail.setNum(null);

        ivPrinLogo = (CommonImageView) findViewById(R.id.iv_detail_logo);
        tvTitle = (TextView) findViewById(R.id.tv_detail_title);
        tvEndTime = (TextView) findViewById(R.id.tv_detail_detail);

        // Every tab click goes to onClickDo, which this activity overrides.
        ViewUtils.bindClickListenerOnViews(this, bnTask, bnMem, bnProgress,
                bnAttach, bnDetail);
        if (pjData != null)
            XUtil.viewContact(this, ivPrinLogo, pjData.getPrinId(),
                    pjData.getgCoId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this, no RefreshEvent reaches
        // onMessageEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the application-wide mAtData and the message-list caches; it runs both on the system
     * back key and on the title's left button.
     */
    private void backDo() {
        SytevioApplication.getInstance().setmAtData(null);
        MsgListViewUtils.clearAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backDo();
    }

    /**
     * event接收处理 message 接收到服务器信息的处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Each refresh type is handled separately: attach reloads the files page, member redraws
        // the header, detail refetches the project and redraws the header and details page, and a
        // new task reloads the task list one second later. Task and dynamic refresh types are
        // received but ignored here.
        int type = event.type;
        if (type == EnumDataTwo.RefreshEnum.PJ_TASK.getValue()
                || type == EnumDataTwo.RefreshEnum.PJ_DYNAMIC
                .getValue())
        {
            // 任务和动态的刷新在这里不做处理
        } else if (type == EnumDataTwo.RefreshEnum.WORK_ATTACH.getValue()) {
            L.toastShort("文件上传成功!");
            ((AttacheFragment) attachFragment).getAttachData();
        } else if (type == EnumDataTwo.RefreshEnum.PJ_MEMBER.getValue()) {
            setProjectTitleView();
        } else if (type == EnumDataTwo.RefreshEnum.PJ_DETAIL.getValue()) {
            // The fetch is asynchronous, so the header and details page are first redrawn from the
            // current pjData; the server reply later redraws the header again.
            getProjectDetail(pjData.getProjectId());
            setProjectTitleView();
            if (detaiFragment != null) {
                ((ProjectDetailFragment) detaiFragment)
                        .initProjectView(pjData);
            }
        } else if (type == EnumDataTwo.RefreshEnum.TK_NEW.getValue()) {
            // The handler is created on the main thread because of ThreadMode.MAIN, so the delayed
            // task list reload also runs there, one second after the event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (taskFragment != null) {
                        TaskListView taskListView = ((ProjectTaskFragment) taskFragment)
                                .getTaskListView();
                        if (taskListView != null)
                            taskListView.getRefeshData();
                    }
                }
            }, 1000L);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1004 builds the visibility dialog around the details fragment's visibility view; any
        // other id goes to the default handling.
        if (id == 1004) {
            return DialogUtil.initVisableDialog(this, listener,
                    ((ProjectDetailFragment) getDetaiFragment()).getVisableView());
        }
        return super.onCreateDialog(id);
    }

    /**
     * On confirm, tells the details fragment to apply its visibility choice, then closes the
     * dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((ProjectDetailFragment) getDetaiFragment()).setVisableView();
            dialog.dismiss();
        }
    };

    @Override
    public void receivePushNotifi(PushData data) {
        super.receivePushNotifi(data);
        // Push messages are ignored until pjData exists; each branch then only acts when the
        // message's project id matches this project, compared without regard to case.
        if (pjData != null) {
            if (data.getMsgType() == EnumData.PushType.PUBLISH_TASK.order()
                    || data.getMsgType() == EnumData.PushType.MODIFY_TASK
                    .order()) // 进来这儿意味着任务有更改
            {
                // The task JSON is only parsed inside the delayed task, one second later. A
                // message for another project, or one with no project id, leaves the task list
                // untouched.
                if (!StrUtil.isEmptyOrNull(data.getMessage()))
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TaskData tkData = JSON.parseObject(
                                    data.getMessage(), TaskData.class);
                            if (tkData != null && tkData.getPjId() != null
                                    && tkData.getPjId().equalsIgnoreCase(
                                    pjData.getProjectId())) {
                                L.e("got task fragment message");
                                if (taskFragment != null) {
                                    TaskListView taskListView = ((ProjectTaskFragment) taskFragment)
                                            .getTaskListView();
                                    if (taskListView != null)
                                        taskListView.getRefeshData();
                                }
                            }

                        }
                    }, 1000L);

            } else if (data.getMsgType() == EnumData.PushType.PROJECT_REPLY
                    .order()) {
                L.e("get dynamic fragment message");
                // A project reply is parsed right away. Its cache key is the first non-empty value
                // of prId, then upId, and otherwise rpId, even if rpId is empty too. That key is
                // cleared from the project-dynamic message cache before the dynamics page reloads
                // from its database.
                ProjectProgress ppData = JSON.parseObject(data.getMessage(),
                        ProjectProgress.class);
                if (ppData != null && ppData.getPjId() != null
                        && ppData.getPjId().equalsIgnoreCase(pjData.getProjectId())) {
                    if (dynamicFragment != null) {
                        String ppKey;
                        if (StrUtil.notEmptyOrNull(ppData.getPrId()))
                            ppKey = ppData.getPrId();
                        else if(StrUtil.notEmptyOrNull(ppData.getUpId())){
                            ppKey = ppData.getUpId();
                        }else{
                            ppKey = ppData.getRpId();
                        }
                        
                        MsgListViewUtils.clearKey(ppKey, MsgListViewUtils.TYPE_PJ_DYNAMIC);

                        ((ProjectDynamicFragment) dynamicFragment).getAllDb();
                    }
                }
            } else if (data.getMsgType() == EnumData.SendErrorType.PROJECT_PROGRESS
                    .value()) {
                // A progress send-error push reloads the dynamics page from its database without
                // checking the project id.
                if (dynamicFragment != null) {
                    ((ProjectDynamicFragment) dynamicFragment).getAllDb();
                }
            }
        }
    }

    /**
     * When a project is present, shows the add button, draws the header from the cached data and
     * then asks the server for fresh details.
     */
    private void initData() {

        if (pjData != null) {
            ViewUtils.showView(sharedTitleView.getButtonRight());
            sharedTitleView.getButtonRight().setImageResource(
                    R.drawable.title_btn_add);
            // 获取项目详情
            setProjectTitleView();
            getProjectDetail(pjData.getProjectId());
        }
    }

    public void deleteTaskSuccess() {

    }

    public void editTaskSuccess() {
    }

    public ProjectData getPjData() {
        return pjData;
    }

    public void setPjData(ProjectData pjData) {
        this.pjData = pjData;
    }

    /**
     * Does nothing unless the project has a title. The avatar falls back to the default people
     * image when the principal has no contact record or the contact has no logo. A complete status
     * shows the completion text; otherwise the deadline countdown is shown, or the undecided text
     * if there is no end date.
     */
    protected void setProjectTitleView() {
        if (StrUtil.notEmptyOrNull(pjData.getProjectTitle())) {
            tvTitle.setText(pjData.getProjectTitle());
            if (StrUtil.notEmptyOrNull(pjData.getPrinId())) {
                SelData contact = ContactUtil.getCMByMid(pjData.getPrinId(),
                        pjData.getgCoId());
                if (contact != null) {
                    if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                        getBitmapUtil().load(ivPrinLogo, contact.getmLogo(),
                                EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                    } else {
                        ivPrinLogo
                                .setImageResource(GlobalUtil.getPeopleRes(this));
                    }
                } else {
                    ivPrinLogo.setImageResource(GlobalUtil.getPeopleRes(this));
                }
            }
            if (pjData.getStatus() != null) {
                if (pjData.getStatus() == EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE
                        .value()) {
                    this.tvEndTime.setText(R.string.tip_work_complete);
                } else {

                    String dayUnsure = "起止时间待定";

                    if (pjData.getEndDate() != null) {
                        // The day count is the end date minus TimeUtils.getYMDTimeLong, divided by
                        // 86,400,000 ms and rounded up. For example, 2.5 days left gives ceil 3,
                        // shown as "剩余 4 天". A gap of -0.5 days gives -0.0, cast to 0, which takes
                        // the due-today branch. A gap of -1.5 days gives -1, shown as "过期 1 天".
                        double dayDouble = (pjData.getEndDate() - TimeUtils
                                .getYMDTimeLong()) / (24 * 60 * 60 * 1000d);
                        int day = (int) Math.ceil(dayDouble);
                        if (day >= 1) {

                            String dayIn = "剩余 " + (day + 1) + " 天";
                            tvEndTime.setText(dayIn);
                        } else if (day == 0) {
                            String dayInExeed = "<font color='#ff3c00'>快处理吧，已到期</font>";
                            // The HTML colours the due warning; XUtil's image getter is passed in
                            // case the markup contains images.
                            tvEndTime.setText(Html.fromHtml(dayInExeed,
                                    XUtil.getImageGetter(this), null));
                        } else {
                            String dayExceed = "过期 <font color='#ff3c00'>"
                                    + Math.abs(day) + "</font> 天";
                            tvEndTime.setText(Html.fromHtml(dayExceed,
                                    XUtil.getImageGetter(this), null));
                        }
                    } else {
                        tvEndTime.setText(Html.fromHtml(dayUnsure,
                                XUtil.getImageGetter(this), null));
                    }

                }
            }
        }

    }

    @Override
    protected void onClickDo(View v) {
        // The left title button does the same cleanup as the back key before finishing.
        if (v == sharedTitleView.getButtonLeft()) {
            backDo();
            finish();
        } else if (v == bnProgress) {
            // A tab only acts when it is not already selected. It sets the highlight and moves the
            // pager, and the pager's page listener then sets the same highlight again.
            if (!bnProgress.isSelected()) {
                setSelectView(1);// 选择动态列表
                detailPager.setCurrentItem(1);
            }
        } else if (v == bnTask) {
            if (!bnTask.isSelected()) {
                setSelectView(0);
                detailPager.setCurrentItem(0);
            }
        } else if (v == bnAttach) {
            if (!bnAttach.isSelected()) {
                setSelectView(2);
                detailPager.setCurrentItem(2);
            }
        } else if (v == bnMem) {
            if (!bnMem.isSelected()) {
                setSelectView(3);
                detailPager.setCurrentItem(3);
            }
        } else if (v == bnDetail) {
            if (!bnDetail.isSelected()) {
                setSelectView(4);
                detailPager.setCurrentItem(4);
            }
        } else if (v == sharedTitleView.getIvSer()) {// 消息

            // Opens the message centre limited to the project business type and this project's id,
            // with the read flag set to true.
            Intent intent = new Intent(ctx, MsgCenterActivity.class);
            intent.putExtra("key_mc_type",
                    new int[]{EnumDataTwo.MsgBusinessType.PROJECT.value()});
            intent.putExtra("key_mc_readed", true);
            intent.putExtra("clId", pjData.getProjectId());
            startActivity(intent);
        }
    }

    /**
     * Selects exactly the tab at position and clears all the others. The Integer is unboxed for
     * the comparison with i, so values are compared, not references, and a null position would
     * throw.
     */
    private void setSelectView(Integer position) {

        for (int i = 0; i < numViews.size(); i++) {
            BottomNumView bottomNumView = numViews.get(i);
            if (position == i) {
                bottomNumView.setSelected(true);
            } else {
                bottomNumView.setSelected(false);
            }
        }
    }

    /**
     * Keeps the fragments as they are; only the header and the stored copy are updated from the
     * reply.
     */
    public void getProjectDetail(String pjId) {
        getProjectDetail(pjId, false);
    }

    /**
     * Sends a PROJECT_DETAILS request for the given id under this project's company id, and does
     * nothing if the id is null. On success, the reply replaces pjData, updates the talk list
     * entry's title, redraws the header and saves the project to the database. With wantRs set to
     * true, it also redraws the details page and reloads the dynamics page.
     */
    public void getProjectDetail(String pjId, final boolean wantRs) {
        if (pjId != null) {
            ServiceParams params = new ServiceParams(
                    EnumData.RequestType.PROJECT_DETAILS.order());
            params.put("pjId", pjId);
            params.setHasCoId(false);
            params.setmCoId(pjData.getgCoId());

            UserService.getDataFromServer(Boolean.valueOf(false), params,
                    new ServiceRequester(this,
                            EnumData.RequestType.PROJECT_DETAILS.strName()) {

                        @Override
                        public void onResult(ResultEx resultEx) {

                            // The requester's id is compared with the request name, so only
                            // replies to this request type are handled.
                            if (getId().equalsIgnoreCase(
                                    EnumData.RequestType.PROJECT_DETAILS
                                            .strName())) {
                                if (resultEx.isSuccess()) {
                                    pjData = resultEx.getDataObject(ProjectData.class);
                                    if (pjData != null) {
                                        XUtil.upadteTalkList(pjData.getProjectId(),
                                                EnumDataTwo.MsgBusinessType.PROJECT.value(),
                                                pjData.getProjectTitle());
                                        setProjectTitleView();
                                        getDbUtil().save(pjData);
                                        if (wantRs) {
                                            if (detaiFragment != null) {
                                                ((ProjectDetailFragment) detaiFragment)
                                                        .initProjectView(pjData);
                                            }
                                            if (dynamicFragment != null) {
                                                ((ProjectDynamicFragment) dynamicFragment)
                                                        .getDynamicData(null, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorMsg(Integer errCode, String errorMsg) {

                            // Only these two error codes are handled. They mark the project's
                            // messages as read, delete the cached project row so
                            // getProjectDataFromDb cannot bring it back, and open the error page
                            // with the server's message. Any other error is ignored.
                            if (errCode == -625 || errCode == -617) {
                                XUtil.mcRead(pjData.getProjectId());

                                getDbUtil().deleteById(ProjectData.class, pjId);

                                XUtil.toPageError(ProjectDetailActivity.this, errorMsg);

                            }
                        }

                    });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's analytics tracks the page session between this call and the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        readDo();
    }

    private void readDo() {
    }

    /**
     * The fragment getters create each fragment on first use and then keep returning the same
     * instance. The setters only replace the field, so the fragments list built in initView keeps
     * whatever instances it captured.
     */
    public TitleFragment getMemFragment() {
        if (memFragment == null) {
            memFragment = new ProjectMemFragment();
        }
        return memFragment;
    }

    public void setMemFragment(TitleFragment memFragment) {
        this.memFragment = memFragment;
    }

    public TitleFragment getDynamicFragment() {
        if (dynamicFragment == null) {
            dynamicFragment = new ProjectDynamicFragment();
        }
        return dynamicFragment;
    }

    public void setDynamicFragment(TitleFragment dynamicFragment) {
        this.dynamicFragment = dynamicFragment;
    }

    public TitleFragment getAttachFragment() {
        if (attachFragment == null) {
            attachFragment = new AttacheFragment();
        }
        return attachFragment;
    }

    public void setAttachFragment(TitleFragment attachFragment) {
        this.attachFragment = attachFragment;
    }

    public TitleFragment getDetaiFragment() {
        if (detaiFragment == null) {
            detaiFragment = new ProjectDetailFragment();
        }
        return detaiFragment;
    }

    public void setDetaiFragment(TitleFragment detaiFragment) {
        this.detaiFragment = detaiFragment;
    }

    public TitleFragment getTaskFragment() {
        if (taskFragment == null) {
            taskFragment = new ProjectTaskFragment();
        }
        return taskFragment;
    }

    public void setTaskFragment(TitleFragment taskFragment) {
        this.taskFragment = taskFragment;
    }

    public CustomViewPager getDetailPager() {
        return detailPager;
    }

    /**
     * 获取项目成员列表
     */
    public void getProjectManList() {

        // Sends a PROJECT_MAN_LIST request for the current project under its company id. On
        // success, the member list is stored on pjData as the string produced by the list's
        // toString.
        ServiceParams params = new ServiceParams(
                EnumData.RequestType.PROJECT_MAN_LIST.order());
        params.put("pjId", pjData.getProjectId());
        params.setHasCoId(false);
        params.setmCoId(pjData.getgCoId());
        UserService.getDataFromServer(params, new ServiceRequester(ctx,
                EnumData.RequestType.PROJECT_MAN_LIST.strName()) {
            @Override
            public void onResult(ResultEx resultEx) {
                if (getId().equals(
                        EnumData.RequestType.PROJECT_MAN_LIST.strName())) {
                    if (resultEx.isSuccess()) {
                        List<ProjectMan> tmpMans = resultEx.getDataArray(ProjectMan.class);
                        pjData.settMans(tmpMans.toString()); // 转换成string
                    }
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed only to the member and attach fragments, after the base
        // class has handled them.
        memFragment.onActivityResult(requestCode, resultCode, data);
        attachFragment.onActivityResult(requestCode, resultCode, data);
    }

}
