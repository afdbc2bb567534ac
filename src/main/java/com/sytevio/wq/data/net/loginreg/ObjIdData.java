package com.sytevio.wq.data.net.loginreg;

import com.sytevio.wq.data.BaseData;

/**
 * The id the server gives a newly stored record.
 */
public class ObjIdData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String id;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
