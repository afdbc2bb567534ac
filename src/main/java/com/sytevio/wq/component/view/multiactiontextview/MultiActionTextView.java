package com.sytevio.wq.component.view.multiactiontextview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Several clickable stretches in one text (e.g. the author and the person replied to).
 */
public class MultiActionTextView {

	/**
	 * Makes the object's stretch of its text clickable, without an underline; a tap goes to the
	 * object's listener (set before or after this call).
	 */
	public static void addActionOnTextViewWithoutLink(final InputObject inputObject) {
		SpannableStringBuilder builder = inputObject.getStringBuilder();
		if (builder == null || inputObject.getStartSpan() < 0 || inputObject.getEndSpan() > builder.length()
				|| inputObject.getStartSpan() >= inputObject.getEndSpan()) {
			return;
		}
		builder.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (inputObject.getMultiActionTextviewClickListener() != null) {
					inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}, inputObject.getStartSpan(), inputObject.getEndSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Shows the text with its clickable stretches in the given colour.
	 */
	public static void setSpannableText(TextView textView, SpannableStringBuilder stringBuilder, int linkColor,
			Context ctx) {
		textView.setText(stringBuilder);
		textView.setLinkTextColor(linkColor);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
