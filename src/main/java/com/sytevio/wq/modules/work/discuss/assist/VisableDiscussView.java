/*
 * A two-option picker whose checkboxes behave like a radio pair. Each box carries its
 * EnumData.VisableDiscuss order value as its tag, and getChecd returns the tag of whichever box is
 * checked. onCheckedChanged keeps the boxes opposite and setChecked applies a stored value.
 * Tapping a row checks its box and then fires the OnDismiss callback set by setDismiss.
 */
package com.sytevio.wq.modules.work.discuss.assist;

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

public class VisableDiscussView extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Context ctx;

	private CheckBox cbParterner;

	private CheckBox cbAll;

	private OnDismiss dismiss;

	public VisableDiscussView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

	public VisableDiscussView(Context context) {
		super(context);
		ctx = context;
		initView();
	}

	public void initView() {

		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.view_discuss_visiable, null);
		if (null != view) {
			ViewUtils.bindClickListenerOnViews(view, this, R.id.llParterner, R.id.llAll);
            cbParterner = (CheckBox) view.findViewById(R.id.cb_parterner);
            cbParterner.setTag(EnumData.VisableDiscuss.VISUAL_PARTNER.order());
            cbAll = (CheckBox) view.findViewById(R.id.cb_all);
            cbAll.setTag(EnumData.VisableDiscuss.VISUAL_ALL.order());
			cbParterner.setOnCheckedChangeListener(this);
			cbAll.setOnCheckedChangeListener(this);
		}
		// The layout was inflated without a parent, so it is added here with full-size parameters.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	public void setChecked(Integer vb) {
		
		// A null or unrecognised value leaves both boxes as they are.
		if(null != vb){
            if (vb == EnumData.VisableDiscuss.VISUAL_PARTNER.order()) {
				cbParterner.setChecked(true);
				cbAll.setChecked(false);
			} else if (vb == EnumData.VisableDiscuss.VISUAL_ALL.order()) {
				cbParterner.setChecked(false);
				cbAll.setChecked(true);
			}
		}
	}

	public Integer getChecd() {
		// When the partner box is unchecked, the all box's tag is returned without checking that
		// box.
		return cbParterner.isChecked() ? (Integer) cbParterner.getTag() : (Integer) cbAll
				.getTag();
	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Setting the other box fires this listener again, but CompoundButton only calls it on a
		// real change. The recursion stops after one round: checking partner unchecks all, and the
		// nested call sets nothing new.
		if (buttonView == cbParterner) {
			cbParterner.setChecked(isChecked);
			cbAll.setChecked(isChecked ? false : true);
		} else {
			cbParterner.setChecked(isChecked ? false : true);
			cbAll.setChecked(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (cbParterner != null && cbAll != null) {
			if (v.getId() == R.id.llParterner) {
				cbParterner.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			} else if (v.getId() == R.id.llAll) {
				cbAll.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			}
		}
	}

}
