/*
 * Shows a message with two text buttons and reports which one was tapped through
 * InputPwdErrorListener. newInstance stores the three texts both in fields and in the arguments
 * bundle, but keeps the listener only in a field. onCreateDialog reads the texts back from the
 * arguments, so they survive the fragment being recreated. onClick forwards a tap without
 * dismissing, so the listener decides whether the prompt closes.
 */
package com.velnetor.tools.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnetor.tools.R;

/**
 * 两个按钮的提示框（例如密码错误：重试 / 忘记密码）。
 */
public class InputPwdErrorDialogFragment extends DialogFragment implements View.OnClickListener {

	public interface InputPwdErrorListener {
		void onLeft();

		void onRight();
	}

	private String msg;
	private String left;
	private String right;
	private InputPwdErrorListener listener;

	/**
	 * The listener is not put in the bundle, so it exists only on the instance built here.
	 */
	public static InputPwdErrorDialogFragment newInstance(String msg, String left, String right, InputPwdErrorListener listener) {
		InputPwdErrorDialogFragment fragment = new InputPwdErrorDialogFragment();
		fragment.msg = msg;
		fragment.left = left;
		fragment.right = right;
		fragment.listener = listener;
		Bundle args = new Bundle();
		args.putString("msg", msg);
		args.putString("left", left);
		args.putString("right", right);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			msg = args.getString("msg");
			left = args.getString("left");
			right = args.getString("right");
		}
		Dialog dialog = new Dialog(getActivity(), R.style.Jrmf_b_DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jrmf_b_dialog_pwd_error);
		((TextView) dialog.findViewById(R.id.tv_title)).setText(msg);
		TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_left);
		TextView tvRight = (TextView) dialog.findViewById(R.id.tv_right);
		tvLeft.setText(left);
		tvRight.setText(right);
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// A prompt restored after its screen was recreated has lost its listener: it only closes.
		if (listener == null) {
			dismiss();
			return;
		}
		// Neither branch dismisses; onLeft or onRight must close the dialog if it should go away.
		if (v.getId() == R.id.tv_left) {
			listener.onLeft();
		} else if (v.getId() == R.id.tv_right) {
			listener.onRight();
		}
	}
}
