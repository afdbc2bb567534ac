/*
 * Composes a progress post for a project or a reply to an existing progress, depending on whether
 * the data parameter is a ProjectData or a ProjectProgress. It fills a ProjectProgressParams from
 * that object and passes it to a SendMediaView, which does the sending with the company id chosen
 * here. Mentions may be preselected from the "atMans" extra. Leaving the screen hides the keyboard
 * and clears the shared image and mention state.
 */
package com.sytevio.wq.modules.work.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.PlayerManager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.SendMediaView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.project.param.ProjectProgressParams;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.modules.assist.SelectArrUtil;

import java.util.ArrayList;

public class ProjectProgressNewActivity extends SharedDetailTitleActivity {

	protected ProjectData pjData;
	protected String pjId;
	protected ProjectProgress pProgress;
	private SendMediaView sendView;
	protected ProjectProgressParams params;
	protected String ccoId;
	private String atMans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_add);
		initView();
	}

	private void initView() {
		// "-1" means mention the current user. Any other value is read as a JSON array of
		// PartInData whose mids are used, and an empty array falls back to the current user. A
		// null or empty value leaves the send view's mentions unchanged.
		atMans = getIntent().getExtras().getString("atMans");
		String hintStr = "";
		if (getDataParam() instanceof ProjectData) {
			pjData = (ProjectData) getDataParam();
			sharedTitleView.initTopBanner("发动态", "发送");
			pjId = pjData.getProjectId();
			hintStr = getString(R.string.hint_project_progress_add);
			ccoId = pjData.getgCoId();
		} else if (getDataParam() instanceof ProjectProgress) {
			pProgress = (ProjectProgress) getDataParam();
			sharedTitleView.initTopBanner("回复动态", "发送");
			pjId = pProgress.getPjId();
			hintStr = getString(R.string.hint_project_progress_reply);
			ccoId = pProgress.getgCoId();
		}

		// initParams reads pjId, pProgress and pjData, so it has to follow the branch above, and
		// it has to come before the SendMediaView that receives params.
		initParams();

		sendView = new SendMediaView(this, pjId, params, pProgress, ccoId);

		getSendView().getEtContent().setHint(hintStr);
		// 初始化@信息

		try {
			if (StrUtil.notEmptyOrNull(atMans)) {
				ArrayList<String> all = new ArrayList<String>();
				if (atMans.equals("-1")) {
					all.add(getMid());
				} else {
					ArrayList<PartInData> tMans = (ArrayList<PartInData>) JSON
							.parseArray(atMans, PartInData.class);
					if (StrUtil.listNotNull(tMans)) {
						for (PartInData man : tMans) {
							all.add(man.getMid());
						}
					} else {
						all.add(getMid());
					}
				}
				sendView.atMans = all;
			}
		} catch (Exception e) {
		}
	}

	protected void initParams() {
		params = new ProjectProgressParams(EnumData.RequestType.PROJECT_REPLY.order());
		params.setHasCoId(false);
		if (pProgress != null) {
			// A progress with a prId is a reply inside a thread: it keeps that prId and records
			// the replied item's rpId and author as upId and upMid. Without a prId, the item's own
			// rpId serves as both upId and prId.
			if (StrUtil.notEmptyOrNull(pProgress.getPrId())) {
				params.setUpId(pProgress.getRpId());
				params.setUpMid(pProgress.getMid());
				params.setPrId(pProgress.getPrId());
			} else {
				params.setUpId(pProgress.getRpId());
				params.setPrId(pProgress.getRpId());
			}
		} else {
			if (pjData != null) {
				// Only a new post on a project sets the company id on the request.
				params.setmCoId(pjData.getgCoId());
			}
		}

		params.setProjectId(pjId);
		params.setFileIType(EnumData.RequestType.PROJECT_UP_FILE.order());
	}

	/**
	 * Always true here; subclasses may override it.
	 */
	protected boolean getCanCoop() {
		return true;
	}

	public SendMediaView getSendView() {
		return sendView;
	}

	@Override
	public void onClick(View v) {

		if (v == sharedTitleView.getButtonLeft()) {
			// Cleanup runs before finish so the shared selection state is cleared when leaving by
			// the title button too.
			backDo();
			finish();
		}

		if (v == sharedTitleView.getButtonStringRight()) {
			sendProgress(ccoId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the send view receives the results of the pickers it started.
		getSendView().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();

	}

	private void backDo() {

		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The selected images and the mention data are app-wide state, so they are cleared here so
		// that the next compose screen starts empty.
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();
		SytevioApplication.getInstance().setmAtData(null);

	}

	protected void sendProgress(String coId) {
		getSendView().sendDo(coId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the send view and any audio playback when the screen loses focus.
		getSendView().onPause();
		PlayerManager.getManager(this).stop();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public ProjectData getPjData() {
		return pjData;
	}

	public void setPjData(ProjectData pjData) {
		this.pjData = pjData;
	}

}
