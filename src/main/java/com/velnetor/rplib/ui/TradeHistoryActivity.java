/*
 * Lists the user's change transactions. initData requests page 1 of the trade history once. A
 * successful answer replaces the shared items list, which ItemAdapter draws as one row per trade
 * with its name, time and amount. An empty result shows the no-trade text instead. A null, refused
 * or failed answer only shows a toast and leaves the list as it was.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.ModelHttpCallBack;
import com.velnetor.rplib.http.model.TradeDetailModel;
import com.velnetor.rplib.http.model.TradeItemDetail;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录（零钱明细），第一页。
 */
public class TradeHistoryActivity extends BaseActivity {

    private ListView listView;
    private TextView tv_no_trade;
    /**
     * Filled only by the success callback. The adapter reads it by position, so every change is
     * followed by notifyDataSetChanged.
     */
    private final List<TradeItemDetail> items = new ArrayList<>();
    private ItemAdapter adapter;

    public static void intent(Activity activity, String userid, String thirdToken) {
        Intent intent = new Intent(activity, TradeHistoryActivity.class);
        intent.putExtra("user_id", userid);
        intent.putExtra("thirdToken", thirdToken);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_trade_history;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_no_trade = (TextView) findViewById(R.id.tv_no_trade);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
        // Page number 1: only the first page of records is fetched and shown.
        HttpManager.tradeHistory(userid, thirdToken, 1, new ModelHttpCallBack<TradeDetailModel>() {
            @Override
            public void onSuccess(TradeDetailModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                } else if (model.isSuccess()) {
                    // Clearing before adding keeps a reload from duplicating rows; a null details
                    // list is treated as no trades.
                    items.clear();
                    if (model.details != null) {
                        items.addAll(model.details);
                    }
                    adapter.notifyDataSetChanged();
                    // Checked after filling, so the empty text appears exactly when no trades came
                    // back, for example when details is null or has size 0.
                    tv_no_trade.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // On a refusal or failure, the empty text keeps whatever visibility the layout
                    // gave it.
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String result) {
                // Closed here as well, or the loading dialog would stay over the screen.
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row's three texts are rewritten on every call, so a recycled row shows only its
            // current record.
            if (convertView == null) {
                convertView = View.inflate(TradeHistoryActivity.this, R.layout.jrmf_rp_item_trade_history, null);
            }
            // moneyYuan is shown as it was sent, with no unit added, unlike the detail screen,
            // which appends 元.
            TradeItemDetail item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_tradeType)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.tv_tradeTime)).setText(item.opTime);
            ((TextView) convertView.findViewById(R.id.tv_tradeMoney)).setText(item.moneyYuan);
            return convertView;
        }
    }
}
