/*
 * Asks for the current six-digit payment password, verifies it with HttpManager.checkPwd, and on
 * success forwards the user to the next step chosen by the fromKey extra. onNext is the single
 * entry point for verification and runs both from the button and when GridPasswordView reports
 * input finished. A loading dialog is opened before the request and closed in both callbacks.
 * After a successful check this screen finishes whatever the key, so it does not stay under the
 * next step.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.CheckPwdModel;

/**
 * 密码校验
 */
public class PwdCheckActivity extends BaseActivity {
    private Button btn_next;
    private GridPasswordView gpv_pswd;


    /**
     * Defaults to 0 when no bundle arrives; then a correct password just closes the screen without
     * opening anything.
     */
    private int fromKey;

    /**
     * @param fromActivity
     * @param fromKey      1：实名认证
     *                     2：安全设置==更改支付密码
     */
    public static void intent(Activity fromActivity, int fromKey) {
        Intent intent = new Intent(fromActivity, PwdCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_pwd_check;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btn_next = (Button) findViewById(R.id.btn_next);
        gpv_pswd = (GridPasswordView) findViewById(R.id.gpv_pswd);

        //手动控制键盘
        KeyboardUtil.popInputMethod(gpv_pswd.getEditText());
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
        gpv_pswd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Finishing input verifies at once, without a button press.
                onNext();
            }
        });

    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("密码校验");
        if (bundle != null) {
            fromKey = bundle.getInt("fromKey");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_next) {
            onNext();
        }
    }

    private void onNext() {
        String oldPwd = gpv_pswd.getPassWord();
        // A null, empty or wrong-length entry is rejected locally without a request; for example
        // "1234" has length 4 and only shows the password error toast.
        if (StringUtil.isEmpty(oldPwd) || oldPwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.pwd_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
        HttpManager.checkPwd(userId, thirdToken, oldPwd, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (model.isSuccess()) {
                    // Only keys 1 and 2 lead anywhere; any other key falls through to finish().
                    if (fromKey == 2) {
                        SetPayPwdActivity.intent(PwdCheckActivity.this, 3, model.valiToken);
                    } else if (fromKey == 1) {
                        IdentityAuthenActivity.intent(context, 3);
                    }

                    finish();
                } else {
                    // A rejected password shows the server message and empties the grid so six
                    // digits can be typed again.
                    ToastUtil.showToast(context, model.respmsg);
                    gpv_pswd.clearPassword();
                }
            }

            @Override
            public void onFail(String err) {
                // A network failure closes the loader but keeps the entered digits.
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });

    }

}
