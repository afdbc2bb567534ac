/*
 * Shows the payment-password menu: after a status query through HttpManager.secureSetting it
 * displays either the set row or the recover and change rows, and keeps flags that later clicks
 * use. initData shows a loading dialog and starts the query, and refresh repeats it. Clicks route
 * to PwdCheckActivity in its change mode, to GetPwdActivity with the bank-card flag, or to
 * SetPayPwdActivity or IdentityAuthenActivity depending on whether the user is already verified.
 * Until a query succeeds the flags keep their defaults, so a tap on the set row goes to identity
 * verification.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.SecureSettingModel;

public class SecureSettingActivity extends BaseActivity {
    private RelativeLayout rl_set_pwd;
    private RelativeLayout rl_get_pwd;
    private RelativeLayout rl_update_pwd;
    /**
     * Written only when isSetPwd is 0, from hasBankCard > 0; for example hasBankCard 2 gives true.
     * onGetPwd reads it.
     */
    private boolean isBind = false;
    /**
     * This and isCompleteInfo are written only when isSetPwd is not 0, the case where the set row
     * is shown.
     */
    private int isAuthentication;// 是否实名：1：是，0：否
    private int isCompleteInfo;//是否完善资料：1：是，0：否

    public static void intent(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SecureSettingActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_secure_setting;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        rl_set_pwd = (RelativeLayout) findViewById(R.id.rl_set_pwd);
        rl_get_pwd = (RelativeLayout) findViewById(R.id.rl_get_pwd);
        rl_update_pwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
    }

    @Override
    public void initListener() {

        titleBar.getIvBack().setOnClickListener(this);
        rl_set_pwd.setOnClickListener(this);
        rl_get_pwd.setOnClickListener(this);
        rl_update_pwd.setOnClickListener(this);

    }

    /**
     * Re-runs the status query without first opening the loading dialog that initData shows.
     */
    public void refresh() {
        loadData();
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("安全设置");
        //查询密码状态
        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        loadData();
    }

    private void loadData() {
        HttpManager.secureSetting(userId, thirdToken, new ModelHttpCallBack<SecureSettingModel>() {
            @Override
            public void onSuccess(SecureSettingModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(SecureSettingActivity.this);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (model.isSuccess()) {
                    // 设置密码状态
                    if (model.isSetPwd == 0) {
                        // isSetPwd 0 hides the set row and shows recover and change; any other
                        // value shows only the set row.
                        rl_set_pwd.setVisibility(View.GONE);
                        rl_get_pwd.setVisibility(View.VISIBLE);
                        rl_update_pwd.setVisibility(View.VISIBLE);
                        if (model.hasBankCard > 0) {
                            isBind = true;
                        } else {
                            isBind = false;
                        }
                    } else {
                        rl_set_pwd.setVisibility(View.VISIBLE);
                        rl_get_pwd.setVisibility(View.GONE);
                        rl_update_pwd.setVisibility(View.GONE);
                        isAuthentication = model.isAuthentication;
                        isCompleteInfo = model.isCompleteInfo;
                    }
                } else {
                    // A non-success reply leaves row visibility and flags as they were and shows
                    // respmsg.
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String err) {
                DialogDisplay.getInstance().dialogCloseLoading(SecureSettingActivity.this);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_update_pwd) {
            // PwdCheckActivity with key 2 verifies the old password and then opens
            // SetPayPwdActivity with the returned token.
            PwdCheckActivity.intent(this, 2);
        } else if (id == R.id.rl_get_pwd) {
            onGetPwd();
        } else if (id == R.id.rl_set_pwd) {
            //没有实名，就去实名认证
            if (isAuthentication == 1 || isCompleteInfo == 1) {
                // Either flag at 1 is enough to skip verification and go straight to
                // SetPayPwdActivity mode 2. Otherwise IdentityAuthenActivity with key 2 collects
                // name and ID first and then opens SetPayPwdActivity itself.
                SetPayPwdActivity.intent(this, 2);
            } else {
                IdentityAuthenActivity.intent(this, 2);
            }
        }
    }

    private void onGetPwd() {
        // isBind is false unless a successful query with isSetPwd 0 reported a bank card.
        GetPwdActivity.intent(this, isBind);

    }

}
