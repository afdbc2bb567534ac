/*
 * Menu screen for customer management with three rows, each opening one screen: trAdmin opens the
 * view-permission list, trDelete opens CustomerDelActivity, and trInfo opens the information item
 * settings.
 */
package com.sytevio.wq.modules.work.crm;

import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/***
 * 客户管理主页
 *
 */
public class CustomerManageActivity extends SharedDetailTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_customer_manage);
        sharedTitleView.initTopBanner("管理");
        // The activity is the click listener for all three rows, so taps reach onClick, which
        // sends each one on by view id; other ids do nothing.
        ViewUtils.bindClickListenerOnViews(this, this, R.id.trAdmin, R.id.trDelete, R.id.trInfo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.trAdmin){
            startToActivity(CustomerManageListActivity.class);
        }else if(v.getId() == R.id.trDelete){
            startToActivity(CustomerDelActivity.class);
        }else if(v.getId() == R.id.trInfo){
            startToActivity(CustomerInfoSettingActivity.class);
        }

    }
}
