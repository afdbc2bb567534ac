package com.sytevio.wq.component.receiver.refresh;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务: the app's own GeTui push service (PushManager.initialize starts it); GeTui runs its
 * connection in it, and the messages reach GeTuiMsgReceiver.
 */
public class GeTuiPushService extends PushService {

}
