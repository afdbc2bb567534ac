/*
 * Adds no members, so all behavior comes inherited unchanged from WXCallbackActivity.
 */
package com.sytevio.wq.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
