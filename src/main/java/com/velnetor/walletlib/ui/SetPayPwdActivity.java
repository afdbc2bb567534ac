/*
 * Collects a six-character pay password twice and sends it through one of three HTTP calls chosen
 * by fromKey. Key 4 calls saveUserInfo with the name and ID number passed in. Keys 3 and 6 call
 * setTradeByToken with valiToken. Every other key calls setTradePwd. On success each path stores
 * isHasPwd as 1 in SPManager, closes or refreshes related screens found through
 * CusActivityManager, and then finishes. On failure the loading dialog is closed, a toast is shown
 * and the screen stays open.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.BaseModel;

/**
 * 描    述：设置支付密码页
 */
public class SetPayPwdActivity extends BaseActivity {
    private ClearEditText cet_pwd;
    private ClearEditText cet_confirm_pwd;
    private Button btn_confirm;

    /**
     * Stays -1 when no extras arrive, which routes submit to setTradePwd.
     */
    private int fromKey = -1;
    private String name;
    private String idCardNum;
    /**
     * Only read for fromKey 3 or 6, which are also the only keys that send it.
     */
    private String valiToken;

    /**
     * Each of the three launchers stores fromKey. The token and the name/ID pair are only added by
     * the overloads whose fromKey branches read them.
     */
    public static void intent(Activity fromActivity, int fromKey) {
        Intent intent = new Intent(fromActivity, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    public static void intent(Activity fromActivity, int fromKey, String valiToken) {
        Intent intent = new Intent(fromActivity, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        bundle.putString("valiToken", valiToken);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    public static void intent(Activity fromActivity, String name, String idCardNum, int fromKey) {
        Intent intent = new Intent(fromActivity, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("idCardNum", idCardNum);
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_set_pay_pwd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_pwd);
        cet_confirm_pwd = (ClearEditText) findViewById(R.id.cet_confirm_pwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // Opens the keyboard on the first field as soon as the views exist.
        KeyboardUtil.popInputMethod(cet_pwd);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        if (null != bundle) {
            // Bundle.getInt returns 0 for a missing key, so any bundle without fromKey lands in
            // the final else.
            fromKey = bundle.getInt("fromKey");
            if (fromKey == 4) {
                name = bundle.getString("name");
                idCardNum = bundle.getString("idCardNum");
                titleBar.setTitle("设置支付密码");
            } else if (fromKey == 3 || fromKey == 6) {
                // Keys 3 and 6 get the "modify" title. All other keys get the "set" title, and
                // only key 4 also reads name and idCardNum.
                titleBar.setTitle("修改支付密码");
                valiToken = bundle.getString("valiToken");
            } else if (fromKey == 5 || fromKey == 2 || fromKey == 8 || fromKey == 1) {
                titleBar.setTitle("设置支付密码");
            } else {
                titleBar.setTitle("设置支付密码");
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
        }
    }

    /**
     * Both fields are trimmed before checking. The first must be exactly 6 characters: "12345" is
     * rejected, while " 123456 " passes as "123456". The second must then equal it.
     */
    private void submit() {
        String pwd = cet_pwd.getText().toString().trim();
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.set_pwd_error));
            return;
        }

        String confirm_pwd = cet_confirm_pwd.getText().toString().trim();
        if (!pwd.equals(confirm_pwd)) {
            ToastUtil.showToast(context, getString(R.string.pwd_not_same));
            return;
        }

        if (fromKey == 4) {
            saveUserInfo(pwd);
        } else if (fromKey == 3 || fromKey == 6) {
            setTradeByToken(pwd);
        } else {
            setTradePwd(pwd);
        }
    }

    /**
     * Uses the token passed in by the caller instead of any earlier password.
     */
    private void setTradeByToken(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.setTradeByToken(userId, thirdToken, valiToken, pwd, new ModelHttpCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (null == baseModel) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (baseModel.isSuccess()) {
                        // The stored flag shows that a pay password now exists.
                        SPManager.getInstance().putInt(context, "isHasPwd", 1);
                        ToastUtil.showToast(context, getString(R.string.set_pwd_suc));
                        // Closes the screen that started this flow: GetPwdActivity for key 6,
                        // PwdCheckActivity for key 3.
                        if (fromKey == 6) {
                            CusActivityManager.getInstance().finishActivity(GetPwdActivity.class);
                        } else if (fromKey == 3) {
                            CusActivityManager.getInstance().finishActivity(PwdCheckActivity.class);
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(context, baseModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * Sends the name and ID number together with the password.
     */
    private void saveUserInfo(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.saveUserInfo(userId, thirdToken, name, idCardNum, pwd, new ModelHttpCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (null == baseModel) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (baseModel.isSuccess()) {
                        ToastUtil.showToast(context, getString(R.string.set_pwd_suc));
                        SPManager.getInstance().putInt(context, "isHasPwd", 1);
                        // Closes the identity screen that came before this one. Then it pushes the
                        // new name and ID into AccountInfoActivity and refreshes
                        // SecureSettingActivity if each is still open.
                        CusActivityManager.getInstance().finishActivity(IdentityAuthenActivity.class);

                        AccountInfoActivity aInfoActivity = CusActivityManager.getInstance().findActivity
                                (AccountInfoActivity.class);
                        if (null != aInfoActivity) {
                            aInfoActivity.updateUserInfo(name, idCardNum);
                        }
                        SecureSettingActivity secureSettingActivity = CusActivityManager.getInstance()
                                .findActivity(SecureSettingActivity.class);
                        if (secureSettingActivity != null) {
                            secureSettingActivity.refresh();
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(context, baseModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * Used for every fromKey other than 3, 4 and 6, including the default -1.
     */
    private void setTradePwd(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.setTradePwd(userId, thirdToken, pwd, new ModelHttpCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (null == baseModel) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (baseModel.isSuccess()) {
                        ToastUtil.showToast(context, getString(R.string.set_pwd_suc));
                        SPManager.getInstance().putInt(context, "isHasPwd", 1);
                        // For key 5, both add-card screens are closed so that finishing returns
                        // past them.
                        if (fromKey == 5) {
                            CusActivityManager.getInstance().finishActivity(AddCardSecondActivity.class);
                            CusActivityManager.getInstance().finishActivity(AddCardFirstActivity.class);
                        }

                        SecureSettingActivity secureSettingActivity = CusActivityManager.getInstance()
                                .findActivity(SecureSettingActivity.class);
                        if (secureSettingActivity != null) {
                            secureSettingActivity.refresh();
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(context, baseModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }
}
