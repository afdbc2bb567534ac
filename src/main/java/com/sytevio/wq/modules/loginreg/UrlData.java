/*
 * Holds two strings, registry and apply, exposed through plain getters and setters on top of
 * BaseData.
 */
package com.sytevio.wq.modules.loginreg;

import com.sytevio.wq.data.BaseData;

public class UrlData extends BaseData {
	private String registry;
	
	private String apply;
	
	public String getApply() {
		return apply;
	}


	public String getRegistry() {
		return registry;
	}


	public void setApply(String apply) {
		this.apply = apply;
	}


	public void setRegistry(String registry) {
		this.registry = registry;
	}
	
}
