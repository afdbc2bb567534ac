/*
 * Shows one task's details inside TaskDetailActivity and lets the user edit them one field at a
 * time. onActivityCreated takes the host activity and its task, then wires the rows: all of them
 * when TaskHandle.canEditDetail allows it, otherwise only the name and remark rows, which open
 * read-only viewers. initTaskView then fills the rows. Each edit (title, remark, start or end
 * date, visibility) first updates the row and the activity's task, then sends a TASK_MODIFY_SINGLE
 * request that names the changed field in "edName". A successful request makes the activity reload
 * the task detail. The source row reopens the chat or meeting the task came from.
 */
package com.sytevio.wq.modules.work.task.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.utils.dialog.SharedDateDialog.onDateChangedListener;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.scrollablelayout.ScrollableHelper;
import com.sytevio.wq.data.EnumData.RemindType;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.EnumData.TUserPrivacy;
import com.sytevio.wq.data.EnumData.TaskLevel;
import com.sytevio.wq.data.EnumData.TaskSourceTypeEnum;
import com.sytevio.wq.data.EnumData.VisableDiscuss;
import com.sytevio.wq.data.EnumData.VoiceTypeEnum;
import com.sytevio.wq.data.base.SilenceData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo.RefreshEnum;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.RemindData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskRemindData;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;
import com.sytevio.wq.modules.contact.SimpleInfoActivity;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.discuss.DiscussProgressHisActivity;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.TaskRemindActivity;
import com.sytevio.wq.modules.work.task.assist.TaskHandle;
import com.sytevio.wq.modules.work.task.assist.VisableView;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.service.OnDismiss;

import java.util.Arrays;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnDismiss so the visibility picker can call dismiss() when it closes, and
 * ScrollableContainer so the enclosing scrollable layout can reach view_detail.
 */
public class TaskDetailFragment extends TitleFragment implements OnDismiss, ScrollableHelper.ScrollableContainer {

