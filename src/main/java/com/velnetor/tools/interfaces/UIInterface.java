package com.velnetor.tools.interfaces;

import android.view.View;

/**
 * The hooks a wallet screen supplies; screens are also the click listener of their views.
 */
public interface UIInterface extends View.OnClickListener {

	int getLayoutId();

	void initView();

	void initListener();
}
