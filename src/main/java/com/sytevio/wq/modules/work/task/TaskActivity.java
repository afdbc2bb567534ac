/*
 * Hosts the task list screen: a TaskListView that loads and shows tasks, a search field that opens
 * the search screen, a filter popup, and a title-bar menu for creating tasks or opening deleted
 * ones. onCreate reads the coop flag before initView, because the flag decides whether the list is
 * scoped to the application's current company id. Refreshes go through getReceiveData, where the
 * received flag allows only one refresh until onResume or a task-publish push resets it. Admin and
 * project picker results are passed back into the filter popup. Returning from the deleted-tasks
 * screen triggers a delayed refresh.
 */
package com.sytevio.wq.modules.work.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.task.assist.TaskListView;
import com.sytevio.wq.modules.work.task.view.TaskSaiXuanView;

public class TaskActivity extends SharedDetailTitleActivity implements TitlePopup.OnItemOnClickListener {

	private TaskListView taskListView;
	private TaskActivity ctx;
	/**
	 * Makes repeated refresh triggers produce one refresh until it is reset.
	 */
	private boolean received = false;
	private TextView tvFilter;
	private EditText check;
	private TaskSaiXuanView saiXuanView;
	private TitlePopup mTitlePopup;

	/**
	 * When true, the list is created without a company id.
	 */
	public boolean coop;

