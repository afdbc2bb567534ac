/*
 * Shows one red packet's details: the sender's name and avatar, the blessing, the viewer's own
 * grabbed amount, a count and money summary, and the list of who received what. initData picks the
 * source by fromKey. A value of 2 fetches the model by envelope id through load, and any other
 * value shows the model passed in the intent. Both paths end in show, which fills the header and
 * replaces the items list that the inner adapter renders.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.velnetor.rplib.http.model.RpInfoModel;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包详情：发送人、祝福语、自己抢到的金额和领取记录。
 * fromKey 0 (already opened) and 1 (just grabbed) show the given info; 2 loads it by id.
 */
public class RpDetailActivity extends BaseActivity {

    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_bless;
    private TextView tv_money;
    private TextView tv_status;
    private ListView listView;
    /**
     * Backing list for ItemAdapter. show replaces its contents and the adapter reads it directly,
     * so every change is followed by notifyDataSetChanged.
     */
    private final List<RpInfoModel.RpItemModel> items = new ArrayList<>();
    private ItemAdapter adapter;

    /**
     * Opens the screen without a model. No rpInfo extra is added, so only a fromKey of 2 gets
     * data, which is then loaded by envelopesID.
     */
    public static void intent(Activity activity, int fromKey, String userid, String thirdToken,
                              String envelopesID, String username, String usericon) {
        Intent intent = new Intent(activity, RpDetailActivity.class);
        intent.putExtra("fromKey", fromKey);
        intent.putExtra("user_id", userid);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("envelopesID", envelopesID);
        intent.putExtra("user_name", username);
        intent.putExtra("user_icon", usericon);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with a model already in hand. With a fromKey other than 2, that model is
     * shown as it is.
     */
    public static void intent(Activity activity, int fromKey, RpInfoModel rpInfoModel, String userid,
                              String thirdToken, String envelopesID) {
        Intent intent = new Intent(activity, RpDetailActivity.class);
        intent.putExtra("fromKey", fromKey);
        intent.putExtra("rpInfo", rpInfoModel);
        intent.putExtra("user_id", userid);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("envelopesID", envelopesID);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_rp_detail;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // The summary block is a list header rather than a separate view, so it scrolls together
        // with the records.
        View header = View.inflate(this, R.layout.jrmf_rp_header_rp_detail, null);
        iv_header = (ImageView) header.findViewById(R.id.iv_header);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_bless = (TextView) header.findViewById(R.id.tv_bless);
        tv_money = (TextView) header.findViewById(R.id.tv_money);
        tv_status = (TextView) header.findViewById(R.id.tv_status);
        // Added before setAdapter so the header is part of the list; passing false keeps it from
        // being selectable.
        listView.addHeaderView(header, null, false);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Any fromKey other than 2 takes the serialized model. If that model is absent, show
        // returns early and the screen stays blank.
        int fromKey = bundle.getInt("fromKey");
        if (fromKey == 2) {
            load(bundle.getString("envelopesID"));
        } else {
            show((RpInfoModel) bundle.getSerializable("rpInfo"));
        }
    }

    private void load(String envelopesID) {
        // Both callbacks close the dialog. A null or unsuccessful answer leaves the screen empty
        // and shows a toast.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
        HttpManager.rpDetail(userid, thirdToken, envelopesID, new ModelHttpCallBack<RpInfoModel>() {
            @Override
            public void onSuccess(RpInfoModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                } else if (model.isSuccess()) {
                    show(model);
                } else {
                    // respmsg carries the server's reason for the refusal.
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

    private void show(RpInfoModel model) {
        if (model == null) {
            return;
        }
        tv_name.setText(model.username + "的红包");
        tv_bless.setText(model.content);
        // Shows the viewer's own share. When StringUtil.isNotEmptyAndNull rejects grabMoney, the
        // line is hidden rather than shown empty.
        if (StringUtil.isNotEmptyAndNull(model.grabMoney)) {
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText(model.grabMoney + "元");
        } else {
            tv_money.setVisibility(View.GONE);
        }
        // Shows received over total for both count and money. For example, receTotal 3, total 5,
        // recTotalMoney 6.00 and totalMoney 10.00 give 已领取3/5个，共6.00/10.00元.
        tv_status.setText("已领取" + model.receTotal + "/" + model.total + "个，共" + model.recTotalMoney + "/" + model.totalMoney + "元");
        // Without an avatar, the header keeps the image set by its layout.
        if (StringUtil.isNotEmpty(model.avatar)) {
            ImageLoadUtil.getInstance().loadImage(iv_header, model.avatar);
        }
        // Cleared first so that a repeated show replaces the records rather than appending them; a
        // null receiveHistory leaves the list empty.
        items.clear();
        if (model.receiveHistory != null) {
            items.addAll(model.receiveHistory);
        }
        adapter.notifyDataSetChanged();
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
            // Rows have no stable ids, so the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every field below is set on each call, so no value carries over
            // from a row's previous record.
            if (convertView == null) {
                convertView = View.inflate(RpDetailActivity.this, R.layout.jrmf_rp_item_rp_detail, null);
            }
            RpInfoModel.RpItemModel item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.nickname);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.activateTime);
            ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.moneyYuan + "元");
            // Only an isBLuck of 1 shows the best-luck mark. Both branches set the visibility
            // because rows are recycled.
            convertView.findViewById(R.id.tv_best).setVisibility(item.isBLuck == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
