package com.sytevio.wq.modules.work.plug;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.view.draggrid.DragAdapterInterface;

/**
 * 应用管理的九宫格：图标、名称，编辑时右上角的加/减号。拖动排序直接改调用方给的列表
 * （setItems 不复制），所以保存时调用方的列表就是新顺序。
 */
public abstract class PlugGridAdapter<T> extends BaseAdapter implements DragAdapterInterface {

	private Context ctx;
	private List<T> items;

	public PlugGridAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<T> items) {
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
	public void reOrder(int startPos, int endPos) {
		if (items == null || startPos < 0 || endPos < 0 || startPos >= items.size() || endPos >= items.size()) {
			return;
		}
		T moved = items.remove(startPos);
		items.add(endPos, moved);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyItemViewHolder<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_plug_grid, null);
			holder = new MyItemViewHolder<T>();
			holder.container = convertView.findViewById(R.id.ll_container);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			@SuppressWarnings("unchecked")
			MyItemViewHolder<T> tag = (MyItemViewHolder<T>) convertView.getTag();
			holder = tag;
		}
		setData(holder, position);
		return convertView;
	}

	public abstract void setData(MyItemViewHolder<T> viewHolder, int pos);
}
