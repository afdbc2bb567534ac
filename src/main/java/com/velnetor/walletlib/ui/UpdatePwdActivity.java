/*
 * Payment-password change screen: it supplies its layout, looks up the title bar, password field
 * and submit button, and routes back and submit clicks through onClick. initListener uses the
 * views that initView looks up, so it relies on initView having run first. Submitting checks the
 * trimmed input and shows an error toast unless it is exactly six characters long.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;

public class UpdatePwdActivity extends BaseActivity {
    private Button btn_submit;
    private ClearEditText cet_pwd;

    /**
     * Starts this screen from the given activity; no extras are passed.
     */
    public static void intent(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, UpdatePwdActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_update_pwd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_pwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        // Both listeners go to onClick, which tells them apart by view id; the back icon is
        // matched by the id iv_back.
        titleBar.getIvBack().setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // 唤醒键盘
        KeyboardUtil.popInputMethod(cet_pwd);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("修改支付密码");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.btn_submit) {
            updateAccountInfo();
        }
    }

    private void updateAccountInfo() {
        String pwd = cet_pwd.getText().toString().trim();
        // Example: "  12345 " trims to five characters and is rejected, and an empty field fails
        // the length check as well.
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.set_pwd_error));
        }
    }
}
