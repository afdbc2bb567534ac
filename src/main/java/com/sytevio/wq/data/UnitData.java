/*
 * Holds one party's name, contact person and phone as a serializable bean; the no-argument
 * constructor leaves all three null, while the three-argument one fills them at once.
 */
package com.sytevio.wq.data;

/**
 * A party of a cost-consulting project (委托单位, 施工单位...): name, contact person and phone.
 */
public class UnitData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String unitName;
	private String unitPeople;
	private String unitPhone;

	public UnitData() {
	}

	/**
	 * Arguments go in the order name, contact person, phone; all three are Strings, so swapping
	 * two still compiles but stores them in the wrong fields.
	 */
	public UnitData(String unitName, String unitPeople, String unitPhone) {
		this.unitName = unitName;
		this.unitPeople = unitPeople;
		this.unitPhone = unitPhone;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUnitPeople() {
		return unitPeople;
	}

	public void setUnitPeople(String unitPeople) {
		this.unitPeople = unitPeople;
	}

	public String getUnitPhone() {
		return unitPhone;
	}

	public void setUnitPhone(String unitPhone) {
		this.unitPhone = unitPhone;
	}
}
