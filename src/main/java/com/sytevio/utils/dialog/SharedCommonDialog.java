package com.sytevio.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;

/**
 * The app's common dialog: a title (with an optional bar under it), a message or a content view,
 * and up to two buttons. A button calls its listener with the dialog and
 * {@link DialogInterface#BUTTON_POSITIVE} / {@link DialogInterface#BUTTON_NEGATIVE}; the listener
 * dismisses the dialog itself (so it may keep it open, e.g. on bad input). A button without a
 * listener just dismisses.
 */
public class SharedCommonDialog extends Dialog {

	private final Builder builder;

	private SharedCommonDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_shared_common);

		TextView tvTitle = (TextView) findViewById(R.id.dialog_common_title);
		if (builder.title != null) {
			ViewUtils.setTextView(tvTitle, builder.title);
			if (builder.titleCenter) {
				tvTitle.setGravity(Gravity.CENTER);
			}
			if (builder.titleColor != null) {
				tvTitle.setTextColor(builder.titleColor);
			}
		} else {
			ViewUtils.hideView(tvTitle);
		}
		View bar = findViewById(R.id.dialog_common_bar);
		bar.setVisibility(builder.showBar && builder.title != null ? View.VISIBLE : View.GONE);

		TextView tvMessage = (TextView) findViewById(R.id.dialog_common_message);
		if (builder.message != null) {
			ViewUtils.setTextView(tvMessage, builder.message);
		} else {
			ViewUtils.hideView(tvMessage);
		}

		FrameLayout content = (FrameLayout) findViewById(R.id.dialog_common_content);
		if (builder.contentView != null) {
			if (builder.contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
			}
			content.addView(builder.contentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			ViewUtils.hideView(content);
		}

		initButton((Button) findViewById(R.id.dialog_common_positive), builder.positiveText,
				builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
		initButton((Button) findViewById(R.id.dialog_common_negative), builder.negativeText,
				builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
		if (builder.positiveText == null && builder.negativeText == null) {
			ViewUtils.hideView(findViewById(R.id.dialog_common_buttons));
		}
	}

	private void initButton(Button button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		if (text == null) {
			ViewUtils.hideView(button);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(SharedCommonDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private boolean showBar = true;
		private boolean titleCenter = false;
		private Integer titleColor;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** The view shown between the title and the buttons (an input, a picker...). */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/** Shows the bar under the title (shown by default). */
		public Builder showBar(boolean show) {
			this.showBar = show;
			return this;
		}

		/** Title centred or not; its colour, null keeping the default. */
		public Builder setTitleAttr(boolean center, Integer color) {
			this.titleCenter = center;
			this.titleColor = color;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public SharedCommonDialog create() {
			return new SharedCommonDialog(this);
		}
	}
}
