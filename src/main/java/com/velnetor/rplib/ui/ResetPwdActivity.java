/*
 * Resets the password with an SMS code. The user enters name, ID card number and phone, requests a
 * code, then enters the code and a six-digit new password and submits. sendCode and exeReset both
 * validate through checkUserInfo, then run an HTTP call in a NetProcessTask that shows a loading
 * dialog until onPostExecute. A successful code request stores serialId, sets hasReqVerCode and
 * starts a 90-second MyCount that relabels and disables the send link. exeReset will not submit
 * until hasReqVerCode is set, and it sends serialId with the reset; a successful reset toasts and
 * closes the screen.
 */
package com.velnetor.rplib.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.http.model.CodeModel;
import com.velnetor.rplib.utils.TaskUtil;
import com.velnetor.rplib.utils.callback.INetCallbackImpl;
import com.velnetor.rplib.utils.task.NetProcessTask;
import com.velnetor.rplib.widget.ClearEditText;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.wrapper.BaseTextWatcher;
import com.ta.utdid2.android.utils.StringUtils;

public class ResetPwdActivity extends BaseActivity {
    private ClearEditText et_username;
    private ClearEditText et_identity;
    private ClearEditText et_userphone;
    private ClearEditText et_vcode;
    private ClearEditText et_password;
    private ClearEditText et_confirm_pwd;
    private TextView tv_send_code;
    private String serialId;//发送验证码返回的流水号
    /**
     * Countdown for the send link; a new instance is created and started on each successful code
     * request.
     */
    private MyCount mc;
    /**
     * Only ever set to true, on a successful code request, so after one success exeReset accepts
     * submissions for the rest of this screen's life.
     */
    private boolean hasReqVerCode = false;// 是否获取手机验证码
    private Button btn_next;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_rest_pswd;
    }

    @Override
    public void initView() {
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_identity = (ClearEditText) findViewById(R.id.et_identity);
        et_userphone = (ClearEditText) findViewById(R.id.et_userphone);
        et_vcode = (ClearEditText) findViewById(R.id.et_vcode);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Numeric keyboard for the new password, which the checks below require to be six
        // characters.
        et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Next starts disabled; the password watcher below is what enables it.
        setClickable(false);
        KeyboardUtil.popInputMethod(et_username);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // Enables Next only while the new password holds exactly six characters: at 5 it is gray,
        // at 6 enabled, at 7 gray again.
        et_password.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 6) {
                    setClickable(true);
                } else {
                    setClickable(false);
                }
            }
        });
    }

    /**
     * Switches Next between enabled (common button background, white text) and disabled (gray
     * rounded background, black text), passing the clickable state to the two-argument
     * setClickable.
     */
    private void setClickable(boolean flag) {
        if (flag) {
            setClickable(btn_next, true);
            btn_next.setBackgroundResource(R.drawable.jrmf_rp_selector_common_btn);
            btn_next.setTextColor(getResources().getColor(R.color.jrmf_b_white));
        } else {
            setClickable(btn_next, false);
            btn_next.setBackgroundResource(R.drawable.jrmf_rp_bg_gray_round);
            btn_next.setTextColor(getResources().getColor(R.color.jrmf_rp_black));
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.tv_send_code) {
            sendCode();
        } else if (id == R.id.btn_next) {
            exeReset();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // A code is requested only after the name, ID card and phone checks pass.
        if (checkUserInfo()) {
            KeyboardUtil.hideKeyboard(ResetPwdActivity.this);
            final String realname = et_username.getText().toString().trim();
            final String identity = et_identity.getText().toString().trim();
            final String phone = et_userphone.getText().toString();
            // With no thirdToken nothing happens: no dialog, no request and no message.
            if (thirdToken != null) {
                DialogDisplay.getInstance().dialogLoading(this.context,getString(R.string.loading));
                NetProcessTask netProcessTask = new NetProcessTask(this, new INetCallbackImpl() {

                    @Override
                    public Object doInBackground(int what, Object... arg1) {
                        // The phone is trimmed here, so the value sent matches the one
                        // checkUserInfo validated.
                        return HttpManager.sendResetPswdCode(userid, thirdToken, realname, identity, phone.trim());
                    }

                    @Override
                    public void onPostExecute(int what, Object result) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // If the activity is finishing when the response arrives, the UI is left
                        // alone after the dialog is closed.
                        if (isFinishing()) {
                            return;
                        }
                        // A null result is treated as a network failure.
                        if (result == null) {
                            ToastUtil.showToast(context, getString(R.string.network_error));
                            return;
                        }

                        CodeModel mCodeModel = (CodeModel) result;
                        if (mCodeModel.isSuccess()) {
                            // serialId is taken from a successful response only, and is later
                            // sent with the reset request.
                            serialId = mCodeModel.mobileToken;
                            hasReqVerCode = true;
                            // 90000 ms in total with 1000 ms ticks, so the link shows roughly 90
                            // seconds of countdown before turning back into "重新发送".
                            mc = new MyCount(90000, 1000);
                            mc.start();
                            ToastUtil.showToast(ResetPwdActivity.this, "验证码发送成功");
                        } else {
                            // On failure the server's respmsg is shown to the user.
                            Toast.makeText(ResetPwdActivity.this, mCodeModel.respmsg, Toast.LENGTH_LONG).show();
                            ToastUtil.showToast(ResetPwdActivity.this, mCodeModel.respmsg);
                        }
                    }
                }, null);
                TaskUtil.excuteAsyncTask(netProcessTask);
            }
        }
    }

    /**
     * 验证用户信息
     */
    private boolean checkUserInfo() {
        String userName = et_username.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, "姓名不能为空");
            return false;
        }

        String idCardNum = et_identity.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(this, "请输入正确的身份证号");
            return false;
        }

        String phone = et_userphone.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * 重置密码
     */
    private void exeReset() {
        // The personal info is checked again on submit because the fields stay editable after a
        // code was sent.
        if (checkUserInfo()) {
            String smsCode = et_vcode.getText().toString().trim();
            if (StringUtils.isEmpty(smsCode)) {
                ToastUtil.showToast(this, "请输入验证码");
                return;
            }

            String pwd = et_password.getText().toString().trim();
            String pwdConfirm = et_confirm_pwd.getText().toString().trim();
            // The length is checked on the trimmed text, so "12345 " counts as 5 characters and is
            // rejected.
            if (StringUtils.isEmpty(pwd) || pwd.length() != 6) {
                ToastUtil.showToast(this, "请输入6位新密码");
                return;
            }
            if (StringUtil.isEmpty(pwdConfirm)) {
                ToastUtil.showToast(this, "确认新密码不能为空");
                return;
            }
            if (!pwd.equals(pwdConfirm)) {
                ToastUtil.showToast(this, "两次密码输入不一致");
                return;
            }
            // Checked after the field checks, so input errors are reported before a missing code
            // request.
            if (!hasReqVerCode) {
                ToastUtil.showToast(this, "请先获取验证码");
                return;
            }

            //提交修改数据
            DialogDisplay.getInstance().dialogLoading(this.context,getString(R.string.loading));
            NetProcessTask netProcessTask = new NetProcessTask(this, new INetCallbackImpl() {
                @Override
                public Object doInBackground(int what, Object... arg1) {
                    // Phone, code and password are read from the fields at request time, without
                    // trimming, and sent together with serialId from the code request.
                    return HttpManager.reSetPswd(userid, thirdToken, serialId,
                            et_userphone.getText().toString(), et_vcode.getText().toString(), et_password.getText().toString());
                }

                @Override
                public void onPostExecute(int what, Object result) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    // A null or non-BaseModel result only closes the dialog and shows no message.
                    if (result == null || !(result instanceof BaseModel)) {
                        return;
                    }
                    BaseModel mCodeModel = (BaseModel) result;
                    if (mCodeModel.isSuccess()) {
                        ToastUtil.showToast(ResetPwdActivity.this,"密码修改成功");
                        finish();
                    } else {
                        ToastUtil.showToast(ResetPwdActivity.this, mCodeModel.respmsg);
                    }
                }
            }, null);
            TaskUtil.excuteAsyncTask(netProcessTask);
        }
    }

    /**
     * 验证码倒计时
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45300 ms left shows "45秒".
            tv_send_code.setText(millisUntilFinished / 1000 + "秒");
            tv_send_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            tv_send_code.setText("重新发送");
            tv_send_code.setClickable(true);
        }
    }

}
