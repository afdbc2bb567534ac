/*
 * Shows the current project's tasks in the project detail activity by hosting a TaskListView set
 * to project mode. The list is built in onActivityCreated in a set order: project mode, view
 * set-up, the all-types filter, the project data, then data loading and the selected count view.
 * When this tab's right title button is used, it is shown and wired to add a task, and the list
 * reloads if a PROJECT_TASK refresh is pending.
 */
package com.sytevio.wq.modules.work.project.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.task.assist.TaskListView;

@SuppressLint("UseSparseArrays")
public class ProjectTaskFragment extends TitleFragment
{
	protected ProjectDetailActivity ctx;
	protected TaskListView taskListView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ctx = (ProjectDetailActivity) this.getActivity();
		// Reads the company id from the activity's project data, which must already be set at this
		// point.
		taskListView = new TaskListView(ctx, ctx.getPjData().getgCoId());
		taskListView.setbProject(true);
		taskListView.initView();
		taskListView.setCurrentBtype(EnumData.TaskBtypeEnum.TK_BTYPE_ALL.value());
		taskListView.setProjectData(ctx.getPjData());
		taskListView.taskDetail = false;
		taskListView.initData();
		// Marks the fifth count view as selected to match the all-types filter set above.
		taskListView.getFifthNumView().setSelected(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_project_task, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	public TaskListView getTaskListView()
	{
		return taskListView;
	}

	public void setTaskListView(TaskListView taskListView)
	{
		this.taskListView = taskListView;
	}

	public ProjectDetailActivity getCtx()
	{
		return ctx;
	}

	@Override
	public void onClick(View v)
	{
		// The right title button adds a task with no preset argument.
		if (v == ctx.sharedTitleView.getButtonRight())
		{
			taskListView.addTask(null);
		}
	}
	
	@Override
	public void btRightClick() {
		showBt();
	}

	protected void showBt() {
		if(ctx != null)
		{
			ViewUtils.showView(ctx.sharedTitleView.getButtonRight());
			// Binding this fragment as listener routes the button's clicks to onClick above.
			ViewUtils.bindClickListenerOnViews(this, ctx.sharedTitleView.getButtonRight());
		}
		// Reloads only when a PROJECT_TASK refresh is pending and the list exists.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.PROJECT_TASK, true) && taskListView != null)
		{
			taskListView.getRefeshData();
		}
	}
}
