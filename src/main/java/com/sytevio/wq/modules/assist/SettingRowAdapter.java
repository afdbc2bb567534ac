/*
 * Base adapter for rows built from cell_setting_row. Each new row's child views are found once,
 * kept in an SRViewHolder that is stored as the row's tag, and reused when the list recycles the
 * row. For every position, new or recycled, the holder is passed to the subclass's setData, which
 * fills the row. Subclasses reach the item for a position through getItem, because the list itself
 * is private.
 */
package com.sytevio.wq.modules.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置行列表: rows of avatar, title, content, summary, right texts, icon and check box; the screen
 * fills each row in setData.
 */
public abstract class SettingRowAdapter extends BaseAdapter {

	/**
	 * A recycled row keeps its holder and the values the previous row left in its views, so
	 * setData has to set every view it uses, every time it is called.
	 */
	public static class SRViewHolder {
		public CommonImageView ivAvatar;
		public TextView tvTitle;
		public TextView tvTitleRight;
		public TextView tvContent;
		public TextView tvSummary;
		public TextView tvRight;
		public ImageView ivIcon;
		public ImageView ivArrow;
		public CheckBox mCheckBox;
		public View vRight;
	}

	private final Activity ctx;
	/**
	 * Starts empty, so getCount is 0 until setItems is called. The list given to setItems is kept
	 * by reference, not copied.
	 */
	private List<?> items = new ArrayList<Object>();

	public SettingRowAdapter(Activity ctx) {
		this.ctx = ctx;
	}

	public abstract void setData(int position, SRViewHolder holder);

	public void setItems(List<?> items) {
		// A null list is replaced by an empty one, so getCount and the list never fail on null.
		this.items = items != null ? items : new ArrayList<Object>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly with no bounds check, so position has to be between 0 and
		// getCount()-1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id names a place in the list, not a particular
		// item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SRViewHolder holder;
		if (convertView == null) {
			// Inflating with attach set to false uses the parent for layout params but leaves
			// adding the row to the list itself.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_setting_row, parent, false);
			holder = new SRViewHolder();
			holder.ivAvatar = (CommonImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTitleRight = (TextView) convertView.findViewById(R.id.tvTitleRight);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cbCheck);
			holder.vRight = convertView.findViewById(R.id.vRight);
			convertView.setTag(holder);
		} else {
			// This works because every row this adapter hands out was made in the branch above and
			// tagged with its holder.
			holder = (SRViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}
}
