/*
 * Holds one title menu entry in public fields: a context, an optional id, the title text, and left
 * and right drawable resource ids.
 */
package com.sytevio.wq.component.view.title_pop;

import android.content.Context;

public class TitleItem {

	public Context ctx;
	/**
	 * Only the first constructor sets id and only the four-argument one sets drawableRightId;
	 * otherwise they stay null.
	 */
	public Integer id;
	public CharSequence mTitle;
	public Integer drawableId;
	public Integer drawableRightId;
	
	public TitleItem(Context ctx, Integer id, CharSequence title, Integer drawableId) {
		this.ctx = ctx;
		this.id = id;
		this.mTitle = title;
		this.drawableId = drawableId;
	}

	public TitleItem(Context ctx, CharSequence title, Integer drawableId) {
		this.ctx = ctx;
		this.mTitle = title;
		this.drawableId = drawableId;
	}
	
	public TitleItem(Context ctx, CharSequence title, Integer drawableId, Integer drawableRightId) {
		this.ctx = ctx;
		this.mTitle = title;
		this.drawableId = drawableId;
		this.drawableRightId = drawableRightId;
	}
}
