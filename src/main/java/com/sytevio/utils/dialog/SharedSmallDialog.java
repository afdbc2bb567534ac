/*
 * Builds a bare dialog showing only the caller's view: the Builder collects the context and view,
 * create() passes them to the private constructor, and onCreate installs the view.
 */
package com.sytevio.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A small dialog holding only the caller's view (e.g. a "please wait" loading view), without
 * title or buttons.
 */
public class SharedSmallDialog extends Dialog {

	private final View contentView;

	private SharedSmallDialog(Context context, View contentView) {
		super(context);
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (contentView != null) {
			// A view may have only one parent, so a view still attached to another ViewGroup is
			// detached first; otherwise setContentView would throw.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			setContentView(contentView);
		}
	}

	public static class Builder {
		private final Context context;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public SharedSmallDialog create() {
			return new SharedSmallDialog(context, contentView);
		}
	}
}
