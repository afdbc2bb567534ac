/*
 * Builds the project action menus and confirmation dialogs, and sends project requests to the
 * server: edit, complete, restart, delete, copy, move a task, and remove a member. Each action
 * picks the request type from the kind of calling activity or the project subclass, and sets the
 * project's company id as mCoId with hasCoId turned off. When the server reports success, it
 * refreshes whichever screen called it through changeSuccess, copySuccess or detailChangeSuccess.
 * The popups share the static workDialog, so each action handler dismisses the dialog that was
 * stored most recently.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.param.ProjectDataParams;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.assist.DlgContentView;
import com.sytevio.wq.modules.contact.PartInContactActivity;
import com.sytevio.wq.modules.work.ccproject.CCProjectActivity;
import com.sytevio.wq.modules.work.ccproject.CCProjectDetailActivity;
import com.sytevio.wq.modules.work.ccproject.CCProjectModifyActivity;
import com.sytevio.wq.modules.work.cowork.CoProjectActivity;
import com.sytevio.wq.modules.work.project.ProjectActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectMoveActivity;
import com.sytevio.wq.modules.work.project.ProjectSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectHandle {
	/**
	 * 判断项目修改权限
	 * 
	 * @param ctx
	 * @param projectData
	 * @return
	 */
	public static boolean canEdit(final SharedTitleActivity ctx, final ProjectData projectData) {
		// Editing is allowed when the user can administer the project's company, or the current
		// member id matches the principal or the creator; a null project always gives false.
		boolean canEdit = false;
		if (projectData != null) {
			if (XUtil.judgeCanAdmin(projectData.getgCoId())) {
				canEdit = true;
			} else if (StrUtil.notEmptyOrNull(projectData.getPrinId())
					&& ctx.getMid().equals(projectData.getPrinId())) {
				canEdit = true;
			} else if (StrUtil.notEmptyOrNull(projectData.getCreateId())
					&& ctx.getMid().equals(projectData.getCreateId())) {
				canEdit = true;
			}
		}
		return canEdit;
	}

	/**
	 * Expects a non-null project; unlike canEdit, it has no admin check, takes the member id from
	 * the global login user, and compares ignoring case.
	 */
	public static boolean canEditDetail(ProjectData projectData) {
		String midStr = SytevioApplication.getInstance().getLoginUser().getMid();
		return (StrUtil.notEmptyOrNull(projectData.getPrinId()) && midStr
				.equalsIgnoreCase(projectData.getPrinId()))
				|| (StrUtil.notEmptyOrNull(projectData.getCreateId()) && midStr
				.equalsIgnoreCase(projectData.getCreateId()));

	}

	/**
	 * Holds the last popup built by showEditPopup, showMovePopup or showDeletePartInPopup; each
	 * call overwrites it, and the click handlers dismiss whatever it holds at click time.
	 */
	private static Dialog workDialog;

	/**
	 * 显示项目操作弹出框
	 */
	public static void showEditPopup(final SharedTitleActivity ctx,
			final ProjectData pjData) {
		if (pjData == null) {
			return;
		}
		// The numeric ids are the actionId values that doClick switches on below, so a label and
		// its case must keep the same number.
		ActionItem editAction = new ActionItem(1, "编辑", null);
		ActionItem deleteAction = new ActionItem(3, "删除", null);
		ActionItem copyAction = new ActionItem(19, "复制", null);
		ActionItem completeAction = new ActionItem(2, "完成", null);
		ActionItem restartAction = new ActionItem(4, "重启", null);

		DlgContentView view = new DlgContentView(ctx) {

			@Override
			public void doClick(int actionId) {
				switch (actionId) {
				case 1:
					// 修改
					modifyProject(ctx, pjData);
					workDialog.dismiss();
					break;
				case 2:
					// 完成
					completeProject(ctx, pjData);
					workDialog.dismiss();
					break;
				case 3:
					// 删除
					deleteConfirm(ctx, pjData);
					workDialog.dismiss();
					break;
				case 4:
					// 重启
					restartProject(ctx, pjData);
					workDialog.dismiss();
					break;
				case 19:
					// 复制
					copyConfirm(ctx, pjData);
					workDialog.dismiss();
				default:
					workDialog.dismiss();
					break;
				}
			}
		};
		List<ActionItem> ops = new ArrayList<ActionItem>();
		List<ActionItem> changes = new ArrayList<ActionItem>();
		ops.add(deleteAction);
		ops.add(editAction);
		// Copy is offered only when the project has a company id, because copyProject sends that
		// id as mCoId.
		if (StrUtil.notEmptyOrNull(pjData.getgCoId())) {
			ops.add(copyAction);
		}

		// Status must be non-null here; a completed project gets only Restart in the changes row,
		// and any other status gets only Complete.
		if (pjData.getStatus().intValue() == EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE
				.value()) {
			changes.add(restartAction);
		} else {
			changes.add(completeAction);
		}

		view.initWorkOpInfo(ops, changes);
		// The dialog is stored before show() so the doClick handlers above can dismiss it.
		workDialog = DialogUtil.initWorkOpDialog(ctx, null, view,
				pjData.getProjectTitle());
		workDialog.show();
	}

	/**
	 * 显示移动任务弹出框
	 */
	public static void showMovePopup(final SharedTitleActivity ctx,
			final TaskData tkData, final ProjectData pjData) {
		// Both the task and the target project are needed, since the actions read ids from each.
		if (pjData == null || tkData == null) {
			return;
		}
		ActionItem movepAction = new ActionItem(27, "移动到该项目", null);
		ActionItem moveptAction = new ActionItem(28, "移动到该项目任务下", null);

		DlgContentView view = new DlgContentView(ctx) {

			@Override
			public void doClick(int actionId) {
				switch (actionId) {
					case 27:
						// 移动到该项目
						moveConfirm(ctx, tkData.getTkId(), pjData.getProjectId(),
								null, tkData.getgCoId());
						workDialog.dismiss();
						break;
					case 28:
						// 移动到该项目任务下
						Intent newIntent = new Intent(ctx, ProjectMoveActivity.class);
						newIntent.putExtra("basedata", tkData);
						newIntent.putExtra("param_coid", tkData.getgCoId());
						newIntent.putExtra("pjId", pjData.getProjectId());
						ctx.startActivity(newIntent);
						workDialog.dismiss();
						break;
					default:
						workDialog.dismiss();
						break;
				}
			}
		};
		List<ActionItem> ops = new ArrayList<ActionItem>();
		List<ActionItem> changes = new ArrayList<ActionItem>();
		ops.add(movepAction);
		ops.add(moveptAction);

		view.initWorkOpInfo(ops, changes);
		workDialog = DialogUtil.initWorkOpDialog(ctx, null, view,
				pjData.getProjectTitle());
		workDialog.show();
	}

	/**
	 * 移动任务到项目的确认对话框
	 */
	public static void moveConfirm(final SharedTitleActivity ctx, final String tkId,
			final String tpjId, final String tTkId, final String coId) {
		// Only the positive button starts the move; every button then dismisses the dialog.
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							moveProject(ctx, tkId, tpjId, tTkId, coId);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定移动到该项目下?");
		mDialog.show();
	}

	/**
	 * 移动任务到项目
	 */
	public static void moveProject(final SharedTitleActivity ctx, String ftkId, final String tpjId,
			String tTkId, final String coId) {
		// Without both the task id and the target project id, nothing is sent.
		if (StrUtil.isEmptyOrNull(ftkId) || StrUtil.isEmptyOrNull(tpjId)) {
			return;
		}
		// 请求移动任务
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.TASK_MOVE.order());
		params.put("tkId", ftkId);
		params.put("pjId", tpjId);
		// prId is added only when a parent task is given, which nests the moved task under it.
		if (StrUtil.notEmptyOrNull(tTkId)) {
			params.put("prId", tTkId);
		}
		params.setHasCoId(false);
		params.setmCoId(coId);
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx data) {
				if (data.isSuccess()) {
					// The detail screen gets a fresh ProjectData holding just the target id and
					// company id, not the full project.
					ProjectData projectData = new ProjectData();
					projectData.setProjectId(tpjId);
					projectData.setgCoId(coId);
					ctx.startToActivity(ProjectDetailActivity.class, null,
							coId, projectData);
				}
			}
		});
	}

	/**
	 * Only the two list activities are handled; from any other context this method does nothing.
	 */
	public static void startToProgress(final SharedTitleActivity ctx, final ProjectData tkData) {
		if (ctx instanceof CCProjectActivity) {
			ctx.startToActivity(CCProjectDetailActivity.class, null,
					tkData.getgCoId(), tkData);
		} else if (ctx instanceof ProjectActivity) {
			ctx.startToActivity(ProjectDetailActivity.class, null,
					tkData.getgCoId(), tkData);
		}
	}

	/**
	 * pcType comes from copyConfirm: 1 from the negative button, 2 from the positive one.
	 */
	protected static void copyProject(final SharedTitleActivity ctx,
			final ProjectData projectData, int pcType) {
		ProjectDataParams params = null;
		// CC screens use the CC copy request and ordinary project screens use the normal one; any
		// other context leaves params null, so only an error is logged.
		if (ctx instanceof CCProjectActivity || ctx instanceof CCProjectDetailActivity) {
			params = new ProjectDataParams(
					EnumData.RequestType.CC_PROJECT_COPY.order());
			params.put("pcType", String.valueOf(pcType));
		} else if (ctx instanceof ProjectActivity || ctx instanceof ProjectDetailActivity) {
			params = new ProjectDataParams(
					EnumData.RequestType.PROJECT_COPY.order());
			params.put("pcType", String.valueOf(pcType));
		}
		if (params == null) {
			L.e("错误");
		} else {
			params.setProjectId(projectData.getProjectId());
			params.setHasCoId(false);
			params.setmCoId(projectData.getgCoId());

			UserService.getDataFromServer(params, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx data) {

					if (data.isSuccess()) {
						copySuccess(ctx);
						L.toastShort( "复制项目成功");
					}
				}
			});
		}
	}

	/**
	 * The PROJECT refresh key is added first so other screens reload. A list reloads at once,
	 * while a detail screen gets a refresh event.
	 */
	protected static void copySuccess(final SharedTitleActivity ctx) {
		SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
		if (ctx instanceof ProjectActivity) {
			ProjectActivity pjAc = (ProjectActivity) ctx;

			pjAc.getRefeshData();

		} else if (ctx instanceof ProjectDetailActivity) {
			/**
			 * 项目详情页复制项目成功后
			 */
			detailChangeSuccess(ctx, null, 12);
		}
	}

	public static void restartProject(final SharedTitleActivity ctx,
			final ProjectData projectData) {
		if (projectData == null) {
			return;
		}
		ServiceParams params = null;
		// A CCProjectData goes through the CC request even from a context that is not a CC screen.
		if (ctx instanceof CCProjectActivity
				|| ctx instanceof CCProjectDetailActivity || projectData instanceof CCProjectData) {
			params = new ServiceParams(
					EnumData.RequestType.CC_PROJECT_RESTART.order());
		} else if (ctx instanceof ProjectActivity || ctx instanceof ProjectDetailActivity
				 || ctx instanceof ProjectSearchActivity
				 || ctx instanceof CoProjectActivity) {
			params = new ServiceParams(
					EnumData.RequestType.PROJECT_RESTART.order());
		}

		if (params == null) {
			L.e("错误");
		} else {
			params.put("pjId", projectData.getProjectId());
			params.setHasCoId(false);
			params.setmCoId(projectData.getgCoId());

			UserService.getDataFromServer(true, params, new ServiceRequester(
					ctx) {

				@Override
				public void onResult(ResultEx data) {

					boolean resData = data.isSuccess();

					if (resData) {

						ProjectData tmpData = data
								.getDataObject(ProjectData.class);

						// Success is applied only when the returned project's id matches the one
						// sent, ignoring case; the local copy is then set back to the normal
						// status.
						if (tmpData != null && tmpData.getProjectId().equalsIgnoreCase(
								projectData.getProjectId())) {
							changeSuccess(ctx, projectData,
									EnumData.ProjectStatusEnum.PJ_STATE_NORMAL
											.value());

							L.toastLong(R.string.tip_project_restart_success);
						}
					}
				}
			});
		}
	}

	/**
	 * 完成项目
	 */
	public static void completeProject(final SharedTitleActivity ctx,
			final ProjectData projectData) {
		if (projectData == null) {
			return;
		}
		ServiceParams params = null;
		if (ctx instanceof CCProjectActivity
				|| ctx instanceof CCProjectDetailActivity || projectData instanceof CCProjectData) {
			params = new ServiceParams(
					EnumData.RequestType.CC_PROJECT_FINISH.order());
		} else if (ctx instanceof ProjectActivity || ctx instanceof ProjectDetailActivity
				 || ctx instanceof ProjectSearchActivity
				 || ctx instanceof CoProjectActivity) {
			params = new ServiceParams(
					EnumData.RequestType.PROJECT_FINISH.order());
		}
		// Completing needs the same edit rights as canEdit. Otherwise no
		// request is sent and a no-permission toast is shown.
		if (params == null) {
			L.e("错误");
		} else if (canEdit(ctx, projectData)) {

			params.put("pjId", projectData.getProjectId());
			params.setHasCoId(false);
			params.setmCoId(projectData.getgCoId());

			UserService.getDataFromServer(true, params, new ServiceRequester(
					ctx) {

				@Override
				public void onResult(ResultEx data) {

					boolean resData = data.isSuccess();

					if (resData) {

						ProjectData tmpData = data
								.getDataObject(ProjectData.class);

						// Success is applied the same way as restart, but with the completed
						// status.
						if (tmpData != null && tmpData.getProjectId().equalsIgnoreCase(
								projectData.getProjectId())) {
							changeSuccess(
									ctx,
									projectData,
									EnumData.ProjectStatusEnum.PJ_STATE_COMPLETE
											.value());

							L.toastLong(R.string.tip_project_complete_success);
						}
					}
				}
			});
		} else {
			L.toastShort( "你没有权限操作");
		}
	}

	/**
	 * 删除项目的确认对话框
	 */
	public static void deleteConfirm(final SharedTitleActivity ctx,
			final ProjectData projectData) {
		// Deletion is sent only on the positive button; the dialog is dismissed after any button.
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteProject(ctx, projectData);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要删除吗?");
		mDialog.show();
	}

	/**
	 * 复制项目的确认对话框
	 */
	public static void copyConfirm(final SharedTitleActivity ctx,
			final ProjectData projectData) {
		// The negative and positive buttons here both copy, differing only in pcType (1 or 2);
		// other button codes only dismiss.
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							copyProject(ctx, projectData, 1);
							break;
						case DialogInterface.BUTTON_POSITIVE:
							copyProject(ctx, projectData, 2);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "复制项目时，任务负责人是否保留?", "改为我负责", "保留");
		mDialog.show();
	}

	/**
	 * Passes the project id to XUtil.deleteTalkList after the project is deleted.
	 */
	protected static void delProjectWqListDo(String pjId) {
		XUtil.deleteTalkList(pjId);
	}

	public static void showDeletePartInPopup(final SharedTitleActivity ctx, final SelData selData, final ProjectData pjData) {
		// The popup appears only for a selected member and when the user passes canEdit for this
		// project.
		if (selData == null || !canEdit(ctx, pjData)) {
			return;
		}

		DlgContentView view = new DlgContentView(ctx) {

			@Override
			public void doClick(int actionId) {
				switch (actionId) {
				case 25:
					// 删除参与人
					removeProjectMan(ctx, selData.getsId(), pjData);
					workDialog.dismiss();
					break;
				default:
					workDialog.dismiss();
					break;
				}
			}
		};
		List<ActionItem> ops = new ArrayList<ActionItem>();
		List<ActionItem> changes = new ArrayList<ActionItem>();
		// The single action's label is the remove_people_pre string followed by the member's name;
		// the dialog has no title.
		ActionItem deletPartInActionItem = new ActionItem(25, ctx.getString(
				R.string.remove_people_pre) + selData.getmName(), null);
		ops.add(deletPartInActionItem);

		view.initWorkOpInfo(ops, changes);
		workDialog = DialogUtil.initWorkOpDialog(ctx, null, view,
				null);
		workDialog.show();

	}

	private static void removeProjectMan(final SharedTitleActivity ctx, final String mid, final ProjectData pjData) {
		ServiceParams params;
		// The request type follows the project's runtime class, not the calling activity.
		if (pjData instanceof CCProjectData) {
			params = new ServiceParams(
					EnumData.RequestType.CC_PROJECT_MAN_DELETE.order());
		} else {
			params = new ServiceParams(
					EnumData.RequestType.PROJECT_MAN_DELETE.order());
		}
		params.put("pjmans", mid);
		params.put("pjId", pjData.getProjectId());
		params.setHasCoId(false);
		params.setmCoId(pjData.getgCoId());
		// Both branches tag the requester with the PROJECT_MAN_DELETE name, and onResult acts only
		// when its id equals that name.
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx,
				EnumData.RequestType.PROJECT_MAN_DELETE.strName()) {

			@Override
			public void onResult(ResultEx data) {
				if ((this.getId().equals(
						EnumData.RequestType.PROJECT_MAN_DELETE.strName()))
						&& data.isSuccess()) {
					// Marks project members for refresh; PartInContactActivity also drops the
					// member from its own list right away.
					SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_MEM);
					if (ctx instanceof PartInContactActivity) {
						((PartInContactActivity) ctx)
								.removePartInSuccess(mid);
					}
					L.toastShort( "删除成功");
				}
			}

			// Errors are overridden with an empty body, so a failed removal shows nothing here.
			@Override
			public void onError(Integer stateCode) {

			}

		});
	}

	protected static void deleteProject(final SharedTitleActivity ctx, final ProjectData projectData) {
		// A missing project id stops the call before any request is built.
		if (projectData == null || projectData.getProjectId() == null) {
			return;
		}
		ServiceParams params = null;
		if (ctx instanceof CCProjectActivity || ctx instanceof CCProjectDetailActivity) {

			params = new ServiceParams(
					EnumData.RequestType.CC_PROJECT_DELETE.order());
		} else if (ctx instanceof ProjectActivity || ctx instanceof ProjectDetailActivity
				 || ctx instanceof CoProjectActivity) {
			params = new ServiceParams(
					EnumData.RequestType.PROJECT_DELETE.order());
		}
		if (params == null) {
			L.e("错误");
		} else {
			params.put("pjId", projectData.getProjectId().toString());
			params.setHasCoId(false);
			params.setmCoId(projectData.getgCoId());

			UserService.getDataFromServer(true, params, new ServiceRequester(
					ctx) {

				@Override
				public void onResult(ResultEx data) {
					boolean resData = data.isSuccess();

					if (resData) {
						// Talk-list cleanup for the project runs before the screens are refreshed.
						delProjectWqListDo(projectData.getProjectId().toString());

						// A null status tells changeSuccess this was a deletion rather than a
						// status change.
						changeSuccess(ctx, projectData, null);

						L.toastShort( "删除成功");
					}
				}
			});
		}
	}

	/**
	 * A null status means the project was deleted; any other value is the new status. For example,
	 * complete passes the completed status value, so ProjectActivity saves it to its local
	 * database and reloads from page 1.
	 */
	protected static void changeSuccess(final SharedTitleActivity ctx, ProjectData pjData, Integer status) {
		if (ctx instanceof ProjectActivity) {
			if (status == null) {
				ctx.getDbUtil().delete(pjData);
			} else {
				pjData.setStatus(status);
				ctx.getDbUtil().update(pjData);
			}
			((ProjectActivity) ctx).pageIndex = 1;
			((ProjectActivity) ctx).getData();

			// Only when the list shows all projects is the global PROJECT refresh key also set.
			if (((ProjectActivity) ctx).bAll)
				SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
		} else if (ctx instanceof ProjectDetailActivity) {
			SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
			((ProjectDetailActivity) ctx).pjData.setStatus(status);
			detailChangeSuccess(ctx, pjData, status);
		} else if (ctx instanceof CoProjectActivity) {
			((CoProjectActivity) ctx).getData();
		} else if (ctx instanceof ProjectSearchActivity) {
			SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
			pjData.setStatus(status);
			((ProjectSearchActivity) ctx).refresh();
		}

	}

	/**
	 * Request code 202 is used both for the CC modify screen and for the detail screen opened in
	 * modify mode.
	 */
	protected static void modifyProject(final SharedTitleActivity ctx, ProjectData projectData) {
		if (ctx instanceof CCProjectActivity
				|| ctx instanceof CCProjectDetailActivity) {

			ctx.startToActivityForResult(CCProjectModifyActivity.class,
					projectData.getProjectTitle(), projectData, 202);
		} else if (ctx instanceof ProjectDetailActivity) {
			((ProjectDetailActivity)ctx).getDetailPager().setCurrentItem(4);
		} else {
			// modifyPj marks the project passed to ProjectDetailActivity as opened for editing.
			projectData.setModifyPj(true);

			Intent newIntent = new Intent(ctx, ProjectDetailActivity.class);
			newIntent.putExtra("title", projectData.getProjectTitle());
			newIntent.putExtra("basedata", projectData);
			newIntent.putExtra("param_coid", projectData.getgCoId());
			ctx.startActivityForResult(newIntent, 202);
		}
	}

	protected static void detailChangeSuccess(SharedTitleActivity ctx, ProjectData pjData, Integer status) {
		// The PJ_DETAIL refresh event is posted every time, whether the project changed status,
		// was copied or was deleted.
		EventBus.getDefault().post(
				new RefreshEvent(EnumDataTwo.RefreshEnum.PJ_DETAIL.getValue()));

		// Only a deletion, shown by a null status, closes the detail screen.
		if (status == null) {
			ctx.finish();
		}
	}

	/**
	 * The restart flag chooses both the prompt text and the action run on the positive button:
	 * restartProject when true, completeProject when false.
	 */
	public static void projectopConfirm(final SharedTitleActivity ctx, final ProjectData pjData,
			final boolean restart) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							if (restart) {
								restartProject(ctx, pjData);
							} else {
								completeProject(ctx, pjData);
							}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, restart ? "确定要重启项目吗?" : "确定完成项目吗?");
		mDialog.show();
	}
}
