/*
 * Reuses the shared task detail screen in edit mode: it shows a save button in the title bar,
 * loads the detail view with modification enabled, and asks the detail view to modify the task
 * when save is pressed.
 */
package com.sytevio.wq.modules.work.task;

import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.assist.SharedTaskDetailActivity;

/**
 * 修改任务
 *
 */
public class TaskModifyActivity extends SharedTaskDetailActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        sharedTitleView.initTopBanner("任务编辑");
    }

    private void initView() {

        this.sharedTitleView.getButtonStringRight().setText(getString(R.string.title_button_save));
        ViewUtils.showView(sharedTitleView.getButtonStringRight());

        getDetailView().initView();

    }

    private void initData() {
        getDetailView().initData(true);
        getDetailView().showModify();
    }

    public void onClick(View v) {
        // The base class handles the click first; only the right string button triggers the save.
        super.onClick(v);
        if (v == sharedTitleView.getButtonStringRight()) {
            getDetailView().modifyTask();
        }

    }

}
