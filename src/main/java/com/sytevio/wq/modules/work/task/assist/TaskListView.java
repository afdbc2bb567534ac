/*
 * Shows a pull-to-refresh list of tasks inside a SharedDetailTitleActivity. initView binds the
 * host layout's views and reads the stored channel; initData then loads page 1 from the server and
 * gathers remind ids from the local database. Three bottom tabs change currentBtype and reload
 * page 1; pulling down reloads page 1, and reaching the last row asks for the next page. Each
 * reply is expanded so child tasks follow their parent, merged into defaultTaskDatas according to
 * pageIndex and bUp, pushed to the adapter, and saved locally after a short delay. When the
 * activity's data parameter is a ProjectData, requests and row actions are limited to that
 * project.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.BottomNumView;
import com.sytevio.wq.component.view.tip.WsView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.WorkItemData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskRemindData;
import com.sytevio.wq.data.net.work.task.params.NewUITaskParam;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.task.TaskActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.TaskVoiceNewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("UseSparseArrays")
public class TaskListView implements View.OnClickListener {

	/**
	 * Compared with TaskTypeEnum values. initData, numClickDo and getRefeshData load data only
	 * when it equals TK_TYPE_DEFAULT.
	 */
	private Integer currentChannel;//当前显示的任务情况（按类型   按状态  按时间）
	
	//当前展现的任务内容(按类显示  全部 跟我优相关的任务)
	public Integer currentBtype; 
	/**
	 * Overwritten each time a row is bound in commonCellView, so it holds the status of the last
	 * bound row.
	 */
	private EnumData.TaskStatusEnum statusEnum;
	
	/**
	 * Sent as the prin filter only while saixuan is true.
	 */
	public String adminMid;//负责人的mid
	//获取网络数据的条件
	private ProjectData projectData = null;
	/**
	 * Page number starting at 1. The last-item listener raises it, onError lowers it again if it
	 * is above 1, and a reply that arrives while it is 1 clears the list before inserting.
	 */
	private int pageIndex = 1; // 当前页
	/**
	 * Ids of tasks whose locally stored TaskRemindData has a non-empty remind value; rows with
	 * these ids show the remind icon. Filled in initData.
	 */
	private ArrayList<String> remindIds = new ArrayList<String>();
	/**
	 * When false and tkId is set, getTaskParam adds isEs=1 to the child-task request.
	 */
	private boolean bProject = false;
	/**
	 * When true, the next request shows the title progress bar. The list's own refresh gestures
	 * set it to false so only the list indicator shows, and getDefaultDataFromNt sets it back to
	 * true after reading it.
	 */
	private boolean bTopProgress = true;
	private SharedDetailTitleActivity ctx;
	private BottomNumView secondNumView;//我负责的任务内容
	private BottomNumView thirdNumView; //我托付的任务内容
	private BottomNumView fifthNumView;
	private ListView lvTask;
	private PullToRefreshListView plTask;
	/**
	 * Backing list for defaultTaskAdapter, read by position in setData and in the item listeners.
	 * Replies and tab switches change it in place; initDefault replaces it.
	 */
	private List<TaskData> defaultTaskDatas;
	private TaskAdapter<TaskData> defaultTaskAdapter;
	private WsView wsView;
	private LinearLayout llWs;
	/**
	 * Set true only by a pull-down on a non-empty list; it makes the reply insert rows at the top
	 * instead of appending them.
	 */
	private boolean bUp = false;
	private ImageView ivRedBool;//查看工作圈头部信息红点
	/**
	 * Sent as mCoId on every request and passed as param_coid to new tasks. When it is non-empty,
	 * tapping a row opens TaskDetailActivity instead of TaskHandle.startToProgress.
	 */
	private String pjCoId = null;//项目所属的公司Id
	
	/**
	 * While true, getDefaultData adds the filterProject, proBuffer, taskStaste and adminMid
	 * filters. Every tab click and initDefault set it back to false.
	 */
	public boolean saixuan = false;
	/**
	 * "0" means no status filter. Any other value is parsed with Integer.parseInt into tstatus, so
	 * it must be a numeric string.
	 */
	public String taskStaste = "0";
	/**
	 * Sent as showTaskInProject only while saixuan is true.
	 */
	public int filterProject = 1;
	/**
	 * "0" means no project filter; otherwise it is parsed as the project id. initDefault sets it
	 * to null, and getDefaultData calls equals on it while saixuan is true, so it must be set
	 * again before saixuan is turned on.
	 */
	public String proBuffer = "0";
	/**
	 * initDefault calls showPicture only when this is true and no project is shown.
	 */
	public boolean taskDetail = true; //是否展现工作圈头部信息
	Dialog saixuanDialog;
	
	/**
	 * @param ctx:当前页面的上下文对象
	 * @param coId：项目所属的公司Id
	 */
	public TaskListView(SharedDetailTitleActivity ctx, String coId){
		// Only stores the host and the company id. Views are looked up in initView, which must run
		// before initData, a click or any load.
		this.ctx = ctx;
		this.pjCoId = coId;
	}
	
	/**
	 * 初始化界面
	 * 
	 */
	public void initView(){
		// Project mode is decided here: a ProjectData data parameter sets projectData, and
		// anything else leaves it null.
		if(ctx.getDataParam()!=null&&ctx.getDataParam() instanceof ProjectData){
			projectData = (ProjectData) ctx.getDataParam();
		}
		
			// The WsView is added only if the layout has llWs. plTask and the three tab views are
			// used without null checks, so the layout must contain them.
			wsView = new WsView(ctx);
			llWs = (LinearLayout) ctx.findViewById(R.id.llWs);
			if(llWs!=null){
				llWs.addView(wsView);
			}
			
			plTask = (PullToRefreshListView) ctx.findViewById(R.id.pl_task);
			lvTask = plTask.getRefreshableView();
			secondNumView = (BottomNumView) ctx.findViewById(R.id.bn_second);
			thirdNumView = (BottomNumView) ctx.findViewById(R.id.bn_third);
			fifthNumView = (BottomNumView) ctx.findViewById(R.id.bn_fifth);
			ivRedBool = (ImageView) ctx.findViewById(R.id.red_state_complete);
			secondNumView.setText("我负责的");
			thirdNumView.setText("我托付的");
			fifthNumView.setText("所有的");

			// Reads the channel stored under "project_task_channel" and falls back to
			// TK_TYPE_DEFAULT when nothing is stored.
			setCurrentChannel(WPf.getInstance().get("project_task_channel", Integer.class, EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()));
			ViewUtils.bindClickListenerOnViews(this, secondNumView, thirdNumView, fifthNumView);
			// A btype already chosen by an active filter is kept; otherwise the list starts with
			// "my part" tasks. No tab is marked selected here.
			if(!saixuan){
				currentBtype =  EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value();;
			}
	}

	/**
	 * 初始化数据,根据当前显示的列表的不同情况，进行不同的初始化
	 */
	public void initData() {
		// Only the default channel builds and loads the list; other channel values leave plTask
		// without an adapter.
		if (getCurrentChannel() == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()) {
			initDefault();
		}
		
		// A task id is recorded only when its reminder row has a non-empty remind value; rows with
		// an empty remind value are ignored.
		if(ctx.getDbUtil()!=null){
			List<TaskRemindData> taskDatas = ctx.getDbUtil().findAllByCo(TaskRemindData.class);
			if(StrUtil.listNotNull(taskDatas)){
				for (TaskRemindData taskData : taskDatas) {
					if(StrUtil.notEmptyOrNull(taskData.getRemind())){
						remindIds.add(taskData.getTkId());
					}
				}
			}
		}
	}

	/**
	 * 默认任务的初化信息,包括listView的页面适配器和页面事件
	 */
	private void initDefault() {
		
		// Clears the filter state so the first load is unfiltered. It then wires the list and
		// requests the page currently held in pageIndex.
		saixuan = false;
		proBuffer = null;
		ViewUtils.showView(plTask);
		// A new list is needed before setDefaultAdapter, because the adapter's setData and the
		// item listeners read defaultTaskDatas by position.
		defaultTaskDatas = new ArrayList<TaskData>();
		initListView(plTask);
		setDefaultAdapter();
		setDefaultListen();
		getDefaultData(pageIndex);
		if(projectData == null && taskDetail){
			showPicture();
		}
	}

	/**
	 * 初始化ListView 的一些属性信息
	 * 
	 * @param plList
	 */
	private void initListView(PullToRefreshListView plList) {
		if (plList != null) {
			// Pull-down: a non-empty list reloads page 1 with bUp set. The reply clears the list
			// and then inserts each row at index 0 in turn, so a reply [A,B,C] ends up as [C,B,A].
			// An empty list only ends the refresh animation.
			plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					bTopProgress = false;
					if (StrUtil.listNotNull(defaultTaskDatas)) {
						bUp = true;
						pageIndex = 1;
						getDefaultData(pageIndex);
					} else {
						bUp = false;
						loadComplete();
					}
				}
			});
			// Reaching the last row asks for the next page, which is appended because bUp is
			// false. An empty list never pages, so it does not request page 2 after an empty first
			// page.
			plList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					bTopProgress = false;
					bUp = false;
					if (StrUtil.listNotNull(defaultTaskDatas)) {
						pageIndex = pageIndex + 1;
						getDefaultData(pageIndex);
					} else {
						loadComplete();
					}
				}
				@Override
				public void onLastItemFast() {
					loadComplete();
				}
			});
		}
	}
	
	// 所有按钮的点击事件都在这个地方处理
	@Override
	public void onClick(View v) {
		// Each tab clears saixuan before reloading, so the reload ignores any filters that were
		// set earlier.
		if (currentChannel == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()) {
			plTask.hideEmptyView();
		}
		if (v == secondNumView) {
			saixuan = false;
			secondNumClick();
		}else if (v == thirdNumView) {
			saixuan = false;
			thirdNumClick();
 		}else if (v == fifthNumView) {
 			saixuan = false;
 			fifthNumClick();
		}
	}

	public void loadComplete(){
		GlobalUtil.loadComplete(plTask, ctx, currentChannel == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value());
	}
	/**
	 * 对ListView列表单条的单击事件、长按事件设置
	 */
	private void setDefaultListen() {
		if (lvTask != null) {
			lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// ListView positions count header views, so the header count is subtracted to
					// get an index into defaultTaskDatas.
					int pos = position - lvTask.getHeaderViewsCount();
					TaskData tkData = defaultTaskDatas.get(pos);
					SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
					String noticeContent="你收到了一条催办提醒，快去处理吧";
					if(tkData!=null){
						// Finds up to 10000 local message-center entries whose content is the
						// fixed reminder text and whose supId is this task's id, ordered by gId.
						// It collects their sendNo values comma-separated, and their ids, for
						// XUtil.netRead and XUtil.mcRead.
						List<MsgCenterData> tempMsgs = dbUtil.findAllByKeyWhereNoCoOrderBy(MsgCenterData.class,
								"content='"+quoteText(noticeContent) + "'" +"and supId='"+quoteText(tkData.getTkId())+"'", 0, 10000,"gId");
						StringBuffer readIds = new StringBuffer();
	    				ArrayList<String> list = new ArrayList<String>(); 
						if(StrUtil.listNotNull(tempMsgs)){
							
							int size = tempMsgs.size();
							
							for(int i=0;i<tempMsgs.size();i++){
								list.add(tempMsgs.get(i).getId());
								if(i==size-1){
									readIds.append(tempMsgs.get(i).getSendNo()); 
								}else{
									
									readIds.append(tempMsgs.get(i).getSendNo()).append(",");
								}
								XUtil.netRead(readIds.toString());
								XUtil.mcRead(null, list);
							}
						}
						// With a company id the task detail is opened with the task as "basedata"
						// and its project id; without one, TaskHandle decides where to go.
						if(StrUtil.notEmptyOrNull(pjCoId)){
							Intent intent = new Intent(ctx,TaskDetailActivity.class);
							intent.putExtra("basedata", tkData);
							intent.putExtra("project_id", tkData.getPjId());
							ctx.startActivity(intent);
						}else{
							TaskHandle.startToProgress(ctx, tkData);	
						}
					}
					
				}
			});
			lvTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
					// Only tasks that TaskHandle.canEdit accepts get the edit popup. Returning
					// true consumes the long press, so the item click listener does not fire as
					// well.
					int pos = position - lvTask.getHeaderViewsCount();
					TaskData task = defaultTaskDatas.get(pos);
					if (task != null) {
						if (TaskHandle.canEdit(ctx, task)) {
							TaskHandle.showEditPopup(ctx, task, currentChannel,
									null);
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * 设置adapter的Baseadapter及部分视图初始化变量的定义和绑定
	 */
	private void setDefaultAdapter() {
		// Each row is bound from defaultTaskDatas at its position. Outside a project the select
		// icon is hidden, but it still receives an LvClickListener tied to that position.
		defaultTaskAdapter = new TaskAdapter<TaskData>(ctx) {
			@Override
			public void setData(int position, ChildViewHolder pholder) {
				final TaskData currentData = defaultTaskDatas.get(position);
				if (projectData == null) {
					pholder.ivSelect.setVisibility(View.GONE);
				}
				setCellView(pholder, currentData,
						new LvClickListener(position));

			}

		};

		lvTask.setAdapter(defaultTaskAdapter);
	}
	
	/**
	 * Splits the time until the end date into days, hours and minutes using long division, which
	 * truncates toward zero. Example: 26h30m ahead gives "1天" in black_project; 90 minutes ahead
	 * gives "1小时" in red; 2h10m overdue (−7,800,000 ms) gives sDays 0, sHours −2, sMinutes −10 and
	 * shows "-2小时" in red.
	 */
	public void taskTime(long time,final TextView textView){//第一个参数是结束时间
		Date endTime = new Date(time);
		Date currentTime = new Date();
		long timeSpan = endTime.getTime() - currentTime.getTime();
		// /(天)
		long sDays = timeSpan / (24 * 60 * 60 * 1000);
		// /(时)
		long sHours = (timeSpan - sDays * (24 * 60 * 60 * 1000))
				/ (60 * 60 * 1000);
		// /(分)
		long sMinutes = (timeSpan - sDays * (24 * 60 * 60 * 1000) - sHours
				* (60 * 60 * 1000))
				/ (60 * 1000);
		
		String sTime;
		// Overdue spans use absolute values and show only the largest nonzero unit. Under one
		// minute either way, the text shows "0分" or "-0分".
		if(timeSpan<0){//超时
			long day = Math.abs(sDays);
			long hour = Math.abs(sHours);
			long minute = Math.abs(sMinutes);
			if(day>=1){
				sTime ="-"+day + "天";
			}else if(hour>=1){
				sTime = "-"+hour + "小时";
			}else{
				sTime = "-"+minute + "分";
			}
			textView.setTextColor(ctx.getResources().getColor(R.color.task_red));

		}else if(timeSpan>0){//结束时间在当前时间之后
			if(sDays>=1){
				sTime = sDays + "天";
				textView.setTextColor(ctx.getResources().getColor(R.color.black_project));	
			}else if(sHours>=1){
				sTime = sHours + "小时";
				textView.setTextColor(ctx.getResources().getColor(R.color.task_red));
			}else{
				sTime = sMinutes + "分";
				textView.setTextColor(ctx.getResources().getColor(R.color.task_red));
			}
		}else{//时间为0
			// An exact match shows "0天" and leaves the text color as it was, which for a reused
			// row view is whatever color the previous binding set.
			sTime = sDays + "天";
		}
		textView.setText(sTime);
	}
	/**
	 * 对ListView单条视图内容进行定义
	 * 
	 * @param pholder
	 * @param currentData
	 * @param onClickListener
	 */
	private void setCellView(final ChildViewHolder pholder,
			final TaskData currentData, final View.OnClickListener onClickListener) {
		// A row whose tkId is empty is shown as the "more" placeholder, and its content area is
		// hidden.
		if (currentData != null) {
			if (StrUtil.notEmptyOrNull(currentData.getTkId())) {
				commonCellView(currentData,onClickListener,pholder);
				ViewUtils.showView(pholder.rlContent);
				ViewUtils.hideView(pholder.tvMore);
			}else{
				ViewUtils.showView(pholder.tvMore);
				ViewUtils.hideView(pholder.rlContent);
			}
		}
	}

	protected void commonCellView(TaskData currentData, View.OnClickListener onClickListener, ChildViewHolder holder) {
		if(remindIds.contains(currentData.getTkId())){
			holder.ivTaskRemind.setVisibility(View.VISIBLE);
		}else{
			holder.ivTaskRemind.setVisibility(View.GONE);
		}
		// In the default channel, the add-child button shows only for unfinished top-level tasks
		// (no prId) inside a project. Its click calls addTask with this row's tkId as the parent.
		if(currentChannel == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()){
			if(currentData.getStatus() != EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()&&StrUtil.isEmptyOrNull(currentData.getPrId())&&projectData!=null){
				ViewUtils.showView(holder.ivAdd);
			}else{
				ViewUtils.hideView(holder.ivAdd);
			}
			if(holder.ivAdd!=null){
				holder.ivAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addTask(currentData.getTkId());
					}
				});
			}
			
			// tvBlank is shown only for child rows (non-empty prId) in project mode.
			if(StrUtil.notEmptyOrNull(currentData.getPrId())&&projectData!= null){
				ViewUtils.showView(holder.tvBlank);
			}else{
				ViewUtils.hideView(holder.tvBlank);
			}
			
			if(StrUtil.isEmptyOrNull(currentData.getPrId())&&projectData!= null){
				holder.tvChildTitle.setTextColor(ctx.getResources().getColor(R.color.black_font));
				holder.tvTaskImage.setTextColor(ctx.getResources().getColor(R.color.black_font));
			}else{
				holder.tvChildTitle.setTextColor(ctx.getResources().getColor(R.color.black_font));
				holder.tvTaskImage.setTextColor(ctx.getResources().getColor(R.color.black_font));
			}
		}else{
			ViewUtils.hideView(holder.ivAdd);
			ViewUtils.hideView(holder.tvBlank);
		} 
		String prinStr = "";
		// The principal's display name is looked up by prinId and the task's gCoId; it stays empty
		// if the contact is not found.
		SelData contact = ContactUtil.getCMByMid(currentData.getPrinId(), currentData.getgCoId());

		if(contact != null){
			prinStr = contact.getmName();
		}
		
		// The project title is shown only in the cross-project list, where rows can belong to
		// different projects.
		if(StrUtil.notEmptyOrNull(currentData.getPjTitle())&&projectData==null){
			ViewUtils.showView(holder.tvTaskProject);
		}else{
			holder.tvTaskProject.setVisibility(View.GONE);
		}
		// 选中条目的是否完成的状态
		if (currentData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.index() || 
			currentData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_CHECK.index()) {
			holder.ivSelect.setSelected(true);
		} else {
			holder.ivSelect.setSelected(false);
		}
		
		// The icon's selected state is true for complete or awaiting-check tasks, and
		// LvClickListener passes that state on to TaskHandle.taskopConfirm.
		holder.ivSelect.setOnClickListener(onClickListener);
		
		if(currentChannel==EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()&&StrUtil.notEmptyOrNull(currentData.getPrId())){
			holder.tvPrin.setVisibility(View.VISIBLE);
			holder.tvPrin.setText(prinStr);
		}else{
			holder.tvPrin.setVisibility(View.VISIBLE);
			holder.tvPrin.setText(prinStr);
		}
		
		
		// Tasks awaiting check never show a countdown, and tasks without an end date hide the time
		// view.
		int state = currentData.getStatus();
		if (currentData.geteDate() != null) {
			if(state==EnumData.TaskStatusEnum.TK_STATE_CHECK.index()){
				holder.tvTime.setText("");
				ViewUtils.hideView(holder.tvTime);
			}else{
				taskTime(currentData.geteDate(), holder.tvTime);
				ViewUtils.showView(holder.tvTime);
			}
		} else {
			holder.tvTime.setText("");
			holder.tvTime.setVisibility(View.GONE);
		}
		
		holder.tvChildTitle.setText(currentData.getTitle());
		// Only urgent tasks get the trailing icon. The explicit null cases clear an icon left over
		// from a reused row.
		if(currentData.gettType()!=null){
			int level = currentData.gettType();
			if(level==EnumData.TaskLevel.TK_LEVEL_URGENT.value()){
				holder.tvChildTitle.setCompoundDrawables(null, null, getDrawable(currentData), null);
				holder.tvChildTitle.setCompoundDrawablePadding(8);
			}else{
				holder.tvChildTitle.setCompoundDrawables(null, null, null, null);
			}
		}else{
			holder.tvChildTitle.setCompoundDrawables(null, null, null, null);
		}

		// Runs last, so this title color overrides the one set in the default-channel branch
		// above.
		statusEnum = EnumData.TaskStatusEnum.indexOf(state);
		holder.tvTaskState.setVisibility(View.VISIBLE);
		holder.tvTaskState.setText(statusEnum.string());
		//待审核
		if (state == EnumData.TaskStatusEnum.TK_STATE_CHECK.index()){
			holder.tvChildTitle.setTextColor(ctx.getResources().getColor(R.color.black_project));
		} else {
			holder.tvChildTitle.setTextColor(ctx.getResources().getColor(R.color.black_font));
		}
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
	 * minimum size here before returning. Tasks awaiting check get the grey variant.
	 */
	public Drawable getDrawable(TaskData currentData) {
		Drawable drawable;
		int state = currentData.getStatus();
		if(state == EnumData.TaskStatusEnum.TK_STATE_CHECK.index()){
			drawable = ctx.getResources().getDrawable(R.drawable.icon_jirenwu_hui);
		}else{
			drawable = ctx.getResources().getDrawable(R.drawable.icon_jirenwu);
		}
		drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());	
		return drawable;
	}

	/**
	 * Builds a WHERE clause for the local TaskData table; saveToDbDo uses it when delete is true.
	 * Example: MYGIVE, default channel, wantChild true, no project, mid m gives "cId='m' and
	 * prinId <> 'm' and status <> 4 ".
	 */
	private String buildWhere(Integer status, Integer tst, boolean wantChild) {
		String where = "";
		if (currentBtype == EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value()) {
			where = "(btype=" + EnumData.TaskBtypeEnum.TK_BTYPE_MYPRIN.value()
					+ " or btype=" + EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value() + ")";
		} else if (currentBtype == EnumData.TaskBtypeEnum.TK_BTYPE_MYGIVE.value()) {
			where = "cId='" + quoteText(ctx.getMid()) + "' and prinId <> '" + quoteText(ctx.getMid())
					+ "'";
		}
		// Time buckets use TimeUtils.getDayOver(n) as bounds: today is everything up to
		// getDayOver(0), then (0,1], (1,4] and (4,7]. Statuses 3 and 4 are excluded.
		if (currentChannel == EnumData.TaskTypeEnum.TK_TYPE_TIME.value()) {
			if (tst != null) {
				String timeStr = "";
				if (tst == EnumData.TaskTimeEnum.TK_TIME_TODAY.value()) {
					timeStr = "bDate <= " + TimeUtils.getDayOver(0);
				} else if (tst == EnumData.TaskTimeEnum.TK_TIME_TOMORROW
						.value()) {
					// 明天
					timeStr = "bDate > " + TimeUtils.getDayOver(0)
							+ " and bDate <= " + TimeUtils.getDayOver(1);
				} else if (tst == EnumData.TaskTimeEnum.TK_TIME_UPCOMING
						.value()) {
					// 即将
					timeStr = "bDate > " + TimeUtils.getDayOver(1)
							+ " and bDate <= " + TimeUtils.getDayOver(4);
				} else if (tst == EnumData.TaskTimeEnum.TK_TIME_LATER.value()) {
					// 再后面
					timeStr = "bDate > " + TimeUtils.getDayOver(4)
							+ " and bDate <= " + TimeUtils.getDayOver(7);
				}
				if (StrUtil.notEmptyOrNull(where)) {
					where = where + " and " + timeStr;
				} else {
					where  = where + timeStr;
				}
				where = where + " and status <> 3 and status <> 4 ";
			}
		} else if (currentChannel == EnumData.TaskTypeEnum.TK_TYPE_STATE
				.value()) {
			if (status != null) {
				if (StrUtil.notEmptyOrNull(where)) {
					where = where + " and status=" + status;
				} else {
					where =where + "status=" + status;
				}

			}
		} else {
			if (StrUtil.notEmptyOrNull(where)) {
				where = where + " and status <> 4 ";
			} else {
				where =where + "status <> 4  ";
			}

		}
		// Without children, only top-level rows (prId NULL) match.
		if(!wantChild){
			if (StrUtil.notEmptyOrNull(where)) {
				where = where + " and prId is NULL ";
			} else {
				where = where + " prId is NULL ";
			}
		}
		if (projectData != null) {
			if (StrUtil.notEmptyOrNull(where)) {
				where = where + " and pjId='" + quoteText(projectData.getProjectId()) + "'";
			} else {
				where = where + "pjId='" + quoteText(projectData.getProjectId()) + "'";
			}

		}

		return where;
	}

	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal, for example O'Neil
	 * becomes O''Neil. Null is returned unchanged.
	 */
	private static String quoteText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Starts the new-task screen for result with request code 108, so the host's onActivityResult
	 * receives the outcome. A non-empty tkId turns it into a child task of that task.
	 */
	public void addTask(String tkId) {

		Intent newIntent = new Intent(ctx, TaskVoiceNewActivity.class);
		if (projectData != null) {
			newIntent.putExtra("project_id",
					projectData.getProjectId());
			newIntent.putExtra("project_visable",
					String.valueOf(projectData.getVisibleType()));
			// A project with an empty gCoId gets the "cooperation" extra.
			if(StrUtil.isEmptyOrNull(projectData.getgCoId())){
				newIntent.putExtra("cooperation", "cooperation");	
			}
		}
		if(StrUtil.notEmptyOrNull(tkId)){
			newIntent.putExtra("key_task_father_tkid",tkId);
			newIntent.putExtra("title","新建子任务");
		}
		// When the host is a task detail screen, the parent task's project id is passed along as
		// well.
		if((ctx instanceof TaskDetailActivity)&&StrUtil.notEmptyOrNull(((TaskDetailActivity)ctx).getTaskData().getPjId())){
			newIntent.putExtra("childern_task_project_id",((TaskDetailActivity)ctx).getTaskData().getPjId());
		}
		newIntent.putExtra("param_coid",pjCoId);
		ctx.startActivityForResult(newIntent, 108);
	}

	/***** 获取网络数据 *****/
	// 按照不同的方案获取数据
	public void getDefaultData(Integer pageIndex) {
		// Passing null leaves tst and tstatus unset, so only btype, channel, project and tkId come
		// from getTaskParam.
		NewUITaskParam params = getTaskParam(null);
		if (params != null) {
			params.setTaskClass(WorkEnum.TaskClassEnums.TASK_CLASS_DISABLE.value());
			if(saixuan){
				params.setShowTaskInProject(filterProject);
				// proBuffer and taskStaste are parsed with Integer.parseInt, so a value other than
				// "0" must be numeric or the call throws.
				if(!proBuffer.equals("0")){
					params.setPj(EnumData.PJstatEnum.PJ_TREU.value());
					params.setPjId(Integer.parseInt(proBuffer));
				}
				if(!taskStaste.equals("0")){
					params.setTstatus(Integer.parseInt(taskStaste));
				}
				if(StrUtil.notEmptyOrNull(adminMid)){
					params.setPrin(adminMid);
				}
			}
			params.put("page",String.valueOf(pageIndex));
			// Page 1 replaces the list when its reply arrives. Later pages are appended by the result handler.
			if(pageIndex == 1){
				// A caller asking for a later page has already advanced the field, as the
				// last-item listener does.
				this.pageIndex = pageIndex;
			}
			getDefaultDataFromNt(params);
		}

	}

	private void judgeDefaultCount(BottomNumView bottomNumView,NewUITaskParam params, List<TaskData> tmpDatas) {
		if (bottomNumView != null && tmpDatas != null && params != null) {
			if (bottomNumView.getNum() == 0) {
				if (defaultTaskDatas != null) {
					defaultTaskDatas.clear();
					defaultTaskDatas.addAll(tmpDatas);
				} else {
					defaultTaskDatas = tmpDatas;
				}
				refreshDefault();
			} else {
				// 数量与界面显示一致则直接展示，否则重新从网络获取
				if (tmpDatas.size() == bottomNumView.getNum()) {
					if (defaultTaskDatas != null) {
						defaultTaskDatas.clear();
						defaultTaskDatas.addAll(tmpDatas);
					} else {
						defaultTaskDatas = tmpDatas;
					}
					refreshDefault();
				} else {
					getDefaultDataFromNt(params);
				}
			}
		}
	}

	/**
	 * 从网络数据获取任务列表
	 * 
	 * @param params
	 */
	public void getDefaultDataFromNt(final NewUITaskParam params) {
		// bUp survives only when the params carry a next or previous id; otherwise the reply is
		// appended.
		if (params.getNextId() == null && params.getPrevId() == null) {
			bUp = false;
		}
		if (bTopProgress) {
			ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		bTopProgress = true;
		L.e("Dadad");
		params.setHasCoId(false);
		params.setmCoId(pjCoId);
		// The cross-project task list request is sent with isEs=1.
		if(projectData == null && params.getItype() == EnumData.RequestType.GET_TASK_LIST.order()){
			params.setIsEs(1);
		}
		// The tag combines itype and btype. A reply is used only when the requester's getId()
		// equals it, ignoring case, and the result succeeded.
		String reqTag = params.getItype() + "--" + params.getBtype();
		UserService.getDataFromServer(false, params, new ServiceRequester(ctx, reqTag) {
			@Override
			public void onResult(ResultEx resultEx) {
				// Called first so the refresh indicator stops even when the reply is ignored.
				loadComplete();
				if (getId().equalsIgnoreCase(reqTag) && resultEx.isSuccess()) {
					List<TaskData> tmpDatas = resultEx.getDataArray(TaskData.class);
					if (tmpDatas == null) {
						tmpDatas = new ArrayList<TaskData>();
					}
					// Children are inserted after their parents before the rows are merged, so
					// paging and insertion at the top move parent and children together.
					final List<TaskData> reloadDatas = reloadDefaultData(tmpDatas);
					// Reads the field pageIndex at reply time, so a reply to page 1 replaces the
					// list instead of adding to it.
					if(pageIndex == 1 && defaultTaskDatas!=null){
						defaultTaskDatas.clear();
					}
					if (bUp) {
						for(int i = 0; i < reloadDatas.size(); i++){
							defaultTaskDatas.add(0, reloadDatas.get(i));
						}
					} else {
						defaultTaskDatas.addAll(reloadDatas);
					}
					
					// 延迟保存到本地数据库
					Handler handler = new Handler();
					// Saves 100 ms later without deleting first, so local rows are only added or
					// updated, never cleared here.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							saveToDbDo(params, reloadDatas, null, false);
						}
					}, 100);

					refreshDefault();
				}
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
				// Steps back one page so the next last-row event asks for the page that failed
				// again.
				if (pageIndex > 1)
					pageIndex--;
			}
		});
	}
	
	/**
	 * Asks the server for a count using the MYGIVE btype on page 1. A positive count shows
	 * ivRedBool; zero, an empty object or an error hides it, and a failed result without an error
	 * leaves it unchanged.
	 */
	public void showPicture() {
		NewUITaskParam param = new NewUITaskParam(735, SytevioApplication.getgMCoId());
		param.setChannel(EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value());
		param.setBtype(EnumData.TaskBtypeEnum.TK_BTYPE_MYGIVE.value());
		param.setIsEs(1);
		param.setTaskClass(WorkEnum.TaskClassEnums.TASK_CLASS_DISABLE.value());
		param.put("page",String.valueOf(1));
		param.setHasCoId(false);
		param.setmCoId(pjCoId);
		param.setItype(735);
		String reqTag = param.getItype() + "--" + param.getBtype();
		UserService.getDataFromServer(false, param, new ServiceRequester(ctx, reqTag) {
			@Override
			public void onResult(ResultEx resultEx) {
				if(resultEx.isSuccess()){
					if(StrUtil.notEmptyOrNull(resultEx.getObject())){
						int redBool =  Integer.valueOf(resultEx.getObject());
						if(redBool > 0){
							if(ctx!=null){
								ViewUtils.showView(ivRedBool);
							}
						}else{
							if(ctx!=null){
								ViewUtils.hideView(ivRedBool);
							}
						}
					}else{
						if(ctx!=null){
							ViewUtils.hideView(ivRedBool);
						}
					}
				}
			}
			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				ViewUtils.hideView(ivRedBool);
			}
		});
	}

	/**
	 * 通过解析数据，把子任务插入到父任务之后
	 * 
	 * @param tmpDatas
	 * 
	 * @return
	 */
	public List<TaskData> reloadDefaultData(List<TaskData> tmpDatas) {
		List<TaskData> copyedTaskDatas = new ArrayList<TaskData>(tmpDatas);
		int addCount = 0;
		for (int i = 0; i < tmpDatas.size(); i++) {
			TaskData tmpTaskData = tmpDatas.get(i);
			if (tmpTaskData != null) {
				if (StrUtil.notEmptyOrNull(tmpTaskData.getChildTasks())) {
					List<TaskData> childTaskDatas = TaskData.fromList(TaskData.class,tmpTaskData.getChildTasks());
					if (childTaskDatas != null && childTaskDatas.size() > 0) {
						for (int j = 0; j < childTaskDatas.size(); j++) {
							TaskData taskData = childTaskDatas.get(j);
							copyedTaskDatas.add(i + addCount + 1, taskData);
							addCount ++;
						}
					}
				}
			} 
		}
		tmpDatas.clear();
		
		return copyedTaskDatas;
	}
	/**
	 * @param copyedTaskDatas
	 * @param addCount
	 * @param tmpTaskData
	 * @return
	 */
	private int notMyPrin(List<TaskData> copyedTaskDatas, int addCount,TaskData tmpTaskData) {
		if (StrUtil.isEmptyOrNull(tmpTaskData.getChildTasks())) {
			copyedTaskDatas.remove(tmpTaskData);
			addCount--;
		}
		return addCount;
	}

	// 刷新全部
	public void refreshDefault() {
		if (defaultTaskAdapter != null) {
			if(StrUtil.listNotNull(defaultTaskDatas)){
				EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.HAS_CHILD_TASK.getValue()));
			}
			defaultTaskAdapter.setItems(defaultTaskDatas);
		}
	}
	
	/**
	 * Optionally deletes rows matching buildWhere first, then saves each task that has a tkId. For
	 * a MYPRIN request, tasks whose principal is the current user are stored as MYPART; for a
	 * MYGIVE request, every task is stored as MYGIVE; other btypes are saved unchanged.
	 */
	private void saveToDbDo(NewUITaskParam param, List<TaskData> tkDatas,WorkItemData itemData, boolean delete) {
		boolean bPrin = false;
		if (param.getBtype() == EnumData.TaskBtypeEnum.TK_BTYPE_MYPRIN.value()) {
			bPrin = true;
		}
		
		if(delete){
			ctx.getDbUtil().deleteByWhere(TaskData.class, buildWhere(param.getTstatus(), param.getTst(),true));
		}
		
		for (TaskData taskData : tkDatas) {
			if (!StrUtil.isEmptyOrNull(taskData.getTkId())) {

				if (bPrin) {
					if (taskData.getPrinId().equalsIgnoreCase(ctx.getMid()))
						taskData.setBtype(EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value());
				} else {
					if (param.getBtype() == EnumData.TaskBtypeEnum.TK_BTYPE_MYGIVE.value())
						taskData.setBtype(EnumData.TaskBtypeEnum.TK_BTYPE_MYGIVE.value());
				}
				
				ctx.getDbUtil().save(taskData);
			}
		}
	}
	
	/**
	 * 进入实时刷新  
	 */
	public void inDo(){
	//如果是任务界面开启任务列表刷新   如果是项目详情开启项目列表刷新
		if(wsView!=null){
			// Task screens listen for task publish and progress events, project screens for
			// project replies, and other hosts subscribe to nothing. XUtil.inCommonDo runs in
			// every case.
			if(ctx instanceof TaskActivity){
				wsView.initWs(new int[]{EnumData.RequestType.PUBLISH_TASK.order(),EnumData.RequestType.ADD_TASK_PROGRESS.order()});
			}else if(ctx instanceof ProjectDetailActivity){
				wsView.initWs(new int[]{EnumData.RequestType.PROJECT_REPLY.order()});
			}
		}
		XUtil.inCommonDo();
	}
	/**
	 * 切换到所有的任务
	 */
	public void fifthNumClick() {
		// A tab that is already selected does nothing. Otherwise it becomes the only selected tab,
		// sets its btype and reloads from page 1; secondNumClick and thirdNumClick follow the same
		// pattern.
		if (!fifthNumView.isSelected()) {
			fifthNumView.setSelected(true);
			secondNumView.setSelected(false);
			thirdNumView.setSelected(false);
			currentBtype  = EnumData.TaskBtypeEnum.TK_BTYPE_ALL.value();
			numClickDo();
		}
	}

	private void numClickDo() {
		// Clears the list and notifies the adapter right away, so the old tab's rows disappear
		// before the reply arrives. Both branches end up requesting page 1.
		if(currentChannel == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()){
			defaultTaskDatas.clear();
			defaultTaskAdapter.notifyDataSetChanged();
			if(pageIndex==1){
				getDefaultData(pageIndex);
			}else{
				pageIndex = 1;
				getDefaultData(pageIndex);
			}
		}
	
	}

	/**
	 * 切换到我负责的任务
	 */
	public void secondNumClick() {
		// Selects the "my part" tab, which buildWhere maps to btype MYPRIN or MYPART.
		if (!secondNumView.isSelected()) {
			secondNumView.setSelected(true);
			thirdNumView.setSelected(false);
			fifthNumView.setSelected(false);
			currentBtype = EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value();;
			numClickDo();
		}
	}

	/**
	 * 切换到我托付的任务
	 */
	public void thirdNumClick() {
		// Selects the "given by me" tab, which buildWhere maps to tasks created by the current
		// user with another principal.
		if (!thirdNumView.isSelected()) {
			thirdNumView.setSelected(true);
			secondNumView.setSelected(false);
			fifthNumView.setSelected(false);
			currentBtype = EnumData.TaskBtypeEnum.TK_BTYPE_MYGIVE.value();
			numClickDo();
		}
	}

	// 按默认的方式加载
	public void orderByDefault() {
		// Clears tab selection and resets btype, then initDefault builds a new list and adapter
		// and wires the listeners again.
		orderCommon();
		initDefault();
	}

	private void orderCommon() {
		secondNumView.setSelected(false);
		thirdNumView.setSelected(false);
		fifthNumView.setSelected(false);
		currentBtype =  EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value();;
	}

	/**
	 * Falls back to btype MYPART and channel TK_TYPE_TIME when they are unset. A project's id is
	 * parsed as an int, so it must be numeric. positiondData supplies tst for the time channel or
	 * tstatus for the state channel.
	 */
	public NewUITaskParam getTaskParam(WorkItemData positiondData) {
		NewUITaskParam param = new NewUITaskParam(EnumData.RequestType.GET_TASK_LIST.order(), SytevioApplication.getgMCoId());
		if (currentBtype != null) {
			param.setBtype(currentBtype);
		} else {
			param.setBtype(EnumData.TaskBtypeEnum.TK_BTYPE_MYPART.value());
		}
		if (projectData != null) {
			param.setPj(EnumData.PJstatEnum.PJ_TREU.value());
			param.setPjId(Integer.parseInt(projectData.getProjectId()));
		}
		if (currentChannel != null) {
			param.setChannel(currentChannel);
		} else {
			param.setChannel(EnumData.TaskTypeEnum.TK_TYPE_TIME.value());
		}
		if (param.getChannel() == EnumData.TaskTypeEnum.TK_TYPE_TIME.value()) {
			if (positiondData != null) {
				param.setTst(positiondData.getTst());
			}
		} else if (param.getChannel() == EnumData.TaskTypeEnum.TK_TYPE_STATE
				.value()) {
			if (positiondData != null) {
				param.setTstatus(positiondData.getStatus());
			}
		}
		// A tkId set through setTkId limits the request to children of that task.
		if (tkId!= null) {
			if(!isbProject()){
				param.put("isEs", "1");
			}
			param.setPrId(tkId);
		}
		return param;
	}

	

	/**
	 * 延迟后从第一页重新加载数据
	 */
	public void getRefeshData() {
		// Waits 500 ms, then reloads page 1 if the default channel is shown; otherwise nothing
		// happens.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getCurrentChannel() == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT
						.value()) {
					if (pageIndex == 1) {
						getDefaultData(pageIndex);
					}else{
						pageIndex = 1;
						getDefaultData(pageIndex);
					}
					
				}
			}
		}, 500);
	}

	public Integer getCurrentChannel() {
		return currentChannel;
	}

	public void setCurrentChannel(Integer currentSt) {
		this.currentChannel = currentSt;
	}

	public ProjectData getProjectData() {
		return projectData;
	}

	public void setProjectData(ProjectData projectData) {
		this.projectData = projectData;
	}

	public Integer getCurrentBtype() {
		return currentBtype;
	}

	public void setCurrentBtype(Integer currentBtype) {
		this.currentBtype = currentBtype;

	}

	public boolean isbProject() {
		return bProject;
	}

	public void setbProject(boolean bProject) {
		this.bProject = bProject;
	}

	public BottomNumView getSecondNumView() {
		return secondNumView;
	}

	public void setSecondNumView(BottomNumView secondNumView) {
		this.secondNumView = secondNumView;
	}

	public BottomNumView getThirdNumView() {
		return thirdNumView;
	}

	public void setThirdNumView(BottomNumView thirdNumView) {
		this.thirdNumView = thirdNumView;
	}

	
	public void setFifthNumView(BottomNumView fifthNumView) {
		this.fifthNumView = fifthNumView;
	}

	public BottomNumView getFifthNumView() {
		return fifthNumView;
	}

	public ListView getLvTask() {
		return lvTask;
	}

	public void setLvTask(ListView lvTask) {
		this.lvTask = lvTask;
	}
	/**
	 * Parent task id for child-task lists; null requests top-level lists.
	 */
	private String tkId;

	public String getTkId() {
		return tkId;
	}

	public void setTkId(String tkId) {
		this.tkId = tkId;
	}


	/**
	 * Handles taps on a row's select icon. It finds the task by the position captured when the row
	 * was bound, checks that position against the current list size, and skips the tap if the list
	 * has since shrunk.
	 */
	private class LvClickListener implements View.OnClickListener {
		private int groupIndex = -1;
		private int childIndex = -1;

		public LvClickListener(int cIndex) {
			childIndex = cIndex;
		}

		@Override
		public void onClick(View v) {
			TaskData currentData = null;
			if (v instanceof ImageView) {
				ImageView cBox = (ImageView) v;
				if (groupIndex == -1) {
					if (defaultTaskDatas != null
							&& childIndex < defaultTaskDatas.size()) {
						currentData = defaultTaskDatas.get(childIndex);
						clickDo(cBox, currentData);
					}
				}

			}
		}

		private void clickDo(ImageView cBox, TaskData currentData) {
			if (currentData != null) {
				// The icon's selected state (complete or awaiting check, as set in commonCellView)
				// is passed so TaskHandle knows the task's current completion state.
				if (cBox.isSelected()) {
					TaskHandle.taskopConfirm(ctx, currentData, true);
				} else {
					TaskHandle.taskopConfirm(ctx, currentData, false);
				}
			}
		}
	}

	
	
	
}
