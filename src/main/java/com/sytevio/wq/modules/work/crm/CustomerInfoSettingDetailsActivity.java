/*
 * Edits the options of one customer information item, the inherited customerInfo. getList() loads
 * its options into infos, postSwitch() turns the item on or off, and postInfo() saves the edited
 * options. All three requests name the item by its infoId as dictKey. After a successful save, a
 * RefreshEvent asks the customer list to reload.
 */
package com.sytevio.wq.modules.work.crm;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

import org.greenrobot.eventbus.EventBus;

/***
 * 客户信息详情
 *
 */
public class CustomerInfoSettingDetailsActivity extends CommonInfoSettingDetailsActivity {

    @Override
    protected void getList() {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CUSTOMTER_INFO_SETTING_LIST.order());
        serviceParams.put("dictKey", customerInfo.getInfoId());
        // isDefault is optional: when it is null the key is left out, not sent as the text "null".
        if(customerInfo.getIsDefault() != null){
            serviceParams.put("isDefault", String.valueOf(customerInfo.getIsDefault()));
        }
        UserService.getDataFromServer(serviceParams, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    infos = result.getDataArray(CustomerInfoItem.class);
                    // initDatas runs only for a non-empty list; an empty or failed response leaves
                    // the options unbuilt.
                    if(StrUtil.listNotNull(infos)){
                        initDatas();
                    }
                }
            }
        });
    }


    @Override
    protected void postSwitch() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_INFO_SETTING_SWITCH.order());
        // bUse true sends type "1" and false sends "2".
        params.put("type", bUse ? "1" : "2");
        if(customerInfo.getIsDefault() != null){
            params.put("isDefault",  String.valueOf(customerInfo.getIsDefault()));
        }
        params.put("dictKey", customerInfo.getInfoId());
        UserService.getDataFromServer(true, params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    // On failure the screen stays open so the user can retry.
                    finish();
                }
            }
        });
    }


    @Override
    protected void postInfo() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_INFO_SETTING_UPDATE.order());
        // isChecked and gCoId are cleared in place on each item, so the list being shown loses
        // them as well as the payload.
        for(CustomerInfoItem tmp : infos){
            tmp.setIsChecked(null);
            tmp.setgCoId(null);
        }
        // The payload is whatever infos.toString() yields, so the list's toString decides what the
        // server receives.
        params.put("info", infos.toString());
        params.put("dictKey", customerInfo.getInfoId());

        UserService.getDataFromServer(true, params, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    // The event is posted before finish(); CustomerListActivity listens for
                    // CUSTOMER_LIST_REFRESH and reloads its first page.
                    EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.CUSTOMER_LIST_REFRESH.getValue()));
                    L.toastShort("保存成功~");
                    finish();
                }
            }
        });
    }
}
