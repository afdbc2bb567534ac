/*
 * Drives the create and edit task form of a SharedTaskDetailActivity. It finds the form's views,
 * fills them with defaults or with an existing task, and turns clicks, date dialogs and the
 * visibility picker into values on one lazily created TaskDataParams. initView must run before
 * either initData, and setProject_id and the fromMsg setters must come before initData to shape a
 * new task's defaults. publishTask and modifyTask complete the params from the editors, queue them
 * as a WaitSendData row in the local database, hand that row and any added pictures to
 * AttachService, and close the activity with RESULT_OK.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.view.EndTimeView;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.work.assist.SharedTaskDetailActivity;
import com.sytevio.wq.service.OnDismiss;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the click listener for the form rows and as the OnDismiss callback of the
 * visibility picker.
 */
public class TaskDetailView implements OnDismiss, View.OnClickListener {

	/**
	 * Empty or null means no project: a new task then defaults to task-member visibility, and
	 * publishTask leaves pjId unset.
	 */
	private String project_id;

	private SharedTaskDetailActivity ctx;
	private EditTextWithClear etTaskName;
	private EditTextWithClear etTaskDetail;
	private TextView tvAdmin;
	private CheckBox cbSmsAdmin;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvVisible;
	private TextView btMore;
	private TextView btLess;

	/**
	 * Full-width, wrap-height params that both init paths apply to the picture row.
	 */
	private LinearLayout.LayoutParams twoLineParam;

	/**
	 * When empty, the service catalog row stays hidden, the admin chooser offers only members, and
	 * contact lookups are scoped to null.
	 */
	private String paramCoId;

	/**
	 * Built on the first getVisableView call and reused after that.
	 */
	private VisableView visableView;
	private LinearLayout llPic;
	private PictureGridView pictrueView;
	/**
	 * The request body built up across the form; only getTaskNewParams creates it, so always read
	 * it through that getter.
	 */
	private TaskDataParams taskNewParams;

	public TaskDetailView(SharedTaskDetailActivity ctx, String paramCoId) {
		this.ctx = ctx;
		this.paramCoId = paramCoId;
	}

	public void initView() {
		etTaskName = (EditTextWithClear) ctx.findViewById(R.id.et_task_name);
		tvAdmin = (TextView) ctx.findViewById(R.id.tv_admin);
		cbSmsAdmin = (CheckBox) ctx.findViewById(R.id.cb_sms_admin);
		tvStartTime = (TextView) ctx.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) ctx.findViewById(R.id.tv_end_time);
		tvVisible = (TextView) ctx.findViewById(R.id.tv_visible);
		etTaskDetail = (EditTextWithClear) ctx.findViewById(R.id.et_task_detail);
		btMore = (TextView) ctx.findViewById(R.id.bt_more);
		btLess = (TextView) ctx.findViewById(R.id.bt_less);
		
		llPic = (LinearLayout) ctx.findViewById(R.id.llPic);
		// The picture grid is built in code, so pictrueView stays null until initView runs;
		// publish and modify both read its added paths.
		pictrueView = new PictureGridView(ctx);
		pictrueView.setSingleAdd(true);
		llPic.addView(pictrueView);

		twoLineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The EndTimeView is created only for this callback and is not kept. A nonzero interval is
		// added in milliseconds to the start shown in tvStartTime, so a 10:00 start and an
		// interval of 3600000 give an 11:00 end.
		new EndTimeView(ctx) {
			@Override
			public void onChangeTimeByScroller(long timeInteval) {
				// An interval of 0 clears the displayed end time and the eDate stored in the params.
				if (timeInteval == 0) {
					ViewUtils.setTextView(tvEndTime, "");
					getTaskNewParams().seteDate(null);
				} else {
					
					// The start is parsed back from the label text, so that label must hold a
					// string TimeUtils.dateFromString can read.
					String startStr = tvStartTime.getText().toString();
					
					Date date = TimeUtils.dateFromString(startStr);
					// An interval of exactly 1 first moves the start to 23:59 of the same day
					// (seconds kept), so the end becomes that time plus 1 ms.
					if (timeInteval == 1) {
						date.setHours(23);
						date.setMinutes(59);
					}
					long times = date.getTime() + timeInteval;
					ViewUtils.setTextView(tvEndTime, TimeUtils.getDateFromLong(times));
					getTaskNewParams().seteDate(times);
					
				}

			}
		};
		
