/*
 * Edits the option entries of one CustomerInfo passed in the "customerInfo" extra. An infoStatus
 * of 1 means the info is in use, and only then can entries be added, edited, deleted or saved.
 * infos and llUnUseInfo are kept index-aligned: row i on screen edits infos.get(i). Saving copies
 * the row text back by index before postInfo. Toggling the status calls postSwitch and redraws.
 * The subclass supplies getList, postInfo and postSwitch.
 */
package com.sytevio.wq.modules.work.crm;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonInfoSettingDetailsActivity extends SharedDetailTitleActivity {
	
	public LinearLayout llUnUse,llHead;
	
	public TextView btnStatus;
	
	public ImageView ivAdd;
	
	public ArrayList<LinearLayout> llUnUseInfo;
	
	public boolean bUse = true;
	
	public EditText etInputNew;
	
	public List<CustomerInfoItem> infos;
	
	public Context ctx;
	
	public CustomerInfo customerInfo;// 所需要操作的info
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		
		setContentView(R.layout.crm_customer_info_setting_details);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			customerInfo = (CustomerInfo) bundle.getSerializable("customerInfo");
		}
		// getList runs only when an info arrived. Without one, the screen still builds its views
		// but the banner stays unset.
		if(customerInfo != null){
			
			if(customerInfo.getInfoStatus().intValue() == 1){
				bUse = true;
			}else{
				bUse = false;
			}
			
			if (StrUtil.notEmptyOrNull(customerInfo.getInfoName())) {
				// The save button is offered only while the info is in use.
				if(bUse){
					sharedTitleView.initTopBanner(customerInfo.getInfoName(),"保存");
				}else{
					sharedTitleView.initTopBanner(customerInfo.getInfoName());
				}
			}
			
			getList();
		}
		
		
		llUnUseInfo = new ArrayList<LinearLayout>();

		infos = new ArrayList<CustomerInfoItem>();
		
		llUnUse = (LinearLayout) findViewById(R.id.llUnUse);
		llHead = (LinearLayout) findViewById(R.id.llHead);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		etInputNew = (EditText) findViewById(R.id.etInputNew);
		btnStatus = (TextView) findViewById(R.id.btnStatus);
		btnStatus.setOnClickListener(this);
		
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding works only while in use. It appends the trimmed input to infos and adds a
				// matching row, which keeps both lists the same length, then clears the input.
				if(bUse)
				{
					String text = etInputNew.getText().toString().trim();
					if(infos == null){
						infos = new ArrayList<CustomerInfoItem>();
					}
					infos.add(new CustomerInfoItem(text));
					initUnUseView(new CustomerInfoItem(text));
					
					etInputNew.setText("");
				}
			}
		});
		initBtnStatus();
	}
	
	/**
	 * Rebuilds every row from infos in order, which restores the index pairing after a status
	 * change.
	 */
	public void initDatas(){
		llUnUseInfo.clear();
		llUnUse.removeAllViews();
		if(StrUtil.listNotNull(infos)){
			for(CustomerInfoItem info:infos){
				
				initUnUseView(info);
			}
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initUnUseView(CustomerInfoItem info) {
		View llLinkView = LayoutInflater.from(ctx).inflate(R.layout.crm_customer_info_setting_details_cell, null);
		
		LinearLayout tmp = (LinearLayout)llLinkView.findViewById(R.id.llBase);
		ImageView ivDel = (ImageView)tmp.findViewById(R.id.ivDel);
		EditText etInput = (EditText)tmp.findViewById(R.id.etInput);
		etInput.setText(info.getInfoItemName());
		
		// While in use, rows are editable in black with a full-opacity delete icon. Otherwise they
		// are grey, disabled, and the icon is dimmed to 0.6.
		if(bUse)
			{
			etInput.setTextColor(getResources().getColor(R.color.black));
			etInput.setEnabled(true);
			ivDel.setAlpha(1.0f);
			}
		else{
			etInput.setTextColor(getResources().getColor(R.color.grey));
			etInput.setEnabled(false);
			ivDel.setAlpha(0.6f);
		}
		
		ivDel.setOnClickListener(this);
		llUnUse.addView(tmp);
		llUnUseInfo.add(tmp);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View sender) {
		
		super.onClick(sender);
		
		// 删除
		if(bUse && sender instanceof ImageView && StrUtil.listNotNull(llUnUseInfo)){
			for(int i = 0 ; i < llUnUseInfo.size();i++){
				LinearLayout tmp = llUnUseInfo.get(i);
				ImageView ivDel = (ImageView)tmp.findViewById(R.id.ivDel);
				if(ivDel!= null && ivDel == sender){
					infos.remove(i);
					llUnUseInfo.remove(i);
					llUnUse.removeView(tmp);
					break;
				}
			}
		}
		
		// Save writes each row's current text into infos.get(i). It then appends the new-entry
		// field if it is not blank, and hands everything to postInfo.
		if (sender.getId() == R.id.topbanner_button_string_right) {
			
			if(StrUtil.listNotNull(llUnUseInfo)){
				for(int i=0;i<llUnUseInfo.size();i++){
					LinearLayout tmp = llUnUseInfo.get(i);
					EditText etInput = (EditText) tmp.findViewById(R.id.etInput);
					String input = etInput.getText().toString();
					infos.get(i).setInfoItemName(input);
				}
			}
			String text = etInputNew.getText().toString().trim();
			if(StrUtil.notEmptyOrNull(text)){
				if(infos == null){
					infos = new ArrayList<CustomerInfoItem>();
				}
				infos.add(new CustomerInfoItem(text));
			}
			postInfo();
		}
		
		
		if(sender.getId() == R.id.btnStatus){
			
			// The toggle flips the status and reports it through postSwitch. It then restyles the
			// button and input and redraws the rows so their enabled state matches.
			if(bUse)
			{
				bUse = false;
			}else {
				bUse = true;
			}
			
			postSwitch();
			
			initBtnStatus();
			
			initDatas();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initBtnStatus() {
		if(!bUse)
			{
			
			btnStatus.setBackgroundResource(R.drawable.common_btn_blue);
			btnStatus.setText("启用该信息项");
			
			etInputNew.setTextColor(getResources().getColor(R.color.grey));
			etInputNew.setEnabled(false);
			
			ivAdd.setAlpha(0.6f);
			
			}
		else
		{
			btnStatus.setBackgroundResource(R.drawable.util_com_alert_danger);
			btnStatus.setText("停用");
			
			etInputNew.setTextColor(getResources().getColor(R.color.black));
			etInputNew.setEnabled(true);
			
			ivAdd.setAlpha(1.0f);
		}
		
	}
	
	protected abstract void getList();

	protected abstract  void postInfo();

	protected abstract void postSwitch();
}
