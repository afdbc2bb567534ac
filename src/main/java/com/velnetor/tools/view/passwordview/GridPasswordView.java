/*
 * Collects a six-digit password in one numeric password EditText from the layout. It mirrors the
 * password's length in six cells added after that field, with a divider between neighbouring
 * cells. After every change the watcher fills the first cells with a dot. It then tells the
 * listener the whole text and, when six digits are present, that input is complete.
 */
package com.velnetor.tools.view.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.R;

/**
 * 六格支付密码输入：数字存在一个输入框里，每格显示一个圆点。
 */
public class GridPasswordView extends LinearLayout {

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	private static final int PASSWORD_LENGTH = 6;
	private EditText inputView;
	private TextView[] cells = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.jrmf_b_gridpasswordview, this, true);
		inputView = (EditText) findViewById(R.id.idbet_inputview);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// This replaces any filters set in the layout and caps input at six digits.
		inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i > 0) {
				inflater.inflate(R.layout.jrmf_b_divider, this, true);
			}
			cells[i] = (TextView) inflater.inflate(R.layout.jrmf_b_textview, this, false);
			addView(cells[i]);
			cells[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on any cell moves focus to the one input field, since the cells hold
					// no text of their own.
					inputView.requestFocus();
				}
			});
		}
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					// For "123", cells 0 to 2 show a dot and cells 3 to 5 are blanked.
					cells[i].setText(i < s.length() ? "●" : "");
				}
				String psw = s.toString();
				if (listener != null) {
					listener.onTextChanged(psw);
					// onInputFinish also fires whenever the text is set to six digits in code.
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onInputFinish(psw);
					}
				}
			}
		});
	}

	public String getPassWord() {
		return inputView.getText().toString();
	}

	public void clearPassword() {
		inputView.setText("");
	}

	public EditText getEditText() {
		return inputView;
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}
}
