package com.sytevio.wq.component.view.expandlist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.widget.BaseExpandableListAdapter;

import com.sytevio.wq.data.BaseData;

/**
 * Grouped list whose children can be dragged between places: the groups are titles, the
 * children of group i are children.get(i). A drop or removal arrives as [group, child] positions;
 * subclasses draw the rows and decide what a drop does.
 */
public abstract class DragNDropAdapter extends BaseExpandableListAdapter implements RemoveListener, DropListener {

	protected Activity ctx;
	private ArrayList<String> groups;
	private Map<Integer, List<? extends BaseData>> children;

	public DragNDropAdapter(Activity ctx, ArrayList<String> groups, Map<Integer, List<? extends BaseData>> children) {
		this.ctx = ctx;
		this.groups = groups == null ? new ArrayList<String>() : groups;
		this.children = children;
	}

	public ArrayList<String> getGroups() {
		return groups;
	}

	public Map<Integer, List<? extends BaseData>> getChildren() {
		return children;
	}

	/**
	 * Takes the child at [group, child] out of its group.
	 */
	@Override
	public void onRemove(int[] which) {
		if (which == null || which.length < 2 || children == null) {
			return;
		}
		List<? extends BaseData> list = children.get(which[0]);
		if (list != null && which[1] >= 0 && which[1] < list.size()) {
			list.remove(which[1]);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onDrop(int[] from, int[] to) {
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<? extends BaseData> list = children == null ? null : children.get(groupPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public BaseData getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
