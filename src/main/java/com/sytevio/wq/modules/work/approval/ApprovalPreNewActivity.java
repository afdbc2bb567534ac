/*
 * Host screen for starting an approval: it shows ApprovalPreNewFt in the container under a titled
 * banner and keeps a type read from the launch extras, 1 by default.
 */
package com.sytevio.wq.modules.work.approval;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.approval.fragment.ApprovalPreNewFt;

public class ApprovalPreNewActivity extends SharedDetailTitleActivity {
    public int type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ApprovalPreNewFt())
                    .commit();
        }
        sharedTitleView.initTopBanner("发审批");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when extras exist without "type", so the default 1 survives only
            // when there are no extras at all.
            type = bundle.getInt("type");
        }
    }

}
