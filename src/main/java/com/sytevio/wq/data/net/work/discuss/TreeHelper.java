/*
 * Builds and flattens a tree for a list view: tag records become root nodes, discussions become
 * leaf nodes under a given parent id, and filterVisibleNode returns the rows to show in display
 * order. getSortNodes first links children to parents through setRelationsNodes, then walks each
 * node that has no parent depth-first, so every parent is followed by its children.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper {
	
	/**
	 * Each tag becomes a root node whose id is the classify id as text and whose tag data is the
	 * tag's toString(); pId replaces the default only when it is non-empty.
	 */
	public static List<TreeNode> convertTag2Node(int type, List<DiscussTagData> tagLists, String pId) {
	    List<TreeNode> nodeLists = new ArrayList<TreeNode>();
	    for (DiscussTagData data : tagLists) {
	        // for type 3 the classify id is a member id, so show the member's name
	        if(type == 3) {
	        	SelData sel = ContactUtil.getCMByMid(data.getClassifyId(), SytevioApplication.getgMCoId(), false, true);
	        	if(sel != null) {
	        		// Written back onto the input tag, so the caller's list also changes; when no
	        		// contact is found the old name stays.
	        		data.setClassifyName(sel.getmName());
	        	}
	        }
	    	TreeNode node = new TreeNode(String.valueOf(data.getClassifyId()), data
                    .getClassifyName(), data.toString(), data.getTotal());
	    	if(StrUtil.notEmptyOrNull(pId)) {
	    		node.setpId(pId);
	    	}
	        nodeLists.add(node);
	    }
	    return nodeLists;
	}
		  
	/**
	 * Each discussion becomes a leaf under parentId from its toString(), which the TreeNode
	 * constructor parses back as JSON; bDiscussMore is always false here.
	 */
	public static List<TreeNode> convertDiscuss2Node(List<DiscussData> datas, String parentId){
	    List<TreeNode> nodeLists = new ArrayList<TreeNode>();
	    for (DiscussData data : datas) {
	    	TreeNode node = new TreeNode(data.getdId(), parentId, data.toString(), false);
	        nodeLists.add(node);
	    }
	    return nodeLists;
	}
	
	public static List<TreeNode> filterVisibleNode(List<TreeNode> lists) {
		
		List<TreeNode> result = getSortNodes(lists);
		List<TreeNode> resultNodes = new ArrayList<TreeNode>();
		for (TreeNode node : result) {
			// Kept when flagged bRoot or when its linked parent is expanded, so children of a
			// collapsed node are dropped.
			if ((node.isbRoot() || node.isParentExpand())) {
				resultNodes.add(node);
			}
		}
		return resultNodes;
	}
	
	public static List<TreeNode> getSortNodes(List<TreeNode> lists){
		setRelationsNodes(lists);
		List<TreeNode> resultNodes = new ArrayList<TreeNode>();
		List<TreeNode> rootNodes = getRootNodes(lists);
		
		for (TreeNode node : rootNodes) {
			addNodes(resultNodes, node);
		}
		return resultNodes;
	}
	
	/**
	 * Checks each pair once (j > i) in both directions, linking only under a node flagged bRoot,
	 * with ids compared case-insensitively. contains() avoids duplicate children because
	 * getSortNodes relinks on every call; a null pId on a compared node throws
	 * NullPointerException.
	 */
	public static void setRelationsNodes(List<TreeNode> lists) {
		for (int i = 0; i < lists.size(); i++) {
			TreeNode node = lists.get(i);
			for (int j = i + 1; j < lists.size(); j++) {
				TreeNode treeNode = lists.get(j);
				
				if (node.isbRoot() && treeNode.getpId().equalsIgnoreCase(node.getId())) {
					if (!node.getChildren().contains(treeNode)) {
						node.getChildren().add(treeNode);
					}
					treeNode.setParent(node);
					
				} else if (treeNode.isbRoot() && treeNode.getId().equalsIgnoreCase(node.getpId())) {
					if (!treeNode.getChildren().contains(node)) {
						treeNode.getChildren().add(node);
					}
					node.setParent(treeNode);
				}
			}
		}
	}
	
	/**
	 * Pre-order: each node is added before its children, in child-list order.
	 */
	private static void addNodes(List<TreeNode> resultNodes, TreeNode node) {
		resultNodes.add(node);
		if (!node.isLeaf()) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				addNodes(resultNodes, node.getChildren().get(i));
			}
		}
	}
	
	/**
	 * Uses isRoot(), which means no linked parent, not the bRoot flag, so an unmatched leaf is
	 * also listed at top level.
	 */
	private static List<TreeNode> getRootNodes(List<TreeNode> lists) {
		List<TreeNode> rootList = new ArrayList<TreeNode>();
		for (TreeNode node : lists) {
			if (node.isRoot())
				rootList.add(node);
		}
		return rootList;
	}

}
