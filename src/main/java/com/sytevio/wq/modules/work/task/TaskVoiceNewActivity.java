/*
 * Screen for composing and publishing a new task from a typed title, a voice recording, or both,
 * plus optional pictures. onCreate reads launch extras into fields and then calls initView. Three
 * sub-screens are opened with request codes 101 (people), 200 (time) and 301 (more settings), and
 * onActivityResult copies their results into shared fields. publishTask reads those fields into
 * one lazily created TaskDataParams and saves pending-send rows and attachment rows to the local
 * database. It then starts AttachService with the top pending row and finishes the activity with
 * RESULT_OK after 500 ms.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MediaParams;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.assist.SharedTaskDetailActivity;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for its own buttons. It also uses the banner
 * (sharedTitleView), database, login user and company id that come from SharedTaskDetailActivity.
 */
public class TaskVoiceNewActivity extends SharedTaskDetailActivity {

	private ImageButton btnTaskPeople, btnTaskLevel, btnTaskTime, btnTaskMore;
	private EditText etTaskDescribe;
	private LinearLayout llPic, llTaskVioce,llTaskVioceLayout;
	private PictureGridView pictrueView;
	private TaskVoiceView taskVoiceView;
	private TextView tvPeople, textLevel;
	/**
	 * admin, midData and adminData come back from the people screen; startTime and endTime are
	 * display strings from the time screen; visible comes from the more-settings screen.
	 */
	private String taskDescribe = null, taskRemarks = null, startTime = null, endTime = null, admin = null, // 参与人
			visible = null, midData = null,/*新建 子任务 存储介绍 人员 */adminData = null; /*  新建 子任务 存储负责人 */
	/**
	 * level tracks the priority toggle; smsGO is sent as isSms 1 when true and 2 when false.
	 */
	private boolean level = false,smsGO = false;
	/**
	 * Epoch milliseconds from the time screen. A value of 0 means none was chosen, so publish uses
	 * the current time as the start and sends no end.
	 */
	private long strTimeData = 0, endTimeData = 0;
	/**
	 * visiblelevelData gets a default in onCreate that depends on whether a project id exists, and
	 * a value of 0 is not sent. peopleCounts drives the people label in onResume.
	 */
	private int visiblelevelData,/* 查看权限 */taskLevel = 1 /*等级*/ , peopleCounts = 0;
	/**
	 * Assigned in initView, so it is null before onCreate reaches that call.
	 */
	private TaskVoiceNewActivity ctx; // 用于上下文
	private ImageView ivTaskVoice;
	private TaskDataParams taskNewParams;
	private MediaParams mediaParams;
	private String project_id;
	private String fromMsgTitle;
	private String fromMsgContent;
	private String prId; // 父任务id
	private String cooperation = null; // 协同标识
	private String oriType; // 来源类型
	private String oriStr; // 来源json
	private boolean click = false;
	private FrameLayout voiceLayout;// 录音的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_new_voice);
		// Without extras, every launch value stays null, so the task is a plain non-project task
		// with no parent and no prefilled text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String tmpPjId = bundle.getString("project_id");
			if (StrUtil.notEmptyOrNull(tmpPjId)) {
				this.project_id = tmpPjId;
			} else {
				// If the usual project key is empty, a second extra key is tried, so a child task
				// can still be tied to its project.
				this.project_id = getIntent().getStringExtra(
						"childern_task_project_id");
			}

			String tmpFromTilt = bundle.getString("msg_add_task");
			if (StrUtil.notEmptyOrNull(tmpFromTilt)) {
				this.fromMsgTitle = tmpFromTilt;
			}

			String tmpFromContent = bundle
					.getString("msg_add_task_details");
			if (StrUtil.notEmptyOrNull(tmpFromContent)) {
				this.fromMsgContent = tmpFromContent;
			}
			
			String tmpPrId = bundle.getString("key_task_father_tkid");
			if (StrUtil.notEmptyOrNull(tmpPrId)) {
				this.prId = tmpPrId;
			}
			
			String tmpOriType = bundle.getString("originType");
			if (StrUtil.notEmptyOrNull(tmpOriType)) {
				this.oriType = tmpOriType;
			}
			
