/*
 * Shows the user's real-name identity record, fetched from the server each time the screen is
 * created. initData sets the title and calls loadHttpData, which opens a loading dialog. The
 * response fills in the masked name and ID-card number and decides whether the confirm button
 * offers an update or a first-time setup; that choice is kept in isBind. onClick then sends the
 * confirm tap either into the payment-password flow or to identity authentication. updateUserInfo
 * lets outside code push new values in and switch the screen to update mode.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.AccountInfoModel;

/**
 * @描述: 实名信息
 */
public class AccountInfoActivity extends BaseActivity {

    private Button btn_confirm;
    private TextView tv_name;
    private TextView tv_idCardNum;

    /**
     * True once a usable name and ID number are shown, either from the server or through
     * updateUserInfo; it decides where the confirm button leads.
     */
    private boolean isBind = false;

    public static void intent(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AccountInfoActivity.class);
        fromActivity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_account_info;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idCardNum = (TextView) findViewById(R.id.tv_idCardNum);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.account_info_title));

        loadHttpData();
    }

    private void loadHttpData() {

        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        // userId and thirdToken are the static fields BaseActivity fills from launch extras, so
        // this screen can use values left by an earlier screen when its own intent carries none.
        HttpManager.getAccountInfo(userId, thirdToken, new ModelHttpCallBack<AccountInfoModel>() {

            @Override
            public void onSuccess(AccountInfoModel model) {

                // Both callbacks close the loading dialog before anything else, so the dialog does
                // not stay open on any outcome.
                DialogDisplay.getInstance().dialogCloseLoading(AccountInfoActivity.this);

                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.account_net_error));
                } else {
                    if (model.isSuccess()) {
                        // An authenticated account only shows masked values; the confirm button's
                        // visibility and isBind are left as they were.
                        if (model.isAuthentication == 1) { // 已认证过
                            tv_name.setText(StringUtil.nameReplace(model.realName));
                            tv_idCardNum.setText(StringUtil.idCardReplace(model.identityNo));
                        } else {   // 需要实名认证
                            // The literal string "null" counts as missing, so a realName of "null"
                            // falls through to the first-time setup branch.
                            if (StringUtil.isNotEmpty(model.realName) && StringUtil.isNotEmpty(model.identityNo) && !"null".equals(model.realName) && !"null".equals(model.identityNo)) {

                                tv_name.setText(StringUtil.nameReplace(model.realName));
                                tv_idCardNum.setText(StringUtil.idCardReplace(model.identityNo));

                                btn_confirm.setVisibility(View.VISIBLE);
                                btn_confirm.setText(getString(R.string.update_user_info));
                                isBind = true;
                            } else {
                                btn_confirm.setVisibility(View.VISIBLE);
                                btn_confirm.setText(getString(R.string.set_user_info));

                                tv_name.setText(getString(R.string.no_authen));
                                tv_idCardNum.setText(getString(R.string.no_authen));
                                isBind = false;
                            }
                        }
                    } else {
                        // On a server-side failure, the server's own respmsg text is shown to the
                        // user.
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String error) {

                DialogDisplay.getInstance().dialogCloseLoading(AccountInfoActivity.this);
                ToastUtil.showToast(context, getString(R.string.account_net_error));
            }
        });
    }

    /**
     * Unlike the server path, the values are shown exactly as passed, with no masking.
     */
    public void updateUserInfo(String name, String idCardNum) {

        tv_name.setText(name);
        tv_idCardNum.setText(idCardNum);

        btn_confirm.setVisibility(View.VISIBLE);
        btn_confirm.setText(getString(R.string.update_user_info));
        isBind = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {

            if (isBind) {
                updateAccountInfo();
            } else {
                setAccountInfo();
            }
        }
    }

    private void updateAccountInfo() {

        // Reads the stored isHasPwd flag, which is -1 when absent; only 0 opens password setup,
        // and -1 or any other value goes to the password check.
        int isHasPwd = SPManager.getInstance().getInt(context, "isHasPwd", -1);

        if (isHasPwd == 0) {    // 没有设置支付密码
            SetPayPwdActivity.intent(context, 1);
        } else {
            PwdCheckActivity.intent(this, 1);
        }


    }

    private void setAccountInfo() {
        IdentityAuthenActivity.intent(this, 1);
    }
}
