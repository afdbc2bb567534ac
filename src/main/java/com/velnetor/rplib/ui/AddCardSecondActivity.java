/*
 * Runs the second step of adding a bank card. It shows the holder's name, the identity number
 * passed through StringUtil.replace, and the bank name with the card's last four digits, all taken
 * from a SubmitCardResModel in the launching intent. It then takes the card's reserved phone
 * number, asks the server to send a verification code, and binds the card once the user enters
 * that code in a VerificationCodeDialog. Both server calls run in a NetProcessTask: HttpManager is
 * called in doInBackground, and onPostExecute closes the loading dialog and reacts to the result.
 * codeVO carries the token from a successful send to the bind call, so binding depends on an
 * earlier successful send.
 */
package com.velnetor.rplib.ui;

import android.content.Intent;
import android.text.SpannableString;
import android.text.InputType;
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

public class AddCardSecondActivity extends BaseActivity {

    private FloatingLabelTextView mFtv_phone;
    /**
     * Created on the first code request and then reused. Later requests only refresh its phone
     * number, so resends keep the same dialog.
     */
    private VerificationCodeDialog dialog = null;

    private CodeModel codeVO;
    private TextView mTv_username;
    private TextView mTv_identityno;
    private TextView mTv_cardname;
    private TextView mTv_protocol;
    private Button mBtn_next_step2;
    /**
     * Card and holder data from the intent. Both network calls read it to build their requests.
     */
    private SubmitCardResModel submitCardnoResp = null;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card_second;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_username = (TextView) findViewById(R.id.tv_username);
        mTv_identityno = (TextView) findViewById(R.id.tv_identityno);
        mTv_cardname = (TextView) findViewById(R.id.tv_cardname);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next_step2 = (Button) findViewById(R.id.btn_next_step2);

        String mess = "点击下一步视为您同意《示例平台用户协议》";
        SpannableString spannableString = new SpannableString(mess);
        // The span starts at the length of the prefix, so only the bracketed agreement name turns
        // red. The prefix is 10 characters and the whole message is 20, so the span covers indices
        // 10 to 20.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jrmf_rp_red)), "点击下一步视为您同意".length(), mess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(spannableString);

        // Without the "resultObj" extra the labels stay empty and the phone field keeps its layout
        // input type.
        submitCardnoResp = (SubmitCardResModel) getIntent().getSerializableExtra("resultObj");
        if (submitCardnoResp != null) {
            mTv_username.setText(submitCardnoResp.realName);
            mTv_identityno.setText(StringUtil.replace(submitCardnoResp.identityNo));
            // Shows the last four characters of the card number. For "1234567890123456" (length
            // 16), substring(12, 16) gives "3456".
            mTv_cardname.setText(submitCardnoResp.bankName + "("
                    + submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length() - 4, submitCardnoResp.bankCardNo.length()) + ")");
            mFtv_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Opens the soft keyboard on the phone field.
        KeyboardUtil.popInputMethod(mFtv_phone.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        mTv_protocol.setOnClickListener(this);
        mBtn_next_step2.setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if(id == R.id.tv_protocol){
            Intent intent = new Intent(this, EnBrowserActivity.class);
            intent.putExtra("isProtocol",true);
            intent.putExtra("title","用户协议");
            intent.putExtra("url",ConstantUtil.H5_PROTOCOL_URL);
            startActivity(intent);
        }else if(id == R.id.btn_next_step2){
            String phone = mFtv_phone.getText().toString();
            // A request is sent only when StringUtil.isMobile accepts the number. Otherwise only
            // the phone tip is shown.
            if (!StringUtil.isMobile(phone)) {
                ToastUtil.showToast(this, getString(R.string.phone_tip));
            } else {
                reqVerifyCode();
            }
        }else if(id == R.id.iv_back){
            finish();
        }
    }

