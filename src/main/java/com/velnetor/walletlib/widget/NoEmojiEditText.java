/*
 * Edit field whose only input filter rejects typed or pasted text containing surrogate or
 * other-symbol characters.
 */
package com.velnetor.walletlib.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.velnetor.tools.view.ClearEditText;

/**
 * An input that refuses emoji (names and ID numbers).
 */
public class NoEmojiEditText extends ClearEditText {

	public NoEmojiEditText(Context context) {
		this(context, null);
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// If any character in the inserted range is a surrogate or OTHER_SYMBOL, returning
				// "" drops the whole insertion; null keeps the source unchanged.
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						return "";
					}
				}
				return null;
			}
		}});
	}
}
