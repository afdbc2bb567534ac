package com.velnetor.tools.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.WeakHashMap;

/**
 * Shows and closes the SDK's dialogs: one loading dialog per screen, and the two-button prompt.
 */
public class DialogDisplay {

	private static final String TAG_LOADING = "jrmf_loading";
	private static DialogDisplay instance = new DialogDisplay();
	/** Loading dialogs of screens that are no FragmentActivity. */
	private final WeakHashMap<Context, Dialog> plainDialogs = new WeakHashMap<>();
	/** The loading fragment each FragmentActivity shows (its add may still be pending). */
	private final WeakHashMap<Context, LoadingDialogFragment> loadingFragments = new WeakHashMap<>();

	private DialogDisplay() {
	}

	public static DialogDisplay getInstance() {
		return instance;
	}

	public void dialogLoading(Context context, String msg) {
		dialogLoading(context, msg, null);
	}

	/**
	 * Shows the loading dialog on the screen, replacing one it already shows.
	 */
	public void dialogLoading(Context context, String msg, LoadingDialogFragment.LoadingDialogListener listener) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		dialogCloseLoading(context);
		if (context instanceof FragmentActivity) {
			FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
			LoadingDialogFragment fragment = LoadingDialogFragment.newInstance(msg, listener);
			loadingFragments.put(context, fragment);
			fm.beginTransaction().add(fragment, TAG_LOADING).commitAllowingStateLoss();
		} else {
			Dialog dialog = LoadingDialogFragment.createDialog(context, msg, listener);
			plainDialogs.put(context, dialog);
			dialog.show();
		}
	}

	public void dialogCloseLoading(Context context) {
		if (context instanceof FragmentActivity) {
			LoadingDialogFragment fragment = loadingFragments.remove(context);
			if (fragment != null) {
				// A remove queued after a pending add undoes it; removing a shown one closes its dialog.
				FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
				fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
		} else {
			Dialog dialog = plainDialogs.remove(context);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * @return the prompt, not shown yet: the caller shows it with show(FragmentManager, tag)
	 */
	public InputPwdErrorDialogFragment dialogLeftAndRight(FragmentActivity activity, String msg, String left, String right,
			InputPwdErrorDialogFragment.InputPwdErrorListener listener) {
		return InputPwdErrorDialogFragment.newInstance(msg, left, right, listener);
	}
}
