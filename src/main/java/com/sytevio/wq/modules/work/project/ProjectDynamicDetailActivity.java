/*
 * Shows the detail screen for one project progress item by hosting a ProjectDynamicFragment, with
 * the ProjectProgress passed as the activity's data parameter. On creation it sets a cc flag from
 * the "type" intent extra and adds the fragment, or finds the restored one. It then takes push
 * notifications. A project reply for the same project clears that item's message-list key and
 * reloads the fragment from the local database. A project-progress send error reloads the fragment
 * whatever the project.
 */
package com.sytevio.wq.modules.work.project;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.modules.work.project.fragment.ProjectDynamicFragment;

public class ProjectDynamicDetailActivity extends SharedDetailTitleActivity {

	private ProjectProgress progress;
	private ProjectDynamicFragment dynamicFragment;
	/**
	 * True only when the "type" extra equals "cc" ignoring case; a null or empty type gives false.
	 * Other code reads it through isbCC.
	 */
	private boolean bCC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pj_dynamic_details);

		// Without this the base activity would not route pushes to receivePushNotifi.
		setbReceivePushNotification(true);

		sharedTitleView.initTopBanner("动态详情");

		String type = getIntent().getStringExtra("type");

		if (StrUtil.isEmptyOrNull(type)) {
			setbCC(false);
		} else {
			if (type.equalsIgnoreCase("cc")) {
				setbCC(true);
			} else {
				setbCC(false);
			}
		}

		// receivePushNotifi reads this object's project id, so it has to be set before any reply
		// push arrives.
		progress = (ProjectProgress) getDataParam();

		// After recreation the fragment manager has already restored the fragment, so adding a new
		// one would stack a second copy; it is looked up by container id instead.
		if (savedInstanceState == null) {
			dynamicFragment = new ProjectDynamicFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, dynamicFragment).commit();
		} else {
			dynamicFragment = (ProjectDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}

	}

	public ProjectProgress getProgress() {
		return progress;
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
		if (data.getMsgType() == EnumData.PushType.PROJECT_REPLY.order()) {

			L.e("get dynamic fragment message");
			ProjectProgress ppData = JSON.parseObject(data.getMessage(),
					ProjectProgress.class);
			// Replies for other projects are ignored; the ids are compared case-insensitively.
			if (ppData != null && ppData.getPjId() != null
					&& ppData.getPjId().equalsIgnoreCase(progress.getPjId())) {
				if (dynamicFragment != null) {

					// The key is picked by priority prId, then upId, then rpId; for example, an
					// empty prId and an upId of "7" gives key "7".
					String ppKey = "";

					if (StrUtil.notEmptyOrNull(ppData.getPrId())) {
						ppKey = ppData.getPrId();
					} else if (StrUtil.notEmptyOrNull(ppData.getUpId())) {
						ppKey = ppData.getUpId();
					} else {
						ppKey = ppData.getRpId();
					}

					MsgListViewUtils.clearKey(ppKey, MsgListViewUtils.TYPE_PJ_DYNAMIC);
					// Reloading only after clearing the key means the list is rebuilt from the
					// updated state.
					dynamicFragment.getAllDb();
				}
			}

		} else if (data.getMsgType() == EnumData.SendErrorType.PROJECT_PROGRESS
				.value()) {
			// Unlike a reply, this refresh does not check the project id.
			if (dynamicFragment != null) {
				dynamicFragment.getAllDb();
			}
		}
	}
}
