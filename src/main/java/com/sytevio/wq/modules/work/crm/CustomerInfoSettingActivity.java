/*
 * Lists the customer information items and opens one for editing. getList() fetches the items,
 * stores them in the inherited infos list and builds one row per item through initUnUseView.
 * onItemClick passes the tapped item on to CustomerInfoSettingDetailsActivity.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Intent;
import android.os.Bundle;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;

/***
 * 客户信息项设置
 *
 */
public class CustomerInfoSettingActivity extends CommonInfoSettingActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The banner title is set after super.onCreate, which sets up sharedTitleView, and the
        // llCustomer section is made visible on the shared layout.
        sharedTitleView.initTopBanner("客户信息项设置");
        ViewUtils.showViews(this, R.id.llCustomer);
    }


    @Override
    protected void getList() {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CUSTOMTER_INFO_LIST.order());
        UserService.getDataFromServer(serviceParams, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                // On a failed result, infos keeps its old value and no rows are added.
                if (result.isSuccess()) {
                    infos = result.getDataArray(CustomerInfo.class);
                    if(StrUtil.listNotNull(infos)){

                        for(CustomerInfo info :infos){
                            // Only an infoStatus of exactly 1 passes true; any other value, such
                            // as 0 or 2, passes false.
                            initUnUseView(info.getInfoStatus() == 1, info.getInfoName());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onItemClick(CustomerInfo info){
        Intent newIntent = new Intent(ctx , CustomerInfoSettingDetailsActivity.class);
        // The whole item travels under the key "customerInfo", so CustomerInfo must be a type an
        // Intent can carry.
        newIntent.putExtra("customerInfo", info);
        startActivity(newIntent);
    }
}
