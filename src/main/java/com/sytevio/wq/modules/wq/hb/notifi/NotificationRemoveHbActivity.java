/*
 * Shows the stored withdrawal-initiation notices as a list read once from the local database when
 * the screen is created, with refresh and paging turned off. initView finds the list, and initData
 * attaches the click listeners and then runs initDataInfo, which creates the adapter before the
 * rows are fetched so setItems has a target. The rows live in msgs, the same list the adapter
 * counts, so setDatas indexes msgs directly and delNotice can remove an entry from it before
 * notifying the adapter. A long press offers a single delete option that removes the notice from
 * memory and from the database.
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

public class NotificationRemoveHbActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private PullToRefreshListView plRank = null;
	private ListView lvNotice;
	private List<CashPacketRemoveData> msgs = null;
	private Dialog longDialog;
	private NotifiCashRemovePacketAdaper lvAdapter;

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
		// Refresh and load-more are off; the only later change to the list is a delete.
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
		msgs = new ArrayList<CashPacketRemoveData>();
		// Newest first by pushTime; this list becomes msgs and is shared with the adapter.
		msgs = getDbUtil().findAllOrderBy(CashPacketRemoveData.class, "pushTime DESC");
		// An empty or missing result leaves the adapter's list null, so no rows appear.
		if (StrUtil.listNotNull(msgs)) {
			lvAdapter.setItems(msgs);
		}
		GlobalUtil.loadComplete(plRank, this, false);
		getDbUtil().readAll(CashPacketRemoveData.class, null);
	}

	/**
	 * 通告的内容显示
	 *
	 */
	public void initAdapter() {
		// Anonymous subclass so the binding code can reach msgs and setTimeDate of this activity.
		lvAdapter = new NotifiCashRemovePacketAdaper(this) {

			@Override
			public void setDatas(int pos, NotifiCashHolder vh) {
				// Positions line up with msgs only because the adapter was handed this same list.
				final CashPacketRemoveData packetRemoveData = msgs.get(pos);

				String tradeAmount = packetRemoveData.getTradeAmount();
                String tradeno = packetRemoveData.getTradeno();
                String tradeStatus = packetRemoveData.getTradeStatus();
				String redeemTime = packetRemoveData.getRedeemTime();
                String redeemType = packetRemoveData.getRedeemType();
                String redeemDesc = packetRemoveData.getRedeemDesc();
                String custUid = packetRemoveData.getCustUid();
                String sign = packetRemoveData.getSign();
				String bankCardNo = packetRemoveData.getBankCardNo();
                String summary = packetRemoveData.getSummary();
                String pushTime = packetRemoveData.getPushTime();
                String returnTime = packetRemoveData.getReturnTime();

				vh.tvHbTitle.setText("零钱提现发起");

				// Every field sets or hides its view on each bind; a recycled row would otherwise
				// show the previous notice's value.
				if(StrUtil.notEmptyOrNull(pushTime)){
					ViewUtils.showView(vh.tvNotifiTime);
					// pushTime must parse with Long.valueOf or binding throws
					// NumberFormatException; the joined text loses one leading zero in
					// setTimeDate.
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

				// Every row opens the same trade history for getMid() and
				// PaymentUtil.PAYMENT_THIRD_TOKEN; the row's own fields are not passed.
				vh.rlHBDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						//网页链接交易记录
						JrmfRpClient.openTradeHistory(NotificationRemoveHbActivity.this,getMid(),PaymentUtil.PAYMENT_THIRD_TOKEN);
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
		// Strips at most one leading zero: "03-05 14:20" becomes "3-05 14:20". The caller's joined
		// text always contains a space, so chars[0] never hits an empty array.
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
		// A null item from the list's adapter means no dialog is shown.
		final CashPacketRemoveData data = (CashPacketRemoveData) parent.getItemAtPosition(position);
		if (data != null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// longDialog is read at tap time and then holds the dialog opened below.
					longDialog.dismiss();

					// The tag is cast to Integer; only key 0 leads to the delete.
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

		// Returning true consumes the press, so the item click does not follow.
		return true;
	}

	private void delNotice(CashPacketRemoveData data) {
		// data is the very object from msgs, so remove finds it, and the adapter shares this list.
		msgs.remove(data);
		// redeemTime is this table's key, so it selects the row removed from the database.
		getDbUtil().deleteById(CashPacketRemoveData.class, data.getRedeemTime());
		lvAdapter.notifyDataSetChanged();
	}

}
