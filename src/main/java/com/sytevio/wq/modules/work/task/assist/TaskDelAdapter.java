/*
 * Lists TaskData items with a title and a time per row, and subclasses fill each row through
 * setData. setItem replaces the list by reference and refreshes the view. While no list is set, or
 * listNotNull rejects it, the count is 0, getItem returns null and getItemId returns 0.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.net.work.task.TaskData;

import java.util.List;

public abstract  class TaskDelAdapter extends BaseAdapter {
	/**
	 * Inner, non-static holder bound to its adapter instance and cached as the row's tag.
	 */
	public class TaskDelHolder {
		public TextView delTitle;
		public TextView delTimes;
	}

	private Context ctx;

	public TaskDelAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}

	private List<TaskData> mList;

	@Override
	public int getCount() {
		return StrUtil.listNotNull(mList) ? mList.size() : 0;
	}

	@Override
	public TaskData getItem(int i) {
		return StrUtil.listNotNull(mList) ? mList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return StrUtil.listNotNull(mList) ? i : 0;
	}

	public void setItem(List<TaskData> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TaskDelHolder holder = null;
		if (view == null) {
			holder = new TaskDelHolder();
			view = LayoutInflater.from(ctx).inflate(
					R.layout.task_del_list_item_view, null);
			holder.delTitle = (TextView) view.findViewById(R.id.tv_task_del_title);
			holder.delTimes = (TextView) view.findViewById(R.id.tv_task_del_time);
			view.setTag(holder);
		} else
			holder = (TaskDelHolder) view.getTag();

		// Runs for both new and recycled rows, so the subclass must overwrite both TextViews each
		// time.
		setData(i, holder);

		return view;
	}
	
	public abstract void setData(int i, TaskDelHolder holder);
}
