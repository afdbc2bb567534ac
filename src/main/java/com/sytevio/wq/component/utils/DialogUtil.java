package com.sytevio.wq.component.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.MenuEnumData;
import com.sytevio.wq.modules.assist.DlgContentView;

/**
 * 对话框工具: the app's confirm, menu, loading and chooser dialogs.
 * 
 * Menu rows carry their index (or menu value) as tag; buttons of the fixed dialogs carry the ids
 * their owners switch on in onClick (e.g. 10001 logout, 100895/100896 clear db/record, 100891-3
 * webo reply, 100898-100900 find password, 10004/10005 phone).
 */
public class DialogUtil {

	/**
	 * 确认对话框: title "提示", buttons 确定/取消, both reported to the listener (which ==
	 * Dialog.BUTTON_POSITIVE / BUTTON_NEGATIVE). Not shown yet.
	 */
	public static Dialog initCommonDialog(Context ctx, DialogInterface.OnClickListener listener, String msg) {
		return initCommonDialog(ctx, listener, msg, null, null, null);
	}

	/**
	 * 确认对话框 with own button texts (positive, negative).
	 */
	public static Dialog initCommonDialog(Context ctx, DialogInterface.OnClickListener listener, String msg,
			String positive, String negative) {
		return initCommonDialog(ctx, listener, msg, null, positive, negative);
	}

	/**
	 * 确认对话框 with title and button texts; a null text takes the default (提示, 确定, 取消).
	 */
	public static Dialog initCommonDialog(Context ctx, DialogInterface.OnClickListener listener, String msg,
			String title, String positive, String negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(StrUtil.notEmptyOrNull(title) ? title : "提示");
		builder.setMessage(msg);
		builder.setPositiveButton(StrUtil.notEmptyOrNull(positive) ? positive : "确定", listener);
		builder.setNegativeButton(StrUtil.notEmptyOrNull(negative) ? negative : "取消", listener);
		return builder.create();
	}

