/*
 * Abstract list adapter that builds and recycles the row views for withdrawal-initiation notices
 * and leaves the binding to a subclass. setItems keeps the caller's list by reference, and the
 * count, item and id methods treat a list that fails StrUtil.listNotNull as empty. getView
 * inflates hb_remove_cash_notifi only for a fresh view, keeps the looked-up children in a
 * NotifiCashHolder tagged on that view, and passes the position and holder to setDatas. Removing
 * entries from the shared list needs a following notifyDataSetChanged.
 */
package com.sytevio.wq.modules.wq.hb.notifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;

import java.util.List;

public abstract class NotifiCashRemovePacketAdaper extends BaseAdapter {
	private Context ctx;
	private List<CashPacketRemoveData> items;
	
	/**
	 * 构造
	 */
	public NotifiCashRemovePacketAdaper(Context context) {
		this.ctx = context;
	}

	/**
	 * 设置信息
	 *
	 * @param items
	 */
	public void setItems(List<CashPacketRemoveData> items) {
		// Stores the reference itself, so the owner's later changes to the list are what the
		// adapter counts.
		this.items = items;
	}

	@Override
	public int getCount() {
		// Zero rows when the list is rejected, so setDatas is never called for it.
		return StrUtil.listNotNull(items) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null with no list; NotificationRemoveHbActivity skips its dialog on null.
		return StrUtil.listNotNull(items) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return StrUtil.listNotNull(items) ? (long) position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotifiCashHolder holder;
		if (convertView == null) {
			holder = new NotifiCashHolder();
			// The inflate and lookups run once per created view. The tag set after them lets
			// recycled views skip the work.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.hb_remove_cash_notifi, null);
			holder.tvHbTitle = ((TextView) convertView.findViewById(R.id.tv_hb_title));
			holder.tvNotifiTime = ((TextView) convertView.findViewById(R.id.tv_notifi_time));
			holder.tvNotifiCash= ((TextView) convertView.findViewById(R.id.tv_notifi_cash));
			holder.tvHbRemoveTime = ((TextView) convertView.findViewById(R.id.hb_remove_time));
			holder.tvHbComeTime = ((TextView) convertView.findViewById(R.id.hb_come_time));
			holder.tvHbBank = ((TextView) convertView.findViewById(R.id.hb_bank));
			holder.tvHbRemindMsg = ((TextView) convertView.findViewById(R.id.hb_remind_msg));
			holder.rlHBDetails = ((RelativeLayout) convertView.findViewById(R.id.rl_hb_details));
			convertView.setTag(holder);
		} else {
			holder = (NotifiCashHolder) convertView.getTag();
		}

		// Called on every bind, recycled or not, so each holder view must be set or hidden each
		// time.
		setDatas(position, holder);

		return convertView;
	}
	/**
	 * pos is the position getView received; subclasses read their own item for it.
	 */
	public abstract void setDatas(int pos, NotifiCashHolder holder);

	/**
	 * An inner class, so each holder keeps a reference to its adapter; the fields match ids in
	 * hb_remove_cash_notifi.
	 */
	public class NotifiCashHolder {
		public TextView tvHbTitle;
		public TextView tvNotifiTime;
		public TextView tvNotifiCash;
		public TextView tvHbRemoveTime;
		public TextView tvHbComeTime;
		public TextView tvHbBank;
		public TextView tvHbRemindMsg;
		public RelativeLayout rlHBDetails;

	}
}
