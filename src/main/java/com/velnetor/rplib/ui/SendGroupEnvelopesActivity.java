/*
 * Runs the screen for composing a group red envelope, where the user enters a count and an amount,
 * switches between the random-split type and the fixed-per-envelope type, and submits. Both input
 * fields trigger the same chain: checkNum validates the count, checkAmount validates the amount
 * only when the count passed, checkForAllAmount updates the displayed total, and checkForButton
 * enables sending. initData reads the group size, resets the view and fetches server limits
 * (maxCount, maxLimitMoney, summary) that later validation reads. Sending calls sendGroupPeak and,
 * depending on flags in the reply, opens PayTypeActivity or SettingPswdActivity.
 */
package com.velnetor.rplib.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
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
import com.velnetor.rplib.widget.NoUnderClickableSpan;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.DrawableUtil;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.wrapper.BaseTextWatcher;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 功能描述：发群包页面
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SendGroupEnvelopesActivity extends BaseActivity {
    /**
     * Starts disabled from setDefaultView and becomes clickable only through checkForButton, when
     * both cached results are positive.
     */
    private Button btn_putin; // 塞入按钮
    private EditText et_peak_amount, et_peak_num, et_peak_message; // 金额，个数，祝福语
    private TextView pop_message, tv_group_member_num, tv_peak_amount_icon;
    private LinearLayout ll_peak_num_layout, ll_peak_amount_layout;
    private TextView tv_peak_type, tv_amount_for_show;

    /**
     * In PIN mode the amount field holds the total; in NORMAL mode it holds the amount of each
     * envelope. The type span toggles only between these two constants.
     */
    private int ENVELOPES_TYPE = ConstantUtil.ENVELOPES_TYPE_PIN;

    /**
     * Overwritten with the envelope id from the send reply each time the pay screen is opened.
     */
    private String envelopesID = ""; // 红包ID

    /**
     * Holds the message passed to the pay screen, or the _bribery_message string when that was
     * empty; finishWithResult returns it, and it stays empty until the pay screen has been opened
     * once.
     */
    private String envelopeMessage = "";// 祝福语
    /**
     * Used only for the member-count label; 0 (also the default when the extra is absent) or a
     * negative value hides the label.
     */
    private int gNum; // 群人数
    /**
     * Default greeting, replaced by the server summary and set as the message field's hint;
     * requestInfo sends the hint when the field is blank.
     */
    private String summary = "恭喜发财，大吉大利！";
    /**
     * Upper bound on the count in checkNum; 100 applies until getRpInfo succeeds.
     */
    private int maxCount = 100;
    /**
     * Name sent with every envelope; getRpInfo replaces it only when no partner_name preference is
     * stored yet.
     */
    private String envelopeName = "云红包";


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send_group_peak;
    }

    @Override
    public void initView() {
        pop_message = (TextView) findViewById(R.id.pop_message);

        ll_peak_num_layout = (LinearLayout) findViewById(R.id.ll_peak_num_layout);
        et_peak_num = (EditText) findViewById(R.id.et_peak_num);
        // Accepts only the ten digits, so the count cannot be typed with a sign or a decimal
        // point.
        et_peak_num.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et_peak_num.setFocusable(true);
        et_peak_num.setFocusableInTouchMode(true);
        // The count field takes focus first so the keyboard popped at the end of initView is aimed
        // at it.
        et_peak_num.requestFocus();
        et_peak_num.setSelection(et_peak_num.getText().length());
        tv_group_member_num = (TextView) findViewById(R.id.tv_group_member_num);

        ll_peak_amount_layout = (LinearLayout) findViewById(R.id.ll_peak_amount_layout);
        tv_peak_amount_icon = (TextView) findViewById(R.id.tv_peak_amount_icon);
        et_peak_amount = (EditText) findViewById(R.id.et_peak_amount);

        tv_peak_type = (TextView) findViewById(R.id.tv_peak_type);
        et_peak_message = (EditText) findViewById(R.id.et_peak_message);
        tv_amount_for_show = (TextView) findViewById(R.id.tv_amount_for_show);
        btn_putin = (Button) findViewById(R.id.btn_putin);

        KeyboardUtil.popInputMethod(et_peak_num);
    }

    @Override
    public void initListener() {
        // 监听事件
        actionBarView.getIvBack().setOnClickListener(this);
        btn_putin.setOnClickListener(this);

        // Both watchers run the same chain, so editing either field re-checks both. The amount is
        // checked only after the count passed, because checkAmount reads the count text in NORMAL
        // mode. When the count fails, AMOUNTMONEY keeps its previous value, but the button stays
        // disabled since NUMBER is -1.
        et_peak_num.addTextChangedListener(new BaseTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                NUMBER = checkNum();
                if (NUMBER != -1) {
                    AMOUNTMONEY = checkAmount();
                }
                checkForAllAmount();
                checkForButton();
            }
        });

        et_peak_amount.addTextChangedListener(new BaseTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                NUMBER = checkNum();
                if (NUMBER != -1) {
                    AMOUNTMONEY = checkAmount();
                }
                checkForAllAmount();
                checkForButton();
            }
        });

    }

    @Override
    public void onClick(int id) {
        if (id == R.id.btn_putin) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                requestInfo();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read from the "group_num" extra, defaulting to 0, which hides the member label.
        gNum = getIntent().getIntExtra("group_num", 0); // 群人数
        if (gNum <= 0) {
            tv_group_member_num.setVisibility(View.GONE);
        } else {
            tv_group_member_num.setText("本群共" + gNum + "人");
        }

        // Defaults are applied first so the total shows ￥0.00 and the button starts disabled;
        // getRpInfo then sends userid, thirdToken, username and usericon to the server.
        setDefaultView();
        saveUserId();
        getRpInfo();
    }

    /**
     * On a successful reply, overwrites maxLimitMoney, maxCount and summary; on failure or an
     * unsuccessful reply the defaults stay, since onFail does nothing. Input already typed is not
     * re-validated against new limits until the next edit.
     */
    private void getRpInfo() {
        HttpManager.getRpInfo(userid, thirdToken, username, usericon, new
                ModelHttpCallBack<InitRpInfo>() {
                    @Override
                    public void onSuccess(InitRpInfo rpInfo) {
                        if (rpInfo != null && rpInfo.isSuccess()) {
                            maxLimitMoney = rpInfo.maxLimitMoney;
                            maxCount = rpInfo.maxCount;
                            summary = rpInfo.summary;
                            et_peak_message.setHint(summary);

                            String partner_name = SPManager.getInstance().getString(context,
                                    "partner_name", "");
                            // Only a non-empty server name is persisted, and only while no
                            // partner_name is stored; once one is stored, later replies change
                            // neither the preference nor envelopeName.
                            if (StringUtil.isEmpty(partner_name) && StringUtil.isNotEmptyAndNull(rpInfo.envelopeName)) {
                                SPManager.getInstance().putString(context,
                                        "partner_name", rpInfo.envelopeName);
                                SendGroupEnvelopesActivity.this.envelopeName = rpInfo.envelopeName;
                            }
                        }
                    }

                    @Override
                    public void onFail(String result) {
                    }
                });
    }

    private void setDefaultView() {
        pop_message.setVisibility(View.INVISIBLE);
        // mutate gives this view its own drawable state, so the alpha of 80 out of 255 does not
        // spread to other views sharing the same background drawable.
        pop_message.getBackground().mutate().setAlpha(80);

        setPeakTypeStyle();

        tv_amount_for_show.setText("￥0.00");
        setClickable(btn_putin, false);

    }
    private void setPeakTypeStyle() {
        String peak_type_msg = "";
        if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_PIN) {
            DrawableUtil.setRightDrawable(this, tv_peak_amount_icon, R.drawable
                            .jrmf_rp_ic_pin,
                    true);
            tv_peak_amount_icon.setText("总金额");
            peak_type_msg = "当前为拼手气红包，改为普通红包";
        } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_NORMAL) {
            DrawableUtil.setDrawableRightWithIntrinsicBounds(null, tv_peak_amount_icon);
            tv_peak_amount_icon.setText("单个金额");
            peak_type_msg = "当前为普通红包，改为拼手气红包";
        }
        // 红包类型的点击事件
        int index = peak_type_msg.indexOf("，") + 1;

        if (index >= 1) {
            SpannableString spannableString = new SpannableString(peak_type_msg);
            spannableString.setSpan(peakTypeClick, index, peak_type_msg.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                    .jrmf_b_blue)), index, peak_type_msg.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_peak_type.setText(spannableString);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the switch
            // text would not react.
            tv_peak_type.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // 红包类型的点击事件
    private NoUnderClickableSpan peakTypeClick = new NoUnderClickableSpan() {

        // Restyles first so the labels match the new type, then checkType converts the amount
        // field's content for that type.
        @Override
        public void onClick(View widget) {
            if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_PIN) {
                ENVELOPES_TYPE = ConstantUtil.ENVELOPES_TYPE_NORMAL;
            } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_NORMAL) {
                ENVELOPES_TYPE = ConstantUtil.ENVELOPES_TYPE_PIN;
            }
            setPeakTypeStyle();
            checkType();
        }
    };

    /**
     * Cached results of the last watcher run; -1 means empty or invalid. Only checkForButton
     * decides from these.
     */
    private int NUMBER = -1;                    // 红包个数
    private float AMOUNTMONEY = Float.valueOf(-1);    // 红包金额


    /**
     * Sends the raw text of the count and amount fields, the type, envelopeName and the "TargetId"
     * extra. A blank message falls back to the hint, which is the server summary or the default
     * greeting.
     */
    private void requestInfo() {
        KeyboardUtil.hideKeyboard(this);
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));

        final String receiveUserid = getIntent().getStringExtra("TargetId");
        String message = StringUtil.isEmpty(et_peak_message.getText().toString().trim()) ?
                et_peak_message.getHint().toString().trim() : et_peak_message.getText().toString()
                .trim();
        HttpManager.sendGroupPeak(userid, thirdToken, et_peak_num.getText().toString(), et_peak_amount
                .getText().toString(), message, ENVELOPES_TYPE, envelopeName, receiveUserid, new
                ModelHttpCallBack<RedEnvelopeModel>() {

                    @Override
                    public void onSuccess(RedEnvelopeModel redModel) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);

                        // After the loading dialog closes, a reply arriving while the activity is
                        // finishing is dropped.
                        if (!isFinishing()) {
                            if (redModel.isSuccess()) {
                                // isVailPwd "1" opens the pay screen with isVailPwd true;
                                // otherwise bSetPwd "1" opens password setup instead of paying;
                                // any other case opens the pay screen with false. The pay screen
                                // gets the field's own message text, so a blank message becomes
                                // the _bribery_message string there, not the hint.
                                if ("1".equals(redModel.isVailPwd)) {
                                    jumpPayTypeActivity(redModel, et_peak_message.getText()
                                            .toString().trim(), et_peak_amount.getText().toString
                                            ().trim(), ENVELOPES_TYPE, et_peak_num.getText()
                                            .toString().trim(), true);
                                } else if ("1".equals(redModel.bSetPwd)) {
                                    Intent intent = new Intent(SendGroupEnvelopesActivity.this, SettingPswdActivity.class);
                                    startActivity(intent);
                                } else {
                                    jumpPayTypeActivity(redModel, et_peak_message.getText()
                                            .toString().trim(), et_peak_amount.getText().toString
                                            ().trim(), ENVELOPES_TYPE, et_peak_num.getText()
                                            .toString().trim(), false);
                                }
                            } else {
                                ToastUtil.showToast(context, redModel.respmsg);
                            }
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);

                        // Every failure shows the same network-error text; no detail from result
                        // is shown.
                        ToastUtil.showToast(context, getString(R.string.network_error));
                    }
                });
    }

    private void showTips(String message) {
        pop_message.setText(message);
        pop_message.setVisibility(View.VISIBLE);
    }

    /**
     * Works from the raw field text, not from NUMBER and AMOUNTMONEY, so a total can show even
     * when validation rejected the input, such as a count above maxCount. NORMAL with amount 1.5
     * and count 3 shows ￥4.50; PIN with 1.5 shows ￥1.50 whatever the count. new BigDecimal(float)
     * keeps the float's binary value, so rounding to 2 places turns 0.1f into 0.10.
     */
    private void checkForAllAmount() {

        int NUM = -1;
        String numStr = et_peak_num.getText().toString();
        if (!StringUtil.isEmpty(numStr)) {
            if (StringUtil.isNumber(numStr)) {
                BigDecimal bd = new BigDecimal(numStr);
                NUM = bd.intValue();
            }
        }
        float AMOUNT = 0;
        String amountStr = et_peak_amount.getText().toString();
        if (!StringUtil.isEmpty(amountStr)) {
            // 以小数点开头视为无效金额
            if (!amountStr.startsWith(".")) {
                BigDecimal bd = new BigDecimal(amountStr);
                AMOUNT = bd.floatValue();
            }
        }
        //如果用户输入的数都是正确的进行运算，显示底部的总金额
        if (NUM > 0 && AMOUNT > 0) {
            if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_PIN) {
                BigDecimal zonggong = new BigDecimal(AMOUNT);
                zonggong = zonggong.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2位小数,四舍五入
                tv_amount_for_show.setText("￥" + zonggong);
            } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_NORMAL) {
                BigDecimal dange = new BigDecimal(AMOUNT);
                BigDecimal zonggong = dange.multiply(new BigDecimal(NUM));
                zonggong = zonggong.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2位小数,四舍五入
                tv_amount_for_show.setText("￥" + zonggong);
            }
        } else {
            //输入无效时总金额显示为0.00
            tv_amount_for_show.setText("￥0.00");
        }
    }

    private void checkForButton() {
        // Disabling first ensures any failed check leaves the button off.
        setClickable(btn_putin, false);
        if (NUMBER > 0 && AMOUNTMONEY > 0) {
            setClickable(btn_putin, true);
        }
    }

    /**
     * Runs after a type switch to rewrite the amount field for the new meaning. Setting the text
     * fires the amount watcher, so validation and the total re-run. To PIN: per-envelope 1.5 with
     * count 3 showed ￥4.50, so the field becomes 4.50; invalid input gives 0.00. To NORMAL: total
     * 10 with count 3 divides to 3.333, formatted "#.##" as 3.33.
     */
    private void checkType() {
        if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_PIN) {
            // 拼手气红包时填入总金额
            String temp = tv_amount_for_show.getText().toString();
            // substring(1) drops the leading ￥, which every total text set by this class starts
            // with.
            String amountStr = temp.substring(1, temp.length());
            et_peak_amount.setText(amountStr);
        } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_NORMAL) {
            // 普通红包时填入单个金额
            String amountStr = et_peak_amount.getText().toString();
            String numStr = et_peak_num.getText().toString();
            if (amountStr == null || amountStr.isEmpty() || numStr == null || numStr.isEmpty
                    ()) {
                // 无法计算，不处理
            } else {
                BigDecimal zonggong = new BigDecimal(amountStr);
                BigDecimal num = new BigDecimal(numStr);
                //如果个数为0，则不做改变
                if (num.floatValue() > 0) {
                    BigDecimal dange = zonggong.divide(num, 3, BigDecimal.ROUND_HALF_UP);
                    DecimalFormat df = new DecimalFormat("#.##");
                    et_peak_amount.setText(df.format(dange));
                }
            }
        }
    }

    private void closeTips() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a count within 1 to maxCount, else -1 with a tip and the stroked error background.
     * With maxCount 100: "0" asks for at least one, "101" states the maximum, "5" returns 5. An
     * empty field also returns -1 but clears the tip and border, as nothing has been entered yet.
     */
    private int checkNum() {
        int number = -1;
        String numStr = et_peak_num.getText().toString();
        if (!StringUtil.isEmpty(numStr)) {
            if (StringUtil.isNumber(numStr)) {
                BigDecimal bd = new BigDecimal(numStr);
                number = bd.intValue();
                if (number == 0) {
                    showTips("至少需要设置1个红包");
                    ll_peak_num_layout.setBackgroundResource(R.drawable
                            .jrmf_rp_bg_white_round_stroke);
                    number = -1;
                } else if (number > maxCount) {
                    showTips("一次最多可发" + maxCount + "个红包");
                    ll_peak_num_layout.setBackgroundResource(R.drawable
                            .jrmf_rp_bg_white_round_stroke);
                    number = -1;
                } else {
                    ll_peak_num_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    closeTips();
                }
            } else {
                showTips("请输入正确个数");
                ll_peak_num_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                number = -1;
            }
        } else {
            closeTips();
            ll_peak_num_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
        }
        return number;
    }

    /**
     * Returns the amount, or -1 when empty, zero, below 0.01, over the limit or starting with ".";
     * zero counts as not entered and shows no tip. PIN compares the amount itself with
     * maxLimitMoney. NORMAL compares amount times count: with a limit of 200, amount 5 and count
     * 50 give 250, so it fails with a tip.
     */
    private float checkAmount() {
        float amount = -1;
        String amountStr = et_peak_amount.getText().toString();
        if (!StringUtil.isEmpty(amountStr)) {
            // 以小数点开头视为无效金额
            if (!amountStr.startsWith(".")) {
                BigDecimal bd = new BigDecimal(amountStr);
                amount = bd.floatValue();
                if (amount == 0) {
                    ll_peak_amount_layout.setBackgroundResource(R.drawable
                            .jrmf_rp_bg_white_round);
                    closeTips();
                    amount = -1;

                } else if (amount < 0.01F) { // 判断是否小于0.01
                    showTips("单个红包金额不可低于0.01元");
                    ll_peak_amount_layout.setBackgroundResource(R.drawable
                            .jrmf_rp_bg_white_round_stroke);
                    amount = -1;
                } else {
                    if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_PIN) {
                        if (amount > maxLimitMoney) {
                            showTips("红包总金额不可超过" + maxLimitMoney + "元");
                            ll_peak_amount_layout.setBackgroundResource(R.drawable
                                    .jrmf_rp_bg_white_round_stroke);
                            amount = -1;
                        } else {
                            ll_peak_amount_layout.setBackgroundResource(R.drawable
                                    .jrmf_rp_bg_white_round);
                            closeTips();
                        }
                    } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_NORMAL) {
                        String numStr = et_peak_num.getText().toString();
                        // With no count entered, only the single amount is compared with the
                        // limit.
                        if (numStr == null || numStr.isEmpty()) {
                            if (amount > maxLimitMoney) {
                                showTips("红包总金额不可超过" + maxLimitMoney + "元");
                                ll_peak_amount_layout.setBackgroundResource(R.drawable
                                        .jrmf_rp_bg_white_round_stroke);
                                amount = -1;
                            } else {
                                closeTips();
                                ll_peak_amount_layout.setBackgroundResource(R
                                        .drawable.jrmf_rp_bg_white_round);
                            }
                        } else {
                            float num = floatValueByString(numStr);
                            // A zero count skips the product check.
                            if (num == 0 || num * amount <= maxLimitMoney) {
                                ll_peak_amount_layout.setBackgroundResource(R.drawable
                                        .jrmf_rp_bg_white_round);
                                closeTips();
                            } else {
                                showTips("红包总金额不可超过" + StringUtil.formatMoney(maxLimitMoney)
                                        + "元");
                                ll_peak_amount_layout.setBackgroundResource(R.drawable
                                        .jrmf_rp_bg_white_round_stroke);
                                amount = -1;
                            }
                        }
                    } else {
                        // Any type other than the two constants yields -1 without a tip.
                        amount = -1;
                    }
                }
            } else {
                showTips("请输入正确金额");
                ll_peak_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                amount = -1;
            }
        } else {
            closeTips();
            ll_peak_amount_layout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
            amount = -1;
        }
        return amount;
    }

    /**
     * 跳转支付
     */
    public void jumpPayTypeActivity(RedEnvelopeModel temp, String message, String amount, int type,
                                    String number, boolean isVailPwd) {
        // Passes the whole reply model serialized under "temp", plus type, amount, count and the
        // password flag. PayTypeActivity is started with startActivity, so no result comes back
        // here through onActivityResult.
        envelopesID = temp.envelopeId;
        envelopeMessage = StringUtil.isEmpty(message) ? getResources().getString(R.string._bribery_message) : message;
        Intent intent = new Intent(this, PayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("temp", temp);

        intent.putExtras(bundle);
        intent.putExtra("envelopestype", type);
        intent.putExtra("amount", amount);
        intent.putExtra("number", number);
        intent.putExtra("isVailPwd", isVailPwd);

        startActivity(intent);
    }

    /**
     * Returns RESULT_OK with the given id, the message saved by jumpPayTypeActivity and the stored
     * partner_name (empty if none), then closes the screen.
     */
    public void finishWithResult(String envelopesID) {
        Intent intent = new Intent();
        intent.putExtra("envelopesID", envelopesID);
        intent.putExtra("envelopeMessage", envelopeMessage);
        intent.putExtra("envelopeName", SPManager.getInstance().getString(this,
                "partner_name", ""));

        setResult(RESULT_OK, intent);
        finish();
    }

}