		// btMore and btLess are bound as view objects, the other rows by id through the activity;
		// onClick tells them apart in the same two ways.
		ViewUtils.bindClickListenerOnViews(this, btMore, btLess);

		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.ll_admin, R.id.ll_sms_admin, R.id.ll_start_time, R.id.ll_end_time, R.id.ll_ser_catelog,
				R.id.ll_part_in, R.id.bt_publish, R.id.llPic, R.id.hs_part_in);
		
		// showMore keeps this row hidden in the same case.
		if (StrUtil.isEmptyOrNull(paramCoId))
			ViewUtils.hideViews(ctx, R.id.ll_ser_catelog);
	}

	/**
	 * Always starts from a new task's defaults; initData(true) loads the activity's task instead.
	 */
	public void initData() {
		initNewTask();
	}

	/**
	 * With modify, the form starts from the task being edited (the screen's TaskData) and its params
	 * carry the task's id; otherwise from a new task's defaults.
	 */
	public void initData(boolean modify) {
		TaskData task = ctx.getTaskData();
		if (!modify || task == null) {
			initNewTask();
			return;
		}
		project_id = task.getPjId();
		prId = task.getPrId();
		// The task's tkId goes into the params, so the later request carries it.
		getTaskNewParams().setTkId(task.getTkId());
		setTvAdmin(task.getPrinId());
		etTaskName.setInputText(task.getTitle());
		etTaskDetail.setInputText(task.getContent());
		getTaskNewParams().setbDate(task.getbDate());
		ViewUtils.setTextView(tvStartTime, task.getbDate() == null ? "" : TimeUtils.getDateFromLong(task.getbDate()));
		getTaskNewParams().seteDate(task.geteDate());
		ViewUtils.setTextView(tvEndTime, task.geteDate() == null ? "" : TimeUtils.getDateFromLong(task.geteDate()));
		// A null vb, or a null from valueOf, leaves both the label and the params' vb untouched.
		EnumData.TUserPrivacy privacy = task.getVb() == null ? null : EnumData.TUserPrivacy.valueOf(task.getVb());
		if (privacy != null) {
			tvVisible.setText(privacy.strName());
			getTaskNewParams().setVb(privacy.order());
		}
		// Only isSms 1 checks the box, matching publish and modify, which write 1 for checked and
		// 2 for unchecked.
		cbSmsAdmin.setChecked(task.getIsSms() != null && task.getIsSms() == 1);
		// the members come as PartInData JSON
		StringBuilder mids = new StringBuilder();
		// Only a non-empty string starting with "[" is parsed, and its mids are joined with
		// commas, so members with mids a and b give "a,b". If no mid is collected, the raw tMans
		// string is passed on unchanged.
		List<PartInData> mans = StrUtil.notEmptyOrNull(task.gettMans()) && task.gettMans().startsWith("[")
				? JSON.parseArray(task.gettMans(), PartInData.class) : null;
		if (mans != null) {
			for (PartInData man : mans) {
				mids.append(mids.length() > 0 ? "," : "").append(man.getMid());
			}
		}
		setPartInParams(mids.length() > 0 ? mids.toString() : task.gettMans());
		// A missing tType defaults to the common task level.
		getTaskNewParams().settType(task.gettType() == null ? EnumData.TaskLevel.TK_LEVEL_COMMON.value() : task.gettType());
		llPic.setLayoutParams(twoLineParam);
	}

	/** The edit form shows every row; it saves from the title bar, so its publish button is hidden. */
	public void showModify() {
		showMore();
		ViewUtils.hideViews(ctx, R.id.bt_publish);
		ViewUtils.hideView(btLess);
	}

	private void initNewTask() {
		LoginUserData user = ctx.getLoginUser();
		
		// The logged-in user becomes the default admin, and the current time becomes the start.
		setTvAdmin(user.getMid());
		
		ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(System.currentTimeMillis()));
		
		getTaskNewParams().setbDate(System.currentTimeMillis());
		EnumData.TUserPrivacy defaultPrivacy = null;
		// No project gives task-member visibility and a project gives partner visibility;
		// getVisableView applies the same rule when vb is unset.
		if (!StrUtil.notEmptyOrNull(project_id)) {
			defaultPrivacy = EnumData.TUserPrivacy.VISUAL_TASK_MEM;
		} else {
			defaultPrivacy = EnumData.TUserPrivacy.VISUAL_PARTNER;
		}

		tvVisible.setText(defaultPrivacy.strName());
		getTaskNewParams().setVb(defaultPrivacy.order());
	
	    // Text from a forwarded message, set through the fromMsg setters before this runs,
	    // prefills the title and detail.
	    if(StrUtil.notEmptyOrNull(getFromMsgTitle())){
	    	etTaskName.setInputText(getFromMsgTitle());
	    }
	    
	    if(StrUtil.notEmptyOrNull(getFromMsgContent())){
	    	etTaskDetail.setInputText(getFromMsgContent());
	    }
		
		llPic.setLayoutParams(twoLineParam);
	}

	public void setTvAdmin(String mid) {
		// The member is looked up by mid, scoped to paramCoId or to null when that is empty. "未知"
		// is shown when no contact is found, yet the mid still goes to the label's tag and to the
		// params' prin.
		SelData selData = ContactUtil.getCMByMid(mid, StrUtil.isEmptyOrNull(paramCoId) ? null : paramCoId);
		String name = "未知";
		if(selData!=null)
			name = selData.getmName();

		ViewUtils.setTextView(tvAdmin, name);
		tvAdmin.setTag(mid);
		getTaskNewParams().setPrin(mid);
	}

	public void setPartInParams(String mids) {
		// Expects comma-joined mids, as initData(true) builds them; startToPartIn later preselects
		// these.
		getTaskNewParams().setTmans(mids);
	}
	
	public VisableView getVisableView() {
		if (null == visableView) {
			// Uses the project_id current at this first call; later changes to project_id don't
			// reach the already built picker.
			visableView = new VisableView(ctx, project_id);
			visableView.setDismiss(this);
			if (getTaskNewParams().getVb() != null) {
				visableView.setChecked(getTaskNewParams().getVb());
			} else {
				if (StrUtil.notEmptyOrNull(project_id)) {
					visableView.setChecked(EnumData.TUserPrivacy.VISUAL_PARTNER.order());
				} else {
					visableView.setChecked(EnumData.TUserPrivacy.VISUAL_TASK_MEM.order());
				}

			}
		}
		return visableView;
	}
	
	public TaskDataParams getTaskNewParams() {
		if (null == taskNewParams) {
			// Starts as a PUBLISH_TASK request; modifyTask switches this same object to
			// MODIFY_TASK, so every setter in this class writes into one shared instance.
			taskNewParams = new TaskDataParams(EnumData.RequestType.PUBLISH_TASK.order());
		}
		return taskNewParams;
	}

	private void startToPartIn() {
		ContactIntentData intentData = new ContactIntentData();
		intentData.setAtTitle(ctx.getString(R.string.title_choose_part_in));
		// Participants already chosen are preselected in the chooser.
		if(StrUtil.notEmptyOrNull(getTaskNewParams().getTmans()))
			intentData.setContact(getTaskNewParams().getTmans());
		intentData.setClickable(false);
		// 107: request code for choosing participants
		ContactUtil.chooseOthers(ctx, intentData, 107, true, false);
	}

	public void setVisableView() {
		// Copies the picker's checked value into the label and the params; a value that valueOf
		// maps to null changes neither.
		Integer tag = getVisableView().getChecd();
		EnumData.TUserPrivacy privacy = EnumData.TUserPrivacy.valueOf(tag);
		if (null != privacy) {
			ViewUtils.setTextView(tvVisible, privacy.strName());
			getTaskNewParams().setVb(privacy.order());
		}

	}

	public void showMore() {
		// Shows the optional rows, and ll_ser_catelog only when paramCoId is set, to match
		// initView.
		ViewUtils.showViews(ctx, R.id.ll_start_time, 
				R.id.ll_part_in,  R.id.ll_detail, R.id.llPic, R.id.ll_sms_admin,R.id.tv_attach);
		
		if (StrUtil.notEmptyOrNull(paramCoId))
			ViewUtils.showViews(ctx, R.id.ll_ser_catelog);
		
		ViewUtils.hideView(btMore);
		ViewUtils.showView(btLess);
	}

	public void showLess() {
		// Hides the same optional rows, the catalog row included; values already entered stay in
		// the params.
		ViewUtils.hideViews(ctx, R.id.ll_start_time,R.id.ll_ser_catelog, 
				R.id.ll_part_in, R.id.ll_detail, R.id.llPic, R.id.ll_sms_admin,R.id.tv_attach);
		
		ViewUtils.showView(btMore);
		ViewUtils.hideView(btLess);
	}

	@Override
	public void onClick(View v) {
		if (v == btMore) {
			showMore();
		} else if (v == btLess) {
			showLess();
		} else if (v .getId()== R.id.bt_publish) {
			publishTask(paramCoId);

		} else if (v.getId()== R.id.ll_admin) {

			// The admin chooser's intent data is also stored on the application singleton before
			// the member screen starts with request code 106.
			ContactIntentData intentData = new ContactIntentData();
			intentData.setAtTitle(ctx.getString(R.string.title_choose_admin));
			intentData.setAdmin(true);
			intentData.setPassType("tag");
			if (StrUtil.isEmptyOrNull(paramCoId))
				intentData.setOnlyMember(true);
			
			SytevioApplication.getInstance().setmAtData(intentData);
			int reqCode = 106;  
			ctx.startToActivityForResult(MemberActivity.class, intentData.getAtTitle(), intentData.getSelCoId(), intentData, reqCode);
			
		} else if (v.getId()== R.id.ll_sms_admin) {
			// Tapping anywhere on the row flips the checkbox.
			cbSmsAdmin.setChecked(cbSmsAdmin.isChecked() ? false : true);
		} else if (v.getId()== R.id.ll_start_time) {
			showSelectBeginTime();
		} else if (v.getId()== R.id.ll_end_time) {
			showSelectEndTime();
		} else if (v.getId()== R.id.ll_ser_catelog) {
			// Opens the activity's dialog 1004; dismiss closes the same id.
			ctx.showDialog(1004);
		} else if (v.getId()== R.id.ll_part_in || v.getId()== R.id.hs_part_in) {
			startToPartIn();
		}

	}

	private void showSelectEndTime() {

		// 弹出日期选择对话框
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard, then opens a date dialog seeded with the current eDate, or null when
		// unset; a picked date updates both the label and the params.
		imm.hideSoftInputFromWindow(ctx.findViewById(R.id.ll_end_time).getWindowToken(), 0);

		Long eData = null;
		if (getTaskNewParams().geteDate() != null) {
			eData = getTaskNewParams().geteDate();
		}
		
		SharedDateDialog eDateDialog = new SharedDateDialog(ctx, true, eData, ctx.getString(R.string.tv_end_time), new SharedDateDialog.onDateChangedListener() {
			@Override
			public void dateChanged(Long date) {
				ViewUtils.setTextView(tvEndTime, TimeUtils.getDateFromLong(date));
				getTaskNewParams().seteDate(date);
			}
		});
		eDateDialog.show();
	}

	private void showSelectBeginTime() {
		// 弹出日期选择对话框
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Same flow as showSelectEndTime, but for the start label and bDate.
		imm.hideSoftInputFromWindow(ctx.findViewById(R.id.ll_start_time).getWindowToken(), 0);
		
		Long bDate = null;
		if (getTaskNewParams().getbDate() != null) {
			bDate = getTaskNewParams().getbDate();
		}
		
		SharedDateDialog bDateDialog = new SharedDateDialog(ctx, true,bDate, ctx.getString(R.string.tv_start_time), new SharedDateDialog.onDateChangedListener() {
			@Override
			public void dateChanged(Long date) {
				ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(date));
				getTaskNewParams().setbDate(date);
			}
		});
		bDateDialog.show();
	}

	@Override
	public void dismiss() {
		ctx.dismissDialog(1004);
		setVisableView();
	}

	public void publishTask(String coId) {
		String taskName = etTaskName.getInputText();

		// An empty title shows a dialog and returns before anything is written to the params or
		// the database.
		if (!StrUtil.notEmptyOrNull(taskName)) {
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.task_publish_no_title)).show();
			return;
		}

		getTaskNewParams().setTitle(taskName);

		if (etTaskDetail != null) {
			getTaskNewParams().setContent(etTaskDetail.getInputText());
		}
		if (cbSmsAdmin != null) {
			// isSms is written as 1 when checked and 2 otherwise.
			if (cbSmsAdmin.isChecked()) {
				getTaskNewParams().setIsSms(1);
			} else {
				getTaskNewParams().setIsSms(2);
			}
		}
	    if(StrUtil.notEmptyOrNull(getPrId())){
	    	getTaskNewParams().setPrId(getPrId());
	    }
		// With a project, both pjId and the pj flag "1" are set; without one, neither is touched.
		if (StrUtil.notEmptyOrNull(project_id)) {
			getTaskNewParams().setPjId(project_id);
			getTaskNewParams().setPj("1");
		}
		
		getTaskNewParams().setHasCoId(false);
		getTaskNewParams().setmCoId(paramCoId);

		// The params are serialized with toString into a WaitSendData row tagged PUBLISH_TASK,
		// along with the title and the current time, and saved to the local database.
		WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.PUBLISH_TASK.order(), taskName, TimeUtils.getLongTime(), getTaskNewParams()
				.toString(), paramCoId);

		ctx.getDbUtil().save(waitSendData, false);
		
		ArrayList<String> paths = new ArrayList<String>();
		
		paths = pictrueView.getAddedPaths();
		// Pictures are attached to the row findTop returns, and only when paths were added and a
		// row was found; AttachService is started with that row in either case.
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		if(StrUtil.listNotNull(paths) && null != top) {
			SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
		}
		
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
		
		StrUtil.etClear("TASK_NAME", this.getEtTaskName().getEtReused(), this.getEtTaskDetail().getEtReused());
		StrUtil.etClear("TASK_DETAIL", this.getEtTaskName().getEtReused(), this.getEtTaskDetail().getEtReused());
		
		backDo();

		// The result and finish are posted 100 ms later on a Handler of the calling thread, after
		// backDo has hidden the keyboard and cleared the image selections.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				ctx.setResult(Activity.RESULT_OK);
				ctx.finish();
			}
		}, 100);

	}

	/**
	 * Saves the edited task: the form's fields go to the server as MODIFY_TASK, queued like a new
	 * task (with the pictures added), and the screen closes.
	 */
	public void modifyTask() {
		String taskName = etTaskName.getInputText();
		if (!StrUtil.notEmptyOrNull(taskName)) {
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.task_publish_no_title)).show();
			return;
		}
		TaskDataParams params = getTaskNewParams();
		params.setItype(EnumData.RequestType.MODIFY_TASK.order());
		params.setTitle(taskName);
		params.setContent(etTaskDetail.getInputText());
		params.setIsSms(cbSmsAdmin.isChecked() ? 1 : 2);
		params.setHasCoId(false);
		// The company id is the edited task's gCoId, or paramCoId when the activity has no task;
		// the same value goes into the params and into the queued row.
		String coId = ctx.getTaskData() != null ? ctx.getTaskData().getgCoId() : paramCoId;
		params.setmCoId(coId);
		WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.MODIFY_TASK.order(), taskName,
				TimeUtils.getLongTime(), params.toString(), coId);
		ctx.getDbUtil().save(waitSendData, false);
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		if (StrUtil.listNotNull(pictrueView.getAddedPaths()) && null != top) {
			SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
		}
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
		backDo();
		// Unlike publishTask, the result is set and the screen finished at once, with no delay.
		ctx.setResult(Activity.RESULT_OK);
		ctx.finish();
	}

	private void backDo() {
		// Hides the keyboard from whichever view holds focus, then clears the image selections
		// kept by the SelectArrUtil singleton; both publishTask and modifyTask run this before
		// closing.
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = ctx.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();

	}

	/**
	 * Read by initNewTask, by getVisableView's first call and by publishTask, so set it before
	 * those run.
	 */
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	
	public CheckBox getCbSmsAdmin() {
		return cbSmsAdmin;
	}

	public void setCbSmsAdmin(CheckBox cbSmsAdmin) {
		this.cbSmsAdmin = cbSmsAdmin;
	}

	public EditTextWithClear getEtTaskName() {
		return etTaskName;
	}

	public EditTextWithClear getEtTaskDetail() {
		return etTaskDetail;
	}

	/**
	 * Optional prefill for the title; only initNewTask reads it, as it does fromMsgContent.
	 */
	private String fromMsgTitle;
	
	private String fromMsgContent;
	
	/**
	 * Set from the task in initData(true) or through setPrId; publishTask copies it into the
	 * params when it is non-empty.
	 */
	private String prId;

	public String getFromMsgTitle() {
		return fromMsgTitle;
	}

	public void setFromMsgTitle(String fromMsgTitle) {
		this.fromMsgTitle = fromMsgTitle;
	}

	public String getFromMsgContent() {
		return fromMsgContent;
	}

	public void setFromMsgContent(String fromMsgContent) {
		this.fromMsgContent = fromMsgContent;
	}

	public PictureGridView getPictrueView() {
		return pictrueView;
	}

	/**
	 * Replacing the grid here does not add it to llPic; publish and modify read paths from
	 * whichever grid is set.
	 */
	public void setPictrueView(PictureGridView pictrueView) {
		this.pictrueView = pictrueView;
	}

	public String getPrId() {
		return prId;
	}

	public void setPrId(String prId) {
		this.prId = prId;
	}

}
