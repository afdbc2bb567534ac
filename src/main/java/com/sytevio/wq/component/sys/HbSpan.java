/*
 * A clickable chat span drawn in a fixed orange-red without underline; a tap passes its envelope
 * id to the listener, if one was given.
 */
package com.sytevio.wq.component.sys;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 红包 text in a chat: a tap reports the envelope id.
 */
public class HbSpan extends ClickableSpan {

	private String envId;
	private HbClickListen listen;

	public HbSpan(String envId, HbClickListen listen) {
		this.envId = envId;
		this.listen = listen;
	}

	@Override
	public void onClick(View widget) {
		if (listen != null) {
			listen.onhbClick(envId);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xFFE64A19);
		ds.setUnderlineText(false);
	}

}
