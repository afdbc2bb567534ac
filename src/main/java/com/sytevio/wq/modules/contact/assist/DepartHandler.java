/*
 * Static helpers for department screens: popups and confirm dialogs lead to editing, adding or
 * deleting a department, changing its members, or starting a discussion with a list of contacts.
 * Each server call builds a ServiceParams with a request type from EnumData.RequestType and passes
 * it to UserService.getDataFromServer. Department calls bind the request to a coId, and successful
 * changes sync contacts and/or post a MODIFY_DEP_NAME RefreshEvent so other screens reload. The
 * one shared state is the static departDialog, set by showEditPopup and dismissed from its own
 * click handler.
 */
package com.sytevio.wq.modules.contact.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.params.DiscussDataParams;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.assist.DlgContentView;
import com.sytevio.wq.modules.contact.DepartmentModifyActivity;
import com.sytevio.wq.modules.contact.DepartmentSecondActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.talk.TalkDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DepartHandler {

	/**
	 * Holds the dialog last opened by showEditPopup; its click handler dismisses the dialog
	 * through this field, so the field is assigned before show().
	 */
	private static Dialog departDialog;

	public static void showEditPopup(final SharedTitleActivity ctx, final DepartmentData departmentData) {
		// Ids 1 and 3 are the values doClick receives and switches on.
		ActionItem itemEidt = new ActionItem(1, "编辑", null);
		ActionItem itemDel = new ActionItem(3, "删除", null);
		// A null department shows no dialog.
		if (departmentData != null) {
			DlgContentView view = new DlgContentView(ctx) {

				@Override
				public void doClick(int which) {
					switch (which) {

					case 1:
						editDepartment(ctx, departmentData);
						departDialog.dismiss();
						break;

					case 3:
						deleteConfirm(ctx, departmentData);
						departDialog.dismiss();
						break;
					default:
						departDialog.dismiss();
						break;
					}

				}
			};
			// Delete is listed before edit; the changes list stays empty.
			List<ActionItem> ops = new ArrayList<ActionItem>();
			List<ActionItem> changes = new ArrayList<ActionItem>();
			ops.add(itemDel);
			ops.add(itemEidt);
			view.initWorkOpInfo(ops, changes);
			departDialog = DialogUtil.initWorkOpDialog(ctx, null, view, departmentData.getDepartmentName());
			departDialog.show();
		}
	}

	/**
	 * Only the positive button deletes; the dialog is dismissed for any button.
	 */
	public static void deleteConfirm(final SharedTitleActivity ctx, final DepartmentData departmentData) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					deleteDepartment(ctx, departmentData);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除该部门吗?");
		mDialog.show();
	}

	public static void toAddDepartment(SharedTitleActivity ctx, DepartmentData depData, String coId) {
		Intent intent = new Intent(ctx, DepartmentModifyActivity.class);
		// parentId is sent only for a sub-department; a null depData opens the add screen for a
		// top-level department.
		if (depData != null) {
			intent.putExtra("parentId", depData.getDepartmentId());
		}
		intent.putExtra("param_coid", coId);
		ctx.startActivity(intent);
	}

	public static void deleteDepartment(final SharedTitleActivity ctx, final DepartmentData departmentData) {
		// Skips the request when the department or its id is null.
		if (departmentData != null && departmentData.getDepartmentId() != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.DELETE_DEPAERT.order());

			params.put("departmentId", departmentData.getDepartmentId());
			// Binds the request to the department's coId through setmCoId, with setHasCoId(false).
			params.setHasCoId(false);
			params.setmCoId(departmentData.getCoId());
			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx resultEx) {
					if (resultEx.isSuccess()) {
						// On success it removes the local cached row, shows a toast and posts the
						// refresh event, then finishes ctx only when it is a
						// DepartmentSecondActivity.
						ctx.getDbUtil().deleteById(DepartmentData.class, departmentData.getDepartmentId());
						L.toastShort("部门删除成功");
						EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()));
						if (ctx instanceof DepartmentSecondActivity) {
							ctx.finish();
						}
					}
				}
			});
		}
	}

	public static void editDepartment(SharedTitleActivity ctx, DepartmentData departmentData) {
		Intent newIntent = new Intent(ctx, DepartmentSecondActivity.class);
		// Opens DepartmentSecondActivity in edit mode (onlyShow false) with the department passed
		// whole as "basedata"; departmentData must be non-null.
		newIntent.putExtra("title", departmentData.getDepartmentName());
		newIntent.putExtra("basedata", departmentData);
		newIntent.putExtra("param_coid", departmentData.getCoId());
		newIntent.putExtra("onlyShow", false);
		ctx.startActivity(newIntent);
	}

	public static void addDepartment(final SharedTitleActivity ctx, final String departName, String paramMid, String parentId, final String coId) {
		// An empty name gets a toast and no request.
		if (StrUtil.isEmptyOrNull(departName)) {
			L.toastShort("请输入部门名称");
		} else {
			ServiceParams params = new ServiceParams(EnumData.RequestType.ADD_DEPARTMENT.order());
			// mids is optional, and parentId is sent only for a sub-department.
			if (StrUtil.notEmptyOrNull(paramMid)) {
				params.put("mids", paramMid);
			}
			params.put("departmentName", departName);
			// 子部门才传父部门ID
			if (StrUtil.notEmptyOrNull(parentId)) {
				params.put("parentId", parentId);

			}

			params.setHasCoId(false);
			params.setmCoId(coId);

			// The requester is tagged with departName and onResult compares getId() with it, so
			// only the reply to this request acts.
			UserService.getDataFromServer(false, params, new ServiceRequester(ctx, departName) {

				@Override
				public void onResult(ResultEx resultEx) {
					if (getId().equals(departName) && resultEx.isSuccess()) {

						// On success it sets the DEPARTMENT refresh flag, syncs contacts for coId,
						// posts the refresh event and finishes ctx.
						SytevioApplication.addRf(WorkEnum.RefeshKey.DEPARTMENT);
						// 同步通信录
						pushChange(ctx, coId);
						// 刷新部门列表
						EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()));

						ctx.finish();
					}
				}
			});
		}
	}

	/**
	 * The caller handles the reply through its own requester; only mids and the department's coId
	 * are sent.
	 */
	public static void removeDepartMan(String mid, DepartmentData departData, ServiceRequester requester) {

		ServiceParams params = new ServiceParams(EnumData.RequestType.REMOVE_DEPARTMENT_MEM.order());
		params.put("mids", mid);

		params.setHasCoId(false);
		params.setmCoId(departData.getCoId());

		UserService.getDataFromServer(false, params, requester);
	}

	public static void addDepartMan(final SharedTitleActivity ctx, String midStr, final DepartmentData departData) {

		ServiceParams paramsReq = new ServiceParams(EnumData.RequestType.ADD_DEPARTMENT_MEM.order());

		paramsReq.put("mids", midStr);
		paramsReq.put("departmentId", departData.getDepartmentId());

		paramsReq.setHasCoId(false);
		paramsReq.setmCoId(departData.getCoId());

		// Tagged with the department id and checked in onResult, as in addDepartment.
		UserService.getDataFromServer(false, paramsReq, new ServiceRequester(ctx, departData.getDepartmentId()) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (getId().equals(departData.getDepartmentId()) && resultEx.isSuccess()) {
					pushChange(ctx, departData.getCoId());
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.MODIFY_DEP_NAME.getValue()));
				}
			}

			// Empty override that doesn't call super, so errors lead to no action here.
			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	public static void sendAllMsg(final SharedTitleActivity ctx, List<EnterpriseContact> contacts) {

		if (contacts != null && contacts.size() > 0) {

			// Builds parallel comma-separated mid and name lists, skipping the current user by a
			// case-insensitive mid compare; e.g. mids m1, M2, m3 with the current user m2 give
			// "m1,m3" and the two matching names.
			StringBuffer midBuffer = new StringBuffer();
			StringBuffer nameBuffer = new StringBuffer();

			for (EnterpriseContact tmpContact : contacts) {
				if (!tmpContact.getMid().equalsIgnoreCase(ctx.getMid())) {
					if (midBuffer.length() == 0) {
						midBuffer.append(tmpContact.getMid());
						nameBuffer.append(tmpContact.getmName());
					} else {
						midBuffer.append("," + tmpContact.getMid());
						nameBuffer.append("," + tmpContact.getmName());
					}

				}
			}

			final String paramMidStr = midBuffer.toString();
			final String paramNameStr = nameBuffer.toString();

			final DiscussDataParams params = new DiscussDataParams(EnumData.RequestType.PUBLISH_DISCUSS.order());
			params.setTmans(paramMidStr);
			// If every contact is the current user, the request is still sent with an empty tmans
			// string.
			UserService.getDataFromServer(null, params, new ServiceRequester(ctx, params.toString()) {
				@Override
				public void onResult(com.sytevio.wq.component.utils.request.ResultEx result) {
					final DiscussData sendData = result.getDataObject(DiscussData.class);
					// A reply without a discussion object stops here.
					if (sendData == null) {
						return;
					}
					sendData.setcId(ctx.getMid());
					sendData.settMans(paramMidStr);
					sendData.settManNames(paramNameStr);

					// 会话
					TalkListData mData = new TalkListData();
					mData.setType(params.getItype());
					mData.setBusiness_id(sendData.getdId());
					mData.setTitle(DiscussHandle.getDiscussTitle(sendData));
					mData.setContent("发起了会议");
					mData.setMid(ctx.getMid());
					// Avatar gets the whole man id list when it holds more than one id (contains a
					// comma), otherwise the creator's mid.
					if (!StrUtil.isEmptyOrNull(sendData.getManIds()) && sendData.getManIds().contains(",")) {
						String mids = sendData.getManIds().trim();
						mData.setAvatar(mids);
					} else {
						mData.setAvatar(sendData.getcId());
					}
					mData.setTime(TimeUtils.getLongTime());
					mData.setgCoId(SytevioApplication.getgMCoId());
					mData.setLevel(EnumDataTwo.MsgListLevelType.ONE.value());
					mData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());

					// The talk list is updated only when the discussion id is non-empty.
					if (StrUtil.notEmptyOrNull(mData.getBusiness_id())) {
						XUtil.upadteTalkList(mData);
					}

					// Open talk screens are closed before the discussion progress screen starts,
					// and ctx is finished after it.
					if (TalkDetailActivity.getInstance() != null) {
						TalkDetailActivity.getInstance().finish();
					}

					if (TalkActivity.getInstance() != null) {
						TalkActivity.getInstance().finish();
					}

					ctx.startToActivity(DiscussProgressActivity.class, DiscussHandle.getDiscussTitle(sendData), sendData);
					ctx.finish();
				};

			});
		} else {
			L.toastLong("没有成员，不能发消息");
		}
	}

	/**
	 * Delegates to ContactUtil.syncContact for the coId; ctx is not used.
	 */
	public static void pushChange(SharedTitleActivity ctx, String coId) {
		ContactUtil.syncContact(coId);
	}

	/**
	 * 初始化弹出窗口
	 * 
	 * @param ctx
	 * @param titlePopup
	 */
	public static void initPopDep(final SharedTitleActivity ctx, TitlePopup titlePopup, final DepartmentData departmentData) {
		// Order of adding sets the positions in onItemClick: 0 adds a sub-department, 1 asks to
		// delete.
		titlePopup.addAction(new TitleItem(ctx, "添加子部门", null));
		titlePopup.addAction(new TitleItem(ctx, "删除", null));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(TitleItem item, int position) {
				switch (position) {
				case 0:
					// Passes the department's getgCoId as coId and finishes ctx right after
					// starting the add screen.
					toAddDepartment(ctx, departmentData, departmentData.getgCoId());
					ctx.finish();
					break;
				case 1:
					deleteConfirm(ctx, departmentData);
					break;
				default:
					break;
				}
			}
		});
	}
}
