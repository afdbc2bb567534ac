/*
 * Turns a list of WaitSendData into cell_lv_waitsend rows. getView inflates a row once, looks up
 * its views into a WaitSendViewHolder and stores the holder in the view's tag. When a row is
 * reused it takes the holder back from the tag. In both cases it passes the position and the
 * holder to the abstract setDatas. setItems replaces the whole list and refreshes the rows.
 */
package com.sytevio.wq.modules.assist.waitsend.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android.widget.GridView;
import android.widget.RelativeLayout;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.data.net.assist.send.WaitSendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发列表: each queued send as a message cell (sender, content, media, time) with 发送 and 删除;
 * the screen fills the cell in setDatas.
 */
public abstract class WaitSendAdapter extends BaseAdapter {

	/** The message cell plus the send and delete buttons. */
	public static class WaitSendViewHolder extends SharedSearchHolder {
		public TextView tvSend;
		public TextView tvDel;
	}

	private final Activity ctx;
	/**
	 * Starts empty rather than null, so getCount returns 0 before setItems is ever called.
	 */
	private List<WaitSendData> items = new ArrayList<WaitSendData>();

	public WaitSendAdapter(Activity ctx) {
		this.ctx = ctx;
	}

	public abstract void setDatas(int position, WaitSendViewHolder holder);

	public void setItems(List<WaitSendData> items) {
		// A null list becomes a new empty list, so getCount and getItem never work on null. A
		// non-null list is kept by reference, so later changes to it only show after a refresh.
		this.items = items != null ? items : new ArrayList<WaitSendData>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WaitSendData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaitSendViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_waitsend, parent, false);
			holder = new WaitSendViewHolder();
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
			holder.picNumber = (TextView) convertView.findViewById(R.id.pic_number);
			holder.rlAttach = (RelativeLayout) convertView.findViewById(R.id.rlAttach);
			holder.ivAttach = (CommonImageView) convertView.findViewById(R.id.ivAttach);
			holder.tvAttachCount = (TextView) convertView.findViewById(R.id.tvAttachCount);
			holder.tvSend = (TextView) convertView.findViewById(R.id.tvSend);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
			convertView.setTag(holder);
		} else {
			// The cast expects every recycled view to have come from the inflate branch above,
			// with a WaitSendViewHolder in its tag.
			holder = (WaitSendViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so setDatas must reset every view it may have set
		// for an earlier item.
		setDatas(position, holder);
		return convertView;
	}
}
