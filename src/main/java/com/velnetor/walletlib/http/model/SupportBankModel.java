/*
 * Supported-bank response whose list entries carry only bankName and logo_url.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

public class SupportBankModel extends BaseModel {

	public List<AccountModel> bankList;
}
