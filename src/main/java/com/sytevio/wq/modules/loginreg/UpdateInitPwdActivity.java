/*
 * Lets a logged-in user replace an initial password. The button checks that the two entries are
 * filled in and match, then sends an MD5 of the new password to the server. On success it stores a
 * second hash locally and marks the cached login user as having changed the password. It then
 * opens WelcomeActivity. A static instance lets other screens reach this activity through
 * getInstance.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.MD5Util;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.WelcomeActivity;

public class UpdateInitPwdActivity extends SharedDetailTitleActivity {
    private EditText et_pwd1;
    private EditText et_pwd2;

    private Button btn_next;
    private String pwd1;
    private String pwd2;

    /**
     * Set in onCreate and never cleared here, so it holds the most recently created instance.
     */
    private static UpdateInitPwdActivity instance;

    public static UpdateInitPwdActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_upadte_init_pwd);
        this.sharedTitleView.initTopBanner("修改初始密码");
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        btn_next = (Button) findViewById(R.id.btn_next);


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so edge spaces are not part of the password; empty or
                // mismatched input only shows a dialog and sends nothing.
                pwd1 = et_pwd1.getText().toString().trim();
                pwd2 = et_pwd2.getText().toString().trim();

                if (StrUtil.isEmptyOrNull(pwd1) || StrUtil.isEmptyOrNull(pwd2)) {
                    DialogUtil.commonShowDialog(UpdateInitPwdActivity.this, "请输入密码").show();
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    DialogUtil.commonShowDialog(UpdateInitPwdActivity.this, "两次密码输入不一致").show();
                    return;
                }

                modifyPwToNet();
            }
        });

    }


    private void modifyPwToNet() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.MODIFY_PW_CONSTRAINT.order());
        // The server receives one MD5 of the password, while the local copy stored on success gets
        // a second MD5 on top, the form RegSuccessActivity.login sends as pwd.
        params.put("pwd", MD5Util.md32(pwd1));
        UserService.getDataFromServer(true, params, new ServiceRequester(UpdateInitPwdActivity.this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    WPfCommon.getInstance().put("user_pwd", MD5Util.md32(MD5Util.md32(pwd1)));
                    L.toastShort("密码修改成功~");
                    // The cached login user is edited so its password flags reflect the change,
                    // then set back through setLoginUser.
                    LoginUserData data = SytevioApplication.getInstance().getLoginUser();
                    data.setPwdStatus("1");
                    data.setIsModifypwd(EnumData.LoginJoinIsModifyPwdEnum.INEDIT_PWD.value());
                    SytevioApplication.getInstance().setLoginUser(data);
                    // Finishes before starting WelcomeActivity, so Back from there does not return
                    // to this form.
                    finish();
                    Intent intent = new Intent(UpdateInitPwdActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
