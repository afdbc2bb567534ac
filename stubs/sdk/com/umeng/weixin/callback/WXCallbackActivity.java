package com.umeng.weixin.callback;

/**
 * Stands in for the newer Umeng WeChat callback activity (com.umeng.weixin.callback); it is the same
 * screen as com.umeng.socialize.weixin.view.WXCallbackActivity under the later package name.
 */
public class WXCallbackActivity extends com.umeng.socialize.weixin.view.WXCallbackActivity {
}
