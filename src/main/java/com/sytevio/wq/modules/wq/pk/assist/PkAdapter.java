/*
 * Shows a list of PkData records in rows of the cell_pk layout. Each new row is inflated once, and
 * its views are cached in a PkViewHolder kept as the row's tag. Every bind, new or recycled, ends
 * in the subclass hook setData, which fills the row. setItems swaps the list by reference and
 * refreshes the view.
 */
package com.sytevio.wq.modules.wq.pk.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.wq.pk.PkData;

import java.util.List;

public abstract class PkAdapter extends BaseAdapter {

	private Context ctx;

	/**
	 * A null list means zero rows.
	 */
	private List<PkData> items;

	public PkAdapter(Context context) {
		this.ctx = context;
	}

	/**
	 * The list is kept as given, not copied, and the view redraws.
	 */
	public void setItems(List<PkData> thirdMessages) {
		this.items = thirdMessages;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		// Position must be within the list.
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position) {
		// The id equals the row index, or 0 when no list is set.
		return items != null ? position : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PkViewHolder holder;
		// Inflation and lookups happen only for new rows. A recycled row's holder is read back
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_pk, null);
			holder = new PkViewHolder();
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			holder.ivPkIcon= (CommonImageView) convertView.findViewById(R.id.ivPkIcon);
			holder.ivPkBigIcon = (CommonImageView) convertView.findViewById(R.id.ivPkBigIcon);
			holder.ivShare = (CommonImageView) convertView.findViewById(R.id.ivShare);
			holder.ivDel = (CommonImageView) convertView.findViewById(R.id.ivDel);
			holder.ivAvatar = (CommonImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvPkContent = (TextView) convertView.findViewById(R.id.tvPkContent);
			holder.tvSupportCount = (TextView) convertView.findViewById(R.id.tvSupportCount);
			holder.tvOpposeCount = (TextView) convertView.findViewById(R.id.tvOpposeCount);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (PkViewHolder) convertView.getTag();
		}

		// The holder may still show another record, so setData must set every view it uses.
		setData(position, holder);

		return convertView;
	}


	/**
	 * Cached row views shared by getView and setData.
	 */
	public class PkViewHolder {

		public TextView tvAuthor;

		public TextView tvTime;

		public CommonImageView ivAvatar;

		public CommonImageView ivPkBigIcon;
		
		public CommonImageView ivShare;
		
		public CommonImageView ivPkIcon ;

		public CommonImageView ivDel;
		
		public TextView tvPkContent;
		
		public TextView tvSupportCount;
		
		public TextView tvOpposeCount;
	}

	/**
	 * Fills the cached views for the PkData at position.
	 */
	public abstract void setData(int position, PkViewHolder holder);

}
