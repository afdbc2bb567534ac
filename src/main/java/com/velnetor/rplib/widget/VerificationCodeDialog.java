/*
 * Collects an SMS code for a phone number. The send button asks the listener to send a code, and
 * sendCodeSuc then empties the input and starts a countdown on that button. Confirm hands the
 * trimmed input to subCode.
 */
package com.velnetor.rplib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.rplib.R;
import com.velnetor.tools.utils.CountUtil;

/**
 * 短信验证码对话框：显示手机号，可重新发送（60 秒倒计时），确认时交回输入的验证码。
 */
public class VerificationCodeDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void sendCode(TextView view);

        void subCode(String code);
    }

    private TextView tv_mess;
    private EditText cet_code;
    private TextView tv_send_code;
    private OnClickListener listener;

    public VerificationCodeDialog(Context context, String phone) {
        super(context, R.style.Jrmf_b_DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jrmf_rp_verification_code_dialog);
        tv_mess = (TextView) findViewById(R.id.tv_mess);
        cet_code = (EditText) findViewById(R.id.cet_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        // Sets the initial message; refreshPhoneNum can replace the number later.
        refreshPhoneNum(phone);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void refreshPhoneNum(String phone) {
        tv_mess.setText("验证码已发送至手机 " + phone);
    }

    /**
     * The code went out: clears the old input and counts down before it can be sent again.
     */
    public void sendCodeSuc() {
        cet_code.setText("");
        // Counts 60 000 ms in 1 000 ms ticks, shown on the send button itself.
        new CountUtil(60 * 1000L, 1000L, tv_send_code, 0).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel works without a listener, but send and confirm are ignored until one is set.
        // Confirm never closes the dialog itself.
        if (id == R.id.cancle) {
            dismiss();
        } else if (listener == null) {
            return;
        } else if (id == R.id.tv_send_code) {
            listener.sendCode(tv_send_code);
        } else if (id == R.id.confirm) {
            // Trimmed, so spaces around the typed code do not reach subCode.
            listener.subCode(cet_code.getText().toString().trim());
        }
    }
}
