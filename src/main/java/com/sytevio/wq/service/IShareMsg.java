/*
 * Declares three callbacks, each taking a Context plus either an int and a string, an int and two
 * strings, or a Bundle.
 */
package com.sytevio.wq.service;

import android.content.Context;
import android.os.Bundle;

public interface IShareMsg {
	public void bottomMsgInit(Context context, int iShareMsg, String exp);
	
	public void MsgProgress(Context context, int isPrg, String msg, String strNo);
	
	public void GetMessage(Context context, Bundle msg);
}
