/*
 * TitleFragment is the base for detail-page tabs. It tracks whether a tab's data is loaded and
 * requires a handler for the title's right button.
 */
package com.sytevio.wq.modules.work.assist;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TitleFragment extends Fragment implements View.OnClickListener {
	/**
	 * This position is static and shared by all tab fragments. DetailPagerAdapter.setPosition
	 * overwrites it whenever a page becomes primary.
	 */
	public static int itemPosition;

	public boolean isbLoaded() {
		return bLoaded;
	}

	public void setbLoaded(boolean bLoaded) {
		this.bLoaded = bLoaded;
	}

	private boolean bLoaded;

	public abstract void btRightClick();
}
