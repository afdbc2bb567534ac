/*
 * Final registration step after RegCheckActivity has verified the number. It collects a display
 * name and a password, validates them in order, then registers by phone. On success it stores the
 * account details in WPfCommon and opens RegSuccessActivity with type "4". The phoneNumber extra
 * is required.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.MD5Util;
import com.sytevio.utils.RegexUtil;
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

public class RegPwdActivity extends SharedDetailTitleActivity {
    private static RegPwdActivity instance;
    EditText et_name, et_pwd;
    TextView tv_show;
    Button btn_next;
    String coId, enterpriseName;

    public static RegPwdActivity getInstance() {
        return instance;
    }

    String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_reg_pwd);
        // getExtras() returns null when the intent has none, so launchers must pass "phoneNumber".
        phoneNumber = getIntent().getExtras().getString("phoneNumber");

        sharedTitleView.initTopBanner("填写个人信息");
        et_name = (EditText) findViewById(R.id.reg_pwd_et_name);
        et_pwd = (EditText) findViewById(R.id.reg_pwd_et_pwd);
        StrUtil.etSelectionLast(et_name,et_pwd);
        tv_show = (TextView) findViewById(R.id.reg_pwd_tv_show);
        btn_next = (Button) findViewById(R.id.reg_pwd_btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks stop at the first failure, in this order: empty name, name pattern, empty
                // password, password shorter than six characters.
                if (StrUtil.isEmptyOrNull(et_name.getText().toString().trim())) {
                    DialogUtil.commonShowDialog(RegPwdActivity.this, getString(R.string.name_null)).show();
                    return;
                }
				// The name must be 2 to 20 characters taken from CJK ideographs U+4E00–U+9FA5,
				// ASCII letters, digits, underscore, dot, space or hyphen. For example, "ab-1"
				// passes, "a" fails on length and "a@b" fails on the character set.
				if (!RegexUtil.matchString(et_name.getText().toString().trim(),
						"^[\\u4e00-\\u9fa5a-zA-Z_0-9. -]{2,20}$")) {
                    DialogUtil.commonShowDialog(RegPwdActivity.this, getString(R.string.name_error)).show();
                    return;
                }
                if (StrUtil.isEmptyOrNull(et_pwd.getText().toString().trim())) {
                    DialogUtil.commonShowDialog(RegPwdActivity.this, getString(R.string.pwd_null)).show();
                    return;
                }
                // Length is measured after trimming, so " abcde " counts as five characters and is
                // rejected.
                if (et_pwd.getText().toString().trim().length() < 6) {
                    DialogUtil.commonShowDialog(RegPwdActivity.this, getString(R.string.pwd_too_short)).show();
                    return;
                }
                register();
            }
        });
        tv_show.setText("你的手机号:" + phoneNumber + ", 验证成功!");
    }

    private void register() {

        ServiceParams p = new ServiceParams(EnumData.RequestType.REG_BY_PHONE_NO_NEW.order(), "");
        p.put("mName", et_name.getText().toString().trim());
        p.put("phoneNo", phoneNumber.trim());
        String pwd = et_pwd.getText().toString().trim();
        // The request carries only the password after one md32 pass, never the entered text
        // itself.
        pwd = MD5Util.md32(pwd);
        p.put("pwd", pwd);
        UserService.getDataFromServer(true, p, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    // The stored user_pwd is md32 applied twice, one pass more than the value sent
                    // at registration. The password is read from et_pwd again when the callback
                    // runs.
                    WPfCommon.getInstance().put("key_new_reg",true);
                    WPfCommon.getInstance().put("user_account",phoneNumber);
                    WPfCommon.getInstance().put("user_pwd",MD5Util.md32(MD5Util.md32(et_pwd.getText().toString().trim())));

                    Intent i = new Intent(RegPwdActivity.this, RegSuccessActivity.class);
                    i.putExtra("type", "4");
                    RegPwdActivity.this.startActivity(i);
                }
            }
        });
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
