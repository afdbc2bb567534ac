/*
 * Collects the emailed verification code and checks it with the server, with the type extra
 * choosing both the request and what follows. Type 1 uses EMAIL_CHECK_CODE and on success opens
 * EmailNewPwdActivity with the address. Types 2, 3 and 4 use EMAIL_CHECK_CODE_BIND with optype
 * "2", "1" and "4". On success they show a toast, set the application's bind flag, and finish this
 * screen along with the input and bind screens, reached through their static instances. The next
 * button triggers the check. btnUnReceiveMsg is bound too but gets no handling here beyond the
 * base class's onClick.
 */
package com.sytevio.wq.modules.loginreg.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;

public class EmailCheckActivity extends SharedDetailTitleActivity {

    private EditText et_code;
    private TextView tv_show;
    private String email;
    /**
     * checkCode uses this to pick the request and onResult uses it to pick the follow-up, so both
     * branch on the same 1 to 4 numbering.
     */
    private int type;

    private static EmailCheckActivity instance;
    public static EmailCheckActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_email_check);
        // The address is trimmed when it is sent to the server but passed on untrimmed to
        // EmailNewPwdActivity.
        email = getIntent().getExtras().getString("email");
        type = getIntent().getExtras().getInt("type");
        sharedTitleView.initTopBanner("填写验证码");
        et_code = (EditText) findViewById(R.id.reg_check_et_code);
        StrUtil.etSelectionLast(et_code);

        tv_show = (TextView) findViewById(R.id.reg_check_tv_show);
        tv_show.setText(email);
        ViewUtils.bindClickListenerOnViews(this, this,  R.id.reg_check_btn_next,
                R.id.btnUnReceiveMsg);
    }

    private void checkCode() {
        ServiceParams serviceParams = null;
        // Every branch sends the trimmed email and trimmed code. The bind variants differ only in
        // optype; for example, type 3 sends optype "1".
        if (type == 1) {
            serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_CHECK_CODE.order()));
            serviceParams.put("email", email.trim());
            serviceParams.put("checkCode", et_code.getText().toString().trim());
        } else if (type == 2) {
            serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_CHECK_CODE_BIND.order()));
            serviceParams.put("email", email.trim());
            serviceParams.put("checkCode", et_code.getText().toString().trim());
            serviceParams.put("optype", "2");
        } else if (type == 3) {
            serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_CHECK_CODE_BIND.order()));
            serviceParams.put("email", email.trim());
            serviceParams.put("checkCode", et_code.getText().toString().trim());
            serviceParams.put("optype", "1");
        } else if (type == 4) {
            serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_CHECK_CODE_BIND.order()));
            serviceParams.put("email", email.trim());
            serviceParams.put("checkCode", et_code.getText().toString().trim());
            serviceParams.put("optype", "4");
        }

        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx result) {
                // Nothing here runs on a failed result, so the screen stays open for another
                // attempt.
                if (result.isSuccess()) {
                    if (type == 1) {
                        Intent intent = new Intent(EmailCheckActivity.this, EmailNewPwdActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                    } else if (type == 2) {
                        L.toastShort("绑定邮箱成功~");
                        SytevioApplication.getInstance().setBind(true);

                        // Both null checks matter because the unbind flow arrives straight from
                        // EmailBindActivity without EmailInputActivity. In the bind and change
                        // flows both earlier screens are normally present.
                        if (EmailInputActivity.getInstance() != null) {
                            EmailInputActivity.getInstance().finish();
                        }
                        if (EmailBindActivity.getInstance() != null) {
                            EmailBindActivity.getInstance().finish();
                        }

                        finish();
                    } else if (type == 3) {
                        L.toastShort("更换绑定邮箱成功~");
                        SytevioApplication.getInstance().setBind(true);

                        if (EmailInputActivity.getInstance() != null) {
                            EmailInputActivity.getInstance().finish();
                        }
                        if (EmailBindActivity.getInstance() != null) {
                            EmailBindActivity.getInstance().finish();
                        }

                        finish();
                    } else if (type == 4) {
                        L.toastShort("解除绑定成功~");
                        SytevioApplication.getInstance().setBind(true);

                        if (EmailInputActivity.getInstance() != null) {
                            EmailInputActivity.getInstance().finish();
                        }

                        if (EmailBindActivity.getInstance() != null) {
                            EmailBindActivity.getInstance().finish();
                        }

                        finish();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the next button reaches checkCode. Other clicks stop after the base class handler.
        if (v.getId() == R.id.reg_check_btn_next) {
            checkCode();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
