package com.sytevio.wq.data;

import java.util.ArrayList;

import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.service.PartInAddInterface;

/**
 * The participants row of a detail screen (task, project, meeting, file rights, filters): who is
 * in it (mids, departs), whether the user may add people (canAdd), and how the colleague picker is
 * opened for it (title, company, only departments, single department, filters...). entityData is
 * the record the row belongs to.
 */
public class PartInParam {

	private SharedTitleActivity ctx;
	private String title;				// 行标题
	private ArrayList<String> mids;		// 参与人
	private boolean canAdd;				// 可以添加
	private String coId;				// 选人的公司
	private PartInAddInterface addInterface;
	private String atTitle;				// 选人页标题
	private BaseData entityData;		// 所属记录
	private ArrayList<String> departs;	// 参与部门
	private boolean onlyCo = false;		// 只选本公司
	private boolean wantAll = false;	// 可选全公司
	private boolean nshowSelf = false;	// 不显示自己
	private boolean canDel = false;		// 可以删除已选
	private boolean canSelDep = true;	// 可以选部门
	private boolean onlyDep = false;	// 只选部门
	private boolean depRadio = false;	// 部门单选
	private int depFilter = WorkEnum.DepFilterEnum.NONE.value();

	public PartInParam(SharedTitleActivity ctx, String title, ArrayList<String> mids, boolean canAdd, String coId,
			PartInAddInterface addInterface) {
		this.ctx = ctx;
		this.title = title;
		this.mids = mids;
		this.canAdd = canAdd;
		this.coId = coId;
		this.addInterface = addInterface;
	}

	public SharedTitleActivity getCtx() {
		return ctx;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getMids() {
		return mids;
	}

	public boolean isCanAdd() {
		return canAdd;
	}

	public String getCoId() {
		return coId;
	}

	public PartInAddInterface getAddInterface() {
		return addInterface;
	}

	public String getAtTitle() {
		return atTitle;
	}

	public void setAtTitle(String atTitle) {
		this.atTitle = atTitle;
	}

	public BaseData getEntityData() {
		return entityData;
	}

	public void setEntityData(BaseData entityData) {
		this.entityData = entityData;
	}

	public ArrayList<String> getDeparts() {
		return departs;
	}

	public void setDeparts(ArrayList<String> departs) {
		this.departs = departs;
	}

	public boolean isOnlyCo() {
		return onlyCo;
	}

	public void setOnlyCo(boolean onlyCo) {
		this.onlyCo = onlyCo;
	}

	public boolean isWantAll() {
		return wantAll;
	}

	public void setWantAll(boolean wantAll) {
		this.wantAll = wantAll;
	}

	public boolean isNshowSelf() {
		return nshowSelf;
	}

	public void setNshowSelf(boolean nshowSelf) {
		this.nshowSelf = nshowSelf;
	}

	public boolean isCanDel() {
		return canDel;
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	public boolean isCanSelDep() {
		return canSelDep;
	}

	public void setCanSelDep(boolean canSelDep) {
		this.canSelDep = canSelDep;
	}

	public boolean isOnlyDep() {
		return onlyDep;
	}

	public void setOnlyDep(boolean onlyDep) {
		this.onlyDep = onlyDep;
	}

	public boolean isDepRadio() {
		return depRadio;
	}

	public void setDepRadio(boolean depRadio) {
		this.depRadio = depRadio;
	}

	public int getDepFilter() {
		return depFilter;
	}

	public void setDepFilter(int depFilter) {
		this.depFilter = depFilter;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}
}
