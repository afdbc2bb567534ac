package com.sytevio.wq.component.sys;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sytevio.wq.service.ZanCommonClickListen;

/**
 * A name in a like or reply line: blue, not underlined; a tap reports the member id and company.
 */
public class ZanSpan extends ClickableSpan {

	public static final int COLOR = 0xFF576B95;

	private String mid;
	private String coId;
	private Integer type;
	private ZanCommonClickListen listen;

	public ZanSpan(String mid, String coId, Integer type, ZanCommonClickListen listen) {
		this.mid = mid;
		this.coId = coId;
		this.type = type;
		this.listen = listen;
	}

	@Override
	public void onClick(View widget) {
		if (listen != null) {
			listen.onCommonClick(mid, coId, null, type == null ? 0 : type);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(COLOR);
		ds.setUnderlineText(false);
	}

}
