/*
 * Supplies rows for the wallet-notice list. getView inflates the cell_hbrefundmsg layout once per
 * new row, caches its subviews in an HbMsgViewHolder stored as the view tag, and reuses that
 * holder when Android recycles the row. Filling the views is left to the abstract setDatas, which
 * the subclass implements and which runs on every getView call, fresh or recycled. Item count and
 * lookup come from the list passed to setItems.
 */
package com.sytevio.wq.modules.wq.hb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.wq.R;

import java.util.List;

public abstract class RedPacketRefundMsgAdapter extends BaseAdapter {
    private List<RedPacketRefundMsg> items;
    private Context ctx;

    public RedPacketRefundMsgAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A null argument is ignored and leaves the previous list in place. Otherwise the list
     * reference itself is kept, so later changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setItems(List<RedPacketRefundMsg> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when an item is removed and are not tied to gId.
        return items != null ? position : 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HbMsgViewHolder viewHolder = null;
        // Only a new row pays for inflation and the findViewById lookups. A recycled row takes its
        // holder from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_hbrefundmsg, null);
            viewHolder = new HbMsgViewHolder();
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);  
            viewHolder.tvPushTime = (TextView) convertView.findViewById(R.id.tv_pushTime); //消息推送时间
            viewHolder.tvTradeAmount = (TextView) convertView.findViewById(R.id.tv_tradeAmount);//退款金额
            viewHolder.tvReturnType = (TextView) convertView.findViewById(R.id.tv_returnType);//退款方式
            viewHolder.tvReturnTime = (TextView) convertView.findViewById(R.id.tv_returnTime);//退款时间
            viewHolder.tvReturnCause = (TextView) convertView.findViewById(R.id.tv_returnCause);//退款原因
            viewHolder.tvTradeno = (TextView) convertView.findViewById(R.id.tv_tradeno);//退款单号
            viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);//概要
            viewHolder.rlDetails= (RelativeLayout) convertView.findViewById(R.id.rlDetails);
            viewHolder.tvNotifiCashTitle = (TextView) convertView.findViewById(R.id.tv_notifi_cash_title);//到账通知
            viewHolder.tvBackCashtTitle = (TextView) convertView.findViewById(R.id.tv_back_cash_title);//提现金额
            viewHolder.tvCashBackMode = (TextView) convertView.findViewById(R.id.tv_cash_back_mode);//提现方式
            viewHolder.tvCashMoveTime = (TextView) convertView.findViewById(R.id.tv_cash_move_time);//提现时间
            viewHolder.tvCashBackTime = (TextView) convertView.findViewById(R.id.tv_cash_back_time);//到账时间
            viewHolder.llTradeno = (LinearLayout) convertView.findViewById(R.id.ll_tradeno);//交易单号
            viewHolder.llSummary = (LinearLayout) convertView.findViewById(R.id.ll_summary);//概要
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HbMsgViewHolder) convertView.getTag();
        }
        // Called for both new and recycled rows, so setDatas must set every view it uses,
        // including its visibility.
        setDatas(position, viewHolder);
        return convertView;
    }

    public abstract void setDatas(int position, HbMsgViewHolder view);

    /**
     * An inner class, so each holder keeps a reference to its adapter. It only caches views and
     * holds no data.
     */
    public class HbMsgViewHolder {
        public TextView tvTime;
        public TextView tvPushTime;//消息推送时间
        public TextView tvTradeAmount;//退款金额
        public TextView tvReturnType;//退款方式
        public TextView tvReturnTime;//退款时间
        public TextView tvReturnCause;//退款原因
        public TextView tvTradeno;//退款单号
        public TextView tvSummary;//概要
        public RelativeLayout rlDetails;
        public TextView tvNotifiCashTitle;//到账通知
        public TextView tvBackCashtTitle;//提现金额
        public TextView tvCashBackMode;//提现方式
        public TextView tvCashMoveTime;//提现时间
        public TextView tvCashBackTime;//到账时间
        public LinearLayout llTradeno;//交易单号
        public LinearLayout llSummary;//概要
    }
}
