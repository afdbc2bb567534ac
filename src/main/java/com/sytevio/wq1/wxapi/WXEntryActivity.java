package com.sytevio.wq1.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信OpenSDK的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
