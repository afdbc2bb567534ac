/*
 * Shows the stored withdrawal-arrival notices as a list read once from the local database in
 * onCreate. Pull-to-refresh and load-more are turned off. onCreate runs initView to find the list,
 * then initData to attach the click listeners and call initDataInfo. initDataInfo builds the
 * adapter before fetching rows, because setItems needs it. The fetched list is held in msgs and
 * given to the adapter by reference, so setDatas reads msgs directly, and a long-press delete
 * removes the notice from that shared list and from the database.
 */
package com.sytevio.wq.modules.wq.hb.notifi;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnetor.rplib.JrmfRpClient;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.payment.PaymentUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationComeHbActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private PullToRefreshListView plRank = null;
	private ListView lvNotice;
	private List<CashPacketComeData> msgs = null;
	private Dialog longDialog;
	private NotifiCashComePacketAdaper lvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice);

		initView();
		initData();
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		plRank = (PullToRefreshListView) findViewById(R.id.notice_list_lv01);
		lvNotice = plRank.getRefreshableView();
		// Both switches are off, so the list changes only through delNotice.
		plRank.setmListLoadMore(false);
		plRank.setPullToRefreshEnabled(false);
	}

	/**
	 * 初始数据
	 */
	private void initData() {

		lvNotice.setOnItemClickListener(this);
		lvNotice.setOnItemLongClickListener(this);

		initDataInfo();
	}

	private void initDataInfo() {
		initAdapter();
		msgs = new ArrayList<CashPacketComeData>();
		// Newest first by pushTime; the result becomes msgs, the same list the adapter later binds
		// from.
		msgs = getDbUtil().findAllOrderBy(CashPacketComeData.class, "pushTime DESC");
		// With no rows setItems is skipped, the adapter's list stays null and it shows 0 rows.
		if (StrUtil.listNotNull(msgs)) {
			lvAdapter.setItems(msgs);
		}
		GlobalUtil.loadComplete(plRank, this, false);
		getDbUtil().readAll(CashPacketComeData.class, null);
	}

	/**
	 * 通告的内容显示
	 *
	 */
	public void initAdapter() {
		// An anonymous subclass, so setDatas can read msgs and call setTimeDate on this activity.
		lvAdapter = new NotifiCashComePacketAdaper(this) {

			@Override
			public void setDatas(int pos, NotifiCashHolder vh) {
				// Indexing msgs here matches the adapter's positions only because setItems was
				// given this same list.
				final CashPacketComeData packetComeData = msgs.get(pos);

				String tradeAmount = packetComeData.getTradeAmount();
                String tradeno = packetComeData.getTradeno();
                String tradeStatus = packetComeData.getTradeStatus();
				String redeemTime = packetComeData.getRedeemTime();
                String redeemType = packetComeData.getRedeemType();
                String redeemDesc = packetComeData.getRedeemDesc();
                String custUid = packetComeData.getCustUid();
                String sign = packetComeData.getSign();
				String bankCardNo = packetComeData.getBankCardNo();
                String summary = packetComeData.getSummary();
                String pushTime = packetComeData.getPushTime();
                String returnTime = packetComeData.getReturnTime();

				vh.tvHbTitle.setText("零钱提现到帐");

				// Each field sets its view in both branches because rows are recycled; without the
				// hide branch a reused row would keep the previous notice's value.
				if(StrUtil.notEmptyOrNull(pushTime)){
					ViewUtils.showView(vh.tvNotifiTime);
					// Long.valueOf needs pushTime to be a whole number or binding throws
					// NumberFormatException; the joined month-day and hour-minute text then goes
					// through setTimeDate.
					vh.tvNotifiTime.setText(setTimeDate(TimeUtils.getTimeMD(pushTime)+" "+TimeUtils.getTimeHM(Long.valueOf(pushTime))));
				}else{
					ViewUtils.hideView(vh.tvNotifiTime);
				}

				if (StrUtil.notEmptyOrNull(tradeAmount)) {
					ViewUtils.showView(vh.tvNotifiCash);
					vh.tvNotifiCash.setText("Y"+tradeAmount);
				} else {
					ViewUtils.hideView(vh.tvNotifiCash);
				}
				if(StrUtil.notEmptyOrNull(bankCardNo)){
					ViewUtils.showView(vh.tvHbBank);
					vh.tvHbBank.setText(bankCardNo);
				}else{
					ViewUtils.hideView(vh.tvHbBank);
				}
				if(StrUtil.notEmptyOrNull(redeemTime)){
					ViewUtils.showView(vh.tvHbRemoveTime);
					vh.tvHbRemoveTime.setText(redeemTime);
				}else{
					ViewUtils.hideView(vh.tvHbRemoveTime);
				}
				if(StrUtil.notEmptyOrNull(returnTime)){
					ViewUtils.showView(vh.tvHbComeTime);
					vh.tvHbComeTime.setText(returnTime);
				}else{
					ViewUtils.hideView(vh.tvHbComeTime);
				}
				if(StrUtil.notEmptyOrNull(summary)){
					ViewUtils.showView(vh.tvHbRemindMsg);
					vh.tvHbRemindMsg.setText(summary);
				}else{
					ViewUtils.hideView(vh.tvHbRemindMsg);
				}

				//红包详情
				vh.rlHBDetails.setOnClickListener(new View.OnClickListener() {
					// The handler ignores the row's data, so every row opens the same trade
					// history built from getMid() and PaymentUtil.PAYMENT_THIRD_TOKEN.
					@Override
					public void onClick(View v) {

						//网页链接交易记录
						JrmfRpClient.openTradeHistory(NotificationComeHbActivity.this,getMid(),PaymentUtil.PAYMENT_THIRD_TOKEN);
					}
				});

			}
		};
		lvNotice.setAdapter(lvAdapter);
	}

	/**
	 * 日期只有月日，去掉最前面面的0
	 * @param timeDate
	 * @return
	 */
	public String setTimeDate(String timeDate){
		// Only the first character is checked: "07-14 09:05" becomes "7-14 09:05", and "12-01
		// 09:05" is unchanged. An empty input would throw at chars[0], but the caller always joins
		// a space, so it is never empty.
		char[] chars = timeDate.toCharArray();
		if(chars[0]=='0'){
			timeDate=timeDate.subSequence(1, timeDate.length())+"";
		}
		return timeDate;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes through the list's own adapter; a null result skips the dialog, but the
		// press is still consumed.
		final CashPacketComeData data = (CashPacketComeData) parent.getItemAtPosition(position);
		if (data != null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// longDialog is read when the option is tapped, by which time it holds the
					// dialog shown below.
					longDialog.dismiss();

					// The tag must be an Integer or the cast throws; key 0 deletes, and any other
					// key does nothing.
					int key = (Integer) v.getTag();
					switch (key) {
						case 0:// 删除
							delNotice(data);
							break;

						default:
							break;
					}

				}
			};

			longDialog = DialogUtil.initLongClickDialog(this, null, new String[]{"删除"}, onClickListener);
			longDialog.show();
		}

		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	private void delNotice(CashPacketComeData data) {
		// data came from this list, so remove finds it, and the adapter shrinks too because it
		// holds the same list.
		msgs.remove(data);
		// returnTime is the table's key, so it picks the row to delete.
		getDbUtil().deleteById(CashPacketComeData.class, data.getReturnTime());
		lvAdapter.notifyDataSetChanged();
	}

}
