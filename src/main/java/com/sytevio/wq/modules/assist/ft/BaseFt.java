package com.sytevio.wq.modules.assist.ft;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's simple fragments: subclasses inflate their layout into {@link #view}.
 */
public class BaseFt extends Fragment {

	/** The fragment's root view. */
	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}
}
