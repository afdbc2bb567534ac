/*
 * Hands a ProjectActivity, the group labels and the integer-keyed child item lists unchanged to
 * the drag-and-drop adapter base, adding no behaviour of its own.
 */
package com.sytevio.wq.modules.work.project.assist;

import com.sytevio.wq.component.view.expandlist.DragNDropAdapter;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.modules.work.project.ProjectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ProjectAdapter extends DragNDropAdapter {

	public ProjectAdapter(ProjectActivity ctx, ArrayList<String> group, Map<Integer, List<? extends BaseData>> child) {
		super(ctx, group, child);
	}

}
