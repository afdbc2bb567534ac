/*
 * A vertical layout holding a label above an EditText. The hintText attribute is shown both as the
 * field's hint and as the label, and a text watcher shows the label only while the field holds
 * text. Text, input type and focus calls are passed through to the inner EditText.
 */
package com.velnetor.tools.view.floattextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.R;
import com.velnetor.tools.utils.KeyboardUtil;

/**
 * 输入框上方带浮动标签：有内容时提示文字显示在上方。
 */
public class FloatingLabelTextView extends LinearLayout {

	private TextView textViewHintTop;
	private EditText editText;

	public FloatingLabelTextView(Context context) {
		this(context, null);
	}

	public FloatingLabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.jrmf_b_floating_label_text_view, this, true);
		textViewHintTop = (TextView) findViewById(R.id.textViewHintTop);
		editText = (EditText) findViewById(R.id.editText);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Jrmf_b_FloatingLabelTextView);
			String hint = a.getString(R.styleable.Jrmf_b_FloatingLabelTextView_hintText);
			// The hint is already copied out, so the array can be recycled before it is used.
			a.recycle();
			if (hint != null) {
				textViewHintTop.setText(hint);
				editText.setHint(hint);
			}
		}
		// INVISIBLE rather than GONE keeps the label's space, so the field does not jump when text
		// appears.
		textViewHintTop.setVisibility(View.INVISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				textViewHintTop.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * @param focus true puts the cursor here and opens the keyboard
	 */
	public void focus(boolean focus) {
		if (focus) {
			// The keyboard opens about 300 ms later, through KeyboardUtil.
			KeyboardUtil.popInputMethod(editText);
		} else {
			editText.clearFocus();
		}
	}
}
