/*
 * Shows the provider's supported banks. initData shows a loading dialog and calls
 * HttpManager.bankList with the user fields that BaseActivity read from the extras. On success the
 * list is refilled and the adapter redrawn; otherwise a toast shows the provider's message or a
 * network error. Each row shows the bank name and, when one is given, its logo.
 */
package com.velnetor.rplib.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.ModelHttpCallBack;
import com.velnetor.rplib.http.model.BankResModel;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表。
 */
public class BankCardListActivity extends BaseActivity {

    /**
     * Shared by the adapter and the callback; the adapter keeps no copy, so it shows whatever this
     * list holds after notifyDataSetChanged.
     */
    private final List<BankResModel.BankVo> banks = new ArrayList<>();
    private BankAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_bank_card_list;
    }

    @Override
    public void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new BankAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // BaseActivity.onClick(View) forwards the view id to onClick(int), where iv_back closes
        // the screen.
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Both callbacks close this dialog first, whatever the outcome.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
        HttpManager.bankList(userid, thirdToken, new ModelHttpCallBack<BankResModel>() {
            @Override
            public void onSuccess(BankResModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                } else if (model.isSuccess()) {
                    // Clearing before adding makes a repeated load replace the rows instead of
                    // appending to them.
                    banks.clear();
                    banks.addAll(model.bankList);
                    adapter.notifyDataSetChanged();
                } else {
                    // The provider rejected the request; its respmsg is shown as it came.
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String result) {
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

    private class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused and its name text is set again below.
                convertView = View.inflate(BankCardListActivity.this, R.layout.jrmf_rp_adapter_banklist_item, null);
            }
            BankResModel.BankVo bank = banks.get(position);
            ((TextView) convertView.findViewById(R.id.tv_bankname)).setText(bank.bankName);
            // Without a logo_url the load is skipped and the row's ImageView is left untouched.
            if (StringUtil.isNotEmpty(bank.logo_url)) {
                ImageLoadUtil.getInstance().loadImage((ImageView) convertView.findViewById(R.id.iv_bank_icon), bank.logo_url);
            }
            return convertView;
        }
    }
}
