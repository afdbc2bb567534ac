/*
 * Screen for sending one red envelope to one receiver. On start it asks the server for the amount
 * limit, a default message and an envelope name, and keeps a name stored under "partner_name" in
 * step with the server's. Each edit of the amount re-checks it against 0.01 and that limit, turns
 * the submit button on only for a valid value, and shows the amount rounded to two decimals.
 * Submitting sends that rounded amount, the message and the "TargetId" extra, then routes the
 * reply to the pay-type page or the password setup page. jumpPayTypeActivity records the envelope
 * id and message that finishWithResult later hands back to the caller.
 */
package com.velnetor.rplib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.constants.ConstantUtil;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.ModelHttpCallBack;
import com.velnetor.rplib.http.model.InitRpInfo;
import com.velnetor.rplib.http.model.RedEnvelopeModel;
import com.velnetor.rplib.widget.ActionBarView;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.wrapper.BaseTextWatcher;

import java.math.BigDecimal;

/**
 * @ClassName: SendSingleEnvelopesActivity
 * @Description: 单个红包
 */
public class SendSingleEnvelopesActivity extends BaseActivity {
    /**
     * Its background swaps between a plain and a stroked drawable, and the stroked one marks an
     * amount that fails validation.
     */
    private LinearLayout ll_amount_layout;
    /**
     * Floating tip that shows why an amount is rejected; it is kept INVISIBLE rather than GONE, so
     * the layout does not shift.
     */
    private TextView pop_message;
    private EditText et_amount;
    private EditText et_message;
    /**
     * Always holds "￥" followed by the amount, and requestInfo cuts off the first character to get
     * the number it sends, so the prefix must stay exactly one character long.
     */
    private TextView tv_amount;
    private Button btn_putin;

