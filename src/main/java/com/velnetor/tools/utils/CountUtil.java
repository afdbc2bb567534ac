package com.velnetor.tools.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 短信验证码倒计时：按钮显示剩余秒数且不可点，结束后恢复"重新获取"。
 */
public class CountUtil extends CountDownTimer {

	private final TextView textView;
	private final int type;

	/**
	 * @param type kept for the caller's screen kind; every kind counts down the same way
	 */
	public CountUtil(long millisInFuture, long countDownInterval, TextView textView, int type) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.type = type;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		textView.setEnabled(false);
		textView.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		textView.setClickable(true);
		textView.setEnabled(true);
		textView.setText("重新获取");
	}
}
