/*
 * Lets the user choose between an all-day option and a rule-based option through two check boxes
 * in the view_punch_location layout. The boxes are tagged with value() of ReportStatusEnum, where
 * the other choice views use order(). Row clicks check a box and then call the optional OnDismiss
 * callback. The check listener keeps the two boxes opposite, and setChecked and getChecked map
 * between tag values and boxes.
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

public class PunchPositionTimeView  extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Context ctx;

	private CheckBox checkBoxRule;
	private CheckBox checkBoxAll;
	
	private OnDismiss dismiss;

	public PunchPositionTimeView(Context context) {
		super(context);

		ctx = context;

		initView();

	}

	public PunchPositionTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;

		initView();
	}

	/**
	 * The layout is inflated with no parent, so the MATCH_PARENT params given to addView set its
	 * size inside this view.
	 */
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.view_punch_location, null);

		if (view != null) {
			ViewUtils.bindClickListenerOnViews(view, this, R.id.ll_allDay, R.id.ll_Rule);
			checkBoxAll = (CheckBox) view.findViewById(R.id.cb_allDay);
			checkBoxAll.setTag(EnumData.ReportStatusEnum.ALL_DAY.value());
			checkBoxRule = (CheckBox) view.findViewById(R.id.cb_Rule);
			checkBoxRule.setTag(EnumData.ReportStatusEnum.CHECK_RULE.value());

			checkBoxAll.setOnCheckedChangeListener(this);
			checkBoxRule.setOnCheckedChangeListener(this);
		}
		
		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	public void setChecked(Integer index) {
		if (index != null) {
			// Null changes nothing; a value matching the CHECK_RULE tag checks the rule box, and
			// any other value checks the all-day box.
			if (index == checkBoxRule.getTag()) {
				checkBoxRule.setChecked(true);
			} else {
				checkBoxAll.setChecked(true);
			}
		}
	}

	public Integer getChecked() {

		// The rule box is tested first, so the ALL_DAY value is returned whenever the rule box is
		// off, even if neither box is checked.
		return (Integer) (checkBoxRule.isChecked() ? checkBoxRule.getTag()
				: checkBoxAll.getTag());

	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}
	
	@Override
	public void onClick(View v) {
		// Both boxes exist only if inflation succeeded; otherwise clicks are ignored.
		if (checkBoxAll != null && checkBoxRule != null) {
			if (v.getId() == R.id.ll_allDay) {
				checkBoxAll.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			} else if (v.getId() == R.id.ll_Rule) {
				checkBoxRule.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Setting the partner box fires this listener once more. The nested call finds both boxes
		// already in the requested states, so it changes nothing and fires no further callback.
		if (buttonView == checkBoxAll) {
			checkBoxAll.setChecked(isChecked);
			checkBoxRule.setChecked(!isChecked);
		} else {
			checkBoxRule.setChecked(isChecked);
			checkBoxAll.setChecked(!isChecked);

		}
	}
	
}
