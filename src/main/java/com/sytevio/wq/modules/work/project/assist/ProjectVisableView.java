/*
 * Shows two check boxes for who can see a project, partners or everyone, each tagged with its
 * EnumData.VisableProject order value. Callers seed the choice with setChecked and read it back
 * with getChecd. The check-change listener keeps the two boxes opposite whenever either one
 * changes. Tapping a row ticks its box and then fires the optional OnDismiss callback, so a host
 * popup can close.
 */
package com.sytevio.wq.modules.work.project.assist;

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
 * 项目可见人
 */
public class ProjectVisableView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context ctx;
	private OnDismiss dismiss;
	private CheckBox cbParterner, cbAll;

	public ProjectVisableView(Context context) {
		super(context);
		ctx = context;
		initView();
	}

	public ProjectVisableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflated without a parent, so the layout params it gets come from the addView call
		// below.
		View view = inflater.inflate(R.layout.view_project_visiable, null);
		if (view != null) {
			ViewUtils.bindClickListenerOnViews(view, this, R.id.ll_parterner,
					R.id.ll_all);

			cbParterner = (CheckBox) view.findViewById(R.id.cb_parterner);
			// The tags hold the order values that getChecd returns and that setChecked compares
			// against.
			cbParterner.setTag(EnumData.VisableProject.VISUAL_PARTNER.order());
			cbAll = (CheckBox) view.findViewById(R.id.cb_all);
			cbAll.setTag(EnumData.VisableProject.VISUAL_ALL.order());

			cbParterner.setOnCheckedChangeListener(this);
			cbAll.setOnCheckedChangeListener(this);

		}
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A null value, or one matching neither order, leaves both boxes as they are.
	 */
	public void setChecked(Integer vb) {
		if (vb != null) {
			if (vb == EnumData.VisableProject.VISUAL_PARTNER.order()) {
				cbParterner.setChecked(true);
				cbAll.setChecked(false);
			} else if (vb == EnumData.VisableProject.VISUAL_ALL.order()) {
				cbParterner.setChecked(false);
				cbAll.setChecked(true);
			}
		}
	}

	/**
	 * Returns the partner tag when that box is ticked and the everyone tag otherwise, so with
	 * neither box ticked it still reports VISUAL_ALL.
	 */
	public Integer getChecd() {
		return cbParterner.isChecked() ? (Integer) cbParterner.getTag()
				: (Integer) cbAll.getTag();
	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The nested setChecked calls settle after one round because setting a box to its current
		// state fires no callback: ticking partner unticks everyone, whose callback then sets
		// partner to true, which it already is.
		if (buttonView == cbParterner) {
			cbParterner.setChecked(isChecked);
			cbAll.setChecked(!isChecked);
		} else {
			cbParterner.setChecked(!isChecked);
			cbAll.setChecked(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (cbParterner != null && cbAll != null) {
			// Ticking the box runs the listener above at once, so the other box is already cleared
			// before dismiss is called.
			if (v.getId() == R.id.ll_parterner) {
				cbParterner.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			} else if (v.getId() == R.id.ll_all) {
				cbAll.setChecked(true);
				if (dismiss != null) {
					dismiss.dismiss();
				}
			}
		}
	}

}
