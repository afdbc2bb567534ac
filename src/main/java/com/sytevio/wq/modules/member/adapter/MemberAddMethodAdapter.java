/*
 * Shows each AddMethodData entry as a row with icon, title and description from the
 * cell_lv_addmethod layout. getView reuses recycled rows through the SharedSearchHolder kept in
 * the view tag and hands binding to setData.
 */
package com.sytevio.wq.modules.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.data.AddMethodData;

public class MemberAddMethodAdapter extends SharedSearchAdapter<AddMethodData> {

	
	private SharedTitleActivity ctx;
	
	public MemberAddMethodAdapter(SharedTitleActivity ctx){
		super(ctx);
		this.ctx = ctx;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedSearchHolder holder;
		// A recycled view already carries its holder in the tag, so only new rows are inflated and
		// looked up.
		if (null != convertView) {// 不为空
			holder = (SharedSearchHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_addmethod, null);
			holder = new SharedSearchHolder();
			
			 holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			 holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.iv_icon);
			 holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			
			convertView.setTag(holder);
		}
		setData(holder, position);
		return convertView;

	}
	
	private void setData(SharedSearchHolder holder, int position) {
		AddMethodData addData = getItem(position);
		// A null item leaves the row showing whatever it was last bound to.
		if (null != addData) {
			
			holder.ivIcon.setImageResource(addData.getIconRes());
			holder.tvTitle.setText(addData.getTitle());
			holder.tvContent.setText(addData.getContent());
			
		}
	}

}
