/*
 * Shows the customer view-permission list fragment, and its add button opens
 * CustomerFilterActivity to set up a new scope.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.crm.ft.CustomerManageListFt;

/***
 * 客户查看权限管理
 *
 */
public class CustomerManageListActivity extends SharedDetailTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new CustomerManageListFt()).commit();
        }
        sharedTitleView.initTopBanner("客户查看权限管理", R.drawable.title_btn_add);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sharedTitleView.getButtonRight()) {
            Intent i0 = new Intent(this, CustomerFilterActivity.class);
            // The add button starts CustomerFilterActivity with KEY_BASE_BOOLEAN set to true, and
            // no result is awaited.
            i0.putExtra("KEY_BASE_BOOLEAN", true);
            startActivity(i0);
        }
    }
}
