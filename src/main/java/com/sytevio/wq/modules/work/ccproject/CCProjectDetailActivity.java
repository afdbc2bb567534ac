/*
 * CCProjectDetailActivity adapts the project detail screen to CC projects. It reads and writes
 * CCProjectData in the local database and fetches details with CC_PROJECT_DETAILS. It swaps in CC
 * versions of the member, dynamic, attachment, detail and task tabs. It shows an edit icon only
 * when ProjectHandle allows editing. Incoming pushes reload the project and refresh the task or
 * dynamic tab when the matching refresh key is set.
 */
package com.sytevio.wq.modules.work.ccproject;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.ccproject.fragment.CCProjectAttacheFragment;
import com.sytevio.wq.modules.work.ccproject.fragment.CCProjectDetailFragment;
import com.sytevio.wq.modules.work.ccproject.fragment.CCProjectDynamicFragment;
import com.sytevio.wq.modules.work.ccproject.fragment.CCProjectMemFragment;
import com.sytevio.wq.modules.work.ccproject.fragment.CCProjectTaskFragment;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;
import com.sytevio.wq.modules.work.project.fragment.ProjectDynamicFragment;
import com.sytevio.wq.modules.work.project.fragment.ProjectTaskFragment;
import com.sytevio.wq.modules.work.task.assist.TaskListView;

public class CCProjectDetailActivity extends ProjectDetailActivity {

	private CommonImageView ivTaskEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ivTaskEdit = (CommonImageView) findViewById(R.id.iv_task_edit);
		// The icon is shown at creation, and setIvEditDo later hides it after each successful
		// detail fetch if editing is not allowed.
		ViewUtils.showView(ivTaskEdit);
	}

	@Override
	protected void getProjectDataFromDb() {
		// The cached row replaces pjData, but the in-memory newDynamic flag is copied onto it
		// first so the unread marker survives the reload.
		if (null != pjData && null != pjData.getProjectId()) {
			CCProjectData tempData = getDbUtil().findById(pjData.getProjectId(), CCProjectData.class);
			if (null != tempData) {
				tempData.setNewDynamic(pjData.isNewDynamic());
				pjData = tempData;
			}
		}
	}

	@Override
	public void getProjectDetail(String pjId) {
		// The one-argument form never refreshes the detail tab, because it passes wantRs as false.
		this.getProjectDetail(pjId, false);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getProjectDetail(final String pjId, final boolean wantRs) {
		if (null != pjId) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_DETAILS.order());
			params.put("pjId", pjId);
			// The requester is tagged with pjId plus "detail", so for pjId "42" the tag is
			// "42detail". A result is used only when that tag matches and the call succeeded.
			UserService.getDataFromServer(false, params, new ServiceRequester(this, pjId + "detail") {

				@Override
				public void onResult(ResultEx result) {
					if (getId().equals(pjId + "detail") && result.isSuccess()) {
						pjData = result.getDataObject(CCProjectData.class);
						// On success the title and edit icon are updated and the record is saved
						// locally. The detail tab is redrawn only when wantRs is true and that tab
						// already exists.
						if (null != pjData) {
							setProjectTitleView();
							setIvEditDo();
							getDbUtil().save(pjData);
							if (wantRs && null != detaiFragment) {
								((CCProjectDetailFragment) detaiFragment).initProjectView(pjData);
							}
						}
					}
				}

				@Override
				public void onError(Integer errCode) {
					// For error code -617 the locally stored ProjectData with this id is deleted.
					// The parent's error handling then runs in every case.
					if (errCode == -617) {
						getDbUtil().deleteById(ProjectData.class, pjId);
					}
					super.onError(errCode);
				}
			});
		}
	}

	@Override
	public TitleFragment getMemFragment() {
		// Each tab getter creates its CC fragment lazily, once, into the inherited field. Push
		// handling below skips tabs whose field is still null.
		if (null == memFragment) {
			memFragment = new CCProjectMemFragment();
		}
		return memFragment;
	}

	@Override
	public TitleFragment getDynamicFragment() {
		if (null == dynamicFragment) {
			dynamicFragment = new CCProjectDynamicFragment();
		}
		return dynamicFragment;
	}

	@Override
	public TitleFragment getAttachFragment() {
		if (null == attachFragment) {
			attachFragment = new CCProjectAttacheFragment();
		}
		return attachFragment;
	}

	@Override
	public TitleFragment getDetaiFragment() {
		if (null == detaiFragment) {
			detaiFragment = new CCProjectDetailFragment();
		}
		return detaiFragment;
	}

	@Override
	public TitleFragment getTaskFragment() {
		if (null == taskFragment) {
			taskFragment = new CCProjectTaskFragment();
		}
		return taskFragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pause is also reported to Umeng analytics after the parent's own pause handling.
		MobclickAgent.onPause(this);
		readDo();
	}

	private void readDo() {
	}

	protected void setIvEditDo() {
		// When editing is allowed, the icon is shown and opens the edit popup for the current
		// pjData. Otherwise it is removed from the layout.
		if (ProjectHandle.canEdit(this, pjData)) {
			ivTaskEdit.setVisibility(View.VISIBLE);
			ivTaskEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProjectHandle.showEditPopup(CCProjectDetailActivity.this, pjData);
				}
			});
		} else {
			ivTaskEdit.setVisibility(View.GONE);
		}
	}

	@Override
	public void receivePushNotifi(PushData data) {
		if (null != data) {
			int receVaule = data.getMsgType();

			// Publish and modify task pushes share one branch, but only a publish also reloads the
			// project detail.
			if (receVaule == EnumData.PushType.PUBLISH_TASK.order()
					|| receVaule == EnumData.PushType.MODIFY_TASK.order()) {
				L.e("got task fragment message");
				if (receVaule == EnumData.PushType.PUBLISH_TASK.order()) {
					if (null != pjData) {
						getProjectDetail(pjData.getProjectId());
					}
				}
				// The task list reloads only when the CC_PROJECT_TASK refresh key is set and the
				// task tab and its list view exist.
				if (SytevioApplication.wantRf(WorkEnum.RefeshKey.CC_PROJECT_TASK, true)) {
					if (null != taskFragment) {
						TaskListView taskListView = ((ProjectTaskFragment) taskFragment).getTaskListView();
						if (null != taskListView) {
							taskListView.getRefeshData();
						}
					}
				}
			} else if (receVaule == EnumData.PushType.CC_PROJECT_REPLY.order()) {
				L.e("get cc dynamic fragment message");
				if (null != pjData) {
					getProjectDetail(pjData.getProjectId());
				}
				if (SytevioApplication.wantRf(WorkEnum.RefeshKey.CC_PROJECT_DYNAMIC, true)) {
					if (null != dynamicFragment) {
						((ProjectDynamicFragment) dynamicFragment).getDynamicData(null, null);
					}
					SytevioApplication.removeRf(WorkEnum.RefeshKey.PROJECT_DYNAMIC);
				}
			}
		}
	}
}
