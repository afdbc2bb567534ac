/*
 * Password recovery screen with two forms in a ViewAnimator, picked by the isBind launch extra.
 * The bound form (child 0) takes name, ID, phone and an SMS code: getPwdReqCode requests the code
 * and stores the returned mobileToken, and submit later sends that token with the code through
 * getPwdByCode. The unbound form (child 1) takes only name and ID and checks them through
 * checkIdentity. Both success paths open SetPayPwdActivity in mode 6 with the returned valiToken.
 * Taps on the submit and send-code buttons go through NoDoubleClickUtils.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.CountUtil;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.CheckPwdModel;
import com.velnetor.walletlib.http.model.GetPwdModel;

/**
 * @描述:找回密码
 */
public class GetPwdActivity extends BaseActivity {

    // ----- UI相关 ---------
    private ViewAnimator viewAnim;
    private ClearEditText cet_name;
    private ClearEditText cet_idCardNum;
    private ClearEditText cet_bind_name;
    private ClearEditText cet_bind_idCardNum;
    private ClearEditText cet_bind_phone;
    private ClearEditText cet_bind_code;
    private TextView tv_send_code;
    private Button btn_confirm;

    // ----- 变量 ---------
    private String mobileToken;
    private boolean isBind = false; // true:已经绑定实名信息 false:没有绑定实名信息


    /**
     * isBind travels in the intent extras, which BaseActivity hands to initData.
     */
    public static void intent(Activity fromActivity, boolean isBind) {
        Intent intent = new Intent(fromActivity, GetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBind", isBind);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_get_pwd;
    }

    @Override
    public void initView() {

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        viewAnim = (ViewAnimator) findViewById(R.id.viewAnim);
        cet_name = (ClearEditText) findViewById(R.id.cet_name);
        cet_idCardNum = (ClearEditText) findViewById(R.id.cet_idCardNum);
        cet_bind_name = (ClearEditText) findViewById(R.id.cet_bind_name);
        cet_bind_idCardNum = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
        cet_bind_phone = (ClearEditText) findViewById(R.id.cet_bind_phone);
        cet_bind_code = (ClearEditText) findViewById(R.id.cet_bind_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // Opens the keyboard on the bound form's name field before initData knows which form is
        // shown; initData may open it again on the chosen form.
        KeyboardUtil.popInputMethod(cet_bind_name);
    }

    @Override
    public void initListener() {

        titleBar.getIvBack().setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        titleBar.setTitle(getString(R.string.get_pwd_title));

        // Despite its name, this is the launch extras bundle. When it is null, isBind stays false
        // and the displayed child is left as the layout sets it.
        if (savedInstanceState != null) {
            isBind = savedInstanceState.getBoolean("isBind");
            if (isBind) {
                viewAnim.setDisplayedChild(0);
                KeyboardUtil.popInputMethod(cet_bind_name);
            } else {
                viewAnim.setDisplayedChild(1);
                KeyboardUtil.popInputMethod(cet_name);
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {

            if (!NoDoubleClickUtils.isDoubleClick()) {
                submit();
            }
        } else if (id == R.id.tv_send_code) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                getPwdReqCode();
            }
        }
    }

    private void getPwdReqCode() {
        // Checks run in order (name, ID, phone), and the first failure shows a toast and returns
        // before any network call.
        String name = cet_bind_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        String idCardNum = cet_bind_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }
        String phone = cet_bind_phone.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.phone_num_error));
            return;
        }

        // The loading dialog opens with an empty message and is closed in both callbacks.
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.getPwdReqCode(userId, thirdToken, name, idCardNum, phone, new ModelHttpCallBack<GetPwdModel>() {
            @Override
            public void onSuccess(GetPwdModel model) {

                DialogDisplay.getInstance().dialogCloseLoading(context);

                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (model.isSuccess()) {
                        ToastUtil.showToast(context, getString(R.string.send_code_suc));
                        // 开始倒计时
                        CountUtil countUtil = new CountUtil(60 * 1000L, 1000L, tv_send_code, 0);
                        countUtil.start();
                        // Kept for bindCardUpdate, which sends this token with the typed SMS code.
                        mobileToken = model.mobileToken;
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String error) {

                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * Chooses the path by isBind, which also decided which form initData displayed.
     */
    private void submit() {
        if (isBind) {
            bindCardUpdate();
        } else {
            unbindCardUpdate();
        }
    }

    /**
     * The unbound path needs no phone number or SMS code, only a name and an ID number that pass
     * validation.
     */
    private void unbindCardUpdate() {
        final String name = cet_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        final String idCardNum = cet_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context, "");
        // The name and ID are sent for server verification; a success returns a valiToken for the
        // next step.
        HttpManager.checkIdentity(userId, thirdToken, name, idCardNum, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {

                DialogDisplay.getInstance().dialogCloseLoading(context);

                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (model.isSuccess()) {
                        // Mode 6 hands the server's valiToken to the password-setting screen.
                        SetPayPwdActivity.intent(GetPwdActivity.this, 6, model.valiToken);
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String error) {

                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * Name, ID and phone are validated again here, but getPwdByCode receives only mobileToken and
     * smsCode. Edits made after the code request are therefore not sent.
     */
    private void bindCardUpdate() {
        String name = cet_bind_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        String idCardNum = cet_bind_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }
        String phone = cet_bind_phone.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.phone_num_error));
            return;
        }

        if (StringUtil.isEmpty(mobileToken)) {
            ToastUtil.showToast(context, getString(R.string.req_code));
            return;
        }

        final String smsCode = cet_bind_code.getText().toString().trim();
        // The code must be exactly 6 characters; for example, "12345" is rejected with a toast.
        if (StringUtil.isEmpty(smsCode) || smsCode.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.input_code_error));
            return;
        }

        // This request opens no loading dialog, so neither callback closes one.
        HttpManager.getPwdByCode(userId, thirdToken, mobileToken, smsCode, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (model.isSuccess()) {
                        SetPayPwdActivity.intent(GetPwdActivity.this, 6, model.valiToken);
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }
}
