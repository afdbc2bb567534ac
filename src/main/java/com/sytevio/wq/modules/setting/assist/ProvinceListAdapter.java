package com.sytevio.wq.modules.setting.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.db.ProvinceData;

import java.util.List;

public class ProvinceListAdapter extends BaseAdapter {

	private List<ProvinceData> items;
	private Context ctx;

	public ProvinceListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<ProvinceData> items) {
		if (items != null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	
	class AddressViewHolder {
		public TextView tvAddress;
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
		return items != null ? items.get(position).getProvince_i().intValue() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		if (convertView != null) {
			holder = (AddressViewHolder) convertView.getTag();
		} else {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_address, null);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}

		String name = ((ProvinceData) getItem(position)).getProvince_n();

		if (StrUtil.notEmptyOrNull(name)) {
			holder.tvAddress.setText(name);
		}

		return convertView;
	}

	
}
