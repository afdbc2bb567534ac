/*
 * Shows the locally stored wallet notices (expired red-packet refunds and small-change
 * withdrawals) in a list and lets the user delete them. onCreate builds the views first. initData
 * then wires the click listeners and loads every stored RedPacketRefundMsg, highest gId first,
 * into the msgs list. The anonymous adapter reads msgs by position, and delNotice shrinks it.
 * Loading also marks every stored notice as read. Each row is filled by setDatas, where the
 * notice's type picks the captions and decides which fields fill the shared text views.
 */
package com.sytevio.wq.modules.wq.hb;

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
import com.sytevio.wq.data.BaseData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HbMsgActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Rebuilt on every long press. The option listener dismisses it before acting, so it has to be
	 * assigned before the dialog is shown.
	 */
	private Dialog longDialog;
	private RedPacketRefundMsgAdapter lvAdapter;
	private PullToRefreshListView plRank = null;
	private ListView lvNotice;
	
	/**
	 * The same list object that setItems hands to the adapter, so removals here appear in the list
	 * after notifyDataSetChanged. It stays null until initDataInfo runs.
	 */
	private List<RedPacketRefundMsg> msgs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notice);

		sharedTitleView.initTopBanner("我的钱包");
		// initView must run before initData, because initData attaches listeners and the adapter
		// to lvNotice, which initView looks up.
		initView();
		initData();
	}

	/**
	 * The list is fed only from the local database, so both pull-to-refresh and load-more are
	 * switched off.
	 */
	private void initView() {
		plRank = (PullToRefreshListView) findViewById(R.id.notice_list_lv01);
		lvNotice = plRank.getRefreshableView();
		plRank.setmListLoadMore(false);
		plRank.setPullToRefreshEnabled(false);
	}

	/**
	 * Creates the adapter before querying because setItems needs it. Rows come back sorted by gId
	 * descending, so higher ids appear first.
	 */
	private void initDataInfo() {
		initAdapter();
		msgs = new ArrayList<RedPacketRefundMsg>();
        msgs = this.getDbUtil().findAllOrderBy(RedPacketRefundMsg.class, "gId DESC");
        // When listNotNull rejects the result, setItems is skipped and the adapter keeps no items,
        // so getCount reports 0 and the list stays empty.
        if (StrUtil.listNotNull(msgs)) {
        	lvAdapter.setItems(msgs);
        }
        GlobalUtil.loadComplete(plRank, this, false);

        // 标记全部已读
        this.getDbUtil().readAll(RedPacketRefundMsg.class, null);
	

	}

	/**
	 * The subclass's setDatas indexes msgs rather than the adapter's own items. The two agree
	 * because setItems received this very list.
	 */
	public void initAdapter() {
		lvAdapter = new RedPacketRefundMsgAdapter(this) {
			@SuppressWarnings("deprecation")
			@Override
			public void setDatas(final int position, HbMsgViewHolder view) {
				
	            BaseData bd = msgs.get(position);

	            RedPacketRefundMsg data = (RedPacketRefundMsg) bd;
	            String tradeAmount = data.getTradeAmount();
	            String returnType = data.getReturnType();
	            String returnTime = data.getReturnTime();
	            String returnCause = data.getReturnCause();
	            String tradeno = data.getTradeno();
	            String summary = data.getSummary();
	            Long pushTime= data.getPushTime();
	            Long cDate= data.getcDate();
	            String tradeStatus =data.getTradeStatus();
	            String redeemTime =data.getRedeemTime();
	            String redeemType  =data.getRedeemType();
	            String redeemDesc =data.getRedeemDesc();
	            String custUid =data.getCustUid();
	            String sign =data.getSign();
	            String bankCardNo =data.getBankCardNo();
	            
	            //不同布局
	            if(data.getType()!=null){
	            	// Type 1 shows both the trade-number and summary rows, type 2 hides both, and
	            	// type 3 hides only the trade-number row. For example, a type 2 notice gets
	            	// the title 零钱提现发起 and the caption 提现银行：.
	            	if(data.getType()==1){
	            		//1表示红包过期退还通知
	            		view.tvNotifiCashTitle.setText("红包过期退还通知");
	            		view.tvBackCashtTitle.setText("退款金额：");
	            		view.tvCashBackMode.setText("退款方式：");
	            		view.tvCashMoveTime.setText("到账时间：");
	            		view.tvCashBackTime.setText("退款原因：");
	            		ViewUtils.showView(view.llTradeno);
		            	ViewUtils.showView(view.llSummary);
	            	}else if(data.getType()==2){
	            		//2表示零钱提现发起
	            		view.tvNotifiCashTitle.setText("零钱提现发起");
	            		view.tvBackCashtTitle.setText("提现金额：");
	            		view.tvCashBackMode.setText("提现银行：");
	            		view.tvCashMoveTime.setText("提现时间：");
	            		view.tvCashBackTime.setText("预计到账时间：");
	            		ViewUtils.hideView(view.llTradeno);
		            	ViewUtils.hideView(view.llSummary);
	            	}else if(data.getType()==3){
	            		//3表示零钱提现到帐
	            		view.tvNotifiCashTitle.setText("零钱提现到帐");
	            		view.tvBackCashtTitle.setText("提现金额：");
	            		view.tvCashBackMode.setText("提现银行：");
	            		view.tvCashMoveTime.setText("提现时间：");
	            		view.tvCashBackTime.setText("到账时间：");
	            		ViewUtils.hideView(view.llTradeno);
	            		ViewUtils.showView(view.llSummary);
	            	}
	            }
	            //交易金额
	            if (StrUtil.notEmptyOrNull(tradeAmount)) {
	                view.tvTradeAmount.setVisibility(View.VISIBLE);
	                view.tvTradeAmount.setText(tradeAmount+"元");
	            } else {
	            	view.tvTradeAmount.setVisibility(View.GONE);
	            }
	            //退款方式
	            if(data.getType()!=null&&data.getType()==1){
	            	if (StrUtil.notEmptyOrNull(returnType)) {
		                view.tvReturnType.setVisibility(View.VISIBLE);
		                view.tvReturnType.setText(returnType);
		            } else {
		            	view.tvReturnType.setVisibility(View.GONE);
		            }
	            }else if(data.getType()!=null&&(data.getType()==2||data.getType()==3)){
	            	if (StrUtil.notEmptyOrNull(bankCardNo)) {
		                view.tvReturnType.setVisibility(View.VISIBLE);
		                view.tvReturnType.setText(bankCardNo);
		            } else {
		            	view.tvReturnType.setVisibility(View.GONE);
		            }
	            }
	            //退款时间
	            if(data.getType()!=null&&data.getType()==1){
	            	if (StrUtil.notEmptyOrNull(returnTime)) {
		                view.tvReturnTime.setVisibility(View.VISIBLE);
		                view.tvReturnTime.setText(returnTime);
		            } else {
		            	view.tvReturnTime.setVisibility(View.GONE);
		            }
	            }else if(data.getType()!=null&&(data.getType()==2||data.getType()==3)){
	            	if (StrUtil.notEmptyOrNull(redeemTime)) {
		                view.tvReturnTime.setVisibility(View.VISIBLE);
		                view.tvReturnTime.setText(redeemTime);
		            } else {
		            	view.tvReturnTime.setVisibility(View.GONE);
		            }
	            }
	            
	            //时间
	            if (cDate!= null) {
	                view.tvTime.setVisibility(View.VISIBLE);
	                view.tvTime.setText(TimeUtils.getChineseShow(data.getcDate()+ "", true));
	            } else {
	                view.tvTime.setVisibility(View.GONE);
	            }
	            
	            //退款原因
	            if(data.getType()!=null&&data.getType()==1){
	            	if (StrUtil.notEmptyOrNull(returnCause)) {
		                view.tvReturnCause.setVisibility(View.VISIBLE);
		                view.tvReturnCause.setText(returnCause);
		            } else {
		            	view.tvReturnCause.setVisibility(View.GONE);
		            }
	            }else if(data.getType()!=null&&(data.getType()==2||data.getType()==3)){
	            	if (StrUtil.notEmptyOrNull(returnTime)) {
		                view.tvReturnCause.setVisibility(View.VISIBLE);
		                view.tvReturnCause.setText(returnTime);
		            } else {
		            	view.tvReturnCause.setVisibility(View.GONE);
		            }
	            }
	            
	            //交易单号
	            if(StrUtil.notEmptyOrNull(tradeno)){
	            	view.tvTradeno.setVisibility(View.VISIBLE);
	            	view.tvTradeno.setText(tradeno);
	            }else{
	            	view.tvTradeno.setVisibility(View.GONE);
	            }
	            
	            //概要
	            if(StrUtil.notEmptyOrNull(summary)){
	            	view.tvSummary.setVisibility(View.VISIBLE);
	            	view.tvSummary.setText(summary);
	            }else{
	            	view.tvSummary.setVisibility(View.GONE);
	            }
	            
	            //消息推送时间
	            if (pushTime!= null) {
	            	view.tvPushTime.setVisibility(View.VISIBLE);
	            	view.tvPushTime.setText(TimeUtils.getChineseShow(data.getPushTime()+ "", true));
	            } else {
	            	view.tvPushTime.setVisibility(View.GONE);
	            }
	            
	            //查看详情
	            view.rlDetails.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JrmfRpClient.openTradeHistory(HbMsgActivity.this, getMid(), PaymentUtil.PAYMENT_THIRD_TOKEN);
					}
				});
				
			}

		};
		lvNotice.setAdapter(lvAdapter);

	}

	/**
	 * Listeners are attached before the data load. Both handlers read msgs or the adapter, which
	 * initDataInfo fills.
	 */
	private void initData() {
		lvNotice.setOnItemClickListener(this);
		lvNotice.setOnItemLongClickListener(this);
		initDataInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Subtracts the header rows so that the list position becomes an index into msgs.
		int curPosition = position - lvNotice.getHeaderViewsCount();
		if (position >= 0 && msgs.size() > 0 && msgs.size() != curPosition) {
		    RedPacketRefundMsg notice = msgs.get(curPosition);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
	    RedPacketRefundMsg data = (RedPacketRefundMsg) parent.getItemAtPosition(position);
        // A null item skips the dialog, but the method still returns true, so the press counts as
        // handled either way.
        if (null != data) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longDialog.dismiss();
                    // The clicked option's tag is read as its index in the option array, where
                    // index 0 is the only entry, 删除.
                    int which = (Integer) v.getTag();
                    switch (which) {
                        case 0:// 删除
                            delNotice(data);
                            break;
                    }
                }
            };
            this.longDialog = DialogUtil.initLongClickDialog(this, null,
                    new String[]{"删除"}, onClickListener);
            this.longDialog.show();
        }
		return true;
	}
	
	/**
	 * Removes the notice from msgs, which the adapter shares, then deletes the stored row by its
	 * gId key, and finally notifies the adapter so the list redraws without it.
	 */
	private void delNotice(RedPacketRefundMsg msg) {
        msgs.remove(msg);
        this.getDbUtil().deleteById(RedPacketRefundMsg.class, msg.getgId());
        lvAdapter.notifyDataSetChanged();
    }

}
