/*
 * Admin screen with a single switch that decides whether check-ins are public. On creation it
 * requests the current setting and sets the checkbox from the reply. Tapping the row flips the
 * checkbox at once and sends the new value, and the old state comes back only if the request
 * reports an error. Both requests go through UserService with a ServiceRequester callback built on
 * this activity, and row taps reach onClick through the listener bound in initView.
 */
package com.sytevio.wq.modules.work.checkin;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.checkin.CheckInAdminData;

public class CheckInAdminActivity extends SharedDetailTitleActivity {

    /**
     * Same object as this; held so the anonymous callbacks can hand the activity to
     * ServiceRequester.
     */
    private CheckInAdminActivity ctx;
    private CheckBox checkBtnCheckin;// 公开打卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_admin);

        ctx = this;

        sharedTitleView.initTopBanner("管理");
        initView();
        initData();
    }

    private void initView() {
        this.checkBtnCheckin = (CheckBox) this.findViewById(R.id.check_checkin);
        // Makes this activity the click listener of the row, which is how onClick below receives
        // its taps.
        ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_checkin);

    }

    private void initData(){
        getSettingInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.tablerow_checkin:
                // The checkbox flips before the request is sent, and the value sent matches the
                // state after the flip.
                if (this.checkBtnCheckin.isChecked()) {
                    this.checkBtnCheckin.setChecked(false);
                    setPublic(EnumData.CheckinSetEnum.CHECKIN_PRIVATE.value());
                } else {
                    this.checkBtnCheckin.setChecked(true);
                    setPublic(EnumData.CheckinSetEnum.CHECKIN_PUBLIC.value());
                }
                break;
        }
    }

    private void setPublic(Integer type) {
        ServiceParams sp = new ServiceParams(EnumData.RequestType.CHECKIN_ISPUBLIC_SET.order());
        sp.put("isPublic", String.valueOf(type));
        // Recovers the pre-tap state from the value being sent: sending CHECKIN_PRIVATE means the
        // box was checked before, so previousChecked is true, while sending CHECKIN_PUBLIC gives
        // false.
        final boolean previousChecked = type.intValue() != EnumData.CheckinSetEnum.CHECKIN_PUBLIC.value().intValue();
        UserService.getDataFromServer(sp, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                // A reply that arrives but is not successful only skips the log and keeps the
                // flipped state; only onError rolls it back.
                if (result.isSuccess()) {
                    L.i("设置成功~");
                }
            }

            @Override
            public void onError(Integer errCode) {
                checkBtnCheckin.setChecked(previousChecked);
            }
        });
    }

    private void getSettingInfo() {
        ServiceParams sp = new ServiceParams(EnumData.RequestType.CHECKIN_ISPUBLIC.order());
        UserService.getDataFromServer(sp, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                // An unsuccessful reply leaves the checkbox in its layout default state.
                if (result.isSuccess()) {
                    CheckInAdminData checkInData = result.getDataObject(CheckInAdminData.class);
                    // A missing data object or a null isPublic is shown the same as private, with
                    // the box unchecked.
                    if (checkInData != null && checkInData.getIsPublic() != null) {
                        if (checkInData.getIsPublic().intValue() == EnumData.CheckinSetEnum.CHECKIN_PUBLIC.value().intValue()) {
                            checkBtnCheckin.setChecked(true);
                        } else {
                            checkBtnCheckin.setChecked(false);
                        }
                    } else {
                        checkBtnCheckin.setChecked(false);
                    }
                }
            }

            @Override
            public void onError(Integer errCode) {
            }
        });
    }

}
