/*
 * Event-bus payload that pairs an integer type code with the BaseData object it refers to.
 */
package com.sytevio.wq.data.eventbus;

import com.sytevio.wq.data.BaseData;

public class RefreshObjEvent {
	
	public int type;

	public BaseData obj;
	
	public RefreshObjEvent(){}
	
	public RefreshObjEvent(int type, BaseData obj)
	{
		this.type = type;
		this.obj = obj;
	}
}
