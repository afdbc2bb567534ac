/*
 * Lists people excluded from attendance, shown in a NoPunchListFt fragment, and lets the user edit
 * that set through a contact picker. Tapping add fills a ContactIntentData with the fragment's
 * current mids, records them in paramNotPunch, and opens the picker with request code 102. Its
 * result goes through ContactUtil.chooseManReslut against that record, and only a non-empty
 * outcome reaches PunchRuleSetting.setNoPunchMem. A RELOAD_NO_PUNCHMAN_LIST RefreshEvent, received
 * while the activity is registered on the EventBus between onCreate and onDestroy, makes the
 * fragment reload.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;
import com.sytevio.wq.modules.work.punch.data.NoPunchMan;
import com.sytevio.wq.modules.work.punch.ft.NoPunchListFt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoPunchListActivity extends SharedDetailTitleActivity {

    private NoPunchListFt noPunchListFt;
    /**
     * Holds the mids that were excluded when the picker opened, the baseline that chooseManReslut
     * works from.
     */
    private String paramNotPunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);
        // Adding only on a fresh start stops a restored fragment from being duplicated in the
        // container.
        if (savedInstanceState == null) {
            noPunchListFt = new NoPunchListFt();
            getSupportFragmentManager().beginTransaction().add(R.id.container, noPunchListFt).commit();
        } else {
            noPunchListFt = (NoPunchListFt) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        sharedTitleView.initTopBanner("不参与考勤人员", R.drawable.title_btn_add);
        // Must stay paired with the unregister in onDestroy so the bus drops its reference to this
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the application-wide mAtData on each resume, including when the picker returns.
        SytevioApplication.getInstance().setmAtData(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the fragment's UI can be refreshed here. Other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        int type = event.type;
        if (type == EnumDataTwo.RefreshEnum.RELOAD_NO_PUNCHMAN_LIST.getValue()) {
            if (L.D) {
                L.e("刷新列表啦");
            }
            // 刷新列表
            if (noPunchListFt != null) {
                noPunchListFt.getData(null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == sharedTitleView.getButtonRight()) {
            // 不参与考勤人员
            ContactIntentData data = new ContactIntentData();

            // The list may be null or empty, and the picker then opens with no preselected people.
            if (StrUtil.listNotNull(noPunchListFt.getNotPunchs())) {
                for (NoPunchMan partInData : noPunchListFt.getNotPunchs()) {
                    data.addContact(partInData.getMid());
                }
            }
            // Recorded before adminPeopleChoose alters data, so the baseline reflects only the
            // current members.
            paramNotPunch = data.getParamMidStr("", false);

            PunchPeopleUtil.adminPeopleChoose(data, true);

            data.setSelCoId(SytevioApplication.getgMCoId());
            data.setAtTitle("不参与考勤人员");
            data.setPassType("tag");
            // Departments can be selected here, unlike the location-report screen.
            data.setCanSelDep(true);
            // Request code 102 must match the case below, or the selection is ignored.
            ContactUtil.chooseOthers(this, data, 102, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 102:
                // An empty result means the picker selection is unchanged, and the method returns
                // without saving.
                String selectMid = ContactUtil.chooseManReslut(paramNotPunch);
                if (StrUtil.isEmptyOrNull(selectMid)) {
                    if (L.D) {
                        L.e("选择的人没有变化");
                    }
                    return;
                }

                PunchRuleSetting.setNoPunchMem(selectMid);
                break;
        }
    }

}
