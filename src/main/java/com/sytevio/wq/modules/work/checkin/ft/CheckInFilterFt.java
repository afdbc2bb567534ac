/*
 * Builds a filter for check-in records from one member and a date range, then opens
 * CheckInListActivity with them packed into a "returnStr" extra. The member id comes from a tapped
 * autocomplete suggestion or, failing that, from the typed text, and a non-empty id must be 32
 * characters. Both dates open a SharedDateDialog seeded with the current value. Reset restores the
 * default dates from TimeUtils and clears the member.
 */
package com.sytevio.wq.modules.work.checkin.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.ft.BaseFt;
import com.sytevio.wq.modules.work.checkin.CheckInFilterActivity;
import com.sytevio.wq.modules.work.checkin.CheckInListActivity;
import com.sytevio.wq.modules.work.punch.assist.ContactFilterAdapter;

public class CheckInFilterFt extends BaseFt implements View.OnClickListener {

	private long timeStart;
	private long timeEnd;
	protected InputMethodManager imm;
	private AutoCompleteTextView atvContent;
	/**
	 * Empty means no member filter; a suggestion tap sets it, and the delete key or reset clears
	 * it.
	 */
	private String selectMid = "";

	private CheckInFilterActivity ctx;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (CheckInFilterActivity) getActivity();
		view = inflater.inflate(R.layout.ft_filter_checkin, null);
		imm= (InputMethodManager)ctx.getSystemService(Activity.INPUT_METHOD_SERVICE); 
		
		initView();
		return view;
	}

	private void initView() {

		ViewUtils.bindClickListenerOnViews(view, this,
				R.id.tv_punch_filter_start, R.id.tv_punch_filter_end, R.id.tvReset, R.id.tvSure);

		initFilterName();
		initTimeData();

	}

	protected void initFilterName() {
		atvContent = (AutoCompleteTextView) view.findViewById(R.id.atv_content);
		ContactFilterAdapter adapter = new ContactFilterAdapter(ctx, 0);
		atvContent.setAdapter(adapter);
		atvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EnterpriseContact contact = (EnterpriseContact) parent.getItemAtPosition(position);
				if (contact != null) {
					selectMid = contact.getMid();
				} else {
					selectMid = "";
				}
			}
		});
		atvContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any delete key press clears the whole field and the selection, and is consumed
				// so no single character is deleted instead.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					resetFilterName();
					return true;
				}
				return false;
			}
		});
	}

	protected void initTimeData() {

		// Defaults come from TimeUtils.getTimeMonthBegin and getTimesMorning; reset runs this
		// again, so it also reverts dates the user picked.
		timeStart = TimeUtils.getTimeMonthBegin();
		timeEnd = TimeUtils.getTimesMorning();

		ViewUtils.setTextView(view, R.id.tv_punch_filter_start,
				TimeUtils.getTimeYMD("" + timeStart));
		ViewUtils.setTextView(view, R.id.tv_punch_filter_end,
				TimeUtils.getTimeYMD("" + timeEnd));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_punch_filter_start) {// 起始时间选择
			btFiterStartDo();
		} else if (v.getId() == R.id.tv_punch_filter_end) {// 结束时间选择
			btFiterEndDo();
		} else if (v.getId() == R.id.tvReset) {
			hideKeyboard();
			initTimeData();
			resetFilterName();
		} else if (v.getId() == R.id.tvSure) {
			hideKeyboard();
			// With no suggestion tapped, the typed text is used as the member id.
			if (StrUtil.isEmptyOrNull(selectMid)) {
				selectMid = atvContent.getText().toString();
			}
			
			// An empty id passes as no filter; any other value must be exactly 32 characters, or a
			// toast is shown and nothing opens.
			if (StrUtil.notEmptyOrNull(selectMid)
					&& selectMid.length() != 32) {
				L.toastShort("请选择一个员工");
				return;
			}

			// The format is mid=start=end in milliseconds; with no member the string starts with
			// "=", for example "=S=E".
			String returnStr = selectMid + "=" + timeStart + "=" + timeEnd;

			Intent intent = new Intent(ctx, CheckInListActivity.class);
			intent.putExtra("returnStr", returnStr);
			intent.putExtra("param_coid", ctx.getCoIdParam());
			ctx.startActivity(intent);
		}
	}

	private void btFiterEndDo() {
		// The dialog starts at the current end date; its callback stores the chosen milliseconds
		// and updates the end label.
		SharedDateDialog stc = new SharedDateDialog(ctx, false, timeEnd,
				ctx.getString(R.string.tv_end_time),
				new SharedDateDialog.onDateChangedListener() {

					@Override
					public void dateChanged(Long date) {
						timeEnd = date;
						ViewUtils.setTextView(view, R.id.tv_punch_filter_end,
								TimeUtils.getTimeYMD("" + timeEnd));
					}
				});
		stc.show();
	}

	private void btFiterStartDo() {
		SharedDateDialog stc = new SharedDateDialog(ctx, false, timeStart,
				ctx.getString(R.string.tv_start_time),
				new SharedDateDialog.onDateChangedListener() {

					@Override
					public void dateChanged(Long date) {
						timeStart = date;
						ViewUtils.setTextView(view,
								R.id.tv_punch_filter_start,
								TimeUtils.getTimeYMD("" + timeStart));
					}
				});
		stc.show();
	}
	
	private void hideKeyboard() {
		// The keyboard is hidden using the autocomplete field's window token.
		imm.hideSoftInputFromWindow(atvContent.getWindowToken(), 0);
	}

	protected void resetFilterName() {
		atvContent.setText("");
		selectMid = "";
	}
}
