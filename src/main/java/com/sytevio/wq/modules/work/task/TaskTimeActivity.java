/*
 * Lets the user choose a task start and end time and returns them to the calling screen. The start
 * defaults to now. An EndTimeView sets the end as an offset from the shown start, and two date
 * dialogs set the start or the end directly. Each change updates the shown text, a millisecond
 * field and the lazily created TaskDataParams, whose dates seed the dialogs. The confirm button,
 * the left button and back press all call sendIntent with RESULT_OK. The last two first clear the
 * text through backDo, so the caller then gets empty strings while both timestamps keep their
 * values.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.view.EndTimeView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;

import java.util.Date;

public class TaskTimeActivity extends SharedDetailTitleActivity {
    private static final String TAG = "TaskTimeActivity";

    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Hold the caller's extras at first, then the shown text at the moment sendIntent runs.
     */
    private String startTime = null;
    private String endTime = null;
    private LinearLayout startLayout, endLayout;

    /**
     * End in milliseconds, where 0 means no end has been chosen; strTimeData is the start in
     * milliseconds.
     */
    private long endTimeData;
    private long strTimeData;

    /**
     * Created on first use by getTaskNewParams; only bDate and eDate are used here.
     */
    private TaskDataParams taskNewParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_new_voice_time);
        sharedTitleView.initTopBanner("任务时间", "确定");
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {

        tvStartTime = (TextView) findViewById(R.id.tv_start_time_voice);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time_voice);
        startLayout = (LinearLayout) findViewById(R.id.ll_start_time_voice);
        endLayout = (LinearLayout) findViewById(R.id.ll_end_time_voice);

        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);

        // Start is set to now before the intent extras are read, so a passed-in start can replace
        // it.
        ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(System.currentTimeMillis()));
        getTaskNewParams().setbDate(System.currentTimeMillis());

        strTimeData = System.currentTimeMillis();
        endTimeData = 0l;
        // The view is created only for its callback and is not kept in a field.
        new EndTimeView(this) {

            @Override
            public void onChangeTimeByScroller(long timeInteval) {
                // Zero clears the end text and the returned end; eDate in the params keeps its
                // previous value.
                if (timeInteval == 0) {
                    ViewUtils.setTextView(tvEndTime, "");
                    endTimeData = 0l;
                } else {
                    String startStr = tvStartTime.getText().toString();
                    Date date = TimeUtils.dateFromString(startStr);
                    // An interval of 1 means the end of the start day: a start on some day at
                    // 10:00 gives 23:59 that day plus 1 ms. Other values are plain millisecond
                    // offsets, so 3600000 from a 10:00 start gives 11:00.
                    if (timeInteval == 1) {
                        date.setHours(23);
                        date.setMinutes(59);
                    }
                    // endTimeData follows the end picked here as well as the end date dialog.
                    long times = date.getTime() + timeInteval;
                    endTimeData = times;
                    ViewUtils.setTextView(tvEndTime, TimeUtils.getDateFromLong(times));
                    getTaskNewParams().seteDate(times);
                }
            }
        };

        // The incoming extras are "startTime" and "endTime", while sendIntent returns the text
        // under "startTimes" and "endTimes".
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // Passed-in strings replace the shown text and, when they parse, the matching timestamps.
        if (StrUtil.notEmptyOrNull(startTime)) {
            tvStartTime.setText(startTime);
            Date start = TimeUtils.dateFromString(startTime);
            if (start != null) {
                strTimeData = start.getTime();
                getTaskNewParams().setbDate(strTimeData);
            }
        }
        if (StrUtil.notEmptyOrNull(endTime)) {
            tvEndTime.setText(endTime);
            Date end = TimeUtils.dateFromString(endTime);
            if (end != null) {
                endTimeData = end.getTime();
                getTaskNewParams().seteDate(endTimeData);
            }
        }
    }

    // 显示开始时间
    private void showSelectBeginTime() {

        // Hides the keyboard before the dialog opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.ll_start_time_voice).getWindowToken(), 0);

        Long bDate = null;
        if (getTaskNewParams().getbDate() != null) {
            bDate = getTaskNewParams().getbDate();
        }
        SharedDateDialog bDateDialog = new SharedDateDialog(this, true, bDate,
                getString(R.string.tv_start_time), new SharedDateDialog.onDateChangedListener() {

            @Override
            public void dateChanged(Long date) {
                // Updates the text, the params and strTimeData together; a shown end is not
                // checked against the new start.
                ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(date));
                getTaskNewParams().setbDate(date);
                strTimeData = date;
            }
        });
        bDateDialog.show();
    }

    // 显示结束日期
    private void showSelectEndTime() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.ll_end_time_voice).getWindowToken(), 0);

        // Null while no end is stored in the params, for example when neither a passed-in end nor
        // any end choice has set one.
        Long eData = null;
        if (getTaskNewParams().geteDate() != null) {
            eData = getTaskNewParams().geteDate();
        }
        SharedDateDialog eDateDialog = new SharedDateDialog(this, true, eData,
                getString(R.string.tv_end_time), new SharedDateDialog.onDateChangedListener() {
            @Override
            public void dateChanged(Long date) {
                ViewUtils.setTextView(tvEndTime, TimeUtils.getDateFromLong(date));
                getTaskNewParams().seteDate(date);
                endTimeData = date;
            }
        });
        eDateDialog.show();
    }

    public TaskDataParams getTaskNewParams() {
        if (taskNewParams == null) {
            taskNewParams = new TaskDataParams(Integer.valueOf(EnumData.RequestType.PUBLISH_TASK.order()));
        }
        return taskNewParams;
    }

    @Override
    public void onClick(View v) {

        // Row clicks are matched by view id and title-bar buttons by identity, so one click can
        // run only one branch.
        if (v.getId() == R.id.ll_start_time_voice) {
            showSelectBeginTime();
        } else if (v.getId() == R.id.ll_end_time_voice) {
            showSelectEndTime();
        }

        // The left button returns empty strings with RESULT_OK and the last timestamps, then
        // closes.
        if (v == sharedTitleView.getButtonLeft()) {
            backDo();
            sendIntent();
            finish();
        }

        // The confirm button returns the text currently shown, then closes.
        if (v == sharedTitleView.getButtonStringRight()) {
            sendIntent();
            finish();
        }
    }

    /**
     * Reads both texts at call time, so after backDo the strings are empty while endTimeData and
     * strTimeData keep their last values.
     */
    public void sendIntent() {

        startTime = tvStartTime.getText()
                .toString();
        endTime = tvEndTime.getText()
                .toString();

        Intent intent = new Intent();
        intent.putExtra("startTimes", startTime);
        intent.putExtra("endTimes", endTime);
        // endTimeData is 0 when no end was chosen or when it was cleared by a zero interval.
        intent.putExtra("endTimeData", endTimeData);
        intent.putExtra("strTimeData", strTimeData);

        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Clears only the shown text and the string fields; the timestamps and params keep their
     * values.
     */
    public void backDo() {
        tvStartTime.setText("");
        tvEndTime.setText("");
        startTime = null;
        endTime = null;
    }

    @Override
    public void onBackPressed() {
        backDo();
        // The result is set before super.onBackPressed, so the caller receives it when the
        // activity closes.
        sendIntent();
        super.onBackPressed();
        finish();
    }
}
