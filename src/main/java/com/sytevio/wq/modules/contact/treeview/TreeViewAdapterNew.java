/*
 * Supplies rows to a list view from a flattened contact tree. Each TreeNode holds either a
 * DepartmentData, drawn as a department row, or a member id string, drawn as a contact row looked
 * up through ContactUtil. Callers expand and collapse nodes through insertNodes and removeNodes on
 * the items list, and each row is indented by its node level. In select mode every row shows a
 * checkbox whose changes go to doItemCheck, which writes the choice into the application's
 * ContactIntentData. When deleting is not allowed, entries already selected when the adapter was
 * built are shown disabled.
 */
package com.sytevio.wq.modules.contact.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.bitmap.BitmapUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.contact.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TreeViewAdapterNew extends BaseAdapter{

	/**
	 * Set by the owner; a department row shows ivArrow only when this is true.
	 */
	private boolean canEditDep;

	/**
	 * When true, rows show checkboxes; changed through setSelectModeEnable or switchSelectMode.
	 */
	private boolean isSelectModeEnable = false;

	/**
	 * Visible rows in display order; null until setItems, and getCount treats null or empty as 0.
	 */
	private List<TreeNode> items;

	private final SharedDetailTitleActivity mCtx;

	/**
	 * The selection object held by the application, taken once at construction; doItemCheck writes
	 * selections into it.
	 */
	private final ContactIntentData mSelectData;

	/**
	 * Copy of the selected ids taken at construction, so later checks do not change it; these ids
	 * are locked when deleting is not allowed.
	 */
	private Set<String> originSelData;

	private TreeViewAdapterInterAction mInterAction;

	/**
	 * One indent step: 14 dp converted to pixels.
	 */
	public static final int UNIT_PADDING_BASE = XUtil.dip2px(14);

	public static final int ITEM_VIEW_TYPE_CONTACT = 0;
	public static final int ITEM_VIEW_TYPE_DEPARTMENT = 1;

	/**
	 * Must match the number of distinct values getItemViewType returns, here contact and
	 * department.
	 */
	public static final int ITEM_VIEW_TYPE_COUNT = 2;

	public TreeViewAdapterNew(SharedDetailTitleActivity context) {
		this.mCtx = context;
		mSelectData = SytevioApplication.getInstance().getmAtData();
		if (null != mSelectData) {
			Set<String> selMids = mSelectData.getSelMids();
			if (null != selMids)
				originSelData = new LinkedHashSet<String>(selMids);
		}
	}

	@Override
	public int getCount() {
		return StrUtil.listNotNull(items) ? items.size() : 0;
	}

	/**
	 * Refreshes only on an actual change, so repeated calls with the same value do no work.
	 */
	public void setSelectModeEnable(final boolean enable) {
		if (isSelectModeEnable != enable) {
			isSelectModeEnable = enable;
			notifyDataSetChanged();
		}
	}

	public void setCanEditDep(boolean canEditDep){
		this.canEditDep = canEditDep;
	}

	public void setInterAction(TreeViewAdapterInterAction interAction) {
		this.mInterAction = interAction;
	}

	/**
	 * Same effect as setSelectModeEnable.
	 */
	public void switchSelectMode(final boolean flag) {
		if (isSelectModeEnable != flag) {
			isSelectModeEnable = flag;
			notifyDataSetChanged();
		}
	}

	@Override
	public TreeNode getItem(int position) {
		return items.get(position);
	}

	public List<TreeNode> getItems() {
		return items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Any value that is not DepartmentData counts as a contact, so contact nodes must hold a
		// String mid, which doViews casts.
		int itemViewType = ITEM_VIEW_TYPE_CONTACT;
		final TreeNode item = getItem(position);
		Object obj = item.getValue();
		if (obj instanceof DepartmentData) {
			itemViewType = ITEM_VIEW_TYPE_DEPARTMENT;
		} else if (obj instanceof String) {
			itemViewType = ITEM_VIEW_TYPE_CONTACT;
		}
		return itemViewType;
	}

	/**
	 * 将某些数据插入到当前节点
	 */
	public void insertNodes(List<TreeNode> nodes, int position) {
		// Position may equal size to append; a negative or larger position, or null items, leaves
		// the list unchanged, e.g. with 5 items position 5 appends and 6 is ignored.
		if (items != null) {
			if (position >= 0 && items.size() >= position) {
				items.addAll(position, nodes);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 将某些数据删除
	 */
	public void removeNodes(List<TreeNode> nodes) {
		if (items != null) {
			// Removes every element equal to one of the given nodes.
			items.removeAll(nodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Recycled rows reuse the ViewHolder stored in the tag, so doViews must reset every view
		// it touches.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cell_lv_treeview, null);
			holder.disclosureImg = (ImageView) convertView.findViewById(R.id.disclosureImg);
			holder.flIcon = (FrameLayout) convertView.findViewById(R.id.flIcon);
			holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cbChoose);
			holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		doViews(position, holder);

		return convertView;
	}

	private static class ViewHolder {

		ImageView disclosureImg;
		FrameLayout flIcon;
		ImageView headImg;
		TextView contentText;
		ImageView ivArrow;
		CheckBox cbChoose;

	}

	private void doViews(final int position, final ViewHolder holder) {
		TreeNode currentNode = getItem(position);
		int itemViewType = getItemViewType(position);
		int treeDepth = currentNode.getLevel();
		switch (itemViewType) {
			case ITEM_VIEW_TYPE_CONTACT:
				String userId = (String) currentNode.getValue();
				EnterpriseContact employee = ContactUtil.getContactByMid(userId, mCtx.getCoIdParam());
				doContactViews(employee, holder, currentNode);
				break;
			case ITEM_VIEW_TYPE_DEPARTMENT:
				DepartmentData dep = (DepartmentData) currentNode.getValue();
				doDepViews(dep, holder, currentNode);
				break;
			default:
				break;
		}
		// Levels 0 and 1 both get no indent; deeper levels get one step less than the level, e.g.
		// level 3 gets 2 × 14 dp.
		if (treeDepth > 0) {
			holder.flIcon.setPadding(UNIT_PADDING_BASE * (treeDepth - 1), holder.flIcon.getPaddingTop(), holder.flIcon.getPaddingRight(), holder.flIcon.getPaddingBottom());
		} else {
			holder.flIcon.setPadding(UNIT_PADDING_BASE * treeDepth, holder.flIcon.getPaddingTop(), holder.flIcon.getPaddingRight(), holder.flIcon.getPaddingBottom());
		}
	}

	private void doContactViews(
			EnterpriseContact currentItem, final ViewHolder holder,
			final TreeNode currentNode) {
		// A member not found locally still gets a blank row with the default icon, and its
		// checkbox listener is cleared so a listener left from a recycled row cannot fire.
		if (null != currentItem) {
			holder.contentText.setText(currentItem.getmName());
			holder.disclosureImg.setVisibility(View.GONE);
			holder.headImg.setVisibility(View.VISIBLE);

			BitmapUtil bitmapUtil = SytevioApplication.getInstance().getBitmapUtil();
			String logo = currentItem.getmLogo();
			// Without a logo the default people icon is set, which also replaces any image left on
			// a recycled row.
			if (StrUtil.notEmptyOrNull(logo)){
				bitmapUtil.load(holder.headImg, logo, EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			}else {
				holder.headImg.setImageResource(R.drawable.people);
			}
			// Contacts get no checkbox when the selection accepts departments only.
			if (isSelectModeEnable && !mSelectData.isOnlyDep()) {
				ViewUtils.showView(holder.cbChoose);
				showContactCheck(holder, currentItem, currentNode);
			} else {
				ViewUtils.hideView(holder.cbChoose);
			}
		} else {
			holder.contentText.setText("");
			holder.disclosureImg.setVisibility(View.GONE);
			holder.headImg.setVisibility(View.VISIBLE);
			holder.headImg.setImageResource(R.drawable.people);
			holder.cbChoose.setOnCheckedChangeListener(null);
			ViewUtils.hideView(holder.cbChoose);
		}
	}

	private void doDepViews(final DepartmentData currentItem,
							final ViewHolder holder, final TreeNode currentNode) {
		// Label is the name with the child count in brackets, e.g. Sales(5).
		String depStr = currentItem.getDepartmentName() + "("+currentItem.getChildrenCount()+")";
		holder.contentText.setText(depStr);

		holder.disclosureImg.setVisibility(View.VISIBLE);
		holder.headImg.setVisibility(View.GONE);
		// Down icon when the node is expanded, right icon when collapsed.
		holder.disclosureImg.setImageResource(currentNode.isExpanded() ? R.drawable.icon_fenlei_xia : R.drawable.icon_fenlei_you);

		// The arrow tap is passed to the owner with the node; nothing happens when no callback is
		// set.
		holder.ivArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mInterAction)
					mInterAction.OnITreeViewInterAction(currentNode, v);
			}
		});
		if (isSelectModeEnable) {
			ViewUtils.showView(holder.cbChoose);
			showDepCheck(holder, currentItem, currentNode);
		} else {
			ViewUtils.hideView(holder.cbChoose);
		}
		// Departments whose id starts with NODEP never show the edit arrow.
		if (canEditDep && !currentItem.getDepartmentId().startsWith("NODEP")){
			holder.ivArrow.setVisibility(View.VISIBLE);
		}else{
			holder.ivArrow.setVisibility(View.GONE);
		}
	}

	public void showDepCheck(ViewHolder holder,
							 DepartmentData dep, TreeNode node) {

		if (null == dep || null == holder)
			return;

		// The listener is cleared before setChecked so that restoring state on a recycled row does
		// not call doItemCheck for the wrong node.
		holder.cbChoose.setEnabled(true);
		holder.cbChoose.setOnCheckedChangeListener(null);
		holder.cbChoose.setChecked(false);// 设为未选中

		if (mSelectData != null) {
			boolean canDelete = mSelectData.isCanDelete();
			holder.cbChoose.setChecked(node.isSelected());
			// When deleting is not allowed, a department selected at construction is disabled so
			// it cannot be unchecked.
			if (!canDelete && originSelData != null && originSelData.contains(dep.getDepartmentId())) {
				holder.cbChoose.setEnabled(false);
			}
			holder.cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					doItemCheck(isChecked, node);
				}
			});
		}
	}

	public void showContactCheck(ViewHolder holder,
								 EnterpriseContact member, TreeNode node) {
		if (null == member)
			return;
		// The logged-in user is always shown checked and disabled, with no listener, so it cannot
		// be added or removed.
		String selfMid = SytevioApplication.getInstance().getLoginUser().getMid();
		if (selfMid.equals(member.getsId())) {// 不能选择自己
			holder.cbChoose.setOnCheckedChangeListener(null);
			holder.cbChoose.setChecked(true);
			holder.cbChoose.setEnabled(false);
		} else {
			holder.cbChoose.setEnabled(true);
			holder.cbChoose.setOnCheckedChangeListener(null);
			// The listener is cleared first so showing the node's stored state does not trigger
			// doItemCheck.
			holder.cbChoose.setChecked(node.isSelected());
			if (mSelectData != null) {
				boolean canDelete = mSelectData.isCanDelete();
				if (!canDelete && originSelData != null
						&& originSelData.contains(member.getsId()))
					holder.cbChoose.setEnabled(false);
				holder.cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						doItemCheck(isChecked, node);
					}
				});
			}
		}
	}

	/**
	 * 勾选或取消节点时同步更新选中数据
	 */
	public void doItemCheck(boolean isChecked, TreeNode node) {
		// The finally block refreshes the list on every exit, including the early return when
		// there is no selection data.
		try {
			// The node flag is set first, so the redrawn row shows the new state even without
			// selection data.
			node.setSelected(isChecked);
			DepartmentData iEntData = null;
			if (null == mSelectData)
				return;

			// Only the given node is processed; the children of a department are not added.
			List<TreeNode> stackList = new ArrayList<>();
			stackList.add(node);

			if (StrUtil.listIsNull(stackList))
				return;

			for (TreeNode child : stackList) {
				Object value = child.getValue();
				if (null != value) {
					if (isChecked) {
						if (value instanceof DepartmentData) {
							iEntData = (DepartmentData) value;
							// Departments go through add and remove with the department type and
							// id; contacts are added to or removed from the selected mid set by
							// their string value.
							mSelectData.add(iEntData.getDepartmentId(), WorkEnum.SelTypeEnum.SEL_DEP.getType(), iEntData);
						} else {
							mSelectData.getSelMids().add(value.toString());
						}
					} else {
						if (value instanceof DepartmentData) {
							iEntData = (DepartmentData) value;
							mSelectData.remove(iEntData.getDepartmentId(), WorkEnum.SelTypeEnum.SEL_DEP.getType());
						} else {
							mSelectData.getSelMids().remove(value.toString());
						}
					}
				}
			}
		} finally {
			notifyDataSetChanged();
		}
	}

	/**
	 * DepartmentData maps to SEL_DEP, String to SEL_CONTACT, and anything else to null.
	 */
	private WorkEnum.SelTypeEnum getSelType(Object obj) {
		WorkEnum.SelTypeEnum selType = null;
		if (obj instanceof DepartmentData) {
			selType = WorkEnum.SelTypeEnum.SEL_DEP;
		} else if (obj instanceof String) {
			selType = WorkEnum.SelTypeEnum.SEL_CONTACT;
		}
		return selType;
	}

	/**
	 * Keeps the given list itself rather than a copy, so insertNodes and removeNodes change the
	 * caller's list.
	 */
	public void setItems(List<TreeNode> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Callback for taps on a department row's arrow; it receives the node and the tapped view.
	 */
	public interface TreeViewAdapterInterAction {
		void OnITreeViewInterAction(TreeNode clickedNode, View v);
	}
}
