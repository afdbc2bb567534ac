package com.sytevio.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View helpers shared by every screen: show/hide views (by reference or by id under an Activity
 * or a root view), set texts, enable/disable rows and bind one click listener to many views.
 * A null view or an id not found under the root is skipped.
 */
public class ViewUtils {

	/** GONE */
	public static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/** VISIBLE */
	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideViews(View... views) {
		setVisibility(View.GONE, views);
	}

	public static void showViews(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	public static void hideViews(Activity ctx, int... ids) {
		setVisibility(View.GONE, findViews(ctx, ids));
	}

	public static void showViews(Activity ctx, int... ids) {
		setVisibility(View.VISIBLE, findViews(ctx, ids));
	}

	/** INVISIBLE: the views keep their place in the layout */
	public static void invisibleViews(Activity ctx, int... ids) {
		setVisibility(View.INVISIBLE, findViews(ctx, ids));
	}

	public static void hideViews(View root, int id) {
		hideViews(root, new int[] { id });
	}

	public static void showViews(View root, int id) {
		showViews(root, new int[] { id });
	}

	public static void hideViews(View root, int[] ids) {
		setVisibility(View.GONE, findViews(root, ids));
	}

	public static void showViews(View root, int[] ids) {
		setVisibility(View.VISIBLE, findViews(root, ids));
	}

	public static void enableId(View view) {
		if (view != null) {
			view.setEnabled(true);
		}
	}

	public static void disableId(View view) {
		if (view != null) {
			view.setEnabled(false);
		}
	}

	public static void enableIds(Activity ctx, int... ids) {
		setEnabled(true, findViews(ctx, ids));
	}

	public static void disableIds(Activity ctx, int... ids) {
		setEnabled(false, findViews(ctx, ids));
	}

	public static void enableIds(View root, int[] ids) {
		setEnabled(true, findViews(root, ids));
	}

	public static void disableIds(View root, int[] ids) {
		setEnabled(false, findViews(root, ids));
	}

	/** A null text clears the view. */
	public static void setTextView(TextView tv, CharSequence text) {
		if (tv != null) {
			tv.setText(text == null ? "" : text);
		}
	}

	public static void setTextView(Activity ctx, int id, CharSequence text) {
		if (ctx != null) {
			setTextView(asTextView(ctx.findViewById(id)), text);
		}
	}

	public static void setTextView(View root, int id, CharSequence text) {
		if (root != null) {
			setTextView(asTextView(root.findViewById(id)), text);
		}
	}

	/** The text is HTML (e.g. a &lt;font color&gt; marker). */
	public static void setTextViewFromHtml(Activity ctx, int id, String html) {
		setTextView(ctx, id, html == null ? null : Html.fromHtml(html));
	}

	/** The text shown in the TextView with that id, "" when there is none. */
	public static String getTextView(Activity ctx, int id) {
		TextView tv = asTextView(ctx.findViewById(id));
		if (tv == null || tv.getText() == null) {
			return "";
		}
		return tv.getText().toString();
	}

	public static void setImageRes(ImageView iv, int resId) {
		if (iv != null) {
			iv.setImageResource(resId);
		}
	}

	/** Binds the listener to the views with these ids under the Activity. */
	public static void bindClickListenerOnViews(Activity ctx, OnClickListener listener, int... ids) {
		if (ctx == null || ids == null) {
			return;
		}
		for (int id : ids) {
			View v = ctx.findViewById(id);
			if (v != null) {
				v.setOnClickListener(listener);
			}
		}
	}

	/** Binds the listener to the views with these ids under the root view. */
	public static void bindClickListenerOnViews(View root, OnClickListener listener, int... ids) {
		if (root == null || ids == null) {
			return;
		}
		for (int id : ids) {
			View v = root.findViewById(id);
			if (v != null) {
				v.setOnClickListener(listener);
			}
		}
	}

	public static void bindClickListenerOnViews(OnClickListener listener, View... views) {
		if (views == null) {
			return;
		}
		for (View v : views) {
			if (v != null) {
				v.setOnClickListener(listener);
			}
		}
	}

	public static void bindCheckedChangeListener(OnCheckedChangeListener listener, CompoundButton... buttons) {
		if (buttons == null) {
			return;
		}
		for (CompoundButton bt : buttons) {
			if (bt != null) {
				bt.setOnCheckedChangeListener(listener);
			}
		}
	}

	/** Width in pixels that the text takes at this text size (px). */
	public static Float getTextLength(float textSize, String text) {
		if (text == null) {
			return null;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	/** Height in pixels of one line of text at this text size (px). */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	private static TextView asTextView(View v) {
		return v instanceof TextView ? (TextView) v : null;
	}

	private static View[] findViews(Activity ctx, int[] ids) {
		if (ctx == null || ids == null) {
			return null;
		}
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = ctx.findViewById(ids[i]);
		}
		return views;
	}

	private static View[] findViews(View root, int[] ids) {
		if (root == null || ids == null) {
			return null;
		}
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = root.findViewById(ids[i]);
		}
		return views;
	}

	private static void setVisibility(int visibility, View[] views) {
		if (views == null) {
			return;
		}
		for (View v : views) {
			if (v != null) {
				v.setVisibility(visibility);
			}
		}
	}

	private static void setEnabled(boolean enabled, View[] views) {
		if (views == null) {
			return;
		}
		for (View v : views) {
			if (v != null) {
				v.setEnabled(enabled);
			}
		}
	}
}
