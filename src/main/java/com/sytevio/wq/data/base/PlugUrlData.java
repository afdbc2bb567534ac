/*
 * Pairs a coId with a plug_url string; the two-argument constructor sets both at once, while the
 * no-argument one leaves both null for filling through the setters.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

public class PlugUrlData extends BaseData {
	
	private static final long serialVersionUID = 1L;
	
	private String coId;
	private String plug_url;
	
	public PlugUrlData() {
	}
	
	public PlugUrlData(String coId,String plug_url) {
		this.coId = coId;
		this.plug_url = plug_url;
	}
	
	public String getCoId() {
		return coId;
	}
	public void setCoId(String coId) {
		this.coId = coId;
	}
	public String getPlug_url() {
		return plug_url;
	}
	public void setPlug_url(String plug_url) {
		this.plug_url = plug_url;
	}
}
