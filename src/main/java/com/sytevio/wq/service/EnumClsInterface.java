/*
 * Contract exposing a type code, a BaseData class and an order.
 */
package com.sytevio.wq.service;

import com.sytevio.wq.data.BaseData;

public interface EnumClsInterface {
	public int type();
	public Class<? extends BaseData> cls();
	
	int order();
}
