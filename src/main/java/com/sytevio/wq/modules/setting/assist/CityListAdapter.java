/*
 * Adapts a list of CityData rows to list cells, showing each city's name in the tv_address view of
 * cell_lv_address and reporting the city id as the item id.
 */
package com.sytevio.wq.modules.setting.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.db.CityData;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context ctx;
	public CityListAdapter(Context ctx)
	{
		this.ctx = ctx;
	}
	
	private List<CityData> items;
	
	/**
	 * A null list is ignored and the current rows stay; a non-null list is kept by reference
	 * rather than copied, and the attached view is told to redraw.
	 */
	public void setItems(List<CityData> items) {
		if(items != null)	{
			this.items = items;
			this.notifyDataSetChanged();
		}
		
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
		// The city id is narrowed to int through intValue and then widened back to long.
		return items != null ? items.get(position).getCity_id().intValue() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		
		// A recycled cell already carries its holder as its tag, so the text view lookup runs only
		// when a cell is first inflated.
		if(convertView != null)	{
			holder = (AddressViewHolder) convertView.getTag();
		} else	{
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_address, null);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}
		
		String name = ((CityData) getItem(position)).getCity_name();
		
		// A null or empty name skips setText, so the cell keeps whatever text it already had.
		if (StrUtil.notEmptyOrNull(name)) {
			holder.tvAddress.setText(name);
		}
		
		
		return convertView;
	}

	class AddressViewHolder {
	    public TextView tvAddress;
	}
}
