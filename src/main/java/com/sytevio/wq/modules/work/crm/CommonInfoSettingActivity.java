/*
 * Lists customer info items in two columns, in use and not in use, and passes a tapped item to the
 * subclass. Each onResume empties both columns, starts a fresh llUnUseInfo, and calls the
 * subclass's getList. initUnUseView adds one cell per call and records it in llUnUseInfo. onClick
 * matches a tapped cell to infos by position.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonInfoSettingActivity extends SharedDetailTitleActivity {
	
	public LinearLayout llUnUse,llUse;
	
	public ArrayList<LinearLayout> llUnUseInfo;
	
	public List<CustomerInfo> infos;
	
	public Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		
		setContentView(R.layout.crm_customer_info_setting);
		
		llUnUse = (LinearLayout) findViewById(R.id.llUnUse);
		llUse = (LinearLayout) findViewById(R.id.llUse);
	}
	
	/**
	 * Each cell goes into llUse or llUnUse, but every cell is appended to llUnUseInfo in call
	 * order. onClick relies on that order matching the order of infos.
	 */
	public void initUnUseView(boolean bUse,String text) {
		View llLinkView = LayoutInflater.from(ctx).inflate(R.layout.crm_customer_info_setting_cell, null);
		
		LinearLayout tmp = (LinearLayout)llLinkView.findViewById(R.id.llBase);
		TextView tvName = (TextView)tmp.findViewById(R.id.tvName);
		tvName.setText(text);
		tmp.setOnClickListener(this);
		if(bUse)
			{
			tvName.setTextColor(getResources().getColor(R.color.black));
			llUse.addView(tmp);
			}
		else
		{
			tvName.setTextColor(getResources().getColor(R.color.grey));
			llUnUse.addView(tmp);
		}
		
		llUnUseInfo.add(tmp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		llUse.removeAllViews();
		llUnUse.removeAllViews();
		// A fresh list on each resume stops cells from an earlier visit from staying registered
		// for clicks.
		llUnUseInfo = new ArrayList<LinearLayout>();
		
		getList();
	}
	
	@Override
	public void onClick(View sender) {
		
		super.onClick(sender);
		
		// Cell i pairs with infos.get(i), and the tap counts only if the cell's shown text equals
		// that info's name. The first match calls onItemClick and stops the loop.
		if(sender instanceof LinearLayout && StrUtil.listNotNull(llUnUseInfo))
		for(int i = 0 ; i < llUnUseInfo.size();i++){
			LinearLayout tmp = llUnUseInfo.get(i);
			TextView tvName = (TextView)tmp.findViewById(R.id.tvName);
			String text = tvName.getText().toString();
			if(tmp != null && tmp == sender && StrUtil.notEmptyOrNull(text) && StrUtil.listNotNull(infos)){
				CustomerInfo info = infos.get(i);
				if(info != null && text.equals(info.getInfoName())){
					onItemClick(info);
					return ;
				}
			}
		}
	}
	
	protected abstract void getList();

	protected abstract  void onItemClick(CustomerInfo info);
}
