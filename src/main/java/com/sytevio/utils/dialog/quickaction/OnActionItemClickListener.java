package com.sytevio.utils.dialog.quickaction;

/**
 * Told which item of a QuickAction was clicked: its position in the menu and its action id.
 * May carry a tag of the caller's.
 */
public abstract class OnActionItemClickListener {

	private final Object tag;

	public OnActionItemClickListener() {
		this(null);
	}

	public OnActionItemClickListener(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public abstract void onItemClick(QuickAction source, int pos, int actionId);
}
