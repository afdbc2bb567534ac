/*
 * Shows and edits one approval info setting, chosen by the info id of the inherited customerInfo.
 * The class fills in the hooks of CommonInfoSettingDetailsActivity, which supplies customerInfo,
 * bUse, infos, btnStatus and the head layouts. onCreate maps the id to headType and showHead, adds
 * a header card for unit, source and real-amount settings, and hides the status button for an
 * enabled cost setting. getList loads the items into infos and calls initDatas. postSwitch sends
 * the on/off state and postInfo sends the edited list, and each closes the screen only when the
 * server reports success.
 */
package com.sytevio.wq.modules.work.approval;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalInfoData;
import com.sytevio.wq.modules.work.crm.CommonInfoSettingDetailsActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

public class ApprovalInfoSettingDetailsActivity extends CommonInfoSettingDetailsActivity {

	ImageView ivIcon;
	TextView tvName;
	TextView tvDesc;
	/**
	 * Only the unit, source and real-amount ids set this to true. Cost and any other id leave it
	 * false, so no header card is built.
	 */
	boolean showHead = false;
	String headType = "approve_unit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null customerInfo or an empty info id skips the mapping, so showHead stays false and
		// headType keeps its initial value.
		if (customerInfo != null && StrUtil.notEmptyOrNull(customerInfo.getInfoId())) {
			if (customerInfo.getInfoId().equals(ApprovalInfoData.ApprovalInfoType.APPROVE_UNIT.value())) {
				headType = ApprovalInfoData.ApprovalInfoType.APPROVE_UNIT.value();
				showHead = true;
			} else if (customerInfo.getInfoId().equals(ApprovalInfoData.ApprovalInfoType.APPROVE_SOURCE.value())) {
				headType = ApprovalInfoData.ApprovalInfoType.APPROVE_SOURCE.value();
				showHead = true;
			} else if (customerInfo.getInfoId().equals(ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value())) {
				headType = ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value();
				showHead = false;
			} else if (customerInfo.getInfoId().equals(ApprovalInfoData.ApprovalInfoType.APPROVE_REALAMOUNT.value())) {
				headType = ApprovalInfoData.ApprovalInfoType.APPROVE_REALAMOUNT.value();
				showHead = true;
			}
		}
		if(showHead){
			initPreView();
		}
		// The status button is hidden only for the cost setting while bUse is true. Every other
		// case makes it visible again.
		if(headType.equals(ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value()) && bUse){
			btnStatus.setVisibility(View.GONE);
		}else{
			btnStatus.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 添加预览图
	 */
	private void initPreView() {
		// The header replaces the unused placeholder, and the add row and the right title button
		// are hidden while it shows.
		llUnUse.setVisibility(View.GONE);
		llHead.setVisibility(View.VISIBLE);

		ViewUtils.hideViews(this,R.id.trAdd,R.id.topbanner_button_string_right);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The card is inflated with no parent and attached to llHead at the end. Each call adds
		// another card, and onCreate calls this at most once.
		View convertView = mInflater.inflate(R.layout.cell_info_setting_head, null);
		ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

		// There is no cost branch because showHead is never true for cost, so this method does not
		// run for it.
		if (headType.equals(ApprovalInfoData.ApprovalInfoType.APPROVE_UNIT.value())) {
			ivIcon.setImageResource(R.drawable.icon_company);
			tvName.setText("对方单位");
			tvDesc.setText("开启后，可在报销单中录入对方单位信息");
		} else if (headType.equals(ApprovalInfoData.ApprovalInfoType.APPROVE_SOURCE.value())) {
			ivIcon.setImageResource(R.drawable.icon_jingfeilaiyuan);
			tvName.setText("经费来源");
			tvDesc.setText("开启后，可在报销单中录入经费来源信息");
		} else if (headType.equals(ApprovalInfoData.ApprovalInfoType.APPROVE_REALAMOUNT.value())) {
			ivIcon.setImageResource(R.drawable.icon_money);
			tvName.setText("实报金额");
			tvDesc.setText("开启后，可在报销单中录入实报金额信息");
		}

		llHead.addView(convertView);
		
	}
	
	@Override
	protected void getList() {
		// With no global company id the request is skipped, so infos and the displayed list stay
		// as they were.
		if (!StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
			ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.APPROVAL_INFO_SETTING_LIST.order());
			serviceParams.put("dictKey", customerInfo.getInfoId());
			// isDefault is sent as its string form only when it is non-null. The same rule holds
			// in postSwitch.
			if (customerInfo.getIsDefault() != null)
				serviceParams.put("isDefault", String.valueOf(customerInfo.getIsDefault()));

			UserService.getDataFromServer(serviceParams, new ServiceRequester() {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						// On success infos is replaced even by an empty list, but initDatas runs
						// only for a non-empty one. An empty result therefore leaves the old rows
						// on screen.
						infos = result.getDataArray(CustomerInfoItem.class);
						if (StrUtil.listNotNull(infos)) {
							initDatas();
						}
					}
				}

			});
		}
	}

	@Override
	protected void postSwitch() {

		ServiceParams segParams = new ServiceParams(EnumData.RequestType.APPROVAL_INFO_SETTING_SWITCH.order());
		// "1" means enabled and "2" disabled. On failure the screen stays open.
		segParams.put("type", bUse ? "1" : "2");
		if (customerInfo.getIsDefault() != null)
			segParams.put("isDefault", String.valueOf(customerInfo.getIsDefault()));
		segParams.put("dictKey", customerInfo.getInfoId());
		
		UserService.getDataFromServer(true, segParams, new ServiceRequester(ApprovalInfoSettingDetailsActivity.this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					finish();
				}
			}

		});
	}

	@Override
	protected void postInfo() {
		ServiceParams infoParams = new ServiceParams(EnumData.RequestType.APPROVAL_INFO_SETTING_UPDATE.order());
		if (StrUtil.listNotNull(infos)) {
			// isChecked and gCoId are set to null on every item before the list is serialised
			// below.
			for (CustomerInfoItem tmp : infos) {
				tmp.setIsChecked(null);
				tmp.setgCoId(null);
			}
		}else{
			// A null or empty list stops the save with a toast only for the cost setting. Other
			// settings go on to send.
			if(headType.equals(ApprovalInfoData.ApprovalInfoType.APPROVE_COST.value())){
				L.toastShort("至少有一项费用类别~");
				return;
			}
		}
		
		// The payload is whatever the list's toString produces for its items.
		infoParams.put("info", infos.toString());
		infoParams.put("dictKey", customerInfo.getInfoId());

		UserService.getDataFromServer(true, infoParams, new ServiceRequester(ApprovalInfoSettingDetailsActivity.this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					L.toastShort("保存成功~");
					finish();
				}
			}

		});

	}

}
