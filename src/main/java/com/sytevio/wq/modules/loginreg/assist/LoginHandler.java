/*
 * Drives third-party sign-in through UMShareAPI. loginFrom picks QQ or WEIXIN, and WEIXIN goes
 * ahead only when its client package is installed. loginStart shows a loading dialog and asks the
 * share API for the user's profile, and umAuthListener sends the answer to getInfoSuccess or
 * loginError. getInfoSuccess pulls the open id, name, avatar and gender from the returned map, and
 * loginDo posts them with device details to the server. On a successful reply, loginWQSuccess
 * stores the login way and open id, installs the user in SytevioApplication, opens the next screen
 * by join status and finishes the hosting activity.
 */
package com.sytevio.wq.modules.loginreg.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.loginreg.RegSuccessActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;

import java.util.List;
import java.util.Map;

public class LoginHandler {

    private Activity ctx;
    /**
     * Created in loginStart and dismissed by both loginWQSuccess and loginError, so those paths
     * depend on loginStart having run first.
     */
    private Dialog wxLoginDlg;
    /**
     * Fetched once in the constructor. It is used both to start the profile request and to take
     * the activity results forwarded by onActivityResult.
     */
    private UMShareAPI mShareAPI;

    public LoginHandler(Activity ctx) {
        this.ctx = ctx;
        // The return value of ShareUtil.getInstance is discarded. The call is made with this
        // activity before the share API is fetched.
        ShareUtil.getInstance(ctx);
        mShareAPI = UMShareAPI.get(ctx);
    }

    /**
     * A platform other than QQ or WEIXIN is ignored and gives the user no feedback. QQ starts at
     * once, while WEIXIN first passes the installed-package check.
     */
    public void loginFrom(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            if(isWeixinAvilible(ctx)){
                loginStart(platform);
            }else{
                L.toastShort("请先安装微信客户端~");
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            loginStart(platform);
        }
    }

