/*
 * Reorders task rows of an expandable drag-and-drop list when a drop lands inside the same group;
 * subclasses supply the rest, and removal is left to the base adapter.
 */
package com.sytevio.wq.modules.work.task.assist;

import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.view.expandlist.DragNDropAdapter;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.work.task.TaskData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TaskGroupAdapter extends DragNDropAdapter {

	public TaskGroupAdapter(SharedDetailTitleActivity ctx, ArrayList<String> group,
			Map<Integer, List<? extends BaseData>> children) {
		super(ctx, group, children);
	}

	@Override
	public void onDrop(int[] from, int[] to) {
		if (to[0] <= this.getGroups().size() && to[0] >= 0 && to[1] >= 0) {

			List<TaskData> fromList = (List<TaskData>) this.getChildren().get(from[0]);
			if (fromList != null) {
				List<TaskData> toList = (List<TaskData>) this.getChildren().get(to[0]);
				TaskData changTaskData = fromList.get(from[1]);
				if (changTaskData != null) {
					if (fromList.equals(toList)) {

						// Removing first and then inserting shifts later indices: with [A, B, C],
						// moving from index 0 to index 2 yields [B, C, A]. Drops into another
						// group change nothing.
						fromList.add(to[1], fromList.remove(from[1]));
					}
				}
			}

		}
	}

	@Override
	public void onRemove(int[] which) {
		super.onRemove(which);
	}

}
