/*
 * Response model whose bankArea list carries one bankname per branch.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * 某城市某银行的支行列表。
 */
public class BankBranch extends BaseModel {

	public List<Branch> bankArea;

	public class Branch {
		public String bankname;
	}
}
