/*
 * Collects a real name and ID card number, checks them locally, and then either submits them to
 * the server or hands them to SetPayPwdActivity. The choice depends on the fromKey int that intent
 * puts into the launch extras. initData reads that key once, and afterwards onClick, onBackPressed
 * and updateAccountInfo all branch on it, so one screen serves three flows. With key 3 the pair is
 * sent through HttpManager.updateUserInfo and, on success, pushed into an open AccountInfoActivity
 * before this screen closes; with keys 1 and 2 no request is made here. With key 1, leaving by the
 * back key or the title-bar arrow goes through a confirmation dialog.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.InputPwdErrorDialogFragment;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.widget.NoEmojiEditText;

/**
 * 实名认证
 */

public class IdentityAuthenActivity extends BaseActivity {
    private Button btn_next;
    private NoEmojiEditText cet_name;
    private NoEmojiEditText cet_idCardNum;

    /**
     * Created on first use by showDialog and reused afterwards, so repeated back presses show the
     * same fragment instance.
     */
    private InputPwdErrorDialogFragment errorDialogFragment;
    /**
     * Stays -1 when initData gets no bundle; with -1 the submit button validates input but starts
     * nothing, and back simply finishes.
     */
    private int fromKey = -1;

    /**
     * @param fromActivity
     * @param fromKey      1：钱包开通
     *                     2：安全设置-设置支付密码
     *                     3：个人资料-更改姓名和身份证号
     */
    public static void intent(Activity fromActivity, int fromKey) {
        Intent intent = new Intent(fromActivity, IdentityAuthenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_identity_authen;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_name = (NoEmojiEditText) findViewById(R.id.cet_name);
        cet_idCardNum = (NoEmojiEditText) findViewById(R.id.cet_idCardNum);
        btn_next = (Button) findViewById(R.id.btn_next);

        //手动控制键盘
        KeyboardUtil.popInputMethod(cet_name);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("实名认证");
        if (bundle != null) {
            fromKey = bundle.getInt("fromKey");
            // Only the edit flow relabels the button, because it submits directly instead of
            // moving on to the pay-password step.
            if (fromKey == 3) {
                btn_next.setText("确认提交");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // In the wallet-opening flow the arrow asks for confirmation, the same rule
            // onBackPressed applies.
            if (fromKey == 1) {
                showDialog();
            } else {
                finish();
            }

        } else if (id == R.id.btn_next) {
            // Taps that NoDoubleClickUtils.isDoubleClick reports as repeats are ignored.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                updateAccountInfo();
            }
        }
    }

    /**
     * 用户填写个人信息
     */
    private void updateAccountInfo() {
        // Both fields are trimmed before checking, so a name of only spaces counts as empty and
        // stops here with a toast.
        final String name = cet_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }

        // The ID number is checked only after the name passes, so at most one error toast shows
        // per tap.
        final String idCardNum = cet_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }

        // Key 3 saves immediately. On success the AccountInfoActivity still held by
        // CusActivityManager, if any, receives the new values and this screen finishes. A
        // non-success reply shows the server's respmsg and the screen stays open.
        if (fromKey == 3) {
            //更改姓名和身份证号
            HttpManager.updateUserInfo(userId, thirdToken, name, idCardNum, new ModelHttpCallBack<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    if (model == null) {
                        ToastUtil.showToast(context, getString(R.string.net_error_l));
                    } else if (model.isSuccess()) {
                        ToastUtil.showToast(context, getString(R.string.update_userinfo_suc));
                        AccountInfoActivity accountInfoActivity = CusActivityManager.getInstance().findActivity(AccountInfoActivity.class);
                        if (accountInfoActivity != null) {
                            accountInfoActivity.updateUserInfo(name, idCardNum);
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }

                @Override
                public void onFail(String err) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            });
        } else if (fromKey == 1 || fromKey == 2) {
            // Keys 1 and 2 make no request here; the name and ID number travel to
            // SetPayPwdActivity with mode 4, and this screen is not finished.
            SetPayPwdActivity.intent(IdentityAuthenActivity.this, name, idCardNum, 4);
        }

    }

    private void showDialog() {
        if (errorDialogFragment == null) {
            // The left button confirms abandoning and closes the screen, while the right one only
            // dismisses. The listener reads errorDialogFragment, which is assigned as soon as this
            // call returns, before any button can be pressed.
            errorDialogFragment = DialogDisplay.getInstance().dialogLeftAndRight(context, "您确定放弃实名认证吗？", "确定", "取消", new InputPwdErrorDialogFragment.InputPwdErrorListener() {
                @Override
                public void onRight() {
                    errorDialogFragment.dismiss();
                }

                @Override
                public void onLeft() {
                    errorDialogFragment.dismiss();
                    finish();
                }
            });
        }

        errorDialogFragment.show(getSupportFragmentManager(), "input_pwd_error");
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the title-bar arrow.
        if (fromKey == 1) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }
}
