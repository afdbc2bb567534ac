/*
 * Shows a received red packet from the RpInfoModel passed in and grabs it when the open button is
 * tapped. intent stores the caller's callback statically and starts the screen. A successful grab
 * reports the status to that callback, opens RpDetailActivity and closes this screen; a failure
 * leaves the screen open with a toast.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.ModelHttpCallBack;
import com.velnetor.rplib.http.model.RpInfoModel;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;

/**
 * 拆红包：显示发送人和祝福语，点"開"去抢。抢到后告诉调用方结果并打开红包详情。
 */
public class OpenRpActivity extends BaseActivity {

    /** The caller's callback cannot travel in an intent, so the latest one is kept here. */
    private static GrabRpCallBack grabRpCallBack;

    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_bless;
    private ImageView iv_open_rp;

    private RpInfoModel rpInfoModel;
    private String envelopesID;
    private int key;

    /**
     * @param key 0 群红包, 1 单聊红包
     */
    public static void intent(Activity activity, GrabRpCallBack callBack, RpInfoModel rpInfoModel, String userid,
                              String thirdToken, String envelopesID, int key) {
        // Overwritten on every launch, so only the most recent caller's callback is called.
        grabRpCallBack = callBack;
        Intent intent = new Intent(activity, OpenRpActivity.class);
        intent.putExtra("rpInfo", rpInfoModel);
        // BaseActivity.onCreate copies these two extras into its static fields before initData
        // runs, which is how grab gets userid and thirdToken.
        intent.putExtra("user_id", userid);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("envelopesID", envelopesID);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_open_rp;
    }

    @Override
    public void initView() {
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bless = (TextView) findViewById(R.id.tv_bless);
        iv_open_rp = (ImageView) findViewById(R.id.iv_open_rp);
    }

    @Override
    public void initListener() {
        iv_open_rp.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Relies on the extras set by intent; key falls back to 0, the group case, when it is
        // missing.
        rpInfoModel = (RpInfoModel) bundle.getSerializable("rpInfo");
        envelopesID = bundle.getString("envelopesID");
        key = bundle.getInt("key");
        if (rpInfoModel != null) {
            tv_name.setText(rpInfoModel.username);
            tv_bless.setText(rpInfoModel.content);
            if (StringUtil.isNotEmpty(rpInfoModel.avatar)) {
                ImageLoadUtil.getInstance().loadImage(iv_header, rpInfoModel.avatar);
            }
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_open_rp) {
            // Taps that NoDoubleClickUtils reports as a double click are ignored, so a quick
            // second tap does not send a second grab.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                grab();
            }
        }
    }

    private void grab() {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
        // username and usericon are the static values from whichever launch last carried user_name
        // and user_icon, because intent does not set them.
        HttpManager.grabRp(key, userid, thirdToken, envelopesID, username, usericon, new ModelHttpCallBack<RpInfoModel>() {
            @Override
            public void onSuccess(RpInfoModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // The request can outlive the screen; if the user closed it meanwhile, nothing
                // else is done.
                if (isFinishing()) {
                    return;
                }
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                } else if (model.isSuccess()) {
                    if (grabRpCallBack != null) {
                        // The callback receives only model.status, not the model.
                        grabRpCallBack.grabRpResult(model.status);
                    }
                    // The grab's response becomes the detail data; finishing afterwards keeps back
                    // from returning to the unopened packet.
                    RpDetailActivity.intent(OpenRpActivity.this, 1, model, userid, thirdToken, envelopesID);
                    finish();
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // Whatever message onFail carries, the user sees the generic network error.
                ToastUtil.showToast(context, getString(R.string.network_error));
            }
        });
    }
}
