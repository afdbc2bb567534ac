/*
 * Shows the subtasks of the task held by the host TaskDetailActivity through a TaskListView built
 * in onActivityCreated. The list is scoped to the task's company and task id, set to the default
 * type and all-btype filters, and loaded right away. Its list view is the scroll target given to
 * ScrollableHelper.
 */
package com.sytevio.wq.modules.work.task.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.wq.R;
import com.sytevio.wq.component.view.scrollablelayout.ScrollableHelper;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.assist.TaskListView;

/**
 * 
 * 任务子句列表
 * 
 */
@SuppressLint("UseSparseArrays")
public class TaskChildListFragment extends TitleFragment implements ScrollableHelper.ScrollableContainer{

	/**
	 * Set in onActivityCreated; the cast there fails unless the host is a TaskDetailActivity.
	 */
	protected TaskDetailActivity ctx;
	TaskData tkData;

	protected TaskListView taskListView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ctx = (TaskDetailActivity) getActivity();
		tkData = ctx.getTaskData();

		// With no task data the list gets a null company id and no task id.
		String pjCoId = tkData != null ? tkData.getgCoId() : null;

		taskListView = new TaskListView(ctx, pjCoId);

		// 子任务
		taskListView.setbProject(false);

		// The task id is set before initView and initData, so the first load is limited to this
		// task.
		if (tkData != null) {
			taskListView.setTkId(tkData.getTkId());
		}

		taskListView.initView();

		// The type filters are set only when task data exists, and always after initView.
		if (tkData != null) {
			taskListView.setCurrentChannel(EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value());
			taskListView.setCurrentBtype(EnumData.TaskBtypeEnum.TK_BTYPE_ALL.value());
		}
		taskListView.taskDetail = false;
		taskListView.initData();
		// The second number view is marked selected once data loading has started.
		taskListView.getSecondNumView().setSelected(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_task_newui_notitle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * @return the taskListView
	 */
	public TaskListView getTaskListView() {
		return taskListView;
	}

	/**
	 * @param taskListView
	 *            the taskListView to set
	 */
	public void setTaskListView(TaskListView taskListView) {
		this.taskListView = taskListView;
	}

	/**
	 * @return the ctx
	 */
	public TaskDetailActivity getCtx() {
		return ctx;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void btRightClick() {
		// showBt is empty and protected, so the title's right button does nothing unless a
		// subclass overrides it.
		showBt();

	}

	protected void showBt() {

	}

	@Override
	public View getScrollableView() {
		// Valid only after onActivityCreated; before that taskListView is null.
		return taskListView.getLvTask();
	}

}
