/*
 * Shows a dialog with a title, an amount and a six-cell password view. On the sixth digit it
 * passes the filled view to InputPwdListener, so the caller can read or clear it. The listener is
 * held only in a field set by setListener, so a recreated dialog reports nothing.
 */
package com.velnetor.walletlib.display;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;

/**
 * 输入支付密码对话框。Arguments: fromKey (1 提现), money (shown above the six cells).
 * The sixth digit hands the password view to the listener.
 */
public class InputPwdDialogFragment extends DialogFragment implements View.OnClickListener {

	public interface InputPwdListener {
		void onFinish(GridPasswordView pswView);

		void forgetPwd();
	}

	private InputPwdListener listener;

	public void setListener(InputPwdListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Jrmf_b_DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jrmf_w_dialog_input_pwd);
		Bundle args = getArguments();
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tv_money = (TextView) dialog.findViewById(R.id.tv_money);
		// A missing fromKey reads as 0, giving the generic title.
		if (args != null && args.getInt("fromKey") == 1) {
			tv_title.setText("提现");
		} else {
			tv_title.setText("请输入支付密码");
		}
		// No arguments at all leave the amount line empty.
		tv_money.setText(args == null ? "" : "￥" + args.getString("money"));
		dialog.findViewById(R.id.iv_exit).setOnClickListener(this);
		dialog.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		final GridPasswordView gpv = (GridPasswordView) dialog.findViewById(R.id.gpv_pswd);
		gpv.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {
			}

			@Override
			public void onInputFinish(String psw) {
				if (listener != null) {
					listener.onFinish(gpv);
				}
			}
		});
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_exit) {
			dismiss();
		} else if (v.getId() == R.id.tv_forget_pwd) {
			// The dialog is dismissed before forgetPwd is called; the close icon only dismisses
			// and reports nothing.
			dismiss();
			if (listener != null) {
				listener.forgetPwd();
			}
		}
	}
}
