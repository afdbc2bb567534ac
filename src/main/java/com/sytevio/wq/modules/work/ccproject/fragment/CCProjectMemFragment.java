/*
 * Loads, adds and transfers project members for a CC project by overriding the base member
 * fragment's network steps with CC request types. Each request carries the project id from the
 * shared context, turns the company-id flag off and sets the project's gCoId in its place. Each
 * callback acts only if its requester id still matches the current project id plus a fixed suffix.
 * Add and transfer store the returned ProjectData in the context and then reload the member list,
 * which hands the parsed members to getPjMemSuccess.
 */
package com.sytevio.wq.modules.work.ccproject.fragment;

import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectMan;
import com.sytevio.wq.modules.work.project.fragment.ProjectMemFragment;

import java.util.List;

public class CCProjectMemFragment extends ProjectMemFragment {

	/**
	 * 从网络获得数据
	 */
	@Override
	protected void getProjectManListFromNet() {
		// 组织者，负责人特殊处理
		setAdminContact();

		// The CC member list request is sent only after the admin contacts have been set.
		ServiceParams param = new ServiceParams(EnumData.RequestType.CC_PROJECT_MAN_LIST.order());
		param.put("pjId", ctx.getPjData().getProjectId());
		param.setHasCoId(false);
		param.setmCoId(ctx.getPjData().getgCoId());
		// The requester id is the project id plus "mem", so project 42 gives "42mem".
		UserService.getDataFromServer(param, new ServiceRequester(ctx, ctx.getPjData().getProjectId() + "mem") {

			@Override
			public void onResult(ResultEx data) {
				// The id is checked against the current project, so a reply for a project left in
				// the meantime is dropped.
				if (getId().equals(CCProjectMemFragment.this.ctx.getPjData().getProjectId() + "mem")) {
					// On failure nothing is updated and the list stays as it was.
					if (data.isSuccess()) {
						List<ProjectMan> tmpMans = data.getDataArray(ProjectMan.class);
						CCProjectMemFragment.this.getPjMemSuccess(tmpMans);
					}
				}

			}
		});
	}

	/**
	 * 添加成员
	 * 
	 * @param midStr
	 */
	@Override
	protected void addPjMan(String midStr) {
		ServiceParams param = new ServiceParams(EnumData.RequestType.CC_PROJECT_MAN_ADD.order());
		param.put("pjmans", midStr);
		param.put("pjId", ctx.getPjData().getProjectId());
		param.setHasCoId(false);
		param.setmCoId(ctx.getPjData().getgCoId());

		UserService.getDataFromServer(false, param, new ServiceRequester(ctx, ctx.getPjData().getProjectId() + "tmp") {

			@Override
			public void onResult(ResultEx data) {
				if (getId().equals(CCProjectMemFragment.this.ctx.getPjData().getProjectId() + "tmp")) {
					if (data.isSuccess()) {
						ProjectData tmp = data.getDataObject(ProjectData.class);
						// The returned project replaces the shared one before the reload, so the
						// reload uses its id and gCoId.
						CCProjectMemFragment.this.ctx.setPjData(tmp);
						CCProjectMemFragment.this.getProjectManListFromNet();
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	/**
	 * 移交负责人
	 * 
	 * @param principalMid
	 */
	@Override
	protected void transferProjectPrincipalMan(String principalMid) {
		ServiceParams param = new ServiceParams(EnumData.RequestType.CC_PROJECT_MAN_TRANSFER.order());
		param.put("prin", principalMid);
		param.put("pjId", ctx.getPjData().getProjectId());
		param.setHasCoId(false);
		param.setmCoId(ctx.getPjData().getgCoId());

		// The suffix "tmp2" keeps this requester id apart from the add request's "tmp".
		UserService.getDataFromServer(false, param, new ServiceRequester(ctx, ctx.getPjData().getProjectId() + "tmp2") {

			@Override
			public void onResult(ResultEx data) {
				if (getId().equals(CCProjectMemFragment.this.ctx.getPjData().getProjectId() + "tmp2")) {
					if (data.isSuccess()) {
						ProjectData tmp = data.getDataObject(ProjectData.class);
						CCProjectMemFragment.this.ctx.setPjData(tmp);
						CCProjectMemFragment.this.getProjectManListFromNet();
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}
}
