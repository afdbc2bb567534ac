/*
 * Lets the user set which people's and departments' customers a chosen employee may view. view()
 * loads the current scope for empId from the server and fills the inherited fields, and save()
 * posts the edited scope back. The two calls share state inherited from CommonFilterActivity:
 * empId, mids, scDpIds, depList and bAll.
 */
package com.sytevio.wq.modules.work.crm;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.data.ObjMidData;

/***
 * 客户查看范围
 *
 */
public class CustomerFilterActivity extends CommonFilterActivity {

    @Override
    protected void initTitle() {
        title = "设置客户查看范围";
        super.initTitle();
    }

    @Override
    protected void contentView() {
        setContentView(R.layout.crm_customer_manage_edit);
    }

    @Override
    protected void partInParam() {

    }

    @Override
    protected void save() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_MANAGE_ADD.order());
        // Without an empId there is no one to grant the scope to, so the method returns before any
        // request is sent.
        if (StrUtil.isEmptyOrNull(empId)) {
            L.toastShort("请先选择上级!");
            return;
        }
        String midStr = BaseUtils.getParamMidFromStr(mids);
        params.put("empId", empId);
        // When bAll is set, the person and department lists are ignored and the literal "all" is
        // sent as mids.
        if(bAll){
            params.put("mids", "all");
        }else{
            params.put("mids", midStr);

            // authority is set to "3" only when a department id string is present, but scDpIds is
            // sent either way, even when empty.
            if(StrUtil.notEmptyOrNull(scDpIds)){
                params.put("authority", "3");
            }

            params.put("scDpIds", scDpIds);
        }
        UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                // The screen closes once any result arrives; success is not checked here.
                finish();
            }
        });

    }

    @Override
    protected void view() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_MANAGE_DETAILS.order());
        // Nothing is requested when empId is empty, so the inherited fields keep whatever values
        // they had.
        if (!StrUtil.isEmptyOrNull(empId)) {
            params.put("empId", empId);
            UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

                @Override
                public void onResult(ResultEx result) {
                    ObjMidData data = result.getDataObject(ObjMidData.class);
                    if (data != null) {
                        // A scope stored as mids equal to "all" is the same marker that save()
                        // sends for bAll.
                        if(StrUtil.notEmptyOrNull(data.getMids()) && data.getMids().equals("all")){
                            initAll();
                        }else{
                            initNotAll();
                            // The mid string is expanded into the person list, and departments are
                            // looked up only for a non-empty dpIds; otherwise depList keeps its
                            // previous value.
                            mids = BaseUtils.getMansListByMids(data.getMids());
                            scDpIds = data.getDpIds();
                            if(StrUtil.notEmptyOrNull(scDpIds)){
                                depList = BaseUtils.getDepInfo(scDpIds);
                            }
                        }
                        // initData runs after either branch so the screen shows the fields just
                        // set.
                        initData();

                    }
                }
            });
        }
    }
}
