/*
 * Collects the verification code sent to the phone number passed in the intent and submits it,
 * with the "type" extra choosing both the request kinds and what happens on success. onCreate
 * reads both extras, shows the number and starts a one-second countdown on the handler. While
 * recLen stays above zero the prompt counts down; at zero the voice-code link replaces it and
 * bVoiceCode turns true, which enables getVoiceCode. Tapping next calls checkCode once at least
 * six characters are entered. On success, types "1" and "2" open password screens, "3" and "4"
 * close the related screens, and "-1" logs in or starts registration.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.PushConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.setting.modify.UnBindPhoneActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;

public class RegCheckActivity extends SharedDetailTitleActivity {
    /**
     * Set to the newest activity in onCreate and returned by getInstance; nothing in this class
     * clears it.
     */
    private static RegCheckActivity instance;
    /**
     * type is compared against "1", "2", "3", "4" and "-1" in getVoiceCode, checkCode and the
     * success branch of checkCode.
     */
    private String phoneNumber, type;
    private EditText et_code;
    private TextView tv_show;
	private FrameLayout flVoiceCode;
	/**
	 * Seconds left before the voice code can be requested. The runnable decrements before it
	 * displays, so the first text shown reads 59.
	 */
	private int recLen = 60;
	private TextView tvVoiceCode;
	private LinearLayout llVoiceCode;
	/**
	 * Turns true only when the countdown reaches zero. It gates clicks on llVoiceCode and makes
	 * getVoiceCode send codeType "2".
	 */
	private boolean bVoiceCode = false;

    public static RegCheckActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_reg_check);
        
        // The launching intent must carry extras with both keys, because getExtras() returns null
        // when an intent has none.
        phoneNumber = getIntent().getExtras().getString("phoneNumber");
        type = getIntent().getExtras().getString("type");
        
        sharedTitleView.initTopBanner("填写验证码");
        et_code = (EditText) findViewById(R.id.reg_check_et_code);
		StrUtil.etSelectionLast(et_code);
        tv_show = (TextView) findViewById(R.id.reg_check_tv_show);
        flVoiceCode   = (FrameLayout) findViewById(R.id.flVoiceCode);
        tvVoiceCode = (TextView) findViewById(R.id.tvVoiceCode);
        llVoiceCode = (LinearLayout) findViewById(R.id.llVoiceCode);
        tv_show.setText(phoneNumber);

        // Hides the voice-code area when the stored "is_private_ip" flag is true (false if unset)
        // or XUtil.judgeZtIp() returns true.
        if (WPfCommon.getInstance().get("is_private_ip",Boolean.class, false)
                || XUtil.judgeZtIp()) {
            flVoiceCode.setVisibility(View.GONE);
        }else{
        	flVoiceCode.setVisibility(View.VISIBLE);
        }
        
        // Applied after the check above, so this flag shows the area even when the private-IP
        // condition hid it.
        if (CoConfig.want_callVocie) {
        	flVoiceCode.setVisibility(View.VISIBLE);
        }
        
        // Clicks on the next button, the "not received" button and the voice-code link all arrive
        // at onClick below.
        ViewUtils.bindClickListenerOnViews(this, this, R.id.reg_check_btn_next, R.id.btnUnReceiveMsg,
        		R.id.llVoiceCode);
        
        // The first tick runs after 1000 ms. Each tick reposts itself until recLen reaches zero.
        handler.postDelayed(runnable, 1000);//开启定时器 
    }

    private Handler handler = new Handler(); 
    /**
     * Traced from 60: the first tick sets recLen to 59 and shows the countdown text. The 60th tick
     * sets it to 0 and takes the else branch, which shows the link and enables voice requests.
     */
    Runnable  runnable = new Runnable() { 
      @Override 
      public void run() { 
    	  recLen--; 
    	  if(recLen > 0){
    		  tvVoiceCode.setVisibility(android.view.View.VISIBLE);
    		  llVoiceCode.setVisibility(android.view.View.GONE);
    		  tvVoiceCode.setText("没收到短信？" + recLen + "秒后点此获取语音验证码");
    	      // Reposting happens only in this branch, so the chain ends by itself at zero.
    	      handler.postDelayed(this, 1000); 
    	  }else{
    		  // The removeCallbacks call below clears any pending post of this runnable. The link
    		  // stays visible afterwards, because nothing here restarts the countdown.
    		  recLen = 0;
    		  bVoiceCode = true;
    		  handler.removeCallbacks(this); 
    		  llVoiceCode.setVisibility(android.view.View.VISIBLE);
    		  tvVoiceCode.setVisibility(android.view.View.GONE);
    	  }
      } 
    }; 
    
    
    /**
     * Asks the server to send a new code, choosing the request kind from type as checkCode does.
     * Both callbacks are empty, so the screen shows no response to the request.
     */
    private void getVoiceCode(){
    	ServiceParams p = null;
        if (type.equals("1")) {
            p = new ServiceParams(EnumData.RequestType.GET_VERIFICATION_CODE.order(), "");
        }else if (type.equals("2")) {
            p = new ServiceParams(EnumData.RequestType.GET_VERIFICATION_CODE_FOR_FIND_PWD.order(), "");
        }else if(type.equals("3") ){//绑定手机
            p = new ServiceParams(EnumData.RequestType.GET_VERIFICATION_CODE_BINDPHONE.order());
        }else if(type.equals("4") ){//解除绑定手机
            p = new ServiceParams(EnumData.RequestType.UNBIND_PHONE_REQ.order());
        }else if (type.equals("-1")) {
            p = new ServiceParams(EnumData.RequestType.LOGIN_PHONE.order());
        }
        
        // Validation runs after the request kind is chosen but before anything is sent. Only
        // numbers shorter than 11 characters are rejected; longer ones pass.
        if (StrUtil.isEmptyOrNull(phoneNumber)) {
            L.toastShort("手机号码不能为空");
            return;
        }
        
        if (phoneNumber.length() < 11) {
            L.toastShort("手机号码格式不正确");
            return;
        }

		// Through onClick this is always true, since onClick only calls getVoiceCode when
		// bVoiceCode is set. That makes every request from this screen a voice request.
		if (bVoiceCode) {
			p.put("codeType", "2");// 2：语音验证码
		}
		
        p.put("phoneNo", phoneNumber);
        p.put("pushType", String.valueOf(PushConfig.pushType));
        UserService.getDataFromServer(p, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
            }

            @Override
            public void onError(Integer code) {
            }
        });
    	
    }
    /**
     * Every request carries the trimmed phone number and the trimmed code. Phone login ("-1") also
     * sends the app version, device model, OS version and device ID. Types "1", "2" and any
     * unrecognised value use CHECK_VERIFICATION_CODE.
     */
    private void checkCode() {
        ServiceParams p;
        if(type.equals("3")) {//绑定手机
            p = new ServiceParams(EnumData.RequestType.CHECK_VERIFICATION_CODE_BINDPHONE.order());
            p.put("phoneNo", phoneNumber.trim());
            p.put("checkCode", et_code.getText().toString().trim());
        }else if(type.equals("4")) {//解除绑定手机
        	p = new ServiceParams(EnumData.RequestType.UNBIND_PHONE_CHECK_VERIFICATION_CODE.order());
            p.put("phoneNo", phoneNumber.trim());
            p.put("checkCode", et_code.getText().toString().trim());
        }else if (type.equals("-1")) {
            p = new ServiceParams(EnumData.RequestType.LOGIN_PHONE_CHECK.order());
            p.put("phoneNo", phoneNumber.trim());
            p.put("checkCode", et_code.getText().toString().trim());

            p.put("wqVer", DeviceUtil.getVersionName(this));
            p.put("model", DeviceUtil.getDeviceModel());
            p.put("sysVer", DeviceUtil.getOSVersion());
            p.put("mobileId", DeviceUtil.getIMEI());
        } else {
            p = new ServiceParams(EnumData.RequestType.CHECK_VERIFICATION_CODE.order(), "");
            p.put("phoneNo", phoneNumber.trim());
            p.put("checkCode", et_code.getText().toString().trim());
        }
        UserService.getDataFromServer(p, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                // A failed result does nothing in this callback, and the user stays on this
                // screen.
                if (result.isSuccess()) {
                    Intent i;
                    if (type.equals("1")) {
                        i = new Intent(RegCheckActivity.this, RegPwdActivity.class);
                        i.putExtra("phoneNumber", phoneNumber);
                        RegCheckActivity.this.startActivity(i);
                    } else if (type.equals("2")) {
                        i = new Intent(RegCheckActivity.this, NewPwdActivity.class);
                        i.putExtra("phoneNumber", phoneNumber);
                        RegCheckActivity.this.startActivity(i);
                    } else if (type.equals("3") ) {//绑定手机号
                        L.toastShort("绑定手机号成功~");
                        SytevioApplication.getInstance().setBind(true);
                        // 关闭注册之前的界面
                        if (RegActivity.getInstance() != null) {
                            RegActivity.getInstance().finish();
                        }
                        
                        if(UnBindPhoneActivity.getInstance() != null){
                        	UnBindPhoneActivity.getInstance().finish();
                        }
                        RegCheckActivity.this.finish();
                    } else if (type.equals("4") ) {//解除绑定手机号
                        L.toastShort("解除绑定成功~");
                        SytevioApplication.getInstance().setBind(true);
                        // 关闭注册之前的界面
                        if (RegActivity.getInstance() != null) {
                            RegActivity.getInstance().finish();
                        }
                        
                        if(UnBindPhoneActivity.getInstance() != null){
                        	UnBindPhoneActivity.getInstance().finish();
                        }
                        RegCheckActivity.this.finish();
                    } else if (type.equals("-1")) {
                        // The account is saved before the branch, so it is stored whether the user
                        // logs in or goes on to set a password.
                        WPfCommon.getInstance().put("user_account", phoneNumber.trim());
                        // 如果登录的用户存在，则直接切换，不存在则跳转设置密码
                        LoginUserData loginUser = result.getDataObject(LoginUserData.class);
                        // A non-null LoginUserData means the number belongs to an existing
                        // account, which is logged in directly. Otherwise the user continues to
                        // RegPwdActivity, as in type "1".
                        if (loginUser != null) {
                            loginSuccess(result);
                        } else {
                            i = new Intent(RegCheckActivity.this, RegPwdActivity.class);
                            i.putExtra("phoneNumber", phoneNumber);
                            RegCheckActivity.this.startActivity(i);
                        }
                        // 关闭注册之前的界面
                        if (RegActivity.getInstance() != null) {
                            RegActivity.getInstance().finish();
                        }
                        
                        if(UnBindPhoneActivity.getInstance() != null){
                        	UnBindPhoneActivity.getInstance().finish();
                        }
                        RegCheckActivity.this.finish();
                    }

                }
            }
        });
    }

    /**
     * Requires a result holding a non-null LoginUserData, which checkCode checks first. Push
     * setup, storing the company id and login user, table creation and plug loading all run before
     * any navigation.
     */
    private void loginSuccess(ResultEx result) {
        SytevioApplication.initPush(this);
        LoginUserData loginUser = result.getDataObject(LoginUserData.class);
        SytevioApplication.setgMCoId(loginUser.getCoId());
        SytevioApplication.getInstance().setLoginUser(loginUser);
        DBHelper.createAllTable();
		boolean wantLoadPlug = true;
        if (wantLoadPlug) {
			CoPlugUtil.getCompanyPlugAll(true);
        }
        // A null flag counts as not needing a change. Only NOTEDIT_PWD sends the user to
        // UpdateInitPwdActivity to replace the initial password.
        if (loginUser.getIsModifypwd() != null
                && loginUser.getIsModifypwd() == EnumData.LoginJoinIsModifyPwdEnum.NOTEDIT_PWD.value()) {
            Intent i = new Intent(RegCheckActivity.this, UpdateInitPwdActivity.class);
            RegCheckActivity.this.startActivity(i);
            RegCheckActivity.this.finish();
        } else {
			// Fetches today's punch detail, starting from the morning timestamp, before opening
			// WelcomeActivity.
			PunchUtil.getInstance().getPunchDetail(TimeUtils.getTimesMorning(), true, null, true);
			Intent i = new Intent(RegCheckActivity.this, WelcomeActivity.class);
			RegCheckActivity.this.startActivity(i);
			finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.reg_check_btn_next) {
            // Length is measured after trimming. For example, " 12345 " shows the check_code_error
            // dialog, while "123456" or longer goes to the server.
            if (et_code.getText().toString().trim().length() >= 6) {
                checkCode();
            } else {
                DialogUtil.commonShowDialog(this, getString(R.string.check_code_error)).show();
            }
        }else if (v.getId() == R.id.btnUnReceiveMsg){
        	startToActivity(UnReceiveMsgActivity.class);
        }else if (v.getId() == R.id.llVoiceCode){// 点击获取语音验证码
			// Taps on the link before the countdown ends are ignored.
			if (bVoiceCode) {
				getVoiceCode();
			}
        	
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here is paired with MobclickAgent.onPause below, once per visible
        // period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
