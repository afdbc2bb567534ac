/*
 * Redeem response with balance, description, charge and maximum as strings, plus account and
 * province lists that each stay null when empty.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

public class RedeemInfoModel extends BaseModel{

	public String balance;
	public String redeemDesc;
	public String charge;
	public String maxRedeemMoney;
	public int isSetPwd;
	public List<AccountModel> accountList;
	public List<ProviceModel> provinceList;
}
