/*
 * Lets the user choose a reminder time and repeat cycle for a task and submits them. initData
 * loads the task from the local database by the key_tkid extra and reads any saved reminder; when
 * the local copy has no start date it fetches the task detail from the server instead. Grid
 * choices compute setTime from the task dates or from the current time and day start, and
 * timeCalculate shows the result. The frequency label opens TaskRemindCycleActivity, and the date
 * picker returns through onActivityResult. addRemind sends the request, stores the reminder on
 * success and returns the type and time to the caller.
 */
package com.sytevio.wq.modules.work.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.calendarview.CalendarViewActivity;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.task.RemindData;
import com.sytevio.wq.data.net.work.task.TaskRemindData;
import com.sytevio.wq.data.net.work.task.params.TaskRemindParams;
import com.sytevio.wq.modules.work.task.assist.RemindAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * 任务提醒
 */
public class TaskRemindActivity extends SharedDetailTitleActivity {
    /**
     * Reminder time in epoch milliseconds. It starts at the moment the screen is created and is
     * replaced by a saved reminder, a grid choice or a picked date.
     */
    private Long setTime = System.currentTimeMillis();
    private TaskRemindActivity ctx;
    private GridView gvRemind;
    private ArrayList<String> remindGrids;
    private RemindAdapter adapter;
    /**
     * Passed to TaskRemindCycleActivity and read back from it under type_choose_int.
     */
    private int remindType = 1; // 默认提醒类型
    private TextView tvRemindTime, tvRemindDate, tvRemindFrequency;
    /**
     * Holds the local database row or the fetched detail. addRemind refuses to send while it is
     * null.
     */
    private TaskRemindData taskData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_task_remind);
        ctx = this;
        initView();
        initData();
    }

    private void initView() {
        sharedTitleView.initTopBanner("提醒", "确定");
        gvRemind = (GridView) findViewById(R.id.gvRemind);
        // The order of these labels must match the position cases in the click listener below.
        remindGrids = new ArrayList<String>();
        remindGrids.add("开始时提醒");
        remindGrids.add("结束时提醒");
        remindGrids.add("指定时间");
        remindGrids.add("半小时后");
        remindGrids.add("一小时后");
        remindGrids.add("三小时后");
        remindGrids.add("明天上午");
        remindGrids.add("明天中午");
        remindGrids.add("明天下午");
        remindGrids.add("后天上午");
        remindGrids.add("后天中午");
        remindGrids.add("后天下午");
        adapter = new RemindAdapter(ctx, remindGrids);
        gvRemind.setAdapter(adapter);
        gvRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Start-time reminders need a loaded task with a start date; a start
                        // already in the past is rejected with a toast.
                        if (taskData == null || null == taskData.getbDate()) {
                            return;
                        }
                        if (taskData.getbDate() < TimeUtils.getTimeLong()) {
                            L.toastShort("提醒时间不能小于当前时间");
                            return;
                        }

                        setTime = taskData.getbDate();
                        timeCalculate();
                        break;
                    case 1:
                        // End-time reminders show a toast when the task or its end date is
                        // missing.
                        if (taskData == null || null == taskData.geteDate()) {
                            L.toastShort("该任务未设置截止时间");
                            return;
                        }
                        setTime = taskData.geteDate();
                        timeCalculate();
                        break;
                    case 2:
                        Intent intent = new Intent(ctx, CalendarViewActivity.class);
                        // Request code 1: the chosen date comes back as time_choose_long.
                        startActivityForResult(intent, 1);
                        break;
                    case 3:
                        // Relative choices add to the current time: 30 minutes is 1,800,000 ms,
                        // one hour 3,600,000 ms and three hours 10,800,000 ms, all within int
                        // range.
                        setTime = TimeUtils.getTimeLong() + 30 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 4:
                        setTime = TimeUtils.getTimeLong() + 60 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 5:
                        setTime = TimeUtils.getTimeLong() + 3 * 60 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 6:
                        // Fixed choices add whole days to getDayStart() and then a time of day:
                        // tomorrow morning is 86,400,000 + 32,400,000 ms (09:00) past it.
                        setTime = TimeUtils.getDayStart() + 24 * 60 * 60 * 1000 + 9 * 60 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 7:
                        setTime = TimeUtils.getDayStart() + 24 * 60 * 60 * 1000 + 12 * 60 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 8:
                        // 17:30 is 17 hours plus 30 minutes, 63,000,000 ms past the day boundary.
                        setTime = TimeUtils.getDayStart() + 24 * 60 * 60 * 1000 + 17 * 60 * 60 * 1000
                                + 30 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 9:
                        // Two days is 172,800,000 ms, which still fits in an int before being
                        // widened.
                        setTime = TimeUtils.getDayStart() + 24 * 2 * 60 * 60 * 1000 + 9 * 60 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 10:
                        setTime = TimeUtils.getDayStart() + 24 * 2 * 60 * 60 * 1000 + 12 * 60 * 60 * 1000;
                        timeCalculate();
                        break;
                    case 11:
                        setTime = TimeUtils.getDayStart() + 24 * 2 * 60 * 60 * 1000 + 17 * 60 * 60 * 1000
                                + 30 * 60 * 1000;
                        timeCalculate();
                        break;
                }
            }
        });
        tvRemindTime = (TextView) findViewById(R.id.tvRemindTime);
        tvRemindDate = (TextView) findViewById(R.id.tvRemindDate);
        tvRemindFrequency = (TextView) findViewById(R.id.tvRemindFrequency);

        // onClick below has a branch for the frequency label; the time and date labels have no
        // branch of their own there.
        tvRemindTime.setOnClickListener(this);
        tvRemindDate.setOnClickListener(this);
        tvRemindFrequency.setOnClickListener(this);
    }

    private void timeCalculate() {
        // setTime is a boxed Long, so it is checked before the formatters unbox it.
        if (setTime == null) {
            L.toastShort("正在获取任务详情,请稍候重试...");
            return;
        } else {
            tvRemindTime.setText(TimeUtils.getTimeFromLong(setTime));
            tvRemindDate.setText(TimeUtils.getDateMDEFromLong(setTime));
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request code 2 returns the chosen type under the same key.
        if (v.getId() == R.id.tvRemindFrequency) {// 提醒的周期
            Intent intent = new Intent(ctx, TaskRemindCycleActivity.class);
            intent.putExtra("type_choose_int", remindType);
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.topbanner_button_string_right) {
            addRemind();
        }
    }

    protected void initData() {
        // The local row is used as-is only when it has a start date. Otherwise a fetch starts, and
        // taskData keeps the local row, or null, until that response arrives.
        String tkId = getIntent().getStringExtra("key_tkid");

        // 首先尝试从本地获取该任务
        if (StrUtil.notEmptyOrNull(tkId)) {
            taskData = SytevioApplication.getInstance().getDbUtil()
                    .findById(tkId, TaskRemindData.class);

            if (null != taskData && null != taskData.getbDate()) {
                // 本地存在该任务时,读取已保存的提醒
                RemindData remindData = RemindData.fromString(
                        RemindData.class, taskData.getRemind());
                // A saved reminder overrides both the default type and the creation-time setTime.
                if (null != remindData) {
                    remindType = remindData.getRmType();
                    setTime = remindData.getRmDate();
                }
            } else {
                getTaskDataFromNet(tkId);
            }
        }
        // Both run even while a network fetch is pending, so the labels show the default or saved
        // values.
        initRemindType();
        timeCalculate();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1:
                    setTime = data.getExtras().getLong("time_choose_long");
                    timeCalculate();
                    // Picking a date submits immediately. Once the task has loaded, addRemind
                    // finishes this activity.
                    addRemind();
                    break;
                case 2:
                    // Only the label is refreshed; nothing is sent until the confirm button or a
                    // date pick.
                    remindType = data.getExtras().getInt("type_choose_int");
                    initRemindType();
                    break;
            }
        }

    }

    private void initRemindType() {
        // Converts the numeric type back to its display name through EnumData.RemindType.
        tvRemindFrequency.setText(EnumData.RemindType.valueOf(remindType).strName());

    }

    private void addRemind() {
        // Without a loaded task there is no tkId or company id to send, so the user is asked to
        // retry.
        if (taskData == null) {
            L.toastShort("正在获取任务详情,请稍候重试...");
            return;
        }
        TaskRemindParams params = new TaskRemindParams(EnumData.RequestType.TASK_REMIND_ADD.order());
        // 在提醒时间上随机加上0到9998毫秒的偏移
        long rTime = setTime + (new Random()).nextInt(9999);
        // The jittered rTime is sent and returned to the caller, while the saved RemindData keeps
        // the plain setTime; for example, setTime 1,000,000 may be sent as 1,004,321.
        params.setRemindDate(rTime);
        params.setRemindType(remindType);

        if (taskData != null) {
            params.setTkId(taskData.getTkId());
            params.setHasCoId(false);
            params.setmCoId(taskData.getgCoId());
        }

        UserService.getDataFromServer(params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                // On success the reminder is stored twice: as the remind string inside the task
                // row, and as a separate TaskRemindData. The schedule service and the reminder
                // list are then refreshed through XUtil.
                if (result.isSuccess()) {
                    RemindData remindData = new RemindData();
                    remindData.setTkId(taskData.getTkId());
                    remindData.setRmDate(setTime);
                    remindData.setRmType(remindType);
                    taskData.setRemind(remindData.toString());
                    SytevioApplication.getInstance().getDbUtil().save(taskData);
                    TaskRemindData taskRemindData = new TaskRemindData(taskData.getTkId(),
                            remindData.toString(), taskData.getbDate(), taskData.geteDate());
                    SytevioApplication.getInstance().getDbUtil().save(taskRemindData);
                    XUtil.callScheduleService(TaskRemindActivity.this.ctx);
                    XUtil.getTaskRemind(TaskRemindActivity.this.ctx);
                    L.toastShort("已添加一个提醒");
                }
            }
        });

        // Returns remind_type and the jittered remind_time to the caller with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("remind_type", remindType);
        intent.putExtra("remind_time", rTime);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 从网络获取某一任务详情
     */
    private void getTaskDataFromNet(final String tkId) {
        if (tkId != null) {
            ServiceParams p = new ServiceParams(EnumData.RequestType.GET_TASK_DETAIL.order());
            p.put("tkId", tkId);
            p.setHasCoId(false);
            // The requester id tkId + "tmp5" is compared in onResult, so only a response tagged
            // for this task is applied. A successful, non-null result replaces taskData and is
            // saved locally.
            UserService.getDataFromServer(false, p, new ServiceRequester(ctx, tkId + "tmp5") {
                @Override
                public void onResult(ResultEx resultEx) {
                    if (getId().equals(tkId + "tmp5")) {
                        if (resultEx.isSuccess()) {
                            TaskRemindData tmp = resultEx.getDataObject(TaskRemindData.class);
                            if (tmp != null) {
                                taskData = tmp;
                                TaskRemindActivity.this.getDbUtil().save(tmp);
                            }

                        }

                    }
                }

                public void onError(Integer errCode) {

                }
            });
        }
    }
}
