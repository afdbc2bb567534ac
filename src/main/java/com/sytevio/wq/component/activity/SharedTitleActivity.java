package com.sytevio.wq.component.activity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytevio.utils.bitmap.BitmapUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.LogoutHandler;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.receiver.PushNotificationReceiver;
import com.sytevio.wq.component.view.TitleView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

/**
 * 带标题栏的界面基类. The screen's layout gets the title bar (view_title_banner) on top unless it
 * holds one itself; {@link #sharedTitleView} is ready right after setContentView. The intent extras
 * "title", "param_coid" and "basedata" are read into {@link #key}, {@link #coIdParam} and
 * {@link #dataParam} before the subclass's onCreate body runs.
 */
@SuppressLint("Registered")
public class SharedTitleActivity extends FragmentActivity implements View.OnClickListener {

	public static final String KEY_TITLE = "title";
	public static final String KEY_COID = "param_coid";
	public static final String KEY_DATA = "basedata";
	/** Action of the broadcast the push receivers send with a "pushdata" extra. */
	public static final String ACTION_PUSH = "com.sytevio.wq.gobal.NotificationService";

	public TitleView sharedTitleView;
	public String coIdParam;
	public BaseData dataParam;
	public String key;

	private boolean bReceivePushNotification = false;
	private PushNotificationReceiver pushReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			key = intent.getStringExtra(KEY_TITLE);
			coIdParam = intent.getStringExtra(KEY_COID);
			Serializable data = intent.getSerializableExtra(KEY_DATA);
			if (data instanceof BaseData) {
				dataParam = (BaseData) data;
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = newRoot();
		LayoutInflater.from(this).inflate(layoutResID, root, true);
		setRootContent(root);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = newRoot();
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setRootContent(root);
	}