	/**
	 * 提示对话框: one message with a 确定 button that closes it. Callers show it.
	 */
	public static Dialog commonShowDialog(Context ctx, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * 长按菜单: one row per item, the row's tag is the item's index (its tag under key -1 its text).
	 */
	public static Dialog initLongClickDialog(Context ctx, String title, String[] items,
			View.OnClickListener listener) {
		LinearLayout content = newContent(ctx, title);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				TextView row = newRow(ctx, items[i]);
				row.setTag(Integer.valueOf(i));
				row.setTag(-1, items[i]);
				row.setOnClickListener(listener);
				content.addView(row);
			}
		}
		return newDialog(ctx, content, true);
	}

	/**
	 * 长按菜单 of TalkMenuEnum values: the row's tag is the menu value.
	 */
	public static Dialog initLongClickDialog(Context ctx, String title, int[] menus,
			View.OnClickListener listener) {
		LinearLayout content = newContent(ctx, title);
		if (menus != null) {
			for (int menu : menus) {
				TextView row = newRow(ctx, menuName(menu));
				row.setTag(Integer.valueOf(menu));
				row.setOnClickListener(listener);
				content.addView(row);
			}
		}
		return newDialog(ctx, content, true);
	}

	private static String menuName(int value) {
		MenuEnumData.TalkMenuEnum menu = MenuEnumData.TalkMenuEnum.valueOf(value);
		return menu != null ? menu.str() : "";
	}

	/**
	 * 单选对话框: each row holds a TextView R.id.tv_dlg_title whose tag is the row index; the row
	 * equal to selected is marked. The listener gets the row.
	 */
	public static Dialog initLongCheckedClickDialog(Context ctx, String title, String[] items, String selected,
			View.OnClickListener listener) {
		LinearLayout content = newContent(ctx, title);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				LinearLayout row = new LinearLayout(ctx);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int pad = XUtil.dip2px(12);
				row.setPadding(pad, pad, pad, pad);
				TextView tv = new TextView(ctx);
				tv.setId(R.id.tv_dlg_title);
				tv.setText(items[i]);
				tv.setTag(Integer.valueOf(i));
				tv.setTextSize(16);
				row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				ImageView iv = new ImageView(ctx);
				iv.setId(R.id.iv_dlg_checked);
				iv.setImageResource(R.drawable.dlg_checked);
				iv.setVisibility(items[i] != null && items[i].equals(selected) ? View.VISIBLE : View.INVISIBLE);
				row.addView(iv);
				row.setOnClickListener(listener);
				content.addView(row);
			}
		}
		return newDialog(ctx, content, true);
	}

	/**
	 * 操作对话框 around a DlgContentView (its items call doClick); title shown when given.
	 */
	public static Dialog initWorkOpDialog(Context ctx, DialogInterface.OnClickListener listener,
			DlgContentView view, String title) {
		LinearLayout content = newContent(ctx, title);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view);
		return newDialog(ctx, content, true);
	}

	/**
	 * 加载中对话框 with a spinner and the message.
	 */
	public static Dialog commonLoadingDialog(Context ctx, String msg) {
		LinearLayout content = new LinearLayout(ctx);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		int pad = XUtil.dip2px(16);
		content.setPadding(pad, pad, pad, pad);
		content.addView(new ProgressBar(ctx));
		TextView tv = new TextView(ctx);
		tv.setId(R.id.tv_dlg_loading);
		tv.setText(StrUtil.notEmptyOrNull(msg) ? msg : "请稍后...");
		tv.setPadding(pad, 0, 0, 0);
		content.addView(tv);
		return newDialog(ctx, content, true);
	}

	/**
	 * 图文提示 (e.g. 重启任务/完成任务 while the request runs).
	 */
	public static Dialog commonImgMsgDialog(Context ctx, int imgRes, String msg) {
		LinearLayout content = new LinearLayout(ctx);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		int pad = XUtil.dip2px(16);
		content.setPadding(pad, pad, pad, pad);
		ImageView iv = new ImageView(ctx);
		iv.setImageResource(imgRes);
		content.addView(iv);
		TextView tv = new TextView(ctx);
		tv.setText(msg);
		tv.setGravity(Gravity.CENTER);
		content.addView(tv);
		return newDialog(ctx, content, true);
	}

	/**
	 * 头像: 拍照 / 从相册选择; the rows go to the owner's click listener.
	 */
	public static Dialog initAvatarDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, "设置头像", listener, new int[] { 10002, 10003 }, new String[] { "拍照", "从相册选择" });
	}

	/**
	 * 退出登录: row 10001 confirms.
	 */
	public static Dialog iniLogoutDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, "退出后不会删除任何历史数据，下次登录依然可以使用本账号。", listener, new int[] { 10001 },
				new String[] { "退出登录" });
	}

	/**
	 * 电话: 10004 拨打, 10005 发短信.
	 */
	public static Dialog initPhoneDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, null, listener, new int[] { 10004, 10005 }, new String[] { "拨打电话", "发送短信" });
	}

	/**
	 * 清理聊天记录: row 100896 confirms.
	 */
	public static Dialog initClearRecordDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, "确定清空所有聊天记录吗?", listener, new int[] { 100896 }, new String[] { "清空聊天记录" });
	}

	/**
	 * 数据初始化: row 100895 confirms.
	 */
	public static Dialog initClearDbDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, "初始化会清空本地缓存数据，并重新从服务器获取，确定初始化吗?", listener, new int[] { 100895 },
				new String[] { "数据初始化" });
	}

	/**
	 * 退出企业: row 1007 confirms.
	 */
	public static Dialog exitCoDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, "确定退出当前企业吗?", listener, new int[] { 1007 }, new String[] { "退出企业" });
	}

	/**
	 * 找回密码: 100898 通过邮箱, 100899 通过手机, 100900 取消.
	 */
	public static Dialog initFindPWDDialog(Context ctx, final View.OnClickListener listener) {
		final Dialog[] dialog = new Dialog[1];
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				listener.onClick(v);
			}
		};
		dialog[0] = buttonsDialog(ctx, "找回密码", l, new int[] { 100898, 100899, 100900 },
				new String[] { "通过邮箱找回", "通过手机找回", "取消" });
		return dialog[0];
	}

	/**
	 * 消息中心清空: R.id.tvConfirmDialog confirms.
	 */
	public static Dialog initClearMsgCenterDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, "确定清空所有消息吗?", listener, new int[] { R.id.tvConfirmDialog },
				new String[] { "清空" });
	}

	/**
	 * 晒一晒发布方式: R.id.llText 文字, R.id.llatlas 图片.
	 */
	public static Dialog initPkAddTopDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, null, listener, new int[] { R.id.llText, R.id.llatlas }, new String[] { "文字", "图片" });
	}

	/**
	 * 回复操作: 100891 复制, 100892 回复, 100893 删除.
	 */
	public static Dialog initWbReplyDialog(Context ctx, View.OnClickListener listener) {
		return buttonsDialog(ctx, null, listener, new int[] { 100891, 100892, 100893 },
				new String[] { "复制", "回复", "删除" });
	}

	/**
	 * 动态操作: copy, share, reply, delete. Each row (pop_dynamic_*) holds its text
	 * (tv_dynamic_*); both report to the listener.
	 */
	public static Dialog initDynamicDialog(Context ctx, View.OnClickListener listener) {
		LinearLayout content = newContent(ctx, null);
		int[] rows = { R.id.pop_dynamic_copy, R.id.pop_dynamic_share, R.id.pop_dynamic_reply, R.id.pop_dynamic_delete };
		int[] texts = { R.id.tv_dynamic_copy, R.id.tv_dynamic_share, R.id.tv_dynamic_reply, R.id.tv_dynamic_delete };
		String[] names = { "复制", "分享", "回复", "删除" };
		for (int i = 0; i < rows.length; i++) {
			LinearLayout row = new LinearLayout(ctx);
			row.setId(rows[i]);
			row.setOnClickListener(listener);
			TextView tv = newRow(ctx, names[i]);
			tv.setId(texts[i]);
			tv.setOnClickListener(listener);
			row.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			content.addView(row);
		}
		return newDialog(ctx, content, true);
	}

	/** 谁可以看: the chooser view with 确定/取消. */
	public static Dialog initVisableDialog(Context ctx, DialogInterface.OnClickListener listener, View view) {
		return viewDialog(ctx, null, listener, view);
	}

	/** 通讯录显示范围. */
	public static Dialog initContactDialog(Context ctx, DialogInterface.OnClickListener listener, View view) {
		return viewDialog(ctx, null, listener, view);
	}

	/** 性别. */
	public static Dialog initGenderDialog(Context ctx, DialogInterface.OnClickListener listener, View view) {
		return viewDialog(ctx, null, listener, view);
	}

	/** 考勤位置. */
	public static Dialog initPositionDialog(Context ctx, DialogInterface.OnClickListener listener, View view) {
		return viewDialog(ctx, null, listener, view);
	}

	/** 确认发送给: title over the target's view, 确定/取消 go to the listener. */
	public static Dialog initOpenFileDialog(Context ctx, DialogInterface.OnClickListener listener, String title,
			View view) {
		return viewDialog(ctx, title, listener, view);
	}

	private static Dialog viewDialog(Context ctx, String title, DialogInterface.OnClickListener listener, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (StrUtil.notEmptyOrNull(title)) {
			builder.setTitle(title);
		}
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		builder.setView(view);
		builder.setPositiveButton("确定", listener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	private static Dialog buttonsDialog(Context ctx, String title, View.OnClickListener listener, int[] ids,
			String[] names) {
		LinearLayout content = newContent(ctx, title);
		for (int i = 0; i < ids.length; i++) {
			TextView row = newRow(ctx, names[i]);
			row.setId(ids[i]);
			row.setOnClickListener(listener);
			content.addView(row);
		}
		return newDialog(ctx, content, true);
	}

	private static LinearLayout newContent(Context ctx, String title) {
		LinearLayout content = new LinearLayout(ctx);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		if (StrUtil.notEmptyOrNull(title)) {
			TextView tvTitle = new TextView(ctx);
			tvTitle.setId(R.id.tv_dlg_head);
			tvTitle.setText(title);
			tvTitle.setTextSize(17);
			int pad = XUtil.dip2px(14);
			tvTitle.setPadding(pad, pad, pad, pad);
			content.addView(tvTitle);
		}
		return content;
	}

	private static TextView newRow(Context ctx, String text) {
		TextView row = new TextView(ctx);
		row.setText(text);
		row.setTextSize(16);
		int pad = XUtil.dip2px(12);
		row.setPadding(pad, pad, pad, pad);
		row.setClickable(true);
		return row;
	}

	private static Dialog newDialog(Context ctx, View content, boolean cancelable) {
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
