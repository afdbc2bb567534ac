/*
 * Builds a tree of nodes that hold any value and keep a parent link and a depth level. addChild
 * keeps the levels in step across the whole branch that is added. getChildrenToList flattens the
 * visible rows under expanded children, and selectAllChildren sets the selected flag through a
 * whole subtree. The caller sets the expanded and selected flags on each node.
 */
package com.sytevio.wq.modules.contact.treeview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门树的一个节点：value 为 DepartmentData（部门）或成员 mid（String）。
 * 根节点（root()）层级为 0，挂在它下面的顶级部门为 1，依次加一。
 */
public class TreeNode {

	private Object value;
	private TreeNode parent;
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private int level;
	private boolean selected;
	private boolean expanded;

	public TreeNode(Object value) {
		this.value = value;
	}

	/**
	 * 一棵空树的根
	 */
	public static TreeNode root() {
		return new TreeNode(null);
	}

	public void addChild(TreeNode child) {
		// The child is not removed from an earlier parent's list, so adding the same child twice
		// lists it twice.
		child.parent = this;
		// A branch built before it is attached is renumbered. A department at level 0 with a
		// member at level 1, added under a level-1 node, becomes levels 2 and 3.
		child.setLevelDeep(level + 1);
		children.add(child);
	}

	public void addChildren(List<TreeNode> nodes) {
		for (TreeNode node : nodes) {
			addChild(node);
		}
	}

	private void setLevelDeep(int level) {
		this.level = level;
		for (TreeNode child : children) {
			child.setLevelDeep(level + 1);
		}
	}

	/**
	 * 去掉全部子节点
	 */
	public void clearAll() {
		for (TreeNode child : children) {
			child.parent = null;
		}
		children.clear();
	}

	/**
	 * 直接子节点（展开时插到本行下面）
	 */
	public List<TreeNode> getChildren() {
		return children;
	}

	/**
	 * 本节点下正在显示的全部行：子节点，以及展开着的子节点下的行（收起时一并去掉，
	 * 这些子树随之收起）
	 */
	public List<TreeNode> getChildrenToList() {
		List<TreeNode> list = new ArrayList<TreeNode>();
		for (TreeNode child : children) {
			list.add(child);
			if (child.expanded) {
				list.addAll(child.getChildrenToList());
				// Each expanded descendant is reset to collapsed after its rows are gathered, so
				// the call both lists and collapses the subtree. This node's own flag is left as
				// it is.
				child.expanded = false;
			}
		}
		return list;
	}

	/**
	 * 选中或取消全部后代，返回这些后代
	 */
	public List<TreeNode> selectAllChildren(boolean selected) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		for (TreeNode child : children) {
			// Works depth-first, each child followed by its descendants; this node's own selected
			// flag is not changed.
			child.selected = selected;
			list.add(child);
			list.addAll(child.selectAllChildren(selected));
		}
		return list;
	}

	/**
	 * 本节点挂着的上级节点（顶级部门的上级是根）
	 */
	public TreeNode getRoot() {
		return parent;
	}

	public Object getValue() {
		return value;
	}

	public int getLevel() {
		return level;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