	private LinearLayout newRoot() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		return root;
	}

	/**
	 * Puts the title bar above the content when the content has none, then finds the title views.
	 */
	private void setRootContent(LinearLayout root) {
		View content = root.getChildAt(0);
		if (content != null && content.findViewById(R.id.topbanner_rl_banner) == null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			lp.weight = 1;
			content.setLayoutParams(lp);
			root.addView(LayoutInflater.from(this).inflate(R.layout.view_title_banner, root, false), 0);
		}
		super.setContentView(root);
		sharedTitleView = new TitleView(this);
		initSharedTitle();
	}

	/**
	 * Called once the title bar is found: shows the title given by the intent.
	 */
	protected void initSharedTitle() {
		if (key != null) {
			sharedTitleView.initTopBanner(key);
		}
	}

	/**
	 * Every click of the screen comes here; subclasses handle theirs in {@link #onClickDo(View)}.
	 * The back button of the title bar closes the screen unless onClickDo has done so already.
	 */
	@Override
	public void onClick(View v) {
		onClickDo(v);
		if (sharedTitleView != null && v == sharedTitleView.getButtonLeft() && !isFinishing()) {
			finish();
		}
	}

	protected void onClickDo(View v) {
	}

	public void loadView() {
	}

	/**
	 * Screens that set this receive the push broadcasts in {@link #receivePushNotifi(PushData)}
	 * until they are destroyed.
	 */
	public void setbReceivePushNotification(boolean bReceivePushNotification) {
		this.bReceivePushNotification = bReceivePushNotification;
		if (bReceivePushNotification && pushReceiver == null) {
			pushReceiver = new PushNotificationReceiver() {

				@Override
				public void receivePushNotification(PushData datas) {
					receivePushNotifi(datas);
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_PUSH);
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(pushReceiver, filter);
			}
		} else if (!bReceivePushNotification && pushReceiver != null) {
			unregisterPush();
		}
	}

	public boolean isbReceivePushNotification() {
		return bReceivePushNotification;
	}

	private void unregisterPush() {
		try {
			unregisterReceiver(pushReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		pushReceiver = null;
	}

	/**
	 * A push for this screen; subclasses override and call super.
	 */
	public void receivePushNotifi(PushData pushData) {
	}

	@Override
	protected void onDestroy() {
		if (pushReceiver != null) {
			unregisterPush();
		}
		super.onDestroy();
	}

	/**
	 * The logout events screens pass on from their event handlers: logged in on another device
	 * (the login is dropped and the login screen opens) or removed from the current company.
	 */
	public void logoutEvent(RefreshEvent event) {
		if (event == null) {
			return;
		}
		if (event.type == EnumDataTwo.RefreshEnum.LOGIN_OTH_DEVICE.getValue()) {
			new LogoutHandler(this).showLogoutDialog();
		} else if (event.type == EnumDataTwo.RefreshEnum.LEAVE_COMPANY.getValue()) {
			new LogoutHandler(this).showLeaveDialog();
		}
	}

	public SytevioDbUtil getDbUtil() {
		return SytevioApplication.getInstance().getDbUtil();
	}

	public LoginUserData getLoginUser() {
		return SytevioApplication.getInstance().getLoginUser();
	}

	/**
	 * The logged-in user's member id.
	 */
	public String getMid() {
		LoginUserData loginUser = getLoginUser();
		return loginUser == null ? null : loginUser.getMid();
	}

	public BitmapUtil getBitmapUtil() {
		return SytevioApplication.getInstance().getBitmapUtil();
	}

	public List<CompanyInfoData> getCos() {
		return SytevioApplication.getInstance().getCos();
	}

	public String getCoIdParam() {
		return coIdParam;
	}

	public BaseData getDataParam() {
		return dataParam;
	}

	public String getKey() {
		return key;
	}

	private Intent newIntent(Class<?> cls, String title, String coId, BaseData data) {
		Intent intent = new Intent(this, cls);
		if (title != null) {
			intent.putExtra(KEY_TITLE, title);
		}
		if (coId != null) {
			intent.putExtra(KEY_COID, coId);
		}
		if (data != null) {
			intent.putExtra(KEY_DATA, data);
		}
		return intent;
	}

	public void startToActivity(Class<?> cls) {
		startActivity(newIntent(cls, null, null, null));
	}

	public void startToActivity(Class<?> cls, String title) {
		startActivity(newIntent(cls, title, null, null));
	}

	public void startToActivity(Class<?> cls, BaseData data) {
		startActivity(newIntent(cls, null, null, data));
	}

	public void startToActivity(Class<?> cls, String title, String coId) {
		startActivity(newIntent(cls, title, coId, null));
	}

	public void startToActivity(Class<?> cls, String title, BaseData data) {
		startActivity(newIntent(cls, title, null, data));
	}

	public void startToActivity(Class<?> cls, String title, String coId, BaseData data) {
		startActivity(newIntent(cls, title, coId, data));
	}

	public void startToActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(newIntent(cls, null, null, null), requestCode);
	}

	/**
	 * Each entry of the map goes as a string extra.
	 */
	public void startToActivityForResult(Class<?> cls, Map<String, String> params, int requestCode) {
		Intent intent = newIntent(cls, null, null, null);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		startActivityForResult(intent, requestCode);
	}

	public void startToActivityForResult(Class<?> cls, String title, int requestCode) {
		startActivityForResult(newIntent(cls, title, null, null), requestCode);
	}

	public void startToActivityForResult(Class<?> cls, String title, String coId, int requestCode) {
		startActivityForResult(newIntent(cls, title, coId, null), requestCode);
	}

	public void startToActivityForResult(Class<?> cls, String title, BaseData data, int requestCode) {
		startActivityForResult(newIntent(cls, title, null, data), requestCode);
	}

	public void startToActivityForResult(Class<?> cls, String title, String coId, BaseData data,
			int requestCode) {
		startActivityForResult(newIntent(cls, title, coId, data), requestCode);
	}

}
