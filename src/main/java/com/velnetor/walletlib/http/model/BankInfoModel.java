/*
 * Bank info response with bank and card identifiers, holder identity, and an int authentication
 * flag that reads 0 when missing.
 */
package com.velnetor.walletlib.http.model;

public class BankInfoModel extends BaseModel{
    public String bankNo;
    public String bankCardNo;
    public String bankName;
    public int isAuthentication;
    public String realName;
    public String identityNo;
}
