package com.sytevio.wq.modules.work.discuss.assist;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.net.work.discuss.DiscussTagData;

/**
 * 会议标签列表的行（标签名），由调用方在 setData 里填
 */
public abstract class DiscussTagAdapter extends BaseAdapter {

	private Context ctx;
	private List<DiscussTagData> items;

	public DiscussTagAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<DiscussTagData> items) {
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
		DiscussTagViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_discuss_tag, null);
			holder = new DiscussTagViewHolder();
			holder.tvTagName = (TextView) convertView.findViewById(R.id.tv_tag_name);
			convertView.setTag(holder);
		} else {
			holder = (DiscussTagViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	public abstract void setData(int position, DiscussTagViewHolder holder);

	public static class DiscussTagViewHolder {
		public TextView tvTagName;
	}
}
