/*
 * Feeds a list of CompanyInfoData to list rows inflated from cell_lv_co, keeping each row's name,
 * status and check views in a holder stored as the view's tag, so recycled rows skip the view
 * lookups; subclasses fill the holder for each position in setData.
 */
package com.sytevio.wq.modules.wq.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

import java.util.List;

public abstract class CoAdapter extends BaseAdapter {
	
	private Activity ctx;
	
	private List<CompanyInfoData> items;
	
	public CoAdapter(Activity ctx) {
		this.ctx = ctx;
	}
	
	public void setItems(List<CompanyInfoData> items) {
		// A null list is ignored, so the earlier items stay and no refresh is sent.
		if(items!=null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items!=null?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, and it is 0 only while no list is set.
		return items!=null?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_co, null);
			holder = new CoViewHolder();
			holder.coName = (TextView) convertView.findViewById(R.id.coName);
			holder.coStatus = (TextView) convertView.findViewById(R.id.coStatus);
			holder.coCheck = (ImageView) convertView.findViewById(R.id.coCheck);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set on it when it was first inflated.
			holder = (CoViewHolder) convertView.getTag();
		} 
		setData(position, holder);
		
		return convertView;
	}
	public abstract void setData(int position, CoViewHolder holder);
	
	public class CoViewHolder {
		public TextView coName;
		public TextView coStatus;
		public ImageView coCheck;
	}
}
