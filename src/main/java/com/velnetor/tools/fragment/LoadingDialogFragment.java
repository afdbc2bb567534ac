/*
 * Builds a no-title loading dialog with an optional message line and reports a back-key cancel to
 * a LoadingDialogListener. The fragment path and the static createDialog share one builder.
 * Message and listener are kept only in fields, so a recreated fragment shows no text and reports
 * no cancel.
 */
package com.velnetor.tools.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnetor.tools.R;

/**
 * 加载中对话框：转圈加一行文字。返回键可取消，取消时通知 listener。
 */
public class LoadingDialogFragment extends DialogFragment {

	public interface LoadingDialogListener {
		void onCancel();
	}

	private String message;
	private LoadingDialogListener listener;

	public static LoadingDialogFragment newInstance(String message, LoadingDialogListener listener) {
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		fragment.message = message;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog(getActivity(), message, listener);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * Builds the loading dialog itself; screens that are no FragmentActivity show it directly.
	 */
	static Dialog createDialog(Context context, String message, final LoadingDialogListener listener) {
		Dialog dialog = new Dialog(context, R.style.jrmf_b_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jrmf_b_dialog_progress);
		TextView tv = (TextView) dialog.findViewById(R.id.textview_message);
		// An empty or null message hides the line, leaving the spinner alone.
		if (TextUtils.isEmpty(message)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(message);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		return dialog;
	}
}
