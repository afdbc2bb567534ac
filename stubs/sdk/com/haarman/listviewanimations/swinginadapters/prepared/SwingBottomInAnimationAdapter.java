package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

/**
 * Stands in for SwingBottomInAnimationAdapter under the old ListViewAnimations package name
 * (com.haarman); hands on to the served library's com.nhaarman class of the same name.
 */
public class SwingBottomInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}
}
