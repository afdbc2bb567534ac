/*
 * Shares text, a title, a link and a picture to WeChat or QQ through the Umeng share SDK. Every
 * share overload passes its arguments, with nulls for the rest, to the six-argument one. That one
 * needs an Activity, shows a two-item picker and calls shareTo with the tapped platform. The
 * invite methods skip the picker and call shareTo directly. All shares report through one listener
 * held by the single shared instance, which turns result, error and cancel into toasts.
 */
package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import android.app.Dialog;

/**
 * 分享: the user picks WeChat or QQ, and the text, title, link and picture go to the share SDK.
 */
public class ShareUtil {

	/**
	 * Created lazily, under the class lock, by getInstance; the Context passed there is not used.
	 */
	private static ShareUtil instance;

	private final UMShareListener listener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			L.toastShort("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The reason is added only when the throwable has a non-empty message, so a null error
			// shows just "分享失败".
			L.toastShort("分享失败" + (t != null && StrUtil.notEmptyOrNull(t.getMessage()) ? ": " + t.getMessage() : ""));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			L.toastShort("分享已取消");
		}
	};

	public static synchronized ShareUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	public void share(Context ctx, String text) {
		share(ctx, null, text, null, null, null);
	}

	public void share(Context ctx, String text, UMImage image) {
		share(ctx, null, text, image, null, null);
	}

	public void share(Context ctx, String text, UMImage image, String url) {
		share(ctx, null, text, image, url, null);
	}

	public void share(Context ctx, String title, String text, String url) {
		share(ctx, title, text, null, url, null);
	}

	public void share(Context ctx, String title, String text, UMImage image, String url) {
		share(ctx, title, text, image, url, null);
	}

	/**
	 * Asks for the platform, then shares; shareType (EnumData.ShareTypeEnum) only marks where the
	 * content came from.
	 */
	public void share(Context ctx, final String title, final String text, final UMImage image, final String url,
			Integer shareType) {
		// The picker dialog and ShareAction are built on an Activity, so any other Context ends
		// with the failure toast.
		if (!(ctx instanceof Activity)) {
			L.toastShort("分享失败");
			return;
		}
		final Activity activity = (Activity) ctx;
		// A one-element array lets the click listener, created before the dialog exists, reach the
		// dialog assigned to it afterwards.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = DialogUtil.initLongClickDialog(activity, "分享到", new String[] { "微信", "QQ" },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						// A tag of 0 picks WEIXIN; any other tag picks QQ.
						SHARE_MEDIA platform = ((Integer) v.getTag()) == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.QQ;
						shareTo(activity, platform, title, text, image, url);
					}
				});
		dialog[0].show();
	}

	private void shareTo(Activity activity, SHARE_MEDIA platform, String title, String text, UMImage image, String url) {
		ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(listener);
		// Null or empty text, title and url are left out, so the share carries only the parts that
		// were given.
		if (StrUtil.notEmptyOrNull(text)) {
			action.withText(text);
		}
		if (StrUtil.notEmptyOrNull(title)) {
			action.withTitle(title);
		}
		if (StrUtil.notEmptyOrNull(url)) {
			action.withTargetUrl(url);
		}
		if (image != null) {
			action.withMedia(image);
		}
		action.share();
	}

	private String inviteText(CompanyInfoData coInfo) {
		String name = coInfo != null && StrUtil.notEmptyOrNull(coInfo.getCoName()) ? coInfo.getCoName() : "我们的企业";
		// With coName "A" and coNo "123" the text is "邀请你加入A，企业号：123"; a null coInfo gives
		// "邀请你加入我们的企业".
		String no = coInfo != null && StrUtil.notEmptyOrNull(coInfo.getCoNo()) ? "，企业号：" + coInfo.getCoNo() : "";
		return "邀请你加入" + name + no;
	}

	/** 微信邀请 to join the company. */
	public void inviteByWexin(Activity ctx, CompanyInfoData coInfo) {
		shareTo(ctx, SHARE_MEDIA.WEIXIN, "企业邀请", inviteText(coInfo), null, null);
	}

	/** QQ邀请 to join the company. */
	public void inviteByQQ(Activity ctx, CompanyInfoData coInfo) {
		shareTo(ctx, SHARE_MEDIA.QQ, "企业邀请", inviteText(coInfo), null, null);
	}
}
