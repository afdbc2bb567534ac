/*
 * Phone number entry screen shared by several flows, which are selected by the intent extra
 * "type": "1", "2", "3" or "-1". The type decides which parts of the layout are hidden and which
 * server request reg builds. A valid number is sent through UserService. On success, or on the
 * send-limit error, RegCheckActivity opens with the number and the same type. The Next button goes
 * ahead only while the terms checkbox state allows it.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;

public class RegActivity extends SharedDetailTitleActivity {

    private Button btn_next, btn_law;
    private EditText et_phone;
    private LinearLayout llQQLogin;
    private CheckBox cb_sure;
    /**
     * Starts true in initMain, then follows the terms checkbox: true when checked, false when
     * unchecked.
     */
    private boolean can_next = false;
    private static RegActivity instance;
    /**
     * Read from the intent extras in onCreate; initView, initMain and reg all branch on it.
     */
    private String type = "";

    private boolean bReq = false;

    public static RegActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reg);
        instance = this;
        // Read before initView and initMain because both depend on it.
        type = this.getIntent().getExtras().getString("type");
        this.sharedTitleView.initTopBanner("填写手机号");
        this.initView();
        this.initMain();
    }

    /**
     * The terms section, hidden for types "-1", "2" and "3".
     */
    LinearLayout llLaw;

    private void initView() {
        btn_next = (Button) findViewById(R.id.reg_btn_next);
        btn_law = (Button) findViewById(R.id.reg_btn_law);
        et_phone = (EditText) findViewById(R.id.reg_et_phone);
        llQQLogin = (LinearLayout) findViewById(R.id.llQQLogin);
        // A stored account is pre-filled only when it looks like a mobile number and the flow is
        // not type "3".
        String userAccount = WPfCommon.getInstance().get("user_account", String.class);
        if(!StrUtil.isEmptyOrNull(userAccount)
        		&& !type.equals("3")){
        	if(StrUtil.isMobile(userAccount)){
        		et_phone.setText(userAccount);
        	}
        }
        cb_sure = (CheckBox) findViewById(R.id.reg_cb_sure);
        StrUtil.etSelectionLast(et_phone);
        llLaw = (LinearLayout) findViewById(R.id.llLaw);
        if (StrUtil.notEmptyOrNull(type) && type.equals("-1")) {// 登陆的时候要隐藏
            llLaw.setVisibility(View.GONE);
        }
        if (StrUtil.notEmptyOrNull(type) && type.equals("2")) {// 找回密码时要隐藏
            llLaw.setVisibility(View.GONE);
            ViewUtils.hideViews(this, R.id.blank);
        }
    }

    private void initMain() {
        // The third-party login row is always hidden here, so the type "3" branch only repeats
        // that for llQQLogin.
        ViewUtils.hideViews(this, R.id.llQQLogin);
        if (type.equals("3")) {// 验证手机时隐藏第三方登陆
            llLaw.setVisibility(View.GONE);
            llQQLogin.setVisibility(View.GONE);
        }

        // The clicks of all three views go to this activity's onClick.
        llQQLogin.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_law.setOnClickListener(this);
        can_next = true;
        cb_sure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    can_next = true;
                } else {
                    can_next = false;
                }
            }
        });

    }
    
    @Override
    public void onClick(View v) {
    	// The base class handles the click first, then the ids below are checked.
    	super.onClick(v);
        if (v.getId() == R.id.reg_btn_law) {
        	// The terms web page opens only when CoConfig.use_law is false; otherwise the button
        	// does nothing.
        	if(!CoConfig.use_law){
        		Intent intent = new Intent(this, WebViewActivity.class);
        		intent.putExtra("WebViewData", new WebViewData("使用条款和隐私政策", GlobalConstants.LAW_URL));
        		intent.putExtra("bHideMore", true);
                startActivity(intent);
        	}
            
        } else if (v.getId() == R.id.reg_btn_next) {
            // When the terms box is unchecked, a dialog with the reg_law text appears instead of
            // sending a request.
            if (can_next) {
                reg();
            } else {
                DialogUtil.commonShowDialog(this, getString(R.string.reg_law)).show();
            }
        } else if(v.getId() == R.id.llQQLogin){
        }

    }
    private void reg() {
        // Maps the type to a request: "1" registration code, "2" password recovery code, "3" phone
        // binding code, "-1" SMS login. Types "1" and "2" use the constructor that takes an extra
        // empty string.
        ServiceParams serviceParams = null;
        if (type.equals("1")) {
            serviceParams = new ServiceParams(EnumData.RequestType.GET_VERIFICATION_CODE.order(), "");
        } else if (type.equals("2")) {
            serviceParams = new ServiceParams(EnumData.RequestType.GET_VERIFICATION_CODE_FOR_FIND_PWD.order(), "");
        } else if (type.equals("3")) {
            serviceParams = new ServiceParams(EnumData.RequestType.GET_VERIFICATION_CODE_BINDPHONE.order());
        } else if (type.equals("-1")) {// 登陆的短信验证码
            serviceParams = new ServiceParams(EnumData.RequestType.LOGIN_PHONE.order());
        }

        final String phoneNo = et_phone.getText().toString().trim();
        // Only a minimum length is checked: "1380013" (7 characters) is rejected as badly
        // formatted, while any 11 or more characters are sent.
        if (StrUtil.isEmptyOrNull(phoneNo)) {
            L.toastShort("手机号码不能为空");
        } else if (phoneNo.length() < 11) {
            L.toastShort("手机号码格式不正确");
        } else {
            serviceParams.put("phoneNo", phoneNo);
            UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

                @Override
                public void onResult(ResultEx data) {
                    // The number is read again from the field and passed on with the same type, so
                    // the next screen runs the same flow.
                    Intent intent = new Intent(RegActivity.this, RegCheckActivity.class);
                    intent.putExtra("phoneNumber", et_phone.getText().toString().trim());
                    intent.putExtra("type", type);
                    RegActivity.this.startActivity(intent);
                }
                @Override
    			public void onError(Integer errCode) {
                    // Reaching the send limit still moves on to code entry, just like success; any
                    // other error goes to the default handler.
                    if(errCode == EnumData.ErrorCodeType.AUTH_MOBILE_SEND_LIMIT.order()){
                    	Intent intent = new Intent(RegActivity.this, RegCheckActivity.class);
                        intent.putExtra("phoneNumber", et_phone.getText().toString().trim());
                        intent.putExtra("type", type);
                        RegActivity.this.startActivity(intent);
                    }else{
                    	super.onError(errCode);
                    }
				}
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