    private void loginStart(SHARE_MEDIA platform) {
        // The dialog is created before the request is made because the listener's callbacks
        // dismiss it. It is shown right after the request call.
        wxLoginDlg = DialogUtil.commonLoadingDialog(ctx, "请稍后...");
        mShareAPI.getPlatformInfo(ctx, platform, umAuthListener);
        wxLoginDlg.show();
        // Cancelling the dialog runs an empty handler, so the pending share request is not
        // stopped.
        wxLoginDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Walks the installed-package list and returns true on the first package whose name matches
     * the WEIXIN client. A null list, or no match, returns false.
     */
    private static boolean isWeixinAvilible(Activity context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both branches read the same map keys and differ only in the login way and the fallback name.
     * Gender defaults to "1", stays "1" when the value equals the male character, and becomes "2"
     * for any other non-empty value. If a key is missing, toString on the null value throws and
     * the catch prints it. Fields read before that point keep their values, and name falls back to
     * qquser or wxuser only when the throw did not happen.
     */
    private void getInfoSuccess(SHARE_MEDIA platform, Map<String, String> map) {
        String name = null;
        String open_id = null;
        String mLogo = null;
        String sex = null;
        int loginWay = -1;
        if (platform == SHARE_MEDIA.QQ) {
            loginWay = EnumData.LoginWayTypeEnum.QQ.value();
            try {
                name = map.get("screen_name").toString();
                open_id = map.get("openid").toString();
                mLogo = map.get("profile_image_url").toString();
                String gender = map.get("gender").toString();
                sex = "1";
                if (StrUtil.notEmptyOrNull(gender)) {
                    if (gender.equals("男")) {
                        sex = "1";
                    } else {
                        sex = "2";
                    }
                }

                if (StrUtil.isEmptyOrNull(name)) {
                    name = "qquser";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            loginWay = EnumData.LoginWayTypeEnum.WX.value();
            try {
                name = map.get("screen_name").toString();
                open_id = map.get("openid").toString();
                mLogo = map.get("profile_image_url").toString();
                String gender = map.get("gender").toString();
                sex = "1";
                if (StrUtil.notEmptyOrNull(gender)) {
                    if (gender.equals("男")) {
                        sex = "1";
                    } else {
                        sex = "2";
                    }
                }

                if (StrUtil.isEmptyOrNull(name)) {
                    name = "wxuser";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing openid key and an unsupported platform both leave open_id null, so both end in
        // loginError.
        if (StrUtil.isEmptyOrNull(open_id)) {
            loginError();
        } else {
            loginDo(open_id, name, mLogo, sex, loginWay);
        }
    }

    private void loginDo(final String open_id, final String name,
                         String mLogo, String sex, final int loginWay) {
        // order stays 0 when the login way matches neither enum value. getInfoSuccess only passes
        // the QQ or WX way, so this does not happen on the path from there.
        int order = 0;
        if (loginWay == EnumData.LoginWayTypeEnum.WX.value()) {
            order = EnumData.RequestType.LOGIN_WX.order();
        } else if (loginWay == EnumData.LoginWayTypeEnum.QQ.value()) {
            order = EnumData.RequestType.QQ_LOGIN.order();
        }
        // The open id goes out as loginNo, together with the app version, device model, OS
        // version, device id and the profile fields. mFlag is sent empty.
        ServiceParams serviceParams = new ServiceParams(Integer.valueOf(order), "");
        serviceParams.put("wqVer", DeviceUtil.getVersionName(ctx));
        serviceParams.put("model", DeviceUtil.getDeviceModel());
        serviceParams.put("sysVer", DeviceUtil.getOSVersion());
        serviceParams.put("loginNo", open_id);
        serviceParams.put("mName", name);
        serviceParams.put("mLogo", mLogo);
        serviceParams.put("sex", sex);
        serviceParams.put("mFlag", "");
        serviceParams.put("mobileId", DeviceUtil.getIMEI());

        UserService.getDataFromServer(false, serviceParams, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                // Only a successful result is acted on. The login way is stored first, then the
                // open id under the key for that platform, for example wx_login_open_id for
                // WEIXIN, and then the user data is read.
                if (result.isSuccess()) {
                    WPfCommon.getInstance().put("login_way", loginWay);
                    if (loginWay == EnumData.LoginWayTypeEnum.WX.value()) {
                        WPfCommon.getInstance().put("wx_login_open_id", open_id);
                    } else if (loginWay == EnumData.LoginWayTypeEnum.QQ.value()) {
                        WPfCommon.getInstance().put("qq_login_open_id", open_id);
                    }
                    loginWQSuccess(result, open_id);
                }
            }

            @Override
            public void onError(Integer errCode) {
                // The base error handling runs first, then the local failure toast and the dialog
                // dismissal.
                super.onError(errCode);
                LoginHandler.this.loginError();
            }
        });
    }

    private void loginWQSuccess(ResultEx result, String open_id) {

        // The user object from the result drives everything below. It sets the global company id,
        // and it replaces the stored user after user_account is removed.
        LoginUserData loginUser = result.getDataObject(LoginUserData.class);
        SytevioApplication.setgMCoId(loginUser.getCoId());

        WPfCommon.getInstance().remove("user_account");
        SytevioApplication.getInstance().setLoginUser(loginUser);

        // Join status "1" also fetches today's punch detail from the start of the day before
        // opening WelcomeActivity. Status "2" opens WelcomeActivity directly. Status "3" marks a
        // new registration and opens RegSuccessActivity with type "4". Each of these finishes the
        // hosting activity, and any other status opens nothing.
        if (loginUser.getJoinStatus().equals("1")) {
            // 登录成功后先获取一次当天的签到信息
            PunchUtil.getInstance().getPunchDetail(TimeUtils.getTimesMorning(), true, null, true);

            Intent intent = new Intent(ctx,
                    WelcomeActivity.class);
            ctx.startActivity(intent);
            finishAc();
        } else if (loginUser.getJoinStatus().equals("2")) {
            Intent intent = new Intent(ctx, WelcomeActivity.class);
            ctx.startActivity(intent);

            finishAc();
        } else if (loginUser.getJoinStatus().equals("3")) {
            WPfCommon.getInstance().put("key_new_reg", true);
            Intent intent = new Intent(ctx, RegSuccessActivity.class);
            intent.putExtra("type", "4");
            ctx.startActivity(intent);

            finishAc();
        }

        // Tables are created and the dialog is dismissed for every join status, after any
        // navigation above.
        DBHelper.createAllTable();

        wxLoginDlg.dismiss();
    }

    private void loginError() {
        L.toastShort("登录失败，请重试！");
        wxLoginDlg.dismiss();
    }

    private void finishAc() {
        ctx.finish();
    }

    /**
     * onComplete passes the profile map on, and onError reports a failure. onCancel has an empty
     * body, so the loading dialog stays up until the user cancels it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getInfoSuccess(platform, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            loginError();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };


    /**
     * Forwards the hosting activity's results to the share API unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
