/*
 * Charge response holding the user's account list, which is null when empty, plus an int
 * password-set flag.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * description : 充值返回model
 */
public class ChargeInfoModel extends BaseModel{

	public List<AccountModel> accountList;
	public int isSetPwd;
}
