package com.sytevio.wq.modules.work.project.assist;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.modules.wq.assist.WqLVViewHolder;

/**
 * 选择移动到的项目/任务：每行为负责人头像、标题和“某某负责”，由调用方在 setData 里填
 */
public abstract class ProjectMoveAdapter extends BaseAdapter {

	private Context ctx;
	private List<BaseData> items;

	public ProjectMoveAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<BaseData> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WqLVViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_wq, null);
			holder = new WqLVViewHolder();
			holder.pushView = (PushCountView) convertView.findViewById(R.id.pv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (WqLVViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	public abstract void setData(int position, WqLVViewHolder holder);
}
