/*
 * Checks the server for a newer client version and, when the reported version is higher than the
 * installed one, shows a dialog whose confirm button opens the returned url. init must be called
 * first; checkAppUpdate returns at once while no activity is set. The request carries the
 * installed version name and the os type, and the reply's object text is read as JSON with
 * version, url and optional content. With bShowTip false, an up-to-date version and request errors
 * pass without any message.
 */
package com.sytevio.wq.component.utils.autoupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;

/**
 * 版本更新: asks the server (APP_UPDATE with the installed version) whether a newer client exists
 * and offers its download page.
 */
public class UpdateUtil {

	/**
	 * Set by init and read at the start of each check; the callbacks keep their own copy, so a
	 * later init does not affect a check already sent.
	 */
	private Activity ctx;

	public UpdateUtil init(Activity ctx) {
		this.ctx = ctx;
		return this;
	}

	/**
	 * bShowTip: the user asked (the about screen), so "已是最新版本" and errors are shown too.
	 */
	public void checkAppUpdate(final boolean bShowTip) {
		final Activity activity = ctx;
		if (activity == null) {
			return;
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.APP_UPDATE.order());
		params.setHasCoId(false);
		params.put("wqVer", DeviceUtil.getVersionName(activity));
		params.put("osType", "android");
		UserService.getDataFromServer(bShowTip, params, new ServiceRequester(activity) {
			@Override
			public void onResult(ResultEx result) {
				if (result == null || !result.isSuccess()) {
					return;
				}
				JSONObject info = null;
				// A reply whose object is not a JSON object is logged and handled like one without
				// a version, so it ends in the up-to-date branch.
				try {
					info = JSON.parseObject(result.getObject());
				} catch (Exception e) {
					L.e("update " + e);
				}
				String version = info != null ? info.getString("version") : null;
				String url = info != null ? info.getString("url") : null;
				// Both fields must be present and the remote version strictly higher; an equal
				// version counts as current.
				if (StrUtil.notEmptyOrNull(version) && StrUtil.notEmptyOrNull(url)
						&& isNewer(version, DeviceUtil.getVersionName(activity))) {
					showUpdate(activity, version, info.getString("content"), url);
				} else if (bShowTip) {
					L.toastShort("已是最新版本");
				}
			}

			@Override
			public void onError(Integer errCode) {
				// Only a check the user started passes the error to the requester's default
				// handling; a background check drops it.
				if (bShowTip) {
					super.onError(errCode);
				}
			}
		});
	}

	private void showUpdate(final Activity activity, String version, String content, final String url) {
		// The reply can arrive after the screen has closed; no dialog is shown on a finishing
		// activity.
		if (activity.isFinishing()) {
			return;
		}
		String msg = "发现新版本 " + version + (StrUtil.notEmptyOrNull(content) ? "\n" + content : "");
		DialogUtil.initCommonDialog(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Both buttons dismiss the dialog; only the positive one opens the download page.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				}
			}
		}, msg, "版本更新", "立即更新", "以后再说").show();
	}

	/** Dotted versions compared number by number ("2.10.1" is newer than "2.9"). */
	public static boolean isNewer(String remote, String local) {
		// An unknown installed version counts as older, so any remote version is offered.
		if (StrUtil.isEmptyOrNull(local)) {
			return true;
		}
		String[] r = remote.trim().split("\\.");
		String[] l = local.trim().split("\\.");
		// Missing parts count as 0: "2.1" against "2.1.0" compares 2,1,0 with 2,1,0 and is not
		// newer; "2.10.1" against "2.9" is decided at 10 > 9.
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int rv = i < r.length ? num(r[i]) : 0;
			int lv = i < l.length ? num(l[i]) : 0;
			if (rv != lv) {
				return rv > lv;
			}
		}
		return false;
	}

	private static int num(String s) {
		try {
			// Non-digits are stripped before parsing, so "3-beta" reads 3; a part with no digits,
			// or one too large for an int, reads 0.
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
