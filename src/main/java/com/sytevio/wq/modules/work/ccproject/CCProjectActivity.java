/*
 * CCProjectActivity is the project list specialised for the CC-project type. It requests
 * CC_PROJECT_LIST and parses the results as CCProjectData. It opens the CC-specific search and
 * create screens, and it turns on push handling so CC_PROJECT_PUBLISH pushes reach getReceiveData.
 * inDo subscribes the websocket view to CC_PROJECT_REPLY.
 */
package com.sytevio.wq.modules.work.ccproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.ProjectActivity;
import com.sytevio.wq.modules.work.project.ProjectSearchActivity;

import java.util.List;

public class CCProjectActivity extends ProjectActivity {
	private boolean received = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGuideResId(R.drawable.tanks_letter);
		// The key supplied by the parent class becomes the banner title. When the key is empty or
		// null, a fixed default title is shown.
		sharedTitleView.initTopBanner(StrUtil.isEmptyOrNull(getKey()) ? "咨询项目" : getKey());
		setbReceivePushNotification(true);
	}

	@SuppressWarnings({ "incomplete-switch", "rawtypes", "unchecked" })
	@Override
	public ServiceParams getParams_2() {
		// Params are built once and cached, so every list request reuses the same object with the
		// current member id taken at first use.
		if (null == params) {
			params = new ServiceParams(EnumData.RequestType.CC_PROJECT_LIST.order(), getMid(), null, null);
		}
		return params;
	}

	@Override
	protected List<? extends ProjectData> getSuccessData(ResultEx resultEx) {
		return resultEx.getDataArray(CCProjectData.class);
	}

	@Override
	public void onClickDo(View v) {
		if (v == sharedTitleView.getButtonLeft()) {
			finish();
		}
	}

	@Override
	public void clickToSearch() {
		Intent newIntent = new Intent(this, ProjectSearchActivity.class);
		newIntent.putExtra("coop", false);
		// The extras open the shared project search screen in non-cooperative mode with type 2.
		newIntent.putExtra("type", 2);
		startActivity(newIntent);
	}

	@Override
	public void addProject() {
		Intent newIntent = new Intent(this, CCProjectNewActivity.class);
		newIntent.putExtra("coop", false);
		// The new-project screen is started for a result under request code 108.
		startActivityForResult(newIntent, 108);
	}

	@Override
	public void receivePushNotifi(PushData data) {
		// The parent handles the push first. Only a CC_PROJECT_PUBLISH message type then reaches
		// getReceiveData.
		super.receivePushNotifi(data);

		if (data.getMsgType().intValue() == EnumData.PushType.CC_PROJECT_PUBLISH.order()) {
			if (L.D) {
				L.e("got cc publish project  message");
			}
			this.getReceiveData();
		}
	}

	protected void getReceiveData() {
		// The flag only ever moves from false to true, so repeated publish pushes leave it
		// unchanged.
		if (!received) {
			received = true;
		}
	}

	protected void inDo() {
		XUtil.inCommonDo();
		if (null != wsView) {
			wsView.initWs(new int[] { EnumData.RequestType.CC_PROJECT_REPLY.order() });
		}
	}
}
