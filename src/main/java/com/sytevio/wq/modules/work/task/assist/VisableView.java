/*
 * Single-choice picker for a visibility level: each row sets its own checkbox, clears the other
 * two, then calls the optional dismiss callback. Each checkbox carries the TUserPrivacy order
 * value it stands for, and getChecd reads it back. The partner row and the iv_mem view are shown
 * only when a project id is given.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.service.OnDismiss;

public class VisableView extends LinearLayout implements View.OnClickListener {

	/**
	 * Each is tagged in initView with its TUserPrivacy order, which getChecd returns.
	 */
	private CheckBox cbParterner, cbAll, cbTaskMemOnly;
	private OnDismiss dismiss;
	private String pjId;
	private Context ctx;

	public VisableView(Context context, String pjId) {
		this(context, null, pjId);
	}

	/**
	 * pjId is stored before initView runs, because initView decides from it whether to show the
	 * partner row.
	 */
	public VisableView(Context context, AttributeSet attrs, String pjId) {
		super(context, attrs);
		this.ctx = context;
		this.pjId = pjId;
		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflated without a parent, then added below as a full-size child of this layout.
		View view = inflater.inflate(R.layout.view_visiable, null);
		if (view != null) {
			// Taps are bound to the row layouts, not to the checkboxes, so the onClick handler
			// below keeps the choice exclusive.
			ViewUtils.bindClickListenerOnViews(view, this, R.id.ll_parterner, R.id.ll_all, R.id.ll_taskmenonly);

			cbParterner = (CheckBox) view.findViewById(R.id.cb_parterner);
			cbParterner.setTag(EnumData.TUserPrivacy.VISUAL_PARTNER.order());
			cbAll = (CheckBox) view.findViewById(R.id.cb_all);
			cbAll.setTag(EnumData.TUserPrivacy.VISUAL_ALL.order());
			cbTaskMemOnly = (CheckBox) view.findViewById(R.id.cb_taskmenonly);
			cbTaskMemOnly.setTag(EnumData.TUserPrivacy.VISUAL_TASK_MEM.order());

			View llPart = view.findViewById(R.id.ll_parterner);
			View dvMem = view.findViewById(R.id.iv_mem);

			// With a null or empty pjId the partner row is hidden; setChecked can still tick its
			// checkbox.
			if (StrUtil.isEmptyOrNull(this.pjId)) {
				ViewUtils.hideViews(llPart, dvMem);
			} else {
				ViewUtils.showViews(llPart, dvMem);
			}
		}
		this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * A null value, or one matching none of the three orders, leaves all boxes unchanged.
	 */
	public void setChecked(Integer vb) {

		if (vb != null) {
			if (vb == EnumData.TUserPrivacy.VISUAL_PARTNER.order()) {
				cbParterner.setChecked(true);
				cbAll.setChecked(false);
				cbTaskMemOnly.setChecked(false);
			} else if (vb == EnumData.TUserPrivacy.VISUAL_ALL.order()) {
				cbAll.setChecked(true);
				cbParterner.setChecked(false);
				cbTaskMemOnly.setChecked(false);
			}else if(vb == EnumData.TUserPrivacy.VISUAL_TASK_MEM.order()){
				cbTaskMemOnly.setChecked(true);
				cbParterner.setChecked(false);
				cbAll.setChecked(false);
			}
		}
	}

	/**
	 * Checks run partner first, then all, then task members, and the result is 0 when none is
	 * checked; after setChecked(VISUAL_ALL.order()) it returns that order.
	 */
	public Integer getChecd() {

		return cbParterner.isChecked() ? (Integer) cbParterner.getTag()
				: cbAll.isChecked() ? (Integer) cbAll.getTag() : 
					cbTaskMemOnly.isChecked() ? (Integer)cbTaskMemOnly.getTag():0;
	}

	public void setDismiss(OnDismiss dismiss) {
		this.dismiss = dismiss;
	}

	@Override
	public void onClick(View v) {

		// Guards taps that arrive when initView did not set up the checkboxes.
		if (cbParterner == null || cbAll == null || cbTaskMemOnly == null) {
			return;
		}

		if (v.getId() == R.id.ll_parterner) {
			cbParterner.setChecked(true);
			cbAll.setChecked(false);
			cbTaskMemOnly.setChecked(false);
			// The callback fires only after one of the three recognised rows, and only if one was
			// set.
			if (dismiss != null) {
				dismiss.dismiss();
			}
		} else if (v.getId() == R.id.ll_all) {
			cbAll.setChecked(true);
			cbParterner.setChecked(false);
			cbTaskMemOnly.setChecked(false);
			if (dismiss != null) {
				dismiss.dismiss();
			}
		}else if(v.getId() == R.id.ll_taskmenonly){
			cbTaskMemOnly.setChecked(true);
			cbParterner.setChecked(false);
			cbAll.setChecked(false);
			if (dismiss != null) {
				dismiss.dismiss();
			}
		}

	}

}
