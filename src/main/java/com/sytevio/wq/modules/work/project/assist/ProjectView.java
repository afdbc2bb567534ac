/*
 * Drives the project form shown in SharedProjectActivity. It fills the form from a ProjectData,
 * first from the cached object and then from a detail request, and gathers the user's edits into
 * one of two ProjectDataParams objects, picked by the newProject flag. New projects write into
 * projectNewParams, which starts empty. Existing projects write into projectModifyParams, which is
 * seeded from projectData's current values the first time it is used. publishProject and
 * modifyProject turn the active params into a ServiceParams request. On success they copy the
 * params back into projectData, record a message-list entry, return the project as the activity
 * result and finish the activity. initView looks up the views that initData, the date pickers and
 * the visibility picker later fill.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.EndDateView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.param.ProjectDataParams;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.work.crm.CustomerListActivity;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.project.SharedProjectActivity;
import com.sytevio.wq.service.OnDismiss;

/**
 * Implements OnDismiss so the visibility picker can call back dismiss, and View.OnClickListener so
 * initView can register this object on the form's clickable rows and publish button.
 */
public class ProjectView implements OnDismiss, View.OnClickListener {
    /**
     * Only written by initData and setbModify and read by isbModify; no branch in this class
     * depends on it.
     */
    protected boolean bModify = true;
    /**
     * Status written into projectData after both a successful publish and a successful edit,
     * before it is returned to the caller.
     */
    public static final int PROJECT_PUBLISH_STATUS = 1;// 项目发布的状态
    /**
     * Chooses which params object every date, scroller and visibility handler writes to. It is
     * read at event time, so it defaults to the modify path until setNewProject(true) is called.
     */
    protected boolean newProject = false;
    protected SharedProjectActivity ctx;
    /**
     * The project being edited, or null for a new one. getProjectData creates an empty instance on
     * demand, which successPublish then fills.
     */
    private ProjectData projectData;
    /**
     * Built lazily by getProjectNewParams with the publish request type and kept for this view's
     * lifetime.
     */
    private ProjectDataParams projectNewParams;
    /**
     * Built lazily from projectData by getProjectModifyParams, and set back to null after a
     * successful edit.
     */
    private ProjectDataParams projectModifyParams;
    private EditText etProjectName;
    private EditText etProjectTarget;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvVisible;
    private TextView tvProjectCreate;
    private TextView tvCustomer;
    private ProjectVisableView visableView;
    /**
     * Cooperative mode hides the catalog and customer rows, and publishProject turns the company
     * id off on its request.
     */
    private boolean coop;
    private View endView;
    /**
     * Set from outside through setCustomer. Only its id is used, and only by publishProject.
     */
    Customer customer;

    /**
     * Only stores the arguments; no view is looked up until initView runs.
     */
    public ProjectView(SharedProjectActivity context, ProjectData data, boolean coop) {
        ctx = context;
        projectData = data;
        this.coop = coop;
    }

