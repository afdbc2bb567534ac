/*
 * Builds the punch-record filter screen: a member-name autocomplete, a single-choice grid of punch
 * statuses, and start/end dates that default to the month's start and today's morning. The choices
 * are kept in selectMid, timeStart, timeEnd and the grid adapter. On confirm they are joined into
 * one "="-separated string and sent, with the company id, to the result activity. initView must
 * run before getData, because the grid adapter is given the autocomplete view that initFilterName
 * creates.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.ft.BaseFt;
import com.sytevio.wq.modules.work.crm.adapter.InfoGridAdapter;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;
import com.sytevio.wq.modules.work.punch.PunchRecordFilterActivity;
import com.sytevio.wq.modules.work.punch.PunchRecordFiterResultActivity;
import com.sytevio.wq.modules.work.punch.assist.ContactFilterAdapter;

import java.util.ArrayList;

public class PunchRecordFilterFt extends BaseFt implements View.OnClickListener {

	/**
	 * The host activity, cast in onCreateView. It also supplies the company id passed on confirm.
	 */
	private PunchRecordFilterActivity ctx;
	private ArrayList<CustomerInfoItem> progressItems;
	/**
	 * The member id of the picked suggestion. Empty means the typed text is sent instead.
	 */
	private String selectMid = "";
	private InfoGridAdapter infoGridAdapter;
	/**
	 * Time values from TimeUtils, formatted for display by passing them to getTimeYMD as strings.
	 */
	private long timeStart, timeEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Hosting this fragment in any other activity makes this cast throw ClassCastException.
		ctx = (PunchRecordFilterActivity)getActivity();
		
		view = inflater.inflate(
				R.layout.ft_filter_punch, null);
		imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		getData();
		return view;
	}
	
	private void initView() {
		ViewUtils.bindClickListenerOnViews(view, this,R.id.tv_punch_filter_start,R.id.tv_punch_filter_end,
				R.id.tvReset, R.id.tvSure);
		initFilterName();
		initTimeData();
	}
	
	private AutoCompleteTextView atvContent;
	protected InputMethodManager imm;
	
	protected void initFilterName() {
		atvContent = (AutoCompleteTextView)view.findViewById(R.id.atv_content);
		ContactFilterAdapter adapter = new ContactFilterAdapter(ctx, 0);
		atvContent.setAdapter(adapter);

		atvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 获取列表item的值
				EnterpriseContact contact = (EnterpriseContact) parent
						.getItemAtPosition(position);
				if(contact!=null){
					// Picking a suggestion stores its member id. Typing afterwards does not clear
					// it; only the delete key or reset does.
					selectMid = contact.getMid();
				}else{
					selectMid = "";
				}
			}
		});

		atvContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any delete key press clears the whole field and the chosen member. Returning
				// true consumes the event, so the usual one-character delete does not happen.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					resetFilterName();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * 时间初始化
	 */
	protected void initTimeData() {
		timeStart = TimeUtils.getTimeMonthBegin();
		timeEnd = TimeUtils.getTimesMorning();
		ViewUtils.setTextView(view, R.id.tv_punch_filter_start, TimeUtils.getTimeYMD(timeStart + ""));
		ViewUtils.setTextView(view, R.id.tv_punch_filter_end, TimeUtils.getTimeYMD(timeEnd + ""));
	}

	private void getData() {
		initProgressInfo();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_punch_filter_start){
			btFiterStartDo();
		}else if(v.getId() == R.id.tv_punch_filter_end){
			btFiterEndDo();
		}else if(v.getId() == R.id.tvReset){
			hideKeyboard();
			initTimeData();
			resetFilterName();
			// infoGridAdapter is created in getData, so this relies on onCreateView having run.
			infoGridAdapter.reset();	
		}else if(v.getId() == R.id.tvSure){
			hideKeyboard();
			String selectStatus = "";
			if (StrUtil.listNotNull(infoGridAdapter.getSelectInfos())) {
				// The grid is single-select, so only the first selection is used. With no
				// selection, the status is an empty string.
				selectStatus = infoGridAdapter.getSelectInfos().get(0);
			}
			String mid = selectMid;
			if (StrUtil.isEmptyOrNull(mid)) {
				// With no picked member, the typed text is sent behind the fixed prefix NOMID in
				// place of an id; for example, typing abc gives NOMIDabc.
				mid = "NOMID" + atvContent.getText().toString();
			}

			// Format is mid=status=start=end. For example, member m1, status 2 and times 100 and
			// 200 give "m1=2=100=200".
			String returnStr = mid + "=" + selectStatus + "=" +timeStart +"="+timeEnd;
			Intent intent = new Intent(ctx,
					PunchRecordFiterResultActivity.class);
			intent.putExtra("returnStr", returnStr);
			intent.putExtra("param_coid", ctx.getCoIdParam());
			ctx.startActivity(intent);
		}
	}	
	private void btFiterEndDo() {
		//结束时间
		new SharedDateDialog(ctx, false, timeEnd, ctx.getString(R.string.tv_end_time), new SharedDateDialog.onDateChangedListener(){

			@Override
			public void dateChanged(Long date) {
				timeEnd = date;
				ViewUtils.setTextView(view, R.id.tv_punch_filter_end, TimeUtils.getTimeYMD(timeEnd + ""));
				
			}
		}).show();
	}

	private void btFiterStartDo() {
		//开始时间
		new SharedDateDialog(ctx, false, timeStart, ctx.getString(R.string.tv_start_time),new SharedDateDialog.onDateChangedListener() {
			
			@Override
			public void dateChanged(Long date) {
				timeStart = date;
				ViewUtils.setTextView(view, R.id.tv_punch_filter_start, TimeUtils.getTimeYMD(timeStart + ""));
				
			}
		}).show();
	}
	
	private void hideKeyboard() {
		// Uses the autocomplete's window token, so initFilterName must have run first.
		this.imm.hideSoftInputFromWindow(this.atvContent.getWindowToken(), 0);
	}

	/**
	 * 初始化进度信息
	 */
	private void initProgressInfo() {
		progressItems = new ArrayList<CustomerInfoItem>();
		// Adds one grid item per status enum constant, labelled with str(). The item's value is
		// value() as a string, and that value is what confirm sends as the status.
		for (WorkEnum.PunchStatusEnum cuData : WorkEnum.PunchStatusEnum.values()) {
			progressItems.add(new CustomerInfoItem(cuData.str(), cuData.value() + ""));
		}
		
		ScrollerGridView gvContent = (ScrollerGridView) view.findViewById(R.id.sg_punch_filter);
		// Built after atvContent exists, because that view is passed to the adapter.
		infoGridAdapter = new InfoGridAdapter(ctx, atvContent);
		infoGridAdapter.setInfos(progressItems);
		infoGridAdapter.setSingle(true); // 设置为单选
		gvContent.setAdapter(infoGridAdapter);
	}
	
	/**
	 * Shared by the reset button and the delete key. It clears both the visible text and the
	 * stored member id.
	 */
	protected void resetFilterName() {
		atvContent.setText("");
		selectMid = "";
	}
}
