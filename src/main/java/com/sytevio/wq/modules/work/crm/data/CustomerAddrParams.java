/*
 * Parameters for a customer address, built on MediaParams with no fields of its own. The int
 * constructor passes itype to MediaParams.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.MediaParams;

/**
 * 客户地址（设拜访位置为客户地址时填入 CUSTOMTER 请求）
 */
public class CustomerAddrParams extends MediaParams {

	private static final long serialVersionUID = 1L;

	public CustomerAddrParams() {
	}

	public CustomerAddrParams(int itype) {
		super(itype);
	}

}
