/*
 * Shows the progress entries of one task inside a TaskDynamicFragment and reloads them when push
 * messages arrive. The task comes in as a TaskProgress through getDataParam. onCreate reuses a
 * fragment already in R.id.container, for example after the activity is recreated, or adds a new
 * one whose arguments carry the task id as "cold" and the group coId as "gCold". An add-progress
 * push for this same task clears its unread key and reloads the fragment from the database, and a
 * task-progress send error reloads it without an id check.
 */
package com.sytevio.wq.modules.work.task;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.modules.work.task.fragment.TaskDynamicFragment;

public class TaskDynamicDetailActivity extends SharedDetailTitleActivity {

	private TaskProgress taskProgress;

	private TaskDynamicFragment fragment;

	/**
	 * Only stored and returned through isbCC and setbCC here.
	 */
	private boolean bCC;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tk_dynamic_details);
		setbReceivePushNotification(true);
		sharedTitleView.initTopBanner("进展详情");

		taskProgress = (TaskProgress) getDataParam();

		fragment = (TaskDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		// Looking up the existing fragment first keeps a second one from being added on
		// recreation.
		if (fragment == null) {
			fragment = new TaskDynamicFragment();
			Bundle b = new Bundle();
			b.putCharSequence("cold", taskProgress.getTkId());
			b.putCharSequence("gCold", taskProgress.getgCoId());
			fragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	public TaskProgress getProgress() {
		return taskProgress;
	}

	public boolean isbCC() {
		return bCC;
	}

	public void setbCC(boolean bCC) {
		this.bCC = bCC;
	}

	@Override
	public void receivePushNotifi(PushData data) {
		super.receivePushNotifi(data);
		if(data.getMsgType() == EnumData.PushType.ADD_TASK_PROGRESS.order()){
			L.e("get dynamic fragment message");
			
			TaskProgress ppData = JSON.parseObject(data.getMessage(), TaskProgress.class);
			// Pushes with no parsed body or no task id are ignored, and ids are compared ignoring
			// case.
			if(ppData != null && ppData.getTkId() != null && ppData.getTkId().equalsIgnoreCase(taskProgress.getTkId())){
				if(fragment != null){
					String ppKey;
					// Because the task id has already matched, the upId and rpId fallbacks are
					// reached only when that id is an empty string.
					if (StrUtil.notEmptyOrNull(ppData.getTkId())) {
						ppKey = ppData.getTkId();
					}
					else if (StrUtil.notEmptyOrNull(ppData.getUpId())) {
						ppKey = ppData.getUpId();
					}
					else {
						ppKey = ppData.getRpId();
					}
					MsgListViewUtils.clearKey(ppKey, MsgListViewUtils.TYPE_TASK);
					
					fragment.getAllDb();
				}
			}
		}else if(data.getMsgType().intValue() == EnumData.SendErrorType.TASKP_ROGRESS.value()){
			if(fragment != null){		
				fragment.getAllDb();
			}
		}
	}
}