			String tmpOriStr = bundle.getString("originObject");
			if (StrUtil.notEmptyOrNull(tmpOriStr)) {
				this.oriStr = tmpOriStr;
			}
		}
		
		// Both origin values must be present. They are put into the shared params object here,
		// long before publish, and survive because getTaskNewParams always returns the same
		// instance.
		if(StrUtil.notEmptyOrNull(oriType) && StrUtil.notEmptyOrNull(oriStr)) {
			getTaskNewParams().put("originType", oriType);
			getTaskNewParams().put("originObject", oriStr);
		}

		// A project task defaults to partner visibility; any other task defaults to task-member
		// visibility. onActivityResult repeats this rule for its fallback.
		if (StrUtil.notEmptyOrNull(project_id)) {
			visiblelevelData = EnumData.TUserPrivacy.VISUAL_PARTNER.order();
		} else {
			visiblelevelData = EnumData.TUserPrivacy.VISUAL_TASK_MEM.order();
		}

		if (StrUtil.notEmptyOrNull(getIntent().getStringExtra(
				"cooperation"))) {
			cooperation = getIntent().getStringExtra("cooperation");
		}

		initView();
	}

	/**
	 * Builds the picture grid and voice view in code and wires five click targets to this
	 * activity. It must run after the extras are read, because it prefills from fromMsgTitle and
	 * fromMsgContent.
	 */
	public void initView() {
		ctx = this;
		llPic = (LinearLayout) findViewById(R.id.add_more_file);
		voiceLayout = (FrameLayout) findViewById(R.id.add_voice_file);
		pictrueView = new PictureGridView(ctx); // 用于存放图片的view
		// Set so the grid adds pictures one at a time.
		pictrueView.setSingleAdd(true);
		llPic.addView(pictrueView);

		taskVoiceView = new TaskVoiceView(ctx, null); // 用于存放录音view
		llTaskVioce = (LinearLayout) findViewById(R.id.task_voice);
		llTaskVioce.addView(taskVoiceView);

		etTaskDescribe = (EditText) findViewById(R.id.et_task_voice_name);

		btnTaskPeople = (ImageButton) findViewById(R.id.img_btn_task_people);
		btnTaskLevel = (ImageButton) findViewById(R.id.img_btn_task_level);
		btnTaskTime = (ImageButton) findViewById(R.id.img_btn_task_time);
		btnTaskMore = (ImageButton) findViewById(R.id.img_btn_task_more);

		tvPeople = (TextView) findViewById(R.id.prople_text);
		tvPeople.setText(ctx.getString(R.string.task_people));

		textLevel = (TextView) findViewById(R.id.text_level);
		ivTaskVoice = (ImageView) findViewById(R.id.iv_task_voice);
		llTaskVioceLayout = (LinearLayout)findViewById(R.id.ll_voice_picture);

		btnTaskPeople.setOnClickListener(ctx);
		btnTaskLevel.setOnClickListener(ctx);
		btnTaskTime.setOnClickListener(ctx);
		btnTaskMore.setOnClickListener(ctx);
		ivTaskVoice.setOnClickListener(ctx);

		// The right banner button is the publish trigger that onClick checks.
		sharedTitleView.initTopBanner("发布新任务", getString(R.string.button_task_publish));
		
		if(StrUtil.notEmptyOrNull(fromMsgTitle)){
			// 设置标题和详情
            etTaskDescribe.setText(fromMsgTitle);
		}
		// Message content becomes the remarks. These are passed to the more-settings screen and
		// sent as the task content.
		if(StrUtil.notEmptyOrNull(fromMsgContent)){
            taskRemarks = fromMsgContent;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, including the banner buttons.
		super.onClick(v);

		if (v.getId() == R.id.img_btn_task_people) {
			Intent intent = new Intent(this, TaskPeopleActivity.class);
			intent.putExtra("param_coid", getCoIdParam()); // 公司id
			intent.putExtra("admin", admin);
			intent.putExtra("midData", midData);
			intent.putExtra("count", peopleCounts);
			startActivityForResult(intent, 101);
		} else if (v.getId() == R.id.img_btn_task_level) { // 优先级的图标
			// Each tap flips between urgent and common, updating the icon, the label and the level
			// sent on publish.
			if (level == false) {
				btnTaskLevel.setImageResource(R.drawable.btn_putong_s);
				textLevel.setText(R.string.task_jinji);
				taskLevel = EnumData.TaskLevel.TK_LEVEL_URGENT.value();
				level = true;
			} else {
				btnTaskLevel.setImageResource(R.drawable.btn_putong);
				textLevel.setText(R.string.task_putong);
				taskLevel = EnumData.TaskLevel.TK_LEVEL_COMMON.value();
				level = false;
			}

		} else if (v.getId() == R.id.img_btn_task_time) { // 时间按钮的图标
			Intent intent = new Intent(this, TaskTimeActivity.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			startActivityForResult(intent, 200);

		} else if (v.getId() == R.id.img_btn_task_more) { // 更多设置的图标

			Intent intent = new Intent(this, TaskMoreActivity.class);
			intent.putExtra("project_id", project_id);
			intent.putExtra("smsGO", smsGO);
			intent.putExtra("taskRemarks",taskRemarks);
			intent.putExtra("visible", visible);
			intent.putExtra("cooperation", cooperation);
			startActivityForResult(intent, 301);
		}else if(v.getId() == R.id.iv_task_voice){//点击话筒的时候，过来的圆形背景就消失了，然后开始录音
			// Hides the round overlay and clicks the voice view's own record button, so recording
			// is driven by TaskVoiceView's handler.
			llTaskVioceLayout.setVisibility(View.GONE);
			taskVoiceView.ivVoice.performClick();
		}
		if (v == sharedTitleView.getButtonLeft()) {

		}
		// Publishing passes the current company id.
		if (v == sharedTitleView.getButtonStringRight()) { // 发布
			publishTask(this.getCoIdParam());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are read for codes 101, 200 and 301, and data is assumed non-null for
		// them.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == 101) {
				admin = data.getStringExtra("admins");
				midData = data.getStringExtra("data");
				adminData = data.getStringExtra("adminData");
				// If the count extra is missing, it falls back to 1.
				peopleCounts = data.getIntExtra("count", 1);

				if (StrUtil.notEmptyOrNull(admin)) {
					// The selected icon shows that a responsible person has been picked.
					btnTaskPeople.setImageResource(R.drawable.btn_renyuan_s);
				} 
				else{
					btnTaskPeople.setImageResource(R.drawable.btn_renyuan);
				}
			
			}

			if (requestCode == 200) {
				startTime = data.getStringExtra("startTimes");
				endTime = data.getStringExtra("endTimes");
				// Missing longs fall back to 0L, which keeps the meaning "not chosen".
				strTimeData = data.getLongExtra("strTimeData", 0L);
				endTimeData = data.getLongExtra("endTimeData", 0L);

				if (StrUtil.notEmptyOrNull(startTime)
						|| StrUtil.notEmptyOrNull(endTime)) {
					btnTaskTime.setImageResource(R.drawable.btn_renwushijian_s);
				} else {
					btnTaskTime.setImageResource(R.drawable.btn_renwushijian);
				}

			}

			if (requestCode == 301) {
				
				taskRemarks = data.getStringExtra("taskRemarks");
				smsGO = data.getBooleanExtra("smsGo", false);
				visible = data.getStringExtra("tvVisible");
				// Same project-dependent default as onCreate, used when the screen returns no
				// visibility.
				if(StrUtil.notEmptyOrNull(project_id)){
					visiblelevelData = data.getIntExtra("visiblelevelData",EnumData.TUserPrivacy.VISUAL_PARTNER.order());
				}
				else{
					visiblelevelData = data.getIntExtra("visiblelevelData",EnumData.TUserPrivacy.VISUAL_TASK_MEM.order());
				}
				if (StrUtil.notEmptyOrNull(taskRemarks) || StrUtil.notEmptyOrNull(visible) ) {
					btnTaskMore.setImageResource(R.drawable.btn_gengduoshezhi_s);
				}
				else{
					btnTaskMore.setImageResource(R.drawable.btn_gengduoshezhi);
				}
			
			}
		}
		// Runs for every request and result code, so the picture grid handles its own media
		// requests here.
		SelectMediaUtils.onMediaResult(this, pictrueView, requestCode,resultCode, data);
	}

	/**
	 * Lazy single instance, so values put in onCreate and set in publishTask all go into one
	 * object.
	 */
	public TaskDataParams getTaskNewParams() {
		if (taskNewParams == null) {
			taskNewParams = new TaskDataParams(EnumData.RequestType.PUBLISH_TASK.order());
		}
		return taskNewParams;
	}

	/**
	 * 创建新任务时给任务一个默认名称用的时间，格式 ‘月-日 时:分’
	 * 
	 * @return 当前时间
	 */
	public String getTime() {
		Time time = new Time();
		time.setToNow();
		int montn = time.month + 1;
		String min = time.minute + "";
		if (min.length() == 1) {
			min = 0 + min;
		}
		String times = montn + "-" + time.monthDay + " " + time.hour + ":"
				+ min;

		return times;
	}

	/**
	 * 发布任务
	 */
	public void publishTask(String coId) {

		taskDescribe = etTaskDescribe.getText().toString();
		// Proceeds if either the title or a recorded voice path is non-empty. The
		// non-short-circuit | still evaluates both sides.
		if (StrUtil.notEmptyOrNull(taskDescribe)
				| StrUtil.notEmptyOrNull(this.taskVoiceView.getOutPutPath())) {
			// A voice-only task gets a title like "[语音] 3-5 9:07".
			if(StrUtil.isEmptyOrNull(taskDescribe)&&StrUtil.notEmptyOrNull(this.taskVoiceView.getOutPutPath())){
				taskDescribe = "[语音]" + " " + getTime();
			}
			
			getTaskNewParams().setTitle(taskDescribe);
			
			if (StrUtil.notEmptyOrNull(taskRemarks)) {
				getTaskNewParams().setContent(taskRemarks);
			}
			
			// If recording is still running, nothing is saved. The title and content already set
			// on the params stay there.
			if (StrUtil.notEmptyOrNull(this.taskVoiceView.getOutPutPath())
					&& this.taskVoiceView.getVoiceStatus() == TaskVoiceView.VoiceStatus.isRecording) {
				L.toastShort("当前正在录音哦~~所以不能发布！");
				return;
			}

			if (smsGO) {
				getTaskNewParams().setIsSms(1); //新建 子任务 存储是否要发短信
			} else {
				getTaskNewParams().setIsSms(2); //新建 子任务 存储是不否要发短信
			}

			// With no responsible person chosen, the logged-in user's mid is used, and the same
			// default applies to members below.
			if (StrUtil.notEmptyOrNull(adminData)) {
				getTaskNewParams().setPrin(adminData); //新建 子任务 存储负责人
			} else {

				LoginUserData user = this.getLoginUser();
				getTaskNewParams().setPrin(user.getMid());
			}

			if (StrUtil.notEmptyOrNull(midData)) {
				getTaskNewParams().setTmans(midData); //新建 子任务 存储介绍 人员
			} else {
				// 默认任务成员(自己)
				LoginUserData user = this.getLoginUser();
				getTaskNewParams().setTmans(user.getMid());
			}

			getTaskNewParams().settType(taskLevel); //设置等级

			// Because onCreate always sets a default, 0 only arises if a sub-screen returned 0.
			if (visiblelevelData != 0) { // 查看权限
				getTaskNewParams().setVb(visiblelevelData);
			}

			if (strTimeData != 0) { // 开始时间
				getTaskNewParams().setbDate(strTimeData);
			} else {
				getTaskNewParams().setbDate(System.currentTimeMillis());
			}

			if (endTimeData != 0) { // 完成时间
				getTaskNewParams().seteDate(endTimeData);
			}

			if (StrUtil.notEmptyOrNull(prId)) { // 父任务id  子任务时使用
				getTaskNewParams().setPrId(prId);
			}

			// A project id marks this as a project task and also sets the pj flag to "1".
			if (StrUtil.notEmptyOrNull(project_id)) {
				getTaskNewParams().setPjId(project_id);  // 拥有PjId字段 则是项目任务
				getTaskNewParams().setPj("1");
			}

			getTaskNewParams().setHasCoId(false);
			getTaskNewParams().setmCoId(getCoIdParam());
			
			if(StrUtil.notEmptyOrNull(this.taskVoiceView.getOutPutPath())){
				getTaskNewParams().put("isVoice", "1");
			}
			
			// The main pending row carries the params' toString form and a title for display.
			WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.PUBLISH_TASK.order(), taskDescribe, TimeUtils.getLongTime(), getTaskNewParams().toString(),getCoIdParam());

			try {
				// Builds and saves a separate media row from a fresh MediaParams and copies its
				// real content onto the main row. Any exception here is ignored, so the main row
				// is still saved.
				WaitSendData waitSendDataVoice = new WaitSendData(getMediaParams().getItype(),getMediaParams().getContent(), TimeUtils.getLongTime(), getMediaParams().toString(),SytevioApplication.getgMCoId());
				waitSendData.setRealContent(getMediaParams().getRealContent());
				ctx.getDbUtil().save(waitSendDataVoice, false);
			} catch (Exception e) {
			}
			ctx.getDbUtil().save(waitSendData, false); // 保存待发

			// 获取图片路径
			ArrayList<String> addedPath = pictrueView.getAddedPaths(); // 获取addPath

			// The picture and voice attachments below are keyed to whichever row findTop returns,
			// through its gId.
			WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class); // 获取待发表
			
			// Pictures are saved only when the grid has added paths and a top row exists.
			if (StrUtil.listNotNull(addedPath) && top != null) {
				SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
			}
			if(StrUtil.notEmptyOrNull(this.taskVoiceView.getOutPutPath())&&top!=null){
				// The voice file is stored as a VOICE attachment with its length in seconds from
				// the voice view.
				WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), this.taskVoiceView.getOutPutPath(), EnumData.AttachType.VOICE.value());
				if (waitUpFileData != null) {
					waitUpFileData.setPlayTime(this.taskVoiceView.getVoiceSec());
					ctx.getDbUtil().save(waitUpFileData, false);
				}
			}
			
			// Clears the title and voice path, so a second publish tap would fail the check above
			// and show the no-title dialog.
			etTaskDescribe.setText("");
			this.taskVoiceView.setOutPutPath("");
			
			// The service receives the top row, which may be null when the query found none.
			Intent intent = new Intent(ctx, AttachService.class);
			intent.putExtra("key_attach_op", top);
			ctx.startService(intent);

			backDo();
			// The result and finish are delayed by 500 ms, after the keyboard has been hidden and
			// the image selection cleared.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ctx.setResult(Activity.RESULT_OK);
					ctx.finish();

				}
			}, 500);
		} else {
			// Shown when there is neither a title nor a voice path.
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.task_publish_no_title)).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any recording when the screen leaves the foreground.
		this.taskVoiceView.stopRecorder();
	}
	
	@Override
	protected void onResume() {
		// onActivityResult runs before onResume, so a new people count shows right away. For
		// example, 3 gives the task_people text followed by "(3)".
		if (peopleCounts != 0) {
			tvPeople.setText(ctx.getString(R.string.task_people) + "("
					+ peopleCounts + ")");
		} else {
			tvPeople.setText(ctx.getString(R.string.task_people));
		}
		super.onResume();
	}

	/**
	 * Lazily created. Only publishTask reads it, for the separate media row.
	 */
	public MediaParams getMediaParams() {
		if (mediaParams == null) {
			mediaParams = new MediaParams();
		}
		return mediaParams;
	}

	/** 隐藏软键盘并清除已选图片 */
	private void backDo() {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = ctx.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * prId is read only in publishTask, so it can be set any time before publishing.
	 */
	public void setPrId(String prId) {
		this.prId = prId;
	}

	public String getPrId() {
		return prId;
	}

	/**
	 * fromMsgTitle is read in initView, so setting it later does not change the title field.
	 */
	public void setFromMsgTitle(String fromMsgTitle) {
		this.fromMsgTitle = fromMsgTitle;
	}

	public String getFromMsgTitle() {
		return fromMsgTitle;
	}

	/**
	 * fromMsgContent is also read only in initView, where it becomes the remarks.
	 */
	public void setFromMsgContent(String fromMsgContent) {
		this.fromMsgContent = fromMsgContent;
	}

	public String getFromMsgContent() {
		return fromMsgContent;
	}

	/**
	 * Setting this after onCreate does not recompute the default visibility. It does mark the task
	 * as a project task at publish.
	 */
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public void setEtTaskDescribe(EditText etTaskDescribe) {
		this.etTaskDescribe = etTaskDescribe;
	}

	public EditText getEtTaskDescribe() {
		return etTaskDescribe;
	}

}
