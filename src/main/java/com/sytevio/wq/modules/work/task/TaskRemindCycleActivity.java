/*
 * Shows the reminder cycle choices as a single-choice list and returns the selected type to the
 * caller. initData fills the list from EnumData.RemindType names and reads the current type from
 * the type_choose_int extra. The adapter's defultChecked then checks the row whose position equals
 * that type. A row click updates remindType, and the confirm button returns it under the same key
 * with RESULT_OK.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.task.assist.RemindCycleAdapter;

import java.util.ArrayList;

/**
 * 提醒周期
 */
public class TaskRemindCycleActivity extends SharedDetailTitleActivity {
    private Activity ctx;
    private ListView lvRemindCycle;
    private RemindCycleAdapter adapter;
    private ArrayList<String> datas;

    // 1 表示提醒一次
    private int remindType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_remind_cycle);
        ctx = this;
        initView();
        initData();
    }

    private void initData() {

        // Row order defines the mapping from position to type: REMIND_NO is at position 0,
        // REMIND_ONLY at 1, REMIND_DAY at 2, and so on.
        datas = new ArrayList<String>();
        datas.add(EnumData.RemindType.REMIND_NO.strName());
        datas.add(EnumData.RemindType.REMIND_ONLY.strName());
        datas.add(EnumData.RemindType.REMIND_DAY.strName());
        datas.add(EnumData.RemindType.REMIND_WEEKDAY.strName());
        datas.add(EnumData.RemindType.REMIND_WEEK.strName());
        datas.add(EnumData.RemindType.REMIND_MONTH.strName());
        datas.add(EnumData.RemindType.REMIND_YEAR.strName());

        adapter = new RemindCycleAdapter(ctx, datas) {

            @Override
            public void defultChecked(int position, RemindCycleViewHolder holder) {
                // Called for each bound row; setting both the checked and unchecked state keeps a
                // recycled row view from keeping an old check.
                if (position == remindType) {
                    holder.rbRemind.setChecked(true);
                } else {
                    holder.rbRemind.setChecked(false);
                }
            }
        };
        lvRemindCycle.setAdapter(adapter);

        // Read after setAdapter; the adapter consults remindType when rows are bound rather than
        // when it is constructed.
        remindType = getIntent().getExtras().getInt("type_choose_int");
    }

    private void initView() {
        sharedTitleView.initTopBanner("提醒周期", "确定");
        lvRemindCycle = (ListView) findViewById(R.id.lvRemindCycle);
        lvRemindCycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks every visible child before checking the tapped row, so one radio button
                // stays checked.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View childView = parent.getChildAt(i);
                    RadioButton rb = (RadioButton) childView.findViewById(R.id.rbRemind);
                    rb.setChecked(false);
                }
                RadioButton rb = (RadioButton) view.findViewById(R.id.rbRemind);
                rb.setChecked(true);

                // 第一项(不提醒)对应类型 7
                if (position == 0) {
                    remindType = 7;
                } else {
                    // Other rows use their position as the type; for example, position 2
                    // (REMIND_DAY) gives 2.
                    remindType = position;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's right button confirms the choice and closes the screen.
        if (v.getId() == R.id.topbanner_button_string_right) {
            Intent back_intent = new Intent();
            back_intent.putExtra("type_choose_int", remindType);
            setResult(RESULT_OK, back_intent);
            this.finish();
        }
    }

}
