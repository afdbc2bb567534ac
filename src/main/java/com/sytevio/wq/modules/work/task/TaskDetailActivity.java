/*
 * Shows one task's detail screen: a header with title, principal avatar and name, and a deadline
 * countdown; a three-step receive/complete/check status strip; an optional voice player; and a
 * ViewPager of fragments (progress dynamics, child tasks, files, members, detail) with matching
 * bottom tabs. onCreate resolves taskData from dataParam or a "key_tkid" extra and swaps in the
 * locally stored copy. initData then draws the header through setTaskTitleView, which builds every
 * view through initView on its first call, and requests the detail from the server, whose reply
 * replaces taskData, redraws and is saved locally. Status changes, EventBus refresh events and
 * push messages all lead back into setTaskTitleView or getTaskDetail. A task with a parent has no
 * child-task page, so after position 0 the pager index is one less than the logical page index,
 * and several methods shift it by one.
 */
package com.sytevio.wq.modules.work.task;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.CustomViewPager;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.BottomNumView;
import com.sytevio.wq.component.view.scrollablelayout.ScrollableLayout;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.SharkData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.modules.work.assist.DetailPagerAdapter;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.project.fragment.AttacheFragment;
import com.sytevio.wq.modules.work.task.assist.TaskHandle;
import com.sytevio.wq.modules.work.task.fragment.TaskChildListFragment;
import com.sytevio.wq.modules.work.task.fragment.TaskDetailFragment;
import com.sytevio.wq.modules.work.task.fragment.TaskDynamicFragment;
import com.sytevio.wq.modules.work.task.fragment.TaskMemFragment;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * taskData is the single model that every handler below reads and replaces; the activity is
 * registered on EventBus from onCreate until onDestroy.
 */
public class TaskDetailActivity extends SharedDetailTitleActivity {

	public RelativeLayout rootView;

	private CustomViewPager detailPager;

	/**
	 * Bottom tabs; numViews holds the visible ones in the same order as the pager pages.
	 */
	private BottomNumView bnProgress, bnAttach, bnDetail, bnChildTask;
	protected BottomNumView bnMem;
	private CommonImageView ivPrinLogo;
	private TextView tvTitle;

	/**
	 * Set to this in onCreate and used as the Context for PlayerManager, TaskHandle and intents.
	 */
	SharedTitleActivity ctx;
	/**
	 * Set to true in initStatus when the current member is both creator and principal; no shown
	 * code sets it back to false.
	 */
	private boolean cIsm = false;

	/**
	 * Recomputed in setTaskTitleView from the parent id; when true the child-task page and tab are
	 * left out.
	 */
	boolean isChildTask = false;

	private TextView tvDetail;

	private TextView tvTime;
	List<AnimationDrawable> drawableList = new ArrayList<AnimationDrawable>();

	private TextView tvTaskTime;

	Button btnSend;

	/**
	 * Pager pages in display order: dynamics, child tasks (top-level tasks only), files, members,
	 * detail.
	 */
	private List<Fragment> fragments;
	LinearLayout llBottom;
	TextView tvBottom;
	protected TaskMemFragment memFragment;

	private DetailPagerAdapter mPagerAdapter;

	private TaskChildListFragment taskChildListFragment;

	private TaskDetailFragment detaiFragment;
	LinearLayout llCheck, llComple, llReceive;

	/**
	 * Index i here matches pager position i, because it is built with the same child-task skip as
	 * fragments; setSelectView relies on this.
	 */
	private List<BottomNumView> numViews;

	private AttacheFragment attachFragment;

	private ImageView ivPlay;
	ImageView ivLine1, ivLine2;
	public ScrollableLayout mScrollLayout;

	private TaskData taskData;

	TextView tvCheck, tvComple, tvReceive;
	ImageView ivCheck, ivComplete, ivReceive;
	private LinearLayout llVoiceView;
	private ProgressBar pbProgress;
	/**
	 * Created only in setCellVoice when a voice attachment exists, so it stays null otherwise and
	 * onPause checks it.
	 */
	private Handler mPlayHandler;

	/**
	 * Holds the first URL played; handlePlay compares against it to decide between toggling and
	 * starting anew.
	 */
	String lastVoiceUrl = "";
	/**
	 * Counts 100 ms timer ticks, so playTime / 10 is whole seconds played.
	 */
	private int playTime = 0;

	/**
	 * Voice length in seconds from the attachment; 0 means unknown, which turns off the progress
	 * timer.
	 */
	private int voiceSec = 0;
	/**
	 * True after a tap stopped playback; the next play of the same URL then restarts the timer by
	 * hand.
	 */
	private boolean isPause = false;
	private PlayTimerTask mPlayTimerTask = new PlayTimerTask();
	/**
	 * Both flags come only from the passed-in task; a task built from the "key_tkid" extra keeps
	 * these defaults.
	 */
	boolean isNewDynamic = true;
	boolean isModify = false;

	private TaskDynamicFragment dynamicFragment;
	private String project_id;

	/**
	 * Ticks every 100 ms on mPlayHandler, advancing the elapsed time label and the progress bar;
	 * setting killMe makes the next tick return without reposting, which ends the loop.
	 */
	public class PlayTimerTask implements Runnable {

		public boolean killMe = false;

		@Override
		public void run() {
			if (killMe) {
				return;
			}
			playTime++;
			tvTime.setVisibility(View.VISIBLE);
			TaskVoiceView.timeShow(tvTime, playTime / 10);
			if (voiceSec > 0) {
				// Integer percent of the voice played: seconds played over voiceSec, times 100.
				// With voiceSec 8 and playTime 20 ticks, 20 * 10 / 8 gives 25.
				pbProgress.setProgress(playTime * 10 / voiceSec);
				// Exact equality works because playTime rises by one per tick; with voiceSec 5
				// this fires at tick 50, pins the bar at 100 and stops the loop.
				if (playTime == voiceSec * 10) {
					killMe = true;
					pbProgress.setProgress(100);
					TaskVoiceView.timeShow(tvTime, voiceSec);
				}
			}
			// Reposts even on the final tick; the stop happens when the next run sees killMe.
			mPlayHandler.postDelayed(mPlayTimerTask, 100);
		}
	}

