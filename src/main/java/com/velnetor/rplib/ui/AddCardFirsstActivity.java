/*
 * Handles the card-binding step that needs identity details. It shows the bank name and the last
 * four digits of the card from the "resultObj" extra, fills in the name and ID number, and asks
 * for the phone number registered with the bank. Pressing next checks the name, ID and phone, then
 * reqVerifyCode asks the server to send a verification code and shows a VerificationCodeDialog.
 * The dialog's resend and submit buttons call back into reqVerifyCode and submitCode. submitCode
 * sends the code to bindCard with the mobileToken kept from the last send. On success it sets
 * RESULT_OK, opens SettingPswdActivity and finishes.
 */
package com.velnetor.rplib.ui;

import android.content.Intent;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.rplib.constants.ConstantUtil;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.http.model.CodeModel;
import com.velnetor.rplib.http.model.SubmitCardResModel;
import com.velnetor.rplib.utils.TaskUtil;
import com.velnetor.rplib.utils.callback.INetCallbackImpl;
import com.velnetor.rplib.utils.task.NetProcessTask;
import com.velnetor.rplib.widget.ActionBarView;
import com.velnetor.rplib.widget.VerificationCodeDialog;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.floattextview.FloatingLabelTextView;

/**
 * description: 认证添加银行卡流程 （银行卡绑定第二步）
 */

