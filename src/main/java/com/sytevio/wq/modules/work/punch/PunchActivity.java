/*
 * Drives the attendance punch screen. It shows a live clock seeded from a server-supplied time, a
 * pull-to-refresh view that reloads the day's rules, and entry points to auto-punch settings,
 * outing check-in, rankings and reports. Most punch logic is delegated to a PunchTimeView built
 * with the static instance. That view also receives the back, destroy, activity-result and
 * RefreshEvent callbacks. Chronometer ticks advance selDate from sysTime, and getSysTimeSuccess or
 * getSystimeError re-base the clock and trigger the first punch load.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.http.HttpUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshScrollView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.checkin.CheckInListActivity;
import com.sytevio.wq.modules.work.checkin.CheckNewActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchNotifiUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchTimeView;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchActivity extends SharedDetailTitleActivity {

	private TextView tvSysTime;
	private Chronometer chTime; // 显示系统时间
	private ImageView ivAuto;
	private Date selDate = new Date();
	private long sysTime = System.currentTimeMillis();
	/**
	 * Seconds elapsed since sysTime. -1 means no tick has run yet, so the first tick takes the
	 * chronometer base as its starting count.
	 */
	private long value = -1; // 时间中间变量，如果修改，就只set value 的值

	/**
	 * Set in onCreate to the most recently created instance and passed to PunchTimeView.
	 * getInstance returns it until another instance replaces it.
	 */
	private static PunchActivity ctx;

	public static PunchActivity getInstance() {
		return ctx;
	}

	private ImageView ivPaiHang;
	private PunchTimeView punchTimeView;

	private static final int REQ_AUTO_SETTING = 50;
	private PunchAutoSetting autoSetting;

	private PullToRefreshScrollView plsPunch;
	private boolean showRank = false;
	/**
	 * Stays true until the first time callback, success or error, has triggered loadPunch(false,
	 * false). Nothing here sets it back to true.
	 */
	private boolean bgetTime = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch);
		EventBus.getDefault().register(this);
		ctx = this;

		// Super admins skip the per-user checks. Cached admin state is cleared and the "管理" text
		// is shown, which opens PunchRuleSettingActivity.
		if (XUtil.judgeSuperAdmin(getCoIdParam())) {
			PunchPeopleUtil.setPunchAdmin(null);
			PunchPeopleUtil.setPunchCanSee(null);
			WPf.getInstance().remove("is_punch_admin");
			sharedTitleView.getTvRight().setText("管理");
			ViewUtils.showView(sharedTitleView.getTvRight());
		} else {
			PunchPeopleUtil.judgePunchAdmin(sharedTitleView);
			PunchPeopleUtil.judgePunchCansee();
		}

		// A "from" extra equal to "notice", ignoring case, re-initialises punch state before the
		// views are built.
		if (getIntent().getExtras() != null) {
			String fromStr = getIntent().getExtras().getString("from");
			if (StrUtil.notEmptyOrNull(fromStr)
					&& fromStr.equalsIgnoreCase("notice")) {
				PunchUtil.getInstance().initPunch();
			}
		}

		sharedTitleView.initTopBanner("考勤", R.drawable.selector_btn_details);
		ViewUtils.bindClickListenerOnViews(this, sharedTitleView.getTvRight());

		// setAutoView writes to ivAuto, which initView assigns, so initView must run before
		// initData.
		initView();
		initData();
	}

	private void initView() {
		punchTimeView = new PunchTimeView(ctx);

		NotificationHelper.clearNotificationById(PunchNotifiUtil.PUNCH_NOTIFUCATION_ID);

		tvSysTime = (TextView) findViewById(R.id.tv_sys_time);
		chTime = (Chronometer) findViewById(R.id.ch_punch_time);

		// The key appends the company id, so each company keeps its own flag, defaulting to false.
		// When the flag is true the ranking icon is hidden.
		showRank = WPfMid.getInstance().get("key_sr_open" + SytevioApplication.getgMCoId(), Boolean.class, false);
		ivPaiHang = (ImageView) findViewById(R.id.iv_paihang);
		if (showRank) {
			ivPaiHang.setVisibility(View.GONE);
		}
		chTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// setBase(0) makes the first tick set value to 0, and each later tick adds 1.
				// After 5 ticks, selDate is sysTime + 5000 ms, so the display stays offset from
				// whatever sysTime currently holds.
				if (value == -1) {
					value = chronometer.getBase();
				} else {
					value++;
				}
				selDate.setTime(sysTime + value * 1000L);
				tvSysTime.setText(TimeUtils.getTimeHms(selDate));
				chronometer.setText(value + "");
			}

		});
		chTime.setFormat("");
		chTime.setBase(0);
		chTime.start();

		ivAuto = (ImageView) findViewById(R.id.iv_auto);

		ViewUtils.setTextView(this, R.id.tv_punch_date, TimeUtils.getelDate());
		ViewUtils.bindClickListenerOnViews(this, this, R.id.bt_outting_checkin,
				R.id.iv_paihang, R.id.tr_outting_checkin, R.id.iv_auto);

		plsPunch = (PullToRefreshScrollView) findViewById(R.id.pls_punch);

		// Only pulling from the top is allowed, and all four labels share one text. The refresh
		// indicator stays until loadComplete is called.
		plsPunch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		String timeLab = "刷新当天考勤规则";
		plsPunch.getLoadingLayoutProxy().setLastUpdatedLabel(timeLab);
		plsPunch.getLoadingLayoutProxy().setPullLabel(timeLab);
		plsPunch.getLoadingLayoutProxy().setRefreshingLabel(timeLab);
		plsPunch.getLoadingLayoutProxy().setReleaseLabel(timeLab);

		plsPunch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Passes (true, true), whereas the initial load from the time callbacks passes
				// (false, false).
				getPunchView().loadPunch(true,true);
			}
		});
	}

	private void initData() {
		// The icon changes only when both the result and its auto field are non-null; otherwise it
		// keeps the layout default.
		PunchUtil.getInstance().getPunchSetting(false, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				autoSetting = result.getDataObject(PunchAutoSetting.class);
				if (autoSetting != null && autoSetting.getAuto() != null) {
					setAutoView(autoSetting.getAuto());
				}
			}
		});
	}

	public long getSysTime() {
		return sysTime;
	}

	/**
	 * The null check lets this run before initView has created the scroll view.
	 */
	public void loadComplete() {
		if (plsPunch != null)
			plsPunch.onRefreshComplete();
	}

	/**
	 * locationTime must be a decimal millisecond string, or Long.parseLong throws. Resetting value
	 * to 0 makes ticks count from the new sysTime.
	 */
	public void getSysTimeSuccess(String locationTime) {

		sysTime = Long.parseLong(locationTime);
		selDate.setTime(sysTime);
		value = 0L;

		String strTime = TimeUtils.getelDate(new Date(sysTime));
		ViewUtils.setTextView(ctx, R.id.tv_punch_date, strTime);

		if (bgetTime) {
			L.e("获取打卡的信息---------------------------------------");
			getPunchView().loadPunch(false, false);
			bgetTime = false;
		}

	}

	/**
	 * Without a server time, the initial punch load still happens once, using the current sysTime.
	 */
	public void getSystimeError() {
		if (bgetTime) {
			L.e("获取时间失败啦，------");
			getPunchView().loadPunch(false, false);
			bgetTime = false;
		}
	}

	public boolean isBgetTime() {
		return bgetTime;
	}

	public Date getSelDate() {
		return selDate;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The time is requested on every resume. Once bgetTime is false, a later getSysTimeSuccess
		// refreshes only the clock and date, not punch data.
		getPunchView().getSysTime();
		PunchUtil.getInstance().getDeviceInfo();
	}

	@Override
	public void onClick(View v) {

		if (v == sharedTitleView.getButtonLeft()) {
			getPunchView().backDo();
			finish();
		} else if (v.getId() == R.id.bt_outting_checkin) {
			checkIn(PunchUtil.getInstance().getNewDevice() == WorkEnum.DeviceNewEnum.YES.value());
		} else if (v.getId() == R.id.iv_auto) {

			// "1" is sent for once mode, otherwise "2". autoSetting may still be null if
			// initData's request has not returned.
			String type = getPunchView().isOnce()?"1":"2";
			
			startToActivityForResult(PunchAutoSettingActivity.class,type,
					getCoIdParam(), autoSetting, REQ_AUTO_SETTING);
		} else if (v.getId() == R.id.tr_outting_checkin) { // 外出记录
			startToActivity(CheckInListActivity.class, null, getCoIdParam());
		} else if (v.getId() == R.id.iv_paihang) {
			Intent intent = new Intent(this, PunchRankActivity.class);
			// Derived from sysTime, so the rank day follows the server time once it has been
			// received.
			intent.putExtra("date", TimeUtils.getTimesMorning(getSysTime()));
			intent.putExtra("param_coid", ctx.getCoIdParam());
			startActivity(intent);
		} else if (v == sharedTitleView.getButtonRight()) {// 右上角的菜单
			showTopPop(v);
		} else if (v == sharedTitleView.getTvRight()) {// 右上角 管理人员的设置
			startToActivity(PunchRuleSettingActivity.class, null,
					getCoIdParam());
		}
	}

	/**
	 * Item positions depend on permission. With report access, positions 0, 1 and 2 are my
	 * attendance, report and outing records. Without it, outing records moves to 1, which is why
	 * case 1 repeats the check.
	 */
	private void showTopPop(View v) {
		TitlePopup titlePopup = new TitlePopup(this, -2, -2);
		titlePopup.addAction(new TitleItem(this, "我的考勤", null));
		if (XUtil.judgeSuperAdmin(getCoIdParam())
				|| PunchPeopleUtil.isPunchCanSee()) {
			titlePopup.addAction(new TitleItem(this, "查看报表", null));
		} 
		titlePopup.addAction(new TitleItem(this, "外出记录", null));
		
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(TitleItem item, int position) {
				switch (position) {
				case 0:// 我的考勤	
					ctx.startToActivity(PunchRecordActivity.class, "我的考勤", getCoIdParam());
					break;
				case 1:// 查看报表，无报表权限时此位置为外出记录
					if (XUtil.judgeSuperAdmin(getCoIdParam()) || PunchPeopleUtil.isPunchCanSee()) {
						ctx.startToActivity(PunchReportActivity.class, null, getCoIdParam());
					}else{
						ctx.startToActivity(CheckInListActivity.class, null, getCoIdParam());
					}
					break;
				case 2:// 外出记录
					ctx.startToActivity(CheckInListActivity.class, null, getCoIdParam());
					break;
				default:
					break;
				}
			}
		});
		titlePopup.show(v);
	}

	

	@Override
	public void onBackPressed() {
		// The punch view is cleaned up only after super.onBackPressed and the HTTP reset.
		super.onBackPressed();
		HttpUtil.getInstance().resetHttp();
		getPunchView().backDo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so RefreshEvents stop reaching this destroyed
		// instance.
		EventBus.getDefault().unregister(this);
		getPunchView().onDestory();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		getPunchView().onEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getPunchView().onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_AUTO_SETTING && data != null) {
				// The returned setting replaces the fetched one, so both the icon and the next
				// launch of the settings screen use it.
				autoSetting = (PunchAutoSetting) data
						.getSerializableExtra("auto");
				if (autoSetting.getAuto() != null) {
					setAutoView(autoSetting.getAuto());
				}
			} 
		}
	}

	private void checkIn(boolean newDevice) {
		Intent intent = new Intent(ctx, CheckNewActivity.class);
		intent.putExtra("mTitle", "外出签到");
		intent.putExtra("newDevice", newDevice);
		intent.putExtra("wantBack", false);
		intent.putExtra("param_coid", getCoIdParam());
		startActivity(intent);
	}

	private void setAutoView(int autoInt) {
		// YES selects the first image; any other value selects the second.
		if (autoInt == WorkEnum.PunchAutoEnum.YES.value()) {
			ivAuto.setImageResource(R.drawable.btn_yikaiqidaka);
		} else {
			ivAuto.setImageResource(R.drawable.btn_kaiqidaka);
		}
	}

	public PunchTimeView getPunchView() {
		return punchTimeView;
	}

}
