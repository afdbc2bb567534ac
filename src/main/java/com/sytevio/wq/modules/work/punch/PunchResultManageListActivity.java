/*
 * Lists view-permission entries through a hosted PunchResultManageListFt; the title's add button
 * opens PunchResultFilterActivity with "KEY_BASE_BOOLEAN" set to true.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.ft.PunchResultManageListFt;

public class PunchResultManageListActivity extends SharedDetailTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);
        // Adds the fragment only on first creation; after recreation the FragmentManager restores
        // the one already added, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PunchResultManageListFt()).commit();
        }
        sharedTitleView.initTopBanner("查看权限", R.drawable.title_btn_add);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the application-wide contact selection each time this screen returns to the
        // foreground, so a screen opened from here does not see the previous pick.
        SytevioApplication.getInstance().setmAtData(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == sharedTitleView.getButtonRight()) {

            Intent intent = new Intent(this, PunchResultFilterActivity.class);
            intent.putExtra("KEY_BASE_BOOLEAN", true);
            startActivity(intent);
        }
    }
}