	private PopupWindow popPaixu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_newui);

		if (getIntent().getExtras() != null) {
			coop = this.getIntent().getExtras().getBoolean("coop");
		}

		sharedTitleView.initTopBanner("任务", R.drawable.title_btn_add);
		setbReceivePushNotification(true);
		ctx = this;
		initView();
	}

	private void initView() {

		String pjCoId = null;
		// In coop mode pjCoId stays null, so TaskListView receives no company id.
		if (!coop) {
			pjCoId = SytevioApplication.getgMCoId();
		}
		check = (EditText) findViewById(R.id.etInput_task);
		// The input cannot take focus, so a tap reaches the click handler and opens the search
		// screen instead of the keyboard.
		check.setFocusable(false);
		check.setFocusableInTouchMode(false);

		tvFilter = (TextView) findViewById(R.id.tvFilter_task);
		tvFilter.setOnClickListener(this);
		check.setOnClickListener(this);

		taskListView = new TaskListView(this, pjCoId);

		taskListView.setbProject(false);
		taskListView.initView();
		// When the screen was opened with a TaskData parameter, the list switches to the state
		// channel before its first load.
		if (dataParam != null && dataParam instanceof TaskData) {
			TaskData tkData = (TaskData) dataParam;
			if (tkData != null) {
				taskListView.setCurrentChannel(EnumData.TaskTypeEnum.TK_TYPE_STATE.value());
			}
		}
		taskListView.initData();

		// The second count tab starts selected. Applying a filter later moves the selection to the
		// fifth tab.
		taskListView.getSecondNumView().setSelected(true);

		mTitlePopup = new TitlePopup(this, -2, -2);
		mTitlePopup.setItemOnClickListener(this);
		mTitlePopup.addAction(new TitleItem(this, "新建任务", null));
		mTitlePopup.addAction(new TitleItem(this, "已删除任务", null));
	}

	public TaskListView getTaskListView() {
		return taskListView;
	}

	public void setTaskListView(TaskListView taskListView) {
		this.taskListView = taskListView;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.topbanner_button_right) {
			mTitlePopup.show(v);
		} else if (v.getId() == R.id.etInput_task) {
			this.clickToSearch();
		} else if (v.getId() == R.id.tvFilter_task) {
			// A new filter popup is built on each tap. The field keeps it so onActivityResult can
			// hand picker results to it.
			saiXuanView = new TaskSaiXuanView(this, this.getCoIdParam()) {
				@Override
				public void sSureButtonClickListener() {
					// Empty selections fall back to "0" for state and project, and to null for the
					// admin id.
					if (StrUtil.notEmptyOrNull(saiXuanView.stateString)) {
						taskListView.taskStaste = saiXuanView.stateString;
					} else {
						taskListView.taskStaste = "0";
					}
					if (StrUtil.notEmptyOrNull(saiXuanView.proBuffer.toString())) {
						taskListView.proBuffer = saiXuanView.proBuffer.toString();
					} else {
						taskListView.proBuffer = "0";
					}
					if (StrUtil.notEmptyOrNull(saiXuanView.admBuffer.toString())) {
						taskListView.adminMid = saiXuanView.admBuffer.toString();
					} else {
						taskListView.adminMid = null;
					}
					taskListView.saixuan = true;
					// filterProject must be a decimal integer string, or parseInt throws
					// NumberFormatException.
					taskListView.filterProject = Integer.parseInt(saiXuanView.filterProject);
					taskListView.currentBtype = EnumData.TaskBtypeEnum.TK_BTYPE_ALL.value();

					taskListView.getFifthNumView().setSelected(true);
					taskListView.getSecondNumView().setSelected(false);
					taskListView.getThirdNumView().setSelected(false);
					// Reloads from page 1 with the new filter values after the fifth tab has been
					// selected.
					taskListView.getDefaultData(1);
				}
			};
			saiXuanView.showPopSaixuan(v);
		}
		// Every click is also passed on to the inherited handler, including the clicks handled
		// above.
		super.onClick(v);
	}

	// Screen height minus navigation bar, status bar and a 90dp margin
	private int getWantHeight() {
		Resources resources = this.getResources();
		int rid = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		int bottomHeight = 0;
		if (rid > 0) {
			boolean isShow = resources.getBoolean(rid);
			if (isShow) {
				int bottomId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				if (bottomId > 0) {
					bottomHeight = resources.getDimensionPixelSize(bottomId);
				}
			}
		}

		int navId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int navHeight = resources.getDimensionPixelSize(navId);

		// Example: a 1920 px screen with no navigation bar, a 72 px status bar and 90 dp at
		// density 3 (270 px) gives 1920 - (0 + 72 + 270) = 1578 px.
		return DeviceUtil.getDeviceHeight() - (bottomHeight + navHeight + XUtil.dip2px(90));
	}

	@SuppressLint("NewApi")
	public void initPopPaixu() {
		int wantHeight = getWantHeight();
		LayoutInflater mInflater = LayoutInflater.from(this);
		View popView = mInflater.inflate(R.layout.view_shaixuan, null);
		// The popup is as wide as the screen, as tall as getWantHeight returns, and focusable.
		popPaixu = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, wantHeight, true);
		View llBottom = popView.findViewById(R.id.llBottom);
		// The dimmed bottom area (60% opacity) and its tap-to-dismiss are set up only on API 11
		// and above.
		if (Build.VERSION.SDK_INT >= 11) {
			if (llBottom != null) {
				llBottom.setAlpha(0.6f);
			}

			llBottom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popPaixu.dismiss();
				}
			});
		}

	}

	public void clickToSearch() {
		Intent newIntent = new Intent(this, TaskSearchActivity.class);
		// Search always opens in non-coop mode, whatever this screen's coop flag is.
		newIntent.putExtra("coop", false);
		startActivity(newIntent);
	}

	@Override
	public void receivePushNotifi(final PushData data) {
		super.receivePushNotifi(data);
		// The check runs 1000 ms later on this thread's looper, after the inherited push handling.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (data.getMsgType() == EnumData.PushType.PUBLISH_TASK.order()) {
						if (L.D) {
							L.e("got task publish message");
						}
						// Resetting received first makes the refresh happen even if one already
						// ran.
						received = false;
						getReceiveData();
					}
				} catch (NullPointerException e) {
					// A null push message or field is caught here and only its stack trace is
					// printed.
					e.printStackTrace();
				}
			}
		}, 1000);
	}

	protected void getReceiveData() {
		if (!received) {
			received = true;

			if (taskListView != null) {
				taskListView.getRefeshData();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here lets the next getReceiveData call refresh again.
		received = false;
		MobclickAgent.onResume(this);

		if (taskListView != null) {
			// inDo runs on every resume, before the conditional refresh below.
			taskListView.inDo();
		}

		// This is a further refresh when SytevioApplication.wantRf reports the TASK key.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.TASK, true)) {

			// The same TASK refresh can also come from getReceiveData, but this call is not gated
			// by received.
			if (taskListView != null) {
				taskListView.getRefeshData();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 106 and 401 carry the admin and project picks for the filter popup, so
			// saiXuanView must already exist from a filter tap.
			case 106:
				saiXuanView.setTvAdmin(ContactUtil.chooseOneReslut());
				break;
			case 401:
				saiXuanView.getProjectData((ProjectData) data.getSerializableExtra("projectData"));
				break;
			// 108 is the deleted-tasks screen started from the title menu. The list refreshes 500
			// ms later. onResume runs and resets received before the delay ends, so the refresh
			// goes ahead.
			case 108:

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getReceiveData();
					}
				}, 500);
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled return from the deleted-tasks screen refreshes the list the same way as
			// an OK return.
			switch (requestCode) {
			case 108:

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getReceiveData();
					}
				}, 500);
				break;
			}
		}

	}

	@Override
	public void onItemClick(TitleItem item, int position) {
		// Position 0 is "新建任务" and adds a task. Any other position, here only "已删除任务", opens the
		// deleted-tasks screen with request code 108.
		if (position == 0) {
			taskListView.addTask(null);
		} else {

			Intent intent = new Intent(ctx, TaskDeleteActivity.class);
			ctx.startActivityForResult(intent, 108);
		}
	}

}
