package com.sytevio.wq.modules;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.huawei.android.pushagent.api.PushManager;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.HbUpdateUserInfo;
import com.sytevio.wq.component.LogoutHandler;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.receiver.refresh.GeTuiMsgReceiver;
import com.sytevio.wq.component.receiver.refresh.GeTuiPushService;
import com.sytevio.wq.component.utils.BadgeUtil;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.DoubleClickImp;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.NetworkUtil;
import com.sytevio.wq.component.utils.TextAllUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.payment.PaymentUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.BottomMenuView;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.DownContactErr;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.PushConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.task.RemindData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.loginreg.LoginActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.setting.SettingNewActivity;
import com.sytevio.wq.modules.work.WorkActivity;
import com.sytevio.wq.modules.work.approval.assist.ApprovalPunchUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.TaskRemindActivity;
import com.sytevio.wq.modules.wq.OpenFileActivity;
import com.sytevio.wq.modules.wq.SyteVioActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class BottomMenuActivity extends TabActivity {
	private LayoutInflater inflater;
	private View layout_2;
	private LinearLayout mCloseBtn;
	private boolean menu_display = false;
	private PopupWindow menuWindow;// 弹出窗口

	private static BottomMenuActivity instance;
	private LogoutHandler logoutHandler;

	public TabHost tabHost;
	private int[] imgs;
	private String[] menu_items_title;

	public static final String BOTTOM_MSG_CHANGE = "com.sytevio.wq.gobal.BOTTOM_MSG_CHANGE";

	public TabWidget mWidget;

	Handler handler = new Handler();
	private int idBegin = 32123;// view id

	private LocalActivityManager mLocalActivityManager = null;

	private BottomMenuActivity ctx;

	public static BottomReceiver mBottomReceiver;

	public PopupWindow popupWindow;
	public static RemindData remindData;

	public static boolean taskRemid = false;
	public static boolean openSelf = false;

	public static BottomMenuActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		float props = WPfMid.getInstance().get("font_protion", Float.class, 1.0f);
		SytevioApplication.setProSize(props);
		TextAllUtil.scaleTextSize(this, SytevioApplication.getProSize());

		setContentView(R.layout.activity_main_tabs);

		GlobalUtil.getLoginInfo(this);

		if (SytevioApplication.getInstance().getLoginUser() == null) {
			Intent newIntent = new Intent(this, LoginActivity.class);
			startActivity(newIntent);
			finish();
		} else {

			imgs = new int[] { R.drawable.menu_sytevio, R.drawable.menu_contact, R.drawable.menu_work,
					R.drawable.menu_setting };
			ctx = this;
			BottomMenuActivity.instance = this;
			WPf.getInstance();
			initView();
			initData();

			if (L.D) {
				L.i("push-config:" + PushConfig.xiaomi + " " + PushConfig.igetui_safe + " " + PushConfig.huawei);
			}
			if (PushConfig.igetui_safe) {
				initGeTui();
			}
			if (PushConfig.xinge) {
				pushXinge();
			}
			if (PushConfig.xiaomi) {
				miPush();
			}
			if (PushConfig.huawei) {
				if (L.D) {
					L.e("获取Token参数");
				}
				// 获取token
				PushManager.requestToken(ctx);
			}

			// 轮询
			tipLoop();

			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			if (dbUtil != null) {
				dbUtil.clear(DownContactErr.class);
			}

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					BottomMenuActivity.this.getContactsDataFromDb();
				}
			}, 1000);
		}
	}

	public void miPush() {
		if (L.D) {
			L.i("mipush init ... ");
		}
		LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
		if (null != loginUserData) {
			MiPushClient.setAlias(ctx, loginUserData.getMid(), null);
		}
		if (null != loginUserData && StrUtil.notEmptyOrNull(loginUserData.getMid())) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.REPORT_GETUI_CLIENTID.order());
			params.put("mFlag", loginUserData.getMid());
			params.put("pushType", String.valueOf(PushConfig.pushType));
			UserService.getDataFromServer(params, new ServiceRequester(ctx) {
				@Override
				public void onResult(ResultEx result) {
					if (L.D) {
						L.i("mipush init success! ");
					}
				}

				@Override
				public void onError(Integer eCode) {
					if (L.D) {
						L.i("mipush init error! ");
					}
				}
			});
		}
	}

	private void initView() {
		menu_items_title = getResources().getStringArray(R.array.bottom_menu_items);
		tabHost = getTabHost();
		tabHost.setup();
		Intent tabChat = new Intent(this, SyteVioActivity.class);
		Intent tabGroup = new Intent(this, MemberActivity.class);
		Intent tabAssistant = new Intent(this, WorkActivity.class);
		Intent tabProfile = new Intent(this, SettingNewActivity.class);

		createTab(0, tabChat);
		createTab(1, tabGroup);
		createTab(2, tabAssistant);
		createTab(3, tabProfile);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 账号在别处登录
				if (SytevioApplication.isLogout) {
					BottomMenuActivity.this.getLogoutHandler().showLogoutDialog();
				}
				// 被企业开除
				if (SytevioApplication.isLev) {					
					BottomMenuActivity.this.getLogoutHandler().showLeaveDialog();
				}

				int index = Integer.parseInt(tabId);
				if (index == 1) {
					SytevioApplication.getInstance().setmAtData(null);
				}
				for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
					if (index == i) {
						tabHost.getTabWidget().getChildTabViewAt(i).setSelected(true);
					} else {
						tabHost.getTabWidget().getChildTabViewAt(i).setSelected(false);
					}
				}
			}
		});

		DoubleClickImp.registerDoubleClickListener(this.tabHost.getTabWidget().getChildTabViewAt(0),
				new DoubleClickImp.OnDoubleClickListener() {

					@Override
					public void OnSingleClick(View v) {
						BottomMenuActivity.this.tabHost.setCurrentTab(0);
					}

					@Override
					public void OnDoubleClick(View v) {
						// 置顶
						XUtil.pushLocalMsg(BottomMenuActivity.this.ctx, EnumData.PushType.LOCAL_LISTVIEW_TOP.order());
					}
				});
		// 第一个页面
		tabHost.setCurrentTab(0);
	}

	private void getContactsDataFromDb() {
	}

	private void pushXinge() {
	}

	private void initData() {
		this.goUpdate();
		XUtil.initDbAndUser();
		GlobalUtil.resetSendingStatus();
		startService(new Intent(this, AttachService.class));
		// 获取企信端口号
		ContactUtil.getCosFromNt();

		// 刷新paymentToken
		PaymentUtil.refreshPaymentToken();
		// 红包、钱包开关
		CoPlugUtil.getCompanyPlugAllOther();
		// 获取并缓存全量内容
		if (!ContactUtil.getFullContacts(this)) {

			// 同步
			ContactUtil.syncContact(null);

			// 同步本地
			CoPlugUtil.getCompanyPlugAll(true);
		}

		if (SytevioApplication.getInstance().getLoginUser().getJoinStatus().equalsIgnoreCase("1")) {
			ApprovalPunchUtil.getPunchReasonItems();
			// 公告、微博分类
			XUtil.getCategoryDataFromNet();

		}
		
		// 上报当前用户信息
		LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
		SelData selData = ContactUtil.getCMByMid(loginUserData.getMid(), SytevioApplication.getgMCoId(), false, true);
		if (selData != null) {
			String picUrl = selData.getmLogo() + "&th="
					+ EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value();
			String icon = SelectMediaUtils.getImgRealUrl(picUrl);
			HbUpdateUserInfo hbUpdateUserInfo = new HbUpdateUserInfo();
			hbUpdateUserInfo.execute(loginUserData.getMid(), PaymentUtil.PAYMENT_THIRD_TOKEN,
					selData.getmName(), icon);
		}
	}

	private void goUpdate() {
		SytevioApplication.getInstance().getUpdateUtil().init(this).checkAppUpdate(false);
	}

	private void initGeTui() {
		// 初始化个推
		com.igexin.sdk.PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
		com.igexin.sdk.PushManager.getInstance().registerPushIntentService(this.getApplicationContext(),
				GeTuiMsgReceiver.class);
		if (L.D) {
			L.e("初始化个推sdk");
		}
	}

	/**
	 * 初始化tab
	 * 
	 * @param index
	 * @param intent
	 */
	private void createTab(int index, Intent intent) {
		tabHost.addTab(tabHost.newTabSpec("" + index).setIndicator(createTabView(index)).setContent(intent));
	}

	/**
	 * 设置底部导航项目
	 * 
	 * @param index
	 * @return
	 */
	private View createTabView(int index) {
		int tabWidth = DeviceUtil.getDeviceWidth() / 4;
		BottomMenuView bottomMenuView = new BottomMenuView(this);
		bottomMenuView.setData(menu_items_title[index], imgs[index]);
		bottomMenuView.setId(idBegin + index);
		bottomMenuView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		return bottomMenuView;
	}

	/**
	 * 更新底部消息
	 * 
	 */
	public void refreshMsgCount() {
		int[] msgArr = XUtil.bottomCount();

		DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null != dbUtil) {
			for (int i = 0; i < 4; i++) {
				int count = msgArr[i];

				BottomMenuView bottomMenuView = (BottomMenuView) findViewById(idBegin + i);
				if (bottomMenuView == null) {
					return;
				}
				if (count == 0) {
					ViewUtils.hideView(bottomMenuView.getBigCount());
					switch (i) {
					case 2:
						Boolean bRedDot = WPf.getInstance().get("key_red_dot_webo", Boolean.class, false);
						if (bRedDot) {
							ViewUtils.showView(bottomMenuView.getSmallCount());
						} else {
							ViewUtils.hideView(bottomMenuView.getSmallCount());
						}
						RefreshEvent refreshEvent = new RefreshEvent(EnumDataTwo.RefreshEnum.AUTO_SHOW_WEBO_RED.getValue());
						EventBus.getDefault().post(refreshEvent);
						break;
					case 3:
						String newFmid = WPfMid.getInstance().get("key_wc_newmsg_fmid", String.class);
						if (StrUtil.notEmptyOrNull(newFmid)) {
							ViewUtils.hideView(bottomMenuView.getBigCount());
							ViewUtils.showView(bottomMenuView.getSmallCount());
						} else {
							ViewUtils.hideView(bottomMenuView.getSmallCount());
						}
						break;
					default:
						ViewUtils.hideView(bottomMenuView.getSmallCount());
					}
				} else {
					// 企信、系设
					if (i == 0 
							|| i == 3
							) {
						// 显示未读数
						ViewUtils.hideView(bottomMenuView.getSmallCount());
						ViewUtils.showView(bottomMenuView.getBigCount());
						bottomMenuView.getBigCount().setText(count + "");
					}
				}
			}
		}
	}

	/**
	 * 注册广播
	 */
	public void registerMessageReceiver() {
		mBottomReceiver = new BottomReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(BottomMenuActivity.BOTTOM_MSG_CHANGE);
		registerReceiver(mBottomReceiver, filter);
	}
	
	// 提示低版本不支持的推送消息
	private void newPushDlg() {
		boolean isNoRemind = WPfCommon.getInstance().get("is_illegal_push_no_remind", Boolean.class, false)
				.booleanValue();
		if (isNoRemind) {
			return;
		}
		Integer pushType = WPfCommon.getInstance().get("illegal_push_type", Integer.class, -1).intValue();
		if (pushType == -1) {
			return;
		}
		WPfCommon.getInstance().put("illegal_push_type", -1);

		Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					WPfCommon.getInstance().put("is_illegal_push_no_remind", true);
					break;
				}
				dialog.dismiss();
			}
		}, "部分消息低版本不支持，请升级（业务编号：" + pushType + ")！", "提示", "知道了", "不再提示");
		mDialog.show();
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		PunchUtil.getInstance().initPunch();

		taskRemid = getIntent().getBooleanExtra("taskRemid", false);
		remindData = (RemindData) getIntent().getSerializableExtra("taskRemindData");
		if (taskRemid) {
			showNomalDialog(this, remindData);
		}

		newPushDlg();
		
		reportLog();
		registerMessageReceiver();
		this.refreshMsgCount();

		if (XUtil.isCoDownloadContact()) {
			XUtil.getMsgUnArrived(null);
		}

		Intent intent = getIntent();
		if (intent != null) {
			if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
				Uri uri = intent.getData();
				if (null != uri) {
					this.sendFileByUrl(uri);
				}
				intent.setData(null);
				intent.setAction(null);
			} else if (Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle.containsKey("android.intent.extra.TEXT")) { // 文本分享
					String text = (String) bundle.get("android.intent.extra.TEXT");
					this.sendTextByUrl(text);
				} else if (bundle.containsKey("android.intent.extra.STREAM")) { // 文件、图片分享
					Uri uri = (Uri) bundle.get("android.intent.extra.STREAM");
					if (null != uri) {
						this.sendFileByUrl(uri);
					}
				}
				intent.setData(null);
				intent.setAction(null);
			}

			// pop window
			// 开始任务的提醒
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showRemidPopWindow();
				}
			}, 1000);
		}
	}

	public void showRemidPopWindow() {
		if (taskRemid && null != popupWindow) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(tabHost, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			popupWindow.update();
		}
	}

	protected void sendTextByUrl(String text) {
		if (StrUtil.notEmptyOrNull(text)) {
			if (L.D) {
				L.e("发送的外部分享文本:" + text);
			}
			TransData transData = new TransData();
			transData.setOuter(false);
			transData.setTransText(text);
			MsgData msgData = new MsgData(text, 0);
			transData.setInsideData(msgData);
			transData.setContentType(EnumData.MsgTypeEnum.TEXT.value());
			SytevioApplication.transData = transData;
			Intent discussIntent = new Intent(this, OpenFileActivity.class);
			startActivityForResult(discussIntent, 10001);
		}
	}

	protected void sendFileByUrl(Uri uri) {
		String path = uri.getPath();
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) { // 内容地址：取它的文件路径
			path = null;
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				}
			} catch (RuntimeException e) {
				// 读不到文件路径时不发送
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		try { // 本应用私有目录里的文件不外发
			if (StrUtil.notEmptyOrNull(path) && new File(path).getCanonicalPath()
					.startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator)) {
				path = null;
			}
		} catch (IOException e) {
			path = null;
		}
		if (StrUtil.notEmptyOrNull(path)) {
			if (L.D) {
				L.e("发送的路径:" + path);
			}
			SytevioApplication.transData = new TransData();
			MediaData mediaData = new MediaData(path);
			SytevioApplication.transData.setMediaData(mediaData);
			SytevioApplication.transData.setOuter(true);
			Intent discussIntent = new Intent(this, OpenFileActivity.class);
			startActivityForResult(discussIntent, 10001);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 重置Badge Count
		BadgeUtil.resetBadgeCount(ctx);

		if (!openSelf) {
			// 防止多次进入
			getIntent().removeExtra("taskRemid");
			getIntent().removeExtra("taskRemindData");
			// 当前界面全部关闭的时候重置，让popWindow消失
			taskRemid = false;
			// 当前界面全部关闭的时候popWindow消失
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		} else {
			openSelf = false;
		}
		if (null != mBottomReceiver) {
			unregisterReceiver(mBottomReceiver);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	public static boolean isAppOnForeground(Context ctx, String fileName) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (getInstance() != null) {
			// 取得当前的类名
			fileName = getInstance().getLocalClassName();
		} else {
			L.e("getInstance()为空！");
		}
		// RunningTaskInfo这个对象代表一个task
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			L.e("tasksInfo.get(0).topActivity.getClassName():" + tasksInfo.get(0).topActivity.getClassName());
			// 应用程序位于堆栈的顶层
			String src = tasksInfo.get(0).topActivity.getClassName();
			if (StrUtil.notEmptyOrNull(fileName) && tasksInfo.get(0).topActivity.getClassName().equals(fileName)) {
				L.e("成功了");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exitDialog();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (menu_display) {
				menuWindow.dismiss();// 弹出界面消失
				menu_display = false;
			} else {
				backToDesk();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;

	}

	private void backToDesk() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	private void exitDialog() {
		if (!menu_display) {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			layout_2 = inflater.inflate(R.layout.view_menu_exit, null);
			// 创建PopupWindow对象
			menuWindow = new PopupWindow(layout_2, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mCloseBtn = (LinearLayout) layout_2.findViewById(R.id.view_menu_exit_close_btn);
			mCloseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					moveTaskToBack(true);
					menuWindow.dismiss();// 关闭
				}
			});

			menuWindow.showAtLocation(tabHost, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menu_display = true;
		} else {
			menuWindow.dismiss();// 关闭
			menu_display = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				ContactReturnData atData = SytevioApplication.getInstance().getmAtData();
				if (null != atData && null != atData.getAdminContact()) {
					Intent newIntent = new Intent(this.ctx, TalkActivity.class);
					newIntent.putExtra("friend_id", atData.getAdminContact().getsId());
					startActivity(newIntent);
					finish();
				}
				SytevioApplication.getInstance().setmAtData(null);
			}
		} else {
			finish();
		}
	}

	/**
	 * 未送达消息拉取
	 */
	public void tipLoop() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				BottomMenuActivity.this.tipLoop();
				if (NetworkUtil.detect(SytevioApplication.ctx) && XUtil.isCoDownloadContact()) {
					XUtil.getMsgUnArrived(null);
				}
			}
		}, 10 * 60 * 1000);
	}

	public LogoutHandler getLogoutHandler() {
		if (null == this.logoutHandler) {
			this.logoutHandler = new LogoutHandler(this);
		}
		return logoutHandler;
	}

	public class BottomReceiver extends BroadcastReceiver {
		public BottomReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BottomMenuActivity.BOTTOM_MSG_CHANGE.equals(intent.getAction())) {
				BottomMenuActivity.this.refreshMsgCount();
			}
		}

	}

	public void showNomalDialog(final Context mContext, final RemindData data) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popupView = inflater.inflate(R.layout.view_popup_remind, null);

		RelativeLayout rlBg = (RelativeLayout) popupView.findViewById(R.id.rlBg);
		rlBg.setBackgroundColor(Color.argb(60, 0, 0, 0));
		TextView tvTitle = (TextView) popupView.findViewById(R.id.tvTitle);
		Button btnFinish = (Button) popupView.findViewById(R.id.btnFinish);
		Button btnDelay = (Button) popupView.findViewById(R.id.btnDelay);
		Button btnOK = (Button) popupView.findViewById(R.id.btnOK);
		LinearLayout llCancelable = (LinearLayout) popupView.findViewById(R.id.llCancelable);

		if (data != null) {
			tvTitle.setText(data.getTaskTitle());
		}

		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 完成
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XUtil.initDbAndUser();
				if (data != null) {
					Intent intent = new Intent(mContext, TaskDetailActivity.class);
					intent.putExtra("key_tkid", data.getTkId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				popupWindow.dismiss();
			}
		});

		// 延期提醒
		btnDelay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data != null) {
					Intent intent = new Intent(mContext, TaskRemindActivity.class);
					intent.putExtra("key_tkid", data.getTkId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				popupWindow.dismiss();
			}
		});

		// 确定了
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 点一下任意区域，消失
		llCancelable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 使用日志上报
	 */
	private void reportLog() {
		Long lastDate = WPf.getInstance().get("user_day_log", Long.class);
		long todayStartTime = TimeUtils.getDayStart();
		if (lastDate != todayStartTime) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.REPORT_LOG.order());
			params.put("wqVer", DeviceUtil.getVersionName(this));
			params.put("model", DeviceUtil.getDeviceModel());
			UserService.getDataFromServer(params, new ServiceRequester(this) {

				@Override
				public void onResult(ResultEx result) {
					WPf.getInstance().put("user_day_log", TimeUtils.getDayStart());
					if (L.D) {
						L.d("report success! ");
					}
				}

				@Override
				public void onError(Integer eCode) {
				}
			});
		} else {
			if (L.D) {
				L.d("has reported ! ");
			}
		}
	}
}
