/*
 * Shows the detail page of one enterprise contact inside EnterpriseInfoActivity. onCreateView
 * reads the member id and an optional company id list from the activity's intent extras, inflates
 * the layout and calls getData. getData asks the server for the member's details and, on success,
 * stores them in info and calls initData to fill the rows. When the member belongs to more than
 * one company, initData shows a header whose dialog lets the user pick another company. The choice
 * is kept in currentCoInfo and getData runs again, so the request and the rows follow the chosen
 * company.
 */
package com.sytevio.wq.modules.contact.ft;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.contact.EnterpriseInfo;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.modules.assist.ft.BaseFt;
import com.sytevio.wq.modules.contact.EnterpriseInfoActivity;
import com.sytevio.wq.modules.contact.SimpleInfoActivity;

import java.util.List;

/**
 * 企业通讯录人员详细信息
 */
public class EnterpriseInfoFt extends BaseFt {

	/**
	 * Host activity, cast in onCreateView; it also supplies enterpriseCoId to getData.
	 */
	private EnterpriseInfoActivity ctx;

	private String mid;
	
	private String coIds;// 所属公司ID集合
	/**
	 * Companies built from coIds by BaseUtils.getCoInfos; stays null when coIds is empty or null,
	 * and initData then hides the company header.
	 */
	List<CompanyInfoData> coInfos;

	/**
	 * Replaced by the server result on each successful load; initData is called only from that
	 * result, so the empty instance set in onCreateView is never drawn.
	 */
	private EnterpriseInfo info;

	/**
	 * Company the details are shown for; null until getData defaults it to the first entry of
	 * coInfos, then changed by the company dialog.
	 */
	private CompanyInfoData currentCoInfo;
	
	private Dialog changeCoDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		ctx = (EnterpriseInfoActivity) this.getActivity();

		// getExtras() must not be null here; mid is sent to the server as emid.
		mid = ctx.getIntent().getExtras().getString("mid");
		//判断所在公司字段
		coIds = ctx.getIntent().getExtras().getString("coIds");
		if (StrUtil.notEmptyOrNull(coIds)){
			coInfos = BaseUtils.getCoInfos(coIds);
		}
		
		view = inflater.inflate(R.layout.activity_workmate_info, null);

		info = new EnterpriseInfo();

		getData();