    /**
     * 请求验证码
     */
    private void reqVerifyCode() {
        // The first call builds the dialog with the current phone number and wires its resend
        // button back to this method and its submit button to submitCode.
        if (dialog == null) {
            dialog = new VerificationCodeDialog(this, mFtv_phone.getText().toString());
            dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
                @Override
                public void sendCode(TextView pView) {
                    reqVerifyCode();
                }

                @Override
                public void subCode(String code) {
                    submitCode(code);
                }
            });
        } else {
            // On later calls the dialog's number is refreshed only when the field holds more than
            // whitespace.
            if (StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim())) {
                dialog.refreshPhoneNum(mFtv_phone.getText().toString());
            }
        }
        String phone = mFtv_phone.getText().toString();
        if (phone == null || phone.isEmpty() || phone.length() == 0) {
            ToastUtil.showToast(this, "请输入银行预留手机号");
        } else {
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));

            NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
                @Override
                public Object doInBackground(int reqCode, Object... urls) {
                    // The phone field is read again when the task runs in the background, so the
                    // number sent is what the field holds at that moment.
                    return HttpManager.sendCode(userid, thirdToken, submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp.bankNo,
                            submitCardnoResp.bankCardNo, mFtv_phone.getText().toString());
                }

                @Override
                public void onPostExecute(int reqCode, Object result) {
                    super.onPostExecute(reqCode, result);
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    // If the activity is already finishing, the result is dropped without touching
                    // the UI.
                    if (!isFinishing()) {
                        if (result != null && result instanceof CodeModel) {
                            // Kept so that bindCard can send its mobileToken. Only a successful
                            // response replaces it, so a failed resend keeps the earlier token.
                            CodeModel codeResp = (CodeModel) result;
                            if (codeResp.isSuccess()) {
                                codeVO = codeResp;
                                ToastUtil.showToast(AddCardSecondActivity.this, "验证码发送成功");
                                // sendCodeSuc tells the dialog the code was sent. The dialog is
                                // shown only after the first successful send, and resends leave it
                                // open.
                                dialog.sendCodeSuc();
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            } else {
                                ToastUtil.showToast(AddCardSecondActivity.this, codeResp.respmsg);
                            }
                        } else {
                            ToastUtil.showToast(context, getString(R.string.network_error));
                        }
                    }
                }
            }, null);
            TaskUtil.excuteAsyncTask(task);
        }
    }

    /**
     * 提交验证码
     */
    private void submitCode(final String code) {
        // Three cases: an empty code asks for input; exactly 6 characters starts the bind request;
        // any other length, such as "12345", shows the "enter a correct code" toast.
        if ((code == null || code.length() == 0)) {
            ToastUtil.showToast(context, "请输入验证码");
        } else if (code.length() == 0 || code.length() == 6) {
            // The keyboard is hidden before the loading dialog covers the screen.
            KeyboardUtil.hideKeyboard(this);
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));

            NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
                @Override
                public Object doInBackground(int reqCode, Object... urls) {
                    // Binding reuses the card data, the current phone field and the token from the
                    // latest successful send-code response.
                    return HttpManager.bindCard(userid, thirdToken, codeVO.mobileToken, submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp
                            .bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString(), code);
                }

                @Override
                public void onPostExecute(int reqCode, Object result) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    if (result != null && result instanceof BaseModel) {
                        BaseModel baseResp = (BaseModel) result;
                        // On success the code dialog is dismissed, the result is set to RESULT_OK
                        // so the caller can see the card was bound, and the page closes. On
                        // failure the server's respmsg is shown and the dialog stays open for
                        // another try.
                        if (baseResp.isSuccess()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtil.showToast(AddCardSecondActivity.this, "银行卡绑定成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToast(AddCardSecondActivity.this, baseResp.respmsg);
                        }
                    } else {
                        ToastUtil.showToast(context, getString(R.string.network_error));
                    }
                }
            }, null);
            TaskUtil.excuteAsyncTask(task);
        } else {
            ToastUtil.showToast(context, "请输入正确验证码");
        }

    }

}