	/**
	 * The layout must be set before any findViewById, and ivTaskState must be bound before
	 * initData, because setTaskTitleView writes to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		this.setContentView(R.layout.activity_task_newui_detail);

		EventBus.getDefault().register(this);

		Bundle extras = getIntent().getExtras();

		// dataParam is the task object handed over by the opener; it may be null when only an id
		// was sent.
		taskData = (TaskData) this.dataParam;

		// These two flags are read before getTaskDataFromDb swaps the object, so they reflect what
		// the opener passed.
		if (taskData != null) {
			isNewDynamic = taskData.isNewDynamic();
			isModify = taskData.isModifyPj();
		}

		// Fallback: a bare TaskData carrying only the id from the "key_tkid" extra, filled in
		// later by the local store and the server.
		if (taskData == null) {
			if (extras != null) {
				if (extras.getString("key_tkid") != null) {
					String tkId = extras.getString("key_tkid");
					taskData = new TaskData();
					taskData.setTkId(tkId);
				}
			}
		}

		// Runs after both sources so the stored record, when present, replaces either one.
		getTaskDataFromDb();

		if (null != extras) {
			if (extras.getString("project_id") != null) {
				project_id = extras.getString("project_id");
			}
		}

		this.sharedTitleView.initTopBanner("任务详情", R.drawable.icon_cuiyicia);

		// The right title button starts hidden; initStatus shows it only for the creator who is
		// also the principal.
		ViewUtils.hideView(sharedTitleView.getButtonRight());

		this.sharedTitleView.getIvSer().setImageResource(R.drawable.icon_xxlb);
		ViewUtils.showView(this.sharedTitleView.getIvSer());
		this.setbReceivePushNotification(true);

		ivTaskState = (ImageView) findViewById(R.id.img_view_task_detail);

		// Does nothing when no task could be resolved, in which case initView never runs and the
		// views stay unbound.
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Keeps PlayerManager in step with the activity's visible lifetime; onStop below does the
		// same.
		PlayerManager.getManager(ctx).onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlayerManager.getManager(ctx).onStop();
	}

	ImageView ivTaskState;
	/**
	 * 接收任务弹窗
	 */
	private void receiveDialog() {
		// Receive dialog: tapping either preset TextView accepts the task with that label as the
		// message, while free text is sent with btnSend, which mTextWatcher shows only once the
		// field holds text.
		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.view_taskreceive_input, null);

		TextView tvOK = (TextView) view.findViewById(R.id.tvOK);
		TextView tvGet = (TextView) view.findViewById(R.id.tvGet);
		// Stored in a field because mTextWatcher toggles it; it is reassigned each time the dialog
		// opens.
		btnSend = (Button) view.findViewById(R.id.btnSend);

		final EditText editText = (EditText) view.findViewById(R.id.editText);

		receiveItemClick(tvOK);
		receiveItemClick(tvGet);

