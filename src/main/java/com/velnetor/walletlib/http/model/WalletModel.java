/*
 * Wallet summary with balance as a string, and the card count and two flags as ints that default
 * to 0.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 钱包返回model
 */
public class WalletModel extends BaseModel{

	public String balance;
	public int userCardCount;
	public int isSupportRedEnvelope;
	public int isHasPwd;
}