    /**
     * 红包ID
     */
    private String envelopesID = "";
    /**
     * Set in jumpPayTypeActivity and returned later by finishWithResult.
     */
    private String envelopeMessage = "";
    /**
     * Default message, replaced by the server summary; it becomes the message hint, which is sent
     * when the user leaves the message blank.
     */
    private String summary = "恭喜发财，大吉大利！";
    private int maxCount = 100;
    /**
     * Fallback name, used only when neither the server nor storage supplies one.
     */
    private String envelopeName = "云红包";

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send_single_peak;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        pop_message = (TextView) findViewById(R.id.pop_message);
        pop_message.setVisibility(View.INVISIBLE);
        ll_amount_layout = (LinearLayout) findViewById(R.id.ll_amount_layout);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        btn_putin = (Button) findViewById(R.id.btn_putin);
        KeyboardUtil.popInputMethod(et_amount);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        btn_putin.setOnClickListener(this);
        et_amount.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkAmount();
            }
        });

    }

    @Override
    protected void initData(Bundle bundle) {
        getRpInfo();
        // mutate() gives this view its own drawable state, so the alpha of 80 (out of 255) does
        // not change other views that share the same background.
        pop_message.getBackground().mutate().setAlpha(80);
        tv_amount.setText("￥0.00");
        // Stays disabled until checkAmount accepts a value.
        setClickable(btn_putin, false);
        saveUserId();
    }

    /**
     * 获取红包详细信息
     */
    private void getRpInfo() {
        // onFail does nothing, so if the request fails the defaults for summary, maxCount and
        // envelopeName stay in place.
        HttpManager.getRpInfo(userid, thirdToken, username, usericon, new ModelHttpCallBack<InitRpInfo>() {
            @Override
            public void onSuccess(InitRpInfo rpInfo) {
                if (rpInfo != null && rpInfo.isSuccess()) {
                    maxLimitMoney = rpInfo.maxLimitMoney;
                    maxCount = rpInfo.maxCount;
                    summary = rpInfo.summary;
                    et_message.setHint(summary);
                    String partner_name = SPManager.getInstance().getString(context, "partner_name", "");
                    // The server name is stored under partner_name only if none is stored yet.
                    // envelopeName takes that name in that case, otherwise the stored name when
                    // one exists.
                    if (StringUtil.isEmpty(partner_name) && StringUtil.isNotEmptyAndNull(rpInfo.envelopeName)) {
                        SPManager.getInstance().putString(context, "partner_name", rpInfo.envelopeName);
                        envelopeName = rpInfo.envelopeName;
                    } else if (!StringUtil.isEmpty(partner_name)) {
                        envelopeName = partner_name;
                    }
                }
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.btn_putin) {
            // Ignores rapid repeat taps, so a single tap sends only one request.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                requestInfo();
            }
        } else if (viewId == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 校验单个红包的输入金额
     */
    private void checkAmount() {
        // Runs after every edit and sets the tip, the border, the button state and the shown
        // amount all at once.
        String amountText = et_amount.getText().toString();
        if (StringUtil.isEmpty(amountText)) {
            closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
            setClickable(btn_putin, false);
            tv_amount.setText("￥0.00");
            return;
        }

        // A leading dot is rejected before parsing, and the shown amount keeps its previous value.
        if (amountText.startsWith(".")) {
            showTips("请输入正确金额");
            ll_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
            setClickable(btn_putin, false);
            return;

        }

        BigDecimal bd = new BigDecimal(amountText);
        // The checks compare a float, while the display below keeps the exact BigDecimal.
        float amount = bd.floatValue();

        if (amount == 0) {
            closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
            setClickable(btn_putin, false);
        } else if (amount < 0.01F) {
            showTips("单个红包金额不可低于0.01元");
            ll_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
            setClickable(btn_putin, false);

        } else if (amount > maxLimitMoney) {
            showTips("单个红包金额不可超过" + StringUtil.formatMoney(maxLimitMoney) + "元");
            ll_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
            setClickable(btn_putin, false);
        } else {
            closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
            setClickable(btn_putin, true);
        }

        // Display rounding is half-up to two places: 12.345 shows as ￥12.35 and 0.001 shows as
        // ￥0.00.
        if (amount > 0) {
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            tv_amount.setText("￥" + bd);
        } else {
            tv_amount.setText("￥0.00");
        }
    }

    /**
     * Sends the envelope. The loading dialog opened here is closed in both callbacks.
     */
    private void requestInfo() {
        KeyboardUtil.hideKeyboard(this);
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
        // This local variable hides the summary field. A blank message falls back to the hint,
        // which is the server summary or the default.
        String summary = et_message.getText().toString().trim();
        if (!StringUtil.isNotEmpty(summary)) {
            summary = et_message.getHint().toString().trim();
        }
        String receiveUserid = getIntent().getStringExtra("TargetId");

        // The amount sent is the rounded display value, not the raw text the user typed.
        HttpManager.sendSinglePeak(userid, thirdToken, tv_amount.getText().toString().substring(1), summary, receiveUserid, envelopeName,
                new ModelHttpCallBack<RedEnvelopeModel>() {
                    @Override
                    public void onSuccess(RedEnvelopeModel redEnvelopeModel) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A reply that arrives while the screen is closing is dropped.
                        if (!isFinishing()) {
                            if (redEnvelopeModel.isSuccess()) {
                                // The pay page receives the typed amount, or the rounded value
                                // that was sent when the typed one has more than two decimals.
                                String payAmount = et_amount.getText().toString().trim();
                                // For example, "8.5" has scale 1 and goes to the pay page as
                                // typed, while "8.505" has scale 3 and is replaced by the sent
                                // "8.51".
                                if (new BigDecimal(payAmount).scale() > 2) {
                                    payAmount = tv_amount.getText().toString().substring(1);
                                }
                                // If isVailPwd is "1", the pay page opens with password checking
                                // on. Otherwise, if bSetPwd is "1", the password setup screen
                                // opens instead, and in every other case the pay page opens with
                                // checking off.
                                if ("1".equals(redEnvelopeModel.isVailPwd)) {
                                    // The message passed here is the typed text, which may be
                                    // empty. jumpPayTypeActivity swaps an empty one for a string
                                    // resource, not for the hint that was sent.
                                    jumpPayTypeActivity(redEnvelopeModel, et_message.getText().toString().trim(), payAmount, ConstantUtil.ENVELOPES_TYPE_SINGLE, "1", true);
                                } else {
                                    if ("1".equals(redEnvelopeModel.bSetPwd)) {
                                        Intent intent = new Intent(SendSingleEnvelopesActivity.this, SettingPswdActivity.class);
                                        startActivity(intent);
                                    } else {
                                        jumpPayTypeActivity(redEnvelopeModel, et_message.getText().toString().trim(), payAmount, ConstantUtil.ENVELOPES_TYPE_SINGLE, "1", false);
                                    }
                                }
                            } else {
                                ToastUtil.showToast(context, redEnvelopeModel.respmsg);
                            }
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        ToastUtil.showToast(context, getString(R.string.network_error));
                    }
                });
    }

    /**
     * 显示单个红包输入金额异常时的提示文案
     */
    private void showTips(String message) {
        pop_message.setText(message);
        pop_message.setVisibility(View.VISIBLE);
    }

    private void closeTips() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }


    /**
     * 跳转到支付方式选取页面
     */
    public void jumpPayTypeActivity(RedEnvelopeModel temp,
                                    String message,
                                    String amount,
                                    int envelopestype, String number, boolean isVailPwd) {
        // Saves the id and message for finishWithResult, then starts PayTypeActivity with the
        // model as a Serializable and the type, amount and count as extras.
        envelopesID = temp.envelopeId;
        envelopeMessage = (message == null || message.length() == 0) ? getResources().getString(R.string._bribery_message) : message;

        Intent intent = new Intent(this, PayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("temp", temp);
        intent.putExtras(bundle);
        intent.putExtra("envelopestype", envelopestype);
        intent.putExtra("amount", amount);
        intent.putExtra("number", number);
        intent.putExtra("isVailPwd", isVailPwd);
        startActivity(intent);
    }

    /**
     * 返回红包结果并关闭页面
     */
    public void finishWithResult(String envelopesID) {
        // Returns RESULT_OK with the given id, not the envelopesID field. It adds the message from
        // the latest jumpPayTypeActivity call and the name read from storage, which is empty if
        // none was ever stored.
        Intent intent = new Intent();
        intent.putExtra("envelopesID", envelopesID);
        intent.putExtra("envelopeMessage", envelopeMessage);
        intent.putExtra("envelopeName", SPManager.getInstance().getString(this, "partner_name", ""));
        setResult(RESULT_OK, intent);
        finish();
    }

}
