package com.sytevio.wq.data.net.wq.talk;

import com.sytevio.wq.data.BaseData;

/**
 * A cell of the chat tool grid (file, place, topic): its icon and title.
 */
public class TalkGridData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String title;
	private int icon;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