		return view;
	}
	/**
	 * 从服务器获取人员详细信息
	 */
	private void getData() {
		ServiceParams reqParams = new ServiceParams(
				EnumData.RequestType.GET_ENTERPRISE_MORE_INFO.order());
		reqParams.put("emid", mid);
		// The activity's company id is applied first; a selected company below overwrites mCoId,
		// so the member's chosen company takes precedence.
		if (StrUtil.notEmptyOrNull(ctx.enterpriseCoId)){
			reqParams.setHasCoId(false);
			reqParams.setmCoId(ctx.enterpriseCoId);
		}
		//多公司
		if (currentCoInfo == null && StrUtil.listNotNull(coInfos)) {
			currentCoInfo = coInfos.get(0);
		}
		if (currentCoInfo != null && StrUtil.notEmptyOrNull(currentCoInfo.getCoId())){
			reqParams.setHasCoId(false);
			reqParams.setmCoId(currentCoInfo.getCoId());
		}		
		UserService.getDataFromServer(reqParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				// On failure or an empty data object, info and the rows keep their previous
				// content; on the first load the rows stay as inflated.
				if (result.isSuccess()) {
					EnterpriseInfo data = result.getDataObject(EnterpriseInfo.class);
					if (data != null) {
						info = data;
						initData();
					}
				}
			}
		});
	}

	private void initData() {
		/***
		 * 多公司处理 start
		 */
		if (StrUtil.listNotNull(coInfos)) {
			// The header appears only when there is a real choice: a single company hides it just
			// as an empty list does.
			if (coInfos.size() > 1){
				ViewUtils.showViews(ctx, R.id.coHeader);
				if (currentCoInfo == null) {
					currentCoInfo = coInfos.get(0);
				}
				String curCoName = currentCoInfo.getCoName();				
				if (StrUtil.notEmptyOrNull(curCoName)){
					ViewUtils.setTextView(ctx, R.id.tvCoName, curCoName);
				}			
			}else{
				ViewUtils.hideViews(ctx, R.id.coHeader);
			}
		} else {
			ViewUtils.hideViews(ctx, R.id.coHeader);
		}	
		// initData runs after every load, so this listener is replaced each time rather than
		// stacked.
		view.findViewById(R.id.coHeader).setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				if (!StrUtil.listIsNull(coInfos)) {
					try {
						// Labels keep the order of coInfos, so the index the dialog reports maps
						// straight back to a company; an empty name gets a fixed placeholder
						// label.
						String[] items = new String[coInfos.size()];
						for (int i = 0; i < coInfos.size(); i++) {
							if (StrUtil.notEmptyOrNull(coInfos.get(i)
									.getCoName())) {
								items[i] = coInfos.get(i).getCoName();
							} else {
								items[i] = "未知";
							}
						}
						changeCoDialog = DialogUtil
								.initLongCheckedClickDialog(ctx, "所在企业",
										items, currentCoInfo.getCoName(),
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												TextView textView = (TextView) v.findViewById(R.id.tv_dlg_title);
												changeCoDialog.dismiss();
												// The clicked position is read from the tag on the
												// row's title view, and the chosen company is stored
												// before getData reloads with it.
												Integer pos = (Integer) textView.getTag();
												currentCoInfo = coInfos
														.get(pos);
												getData();
											}
										});
								changeCoDialog.show();
						} catch (Exception e) {
					}
				}
			}
		});
		/***
		 * 多公司处理 end
		 */
		
		if (StrUtil.notEmptyOrNull(info.getName())) {
			// Each field below follows the same rule: a non-empty value shows its row and sets its
			// text, and an empty or null value hides the whole row.
			ViewUtils.showViews(ctx, R.id.llName);
			ViewUtils.setTextView(ctx, R.id.tvName, info.getName());
		} else {
			ViewUtils.hideViews(ctx, R.id.llName);
		}

		if (StrUtil.notEmptyOrNull(info.getJobnumber())) {
			ViewUtils.showViews(ctx, R.id.llJobnumber);
			ViewUtils.setTextView(ctx, R.id.tvJobnumber, info.getJobnumber());
		} else {
			ViewUtils.hideViews(ctx, R.id.llJobnumber);
		}

		if (StrUtil.notEmptyOrNull(info.getPosition())) {
			ViewUtils.showViews(ctx, R.id.llPosition);
			ViewUtils.setTextView(ctx, R.id.tvPosition, info.getPosition());
		} else {
			ViewUtils.hideViews(ctx, R.id.llPosition);
		}

		if (StrUtil.notEmptyOrNull(info.getDepartment_name())) {
			ViewUtils.showViews(ctx, R.id.llDepartment);
			ViewUtils.setTextView(ctx, R.id.tvDepartment,
					info.getDepartment_name());
		} else {
			ViewUtils.hideViews(ctx, R.id.llDepartment);
		}

		if (StrUtil.notEmptyOrNull(info.getMobile())) {
			ViewUtils.showViews(ctx, R.id.llPhone);
			// Phone, short number, telephone and email go through ExpressionUtil and have link
			// underlines stripped instead of being set as plain text.
			TextView tv = (TextView) view.findViewById(R.id.tvPhone);
			tv.setText(ExpressionUtil.getExpressionString(ctx, info.getMobile()));
			BaseUtils.stripUnderlines(tv);
		} else {
			ViewUtils.hideViews(ctx, R.id.llPhone);
		}

		if (StrUtil.notEmptyOrNull(info.getShort_number())) {
			ViewUtils.showViews(ctx, R.id.llShortNumber);
			TextView tv = (TextView) view.findViewById(R.id.tvShortNumber);
			tv.setText(ExpressionUtil.getExpressionString(ctx, info.getShort_number()));
			BaseUtils.stripUnderlines(tv);

			// The row and its text view get the same action, so a tap on either opens the dialer
			// with the short number.
			view.findViewById(R.id.llShortNumber).setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					callCornet(info.getShort_number());
				}
			});
			view.findViewById(R.id.tvShortNumber).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							callCornet(info.getShort_number());
						}
					});
		} else {
			ViewUtils.hideViews(ctx, R.id.llShortNumber);
		}

		if (StrUtil.notEmptyOrNull(info.getTelephone())) {
			ViewUtils.showViews(ctx, R.id.llLinkPhone);
			TextView tv = (TextView) view.findViewById(R.id.tvLinkPhone);
			tv.setText(ExpressionUtil.getExpressionString(ctx, info.getTelephone()));
			BaseUtils.stripUnderlines(tv);
		} else {
			ViewUtils.hideViews(ctx, R.id.llLinkPhone);
		}

		if (StrUtil.notEmptyOrNull(info.getEmail())) {
			ViewUtils.showViews(ctx, R.id.llEmail);
			TextView tv = (TextView) view.findViewById(R.id.tvEmail);
			tv.setText(ExpressionUtil.getExpressionString(ctx, info.getEmail()));
			BaseUtils.stripUnderlines(tv);
		} else {
			ViewUtils.hideViews(ctx, R.id.llEmail);
		}

		if (StrUtil.notEmptyOrNull(info.getBirthday())) {
			ViewUtils.showViews(ctx, R.id.llBirthday);
			// The raw birthday value is converted by TimeUtils.getBirthdayYMD before display.
			ViewUtils.setTextView(ctx, R.id.tvBirthday, TimeUtils.getBirthdayYMD(info.getBirthday()));
		} else {
			ViewUtils.hideViews(ctx, R.id.llBirthday);
		}

		if (StrUtil.notEmptyOrNull(info.getRemark())) {
			ViewUtils.showViews(ctx, R.id.llRemark);
			ViewUtils.setTextView(ctx, R.id.tvRemark, info.getRemark());
			// Tapping the remark row opens SimpleInfoActivity with a title and the full remark
			// text in its extras.
			view.findViewById(R.id.llRemark).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx,
									SimpleInfoActivity.class);
							intent.putExtra("title", "备注");
							intent.putExtra("remark", info.getRemark());
							startActivity(intent);
						}
					});
		} else {
			ViewUtils.hideViews(ctx, R.id.llRemark);
		}

	}

	/**
	 * 服务短号一键拨打
	 * @param shortNumber 短号号码
	 */
	public void callCornet(String shortNumber){
		// A null or empty number does nothing. ACTION_DIAL only fills the dialer with the tel: URI
		// and the user still places the call, e.g. 6123 becomes tel:6123.
		if( StrUtil.notEmptyOrNull(shortNumber) ){
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + shortNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
}
