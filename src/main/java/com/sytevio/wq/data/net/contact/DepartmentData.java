package com.sytevio.wq.data.net.contact;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.contact.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of a company, stored by departmentId. code is its path code (a sub-department's
 * code starts with its parent's), parentId its parent ("0" or empty at the top). As a pickable row
 * its id is the departmentId and its name the department name.
 */
public class DepartmentData extends SelData {

	private static final long serialVersionUID = 1L;

	/** The id prefix of the placeholder for members without a department; the company id follows. */
	public static final String NO_DEP = "NODEP";

	@Id
	private String departmentId;
	private String departmentName;
	private String code;
	private String parentId;
	private String coId;
	private Integer status;
	private Integer orderNum;
	private Long modifyTime;
	@Transient
	private Integer childrenCount;
	@Transient
	private DepartmentData parentDepartment;

	public DepartmentData() {
	}

	/**
	 * The placeholder department holding the members of a company that have no department.
	 */
	public static DepartmentData initNoDepDepartment(String coId) {
		DepartmentData data = new DepartmentData();
		data.setDepartmentId(NO_DEP + coId);
		data.setDepartmentName("未分配部门");
		data.setCoId(coId);
		data.setStatus(1);
		return data;
	}

	@Override
	public String getsId() {
		return departmentId;
	}

	@Override
	public String getmName() {
		return departmentName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(Integer childrenCount) {
		this.childrenCount = childrenCount;
	}

	public DepartmentData getParentDepartment() {
		return parentDepartment;
	}

	public void setParentDepartment(DepartmentData parentDepartment) {
		this.parentDepartment = parentDepartment;
	}

	// ---- the department tree of the contacts screen (GroupActivityNew) ----

	@Transient
	private List<DepartmentData> childDepartments;

	/**
	 * Loads the active sub-departments of this department in the company from the database, in
	 * orderNum order, each with its own sub-departments and this one as its parent.
	 */
	public void initChildren(String coId) {
		childDepartments = new ArrayList<DepartmentData>();
		if (SytevioApplication.getInstance().getDbUtil() == null || departmentId == null) {
			return;
		}
		List<DepartmentData> list = SytevioApplication.getInstance().getDbUtil().findAllByWhereN(
				DepartmentData.class, "status = 1 and coId = ? and parentId = ?",
				new String[] { coId == null ? "" : coId, departmentId }, "orderNum");
		if (list != null) {
			for (DepartmentData child : list) {
				child.setParentDepartment(this);
				child.initChildren(coId);
				childDepartments.add(child);
			}
		}
	}

	/**
	 * This department as a tree node: its sub-departments (as loaded by initChildren), then its
	 * members (their mids). A node is checked when the picker's selection holds it.
	 */
	public TreeNode toTreeNode(ContactIntentData selectData) {
		TreeNode node = new TreeNode(this);
		node.setSelected(selectData != null && selectData.contains(
				ContactReturnData.getPackedKey(departmentId, WorkEnum.SelTypeEnum.SEL_DEP.getType())));
		int count = 0;
		if (childDepartments != null) {
			for (DepartmentData child : childDepartments) {
				node.addChild(child.toTreeNode(selectData));
				count += child.getChildrenCount();
			}
		}
		childrenCount = count;
		if (SytevioApplication.getInstance().getDbUtil() != null) {
			java.util.Set<String> mids = ContactUtil.getInDepContact(departmentId, null, false);
			// the count shown beside the name: the people of this department and its sub-departments
			childrenCount = count + mids.size();
			for (String mid : mids) {
				TreeNode man = new TreeNode(mid);
				man.setSelected(selectData != null && selectData.contains(mid));
				node.addChild(man);
			}
		}
		return node;
	}
}
