/*
 * Keeps the default link styling from URLSpan, then turns off only the underline it sets.
 */
package com.sytevio.wq.component.sys;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link without the underline.
 */
public class URLSpanUtils extends URLSpan {

	public URLSpanUtils(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

}
