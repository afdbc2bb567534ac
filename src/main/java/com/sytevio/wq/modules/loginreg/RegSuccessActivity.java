/*
 * Shows a success screen for one of several account flows, chosen by the "type" extra, and when
 * the button is tapped logs the user in again with stored credentials. The click reads the saved
 * login way and calls qq_login for QQ or WeChat, or login for account and password. Both send
 * device details through UserService. On success they store the returned user and company id on
 * SytevioApplication before calling loginSuccess. loginSuccess closes other open login and
 * registration screens, creates the database tables and opens WelcomeActivity.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.WelcomeActivity;

public class RegSuccessActivity extends SharedDetailTitleActivity {
    Button btn_next;
    TextView tv_show;
    /**
     * Flow code taken from the intent extras; onCreate maps "1" to "4" to a banner title and
     * texts.
     */
    String type = "";
    /**
     * Company name, shown in tv_inCo only for codes "1" and "3".
     */
    String coName = "";
    /**
     * This activity, kept so loginSuccess can build its Intent from inside the request callbacks.
     */
    private RegSuccessActivity ctx;
    String userFlag;
    TextView tv_inCo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_success);
        ctx = this;
        btn_next = (Button) findViewById(R.id.reg_success_btn_next);
        tv_show = (TextView) findViewById(R.id.reg_success_tv_tips);
        tv_inCo = (TextView) findViewById(R.id.tv_inCo);
        // getExtras() needs the starting intent to carry a bundle, and type must be present
        // because the branches below call equals on it.
        type = this.getIntent().getExtras().getString("type");
        coName = this.getIntent().getExtras().getString("coName");

        // Codes "1" and "3" show tv_inCo with coName, while "2" and "4" hide it; any other value
        // matches no branch and leaves the layout as inflated.
        if (type.equals("1")) {
            this.sharedTitleView.initTopBanner("申请加入企业");
            ViewUtils.showView(tv_inCo);
            tv_inCo.setText("等待\"" + coName + "\"企业审核");
            tv_show.setText("申请成功");
        } else if (type.equals("2")) {
            this.sharedTitleView.initTopBanner("重置密码成功");
            tv_show.setText("密码设置成功！");
            ViewUtils.hideView(tv_inCo);
        } else if (type.equals("3")) {
            this.sharedTitleView.initTopBanner("创建企业");
            tv_show.setText("创建成功");
            ViewUtils.showView(tv_inCo);
            tv_inCo.setText("企业名称：" + coName);
        } else if (type.equals("4")) {
            this.sharedTitleView.initTopBanner("账号创建成功");
            ViewUtils.hideView(tv_inCo);
            tv_show.setText("恭喜你，成功开启" + getString(R.string.sytevio_str) + "之旅！");
        }

        // Only the company-creation code "3" triggers BaseUtils.initYaoqing, after the texts are
        // set.
        if (type.equals("3")) {
            BaseUtils.initYaoqing();
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Reads 0 when nothing is saved; any value other than the QQ or WX codes falls
                // through to account and password login.
                Integer loginWay = WPfCommon.getInstance().get("login_way", Integer.class, 0);
                if (loginWay.intValue() == EnumData.LoginWayTypeEnum.QQ.value().intValue()
                        || loginWay.intValue() == EnumData.LoginWayTypeEnum.WX.value().intValue()) {
                    qq_login(loginWay);
                } else {
                    login();
                }

            }

        });

    }


    /**
     * Handles clicks on the shared title bar; the left title button closes this screen without
     * logging in.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sharedTitleView.getButtonLeft()) {
            finish();
        }
    }

    /**
     * QQ或微信登录
     */
    private void qq_login(int loginType) {
        // Called only with the QQ or WX login way, so one branch below always sets serviceParams;
        // each branch sends the open id saved under its own key as loginNo.
        ServiceParams serviceParams = null;
        if (loginType == EnumData.LoginWayTypeEnum.QQ.value()) {
            serviceParams = new ServiceParams(EnumData.RequestType.QQ_LOGIN.order(), "");
            serviceParams.put("loginNo", WPfCommon.getInstance().get("qq_login_open_id", String.class));
        } else if (loginType == EnumData.LoginWayTypeEnum.WX.value()) {
            serviceParams = new ServiceParams(EnumData.RequestType.LOGIN_WX.order(), "");
            serviceParams.put("loginNo", WPfCommon.getInstance().get("wx_login_open_id", String.class));
        }

        serviceParams.put("wqVer", DeviceUtil.getVersionName(this));// 应用版本名
        serviceParams.put("model", DeviceUtil.getDeviceModel());
        serviceParams.put("sysVer", DeviceUtil.getOSVersion());// android版本
        // mFlag is sent empty on this path; login() does not send it at all.
        serviceParams.put("mFlag", "");
        serviceParams.put("mobileId", DeviceUtil.getIMEI());


        UserService.getDataFromServer(true, serviceParams, new ServiceRequester(RegSuccessActivity.this) {
            @Override
            public void onResult(ResultEx result) {
                // Only a successful result acts; otherwise this screen stays open and the button
                // can be tapped again.
                if (result.isSuccess()) {

                    LoginUserData loginUser = result.getDataObject(LoginUserData.class);

                    // The company id and the login user are both stored before loginSuccess opens
                    // WelcomeActivity.
                    SytevioApplication.setgMCoId(loginUser.getCoId());//设置coid

                    SytevioApplication.getInstance().setLoginUser(loginUser);
                    loginSuccess();
                }
            }
        }

        );
    }

    /**
     * 登录
     */
    private void login() {
        // Reuses the account saved in WPfCommon; UpdateInitPwdActivity writes user_pwd in the same
        // double-hashed form that is sent here as pwd.
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.LOGIN.order(), "");
        serviceParams.put("loginNo", WPfCommon.getInstance().get("user_account",String.class));
        serviceParams.put("wqVer", DeviceUtil.getVersionName(this));// 应用版本名
        serviceParams.put("model", DeviceUtil.getDeviceModel());
        serviceParams.put("sysVer", DeviceUtil.getOSVersion());// android版本

        String pwd = WPfCommon.getInstance().get("user_pwd",String.class);//2次MD5，存入时已算好
        serviceParams.put("pwd", pwd);
        serviceParams.put("mobileId", DeviceUtil.getIMEI());

        UserService.getDataFromServer(true, serviceParams, new ServiceRequester(RegSuccessActivity.this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    LoginUserData loginUser = result.getDataObject(LoginUserData.class);

                    SytevioApplication.setgMCoId(loginUser.getCoId());//设置coid

                    SytevioApplication.getInstance().setLoginUser(loginUser);
                    loginSuccess();
                }
            }
        }

        );
    }


    /**
     * Finishes each login or registration screen that still has a static instance, so none of them
     * stays on the back stack under WelcomeActivity; the null checks skip screens that have none.
     */
    private void loginSuccess() {
        if (LoginActivity.getInstance() != null) {
            LoginActivity.getInstance().finish();
        }
        if (NewCoActivity.getInstance() != null) {
            NewCoActivity.getInstance().finish();
        }
        if (NewPwdActivity.getInstance() != null) {
            NewPwdActivity.getInstance().finish();
        }
        if (RegActivity.getInstance() != null) {
            RegActivity.getInstance().finish();
        }

        if (RegCheckActivity.getInstance() != null) {
            RegCheckActivity.getInstance().finish();
        }
        if (RegCoActivity.getInstance() != null) {
            RegCoActivity.getInstance().finish();
        }
        if (RegPwdActivity.getInstance() != null) {
            RegPwdActivity.getInstance().finish();
        }
        //创建数据表
        DBHelper.createAllTable();

        Intent intent = new Intent(ctx, WelcomeActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page resume to the Umeng analytics agent, paired with MobclickAgent.onPause in
        // onPause.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
