/*
 * Handles account-and-password sign-in and sends the user on to registration, password recovery
 * and other sign-in options. onCreate reads the canBack flag, fills the form from stored
 * preferences, wires the buttons and builds a full-screen popup of extra options, which appears
 * when the "more" text is tapped. A login tap checks the fields, hashes the password and sends a
 * login request. On success, loginSuccess compares the account with the one stored before, saves
 * the user, creates the tables and opens either the initial-password screen or the welcome screen.
 * Third-party sign-in and its activity results go through a LoginHandler that is built on first
 * use.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.MD5Util;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TelephonyUtil;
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
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.contact.SimpleInfoActivity;
import com.sytevio.wq.modules.loginreg.assist.LoginHandler;
import com.sytevio.wq.modules.loginreg.email.EmailInputActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends SharedDetailTitleActivity {

	/**
	 * Same object as this; it is kept so the LoginHandler built on first use gets the activity as
	 * its context.
	 */
	private LoginActivity ctx;

	private Button btn_forget, btn_login, btn_new;

	private EditText et_account, et_pwd;

	/**
	 * Taken from the "canBack" intent extra and true when the extra is absent; onBackPressed uses
	 * it to choose between finishing and ending the process.
	 */
	private boolean canBack = true;
	private LoginHandler loginHandler;
	/**
	 * Last created LoginActivity, set in onCreate and returned by getInstance; the popup code also
	 * uses it to inflate its views.
	 */
	private static LoginActivity instance;

	public static LoginActivity getInstance() {
		return instance;
	}

	/**
	 * Built once in showpop during onCreate; showPop and hidePop expect it to be set already.
	 */
	private PopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Pairs with the unregister in onDestroy, so RefreshEvent posts reach this activity only
        // while it is registered.
        EventBus.getDefault().register(this);
        instance = this;
        ctx = this;
        sharedTitleView.initTopBanner(getString(R.string.app_name));
        // The extras are checked first; without any, canBack keeps its default of true.
        if (getIntent().getExtras() != null) {
            canBack = getIntent().getBooleanExtra("canBack", true);
        }
        initView();
        initMain();
        // Only builds the popup; showPop displays it later, when the "more" text is tapped.
        showpop();
    }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         EventBus.getDefault().unregister(this);
     }

     /**
      * Delivered on the main thread, so logoutEvent runs where views can be touched.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onMessageEvent(RefreshEvent refreshEvent) {
         logoutEvent(refreshEvent);
     }

	private void initView() {
		String acc = WPfCommon.getInstance().get("user_account", String.class, "");

		// The left title button shows only when no account is stored yet and registration is
		// turned on; with a saved account, or with registration off, it is removed from the
		// layout.
		if (!StrUtil.notEmptyOrNull(acc) && CoConfig.want_registr) {
			sharedTitleView.getButtonLeft().setVisibility(View.VISIBLE);
		} else {
			sharedTitleView.getButtonLeft().setVisibility(View.GONE);
		}

		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_forget = (Button) findViewById(R.id.login_btn_forget);
		btn_new = (Button) findViewById(R.id.login_btn_new);

		et_account = (EditText) findViewById(R.id.login_et_account);
		et_pwd = (EditText) findViewById(R.id.login_et_pwd);

		TextView tvMore = findViewById(R.id.tvMore);
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});

		// The account field gets the last stored account, or empty on first run, while the
		// password always starts blank; onResume may later fill it from a stored default.
		et_account.setText(acc);
		et_pwd.setText("");
		StrUtil.etSelectionLast(et_account, et_pwd);

		if (!CoConfig.want_registr) {
			ViewUtils.hideView(btn_new);
		}
		if (CoConfig.bZengtai) {
			ViewUtils.setTextView(btn_new, "快速注册");
		}
	}

	private void initMain() {
		ViewUtils.bindClickListenerOnViews(this, btn_forget, btn_login, btn_new);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.login_btn_forget) {
			DialogUtil.initFindPWDDialog(this, this).show();
		} else if (v.getId() == 100900) {
		} else if (v.getId() == 100898) {
			Intent intent = new Intent(this, EmailInputActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if (v.getId() == 100899) {
			Intent intent = new Intent(this, RegActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);

		} else if (v.getId() == R.id.login_btn_new) {
			// With this flag on, the new-user button opens a registration page whose URL the
			// server returns; with it off, it opens RegActivity locally with type "1".
			if (CoConfig.bZengtai) {
				ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.GET_WEIXUN_URL.order());
				UserService.getDataFromServer(serviceParams, new ServiceRequester() {

					@Override
					public void onResult(ResultEx resultEx) {
						if (resultEx.isSuccess()) {
							// Only reached on success; the returned registry URL is wrapped in
							// WebViewData, and bHideMore is passed to the web page.
							UrlData urlData = resultEx.getDataObject(UrlData.class);

							Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
							intent.putExtra("WebViewData", new WebViewData("微迅", urlData.getRegistry()));
							intent.putExtra("bHideMore", true);
							startActivity(intent);
						}
					}

				});
			} else {
				Intent intent = new Intent(this, RegActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		} else if (v.getId() == R.id.llQQLogin) {

		} else if (v.getId() == R.id.login_btn_login) {
			// Quick repeat taps are ignored. The trimmed account is checked before the password,
			// so when both are empty only the account toast shows.
			if (!TelephonyUtil.isFastDoubleClick()) {
				if (!StrUtil.isEmptyOrNull(et_account.getText().toString().trim())) {
					if (!StrUtil.isEmptyOrNull(et_pwd.getText().toString().trim())) {
						// The flag is cleared only when both fields pass and a login request is
						// about to start.
						SytevioApplication.getInstance().bHuaweiFirst = false;
						login();
					} else
						L.toastShort(getString(R.string.login_pwd_null));
				} else
					L.toastShort(getString(R.string.login_account_null));
			}
		}


		// Runs after the id chain on every click. Popup cells match none of the ids above, so they
		// are handled here by their tag.
		if (v instanceof LinearLayout) {
			String tag = (String) v.getTag();
			if (!StrUtil.isEmptyOrNull(tag)) {
				// Every popup cell hides the popup before its own action runs.
				if (tag.contains(tagClick)) {
					hidePop();
				}
				// The suffix is the cell's index in the items array built in showpop. For example,
				// the fourth label is tagged "POP_3" and switches the server. Index 0 opens
				// RegActivity with type "-1", and indexes 1 and 2 start WeChat and QQ sign-in
				// through the LoginHandler.
				if (tag.equals(tagClick + "0")) {
					Intent intent = new Intent(this, RegActivity.class);
					intent.putExtra("type", "-1");
					startActivity(intent);
				} else if (tag.equals(tagClick + "1")) {
					getLoginHandler().loginFrom(SHARE_MEDIA.WEIXIN);
				} else if (tag.equals(tagClick + "2")) {
					getLoginHandler().loginFrom(SHARE_MEDIA.QQ);
				} else if (tag.equals(tagClick + "3")) {
					XUtil.changeServer(this);
				} else if (tag.equals(tagClick + "4")) {
					String info = "遇到问题了？你可以联系小微客服帮你处理哦。\n电话：000-00000000\nＱＱ：10000000\n你也可以关注我们的微信公众号example_service，直接反馈问题。";
					Intent newIntent = new Intent(this, SimpleInfoActivity.class);
					newIntent.putExtra("title", "登录遇到问题");
					newIntent.putExtra("remark", info);
					startActivity(newIntent);
				}

			}
		}

	}

	/**
	 * Prefix for the tags on popup cells; onClick matches this prefix followed by the cell index.
	 */
	static final String tagClick = "POP_";
	private void showpop() {
		View pop = View.inflate(instance, R.layout.logintype_popwindow, null);
		LinearLayout llItem = pop.findViewById(R.id.llItem);
		LinearLayout llTop = pop.findViewById(R.id.llTop);
		// Tapping the top area outside the list closes the popup.
		llTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.hidePop();
			}
		});

			String[] items = {"短信验证码登录", "微信登录", "QQ登录", "服务器配置", "登录遇到问题"};
			// Each label gets an inflated row whose cell is tagged with the prefix plus its index
			// and sent to this activity's onClick, so the order of the items must match the tag
			// branches in onClick.
			for (int i = 0 ; i< items.length; i ++) {
				View view = LayoutInflater.from(instance).inflate(R.layout.view_item_logintype, null);
				TextView tvTitle = view.findViewById(R.id.tvTitle);
				LinearLayout llCell = view.findViewById(R.id.llCell);
        		tvTitle.setText(items[i]);
				llCell.setTag(tagClick + i);
				llCell.setOnClickListener(this);
				llItem.addView(view);
			}

		// Full screen and focusable; the transparent background set below lets the area behind the
		// list stay visible.
		popWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
		// Lets the popup take keyboard input, with the window panning when the soft keyboard
		// opens.
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
	}

	private void showPop() {
		// The first child of the content view serves as the anchor, so the popup shows from the
		// top of the window at offset 0,0.
		ViewGroup parent = (ViewGroup) instance.getWindow().getDecorView().findViewById(android.R.id.content);
		View rootView = parent.getChildAt(0);

		popWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
	}

	private void hidePop() {
		popWindow.dismiss();
	}

	private void login() {
		// Marks this login as a plain account login before the request is sent.
		WPfCommon.getInstance().put("login_way", EnumData.LoginWayTypeEnum.OTHER.value());
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.LOGIN.order());
		serviceParams.put("loginNo", et_account.getText().toString().trim());
		serviceParams.put("wqVer", DeviceUtil.getVersionName(this));
		serviceParams.put("model", DeviceUtil.getDeviceModel());
		serviceParams.put("sysVer", DeviceUtil.getOSVersion());
		String pwd = et_pwd.getText().toString().trim();
		// The password is MD5-hashed twice, and that doubled hash is both stored in preferences
		// and sent as "pwd". The stored value is written before the request, so it is kept even if
		// the login fails.
		WPfCommon.getInstance().put("user_pwd", MD5Util.md32(MD5Util.md32(pwd)));
		pwd = MD5Util.md32(MD5Util.md32(pwd));
		serviceParams.put("pwd", pwd);
		serviceParams.put("mobileId", DeviceUtil.getIMEI());
		// The requester is bound to this activity. Only a success result moves on to loginSuccess;
		// other results leave the form unchanged.
		UserService.getDataFromServer(true, serviceParams, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					loginSuccess(resultEx);
				}
			}

			@Override
			public void onError(Integer errCode) {
				// Error code -937 is only logged; no error code changes the screen.
				if (-937 == errCode) {
					L.e("---");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		// 获取Preference中保存的默认密码
		String pwStr = WPfCommon.getInstance().get("default_pw", String.class);
		// A default is applied only when it is non-empty, so an absent preference leaves the field
		// as it is.
		if (StrUtil.notEmptyOrNull(pwStr) && et_pwd != null) {
			et_pwd.setText(pwStr);
			et_pwd.setSelection(pwStr.length()); // 光标移到末尾
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the launching intent set canBack to false, the whole process is ended instead of
		// going back to an earlier screen.
		if (canBack) {
			finish();
		} else {
			System.exit(0);
		}
	}

	// 登录成功之后
	private void loginSuccess(ResultEx resultEx) {

		// 注册推送
		SytevioApplication.initPush(this);

		boolean wantLoadPlug = false;
		// This must be compared before user_account is overwritten below. The match ignores case,
		// so "Abc" and "abc" count as the same account.
		String edStr = et_account.getText().toString().trim();
		if (WPfCommon.getInstance().get("user_account", String.class, "").equalsIgnoreCase(edStr)) {
			wantLoadPlug = true;
		} else {
			// 换了账号，清空上一账号的本地数据
			WPf.setInstance(null);
			WPfMid.setInstance(null);
			// 清空通讯录的数据
			XUtil.removeCoDownloadContact();
		}

		LoginUserData userData = resultEx.getDataObject(LoginUserData.class);

		SytevioApplication.setgMCoId(userData.getCoId());

		// Saved only after the comparison above, so the next login compares against this account.
		WPfCommon.getInstance().put("user_account", edStr);
		SytevioApplication.getInstance().setLoginUser(userData);

		// 1.创建表
		DBHelper.createAllTable();

		// 2.同一账号再次登录时获取企业插件
		if (wantLoadPlug) {
			// Plugins are fetched only when the same account logs in again; for a different
			// account, the previous local data has just been cleared instead.
			CoPlugUtil.getCompanyPlugAll(true);
		}

		// A null flag means no change is needed; only the NOTEDIT_PWD value sends the user to
		// UpdateInitPwdActivity. Both branches finish this activity, so pressing back does not
		// return to the login form.
		if (userData.getIsModifypwd() != null && userData.getIsModifypwd() == EnumData.LoginJoinIsModifyPwdEnum.NOTEDIT_PWD.value()) {
			Intent intent = new Intent(this, UpdateInitPwdActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			// 获取当前打卡信息
			PunchUtil.getInstance().getPunchDetail(TimeUtils.getTimesMorning(), true, null,true);
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded so that third-party sign-in started through loginFrom can finish;
		// getLoginHandler builds the handler if none exists yet.
		getLoginHandler().onActivityResult(requestCode, resultCode, data);
	}

	public LoginHandler getLoginHandler() {
		// Created with ctx on first use, then reused for every later call.
		if (loginHandler == null) {
			loginHandler = new LoginHandler(ctx);
		}
		return loginHandler;
	}

}
