/*
 * Hosts the deleted-customers fragment under a fixed title.
 */
package com.sytevio.wq.modules.work.crm;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.crm.ft.CustomerDelFt;

public class CustomerDelActivity extends SharedDetailTitleActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);
        // The fragment is added only on first creation, so recreation does not stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,new CustomerDelFt()).commit();
        }
        sharedTitleView.initTopBanner("已删除客户");
    }
}