	/**
	 * Null until onActivityCreated runs, so every view lookup, database access and request in this
	 * class depends on that callback having run first.
	 */
	private TaskDetailActivity ctx;
	/**
	 * Filled only from the local database in initTaskView. The server fallback there shows the
	 * project title but does not store the project here, so without a cached project the project
	 * row click does nothing and the visibility picker gets an empty project id.
	 */
	private ProjectData pjData;
	private VisableView visableView;
	/**
	 * Set in onActivityCreated from the activity. initTType, the level dialog, the reminder
	 * toggle, completion and the source row read this field, while the title, remark, date and
	 * visibility edits read ctx.getTaskData() instead.
	 */
	private TaskData taskData;
	/**
	 * Kept as a field so the item listener built inside onClick can dismiss the dialog it belongs
	 * to.
	 */
	private Dialog levelDialog;
	/**
	 * cbNotice is checked for tmRemind 2 and unchecked for 1. cbSmsAdmin is checked for isSms 1
	 * and unchecked for 2, and may be null when the layout has no such view.
	 */
	private CheckBox cbNotice, cbSmsAdmin;
	private ScrollView view_detail;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: ctx must be set before anything else, and initView must run before
		// initData because initTaskView reads cbSmsAdmin.
		ctx = (TaskDetailActivity) getActivity();
		ctx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setTaskData(ctx.getTaskData());
		initView();
		initData();
	}

	private void initView() {
		// Looked up through the activity, not this fragment's own view; initTaskView null-checks
		// it, so a layout without this id still works.
		cbSmsAdmin = ctx.findViewById(R.id.cb_sms_admin);
	}

	public void setTaskData(TaskData it) {
		this.taskData = it;
	}

	private void initData() {

		// Used only for the permission check; the views are filled from the taskData field.
		TaskData tmpData = ctx.getTaskData();

		// Editable tasks get all six rows enabled and clickable. Otherwise only the name and
		// remark rows stay clickable (onClick then opens read-only viewers), the other four rows
		// are disabled and the arrow icons are hidden.
		if (TaskHandle.canEditDetail(tmpData)) {
			ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_tk_name, R.id.tr_tk_start, R.id.tr_tk_end,
					R.id.tr_tk_vis, R.id.tr_tk_level, R.id.tr_tk_detail);
			ViewUtils.enableIds(ctx, R.id.tr_tk_name, R.id.tr_tk_start, R.id.tr_tk_end, R.id.tr_tk_vis, R.id.tr_tk_level,
					R.id.tr_tk_detail);
		} else {
			ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_tk_name, R.id.tr_tk_detail);
			ViewUtils.disableIds(ctx, R.id.tr_tk_start, R.id.tr_tk_end, R.id.tr_tk_vis, R.id.tr_tk_level);
			ViewUtils.hideViews(ctx, R.id.ivArrow_title, R.id.ivArrow_detail);
		}

		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_tk_source, R.id.tr_tk_notice,
				R.id.tr_tk_frompj, R.id.tr_tk_level);
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.bt_pj_complete, R.id.bt_pj_delete);
		// The source row starts disabled and the project row hidden; initTaskView re-enables or
		// shows them when the task has an origin type or a pjId.
		ViewUtils.disableIds(ctx, R.id.tr_tk_source);
		ViewUtils.hideViews(ctx, R.id.tr_tk_frompj);

		cbNotice = ctx.findViewById(R.id.cb_task_notice);

		view_detail = ctx.findViewById(R.id.view_detail);

		initTaskView(taskData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_task_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 初始化界面
	 */
	public void initTaskView(TaskData tkData) {
		if (tkData != null) {
			if (tkData.getTitle() != null) {
				ViewUtils.setTextView(ctx, R.id.tv_task_title, tkData.getTitle());
			} else {
				ViewUtils.setTextView(ctx, R.id.tv_task_title, "");
			}
			// The remark text view is shown only for non-empty content, so an empty remark takes
			// no space.
			if (tkData.getContent() != null && StrUtil.notEmptyOrNull(tkData.getContent())) {
				ViewUtils.showViews(ctx, R.id.tv_task_detail);
				ViewUtils.setTextView(ctx, R.id.tv_task_detail, tkData.getContent());
			} else {
				ViewUtils.hideViews(ctx, R.id.tv_task_detail);
			}
			if (tkData.getbDate() != null) {
				ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, TimeUtils.getDateFromLong(tkData.getbDate()));
			} else {
				ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, "");
			}
			// Unlike the start time, a null end date leaves whatever text the end-time view
			// already holds.
			if (tkData.geteDate() != null) {
				ViewUtils.setTextView(ctx, R.id.tv_newui_end_time, TimeUtils.getDateFromLong(tkData.geteDate()));
			}
			if (tkData.getVb() != null) {
				TUserPrivacy privacy = TUserPrivacy.valueOf(tkData.getVb());

				// Checks the taskData field, not tkData: a task without gCoId hides the visibility
				// row, though its label is still set below.
				if (StrUtil.isEmptyOrNull(taskData.getgCoId())) {
					ViewUtils.hideViews(ctx, R.id.tr_tk_vis);
				}

				// The label is set only when valueOf returns a privacy value.
				if (privacy != null) {
					ViewUtils.setTextView(ctx, R.id.tv_newui_vis, privacy.strName());
				}
			}
			if (cbSmsAdmin != null && tkData.getIsSms() != null) {
				// Only 1 and 2 change the box; any other value leaves it as it was.
				switch (tkData.getIsSms()) {
					case 1:
						cbSmsAdmin.setChecked(true);
						break;
					case 2:
						cbSmsAdmin.setChecked(false);
						break;
					default:
						break;
				}
			}
			// Tries the locally cached project first. If it is missing or has no title, it fetches
			// the project's mini details from the server under the task's gCoId and fills the
			// title when the reply arrives.
			if (StrUtil.notEmptyOrNull(tkData.getPjId())) {
				ViewUtils.showViews(ctx, R.id.tr_tk_frompj);


				pjData = ctx.getDbUtil().findById(tkData.getPjId(), ProjectData.class);
				if (pjData != null && StrUtil.notEmptyOrNull(pjData.getProjectTitle())) {
					ViewUtils.setTextView(ctx, R.id.tv_task_frompj, pjData.getProjectTitle());
				} else {
					ServiceParams params = new ServiceParams(RequestType.MINI_DETAILS_PROJECT.order());
					params.put("pjId", tkData.getPjId());
					params.setHasCoId(false);
					params.setmCoId(tkData.getgCoId());
					UserService.getDataFromServer(params, new ServiceRequester() {

						@Override
						public void onResult(ResultEx resultEx) {
							if (resultEx.isSuccess()) {
								ProjectData tmpData = resultEx.getDataObject(ProjectData.class);
								if (tmpData != null && StrUtil.notEmptyOrNull(tmpData.getProjectTitle())) {
									ViewUtils.setTextView(ctx, R.id.tv_task_frompj, tmpData.getProjectTitle());
								}
							}
						}

					});

				}

			}

			// FromNone hides the row. Chat and meeting origins get their own labels, and any other
			// origin type shows the row with its label unchanged.
			if (tkData.getOriginType() == TaskSourceTypeEnum.FromNone.value()) {
				ViewUtils.hideViews(ctx, R.id.tr_tk_source);
			} else {
				ViewUtils.showViews(ctx, R.id.tr_tk_source);
				ViewUtils.enableIds(ctx, R.id.tr_tk_source);
				if (tkData.getOriginType() == TaskSourceTypeEnum.FromChat.value()) {
					ViewUtils.setTextView(ctx, R.id.tv_task_source, "来自聊天");
				} else if (tkData.getOriginType() == TaskSourceTypeEnum.FromDiscuss.value()) {
					ViewUtils.setTextView(ctx, R.id.tv_task_source, "来自微会议");
				}
			}

			// The reminder text comes from the TaskRemindData stored under the task id, giving
			// "<date>  <type name>提醒". A missing record, an unparsable remind string or an unknown
			// type all fall through to "无提醒".
			String remindStr = "";
			if (ctx.getDbUtil() != null) {
				TaskRemindData tmp = ctx.getDbUtil().findById(tkData.getTkId(), TaskRemindData.class);
				if (tmp != null) {
					RemindData data = RemindData.fromString(RemindData.class, tmp.getRemind());
					if (data != null) {
						RemindType type = RemindType.valueOf(data.getRmType());
						if (type != null) {
							remindStr = TimeUtils.getDateFromLong(data.getRmDate()) + "  " + type.strName() + "提醒";
						} else if (L.D) {
							L.e("有提醒但是找不到提醒的type");
						}
					}
				}
			}
			if (StrUtil.isEmptyOrNull(remindStr)) {
				remindStr = "无提醒";
			}
			ViewUtils.setTextView(ctx, R.id.tv_task_notice, remindStr);

			// The company line is the co_pre string followed by coName, and it is hidden when
			// coName is empty.
			String coFrom = "";
			if (StrUtil.notEmptyOrNull(tkData.getCoName())) {
				coFrom = ctx.getResources().getString(R.string.co_pre) + tkData.getCoName();
			}
			if (StrUtil.isEmptyOrNull(coFrom)) {
				ViewUtils.hideViews(ctx, R.id.tv_newui_create_co);
			} else {
				ViewUtils.showViews(ctx, R.id.tv_newui_create_co);
				ViewUtils.setTextView(ctx, R.id.tv_newui_create_co, coFrom);
			}

			initTType();

			// The delete button appears only when TaskHandle.canEdit allows it and the task has a
			// non-null status.
			if (TaskHandle.canEdit(ctx, tkData)) {
				if (tkData.getStatus() != null) {
					ViewUtils.showViews(ctx, R.id.bt_pj_delete);
				} else {
					ViewUtils.hideViews(ctx, R.id.bt_pj_delete);
				}
			} else {
				ViewUtils.hideViews(ctx, R.id.bt_pj_delete);
			}

			// The reminder toggle row is enabled and clickable whatever the edit permission.
			ViewUtils.enableIds(ctx, R.id.tr_tk_remind);
			ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_tk_remind);
			// cbNotice is used without a null check, so the layout must contain it; tmRemind
			// values other than 1 and 2 leave it unchanged.
			if (tkData.getTmRemind() != null) {
				if (tkData.getTmRemind().intValue() == 1) {
					cbNotice.setChecked(false);
				} else if (tkData.getTmRemind().intValue() == 2) {
					cbNotice.setChecked(true);
				}
			}
		}
	}

	/**
	 * Reads the taskData field. A tType of 0 is rewritten in the task itself to the common level
	 * before display, and a null tType is labelled as urgent, matching the urgent default in the
	 * level dialog.
	 */
	private void initTType() {

		L.e("taskData.gettType() ==== " + taskData.gettType());

		if (taskData.gettType() != null) {
			// 为0时按普通级别处理
			if (taskData.gettType() == 0) {
				taskData.settType(TaskLevel.TK_LEVEL_COMMON.value());
			}

			TaskLevel taskLevel = TaskLevel.valueOf(taskData.gettType());
			ViewUtils.setTextView(ctx, R.id.tv_task_level, taskLevel.strName());
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_task_level, "紧急");
		}

	}


	@Override
	public void btRightClick() {
		showBt();
	}


	private void showBt() {
		if (ctx != null) {
			ViewUtils.hideView(ctx.sharedTitleView.getButtonRight());
		}
	}


	@Override
	public void onClick(View v) {

		// An editable title opens ModifySingleActivity limited to 256 characters, and its result
		// returns under request code 1. Otherwise the title opens in SimpleInfoActivity with no
		// result.
		if (v.getId() == R.id.tr_tk_name) {
			if (TaskHandle.canEditDetail(ctx.getTaskData())) {
				Intent intent = new Intent(ctx, ModifySingleActivity.class);
				intent.putExtra("title", "任务描述");
				intent.putExtra("name", ctx.getTaskData().getTitle());
				intent.putExtra("length", 256);
				startActivityForResult(intent, 1);
			} else {
				Intent newIntent = new Intent(ctx, SimpleInfoActivity.class);
				newIntent.putExtra("remark", ctx.getTaskData().getTitle());
				newIntent.putExtra("title", "任务描述");
				ctx.startActivity(newIntent);
			}
		} else if (v.getId() == R.id.tr_tk_detail) {
			// The same flow as the title, with a 5000-character limit and request code 2.
			if (TaskHandle.canEditDetail(ctx.getTaskData())) {
				Intent tarintent = new Intent(ctx, ModifySingleActivity.class);
				tarintent.putExtra("title", "备注");
				tarintent.putExtra("name", ctx.getTaskData().getContent());
				tarintent.putExtra("length", 5000);
				startActivityForResult(tarintent, 2);
			} else {
				Intent newIntent = new Intent(ctx, SimpleInfoActivity.class);
				newIntent.putExtra("remark", ctx.getTaskData().getContent());
				newIntent.putExtra("title", "备注");
				ctx.startActivity(newIntent);
			}

		} else if (v.getId() == R.id.tr_tk_vis) {
			// Dialog id 1004 is shown by the activity; dismiss() closes the same id.
			ctx.showDialog(1004);
		} else if (v.getId() == R.id.tr_tk_start) {
			showSelectBeginTime();
		} else if (v.getId() == R.id.tr_tk_end) {
			showSelectEndTime();
		} else if (v.getId() == R.id.tr_tk_frompj) {
			// Only works when the project was found in the local cache.
			if (pjData != null) {

				ctx.startToActivity(ProjectDetailActivity.class, null, pjData.getgCoId(), pjData);

			}
		} else if (v.getId() == R.id.tr_tk_notice) {
			if (taskData != null) {
				// The reminder screen's result comes back under request code 3.
				Intent intent = new Intent(ctx, TaskRemindActivity.class);
				intent.putExtra("key_tkid", taskData.getTkId());
				startActivityForResult(intent, 3);
			}

		} else if (v.getId() == R.id.tr_tk_level) {
			if (taskData != null) {
				// The items are listed as common, then urgent. The clicked item's tag plus one is
				// sent as the level, so tag 0 gives level 1 and tag 1 gives level 2.
				String[] items = new String[] { TaskLevel.TK_LEVEL_COMMON.strName(),
						TaskLevel.TK_LEVEL_URGENT.strName() };
				TaskLevel taskLevel = taskData.gettType() != null ? TaskLevel.valueOf(taskData.gettType())
						: TaskLevel.TK_LEVEL_URGENT;
				levelDialog = DialogUtil.initLongCheckedClickDialog(ctx, "紧急程度", items, taskLevel.strName(),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TextView textView = (TextView) v.findViewById(R.id.tv_dlg_title);
								levelDialog.dismiss();
								int level = ((Integer) textView.getTag()) + 1;
								modifyLevel(level);
							}
						});
				levelDialog.show();
			}
		} else if (v.getId() == R.id.bt_pj_complete) {
			if (taskData != null) {
				// XUtil.isTakShowRestart chooses between restarting and completing the task, based
				// on its status.
				if (XUtil.isTakShowRestart(taskData.getStatus())) {
					TaskHandle.restartTask(ctx, taskData);
				} else {
					TaskHandle.completeTask(ctx, taskData);
				}
			}

		} else if (v.getId() == R.id.bt_pj_delete) {
			TaskHandle.deleteConfirm(ctx, taskData);
		} else if (v.getId() == R.id.tr_tk_source) {
			// The origin object is parsed as a flat string map. A chat origin needs fmMid, toMid
			// and sendNo; a meeting origin needs dId and rpId. Any missing value ends the click
			// with nothing opened.
			Map<String, String> userMap = JSON.parseObject(taskData.getOriginObject(),
					new TypeReference<Map<String, String>>() {
					});
			L.e(userMap.toString());
			if (taskData.getOriginType() == TaskSourceTypeEnum.FromChat.value()) {
				String fmMid = userMap.get("fmMid");
				String toMid = userMap.get("toMid");
				String sendNo = userMap.get("sendNo");

				if (StrUtil.isEmptyOrNull(fmMid) || StrUtil.isEmptyOrNull(toMid) || StrUtil.isEmptyOrNull(sendNo)) {
					if (L.D) {
						L.e("有参数没有，不是完整的任务来源");
					}
					return;
				}
				Intent newIntent = new Intent(ctx, TalkActivity.class);
				// The chat partner is the other party of the message: the recipient if the current
				// user sent it, the sender if the user received it. The comparison ignores case,
				// and a message between two other users opens nothing.
				if (ctx.getMid().equalsIgnoreCase(fmMid)) {
					newIntent.putExtra("friend_id", toMid);
				} else if (ctx.getMid().equalsIgnoreCase(toMid)) {
					newIntent.putExtra("friend_id", fmMid);
				} else {
					if (L.D) {
						L.e("不是我们的会话");
					}
					return;
				}

				// sendNo is parsed to an int and passed as "selId", which is used as the message
				// to select in the chat.
				newIntent.putExtra("selId", Integer.parseInt(sendNo));

				ctx.startActivity(newIntent);
			} else if (taskData.getOriginType() == TaskSourceTypeEnum.FromDiscuss.value()) {
				String dId = userMap.get("dId");
				String rpId = userMap.get("rpId");
				if (StrUtil.isEmptyOrNull(dId) || StrUtil.isEmptyOrNull(rpId)) {
					if (L.D) {
						L.e("有参数没有，不是完整的任务来源");
					}
					return;
				}

				DiscussData discussData = new DiscussData();
				discussData.setdId(dId);

				// A progress entry is built locally from rpId, dId, the task title as its content
				// and the current time, and it is handed to the meeting history screen once access
				// is confirmed.
				final DiscussProgress progress = new DiscussProgress();
				progress.setRpId(rpId);
				progress.setdId(dId);
				progress.setContent(taskData.getTitle());
				progress.setcDate(System.currentTimeMillis());

				ServiceParams params = new ServiceParams(RequestType.DISCUSS_OFDETAILS.order());
				params.put("dId", dId);
				params.setHasCoId(false);
				UserService.getDataFromServer(false, params, new ServiceRequester(ctx) {

					@Override
					public void onResult(ResultEx resultEx) {
						if (resultEx.isSuccess()) {
							DiscussData discussData = resultEx.getDataObject(DiscussData.class);
							if (discussData != null) {
								// The meeting opens if it is visible to all, if the user created
								// it, or if the user's mid is one of the participants in tMans
								// (a JSON array of participants, or a comma-separated mid list
								// in older data).
								if (discussData.getVb() == VisableDiscuss.VISUAL_ALL.order()) {
									transToDiscuss(discussData, progress);
								} else {
									if (discussData.getcId().equalsIgnoreCase(ctx.getMid())) {
										if (L.D) {
											L.e("是创始人");
										}
										transToDiscuss(discussData, progress);
									} else {
										if (StrUtil.isEmptyOrNull(discussData.gettMans())) {
											if (L.D) {
												L.e("不可见，并且没有参与人");
											}
											L.toastShort("你不是会议参与人");
										} else {
											if (DiscussHandle.getArtList(discussData, true).contains(ctx.getMid())
													|| Arrays.asList(discussData.gettMans().split(",")).contains(ctx.getMid())) {
												transToDiscuss(discussData, progress);
											} else {
												if (L.D) {
													L.e("不可见，我不是参与人");
												}
												L.toastShort("你不是会议参与人");
											}
										}
									}
								}
							}

						}
					}
				});
			}

		} else if (v.getId() == R.id.tr_tk_remind) {
			// Asks the server for the opposite of the checkbox's current state; the box itself
			// changes only after a successful reply.
			changeNotice(!cbNotice.isChecked());
		}
	}

	/**
	 * true requests SILENCE and false requests VOICE. The requester is tagged with the task id
	 * plus "tmp" (for example "42tmp"), and onResult acts only when the tag matches. Inside that
	 * check, tmRemind is updated and the task saved locally whatever the result, while the silence
	 * record and checkbox change only on success. onError is empty, so failed requests change
	 * nothing.
	 */
	private void changeNotice(final boolean notice) {
		ServiceParams params = new ServiceParams(RequestType.TASK_NOTICE.order());
		params.put("tmRemind", notice ? VoiceTypeEnum.SILENCE.value() + "" : VoiceTypeEnum.VOICE.value() + "");
		params.put("tkId", taskData.getTkId());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx, taskData.getTkId() + "tmp") {

			@Override
			public void onResult(ResultEx result) {
				if (getId().equals(taskData.getTkId() + "tmp")) {
					if (result.isSuccess()) {
						silence(notice);
						cbNotice.setChecked(notice);
					}
					taskData.setTmRemind(notice ? VoiceTypeEnum.SILENCE.value() : VoiceTypeEnum.VOICE.value());
					ctx.getDbUtil().save(taskData);
				}
			}

			@Override
			public void onError(Integer code) {
			}
		});
	}

	/**
	 * The silence record is keyed "TASK_" plus the task id. Silencing saves the record;
	 * un-silencing deletes it if it exists and otherwise does nothing.
	 */
	private void silence(boolean notice) {
		if (notice) {
			SilenceData silenceData = new SilenceData("TASK_" + taskData.getTkId(), VoiceTypeEnum.SILENCE.value());
			ctx.getDbUtil().save(silenceData);
		} else {
			SilenceData silenceData = ctx.getDbUtil().findById("TASK_" + taskData.getTkId(), SilenceData.class);
			if (silenceData != null) {
				ctx.getDbUtil().delete(silenceData);
			}
		}
	}

	/**
	 * Opens the meeting history with the fetched meeting as "basedata" and the locally built
	 * progress as "sel_progress".
	 */
	private void transToDiscuss(final DiscussData discussData, DiscussProgress progress) {
		Intent newIntent = new Intent(ctx, DiscussProgressHisActivity.class);
		newIntent.putExtra("title", "会议记录");
		newIntent.putExtra("sel_progress", progress);
		newIntent.putExtra("basedata", discussData);
		ctx.startActivity(newIntent);
	}

	@Override
	public void dismiss() {
		ctx.dismissDialog(1004);
		setVisableView();
	}

	/**
	 * Takes the picker's checked tag as the new privacy, updates the label and the activity's
	 * task, then sends the vb edit under the task's gCoId.
	 */
	public void setVisableView() {
		Integer tag = getVisableView().getChecd();
		TUserPrivacy privacy = TUserPrivacy.valueOf(tag);
		ViewUtils.setTextView(ctx, R.id.tv_newui_vis, privacy.strName());
		ctx.getTaskData().setVb(privacy.order());

		TaskDataParams tarparams = getParams();
		tarparams.setVb(privacy.order());
		tarparams.put("edName", "vb");
		tarparams.setHasCoId(false);
		tarparams.setmCoId(ctx.getTaskData().getgCoId());
		modifyProjectSingle(tarparams);
	}

	/**
	 * Created lazily once and then reused. The project id comes from the cached pjData (empty if
	 * there is none), and the task's vb is preselected only at creation.
	 */
	public VisableView getVisableView() {
		if (visableView == null) {
			String pjId = "";
			if (pjData != null) {
				pjId = pjData.getProjectId();
			}
			visableView = new VisableView(ctx, pjId);
			visableView.setDismiss((OnDismiss) this);
			if (taskData != null) {
				visableView.setChecked(taskData.getVb());
			}
		}
		return visableView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case 1:
					String name = data.getStringExtra("name");
					ViewUtils.setTextView(ctx, R.id.tv_task_title, name);
					ctx.getTaskData().setTitle(name);

					TaskDataParams params = getParams();
					params.setTitle(name);
					params.put("edName", "title");
					params.setHasCoId(false);
					params.setmCoId(ctx.getTaskData().getgCoId());
					params.settType(ctx.getTaskData().gettType());
					modifyProjectSingle(params);
					break;
				case 2:
					String tarname = data.getStringExtra("name");
					ViewUtils.setTextView(ctx, R.id.tv_task_detail, tarname);
					ctx.getTaskData().setContent(tarname);

					TaskDataParams tarparams = getParams();
					tarparams.setContent(tarname);
					tarparams.put("edName", "content");
					tarparams.setHasCoId(false);
					tarparams.setmCoId(ctx.getTaskData().getgCoId());
					modifyProjectSingle(tarparams);
					break;

				case 3:
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						long tTime = bundle.getLong("remind_time");
						int tType = bundle.getInt("remind_type");
						String remindStr = TimeUtils.getDateFromLong(tTime) + "  " + RemindType.valueOf(tType).strName()
								+ "提醒";
						ViewUtils.setTextView(ctx, R.id.tv_task_notice, remindStr);
					}
					break;
			}
		}
	}

	/**
	 * Each single-field edit starts here: a TASK_MODIFY_SINGLE request carrying the activity
	 * task's tkId, to which the caller adds the field value and "edName".
	 */
	private TaskDataParams getParams() {
		TaskDataParams params = new TaskDataParams(RequestType.TASK_MODIFY_SINGLE.order());
		params.setTkId(ctx.getTaskData().getTkId());
		return params;
	}

	/**
	 * On success the activity reloads the task detail, a toast is shown, and a TK_DETAIL
	 * RefreshEvent is posted so other subscribers can reload. Callers change the view and task
	 * before sending, so those local changes stay even if the request fails.
	 */
	private void modifyProjectSingle(ServiceParams params) {
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					ctx.getTaskDetail(ctx.getTaskData().getTkId(), true);
					L.toastShort("修改成功");
					EventBus.getDefault().post(new RefreshEvent(RefreshEnum.TK_DETAIL.getValue()));
				}

			}
		});
	}

	/**
	 * Unlike the other edits, the task's tType is set only after a successful reply, then the
	 * label is redrawn and the detail reloaded. No RefreshEvent is posted here.
	 */
	private void modifyLevel(final int level) {
		ServiceParams params = new ServiceParams(RequestType.TASK_MODIFY_SINGLE.order());
		params.put("tkId", taskData.getTkId());
		params.put("tType", String.valueOf(level));
		params.put("edName", "tType");
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					ctx.getTaskData().settType(level);
					initTType();
					ctx.getTaskDetail(ctx.getTaskData().getTkId(), true);
					L.toastShort("修改成功");
				}
			}
		});
	}

	/**
	 * The dialog opens on the task's current end date, or with no preset when it has none. A
	 * picked date updates the label and the task, then sends the eDate edit under the task's
	 * gCoId.
	 */
	private void showSelectEndTime() {

		Long eData = null;

		TaskData tkData = ctx.getTaskData();
		if (tkData != null) {
			eData = tkData.geteDate();
		}

		SharedDateDialog eDateDialog = new SharedDateDialog(ctx, true, eData, ctx.getString(R.string.tv_end_time),
				new onDateChangedListener() {

					@Override
					public void dateChanged(Long date) {

						String newTime = TimeUtils.getDateFromLong(date);
						ViewUtils.setTextView(ctx, R.id.tv_newui_end_time, newTime);
						ctx.getTaskData().seteDate(date);

						TaskDataParams tarparams = getParams();
						tarparams.seteDate(date);
						tarparams.put("edName", "eDate");
						tarparams.setHasCoId(false);
						tarparams.setmCoId(ctx.getTaskData().getgCoId());

						modifyProjectSingle(tarparams);
					}
				});
		eDateDialog.show();
	}

	/**
	 * Works like the end-date picker, but the bDate request is sent without changing the params'
	 * default company settings.
	 */
	private void showSelectBeginTime() {

		TaskData tkData = ctx.getTaskData();
		Long bDate = null;
		if (tkData != null) {
			bDate = tkData.getbDate();
		}

		SharedDateDialog bDateDialog = new SharedDateDialog(ctx, true, bDate, ctx.getString(R.string.tv_start_time),
				new onDateChangedListener() {

					@Override
					public void dateChanged(Long date) {

						String newTime = TimeUtils.getDateFromLong(date);
						ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, newTime);

						ctx.getTaskData().setbDate(date);

						TaskDataParams tarparams = getParams();
						tarparams.setbDate(date);
						tarparams.put("edName", "bDate");

						modifyProjectSingle(tarparams);
					}
				});
		bDateDialog.show();
	}

	@Override
	public View getScrollableView() {
		return view_detail;
	}
}
