/*
 * Shows two check boxes tagged with the DEP and ALL orders of ContactEnum, inside a LinearLayout
 * that inflates view_setting_contact. Tapping either row checks its box and then calls the
 * optional OnDismiss callback. The check listener keeps the two boxes opposite once either one
 * changes. setChecked and getChecd convert between those tag values and the checked box.
 */
package com.sytevio.wq.modules.setting.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.service.OnDismiss;

public class ContactShowView extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Context ctx;

	private CheckBox checkBoxDep;
	private CheckBox checkBoxAll;

	private OnDismiss dismiss;

	public ContactShowView(Context context) {
		super(context);

		ctx = context;

		initView();

	}

	public ContactShowView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;

		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The layout is inflated without a parent, so its size comes from the MATCH_PARENT params
		// passed to addView below.
		View view = inflater.inflate(R.layout.view_setting_contact, null);

		if (view != null) {
			ViewUtils.bindClickListenerOnViews(view, this,
					R.id.ll_male, R.id.ll_female);
			checkBoxDep = (CheckBox) view.findViewById(R.id.cb_male);
			checkBoxDep.setTag(EnumData.ContactEnum.DEP.order());
			checkBoxAll = (CheckBox) view.findViewById(R.id.cb_female);
			checkBoxAll.setTag(EnumData.ContactEnum.ALL.order());

			checkBoxDep.setOnCheckedChangeListener(this);
			checkBoxAll.setOnCheckedChangeListener(this);
		}

		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Copies the change onto the partner box. Setting a box to the state it already has fires
		// no further callback, so the echo stops after one round. For example, checking Dep calls
		// back with (Dep, true); Dep stays checked and All is set false, which calls back with
		// (All, false); that sets Dep true and All false, and both already are.
		if (buttonView == checkBoxDep) {
			checkBoxDep.setChecked(isChecked);
			checkBoxAll.setChecked(!isChecked);
		} else {
			checkBoxDep.setChecked(!isChecked);
			checkBoxAll.setChecked(isChecked);

		}
	}

	/**
	 * Null leaves both boxes untouched; a value equal to the Dep tag checks Dep, any other value
	 * checks All, and the listener then clears the other box.
	 */
	public void setChecked(Integer gendor) {
		if (gendor != null) {
			if (gendor == (Integer) checkBoxDep.getTag()) {
				checkBoxDep.setChecked(true);
			} else {
				checkBoxAll.setChecked(true);
			}
		}
	}

	public Integer getChecd() {

		// If neither box is checked yet, this still returns the All tag.
		return (Integer) (checkBoxDep.isChecked() ? checkBoxDep.getTag()
				: checkBoxAll.getTag());

	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public void onClick(View v) {
		if (checkBoxDep != null && checkBoxAll != null) {
			if (v.getId() == R.id.ll_male) {
				checkBoxDep.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			} else if (v.getId() == R.id.ll_female) {
				checkBoxAll.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			}
		}

	}
}
