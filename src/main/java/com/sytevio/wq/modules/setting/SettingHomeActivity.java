/*
 * Drives the settings home screen. onCreate builds the title and the row list, onResume loads the
 * user and company logos, and onClick routes each row to a settings screen, a web page, sharing or
 * the logout dialog. Logout sends a request to clear the push client id and then, without waiting
 * for the answer, wipes stored login data, the push service, the database helper and cached
 * application state before opening LoginActivity. A result from the enterprise-info screen drops
 * company state and signs in again, and a company-change push reloads the logos.
 */
package com.sytevio.wq.modules.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.data.StatedPerference;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TelephonyUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.assist.interfacetest.TestActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.loginreg.LoginActivity;

public class SettingHomeActivity extends SharedTitleActivity {

	private static SharedTitleActivity instance;

	public static SharedTitleActivity getInstance() {
		return instance;
	}

    private CommonImageView ivAvatar, ivCoAvatar;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_home);
		// Turns on push delivery to receivePushNotifi, which reloads the logos when company data
		// changes.
		setbReceivePushNotification(true);
		sharedTitleView.initTopBanner("我");
        // The right title button is handled in onClick, where it opens TestActivity.
        sharedTitleView.getButtonStringRight().setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.showViews(this, R.id.myline1);
		ViewUtils.showViews(this, R.id.myline2);
		ViewUtils.showViews(this, R.id.myline3);
		ViewUtils.showViews(this, R.id.myline4);
		ViewUtils.showViews(this, R.id.tablerow_wqcn);
		ViewUtils.showViews(this, R.id.aboutFunctionIntroduce);
		ViewUtils.showViews(this, R.id.tablerow_share);

        ivAvatar = (CommonImageView) findViewById(R.id.iv_avatar);
        ivCoAvatar = (CommonImageView) findViewById(R.id.iv_co_logo);

        // All these rows share this activity's onClick handler.
        ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_userinfo, R.id.tablerow_enterpriseinfo,
				R.id.tablerow_wqcn, R.id.aboutFunctionIntroduce, R.id.tablerow_general, R.id.tablerow_about,
				R.id.tablerow_share,
		R.id.tablerow_app_share,  R.id.tablerow_exit);
		// The label offers to change the password once one has been set, and otherwise to set one.
		if (XUtil.isPwdSeted()) {
			ViewUtils.setTextView(this, R.id.tv_change_pw, "修改密码");
		} else {
			ViewUtils.setTextView(this, R.id.tv_change_pw, "独立密码");
		}
	}

	private void initData() {
    }

    /**
     * Reads both logos from the current login user and falls back to the default person and
     * enterprise images when a logo string is empty. Does nothing while the views or the user are
     * missing. It runs on each resume so edits made in other screens show on return.
     */
    private void loadAvatar(){
        LoginUserData loginUser = getLoginUser();
        if(ivAvatar!=null&&loginUser!=null) {
            if(StrUtil.notEmptyOrNull(loginUser.getmLogo())){
                getBitmapUtil().load(ivAvatar, loginUser.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            }else {
                ivAvatar.setImageResource(GlobalUtil.getPeopleRes(this));
            }
        }
        if(ivCoAvatar!=null&&loginUser!=null){
            if(StrUtil.notEmptyOrNull(loginUser.getCoLogo())){
                getBitmapUtil().load(ivCoAvatar, loginUser.getCoLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            }else {
                ivCoAvatar.setImageResource(R.drawable.enterprise_default);
            }
        }
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// 1006 is the id that the exit row passes to showDialog, so this builds the logout
		// confirmation with this activity as its listener.
		if (id == 1006) {
			return DialogUtil.iniLogoutDialog(this, this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {

        // The title-button check is a separate if, so it is evaluated alongside the row-id chain
        // below.
        super.onClick(v);

        if(v==sharedTitleView.getButtonStringRight()){
            Intent intent = new Intent(this, TestActivity.class);
            startActivity(intent);
        }

        if (v.getId() == R.id.tablerow_userinfo) {
            // The row's visible label is passed on as the next screen's title, and the flag asks
            // the left panel to refresh.
            startToActivity(SettingUserInfoActivity.class, getTitle(R.id.tv_userinfo));
            // 刷新个人中心
            SytevioApplication.getInstance().setNeedRefreshLeft(true);
        }
        else if (v.getId() == R.id.tablerow_enterpriseinfo) {
            // Request code 100 is handled in onActivityResult.
            startToActivityForResult(SettingEnterpriseInfoActivity.class, 	getTitle(R.id.tv_enterpriseinfo), 100);
        }
        else if (v.getId() == R.id.tablerow_wqcn) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewData", new WebViewData(getString(R.string.co_wq_commu_str),
                    "http://www.vendor.example"));
            startActivity(intent);
        }
        else if (v.getId() == R.id.aboutFunctionIntroduce) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewData", new WebViewData("新手帮助",
                    "http://www.vendor-home.example/m/g.html"));
            startActivity(intent);
        }
        else if (v.getId() == R.id.tablerow_general) {
            startToActivity(SettingGeneralActivity.class);
        }
        else if (v.getId() == R.id.tablerow_share) {
            ShareUtil.getInstance(this).share(this, getString(R.string.share_content));
        }
        else if (v.getId() == R.id.tablerow_about) {
            startToActivity(SettingAboutActivity.class, getTitle(R.id.tv_about));
        }
        else if (v.getId() == R.id.tablerow_exit) {
            showDialog(1006);
        }
        else if (v.getId() == 10001) {
            // Reached when the clicked view has id 10001; it starts the logout.
            clearLoginUser();
        }
        else if (v.getId() == R.id.tablerow_app_share) {
        }

	}

    /**
     * Returns the text of the given TextView, or an empty string for a null id, a missing view or
     * any exception, so callers always get a non-null title.
     */
    private String getTitle(Integer id) {
        try {
            if (id == null) {
                return "";
            }
            TextView tv = (TextView) findViewById(id);
            if (tv != null) {
                return tv.getText().toString();
            }
        } catch (Exception e) {
            CheckedExceptionHandler.handleException(e);
        }
        return "";
    }

    private void clearLoginUser() {
        logout();
    }

    /**
     * The server call is asynchronous and its result only logs success, so the local cleanup below
     * runs right away whatever the outcome.
     */
    private void logout() {
        // 清理个推用户
        final ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.CLEAN_GETUI_CLIENTID.order());
        serviceParams.put("mFlag", "");
        serviceParams.put("mobileId", TelephonyUtil.getIMEI());
        serviceParams.put("pushType", String.valueOf(EnumData.PushTypeEnum.IGETUI.order()));
        UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    L.e("退出成功");
                }
            }
        });

        logoutDo();
    }

    /**
     * Clears session data in order: notifications, stored login preferences, the push service, the
     * database helper, then objects held by the application. The bitmap cache is cleared while the
     * helper is still set, before that reference is dropped. Finishing after starting
     * LoginActivity removes this screen from the back stack.
     */
    private void logoutDo() {
        NotificationHelper.clearNotificationById();
        StatedPerference.setLoginWay(0);
        StatedPerference.setQqLoginOpenId("");
        StatedPerference.setUserInfo("");
        StatedPerference.setCoInfos("");
        PushManager.getInstance().stopService(this);

        SytevioDbUtil util = this.getDbUtil();
        if (util != null) {
            util.removeDbUtil(util);
        }
        SytevioApplication.getInstance().setCoInfos(null);
        SytevioApplication.getInstance().setLoginUser(null);
        SytevioApplication.getInstance().setDbUtil(null);
        SytevioApplication.getInstance().getBitmapUtil().clearCache();
        SytevioApplication.getInstance().setBitmapUtil(null);
        SytevioApplication.getInstance().getCompanyPlugMap().clear();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on an OK result for request 100 from the enterprise-info screen. It clears
		// company and login state but, unlike logoutDo, keeps the stored user info and the
		// database, then signs in again and flags the contact list for refresh.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				StatedPerference.setLoginWay(0);
				StatedPerference.setQqLoginOpenId("");
				StatedPerference.setCoInfos("");
				SytevioApplication.getInstance().setCoInfos(null);
				SytevioApplication.getInstance().setLoginUser(null);
				SytevioApplication.getInstance().getCompanyPlugMap().clear();
				XUtil.reLogin(this);
				SytevioApplication.getInstance().getWantToRefreshMap().put(WorkEnum.WorkChangeTypeEnums.CONTACT.description(), 1);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
        loadAvatar();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the analytics call in onResume.
		MobclickAgent.onPause(this);
	}

	// 企业信息变更时，重新加载头像
	@Override
	public void receivePushNotifi(PushData pushData) {
		super.receivePushNotifi(pushData);
		if(pushData!=null) {
			if(pushData.getMsgType()== EnumData.PushType.LOCAL_CO_CHANGE.order()){
				loadAvatar();
			}
		}
	}
}
