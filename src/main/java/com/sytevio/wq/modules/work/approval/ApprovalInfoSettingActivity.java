/*
 * Lists reimbursement info items from the server and opens a detail screen for the tapped item,
 * reusing CommonInfoSettingActivity for layout and item handling.
 */
package com.sytevio.wq.modules.work.approval;

import android.content.Intent;
import android.os.Bundle;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.CommonInfoSettingActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;

public class ApprovalInfoSettingActivity extends CommonInfoSettingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedTitleView.initTopBanner("报销单自定义");
	}

	@Override
	protected void getList() {

		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.APPROVAL_INFO_LIST.order());

		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				// Failed replies leave infos and the view unchanged.
				if (resultEx.isSuccess()) {
					infos = resultEx.getDataArray(CustomerInfo.class);
					if (StrUtil.listNotNull(infos)) {
						for (CustomerInfo info : infos) {
							// Each item is drawn through initUnUseView, with a flag that is true
							// when infoStatus is 1.
							initUnUseView(info.getInfoStatus() == 1, info.getInfoName());
						}
					}

				}
			}
		});
	}

	@Override
	protected void onItemClick(CustomerInfo info) {
		// Passes the tapped item under the "customerInfo" extra.
		Intent newIntent = new Intent(ctx, ApprovalInfoSettingDetailsActivity.class);
		newIntent.putExtra("customerInfo", info);
		startActivity(newIntent);
	}

}
