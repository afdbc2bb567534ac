/*
 * Represents one row of the discussion tree in one of two forms chosen by constructor: a tag root
 * with tag JSON, title and total, or a discussion leaf that parses its JSON into DiscussData and
 * precomputes a title and a formatted date. TreeHelper fills the parent and child links; isRoot,
 * isLeaf, isParentExpand and getLevel are derived from those links, not from the bRoot and bleaf
 * flags. Collapsing a node also collapses every node below it.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	
	/**
	 * 树的节点ID
	 */
	private String id; 
	private String pId; 
	private String nodeTitle;
	
	/**
	 * 是否是树根目录
	 */
	private boolean bRoot;

	private List<TreeNode> mChildren = new ArrayList<TreeNode>();

	private TreeNode parent;

	private int level; 
	
	private boolean bleaf;
	
	private boolean bExpanded;
	
	private String discussData;
	
	private String tagData;
	
	public void setData(DiscussData data) {
		this.data = data;
	}

	public DiscussData getData() {
		return data;
	}

	private DiscussData data;
	
	private String total;
	
	/**
	 * Builds a tag root: pId "-2", bRoot true, collapsed, and no discussion data.
	 */
	public TreeNode(String id, String nodeTitle, String tagData, String total) {
		super();
		this.id = id;
		this.nodeTitle = nodeTitle;
		this.tagData=tagData;
		this.pId = "-2";
		this.discussData = null;
		this.bRoot = true;
		this.parent = null;
		this.bleaf = false;
		this.bExpanded = false;
		this.bDiscussMore = false;
		this.total = total;
		this.data = null;
	}
	
	public String getTotal() {
		return total;
	}
	
	public void setbDiscussMore(boolean bDiscussMore) {
		this.bDiscussMore = bDiscussMore;
	}
	
	public boolean isbDiscussMore() {
		return bDiscussMore;
	}

	private boolean bDiscussMore;
	

	/**
	 * Builds a discussion leaf; non-empty JSON is parsed with fastjson into data, and disTitle and
	 * disContent are computed here once, so setDiscussData does not refresh them. Empty or null
	 * input leaves all three null.
	 */
	public TreeNode(String id, String pId, String discussData, boolean bDiscussMore) {
		super();
		DiscussData discuss = null;
		if(StrUtil.notEmptyOrNull(discussData)) {
			discuss = JSON.parseObject(discussData, DiscussData.class);
			this.disTitle = DiscussHandle.getDiscussTitle(discuss);
			this.disContent = TimeUtils.getDateMDHMFromLong(discuss.getcDate());
		}
		this.id = id;
		this.pId = pId;
		this.discussData = discussData;
		this.bRoot = false;
		this.tagData = null;
		this.nodeTitle = null;
		this.bleaf = true;
		this.bDiscussMore = bDiscussMore;
		this.total = null;
		this.data = discuss;
	}
	
	public String getDiscussData() {
		return discussData;
	}

	public void setDiscussData(String discussData) {
		this.discussData = discussData;
	}

	public String getTagData() {
		return tagData;
	}

	public void setTagData(String tagData) {
		this.tagData = tagData;
	}

	public void setBleaf(boolean bleaf) {
		this.bleaf = bleaf;
	}

	public boolean isBleaf() {
		return bleaf;
	}

	public void setbRoot(boolean bRoot) {
		this.bRoot = bRoot;
	}

	public boolean isbRoot() {
		return bRoot;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}

	public void setNodeTitle(String nodeTitle) {
		this.nodeTitle = nodeTitle;
	}

	public boolean isbExpanded() {
		return bExpanded;
	}

	/**
	 * Collapsing recurses into all descendants, so they show collapsed when this node is reopened;
	 * expanding changes only this node.
	 */
	public void setbExpanded(boolean bExpanded) {
		this.bExpanded = bExpanded;
		if(!bExpanded) {
			if(mChildren!=null) {
				for(TreeNode node: mChildren) {
				    node.setbExpanded(bExpanded);
				}
			}
		}
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public List<TreeNode> getChildren() {
		return mChildren;
	}

	public void setChildren(List<TreeNode> children) {
		mChildren = children;
	}

	private String disTitle;
	private String disContent;
	
	public String getDisTitle() {
		return disTitle;
	}

	public void setDisTitle(String disTitle) {
		this.disTitle = disTitle;
	}

	public String getDisContent() {
		return disContent;
	}

	public void setDisContent(String disContent) {
		this.disContent = disContent;
	}

	/**
	 * True while no parent is linked, whatever bRoot says.
	 */
	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * A parentless node counts as not expanded, so filterVisibleNode keeps it only when bRoot is
	 * set.
	 */
	public boolean isParentExpand() {
		if (parent == null)
			return false;
		return parent.isbExpanded();
	}

	public boolean isLeaf() {
		// Based on the child list, not bleaf: a tag root with no linked children counts as a leaf.
		return mChildren.size() == 0;
	}

	public int getLevel() {

		// Walks the parent chain instead of reading the level field: a root gives 0, its child 1.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
