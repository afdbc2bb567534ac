package com.sytevio.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytevio.wq.R;

/**
 * An input with a clear button that shows while there is text; a tap on it empties the input.
 * android:hint and android:inputType given in XML go to the input (e.g. passwords).
 */
public class EditTextWithClear extends LinearLayout implements View.OnClickListener {

	private static final int[] ATTRS = { android.R.attr.hint, android.R.attr.inputType };

	private EditText etReused;
	private CommonImageView ivClear;

	public EditTextWithClear(Context context) {
		this(context, null);
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.util_edittext_with_clear, this, true);
		etReused = (EditText) findViewById(R.id.et_clear_input);
		ivClear = (CommonImageView) findViewById(R.id.iv_clear_input);
		ivClear.setOnClickListener(this);
		ivClear.setVisibility(View.GONE);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			CharSequence hint = a.getText(0);
			if (hint != null) {
				etReused.setHint(hint);
			}
			etReused.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
			a.recycle();
		}

		etReused.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				updateClear();
			}
		});
	}

	private void updateClear() {
		boolean show = etReused.isEnabled() && etReused.getText().length() > 0;
		ivClear.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == ivClear) {
			etReused.setText("");
		}
	}

	public EditText getEtReused() {
		return etReused;
	}

	/** The text typed, "" when empty. */
	public String getInputText() {
		return etReused.getText().toString();
	}

	/** Sets the text, the cursor after it. */
	public void setInputText(String text) {
		etReused.setText(text == null ? "" : text);
		etReused.setSelection(etReused.getText().length());
	}

	public void setHint(CharSequence hint) {
		etReused.setHint(hint);
	}

	public void setHint(int resId) {
		etReused.setHint(resId);
	}

	/** A disabled input cannot be typed in or cleared. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		etReused.setEnabled(enabled);
		updateClear();
	}

	/** Drops the input's own background (when the row around it draws one). */
	@SuppressWarnings("deprecation")
	public void setBgNull() {
		etReused.setBackgroundDrawable(null);
	}
}
