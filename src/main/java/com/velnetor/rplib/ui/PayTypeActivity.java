/*
 * Confirms payment for a prepared red packet from the change balance. initData reads the packet,
 * its type and whether a password is needed, then shows either the six-cell password grid or the
 * pay button. Filling the grid or tapping the button both lead to pay, which sends one pay request
 * with the typed password or an empty one. A paid answer makes finishSender close the single or
 * group sending screen, and then this screen closes; a failure clears the grid and shows a toast.
 * The temp packet is shared by initData, pay and the callbacks.
 */
package com.velnetor.rplib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.constants.ConstantUtil;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.ModelHttpCallBack;
import com.velnetor.rplib.http.model.PayResModel;
import com.velnetor.rplib.http.model.RedEnvelopeModel;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.passwordview.GridPasswordView;

/**
 * 支付红包：显示金额，用零钱支付。isVailPwd 时先输入六位支付密码，否则点"支付"按钮。
 * Only a paid answer closes the sending screen with its result; anything else leaves the packet
 * unsent.
 */
public class PayTypeActivity extends BaseActivity {

    private TextView tv_redenvelope_amount;
    private TextView tv_paytype_name;
    private TextView tv_pswd_tips;
    private GridPasswordView gpv_pswd;
    private Button btn_pay;

    /**
     * Packet prepared by the sending screen. Its envelopeId is what gets paid and its balance is
     * shown; while it is null, pay does nothing.
     */
    private RedEnvelopeModel temp;
    /**
     * Picks which sending screen finishSender closes; an absent extra counts as single.
     */
    private int envelopestype;
    private boolean isVailPwd;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_pay_type;
    }

    @Override
    public void initView() {
        tv_redenvelope_amount = (TextView) findViewById(R.id.tv_redenvelope_amount);
        tv_paytype_name = (TextView) findViewById(R.id.tv_paytype_name);
        tv_pswd_tips = (TextView) findViewById(R.id.tv_pswd_tips);
        gpv_pswd = (GridPasswordView) findViewById(R.id.gpv_pswd);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_exit).setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        gpv_pswd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Fires once all cells are filled, so the request goes out with no extra tap. A
                // wrong password comes back as a non-success answer, which clears the grid.
                pay(psw);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // Without extras there is no packet to pay, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        temp = (RedEnvelopeModel) bundle.getSerializable("temp");
        envelopestype = bundle.getInt(ConstantUtil.ENVELOPES_TYPE, ConstantUtil.ENVELOPES_TYPE_SINGLE);
        isVailPwd = bundle.getBoolean(ConstantUtil.isVailPwd, false);
        tv_redenvelope_amount.setText("￥" + bundle.getString(ConstantUtil.AMOUNT));
        // A missing packet still shows a zero balance, as 零钱（余额￥0.00）.
        tv_paytype_name.setText("零钱（余额￥" + (temp == null ? "0.00" : temp.balance) + "）");
        // Only one input path is visible at a time: the grid when a password is required, the
        // button otherwise.
        if (isVailPwd) {
            gpv_pswd.setVisibility(View.VISIBLE);
            tv_pswd_tips.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.GONE);
        } else {
            gpv_pswd.setVisibility(View.GONE);
            tv_pswd_tips.setVisibility(View.GONE);
            btn_pay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_exit) {
            finish();
        } else if (id == R.id.btn_pay) {
            // The button path sends an empty password. Taps that NoDoubleClickUtils reports as
            // repeats are dropped, so they send no second request.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                pay("");
            }
        }
    }

    private void pay(String pwd) {
        // With no packet id to pay, nothing is sent and no loading dialog is opened.
        if (temp == null) {
            return;
        }
        // The loading dialog stays up until one of the two callbacks closes it.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.pay_waiting));
        HttpManager.pay(userid, thirdToken, temp.envelopeId, ConstantUtil.PAY_TYPE_CHANGE, "", pwd,
                new ModelHttpCallBack<PayResModel>() {
                    @Override
                    public void onSuccess(PayResModel payResModel) {
                        // Closed before the finishing check, so the dialog's entry is released
                        // even when the screen is already going away.
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A finishing screen gets no toast and no handoff to the sender.
                        if (isFinishing()) {
                            return;
                        }
                        if (payResModel == null) {
                            ToastUtil.showToast(context, getString(R.string.network_error));
                        } else if (payResModel.isSuccess()) {
                            // Hands the envelope id to the sending screen first and then closes
                            // this one, so both screens leave together.
                            finishSender(temp.envelopeId);
                            finish();
                        } else {
                            // Clearing lets the user type all six digits again; respmsg carries
                            // the server's reason.
                            gpv_pswd.clearPassword();
                            ToastUtil.showToast(context, payResModel.respmsg);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A transport failure also resets the grid, so the next full entry
                        // triggers a fresh pay.
                        gpv_pswd.clearPassword();
                        ToastUtil.showToast(context, getString(R.string.pay_failure));
                    }
                });
    }

    /**
     * Hands the paid envelope to the screen that sent it, which returns it to the chat.
     */
    private void finishSender(String envelopeId) {
        // Only ENVELOPES_TYPE_SINGLE selects the single sender; every other value goes to the
        // group sender. If no matching screen is found, nothing is handed over and only this
        // screen closes.
        if (envelopestype == ConstantUtil.ENVELOPES_TYPE_SINGLE) {
            SendSingleEnvelopesActivity single = CusActivityManager.getInstance().findActivity(SendSingleEnvelopesActivity.class);
            if (single != null) {
                single.finishWithResult(envelopeId);
            }
        } else {
            SendGroupEnvelopesActivity group = CusActivityManager.getInstance().findActivity(SendGroupEnvelopesActivity.class);
            if (group != null) {
                group.finishWithResult(envelopeId);
            }
        }
    }
}
