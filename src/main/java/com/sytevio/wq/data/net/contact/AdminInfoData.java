package com.sytevio.wq.data.net.contact;

import com.sytevio.wq.data.SelData;

/**
 * The administrator of a company as the server lists it.
 */
public class AdminInfoData extends SelData {

	private static final long serialVersionUID = 1L;


}
