package com.sytevio.wq.component.receiver;

public class SharedMsgReceiver extends MsgReceiverImpl {

	private static SharedMsgReceiver mInstance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static SharedMsgReceiver getSharedMsgReceiverInstance(){
		if(mInstance == null){
			mInstance = new SharedMsgReceiver();
		}
		return mInstance;
	}

	

	
}
