/*
 * Lets the user pick one of two contact scopes, department or all, from two check boxes tagged
 * with their enum order values. Each change to a box is mirrored onto the other, so at most one
 * stays checked. Tapping either row checks its box and then calls the OnDismiss given to
 * setDismiss, so a host can close. setChecked and getChecd pass the choice in and out as a tag
 * value.
 */
package com.sytevio.wq.modules.setting.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.service.OnDismiss;

/**
 * 通讯录范围选择类（部门/全部）
 *
 *
 */
public class ContactView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context ctx;

	private CheckBox checkBoxDep;
	private CheckBox checkBoxAll;
	private OnDismiss dismiss;

	public ContactView(Context context) {
		super(context);
		this.ctx = context;
		initView();
	}

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initView();
	}

	public void initView() {
		View view = null;

		LayoutInflater inflater = LayoutInflater.from(ctx);

		view = inflater.inflate(R.layout.view_setting_contact, null);
		if (view != null) {

			ViewUtils.bindClickListenerOnViews(view, this, R.id.ll_male, R.id.ll_female);

			checkBoxDep = (CheckBox) view.findViewById(R.id.cb_male);
			checkBoxDep.setTag(EnumData.ContactEnum.DEP.order());

			checkBoxAll = (CheckBox) view.findViewById(R.id.cb_female);
			checkBoxAll.setTag(EnumData.ContactEnum.ALL.order());

			checkBoxDep.setOnCheckedChangeListener(this);
			checkBoxAll.setOnCheckedChangeListener(this);
		}

		this.addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Setting the other box re-enters this method, but a box set to its current state raises no
	 * callback, so the pair settles after one round.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == checkBoxDep) {
			checkBoxDep.setChecked(isChecked);
			checkBoxAll.setChecked(!isChecked);
		} else {
			checkBoxDep.setChecked(!isChecked);
			checkBoxAll.setChecked(isChecked);
		}
	}

	/**
	 * 设置选中状态
	 * 
	 * @param gendor
	 */
	public void setChecked(Integer gendor) {
		if (gendor != null) {
			// A value equal to the department tag checks that box; any other non-null value checks
			// the all box.
			CheckBox cb = gendor == (Integer) checkBoxDep.getTag() ? checkBoxDep : checkBoxAll;
			cb.setChecked(true);
		}
	}

	public Integer getChecd() {
		// With neither box checked, this returns the all tag.
		return (Integer) (checkBoxDep.isChecked() == true ? checkBoxDep.getTag() : checkBoxAll.getTag());
	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public void onClick(View v) {
		boolean dismissDlg = false;
		if (checkBoxDep != null && checkBoxAll != null) {
			if (v.getId() == R.id.ll_male) {
				checkBoxDep.setChecked(true);
				dismissDlg = true;
			} else if (v.getId() == R.id.ll_female) {
				checkBoxAll.setChecked(true);
				dismissDlg = true;
			}
			// Only the two row ids set dismissDlg, so taps on other views never dismiss.
			if (dismissDlg) {
				if (dismiss != null) {
					dismiss.dismiss();
				}
			}
		}
	}
}
