/*
 * Drives the CC project progress feed. It fetches pages from the server, merges them into the base
 * class's progresses list, caches them in the local database, deletes entries, opens the
 * new-progress screen, and reloads when the global refresh flag is set. The flags bDb and bUp, the
 * load-more state on plTaskProgress, and the adapter all come from the base fragment. A full
 * reload, where both ids are null, clears the cached rows and the list, then puts the locally
 * pending and failed entries back on top.
 */
package com.sytevio.wq.modules.work.ccproject.fragment;

import android.content.Intent;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.modules.work.ccproject.CCProjectProgressNewActivity;
import com.sytevio.wq.modules.work.project.fragment.ProjectDynamicFragment;

import java.util.List;

public class CCProjectDynamicFragment extends ProjectDynamicFragment {

	/**
	 * mcView is re-initialised with the CC project business type and this project id on every
	 * resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mcView != null) {
			mcView.initMc(new int[] { EnumDataTwo.MsgBusinessType.CC_PROJECT.value() }, pjId);
		}
	}

	@Override
	public void getDynamicData(final Integer prevId, final Integer nextId) {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.CC_PROJECT_REPLY_LIST.order(), prevId, nextId);
		params.put("pjId", pjId);
		params.put("prViewType", "2");
		// The company id is not added automatically; it is supplied explicitly from ctx.
		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());
		UserService.getDataFromServer(false, params, new ServiceRequester(ctx,
				pjId + "dynamic") {

			@Override
			public void onResult(ResultEx result) {
				// loadComplete runs before the id check, so loading stops even when the result is
				// dropped.
				loadComplete();
				if (!getId().equals(pjId + "dynamic")) {
					return;
				}

				// On a full reload the cached rows are deleted before success is checked. A failed
				// reload therefore still empties the cache but keeps the list.
				if (nextId == null && prevId == null) {
					ctx.getDbUtil().deleteByWhere(ProjectProgress.class,
							getWhereSuccess(pjId));
				}
				if (result.isSuccess()) {
					List<ProjectProgress> tmpProgresses = result
							.getDataArray(ProjectProgress.class);
					// When bDb is set, the first successful response clears the list and resets
					// the flag, so the list is replaced rather than appended to.
					if (bDb) {
						progresses.clear();
						bDb = false;
					}
					if (prevId == null && nextId == null) {
						progresses.clear();
					}
					ctx.getDbUtil().saveAll(tmpProgresses);
					// Items are inserted one by one at the front, which reverses them. For
					// example, [a, b, c] arriving on top of [x] gives [c, b, a, x].
					if (bUp) {
						if (tmpProgresses != null) {
							for (int i = 0; i < tmpProgresses.size(); i++) {
								progresses.add(0, tmpProgresses.get(i));
							}
						}
						bUp = false;
					} else {
						if (tmpProgresses != null) {
							progresses.addAll(tmpProgresses);
						}
					}
					// Load-more is switched off when an older page or a full reload returns null
					// or fewer than 15 items. A prevId-only request never switches it off.
					if ((nextId != null || (prevId == null && nextId == null))
							&& (tmpProgresses == null || tmpProgresses.size() < 15)) {
						plTaskProgress.setmListLoadMore(false);
					}
				}

				// Walking backward while inserting at the front keeps the pending entries in
				// order. For example, [p, q] becomes [p, q, ...]. This also runs when the request
				// failed.
				if (nextId == null && prevId == null) {
					List<ProjectProgress> tmpList = null;
					tmpList = getSendAndErrorDb();
					if (StrUtil.listNotNull(tmpList)) {
						for (int i = tmpList.size() - 1; i >= 0; i--) {
							ProjectProgress tmpProgress = tmpList.get(i);
							if (tmpProgress != null) {
								progresses.add(0, tmpProgress);
							}
						}
					}
				}
				refresh();
			}

			@Override
			public void onError(Integer errMsg) {
				// Only the not-exist error empties the list and pushes it to the adapter. Other
				// errors keep the list as it is.
				if (errMsg == EnumData.ErrorCodeType.BO_TASK_OP_FAIL_IS_NOT_EXIST
						.order()) {
					progresses.clear();
					adapter.setItems(progresses);
				}
				loadComplete();
			}
		});
	}

	/**
	 * An entry without an rpId is skipped. A successful delete triggers a full reload, which
	 * rebuilds the list and the cache.
	 */
	@Override
	protected void deleteProjectProgress(ProjectProgress progress) {
		if (progress == null || progress.getRpId() == null) {
			return;
		}
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.CC_PROJECT_DELETE_REPLY.order());
		params.put("rpId", progress.getRpId());
		params.put("pjId", progress.getPjId());
		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					getDynamicData(null, null);
					L.toastLong(R.string.tip_project_progress_delete_success);
				}
			}
		});
	}

	/**
	 * With an existing progress, it is passed as the "basedata" extra. Otherwise a CCProjectData
	 * carrying only the project id and company id is sent. Both paths use request code 109.
	 */
	@Override
	public void addProgress(ProjectProgress progress) {
		if (progress != null) {
			Intent newIntent = new Intent(ctx,
					CCProjectProgressNewActivity.class);
			newIntent.putExtra("basedata", progress);
			ctx.startActivityForResult(newIntent, 109);
		} else {
			CCProjectData tmpData = new CCProjectData();
			tmpData.setProjectId(pjId);
			tmpData.setgCoId(ctx.getCoIdParam());
			startToActivityForResult(ctx, CCProjectProgressNewActivity.class,
					getString(R.string.title_progress_new), tmpData, 109);
		}
	}

	/**
	 * The refresh flag is removed before reloading, so each flag set triggers one reload.
	 */
	@Override
	protected void showBt() {
		super.showBt();
		L.e("ccdynamic show bt");
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.CC_PROJECT_DYNAMIC)) {
			SytevioApplication.removeRf(WorkEnum.RefeshKey.CC_PROJECT_DYNAMIC);
			getDynamicData(null, null);
		}
	}
}
