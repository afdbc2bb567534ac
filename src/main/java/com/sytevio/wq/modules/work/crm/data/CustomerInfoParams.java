/*
 * One attribute filter for the customer list, pairing an attribute key with the value to match.
 * The two-argument constructor sets both, while the empty one leaves them null for the setters to
 * fill.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * 客户列表按客户属性筛选的一项：属性（key）取某个值（itemName），以 JSON 列表放进查询的 info 参数
 */
public class CustomerInfoParams extends BaseData {

	private static final long serialVersionUID = 1L;

	private String key;
	private String itemName;

	public CustomerInfoParams() {
	}

	public CustomerInfoParams(String key, String itemName) {
		this.key = key;
		this.itemName = itemName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
