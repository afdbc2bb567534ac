/*
 * Lazily creates one SharedGTMsgReceiver on the first call and returns that same instance
 * afterwards.
 */
package com.sytevio.wq.component.receiver;

/**
 * 
 * 应用名称:消息接收广播(单例)
 */
public class SharedGTMsgReceiver extends MsgReceiver{
	
	private static SharedGTMsgReceiver mInstance = null;


	public static SharedGTMsgReceiver getSharedMsgReceiverInstance() {
		if (mInstance == null) {
			mInstance = new SharedGTMsgReceiver();
		}
		return mInstance;
	}

}