		editText.addTextChangedListener(mTextWatcher);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString(); // 获取留言
				// Empty input is ignored silently; more than 2000 characters shows a toast and
				// keeps the dialog open for editing.
				if (!StrUtil.isEmptyOrNull(content)) {
					if (content.length() > 2000) {
						Toast.makeText(TaskDetailActivity.this, "内容不能超过2000个字", Toast.LENGTH_SHORT).show();
					} else {
						// Receiving a task means moving it to TK_STATE_NORMAL; the rating argument
						// is null, so no starLevel is sent.
						changeStatus(EnumData.TaskStatusEnum.TK_STATE_NORMAL.value(), content, null);
						receiveDlg.dismiss();
					}
				}
			}
		});

		builder.setTitle("接收任务");
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		builder.setContentView(view);
		// Kept in a field so the preset-text listeners in receiveItemClick can dismiss it; they
		// are attached earlier, but no tap can arrive before show().
		receiveDlg = builder.create();
		receiveDlg.show();
	}

	/**
	 * 对象声明
	 */
	Dialog receiveDlg;

	/**
	 * Acceptance dialog: the rating is cut to an int (3.5 stars sends 3) and sent with the
	 * optional comment as a move to TK_STATE_CHECK.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	private void pingfenDialog() {
		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.view_pingfen_input, null);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		final EditText editText = (EditText) view.findViewById(R.id.editText);

		builder.setTitle("验收任务");
		builder.showBar(false);
		builder.setTitleAttr(true, null);
		builder.setContentView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String content = editText.getText().toString();
				// The dialog closes before the request is sent; an empty comment makes
				// changeStatus leave out the content parameter.
				dialog.dismiss();
				changeStatus(EnumData.TaskStatusEnum.TK_STATE_CHECK.value(), content, (int) ratingBar.getRating());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();

	}

	/**
	 * 点击后以该文字作为留言接收任务
	 * 
	 * @param tvOK
	 */
	private void receiveItemClick(TextView tvOK) {
		// Sends the view's own label as the receive message, the same status change as the
		// free-text path.
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeStatus(EnumData.TaskStatusEnum.TK_STATE_NORMAL.value(), tvOK.getText().toString(), null);
				receiveDlg.dismiss();

			}
		});
	}

	/**
	 * 判断是否是管理员
	 * 
	 * @return boolean 判断结果
	 */
	private boolean IsManager() {
		// True when the current member is a super or mini admin of the current company id, not of
		// the task's own company id.
		return XUtil.judgeSuperAdmin(SytevioApplication.getgMCoId()) || XUtil.judgeMiniAdmin(SytevioApplication.getgMCoId());
	}

	/**
	 * 状态刷新显示按钮颜色
	 */
	private void initStatus() {
		// Chooses labels and click actions by role, then lights the strip by status. Roles in
		// order: creator who is also principal (cIsm), creator or admin, principal only; any other
		// member gets no new listeners.
		if (taskData != null) {
			String cId = taskData.getcId();
			String prinId = taskData.getPrinId();

			if (StrUtil.notEmptyOrNull(cId) && StrUtil.notEmptyOrNull(prinId) && cId.equals(getMid()) && cId.equals(prinId)) {
				cIsm = true;
			}

			// Same test as above; the right button triggers shakeMe in onClickDo, so only the
			// creator who is also principal can send a reminder.
			if (StrUtil.notEmptyOrNull(cId) && StrUtil.notEmptyOrNull(prinId) && cId.equals(getMid()) && cId.equals(prinId)) {
				this.sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
			} else {
				this.sharedTitleView.getButtonRight().setVisibility(View.GONE);
			}
			// With a null status the strip keeps whatever it showed before.
			if (null != taskData.getStatus()) {
				// 默认灰色
				isBtnLightBig(tvReceive, ivReceive, false);
				isBtnLightBig(tvComple, ivComplete, false);
				isBtnLightBig(tvCheck, ivCheck, false);

				isLineLight(ivLine1, false);
				isLineLight(ivLine2, false);

				if (cIsm) {
					tvReceive.setText("已接收");
					tvComple.setText("完成");
					tvCheck.setText("待验收");
					llComple.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The true flag is passed in exactly the states where the status
							// switch below relabels this step "重启".
							if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()
									|| taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.value()) {
								TaskHandle.taskopConfirm(ctx, taskData, true);
							} else {
								TaskHandle.taskopConfirm(ctx, taskData, false);
							}
						}
					});
				} else {
					// Creator who is not the principal, or an admin: receive does nothing, and
					// check opens the rating dialog only once the task is complete.
					if (taskData.getcId().equals(getMid()) || IsManager()) {
						tvReceive.setText("待接收");
						tvComple.setText("待完成");
						if(taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()){
							
							tvCheck.setText("验收");
						}else{
							tvCheck.setText("待验收");
						}
						// An empty listener replaces any earlier one, so receive taps do nothing
						// in this role.
						llReceive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});

						llComple.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()
										|| taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.value()) {
									TaskHandle.taskopConfirm(ctx, taskData, true);
								} else {
									TaskHandle.taskopConfirm(ctx, taskData, false);
								}
							}
						});

						llCheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {
									pingfenDialog();
								}
							}
						});

					} else {
						// Principal only: receiving is allowed from TK_STATE_RECEIVE or
						// TK_STATE_PAUSE, and check does nothing.
						if (taskData.getPrinId().equals(getMid())) {
							tvReceive.setText("接收");
							tvComple.setText("完成");
							tvCheck.setText("待验收");

							llReceive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_RECEIVE.value()
											|| taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_PAUSE.value()) {
										receiveDialog();
									}
								}
							});

							llComple.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()
											|| taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.value()) {
										TaskHandle.taskopConfirm(ctx, taskData, true);
									} else {
										TaskHandle.taskopConfirm(ctx, taskData, false);
									}
								}
							});

							llCheck.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
						}
					}
				}

				// Status drawing runs after the role labels and overrides some of them. For
				// example, TK_STATE_COMPLETE lights receive and the first line and relabels
				// complete as "重启". Statuses not listed here leave the strip grey with the role
				// labels.
				if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_NORMAL.value()) {

					isLineLight(ivLine1, false);
					isLineLight(ivLine2, false);

					isBtn2Light(ivComplete, false);

					isBtnLightBig(tvReceive, ivReceive, true);

					tvReceive.setText("已接收");

				} else if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {

					isLineLight(ivLine1, true);
					isLineLight(ivLine2, false);

					isBtnLightBig(tvReceive, ivReceive, true);

					isBtn2Light(ivComplete, true);
					tvComple.setTextColor(getResources().getColor(R.color.most_new_blue));

					tvReceive.setText("已接收");
					tvComple.setText("重启");

				} else if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.value()) {

					isLineLight(ivLine1, true);
					isLineLight(ivLine2, true);

					isBtnLightBig(tvReceive, ivReceive, true);

					isBtn2Light(ivComplete, true);
					isBtnLightBig(tvCheck, ivCheck, true);

					tvComple.setTextColor(getResources().getColor(R.color.most_new_blue));

					tvReceive.setText("已接收");
					tvComple.setText("重启");
					tvCheck.setText("已验收");
				}
			}

		}
	}

	/**
	 * Connector line between two steps: blue when lit, grey otherwise.
	 */
	private void isLineLight(ImageView iv, boolean light) {
		if (light) {
			iv.setImageResource(R.drawable.bg_yindaoxian);
		} else {
			iv.setImageResource(R.drawable.bg_yindaoxian_hui);
		}
	}

	/**
	 * Changes only the complete-step icon; unlike isBtnLightBig it leaves the text color alone.
	 */
	private void isBtn2Light(ImageView iv, boolean light) {
		if (light) {
			iv.setImageResource(R.drawable.icon_wancheng);
		} else {
			iv.setImageResource(R.drawable.icon_chongqi);
		}
	}

	/**
	 * Lights a step by swapping its icon and setting its label blue, or black when not lit.
	 */
	private void isBtnLightBig(TextView textView, ImageView iv, boolean light) {
		if (light) {
			iv.setImageResource(R.drawable.bg_jinzhan_sel);
			textView.setTextColor(getResources().getColor(R.color.most_new_blue));
		} else {
			iv.setImageResource(R.drawable.bg_jinzhan);
			textView.setTextColor(getResources().getColor(R.color.black_font));
		}
	}

	/**
	 * The length is read from the sequence captured in beforeTextChanged rather than from s; any
	 * exception goes to CheckedExceptionHandler and leaves btnSend as it was.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			int retainCount; // 内容长度
			try {
				retainCount = temp.length();
				if (retainCount > 0) {
					btnSend.setVisibility(View.VISIBLE);
				} else if (retainCount == 0) {
					btnSend.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				CheckedExceptionHandler.handleException(e);

			}
		}
	};

	/**
	 * 计算用户屏幕可用高度
	 * 
	 * @return int
	 */
	private int getWantHeight() {
		// Usable height: device height minus the navigation bar (only if the platform flag exists
		// and is true), the status bar, and 90 dp. For example 1920 - (0 + 72 + 270) = 1578 on a
		// density-3 screen with no navigation bar.
		Resources resources = this.getResources();
		int bottomHeight = 0, deviceHeight = DeviceUtil.getDeviceHeight();
		// 底部高度
		int rid = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (rid > 0) {
			// 获取当前设备是否有底部虚拟按键
			boolean isShow = resources.getBoolean(rid);
			if (isShow) {
				// 获取虚拟按键的高度
				int bottomId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				if (bottomId > 0) {
					bottomHeight = resources.getDimensionPixelSize(bottomId);
				}
			}
		}
		// 顶部高度
		int navId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int navHeight = resources.getDimensionPixelSize(navId);

		return deviceHeight - (bottomHeight + navHeight + XUtil.dip2px(90));
	}
	
	/**
	 * 处理刷新事件
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {

		// Runs on the main thread. TK_DYNAMIC and TK_MEMBER are received but do nothing here.
		int type = event.type;
		if (type == EnumDataTwo.RefreshEnum.TK_DYNAMIC.getValue()) {
		} else if (type == EnumDataTwo.RefreshEnum.WORK_ATTACH.getValue()) {
			L.toastShort("文件上传成功!");
			// attachFragment exists only after initView has run.
			attachFragment.getAttachData();
		} else if (type == EnumDataTwo.RefreshEnum.TK_MEMBER.getValue()) {
		} else if (type == EnumDataTwo.RefreshEnum.TK_DETAIL.getValue()) {
			// Redraws the header, then refreshes only the page that is on screen.
			setTaskTitleView();
			if (detaiFragment != null && taskData != null) {
					int pos = detailPager.getCurrentItem();
					if (isChildTask) {// 子任务
						// Logical index: for a child task, pager item 3 becomes 4, the detail
						// page.
						pos = pos + 1;
					}

					if (pos == 4) {
						detaiFragment.initTaskView(taskData);
					}
			}
			
			if (dynamicFragment != null && taskData != null) {
				int pos = detailPager.getCurrentItem();

				
				// The dynamics page is at position 0 in both layouts, so no shift is needed.
				if (pos == 0) {
					dynamicFragment.getData(null, null);
				}
			}
		} else if (type == EnumDataTwo.RefreshEnum.TK_NEW.getValue()) {
			// Waits one second before reloading the child list; the same delay is used for the
			// PUBLISH_TASK push below.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (taskChildListFragment != null && taskChildListFragment.getTaskListView() != null) {
						taskChildListFragment.getTaskListView().getRefeshData();
					}
				}
			}, 1000);
		}else if (type == EnumDataTwo.RefreshEnum.HAS_CHILD_TASK.getValue()) {
			
			// Jumps to the child-task page only for a top-level task whose list view exists and
			// when the opener's isNewDynamic flag was false.
			if (!isChildTask && taskChildListFragment != null && taskChildListFragment.getTaskListView() != null && !isNewDynamic) {
				detailPager.setCurrentItem(1);
			}
		}
	

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the register call in onCreate so the destroyed activity receives no more
		// events.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * 从本地数据库读取任务数据
	 */
	private void getTaskDataFromDb() {
		// Replaces taskData with the stored record of the same id, copying the passed-in modifyPj
		// flag onto it so that flag survives the swap; with no stored record the passed object is
		// kept.
		if (taskData != null && taskData.getTkId() != null && getDbUtil() != null) {
			TaskData tempData = getDbUtil().findById(taskData.getTkId(), TaskData.class);
			if (tempData != null) {
				tempData.setModifyPj(taskData.isModifyPj());
				taskData = tempData;
			}
		}
	}

	/**
	 * 初始化任务界面信息
	 */
	private void initView() {
		// Runs once, from the first setTaskTitleView call while detailPager is still null, so the
		// page layout is fixed by isChildTask at that moment.
		detailPager = (CustomViewPager) findViewById(R.id.viewpager_project_detail);

		fragments = new ArrayList<Fragment>();
		dynamicFragment = new TaskDynamicFragment();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("cold", "");
		dynamicFragment.setArguments(bundle);
		attachFragment = new AttacheFragment();
		taskChildListFragment = new TaskChildListFragment();
		detaiFragment = new TaskDetailFragment();

		fragments.add(dynamicFragment);
		if (!isChildTask) {
			fragments.add(taskChildListFragment);
		} else {
			ViewUtils.hideViews(ctx, R.id.divLineChildTask);
		}
		fragments.add(attachFragment);
		fragments.add(getMemFragment());
		fragments.add(detaiFragment);

		mPagerAdapter = new DetailPagerAdapter(this, fragments) {
			@Override
			public void selectAtPosition(Fragment fragment, Integer position) {
				// When the selected page has not loaded yet, it alone is marked loaded and every
				// other page is marked unloaded; selecting an already loaded page changes nothing.
				TitleFragment fg = (TitleFragment) fragment;
				if (!fg.isbLoaded()) {
					for (int i = 0; i < fragments.size(); i++) {
						TitleFragment tmpFragment = (TitleFragment) fragments.get(i);
						if (tmpFragment != null) {
							if (i != position) {
								tmpFragment.setbLoaded(false);
							} else {
								tmpFragment.setbLoaded(true);
							}
						}
					}
				}
			}
		};

		detailPager.setAdapter(mPagerAdapter);
		detailPager.setPageMargin(1);
		detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The tab highlight uses the raw pager index, which matches numViews; only
				// afterwards is the index shifted to its logical meaning.
				setSelectView(position);
				// 子任务没有子任务页，位置后移一位
				if (isChildTask && position > 0) {
					// For a child task pager position 1 is the files page, so it becomes logical
					// 2, and so on.
					position += 1;
				}

				// 动态
				if (position == 0) {
					// Points ScrollableLayout at the fragment now shown and sets the bottom
					// action: members and detail have no action, so the bar is hidden there.
					mScrollLayout.getHelper().setCurrentScrollableContainer(dynamicFragment);
					llBottom.setVisibility(View.VISIBLE);
					tvBottom.setText("发进展");
				} else if (position == 1) {
					mScrollLayout.getHelper().setCurrentScrollableContainer(taskChildListFragment);
					llBottom.setVisibility(View.VISIBLE);
					tvBottom.setText("发任务");
				} else if (position == 2) {
					mScrollLayout.getHelper().setCurrentScrollableContainer(attachFragment);
					llBottom.setVisibility(View.VISIBLE);
					tvBottom.setText("发文件");
				} else if (position == 3) {
					mScrollLayout.getHelper().setCurrentScrollableContainer(memFragment);
					llBottom.setVisibility(View.GONE);
				} else if (position == 4) {
					mScrollLayout.getHelper().setCurrentScrollableContainer(detaiFragment);
					llBottom.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		bnProgress = (BottomNumView) findViewById(R.id.bn_progress);
		bnChildTask = (BottomNumView) findViewById(R.id.bn_childtask);
		bnAttach = (BottomNumView) findViewById(R.id.bn_attach);
		bnDetail = (BottomNumView) findViewById(R.id.bn_detail);
		bnMem = (BottomNumView) findViewById(R.id.bn_mem);

		bnProgress.setText("进展");
		bnChildTask.setText("子任务");
		bnAttach.setText("文件");
		bnMem.setText("成员");
		bnDetail.setText("详情");

		numViews = new ArrayList<BottomNumView>();

		numViews.add(bnProgress);
		if (!isChildTask) {
			numViews.add(bnChildTask);
		}

		numViews.add(bnAttach);
		numViews.add(bnMem);
		numViews.add(bnDetail);
		if (isChildTask) {// 子任务 隐藏
			bnChildTask.setVisibility(View.GONE);
		}

		bnDetail.setNum(null);

		// Opening in modify mode starts on the detail tab; the pager itself is moved to the same
		// page below.
		if (taskData.isModifyPj()) {
			bnDetail.setSelected(true);
		} else {
			bnProgress.setSelected(true);
		}

		ivPrinLogo = (CommonImageView) findViewById(R.id.iv_detail_logo);

		tvTitle = (TextView) findViewById(R.id.tv_detail_title);

		tvDetail = (TextView) findViewById(R.id.tv_detail_detail);
		tvTaskTime = (TextView) findViewById(R.id.tv_detail_detail_time);

		// These tabs and llBottom share this activity as their listener; onClickDo below tells
		// them apart.
		ViewUtils.bindClickListenerOnViews(this, bnProgress, bnChildTask, bnAttach, bnMem, bnDetail);
		if (taskData != null) {
			XUtil.viewContact(this, ivPrinLogo, taskData.getPrinId(), taskData.getgCoId());
		}
		tvCheck = (TextView) findViewById(R.id.tvCheck);
		tvComple = (TextView) findViewById(R.id.tvComplete);
		tvReceive = (TextView) findViewById(R.id.tvReceive);

		ivCheck = (ImageView) findViewById(R.id.ivCheck);
		ivComplete = (ImageView) findViewById(R.id.ivComplete);
		ivLine1 = (ImageView) findViewById(R.id.ivLine1);
		ivLine2 = (ImageView) findViewById(R.id.ivLine2);
		ivReceive = (ImageView) findViewById(R.id.ivReceive);

		llCheck = (LinearLayout) findViewById(R.id.llCheck);
		llComple = (LinearLayout) findViewById(R.id.llComplete);
		llReceive = (LinearLayout) findViewById(R.id.llReceive);

		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llBottom.setOnClickListener(this);
		tvBottom = (TextView) findViewById(R.id.tvBottom);

		rootView = (RelativeLayout) findViewById(R.id.rootView);
		mScrollLayout = (ScrollableLayout) findViewById(R.id.mScrollView);
		mScrollLayout.getHelper().setCurrentScrollableContainer(dynamicFragment);

		ivPlay = (ImageView) findViewById(R.id.ivPlay);
		tvTime = (TextView) findViewById(R.id.tvTime);
		llVoiceView = (LinearLayout) findViewById(R.id.llVoiceView);
		pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

		// Must follow the voice view lookups above, which setCellVoice writes to.
		setCellVoice(taskData.getVoices());

		// The detail page is last: index 3 for a child task (four pages), 4 for a top-level task.
		if (isModify) {
			if (isChildTask) {
				detailPager.setCurrentItem(3);
			} else {
				detailPager.setCurrentItem(4);
			}
		} else {
			detailPager.setCurrentItem(0);
		}
	}

	/**
	 * Toggles playback. If something is playing, it stops and is marked paused; a tap on the same
	 * URL only resets the icon, while a different URL goes on to play. The next tap on a paused
	 * URL plays it again and restarts the timer by hand, with playTime continuing from where it
	 * stopped.
	 */
	private void handlePlay(String voiceUrl) {

		if (StrUtil.isEmptyOrNull(lastVoiceUrl)) {
			lastVoiceUrl = voiceUrl;
		}

		if (PlayerManager.getManager(ctx).isPlaying()) {
			mPlayTimerTask.killMe = true;
			isPause = true;
			PlayerManager.getManager(ctx).stop();
			if (lastVoiceUrl.equals(voiceUrl)) {
				isPlaying(false);
				return;
			}
		}

		PlayerManager.PlayCallback playListener = new PlayerManager.PlayCallback() {
			@Override
			public void onPlaying() {
				// Without a known length no timer runs and only the icon changes. removeCallbacks
				// comes first so that two posted timers never tick at double speed.
				if (voiceSec > 0) {
					mPlayTimerTask.killMe = false;
					mPlayHandler.removeCallbacks(mPlayTimerTask);
					mPlayHandler.post(mPlayTimerTask);
				}
				isPlaying(true);
			}

			@Override
			public void onPlayError() {
				isPlaying(false);
			}

			@Override
			public void onPlayEnd() {
				// Natural end resets the bar and the tick count so the next play starts from zero.
				pbProgress.setProgress(0);
				isPlaying(false);
				playTime = 0;
			}
		};

		PlayerManager.getManager(ctx).play(voiceUrl, playListener);

		if (isPause && lastVoiceUrl.equals(voiceUrl)) {
			mPlayTimerTask.killMe = false;
			isPause = false;
			if (playListener != null) {
				playListener.onPlaying();
			}
		}
	}

	/**
	 * Besides the icon, stopping also sets killMe so the timer ends at its next tick.
	 */
	private void isPlaying(boolean playing) {
		if (playing) {
			ivPlay.setImageResource(R.drawable.btn_zt);
		} else {
			ivPlay.setImageResource(R.drawable.btn_ksbf);
			mPlayTimerTask.killMe = true;
		}

	}

	/***
	 * setCellVoice(每个cell中voices)
	 * 
	 * @param voices
	 */
	public void setCellVoice(List<AttachmentData> voices) {
		// Only the first attachment is used. A null play time hides the label and leaves voiceSec
		// at its previous value; a missing URL falls back to the file name under the local voice
		// directory.
		if (StrUtil.listNotNull(voices)) {

			llVoiceView.setVisibility(View.VISIBLE);

			final AttachmentData attData = voices.get(0);
			if (attData != null) {

				mPlayHandler = new Handler();

				String voiceUrl;
				if (attData.getPlayTime() != null) {
					tvTime.setVisibility(View.VISIBLE);
					int vs = attData.getPlayTime();
					voiceSec = vs;
					TaskVoiceView.timeShow(tvTime, vs); // 显示播放时
				} else {
					tvTime.setVisibility(View.GONE);
				}
				if (StrUtil.notEmptyOrNull(attData.getUrl())) {
					voiceUrl = attData.getUrl();
				} else {
					voiceUrl = PathUtil.getVoicePath() + File.separator + attData.getName();
				}

				final String voicePath = voiceUrl;

				ivPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 播放
						handlePlay(voicePath);

					}
				});
			}
		} else {
			llVoiceView.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变任务状态
	 * 
	 * @param status
	 * @param content
	 * @param starLevel
	 */
	private void changeStatus(final int status, final String content, Integer starLevel) {
		// Sends the new status as "us"; starLevel is added only when given, and content only when
		// non-empty. onResult sets the status locally, redraws the header and strip, and reloads
		// dynamics; errors are ignored.
		ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_CHANGE_STATUS.order());
		params.put("us", String.valueOf(status));
		params.put("tkId", taskData.getTkId());
		if (starLevel != null) {
			params.put("starLevel", "" + starLevel);
		}
		if (StrUtil.notEmptyOrNull(content)) {
			params.put("content", content);
		}

		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				taskData.setStatus(status);
				setTaskTitleView();
				if (dynamicFragment != null) {
					dynamicFragment.initData();
				}
			}

			@Override
			public void onError(Integer errCode) {

			}
		});
	}

	/**
	 * Clears the application-wide mAtData after the default back handling; the left title button
	 * does the same through backDo.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}

	private void backDo() {
		SytevioApplication.getInstance().setmAtData(null);
	}

	/**
	 * 成员列表
	 * 
	 * @return
	 */
	public TitleFragment getMemFragment() {
		// Created on first use and then reused, so the pager list and onActivityResult share one
		// member fragment.
		if (memFragment == null) {
			memFragment = new TaskMemFragment();
		}
		return memFragment;
	}

	public void setMemFragment(TaskMemFragment memFragment) {
		this.memFragment = memFragment;
	}

	@SuppressLint("SdCardPath")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1004 shows the visibility chooser for the detail fragment; listener below
		// applies the choice and closes it.
		if (id == 1004) {
			return DialogUtil.initVisableDialog(this, listener, detaiFragment.getVisableView());
		}

		return super.onCreateDialog(id);
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Applies the selection made in the chooser before dismissing.
			detaiFragment.setVisableView();
			dialog.dismiss();
		}
	};

	/**
	 * initData(初始化基本数据)
	 */
	private void initData() {
		// Draws from the local copy first, then asks the server for the current detail, which
		// redraws again when it arrives.
		if (taskData != null) {
			setTaskTitleView();
			getTaskDetail(taskData.getTkId());
		}
	}

	public TaskData getTaskData() {
		return taskData;
	}

	public String getProject_id() {
		return project_id;
	}

	/**
	 * 设置task title.
	 */
	public void setTaskTitleView() {
		// A parent id rejected by StrUtil.notEmptyOrNullOr0 marks a top-level task. With an empty
		// title the whole header, status strip included, is left unchanged.
		if (StrUtil.notEmptyOrNullOr0(taskData.getPrId())) {
			isChildTask = true;
		} else {
			isChildTask = false;
		}

		if (detailPager == null) {
			initView();
		}

		if (StrUtil.notEmptyOrNull(taskData.getTitle())) {
			tvTitle.setText(taskData.getTitle());
			XUtil.copyTextView(ctx, tvTitle, taskData.getTitle());
			XUtil.doubleTextPre(ctx, tvTitle, taskData.getTitle());

			// The urgent icon shows only for urgent tasks; its grey variant is used when the
			// status equals TK_STATE_CHECK.index().
			if (taskData.gettType() != null
					&& taskData.gettType() == EnumData.TaskLevel.TK_LEVEL_URGENT.value()) {
				if (taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.index()) {
					ivTaskState.setImageResource(R.drawable.icon_jirenwu_hui);
				}
				ivTaskState.setVisibility(View.VISIBLE);
			} else {
				ivTaskState.setVisibility(View.GONE);
			}

			// Loads the principal's logo thumbnail, or the default people image when the contact
			// or its logo is missing.
			if (StrUtil.notEmptyOrNull(taskData.getPrinId())) {
				SelData contact = ContactUtil.getCMByMid(taskData.getPrinId(), taskData.getgCoId());
				if (contact != null) {
					if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
						getBitmapUtil().load(ivPrinLogo, contact.getmLogo(),
								EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
					} else {
						ivPrinLogo.setImageResource(GlobalUtil.getPeopleRes(this));
					}
				} else {
					ivPrinLogo.setImageResource(GlobalUtil.getPeopleRes(this));
				}
			}

			String cName = "";
			SelData contact = null;
			if (StrUtil.notEmptyOrNull(taskData.getPrinId())) {
				contact = ContactUtil.getCMByMid(taskData.getPrinId(), taskData.getgCoId());
			}
			if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
				cName = contact.getmName();
			}

			String show = cName;
			if (StrUtil.notEmptyOrNull(show)) {
				tvDetail.setVisibility(View.VISIBLE);
				tvTaskTime.setVisibility(View.VISIBLE);
				tvDetail.setText(show);// 名字
			} else {
				tvDetail.setVisibility(View.GONE);
			}

			// The deadline string comes from eDate; an empty string or any exception while
			// formatting or drawing shows the no-deadline label.
			try {
				if (StrUtil.notEmptyOrNull(TimeUtils.getDateFromLong(taskData.geteDate()))) {
					String endStringTime = TimeUtils.getDateFromLong(taskData.geteDate());
					taskTime(endStringTime, tvTaskTime);
					tvTaskTime.setVisibility(View.VISIBLE);
				} else {
					tvTaskTime.setText("未设置截止时间");
				}
			} catch (Exception e) {
				tvTaskTime.setText("未设置截止时间");
			}

			// A checked task replaces the countdown with a grey "已验收".
			if (taskData.getStatus() != null
					&& taskData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.index()) {
				tvTaskTime.setText("已验收");
				tvTaskTime.setTextColor(Color.GRAY);
			}

			XUtil.viewContact(this, ivPrinLogo, taskData.getPrinId(), taskData.getgCoId());

			// 刷新状态
			initStatus();
		}
	}

	/**
	 * 催一催的接口调用
	 */
	private void shakeMe() {
		// Sends a task reminder aimed at the principal; only success is reported, with a toast.
		ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_SHADE.order());
		params.put("tkId", taskData.getTkId());
		params.put("shakeType", "" + SharkData.sharkType.TASK.value());
		params.put("memberId", taskData.getPrinId());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				L.toastShort("任务催办提醒发送成功~");
			}
		});
	}

	/**
	 * Routes title buttons, the bottom action bar, the tabs and the message-list icon.
	 */
	@Override
	protected void onClickDo(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		} else if (v == ctx.sharedTitleView.getButtonRight()) {
			shakeMe();
		} else if (v.getId() == R.id.llBottom) {

			int add = 0;
			int pos = detailPager.getCurrentItem();
			// Same logical shift as in onPageSelected: page 0 posts progress with project_id, 1
			// adds a child task under this tkId, 2 adds a file; other pages hide the bar, so
			// nothing is done for them.
			if (isChildTask && pos > add) {
				pos += 1;
			}

			if (pos == 0) {
				dynamicFragment.addProgress(getProject_id(), null);
			} else if (pos == 1) {
				taskChildListFragment.getTaskListView().addTask(taskData.getTkId());
			} else if (pos == 2) {
				attachFragment.addAttach();
			}

		} else {

			if (v == bnProgress) {
				if (!bnProgress.isSelected()) {
					setSelectView(0);
					detailPager.setCurrentItem(0);
				}
			} else if (v == bnChildTask) {
				if (!isChildTask) {
					if (!bnChildTask.isSelected()) {
						setSelectView(1);
						detailPager.setCurrentItem(1);
					}
				}
			} else if (v == bnAttach) {
				// Tab to pager index: files is 1 for a child task and 2 otherwise; members and
				// detail follow the same rule from base 2 and 3.
				int pos = 1;
				if (!isChildTask) {
					pos++;
				}
				if (!bnAttach.isSelected()) {
					setSelectView(pos);
					detailPager.setCurrentItem(pos);
				}
			} else if (v == bnMem) {
				int pos = 2;
				if (!isChildTask) {
					pos++;
				}
				if (!bnMem.isSelected()) {
					setSelectView(pos);
					detailPager.setCurrentItem(pos);
				}
			} else if (v == bnDetail) {
				int pos = 3;
				if (!isChildTask) {
					pos++;
				}
				if (!bnDetail.isSelected()) {
					setSelectView(pos);
					detailPager.setCurrentItem(pos);
				}
			} else if (v == sharedTitleView.getIvSer()) {// 消息列表
				Intent intent = new Intent(ctx, MsgCenterActivity.class);
				intent.putExtra("key_mc_type", new int[] { EnumDataTwo.MsgBusinessType.TASK.value() });
				intent.putExtra("key_mc_readed", true);
				intent.putExtra("clId", taskData.getTkId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Selects the tab whose index in numViews equals position and clears the rest; an index out of
	 * range clears all of them.
	 */
	private void setSelectView(Integer position) {
		for (int i = 0; i < numViews.size(); i++) {
			BottomNumView bottomNumView = numViews.get(i);
			if (position == i) {
				bottomNumView.setSelected(true);
			} else {
				bottomNumView.setSelected(false);
			}
		}
	}

	private void getTaskDetail(String tkId) {
		// Plain refresh that does not reload the dynamics list.
		getTaskDetail(tkId, false);
	}

	/**
	 * Fetches under the task's own company id rather than the current one. On success taskData is
	 * replaced by the parsed object before the null check; a non-null result renames the talk list
	 * entry, reloads dynamics when wantRs is set, redraws and is saved locally.
	 */
	public void getTaskDetail(String tkId, final boolean wantRs) {

		if (tkId != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.GET_TASK_DETAIL.order());
			params.put("tkId", tkId);
			params.setHasCoId(false);
			params.setmCoId(taskData.getgCoId());
			UserService.getDataFromServer(false, params,
					new ServiceRequester(this, "" + params.getItype()) {

						@Override
						public void onResult(ResultEx resultEx) {
							if (resultEx.isSuccess()) {
								taskData = resultEx.getDataObject(TaskData.class);

								if (taskData != null) {
									XUtil.upadteTalkList(taskData.getTkId(),
											EnumDataTwo.MsgBusinessType.TASK.value(), taskData.getTitle());
									if (wantRs) {
										if (dynamicFragment != null) {
											dynamicFragment.initData();
										}
									}
									setTaskTitleView();
									getDbUtil().save(taskData);
								}
							}
						}

						@Override
						public void onErrorMsg(Integer errCode, String errorMsg) {
							// For the two error codes checked, messages for this task are marked
							// read and the error page opens with the server's message.
							if (errCode == -552 || errCode == -573) {
								XUtil.mcRead(taskData.getTkId());
								XUtil.toPageError(TaskDetailActivity.this, errorMsg);
							}
						}
					});
		}
	}

	/**
	 * Progress pushes for this task refetch the detail with dynamics reload, ids compared without
	 * case. TASKP_ROGRESS reloads dynamics from the local store. Member and principal changes
	 * refetch the detail and the member list. Published tasks refresh the child list after one
	 * second.
	 */
	@Override
	public void receivePushNotifi(PushData data) {
		super.receivePushNotifi(data);
		if (data.getMsgType() == EnumData.PushType.ADD_TASK_PROGRESS.order()) {
			if (L.D) {
				L.e("got task task progress message");
			}
			if (!StrUtil.isEmptyOrNull(data.getMessage())) {
				TaskProgress progress = JSON.parseObject(data.getMessage(), TaskProgress.class);
				if (progress != null) {
					if (progress.getTkId().equalsIgnoreCase(taskData.getTkId())) {
						getReceiveData();
					}
				}
			}

		} else if (data.getMsgType() == EnumData.SendErrorType.TASKP_ROGRESS.value()) {
			if (dynamicFragment != null) {
				dynamicFragment.getAllDb(); // 读取本地数据
			}

		} else if (data.getMsgType() == EnumData.PushType.ADD_TASK_MAN.order()
				|| data.getMsgType() == EnumData.PushType.DEL_TASK_MAN.order()
				|| data.getMsgType() == EnumData.PushType.TRANS_TASK_PRIN.order()) {
			TaskData tmpData = JSON.parseObject(data.getMessage(), TaskData.class);
			if (tmpData != null) {
				if (tmpData.getTkId().equalsIgnoreCase(taskData.getTkId())) {
					getTaskDetail(taskData.getTkId());
					if (memFragment != null) {
						memFragment.initData();
					}
				}
			}
		} else if (data.getMsgType() == EnumData.PushType.PUBLISH_TASK.order()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					L.e("子任务延迟一秒");

					if (taskChildListFragment != null && taskChildListFragment.getTaskListView() != null) {
						taskChildListFragment.getTaskListView().getRefeshData();
					}

				}
			}, 1000);
		}
	}

	/**
	 * 接收到进度消息
	 */
	protected void getReceiveData() {
		// Refetches with wantRs true so the dynamics list is reloaded as well.
		if (taskData != null) {
			getTaskDetail(taskData.getTkId(), true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Besides analytics, resets the play icon, stops the voice timer and zeroes its count when a
	 * voice exists; the player itself is stopped in onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		readDo();
		if (mPlayHandler != null && mPlayTimerTask != null) {
			isPlaying(false);
			playTime = 0;// 时间清零
			mPlayHandler.removeCallbacks(mPlayTimerTask);
		}
	}

	private void readDo() {
	}

	/**
	 * Every result goes to both fragments whatever the request code; each must ignore codes it did
	 * not start.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		memFragment.onActivityResult(requestCode, resultCode, data);
		attachFragment.onActivityResult(requestCode, resultCode, data);
	}

	public CustomViewPager getDetailPager() {
		return detailPager;
	}
	
	/**
	 * Only swaps the model; nothing is redrawn until setTaskTitleView runs.
	 */
	public void setTaskData(TaskData taskData) {
		this.taskData = taskData;
	}

	/**
	 * 计算剩余时间并显示
	 * 
	 * @param time
	 * @param textView
	 */
	@SuppressLint("SimpleDateFormat")
	public void taskTime(String time, TextView textView) {
		// Both times are parsed at minute precision, and a string the pattern cannot parse leaves
		// the view's text unchanged.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		try {
			Date endTime = df.parse(time);
			Date currentTime = df.parse(TimeUtils.getDateFromLong(System.currentTimeMillis()));
			// Integer division truncates toward zero, so a negative span gives negative parts: -90
			// minutes gives 0 days, -1 hour and -30 minutes, shown as "-1小时".
			long timeSpan = endTime.getTime() - currentTime.getTime();
			/* 毫秒 <----> 天 */
			long sDays = timeSpan / (24 * 60 * 60 * 1000);
			/* 毫秒 <-> 小时 */
			long sHours = (timeSpan - 24 * 60 * 60 * 1000 * sDays) / (60 * 60 * 1000);
			/* 毫秒 <-> 分钟 */
			long sMinutes = (timeSpan - 24 * 60 * 60 * 1000 * sDays - 60 * 60 * 1000 * sHours) / (60 * 1000);
			String sTime = null;
			// Overdue shows only the largest nonzero unit, in orange.
			if (timeSpan < 0) {
				long day = Math.abs(sDays);
				long hour = Math.abs(sHours);
				long minute = Math.abs(sMinutes);
				if (day >= 1) {
					sTime = "-" + day + "天";
				} else if (hour >= 1) {
					sTime = "-" + hour + "小时";
				} else {
					sTime = "-" + minute + "分";
				}
				textView.setTextColor(Color.parseColor("#ff6600"));
			} else if (timeSpan > 0) {
				if (sDays >= 1) {
					sTime = sDays + "天";
					textView.setTextColor(Color.GRAY);
				} else if (sHours >= 1) {
					sTime = sHours + "小时";
					textView.setTextColor(Color.parseColor("#ff6600"));
				} else {
					sTime = sMinutes + "分";
					textView.setTextColor(Color.parseColor("#ff6600"));
				}
			} else {
				// Exactly zero shows "0天" and keeps the previous text color.
				sTime = sDays + "天";
			}
			textView.setText(sTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