public class AddCardFirsstActivity extends BaseActivity {
    private TextView             mTv_bankname;// 银行名称
    private FloatingLabelTextView mFtv_username;// 用户姓名
    private FloatingLabelTextView mFtv_identityno;// 身份证
    private FloatingLabelTextView mFtv_phone;// 预留手机号
    private TextView             mTv_protocol;// 协议布局
    private Button               mBtn_next;// 下一步
    /**
     * Response passed in from AddCardActivity. Its bankNo and bankCardNo go unchanged into both
     * sendCode and bindCard, while the name and ID come from the editable fields.
     */
    private SubmitCardResModel   submitCardnoResp = null; // 从上个页面 值转递
    /**
     * Created on the first reqVerifyCode and reused by later calls, so resends and code entry
     * share one dialog instance.
     */
    private VerificationCodeDialog dialog   = null; // 验证码弹框

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card_first;
    }

    @Override
    public void initView() {
        // Looked up here because initListener uses actionBarView to wire the back arrow.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
        mFtv_username = (FloatingLabelTextView) findViewById(R.id.ftv_username);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next = (Button) findViewById(R.id.btn_next);

        String mess = "点击下一步视为您同意《示例钱包用户协议》";
        SpannableString spannableString1 = new SpannableString(mess);
        // The red span starts right after the plain prefix and runs to the end of mess, so only
        // the bracketed agreement name is colored. The prefix literal must stay identical to the
        // start of mess, or the span shifts.
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jrmf_rp_red)),
                ("点击下一步视为您同意").length(),
                mess.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(spannableString1);

        submitCardnoResp = (SubmitCardResModel) getIntent().getSerializableExtra("resultObj");
        if (submitCardnoResp != null) {
            // Shows the bank name followed by the last four characters of the card number in
            // full-width brackets. For example, a 16-digit number shows its digits 13 to 16.
            mTv_bankname.setText(submitCardnoResp.bankName + "（" + submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length() - 4, submitCardnoResp.bankCardNo.length()) + "）");
            mFtv_username.setText(submitCardnoResp.realName);
            mFtv_identityno.setText(submitCardnoResp.identityNo);

            mFtv_username.focus(true);
            mFtv_identityno.focus(true);
            mFtv_phone.focus(true);
        }
        // The phone field gets phone-class input, and the keyboard is requested for it.
        mFtv_phone.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        KeyboardUtil.popInputMethod(mFtv_phone.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        mTv_protocol.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
    }

    /**
     * Holds the last successful sendCode response. Its mobileToken goes to bindCard, so submitCode
     * depends on an earlier reqVerifyCode having stored it.
     */
    CodeModel codeVO;
    @Override
    public void onClick(int id) {
        if (id == R.id.tv_protocol) { // 打开详细的协议信息
            Intent intent = new Intent(this, EnBrowserActivity.class);
            intent.putExtra("isProtocol", true);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", ConstantUtil.H5_PROTOCOL_URL);
            startActivity(intent);
        } else if (id == R.id.btn_next) { // 下一步
            // Checks run in fixed order: name non-empty, then StringUtil.isIDCard, then
            // StringUtil.isMobile. The first failure shows its own toast, and a code is requested
            // only when all three pass. Name and ID are trimmed, the phone is not.
            String userName = mFtv_username.getText().toString().trim();
            if (!StringUtil.isEmpty(userName)) {
                String idCardNum = mFtv_identityno.getText().toString().trim();
                if (StringUtil.isIDCard(idCardNum)) {
                    String phone     = mFtv_phone.getText().toString();
                    if (StringUtil.isMobile(phone)) {
                        reqVerifyCode();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.phone_tip));
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.idcard_tip));
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.name_tip));
            }
        } else if (id == R.id.iv_back) { // 点击了返回
            finish();
        }
    }

    // 发验证码
    private void reqVerifyCode() {
        // The first call builds the dialog with the current phone and wires resend back to this
        // method and submit to submitCode. Later calls only refresh the shown phone, and only when
        // the field is not blank.
        if (dialog == null) {

            dialog = new VerificationCodeDialog(this,mFtv_phone.getText().toString());
            dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
                @Override
                public void sendCode(TextView view) {
                    reqVerifyCode();
                }

                @Override
                public void subCode(String code) {
                    submitCode(code);
                }
            });
        } else if (StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim())) {
            dialog.refreshPhoneNum(mFtv_phone.getText().toString());
        }

        final String Tel = mFtv_phone.getText().toString();
        if (Tel == null || Tel.isEmpty() || Tel.length() == 0) {
            ToastUtil.showToast(this, "请输入银行预留手机号");
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context,"加载中...");
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Field values are read again on the background thread, so the request carries
                // what the views hold when the task runs.
                return HttpManager.sendCode(BaseActivity.userid,BaseActivity.thirdToken,mFtv_username.getText().toString().trim(),mFtv_identityno.getText().toString().trim(),submitCardnoResp.bankNo,submitCardnoResp.bankCardNo,mFtv_phone.getText().toString());
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (isFinishing()) {
                    return;
                }
                // Only a successful CodeModel replaces codeVO, so a failed resend keeps the
                // earlier mobileToken. The dialog is shown only if it is not already visible, so a
                // resend made from inside it does not open it twice.
                if (result != null && result instanceof CodeModel) {
                    CodeModel codeResp = (CodeModel) result;
                    if (codeResp.isSuccess()) {
                        codeVO = codeResp;
                        ToastUtil.showToast(AddCardFirsstActivity.this, "验证码发送成功");

                        dialog.sendCodeSuc();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        ToastUtil.showToast(AddCardFirsstActivity.this, codeResp.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.network_error));
                }
            }
        }, null);
        TaskUtil.excuteAsyncTask(task);
    }

    // 提交 验证码
    private void submitCode(final String code) {
        // Rejects an empty code, then any code whose length is not exactly 6. For example, "12345"
        // gets the second toast. Neither case sends a request.
        if (code == null || code.length() == 0) {
            ToastUtil.showToast(context, "请输入验证码");
            return;
        } else if ((code.length() == 0 || code.length()!= 6)) {
            ToastUtil.showToast(context, "请输入正确验证码");
            return;
        }

        KeyboardUtil.hideKeyboard(this);
        DialogDisplay.getInstance().dialogLoading(context,"加载中...");
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Real name and ID number here are read from the edited fields, as in sendCode.
                return HttpManager.bindCard(BaseActivity.userid,BaseActivity.thirdToken,codeVO.mobileToken,mFtv_username.getText().toString().trim(),mFtv_identityno.getText().toString().trim(),submitCardnoResp.bankNo,submitCardnoResp.bankCardNo,mFtv_phone.getText().toString(),code);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // On a failed BaseModel, respmsg is shown and the dialog stays open so the user
                // can enter the code again or resend it. A null result or one of another type
                // counts as a network error.
                if (result != null && result instanceof BaseModel) {
                    BaseModel baseVO = (BaseModel) result;
                    if (baseVO.isSuccess()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showToast(AddCardFirsstActivity.this, "银行卡绑定成功");
                        // setResult comes before finish so AddCardActivity receives RESULT_OK for
                        // request 261 and closes as well. SettingPswdActivity is left as the next
                        // screen.
                        setResult(RESULT_OK);
                        startActivity(new Intent(AddCardFirsstActivity.this, SettingPswdActivity.class));
                        finish();
                    } else {
                        ToastUtil.showToast(AddCardFirsstActivity.this, baseVO.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context,getString(R.string.network_error));
                }
            }
        }, null);
        TaskUtil.excuteAsyncTask(task);
    }
}
