package com.sytevio.wq.component.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;

import com.sytevio.wq.component.view.face.ExpressionGridView;

/**
 * 表情解析: face codes ("[微笑]", see ExpressionGridView.FACES) in a text become pictures; web
 * links (and phone numbers) can be made clickable; a search key can be highlighted.
 */
public class ExpressionUtil {

	/** Face picture size in dp. */
	private static final float FACE_DP = 20f;

	public static SpannableString getExpressionString(Context ctx, String text) {
		return getExpressionString(ctx, text, true, false);
	}

	/**
	 * bLink: web addresses become links; bPhone: phone numbers too.
	 */
	public static SpannableString getExpressionString(Context ctx, String text, boolean bLink, boolean bPhone) {
		return build(ctx, text, bLink, bPhone, FACE_DP, null);
	}

	/**
	 * As getExpressionString, with faces of the given size and, when bHighlight, every occurrence
	 * of key coloured.
	 */
	public static SpannableString getExpressionAndSerachString(Context ctx, String text, boolean bLink, boolean bPhone,
			float faceDp, boolean bHighlight, String key) {
		return build(ctx, text, bLink, bPhone, faceDp, bHighlight ? key : null);
	}

	private static SpannableString build(Context ctx, String text, boolean bLink, boolean bPhone, float faceDp,
			String key) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		if (span.length() == 0) {
			return span;
		}
		int mask = 0;
		if (bLink) {
			mask |= Linkify.WEB_URLS;
		}
		if (bPhone) {
			mask |= Linkify.PHONE_NUMBERS;
		}
		if (mask != 0) {
			Linkify.addLinks(span, mask);
		}
		String str = span.toString();
		int size = XUtil.dip2px(faceDp);
		String[] faces = ExpressionGridView.FACES;
		for (int i = 0; i < faces.length; i++) {
			int from = 0;
			int at;
			while ((at = str.indexOf(faces[i], from)) >= 0) {
				GradientDrawable d = new GradientDrawable();
				d.setShape(GradientDrawable.OVAL);
				d.setColor(Color.HSVToColor(new float[] { (i * 360f / faces.length) % 360f, 0.6f, 0.95f }));
				d.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), at, at + faces[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				from = at + faces[i].length();
			}
		}
		if (key != null && key.length() > 0) {
			int from = 0;
			int at;
			while ((at = str.indexOf(key, from)) >= 0) {
				span.setSpan(new ForegroundColorSpan(0xFF2E9BE6), at, at + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				from = at + key.length();
			}
		}
		return span;
	}

	/** Whether the text position is inside a face code (for deleting whole codes). */
	public static boolean isFace(String code) {
		for (String face : ExpressionGridView.FACES) {
			if (face.equals(code)) {
				return true;
			}
		}
		return false;
	}
}
