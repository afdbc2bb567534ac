/*
 * Hosts the CheckInCalFt fragment under a "外出记录" banner. For users who pass XUtil.judgeSuperAdmin
 * on the current company id, it adds a right-hand "管理" action that opens CheckInAdminActivity. It
 * is registered on the default EventBus from onCreate until onDestroy, and it asks the fragment to
 * reload everything when a RefreshEvent of the CHECKIN_DRAFT kind arrives.
 */
package com.sytevio.wq.modules.work.checkin;

import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.checkin.ft.CheckInCalFt;

import de.greenrobot.event.EventBus;

public class CheckInCalActivity extends SharedDetailTitleActivity {

    CheckInCalFt checkInCalFt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);

        // After recreation the fragment manager restores the fragment by itself, so a new one is
        // added only on a fresh start. Otherwise the restored one is looked up so it is not added
        // twice.
        if (savedInstanceState == null) {
            checkInCalFt = new CheckInCalFt();
            getSupportFragmentManager().beginTransaction().add(R.id.container, checkInCalFt).commit();
        } else {
            checkInCalFt = (CheckInCalFt) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (XUtil.judgeSuperAdmin(SytevioApplication.getgMCoId())) {
            this.sharedTitleView.initTopBanner("外出记录");
            this.sharedTitleView.getTvRight().setText("管理");
            this.sharedTitleView.getTvRight().setVisibility(View.VISIBLE);
            // Taps land in onClick below, which compares the clicked view against this same
            // TextView.
            this.sharedTitleView.getTvRight().setOnClickListener(this);
        } else {
            this.sharedTitleView.initTopBanner("外出记录");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.sharedTitleView.getTvRight()) {
            this.startToActivity(CheckInAdminActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to this method by its onEvent name and RefreshEvent parameter type;
     * refresh kinds other than CHECKIN_DRAFT are ignored.
     */
    public void onEvent(RefreshEvent refreshEvent) {
        int type = refreshEvent.type;
        if (type == EnumDataTwo.RefreshEnum.CHECKIN_DRAFT.getValue()) {
            checkInCalFt.refAll();
        }
    }

}
