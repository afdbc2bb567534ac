/*
 * Runs project actions against the CC project request types while reusing the ProjectHandle flow.
 * Each server action sends the project id as pjId. On success, the status-changing actions first
 * check that the returned project has the same id, ignoring case, before calling changeSuccess
 * with the new status. A null status is the deletion case, which detailChangeSuccess handles by
 * closing the screen; other statuses reload the details. The detail and edit screens are opened
 * through the held activity.
 */
package com.sytevio.wq.modules.work.ccproject.assist;

import com.sytevio.utils.L;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.params.ProjectDataParams;
import com.sytevio.wq.modules.work.ccproject.CCProjectDetailActivity;
import com.sytevio.wq.modules.work.ccproject.CCProjectModifyActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectHandle;

/**
 * 抄送项目操作类
 * 
 *
 */

public class CCProjectHandler extends ProjectHandle {

	public CCProjectHandler(SharedTitleActivity ctx) {
		super(ctx);
	}

	/**
	 * Opens the CC detail screen with no title, passing the project as data.
	 */
	@Override
	public void startToProgress(ProjectData tkData) {
		ctx.startToActivity(CCProjectDetailActivity.class, null, tkData);
	}

	@Override
	protected void copyProject(final ProjectData projectData) {
		// Copy sends only the project id and reports success through copySuccess; a failed result
		// does nothing.
		ProjectDataParams params = new ProjectDataParams(EnumData.RequestType.CC_PROJECT_COPY.order());
		params.setProjectId(projectData.getProjectId());
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					copySuccess();
				}
			}
		});
	}

	// 修改项目状态，服务端返回的项目与当前项目一致时回调 changeSuccess
	@Override
	public void changeProjectStatus(final ProjectData pjData, final Integer us) {
		if (pjData != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_CHANGE_STATE.order());
			params.put("pjId", pjData.getProjectId());
			// us + "" sends the status as text, so a null us is sent as the text null.
			params.put("us", us + "");
			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
				@Override
				public void onResult(ResultEx resultEx) {
					if (resultEx.isSuccess()) {
						ProjectData resuleProject = resultEx.getDataObject(
								ProjectData.class);
						// A reply for a different project, or with no data, leaves local state
						// unchanged.
						if (resuleProject != null
								&& resuleProject.getProjectId().equalsIgnoreCase(pjData.getProjectId())) {
							changeSuccess(pjData, us);
						}
					}
				}
			});
		}
	}

	@Override
	public void restartProject(final ProjectData projectData) {
		if (projectData != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_RESTART.order());
			params.put("pjId", projectData.getProjectId());

			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
				@Override
				public void onResult(ResultEx resultEx) {
					if (resultEx.isSuccess()) {
						ProjectData tmpData = resultEx.getDataObject(ProjectData.class);
						if (tmpData != null
								&& tmpData.getProjectId().equalsIgnoreCase(projectData.getProjectId())) {
							// Restart maps to the normal status value; complete, below, maps to
							// the complete value.
							changeSuccess(projectData,
									EnumData.ProjectStatusEnum.PJ_STATE_NORMAL.value());
							L.toastLong(R.string.tip_project_restart_success);
						}
					}
				}
			});
		}
	}

	@Override
	public void completeProject(final ProjectData projectData) {
		if (projectData != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_FINISH.order());
			params.put("pjId", projectData.getProjectId());
			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
				@Override
				public void onResult(ResultEx resultEx) {
					if (resultEx.isSuccess()) {
						ProjectData tmpData = resultEx.getDataObject(ProjectData.class);
						if (tmpData != null
								&& tmpData.getProjectId().equalsIgnoreCase(projectData.getProjectId())) {
							changeSuccess(projectData, 
									EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE.value());
							L.toastLong(R.string.tip_project_complete_success);
						}
					}
				}
			});
		}
	}

	@Override
	protected void deleteProject(final ProjectData projectData) {
		// Without a project id nothing is sent.
		if (projectData == null || projectData.getProjectId() == null) {
			return;
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_DELETE.order());
		params.put("pjId", projectData.getProjectId().toString());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					// Null status here is the deletion case; detailChangeSuccess finishes the
					// screen on null.
					delProjectWqListDo(projectData.getProjectId().toString());
					changeSuccess(projectData, null);
					L.toastShort("\u5220\u9664\u6210\u529f");
				} 
			}
		});
	}
	@Override
	public void modifyProject(ProjectData projectData) {
		// Starts the edit screen for a result under request code 202, titled with the project
		// title.
		ctx.startToActivityForResult(CCProjectModifyActivity.class, projectData.getProjectTitle(),projectData,
				202);
	}
	@Override
	protected void detailChangeSuccess(ProjectData pjData, Integer status) {
		// Flags the CC project list for refresh in the shared application map first, so the flag
		// is set even when the screen then closes.
		SytevioApplication.getInstance().getWantToRefreshMap()
		.put(WorkEnum.WorkChangeTypeEnums.CCPROJECT.description(), 1);
		// ctx must be a ProjectDetailActivity here, since it is cast to one to reload the project.
		if (pjData != null) {
			((ProjectDetailActivity) ctx).getProjectDetail(pjData.getProjectId());
		}
		// A null status finishes the activity, e.g. after deleteProject.
		if (status == null) {
			ctx.finish();
		}
	}
	
}
