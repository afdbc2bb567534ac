/*
 * Shows customer statistics. onCreate reads a CustomerSum from the intent extras under
 * "customer_sum". Only when one is present does it request fresh figures from the server and make
 * the period and stage rows clickable. A successful reply replaces sumInfo, keeping three counts
 * from the passed-in object, and initData copies each accepted count into its TextView. Tapping a
 * row opens CustomerSumDetailsActivity with a title, the countId, the oid and a per-row numeric
 * type. Taps do nothing while sumInfo has no countId.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.data.CustomerSum;

// 客户统计Activity
public class CustomerSumActivity extends SharedDetailTitleActivity {
	/**
	 * Stage counts, filled by initData from getFirstvisitCount, getIntentionCount,
	 * getOfferpriceCcount, getPostponeCount and getMakeabargainCount, in that order.
	 */
	private TextView tvLurking, tvPreliminary, tvConfirm, tvExpired, tvDeal; 
	/**
	 * Filled from the getDay* counts; the rows that open their details are titled as yesterday's
	 * figures.
	 */
	private TextView tvTodayNew, tvTodayTimes, tvTodayDeal;				//昨日统计
	private TextView tvWeekNew, tvWeekTimes, tvWeekDeal;				//本周统计
	private TextView tvMonthNew, tvMonthTimes, tvMonthDeal;				//本月统计
	/**
	 * Starts as the object passed in the intent and is replaced by the server's object after a
	 * successful request; while it is null, no request is made and no row listeners are bound.
	 */
	private CustomerSum sumInfo;
	
	/**
	 * Must run after setContentView, because findViewById looks up views in the content layout and
	 * returns null before one is set.
	 */
	private void assignViews() {
		tvLurking = (TextView) findViewById(R.id.tvLurking);
		tvPreliminary = (TextView) findViewById(R.id.tvPreliminary);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		tvExpired = (TextView) findViewById(R.id.tvExpired);
		tvDeal = (TextView) findViewById(R.id.tvDeal);
		tvTodayNew = (TextView) findViewById(R.id.tvTodayNew);
		tvTodayTimes = (TextView) findViewById(R.id.tvTodayTimes);
		tvTodayDeal = (TextView) findViewById(R.id.tvTodayDeal);
		tvWeekNew = (TextView) findViewById(R.id.tvWeekNew);
		tvWeekTimes = (TextView) findViewById(R.id.tvWeekTimes);
		tvWeekDeal = (TextView) findViewById(R.id.tvWeekDeal);
		tvMonthNew = (TextView) findViewById(R.id.tvMonthNew);
		tvMonthTimes = (TextView) findViewById(R.id.tvMonthTimes);
		tvMonthDeal = (TextView) findViewById(R.id.tvMonthDeal);
	}
	/**
	 * 设置页面数据
	 ***/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set here, before assignViews looks up the TextViews.
		setContentView(R.layout.crm_sum);
		sharedTitleView.initTopBanner("更多统计");
		// Extras are null when the activity is started without any; sumInfo then stays null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sumInfo = (CustomerSum) bundle.getSerializable("customer_sum");
		}
		assignViews();
		// Without a passed CustomerSum, the screen keeps the layout's own texts and never requests
		// data.
		if(sumInfo != null){
			// The request is asynchronous, so the views are filled only later, in the callback;
			// assignViews has already run by then.
			getCustomerSumInfo();
			// The fourteen row ids passed here are exactly the ones onClick dispatches on.
			ViewUtils.bindClickListenerOnViews(this, this, R.id.llTodayNew, R.id.llTodayTimes, R.id.llTodayDeal,
					R.id.llWeekNew, R.id.llWeekTimes, R.id.llWeekDeal, R.id.llMonthNew, R.id.llMonthTimes, R.id.llMonthDeal,
					R.id.llLurking, R.id.llPreliminary, R.id.llDeal, R.id.llExpired, R.id.llConfirm);
		}
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		// A count is written only when StrUtil.intergerNotNull accepts it; otherwise the view
		// keeps its previous text, since a null value concatenated with "" would show as the text
		// null.
		if(StrUtil.intergerNotNull(sumInfo.getDayAddcustomerCount())){
			tvTodayNew.setText(sumInfo.getDayAddcustomerCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getDayAddcustomermsgCount())){
			tvTodayTimes.setText(sumInfo.getDayAddcustomermsgCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getDayMakeabargainCount())){
			tvTodayDeal.setText(sumInfo.getDayMakeabargainCount()+"");
		}
		
		if(StrUtil.intergerNotNull(sumInfo.getWeekAddcustomerCount())){
			tvWeekNew.setText(sumInfo.getWeekAddcustomerCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getWeekAddcustomermsgCount())){
			tvWeekTimes.setText(sumInfo.getWeekAddcustomermsgCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getWeekMakeabargainCount())){
			tvWeekDeal.setText(sumInfo.getWeekMakeabargainCount()+"");
		}
		
		if(StrUtil.intergerNotNull(sumInfo.getMonthAddcustomerCount())){
			tvMonthNew.setText(sumInfo.getMonthAddcustomerCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getMonthAddcustomermsgCount())){
			tvMonthTimes.setText(sumInfo.getMonthAddcustomermsgCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getMonthMakeabargainCount())){
			tvMonthDeal.setText(sumInfo.getMonthMakeabargainCount()+"");
		}
		
		// Stage rows: the first-visit count goes to tvLurking and the offer-price count to
		// tvConfirm, matching the stage titles used in onClick.
		if(StrUtil.intergerNotNull(sumInfo.getFirstvisitCount())){
			tvLurking.setText(sumInfo.getFirstvisitCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getIntentionCount())){
			tvPreliminary.setText(sumInfo.getIntentionCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getOfferpriceCcount())){
			tvConfirm.setText(sumInfo.getOfferpriceCcount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getPostponeCount())){
			tvExpired.setText(sumInfo.getPostponeCount()+"");
		}
		if(StrUtil.intergerNotNull(sumInfo.getMakeabargainCount())){
			tvDeal.setText(sumInfo.getMakeabargainCount()+"");
		}
	}
	
	/**
	 * 获取客户统计基础信息
	 ***/
	private void getCustomerSumInfo() {
		// The request type is taken from EnumData.RequestType.CUSTOMTER_SUM.order().
		ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_SUM.order());
		// The oid parameter is sent only when the passed object has a non-empty one; otherwise the
		// request carries no oid at all.
		if(StrUtil.notEmptyOrNull(sumInfo.getOid())){
			params.put("oid", sumInfo.getOid());
		}
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				// A failed result or an empty data object leaves sumInfo and every view unchanged.
				if(result.isSuccess()){
					CustomerSum tmp = result.getDataObject(CustomerSum.class);
					if(tmp != null){
						// These three counts are overwritten with the passed-in object's values
						// before the swap, so their views show the caller's figures. For example,
						// if the caller passed intention 5 and the server returns 7, tvPreliminary
						// shows 5, while every other view shows the server's value.
						tmp.setDayAddcustomermsgCount(sumInfo.getDayAddcustomermsgCount());
						tmp.setIntentionCount(sumInfo.getIntentionCount());
						tmp.setMakeabargainCount(sumInfo.getMakeabargainCount());
						// After the swap, onClick takes countId and oid from the server's object
						// rather than from the one passed in.
						sumInfo = tmp;
						// initData is called only here, so the counts appear only after a
						// successful reply.
						initData();
					}
				}
			}
		});
	}
	
	
		
	@Override
	public void onClick(View v) {
		// The base class's handling runs before the guard, so it still happens when sumInfo or its
		// countId is missing.
		super.onClick(v);
		// If the server's object lacks a countId, this check disables every row even though the
		// counts are shown.
		if(sumInfo == null || sumInfo.getCountId() == null){
			return;
		}
		
		if(v.getId() == R.id.llTodayNew){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "昨日新增客户");
			// Both ids are sent as strings through String.valueOf, so a null oid arrives as the
			// text "null".
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			// The type numbers the rows: 1–3 are yesterday's new customers, visits and deals, 4–6
			// the same for the week and 7–9 for the month.
			newIntent.putExtra("type", 1);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llTodayTimes){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "昨日新增拜访");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 2);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llTodayDeal){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "昨日成交客户");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 3);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llWeekNew){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "本周新增客户");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 4);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llWeekTimes){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "本周新增拜访");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 5);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llWeekDeal){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "本周成交客户");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 6);
			startActivity(newIntent);				
		}else if(v.getId() == R.id.llMonthNew){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "本月新增客户");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 7);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llMonthTimes){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "本月新增拜访");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 8);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llMonthDeal){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "本月成交客户");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 9);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llLurking){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "潜在");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 10);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llPreliminary){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "意向");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 11);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llConfirm){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "报价");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 12);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llDeal){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "成交");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			newIntent.putExtra("type", 13);
			startActivity(newIntent);
		}else if(v.getId() == R.id.llExpired){
			Intent newIntent = new Intent(this,CustomerSumDetailsActivity.class);
			newIntent.putExtra("mTitle", "暂缓");
			newIntent.putExtra("countId", String.valueOf(sumInfo.getCountId()));
			newIntent.putExtra("oid", String.valueOf(sumInfo.getOid()));
			// The postponed row sends 15, so type 14 is never sent from this screen.
			newIntent.putExtra("type", 15);
			startActivity(newIntent);
		}
	}
}
