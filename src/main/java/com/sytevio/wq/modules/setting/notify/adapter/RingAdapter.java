/*
 * Lists notification ring tones as recycled rows, each with a name and a check box. The check box
 * mirrors RingData.isChecked. After every row is bound, it is passed with its data to the
 * subclass's checkedDo.
 */
package com.sytevio.wq.modules.setting.notify.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.base.RingData;

/**
 * 新消息提示音列表：铃声名称和选中标记（RingData.isChecked），每行画完后交给 checkedDo
 */
public abstract class RingAdapter extends BaseAdapter {

	private Context ctx;
	private List<RingData> items;

	public RingAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Keeps the given list by reference and redraws. A null list empties the view, because
	 * getCount then returns 0.
	 */
	public void setItems(List<RingData> items) {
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
		RingViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_ring, null);
			holder = new RingViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cbChecked = (CheckBox) convertView.findViewById(R.id.cb_checked);
			convertView.setTag(holder);
		} else {
			holder = (RingViewHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so items is not null here.
		RingData data = items.get(position);
		holder.tvName.setText(data.getName());
		// The check state is set from the data on every bind, because a recycled row still carries
		// the previous row's state.
		holder.cbChecked.setChecked(data.isChecked());
		// Called after the defaults are drawn, so the subclass can change or add to what was just
		// set on the holder.
		checkedDo(holder, data);
		return convertView;
	}

	public abstract void checkedDo(RingViewHolder holder, RingData data);

	public static class RingViewHolder {
		public TextView tvName;
		public CheckBox cbChecked;
	}
}
