/*
 * Shows customer search results in the shared setting-row layout, reusing SettingRowAdapter's
 * holder. Each row shows the customer's name as the title and its business status as the summary.
 * The layout's content, icon, avatar and check box are hidden. Items come from SharedSearchAdapter
 * through getItem.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.work.crm.data.Customer;

/**
 * Rows of the customer search (CustomerSerAvtivity): the customer's name and, under it, its
 * business status, as the customer list shows them.
 */
public class CustomerSerAdapter extends SharedSearchAdapter<Customer> {

	/**
	 * The activity given to the constructor, used as the context for inflating rows.
	 */
	private SharedTitleActivity ctx;

	public CustomerSerAdapter(SharedTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingRowAdapter.SRViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies the row's layout parameters without attaching
			// it; the list attaches the row itself.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_setting_row, parent, false);
			holder = new SettingRowAdapter.SRViewHolder();
			holder.ivAvatar = (CommonImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cbCheck);
			convertView.setTag(holder);
		} else {
			holder = (SettingRowAdapter.SRViewHolder) convertView.getTag();
		}
		// getItem here is SharedSearchAdapter's, typed to Customer, so no cast is needed.
		setData(getItem(position), holder);
		return convertView;
	}

	private void setData(Customer data, SettingRowAdapter.SRViewHolder holder) {
		// A null item returns at once and leaves the recycled row showing its previous content.
		if (data == null) {
			return;
		}
		// A missing or empty name hides the title instead of showing a blank line.
		if (StrUtil.notEmptyOrNull(data.getName())) {
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(data.getName());
		} else {
			holder.tvTitle.setVisibility(View.GONE);
		}
		// An unknown or missing status leaves the line out.
		Customer.customerStatusType status = data.getBusiStatus() == null ? null
				: Customer.customerStatusType.valueOf(data.getBusiStatus().intValue());
		if (status != null) {
			holder.tvSummary.setVisibility(View.VISIBLE);
			holder.tvSummary.setText(status.strName());
		} else {
			holder.tvSummary.setVisibility(View.GONE);
		}
		// These views are hidden on every bind, so each row shows only the name and status lines.
		holder.tvContent.setVisibility(View.GONE);
		holder.ivIcon.setVisibility(View.GONE);
		holder.ivAvatar.setVisibility(View.GONE);
		holder.mCheckBox.setVisibility(View.GONE);
	}
}
