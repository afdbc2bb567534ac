/*
 * Backs a grid of cells, each showing one TalkGridData's icon and title. Cells are inflated from
 * cell_gv_bar once and then reused through a view holder kept in the view's tag.
 */
package com.sytevio.wq.modules.wq.talk.assist;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.wq.talk.TalkGridData;

/**
 * 发送栏“更多”里的格子（文件、位置、话题……）：图标和名称
 */
public class BarAdapter extends BaseAdapter {

	private Context ctx;
	private List<TalkGridData> datas;

	public BarAdapter(Context ctx, List<TalkGridData> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of a failure.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BarViewHolder holder;
		if (convertView == null) {
			// Only a fresh cell is inflated and looked up; a recycled one brings its holder back
			// through the tag.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_gv_bar, null);
			holder = new BarViewHolder();
			holder.gv_vh_iv01 = (CommonImageView) convertView.findViewById(R.id.gv_vh_iv01);
			holder.gv_vh_tv01 = (TextView) convertView.findViewById(R.id.gv_vh_tv01);
			convertView.setTag(holder);
		} else {
			holder = (BarViewHolder) convertView.getTag();
		}
		TalkGridData data = datas.get(position);
		// setImageResource takes a drawable resource id, so getIcon has to return one.
		holder.gv_vh_iv01.setImageResource(data.getIcon());
		holder.gv_vh_tv01.setText(data.getTitle());
		return convertView;
	}
}
