/*
 * Shows a task's principal, who started it and when, and its member list, and lets permitted users
 * hand the task to someone else. onActivityCreated takes the task from the host
 * TaskDetailActivity, fills the principal row, then requests the member list and passes the member
 * ids to GlobalUtil.setPartInView. Choosing a principal comes back with request code 2 and sends a
 * transfer request. Request code 3 adds the members whose ids the add callback stored in paramMid.
 * Each successful reply replaces tkData and fetches the member list again, and onResume fetches it
 * when a TASK_MEM refresh is flagged.
 */
package com.sytevio.wq.modules.work.task.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.scrollablelayout.ScrollableHelper;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.project.ProjectMan;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.assist.TaskHandle;
import com.sytevio.wq.service.PartInAddInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskMemFragment extends TitleFragment implements ScrollableHelper.ScrollableContainer{

	protected TaskDetailActivity ctx;
	protected TaskData tkData;
	/**
	 * Written by the part-in add callback and read in onActivityResult for request code 3.
	 */
	private String paramMid;

	/**
	 * Found in initPrinMan only when a principal id exists; otherwise it stays null and
	 * getScrollableView returns null.
	 */
	private ScrollView scrollView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ctx = (TaskDetailActivity) getActivity();
		tkData = ctx.getTaskData();

		// Without task data the view and data are never set up, and tkData stays null.
		if (tkData != null) {
			initView();
			initData();
		}

	}

	private void initView() {
		// Views are looked up through the activity, so this fragment's layout must already be
		// attached.
		ViewUtils.setTextView(ctx, R.id.tv_prin_title, "任务负责人");
	}

	public void initData() {
		if (tkData != null) {
			initPrinMan(tkData.getPrinId());
			getProjectManListFromNet();
		}
	}

	public void initPrinMan(String id) {

		// An empty id skips the whole row, including the creator line and the scrollView lookup.
		if (!StrUtil.isEmptyOrNull(id)) {

			SelData contact = ContactUtil.getCMByMid(id, tkData.getgCoId());

			if (contact != null) {
				TextView tvView = ((TextView) ctx.findViewById(R.id.tvPrinName));
				ViewUtils.setTextView(tvView, contact.getmName());
			}

			// The row is enabled only for users bOperate allows; the listener is bound either way,
			// but a disabled row takes no taps.
			if (bOperate()) {
				ctx.findViewById(R.id.tr_admin).setEnabled(true);
			} else {
				ctx.findViewById(R.id.tr_admin).setEnabled(false);
			}

			ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_admin);

			// The creator line is set only when a creator id exists and resolves to a contact;
			// otherwise the old text stays.
			if (tkData.getcId() != null && StrUtil.notEmptyOrNull(tkData.getcId())) {
				SelData ccontact = ContactUtil.getCMByMid(tkData.getcId(), tkData.getgCoId());

				String cData = "";

				if (ccontact != null) {
					cData = "<font color='#b5b5b6'>" + TimeUtils.getDisplayDateShow(String.valueOf(tkData.getcDate())) + "，由 "
							+ "</font><font color='#b5b5b6'>" + ccontact.getmName() + "发起</font>";
					TextView tv = ((TextView) ctx.findViewById(R.id.tv_newui_create));
					tv.setText(Html.fromHtml(cData));
				}
			}

			scrollView = ((ScrollView) ctx.findViewById(R.id.scrollView));

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_mem, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v == ctx.sharedTitleView.getButtonRight()) {

		} else if (v.getId() == R.id.tr_admin) {
			// Request code 2 routes the chosen contact to the principal branch of
			// onActivityResult.
			ContactUtil.chooseAdmin(ctx, "转交给", 2, null);
		}
	}

	/**
	 * Each map entry becomes a string extra, and a null map sends none; the result returns to this
	 * fragment's onActivityResult.
	 */
	public void startToActivityForResult(Context ctx, Class<?> cls, Map<String, String> maps, int rid) {
		Intent newIntent = new Intent(ctx, cls);
		if (maps != null) {
			Set<String> keys = maps.keySet();
			for (String str : keys) {
				newIntent.putExtra(str, maps.get(str));
			}
		}
		startActivityForResult(newIntent, rid);
	}

	public void startToActivityForResult(Context ctx, Class<?> cls, BaseData baseData, int rid) {
		Intent newIntent = new Intent(ctx, cls);
		newIntent.putExtra("basedata", baseData);
		startActivityForResult(newIntent, rid);
	}

	protected void addPjMan(String members) {

		// The company id comes from the task instead of the request's default.
		ServiceParams param = new ServiceParams(EnumData.RequestType.TASK_MAN_ADD.order());
		param.put("tmans", members);
		param.put("tkId", tkData.getTkId());
		param.setHasCoId(false);
		param.setmCoId(tkData.getgCoId());
		UserService.getDataFromServer(false, param, new ServiceRequester(ctx, tkData.getTkId() + "tmp1") {
			@Override
			public void onResult(ResultEx result) {

				// The id is rebuilt from the current tkData; for task id "42" it is "42tmp1", so a
				// reply is dropped if tkData now holds another task. Failures are ignored
				// silently.
				if (getId().equals(tkData.getTkId() + "tmp1")) {

					if (result.isSuccess()) {
						TaskData tmp = result.getDataObject(TaskData.class);
						// The server's copy replaces tkData only here; the activity keeps its own
						// copy.
						tkData = tmp;

						getProjectManListFromNet();
					}

				}

			}

			@Override
			public void onError(Integer what) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results act; a cancelled chooser changes nothing, and super is called either
		// way.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 3) {

				String addMid = ContactUtil.chooseManReslut(paramMid);
				if (StrUtil.notEmptyOrNull(addMid)) {
					addPjMan(addMid);
				}

			} else if (requestCode == 2) {
				String prinMid = ContactUtil.chooseOneReslut();
				if (StrUtil.notEmptyOrNull(prinMid)) {
					// The new principal is shown before the server answers; the transfer's onError
					// redraws the old one from the unchanged tkData.
					initPrinMan(prinMid);
					transferProjectPrincipalMan(prinMid);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True when the current user is the task's creator or principal, or is super admin of the
	 * task's company while getVb() is 1.
	 */
	private boolean bOperate() {

		boolean flag = false;

		// 发起者或负责人
		if (ctx.getMid().equals(tkData.getcId()) || ctx.getMid().equals(tkData.getPrinId())) {
			flag = true;
		}

		// 超级管理员
		if (XUtil.judgeSuperAdmin(tkData.getgCoId())) {
			if (tkData.getVb() == 1) {
				flag = true;
			}
		}

		return flag;
	}

	protected void transferProjectPrincipalMan(String id) {
		ServiceParams param = new ServiceParams(EnumData.RequestType.TASK_MAN_TRANSFER.order());
		param.put("prin", id);
		param.put("tkId", tkData.getTkId());
		param.setHasCoId(false);
		param.setmCoId(tkData.getgCoId());
		UserService.getDataFromServer(false, param, new ServiceRequester(ctx, tkData.getTkId() + "tmp3") {

			@Override
			public void onResult(ResultEx result) {

				if (getId().equals(tkData.getTkId() + "tmp3")) {

					if (result.isSuccess()) {

						TaskData tmp = result.getDataObject(TaskData.class);
						tkData = tmp;

						// Unlike addPjMan, this also updates the activity's task copy and its
						// title.
						ctx.setTaskData(tmp);
						ctx.setTaskTitleView();
						initPrinMan(tmp.getPrinId());
						getProjectManListFromNet();

					}

				}

			}

			@Override
			public void onError(Integer what) {
				// Redraws the principal from tkData, which still holds the old one.
				initPrinMan(tkData.getPrinId());
				super.onError(what);
			}
		});
	}

	protected void getProjectManListFromNet() {
		ServiceParams param = new ServiceParams(EnumData.RequestType.TASK_MAN_LIST.order());
		param.put("tkId", tkData.getTkId());

		// The id includes the request type; for task id "42" and type t it is "42:tmp4:t", and
		// onResult checks it.
		final String tmpId = tkData.getTkId() + ":tmp4:" + param.getItype();
		// The title progress bar is hidden again in both onResult and onError.
		ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		param.setHasCoId(false);
		param.setmCoId(tkData.getgCoId());
		UserService.getDataFromServer(param, new ServiceRequester(ctx, tmpId) {

			@Override
			public void onResult(ResultEx result) {
				ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);

				if (getId().equals(tmpId)) {
					if (result.isSuccess()) {
						List<ProjectMan> tmpMans = result.getDataArray(ProjectMan.class);

						// The activity's task keeps the members as the list's toString text.
						ctx.getTaskData().settMans(tmpMans.toString());

						getTkMemSuccess(tmpMans);

					}
				}
			}

			@Override
			public void onError(Integer what) {
				ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
				super.onError(what);
			}
		});

	}

	protected void getTkMemSuccess(List<ProjectMan> tmpMans) {

		// A null or empty list leaves the member view unchanged.
		if (StrUtil.listNotNull(tmpMans)) {

			ArrayList<String> tmpStrs = new ArrayList<String>();

			for (ProjectMan projectMan : tmpMans) {
				tmpStrs.add(projectMan.getMember_id());
			}

			final PartInParam param = getPartInParam(tmpStrs);

			GlobalUtil.setPartInView(param);
		}
	}

	private PartInParam getPartInParam(ArrayList<String> tmpStrs) {
		// Whether the member view can be edited, and its company, come from the activity's task
		// copy, not from tkData.
		PartInParam param = new PartInParam(ctx, "任务成员", tmpStrs, TaskHandle.canEdit(ctx, ctx.getTaskData()), ctx
				.getTaskData().getgCoId(), new PartInAddInterface() {

			@Override
			public void partInAddClick(String ids) {

				// Only records the ids; the add request is sent later from onActivityResult with
				// code 3.
				paramMid = ids;

			}
		});
		param.setEntityData(ctx.getTaskData());
		return param;
	}

	@Override
	public void onResume() {
		super.onResume();

		// On resume, the list reloads only when task data is present and a TASK_MEM refresh has
		// been flagged.
		if (tkData != null && SytevioApplication.wantRf(WorkEnum.RefeshKey.TASK_MEM, true)) {
			getProjectManListFromNet();
		}
	}

	@Override
	public void btRightClick() {
		showBt();
	}

	private void showBt() {

		if (ctx != null) {
			// Tapping the right title button hides it, if the activity is set.
			ViewUtils.hideView(ctx.sharedTitleView.getButtonRight());
		}

	}

	@Override
	public View getScrollableView() {
		// Null until initPrinMan has found it.
		return scrollView;
	}

}
