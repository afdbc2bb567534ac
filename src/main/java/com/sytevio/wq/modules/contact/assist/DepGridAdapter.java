/*
 * Adapter that turns a list of enterprise contacts into grid cells for DepartmentActivity, each
 * showing a name, a logo or default person icon, an optional role badge and a selection checkbox.
 * setContacts stores the list, caches a mid string from the application's selection data and
 * refreshes the grid. getView reuses cells through MemViewHolder, then setData fills one cell and
 * setCheck decides the checkbox's visibility, checked state and enabled state.
 */
package com.sytevio.wq.modules.contact.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.contact.DepartmentActivity;

import java.util.List;

public class DepGridAdapter extends BaseAdapter {

	/**
	 * Supplies the bitmap loader used in setData and the selection data checked in setCheck.
	 */
	private DepartmentActivity ctx;
	/**
	 * Null until setContacts runs, so getCount reports 0 and getItem returns null before then.
	 */
	private List<EnterpriseContact> contacts;

	public DepGridAdapter(DepartmentActivity context) {
		this.ctx = context;
	}

	public void setContacts(List<EnterpriseContact> contacts) {
		this.contacts = contacts;
		if (SytevioApplication.getInstance().getmAtData()!=null){
			// paramMid is a snapshot taken here, so setCheck compares against the selection data
			// as it was at the last setContacts call; with no selection data the previous value is
			// kept.
			paramMid = SytevioApplication.getInstance().getmAtData().getParamMidStr("",false);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.contacts == null ? 0 : this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// When the list is set, position must be within its size, because List.get throws
		// otherwise.
		return this.contacts == null ? null : this.contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MemViewHolder holder = null;
		if (convertView == null) {
			holder = new MemViewHolder();
			// Inflating with a null parent means the cell root's own layout params are not
			// applied.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_dep_grid, null);
			holder.ivMemIcon = (CommonImageView) convertView.findViewById(R.id.ivMemIcon);
			holder.tvMemName = (TextView) convertView.findViewById(R.id.ivMemName);
			holder.cbChoose = (CheckBox) convertView.findViewById(R.id.ivChoose);
			holder.ivAdminLabel = (CommonImageView) convertView.findViewById(R.id.iv_admin_label);
			convertView.setTag(holder);
		} else {
			holder = (MemViewHolder) convertView.getTag();
		}

		setData(position, holder);
		return convertView;
	}

	public void setData(int position, MemViewHolder holder) {
		EnterpriseContact contact = (EnterpriseContact) getItem(position);
		if (contact != null) {
			holder.tvMemName.setText(contact.getmName());
			// Both branches set an image, so a recycled cell never keeps the previous contact's
			// icon.
			if (StrUtil.notEmptyOrNull(contact.getmLogo()))
				ctx.getBitmapUtil().load(holder.ivMemIcon, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			else
				holder.ivMemIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		// Three admin roles each map to a badge drawable; any other role or a null role hides the
		// badge, which recycled cells need so that a stale badge is cleared.
		if (contact.getRole_id() != null) {
			int role = contact.getRole_id();
			if (role == EnumData.RoleStatusEnum.ADMIN.value()) {
				holder.ivAdminLabel.setImageResource(R.drawable.bg_bu);
				ViewUtils.showView(holder.ivAdminLabel);
			} else if (role == EnumData.RoleStatusEnum.BUSI_ADMIN.value()) {
				holder.ivAdminLabel.setImageResource(R.drawable.bg_qi);
				ViewUtils.showView(holder.ivAdminLabel);
			} else if (role == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {
				holder.ivAdminLabel.setImageResource(R.drawable.bg_chao);
				ViewUtils.showView(holder.ivAdminLabel);
			} else {
				ViewUtils.hideView(holder.ivAdminLabel);
			}
		} else {
			ViewUtils.hideView(holder.ivAdminLabel);
		}
		setCheck(holder, contact);
	}

	public class MemViewHolder {
		public CommonImageView ivMemIcon, ivAdminLabel;
		public TextView tvMemName;
		public CheckBox cbChoose;
	}

	protected String paramMid = "";

	/**
	 * A selected-data entry that is absent or reports admin hides and unchecks the box; otherwise
	 * the check state comes from whether the application's selection data contains the contact's
	 * sId.
	 */
	public void setCheck(MemViewHolder holder, EnterpriseContact contact) {
		if (ctx.getSelectData() == null || ctx.getSelectData().isAdmin()) {
			holder.cbChoose.setChecked(false);
			ViewUtils.hideView(holder.cbChoose);
		} else {
			if (SytevioApplication.getInstance().getmAtData().contains(contact.getsId())) {
				holder.cbChoose.setChecked(true);
				// Only the checked case is written back into the contact model.
				contact.setChecked(true);
			} else {
				holder.cbChoose.setChecked(false);
			}

			// 不能删除时，则同行人不能被点击
			if (!SytevioApplication.getInstance().getmAtData().isCanDelete()) {
				// The test is substring containment on the cached paramMid string, not an exact id
				// match.
				if (paramMid.contains(contact.getsId())) {
					holder.cbChoose.setEnabled(false);
				} else {
					holder.cbChoose.setEnabled(true);
				}
			} else {
				// Re-enabling here matters because a recycled cell may have been disabled for
				// another contact.
				holder.cbChoose.setEnabled(true);
			}
		}
	}

}
