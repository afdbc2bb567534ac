/*
 * Base for the SDK's fragments. It builds the view and then runs the setup hooks in a fixed order,
 * and a subclass may override any of those hooks.
 */
package com.velnetor.tools.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared setup of the SDK's fragments: inflates getLayoutId(), then runs initView, initListener
 * and initData with the fragment's arguments.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View rootView;
	protected FragmentActivity fromActivity;

	public abstract int getLayoutId();

	public void initView() {
	}

	public void initListener() {
	}

	protected void initData(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fromActivity = getActivity();
		// rootView is set before initView so that subclasses can find their views through it.
		// attachToRoot is false because the fragment manager adds the view itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initView();
		initListener();
		// getArguments returns null when no arguments were set, so initData overrides must handle
		// a null bundle.
		initData(getArguments());
		return rootView;
	}
}
