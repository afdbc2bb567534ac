/*
 * Offers a two-way gender choice through check boxes tagged with the MALE and FEMALE orders of
 * GenderEnum, in a LinearLayout that inflates view_setting_gender. A tap on either row checks that
 * row's box and then calls the OnDismiss callback, if one is set. The check listener keeps the
 * boxes opposite after any change. setChecked preselects a box from an order value, and getChecd
 * reads the current choice back as one.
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

public class GendorView extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	private Context ctx;

	private CheckBox checkBoxMale;
	private CheckBox checkBoxFeMale;
	
	private OnDismiss dismiss;

	public GendorView(Context context) {
		super(context);

		ctx = context;

		initView();

	}

	public GendorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;

		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The view is inflated without a parent, so addView below supplies its MATCH_PARENT layout
		// params.
		View view = inflater.inflate(R.layout.view_setting_gender, null);

		if (view != null) {
			ViewUtils.bindClickListenerOnViews(view, this, R.id.ll_male, R.id.ll_female);
			checkBoxMale = (CheckBox) view.findViewById(R.id.cb_male);
			checkBoxMale.setTag(EnumData.GenderEnum.MALE.order());
			checkBoxFeMale = (CheckBox) view.findViewById(R.id.cb_female);
			checkBoxFeMale.setTag(EnumData.GenderEnum.FEMALE.order());

			checkBoxMale.setOnCheckedChangeListener(this);
			checkBoxFeMale.setOnCheckedChangeListener(this);
		}
		
		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Each change is mirrored onto the other box. Unchecking Male, for example, arrives as
		// (Male, false); it sets Male false and FeMale true, which calls back with (FeMale, true);
		// that sets Male false and FeMale true again, changes nothing, and so fires no third
		// callback.
		if (buttonView == checkBoxMale) {
			checkBoxMale.setChecked(isChecked);
			checkBoxFeMale.setChecked(!isChecked);
		} else {
			checkBoxMale.setChecked(!isChecked);
			checkBoxFeMale.setChecked(isChecked);

		}
	}

	public void setChecked(Integer gendor) {
		if (gendor != null) {
			// A value that does not match the Male tag selects FeMale, so any unexpected order
			// falls through to the second box.
			if (gendor == (Integer) checkBoxMale.getTag()) {
				checkBoxMale.setChecked(true);
			} else {
				checkBoxFeMale.setChecked(true);
			}
		}
	}

	public Integer getChecd() {

		// Returns the FeMale tag whenever Male is unchecked, including before any box has been
		// checked.
		return (Integer) (checkBoxMale.isChecked() ? checkBoxMale.getTag()
				: checkBoxFeMale.getTag());

	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public void onClick(View v) {
		// The null check covers the case where inflation gave no view and the boxes were never
		// assigned.
		if (checkBoxMale != null && checkBoxFeMale != null) {
			if (v.getId() == R.id.ll_male) {
				checkBoxMale.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			} else if (v.getId() == R.id.ll_female) {
				checkBoxFeMale.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			}
		}
		
	}
}
