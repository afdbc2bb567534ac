/*
 * Binds a list of departments to list rows for a DepartmentActivity, and in check mode lets the
 * user pick departments into the activity's shared selection. setItems swaps the backing list and
 * redraws. getView reuses rows through a view holder, and setData switches each row between arrow
 * mode and checkbox mode. Each bind reads the checkbox state from the activity's selection and
 * installs a click listener that edits that selection, which may then set RESULT_OK and finish the
 * activity.
 */
package com.sytevio.wq.modules.contact.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.modules.contact.DepartmentActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {

	private DepartmentActivity ctx;

	private List<DepartmentData> items;

	/**
	 * When true, rows show the checkbox and divider text and hide the arrow; it is read on each
	 * bind, so a change appears only after the next redraw.
	 */
	private boolean showCheck = false;

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	/**
	 * A non-null list is kept by reference, not copied. Null empties the current list in place, so
	 * a list passed earlier is cleared too, and getCount then returns 0.
	 */
	public void setItems(List<DepartmentData> items) {
		if (items != null)
			this.items = items;
		else if (this.items != null)
			this.items.clear();
		notifyDataSetChanged();
	}

	public DepartmentAdapter(DepartmentActivity ctx) {
		super();
		this.ctx = ctx;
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
		ContactViewHolder alHolder = null;
		// A row is inflated only when no recycled view is given; the holder stored in the tag
		// spares repeated findViewById lookups on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_department, null);
			alHolder = new ContactViewHolder();
			alHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			alHolder.ivArrow = (CommonImageView) convertView.findViewById(R.id.ivArrow);
			alHolder.cbChoose = (CheckBox) convertView.findViewById(R.id.cbChoose);
			alHolder.tvHdV = (TextView) convertView.findViewById(R.id.tv_dv);
			convertView.setTag(alHolder);
		} else {
			alHolder = (ContactViewHolder) convertView.getTag();
		}
		setData(position, alHolder);
		return convertView;
	}

	private void setData(int position, ContactViewHolder alHolder) {
		DepartmentData data = items.get(position);
		if (data != null) {
			alHolder.tvName.setText(data.getDepartmentName());
		}
		// Visibility is set in both branches because a recycled row keeps the previous row's
		// state.
		if (showCheck) {
			ViewUtils.showViews(alHolder.cbChoose, alHolder.tvHdV);
			showDepCheck(alHolder, data);
			ViewUtils.hideView(alHolder.ivArrow);
		} else {
			ViewUtils.hideViews(alHolder.cbChoose, alHolder.tvHdV);
			ViewUtils.showView(alHolder.ivArrow);
		}
	}

	private boolean isNoDep(DepartmentData data) {
		return data.getDepartmentId().equals("0") && !ctx.getSelectData().isOnlyDep();
	}

	public void showDepCheck(final ContactViewHolder alHolder, final DepartmentData dep) {
		// On every bind the checkbox is set from the activity's selection rather than the
		// department's own flag, so a recycled row shows no stale tick; with no selection object
		// the box keeps its old state.
		if (null != ctx.getSelectData()) {
			if (ctx.getSelectData().contains(dep.getDepartmentId())) {
				alHolder.cbChoose.setChecked(true);
			} else {
				alHolder.cbChoose.setChecked(false);
			}
		}

		// A new listener is set on each bind so it captures this row's department and holder.
		alHolder.cbChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != ctx.getSelectData()) {

					// "-1" stands for selecting all contacts
					if (dep.getDepartmentId().equalsIgnoreCase("-1")) {

						ctx.getSelectData().setAllContacts(true);
						ctx.setResult(Activity.RESULT_OK);
						ctx.finish();

					} else {
						
						// In rule-setting mode an unchecked department whose packed id (department
						// type plus id) is already in PunchRuleSetting.ruledMans cannot be
						// checked: the box is reset and a toast says the department already has an
						// attendance rule. Checked departments can still be unchecked.
						if(!dep.getChecked() && ctx.getSelectData().isRuleSetting() && StrUtil.listNotNull(PunchRuleSetting.ruledMans) &&   
								PunchRuleSetting.ruledMans.contains(ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(), dep.getDepartmentId()))){
							alHolder.cbChoose.setChecked(dep.getChecked());
							L.toastShort("该部门已经被设置考勤规则");
							
						}else{

							// The box and the department flag flip together, and the selection
							// then follows the new flag, adding only if absent and removing only
							// if present, so repeated clicks add no duplicates.
							alHolder.cbChoose.setChecked(!dep.getChecked());
							
							dep.setChecked(dep.getChecked() ? false : true);
							if (!dep.getChecked()) {
								if (ctx.getSelectData().contains(dep.getDepartmentId())) {
									ctx.getSelectData().remove(dep.getDepartmentId(), WorkEnum.SelTypeEnum.SEL_DEP.getType());
								}
							} else {
								// Single-choice department mode empties the selection first, so
								// the new department is the only one.
								if (ctx.getSelectData().isOnlyDep() && ctx.getSelectData().isDepRadio()) {
									ctx.getSelectData().clear();
								}
	
								if (!ctx.getSelectData().contains(dep.getDepartmentId())) {
									ctx.getSelectData().add(dep.getDepartmentId(), WorkEnum.SelTypeEnum.SEL_DEP.getType(), dep);
								}
							}
	
							ContactUtil.setPartIn(ctx, ctx.getCoIdParam());
	
							notifyDataSetChanged();
	
							// In single-choice mode one pick completes the activity with
							// RESULT_OK.
							if (ctx.getSelectData().isDepRadio()) {
								ctx.setResult(Activity.RESULT_OK);
								ctx.finish();
							}
						}
					}
				}
			}

		});
	}

	public class ContactViewHolder {
		public TextView tvHdV;
		public TextView tvName;
		public CommonImageView ivArrow;
		public CheckBox cbChoose;
	}

}
