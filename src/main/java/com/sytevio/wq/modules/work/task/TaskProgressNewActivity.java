/*
 * Composes either a new progress post for a task or a reply to an existing progress entry, and
 * hands the sending to a SendMediaView. onCreate reads the optional parent project progress and
 * the raw mention list from the intent extras. initView then picks the mode from the type of
 * getDataParam(), builds the request params through initParam and creates the send view with them.
 * The title bar's right button calls sendDo with the company id taken from the data. The left
 * button and the back key run backDo to hide the keyboard and reset shared selection state.
 */
package com.sytevio.wq.modules.work.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.work.task.params.TaskProgressParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskProgressNewActivity extends SharedDetailTitleActivity {

	/**
	 * Set only when the screen was opened with a TaskData, meaning a new post; initParam tests it
	 * before taskProgress.
	 */
	private TaskData taskData;
	private ProjectProgress parentProgress;
	
	/**
	 * Set when replying; its rpId and mid become the reply target (upId, upMid) in params.
	 */
	private TaskProgress taskProgress;
	
	private TaskProgressParams params;
	
	/**
	 * Task id and company id copied from whichever data object was passed; ccoid is also the
	 * argument later given to sendDo.
	 */
	private String tkId;
	/**
	 * Raw extra: either "-1" or a JSON array of PartInData, turned into member ids in initView.
	 */
	private String atMans;
	private String ccoid;
	
	
	private SendMediaView sendView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_add);
		// When the extra is absent this is null and parentProgress stays null, which is what
		// SendMediaView then receives.
		Serializable serial = getIntent().getExtras().getSerializable(
				"parent_propress");
		atMans = getIntent().getExtras().getString("atMans");
		if(null != serial){
			parentProgress = (ProjectProgress) serial;
		}
		initView();
	}
	

	private void initView() {
		String hintStr = "";
		if (getDataParam() instanceof TaskData) {
			taskData = (TaskData) getDataParam();
			sharedTitleView.initTopBanner("发进展", "发送");
			tkId = taskData.getTkId();
			hintStr = getString(R.string.hint_task_progress_add);
			ccoid=taskData.getgCoId();
		} else if (getDataParam() instanceof TaskProgress) {
			taskProgress = (TaskProgress) getDataParam();
			sharedTitleView.initTopBanner("回复进展", "发送");
			tkId = taskProgress.getTkId();
			hintStr = getString(R.string.hint_task_progress_reply);
			ccoid=taskProgress.getgCoId();
		}
		
		// Must run after the data fields are filled and before the SendMediaView is built, because
		// the view receives params in its constructor.
		initParam();

		sendView = new SendMediaView(this, tkId , params, parentProgress,ccoid);
		getSendView().getEtContent().setHint(hintStr);
		try {
			if(StrUtil.notEmptyOrNull(atMans)){
				ArrayList<String> all = new ArrayList<String>();
				// "-1" mentions just the current member (getMid()). A JSON list mentions each
				// listed member, and an empty list falls back to the current member.
				if(atMans.equals("-1")){
					all.add(getMid());
				}
				else {
					ArrayList<PartInData> tMans = (ArrayList<PartInData>)JSON.parseArray(atMans, PartInData.class);
					if(StrUtil.listNotNull(tMans)){
						for (PartInData man : tMans) {
							all.add(man.getMid());
						}
					}
					else all.add(getMid());
				}
				sendView.atMans=all;
			}
		} catch (Exception e) {
		} 
	}

	/**
	 * Builds an ADD_TASK_PROGRESS request. For a reply, upId and upMid point at the progress being
	 * answered. The project id is added only for a new post whose task has a non-empty pjId.
	 * Uploaded files use the TASK_UP_FILE type.
	 */
	private void initParam(){
		params=new TaskProgressParams(EnumData.RequestType.ADD_TASK_PROGRESS.order());
		params.setHasCoId(false);
		if(null != taskData){
			params.setTkId(taskData.getTkId());
			params.setmCoId(taskData.getgCoId());
		}else if(null != taskProgress){
			params.setTkId(taskProgress.getTkId());
			params.setUpId(taskProgress.getRpId());
			params.setUpMid(taskProgress.getMid());
			params.setmCoId(taskProgress.getgCoId());
		}
	
		if(null != taskData && StrUtil.notEmptyOrNull(taskData.getPjId())){
			params.setProjectId(taskData.getPjId());
		}
		params.setFileIType(EnumData.RequestType.TASK_UP_FILE.order());
	}
	
	public SendMediaView getSendView() {
		return sendView;
	}


	@Override
	public void onClick(View v) {
		
		// The left button clears the shared image selection and mention data before finishing, the
		// same cleanup the back key runs.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			finish();
		}
		if (v == sharedTitleView.getButtonStringRight()) {
			sendProgress(ccoid);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to SendMediaView after the base class has seen it.
		getSendView().onActivityResult(requestCode, resultCode, data);
		
	}

	private void sendProgress(String ccoId){
		sendView.sendDo(ccoId);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Lets the send view react to the pause as well.
		getSendView().onPause();
	}

	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// backDo runs after super.onBackPressed has started finishing the activity.
		backDo();
	}
	
	/**
	 * Hides the soft keyboard for the focused view and resets the singleton image selections and
	 * the application-wide mention data, so the next composer starts empty.
	 */
	private void backDo(){
		InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();
		SytevioApplication.getInstance().setmAtData(null);
	}

	public TaskData getTaskData() {
		return taskData;
	}

	public void setTaskData(TaskData taskData) {
		this.taskData = taskData;
	}

	

	

}
