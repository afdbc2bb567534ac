package com.sytevio.utils.dialog.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu (or of a list of operations): the id handed to the click
 * listener, the title, an optional icon and whether it is the current choice.
 */
public class ActionItem {

	private int actionId = -1;
	private String title;
	private Drawable icon;
	private boolean selected;

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	/** The selected item is shown highlighted (the filter currently in force). */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