    /**
     * Binds the form views, seeds a default end date, creates the end-date scroller and registers
     * this object as click listener on the start row, end row, catalog row, publish button and
     * customer row.
     */
    public void initView() {
        etProjectName = (EditText) ctx.findViewById(R.id.et_project_name);
        etProjectTarget = (EditText) ctx.findViewById(R.id.et_project_target);
        tvStartTime = (TextView) ctx.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) ctx.findViewById(R.id.tv_end_time);
        tvVisible = (TextView) ctx.findViewById(R.id.tv_project_visible);
        tvProjectCreate = (TextView) ctx.findViewById(R.id.tv_project_create);
        tvCustomer = ((TextView) ctx.findViewById(R.id.tvCustomer));
        endView = ctx.findViewById(R.id.hs_endtime);
        // This runs before initData posts the start date, so it seeds from today's date rather
        // than the start label.
        projectEndTime();
        // The scroller reports an offset added to the start day. An offset of 0 clears the end
        // date and stores 0, and publishProject and modifyProject then leave eDate out of the request.
        new EndDateView(ctx, 4, false) {
            // The start day is read back from the tvStartTime text at scroll time, so the end
            // follows whatever the label shows, not the params. Example: if the label parses to
            // time T and timeAdd is 259200000 (three days), endTimeLong is T + 259200000 and the
            // label shows the date three days after T.
            @Override
            public void onChangeTimeByScroller(long timeAdd) {
                String startTime = tvStartTime.getText().toString();
                long startLongTime = TimeUtils.getYMDTimeLong(startTime);
                long endTimeLong = startLongTime + timeAdd;
                
                if (timeAdd == 0) {
                    endTimeLong = 0;
                    ViewUtils.setTextView(tvEndTime, "");
                } else {
                    ViewUtils.setTextView(tvEndTime, TimeUtils.getDateYMDFromLong(endTimeLong));
                }

                // Writes the same field as the end-date dialog, so whichever of the two changes
                // last is what gets sent.
                if (newProject)
                    getProjectNewParams().setProjectEndDate(endTimeLong);
                else {
                    getProjectModifyParams().setProjectEndDate(endTimeLong);
                }

            }
        };
        // Every id registered here has a matching branch in onClick.
        ViewUtils.bindClickListenerOnViews(ctx, this, new int[] {
						R.id.ll_start_time, R.id.ll_end_time,
						R.id.ll_ser_catelog, R.id.bt_publish, R.id.llCustomer });
        // Both branches set the rows explicitly, so the result does not depend on the layout's
        // default visibility.
        if (coop) {
            ViewUtils.hideViews(ctx, R.id.ll_ser_catelog, R.id.llCustomer);
        } else {
            ViewUtils.showViews(ctx, R.id.ll_ser_catelog, R.id.llCustomer);
        }
    }

    /**
     * Seeds the end date at six days after today's start date. It fills both the label and the
     * new-project params.
     */
    private void projectEndTime() {
        // 默认结束时间为开始时间6天后
        long startL = TimeUtils.getYMDTimeLong();
        // 6 * 24 * 60 * 60 * 1000 is 518,400,000 ms, which fits in an int, so the int product does
        // not overflow before it is added to the long start.
        long plus = startL + 6 * 24 * 60 * 60 * 1000;// 默认为6天后
        ViewUtils.setTextView(tvEndTime, TimeUtils.getDateYMDFromLong(plus));
        // Always goes into the new-project params. On the edit path, initProjectView later
        // replaces the label when the project has an end date.
        getProjectNewParams().setProjectEndDate(plus);
    }


    /**
     * The view fill is posted to a Handler, so it runs on a later turn of the calling thread's
     * looper, after this method returns. The detail request starts right away. If projectData is
     * null and newProject is false, nothing is filled.
     */
    public void initData(boolean bModify) {
        this.bModify = bModify;
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Shows the cached values first. The detail reply, if it succeeds, overwrites them
                // through initProjectView.
                if (projectData != null) {
                    initProjectView(projectData);
                } else {
                    if (newProject) {
                        initNewProject();
                    }
                }
            }
        };
        handler.post(runnable);

        // Only an existing project is fetched, because a new one has no project id to look up.
        if (projectData != null) {
            getProjectDataFromNet(projectData);
        }
    }

    /**
     * 初始化新建项目
     */
    private void initNewProject() {
        // Today's date goes into both the start label and the begin param, and partner visibility
        // goes into both the label and the visible param. publishProject therefore has non-null vb
        // and bDate values even if the user never opens a picker.
        ViewUtils.setTextView(tvStartTime, TimeUtils.getDateYDM());
        getProjectNewParams().setProjectBeginDate(TimeUtils.getYMDTimeLong());
        ViewUtils.setTextView(tvVisible, EnumData.VisableProject.VISUAL_PARTNER.strName());
        getProjectNewParams().setProjectVisible(EnumData.VisableProject.VISUAL_PARTNER.order());
    }

    /**
     * Lazily creates params tagged with the publish request type. A successful publish does not
     * reset it.
     */
    public ProjectDataParams getProjectNewParams() {
        if (projectNewParams == null)
            projectNewParams = new ProjectDataParams(EnumData.RequestType.PROJECT_PUBLISH.order());
        return projectNewParams;
    }

    /**
     * Never returns null. The created instance is kept, so successPublish and publishProject's
     * reply fill the same object.
     */
    public ProjectData getProjectData() {
        if (projectData == null)
            projectData = new ProjectData();
        return projectData;
    }

    /**
     * Requests project details by pjId, passing the project's own gCoId through setmCoId with
     * hasCoId turned off. The requester id is the project id plus "tmp".
     */
    private void getProjectDataFromNet(final ProjectData pjData) {
        if (pjData != null) {
            ServiceParams params = new ServiceParams(EnumData.RequestType.PROJECT_DETAILS.order());
            params.put("pjId", pjData.getProjectId());
            params.setHasCoId(false);
            params.setmCoId(pjData.getgCoId());
            UserService.getDataFromServer(false, params, new ServiceRequester(ctx, (pjData.getProjectId() + "tmp")) {

                @Override
                public void onResult(ResultEx result) {
                    // The reply is used only when its requester id matches the string built above.
                    // A failed result, a null data object or an error leaves the cached values on
                    // screen.
                    if (getId().equals((pjData.getProjectId() + "tmp"))) {
                        if (result.isSuccess()) {
                            ProjectData tmpData = result.getDataObject(ProjectData.class);
                            if (tmpData != null)
                                initProjectView(tmpData);
                        }
                    }
                }

                @Override
                public void onError(Integer status) {

                }

            });
        }

    }

    /**
     * Only sets views; neither params object changes. The modify params are later seeded from the
     * projectData field, not from this argument. Title, target and start label are cleared when
     * the value is missing, while the end date, visibility and creator line keep their previous
     * text.
     */
    public void initProjectView(ProjectData projectData) {

        if (projectData != null) {
            if (StrUtil.notEmptyOrNull(projectData.getProjectTitle()) && etProjectName != null) {
                etProjectName.setText(projectData.getProjectTitle());
            } else {
                etProjectName.setText("");
            }
            if (StrUtil.notEmptyOrNull(projectData.getProjectTarget()) && etProjectTarget != null) {
                etProjectTarget.setText(projectData.getProjectTarget());
            } else {
                etProjectTarget.setText("");
            }

            if (projectData.getEndDate() != null) {
                ViewUtils.setTextView(tvEndTime,
                        TimeUtils.getDateYMDFromLong(projectData.getEndDate()));
            }
            // The stored integer code is mapped to a VisableProject only to get its display name
            // for the label.
            if (projectData.getVisibleType() != null) {
                EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(projectData
                        .getVisibleType());
                if (privacy != null) {
                    ViewUtils.setTextView(tvVisible, privacy.strName());
                }
            }

            if (projectData.getBeginDate() != null && tvStartTime != null) {
                ViewUtils.setTextView(tvStartTime,
                        TimeUtils.getDateYMDFromLong(projectData.getBeginDate()));
            } else {
                ViewUtils.setTextView(tvStartTime, "");
            }

            // The creator line is built only when the creator id is non-empty and ContactUtil
            // finds that member in the project's company. The HTML shows the create date and the
            // creator's name in grey bold and is rendered through Html.fromHtml.
            if (projectData.getCreateId() != null
                    && StrUtil.notEmptyOrNull(projectData.getCreateId())) {
                SelData contact = ContactUtil.getCMByMid(projectData.getCreateId(),
                        projectData.getgCoId());
                if (contact != null) {
                    String cData = "<font color='grey'><b>"
                            + TimeUtils.getDisplayDateShow(String.valueOf(projectData
                                    .getCreateDate())) + "</b>,由 </font>" + "<font color='grey'><b>"
                            + contact.getmName() + "</b>发起</font>";
                    if (tvProjectCreate != null)
                        tvProjectCreate.setText(Html.fromHtml(cData));
                    ViewUtils.showView(tvProjectCreate);
                }
            }
        }

    }

    /**
     * Dispatches on the clicked view's id. Dialog 1004 is the visibility picker that dismiss
     * closes again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_publish) {
            publishProject();
        } else if (v.getId() == R.id.ll_start_time) {
            showSelectBeginTime();
        } else if (v.getId() == R.id.ll_end_time) {
            showSelectEndTime();
        } else if (v.getId() == R.id.ll_ser_catelog) {
            ctx.showDialog(1004);
        } else if (v.getId() == R.id.llCustomer) {
            // Request code 101 goes through the activity's startActivityForResult, so the
            // activity, not this class, receives the chosen customer.
            Intent intent = new Intent(ctx, CustomerListActivity.class);
            intent.putExtra("KEY_BASE_BOOLEAN", true);
            ctx.startActivityForResult(intent, 101);
        }
    }

    /**
     * Hides the soft keyboard before the dialog opens. The starting date comes from the active
     * params if set, otherwise from projectData, otherwise null.
     */
    @SuppressWarnings("deprecation")
    private void showSelectEndTime() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ctx.findViewById(R.id.ll_end_time)
                .getWindowToken(), 0);// 强制隐藏键盘

        // A cleared end date of 0 is non-null, so the dialog opens on 0 rather than falling back
        // to projectData's end date.
        Long eData = null;
        if (newProject) {
            
            if (getProjectNewParams().getProjectEndDate() != null) {
                eData = getProjectNewParams().getProjectEndDate();
            } else if (projectData != null) {
                eData = projectData.getEndDate();
            }
            
        } else {
            if (getProjectModifyParams().getProjectEndDate() != null) {
                eData = getProjectModifyParams().getProjectEndDate();
               
            } else if (projectData != null) {
                eData = projectData.getEndDate();
            }
        }

        // The chosen date updates both the end label and the active params, so the next opening
        // starts from it.
        SharedDateDialog eDateDialog = new SharedDateDialog(ctx, false, eData,
                ctx.getString(R.string.tv_end_time), new SharedDateDialog.onDateChangedListener() {
                    public void dateChanged(Long date) {
                        ViewUtils.setTextView(tvEndTime,
                                TimeUtils.getDateYMDFromLong(date));
                        if (newProject) {
                            getProjectNewParams().setProjectEndDate(date);
                        } else {
                            getProjectModifyParams().setProjectEndDate(date);
                        }

                    }
                });
        eDateDialog.show();
    }

    /**
     * Same selection order as the end-date picker, using the begin fields.
     */
    @SuppressWarnings("deprecation")
    private void showSelectBeginTime() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ctx.findViewById(R.id.ll_start_time)
                .getWindowToken(), 0);// 强制隐藏键盘

        
        // Changing the start here does not move the stored end date. Only a later scroll
        // re-derives the end from the new start label.
        Long bDate = null;
        if (newProject) {
            if (getProjectNewParams().getProjectBeginDate() != null) {
                bDate = getProjectNewParams().getProjectBeginDate();
            } else if (projectData != null) {
                bDate = projectData.getBeginDate();
            }
        } else {
            if (getProjectModifyParams().getProjectBeginDate() != null) {
                bDate = getProjectModifyParams().getProjectBeginDate();
            } else if (projectData != null) {
                bDate = projectData.getBeginDate();
            }
        }
        
        SharedDateDialog bDateDialog = new SharedDateDialog(ctx, false, bDate,
                ctx.getString(R.string.tv_start_time),
                new SharedDateDialog.onDateChangedListener() {

                    @Override
                    public void dateChanged(Long date) {
                        ViewUtils.setTextView(tvStartTime,
                                TimeUtils.getDateYMDFromLong(date));
                        if (newProject)
                            getProjectNewParams().setProjectBeginDate(date);
                        else {
                            getProjectModifyParams().setProjectBeginDate(date);
                        }
                    }
                });
        bDateDialog.show();
    }

    /**
     * Called back by the visibility view, which was registered through setDismiss. It closes
     * dialog 1004 first and then copies the checked choice into the label and params.
     */
    @Override
    public void dismiss() {
        ctx.dismissDialog(1004);
        setVisableView();
    }

    /**
     * Created once and then reused, so its checked state persists between openings. The first
     * check comes from the active params, then projectData, then partner visibility.
     */
    public ProjectVisableView getVisableView() {
        if (visableView == null) {
            visableView = new ProjectVisableView(ctx);
            visableView.setDismiss(this);
            if (newProject) {
                if (getProjectNewParams().getProjectVisible() != null) {
                    visableView.setChecked(getProjectNewParams().getProjectVisible());
                } else if (projectData != null) {
                    visableView.setChecked(projectData.getVisibleType());
                } else {
                    visableView.setChecked(EnumData.VisableProject.VISUAL_PARTNER
                            .order());
                }
            } else {
                if (getProjectModifyParams().getProjectVisible() != null) {
                    visableView.setChecked(getProjectModifyParams().getProjectVisible());
                } else if (projectData != null) {
                    visableView.setChecked(projectData.getVisibleType());
                } else {
                    visableView.setChecked(EnumData.VisableProject.VISUAL_PARTNER
                            .order());
                }
            }
        }
        return visableView;
    }

    /**
     * New projects store the order of the mapped enum. Edits store the raw tag, and only when
     * projectData already has a visibility type; otherwise the modify params keep their seeded
     * value.
     */
    public void setVisableView() {

        Integer tag = getVisableView().getChecd();
        EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(tag);
        ViewUtils.setTextView(tvVisible, privacy.strName());
        if (newProject) {
            getProjectNewParams().setProjectVisible(privacy.order());
        } else {
            if (projectData != null
                    && projectData.getVisibleType() != null) {
                getProjectModifyParams().setProjectVisible(tag);
            }
        }
    }

    /**
     * Builds a message-list entry announcing the publish, with both mid and avatar set to the
     * principal id. It saves the entry locally only when a DbUtil exists and the project id is
     * non-empty, and then refreshes the talk list through BaseUtils.
     */
    protected void publishProjectWqListDo(ProjectData projectData) {
        TalkListData mData = new TalkListData();
        mData.setType(EnumData.RequestType.PROJECT_PUBLISH.order());
        mData.setBusiness_id(projectData.getProjectId());
        mData.setTitle(projectData.getProjectTitle());
        mData.setContent("启动了项目");
        mData.setMid(projectData.getPrinId());
        mData.setAvatar(projectData.getPrinId());
        mData.setTime(TimeUtils.getLongTime());
        mData.setgCoId(SytevioApplication.getgMCoId());
        mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
        mData.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());
        DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null && StrUtil.notEmptyOrNull(mData.getBusiness_id())) {
            dbUtil.save(mData, false);
        }
        BaseUtils.upadteTalkListOne(mData);
    }

    /**
     * Same entry shape as the publish record, with the edit request type and text. It is not saved
     * to the database here and is passed to XUtil.upadteTalkList instead.
     */
    protected void editProjectWqListDo(ProjectData projectData) {
        TalkListData mData = new TalkListData();
        mData.setType(EnumData.RequestType.PROJECT_EDIT.order());
        mData.setBusiness_id(projectData.getProjectId());
        mData.setTitle(projectData.getProjectTitle());
        mData.setContent("编辑了项目");
        mData.setMid(projectData.getPrinId());
        mData.setAvatar(projectData.getPrinId());
        mData.setTime(TimeUtils.getLongTime());
        mData.setgCoId(SytevioApplication.getgMCoId());
        mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
        mData.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());
        XUtil.upadteTalkList(mData);
    }

    /**
     * A non-empty title is required; otherwise only a dialog is shown and no request is made. The
     * title and target are copied into the new params before the request is built from them.
     */
    public void publishProject() {
        final String projectName = etProjectName.getText().toString();
        if (StrUtil.notEmptyOrNull(projectName)) {
            getProjectNewParams().setProjectTitle(projectName);

            if (etProjectTarget != null) {
                getProjectNewParams().setProjectTarget(etProjectTarget.getText().toString());
            }

            ServiceParams params = new ServiceParams(EnumData.RequestType.PROJECT_PUBLISH.order());
            params.put("title", getProjectNewParams().getProjectTitle());
            params.put("target", getProjectNewParams().getProjectTarget());
            params.put("vb", getProjectNewParams().getProjectVisible().toString());
            params.put("bDate", getProjectNewParams().getProjectBeginDate().toString());

            if (customer != null && customer.getId() != null) {
                params.put("customerId", customer.getId().toString());
            }

            // An end date of 0, left by clearing the scroller, means no end was chosen, so eDate
            // is not sent.
            if (getProjectNewParams().getProjectEndDate() != 0) {
                params.put("eDate", getProjectNewParams().getProjectEndDate().toString());
            } 
            if (coop) {
                params.setHasCoId(false);
            } else {
                params.setHasCoId(true);
            }
            // The project name doubles as the requester id, and onResult compares against it
            // before acting.
            UserService.getDataFromServer(true, params, new ServiceRequester(ctx, projectName) {

                @Override
                public void onResult(ResultEx result) {
                    if (getId().equals(projectName)) {
                        if (result.isSuccess()) {
                            L.toastShort(R.string.tip_publish_success);
                            ProjectData tmpData = result.getDataObject(ProjectData.class);
                            // Only the new project id is taken from the reply. successPublish
                            // fills the rest of projectData from the local params.
                            getProjectData().setProjectId(tmpData.getProjectId());
                            SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
                            successPublish();
                        } else {
                            DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_publish_fail)).show();
                        }
                    }
                }

            });

        } else {
            DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_project_publish_no_title)).show();
        }
    }

    /**
     * Fills projectData from the new params, marks it published and records the message-list
     * entry. It then returns the project under "new_project" with RESULT_OK and finishes the
     * activity.
     */
    private void successPublish() {
        getProjectData().setCreateId(ctx.getMid());
        getProjectData().setPrinId(ctx.getMid());
        getProjectData().setVisibleType(getProjectNewParams().getProjectVisible());
        getProjectData().setBeginDate(getProjectNewParams().getProjectBeginDate());
        getProjectData().setEndDate(TimeUtils.getYMDTimeLong(getProjectNewParams().getProjectEndDate()));
        getProjectData().setProjectTitle(getProjectNewParams().getProjectTitle());
        getProjectData().setProjectTarget(getProjectNewParams().getProjectTarget());
        getProjectData().setStatus(PROJECT_PUBLISH_STATUS);// 项目活动创建成功
        publishProjectWqListDo(getProjectData());// 保存操作记录并刷新会话列表
        Intent newIntent = new Intent();
        newIntent.putExtra("new_project", getProjectData());
        ctx.setResult(Activity.RESULT_OK, newIntent);
        ctx.finish();
    }

    /**
     * Needs a non-empty title. The target is copied only when it differs from projectData's, so an
     * unchanged target is sent as the seeded value. The requester id is the title plus "tmp".
     */
    public void modifyProject() {
        final String projectName = etProjectName.getText().toString();
        if (StrUtil.notEmptyOrNull(projectName)) {
            getProjectModifyParams().setProjectTitle(etProjectName.getText().toString());
            if (projectData == null) {
                DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_no_project)).show();
            } else {
                if (etProjectTarget != null
                        && !etProjectTarget.getText().toString().equals(projectData.getProjectTarget()))
                    getProjectModifyParams().setProjectTarget(etProjectTarget.getText().toString());
                // The project id always comes from projectData, so the request targets the project
                // this view was created with.
                getProjectModifyParams().setProjectId(projectData.getProjectId());

                ServiceParams params = new ServiceParams(EnumData.RequestType.PROJECT_EDIT.order());
                params.put("pjId", getProjectModifyParams().getProjectId());
                params.put("title", getProjectModifyParams().getProjectTitle());
                params.put("target", getProjectModifyParams().getProjectTarget());
                params.put("vb", getProjectModifyParams().getProjectVisible().toString());
                params.put("bDate", getProjectModifyParams().getProjectBeginDate().toString());
                // As on publish, an end date of 0 means none was chosen, so eDate is left out.
                if (getProjectModifyParams().getProjectEndDate() != null
                        && getProjectModifyParams().getProjectEndDate() != 0) {
                    params.put("eDate", getProjectModifyParams().getProjectEndDate().toString());
                }
                UserService.getDataFromServer(true, params, new ServiceRequester(ctx, (projectName + "tmp")) {

                    @Override
                    public void onResult(ResultEx result) {
                        if (getId().equals((projectName + "tmp"))) {
                            if (result.isSuccess()) {
                                successModify();
                            } else {
                                DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_publish_fail)).show();
                            }
                        }
                    }
                });

            }
        } else {
            DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.discuss_publish_no_title)).show();
        }
    }

    // 成功修改
    private void successModify() {
        // The title is copied back only when it is non-empty, the target and begin date only when
        // non-null, and the end date only when non-null and non-zero. Status and visibility are
        // always copied. Example: a cleared end of 0 keeps projectData's previous end date.
        if (StrUtil.notEmptyOrNull(getProjectModifyParams().getProjectTitle()))
            getProjectData().setProjectTitle(getProjectModifyParams().getProjectTitle());
        if (getProjectModifyParams().getProjectTarget() != null) {
            getProjectData().setProjectTarget(getProjectModifyParams().getProjectTarget());
        }
        if (getProjectModifyParams().getProjectBeginDate() != null)
            getProjectData().setBeginDate(getProjectModifyParams().getProjectBeginDate());
        if (getProjectModifyParams().getProjectEndDate() != null && getProjectModifyParams().getProjectEndDate() != 0)
            getProjectData().setEndDate(getProjectModifyParams().getProjectEndDate());
        getProjectData().setStatus(PROJECT_PUBLISH_STATUS);
        getProjectData().setVisibleType(getProjectModifyParams().getProjectVisible());
        editProjectWqListDo(getProjectData());// 刷新会话列表中的操作记录
        SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
        // Cleared so that a later getProjectModifyParams call seeds again from the updated
        // projectData.
        projectModifyParams = null;
        Intent newIntent = new Intent();
        newIntent.putExtra("modify_project", getProjectData());
        ctx.setResult(Activity.RESULT_OK, newIntent);
        ctx.finish();
    }

    /**
     * Reads projectData's fields, so it needs a non-null projectData when first called. Fields the
     * user never touches are sent with their current values.
     */
    public ProjectDataParams getProjectModifyParams() {
        if (projectModifyParams == null)
            projectModifyParams = new ProjectDataParams(projectData.getVisibleType(),
                    projectData.getBeginDate(), projectData.getEndDate(), projectData.getProjectTitle(),
                    projectData.getProjectTarget(), projectData.getProjectId());
        return projectModifyParams;
    }

    public boolean isbModify() {
        return bModify;
    }

    public void setbModify(boolean bModify) {
        this.bModify = bModify;
    }

    public boolean isNewProject() {
        return newProject;
    }

    /**
     * initData's posted runnable reads the flag when it runs, and each handler reads it at event
     * time, so changing it redirects later edits to the other params object.
     */
    public void setNewProject(boolean newProject) {
        this.newProject = newProject;
    }

    public void showModify() {
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * The stored customer only affects publishProject; edit requests never send it.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * This class only looks the view up in initView and never writes to it; callers read or
     * replace it through these accessors.
     */
    public TextView getTvCustomer() {
        return tvCustomer;
    }

    public void setTvCustomer(TextView tvCustomer) {
        this.tvCustomer = tvCustomer;
    }
}
