/*
 * Base receiver for push messages: it reads the serializable "pushdata" extra and hands it to the
 * subclass, passing null when the intent itself is null.
 */
package com.sytevio.wq.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytevio.wq.data.net.assist.push.PushData;

/**
 * 
 * 应用名称:推送消息通知处理
 */
public abstract class PushNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			receivePushNotification(null);
		} else {

			PushData datas = (PushData) intent.getSerializableExtra("pushdata");
			receivePushNotification(datas);

		}
	}

	public abstract void receivePushNotification(PushData datas);

}
