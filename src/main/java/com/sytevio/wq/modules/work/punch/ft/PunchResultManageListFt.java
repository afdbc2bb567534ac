/*
 * Specialises the punch management list for punch results, supplying the request type, the local
 * database condition, the click target and the delete call. Deletion happens on the server first,
 * and the row leaves the shared list only on success.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.content.Intent;

import com.sytevio.utils.L;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.punch.PunchResultFilterActivity;
import com.sytevio.wq.modules.work.punch.data.PunchManage;

public class PunchResultManageListFt extends PunchManageListFt {

    @Override
    protected void itemClick(PunchManage data) {
        Intent newIntent = new Intent(ctx, PunchResultFilterActivity.class);
        // The clicked member's id is passed to the filter screen under KEY_BASE_STRING.
        newIntent.putExtra("KEY_BASE_STRING", data.getMid());
        startActivity(newIntent);
    }

    @Override
    protected int getReqType() {
        return EnumData.RequestType.PUNCH_ADMIN_RESULT_LIST.order();
    }

    @Override
    protected String getDbWhere() {
        // Keeps only rows with a non-empty auId.
        return "auId <> ''";
    }

    @Override
    protected void delCell(final PunchManage manage) {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_RESULT_DEL.order());
        serviceParams.put("memberId", manage.getMid());
        UserService.getDataFromServer(serviceParams, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    // Removes the same object that was passed in, then rebinds the adapter so the
                    // row disappears.
                    list.remove(manage);
                    mAdapter.setItems(list);
                    L.toastShort("已删除");
                }
            }
        });
    }
}
