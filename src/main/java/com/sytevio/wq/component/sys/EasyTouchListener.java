/*
 * Turns raw touches on a view into a tap or a long press. ACTION_DOWN arms a delayed runnable on
 * the main looper, and movement past the touch slop or a cancel disarms it. ACTION_UP reports a
 * tap only when the long press has not fired and the gesture was not cancelled. A touch on a
 * ClickableSpan of a TextView is not consumed, so the text's own link handling acts instead.
 */
package com.sytevio.wq.component.sys;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Tells a tap ({@link #clickPress()}) from a long press ({@link #longPress()}) on a view. A tap on
 * a clickable span of a text (a name) is left to that span.
 */
public abstract class EasyTouchListener implements View.OnTouchListener {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private float downX;
	private float downY;
	private boolean longPressed;
	private boolean cancelled;
	private final Runnable longPressRunnable = new Runnable() {

		@Override
		public void run() {
			longPressed = true;
			longPress();
		}
	};

	public abstract void longPress();

	public abstract void clickPress();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			longPressed = false;
			cancelled = false;
			handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// Moving too far on either axis ends the gesture. For example, with a slop of 16 px a
			// 20 px sideways drag cancels both the tap and the long press.
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				cancelled = true;
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPressRunnable);
			if (!longPressed && !cancelled) {
				// Returning false lets the TextView deliver the click to the span instead of
				// clickPress.
				if (onSpan(v, event)) {
					return false;
				}
				clickPress();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			cancelled = true;
			break;
		default:
			break;
		}
		// A touch on a span goes on to the text's link handling.
		return !onSpan(v, event);
	}

	/**
	 * Maps the touch point to a character offset by removing padding and adding scroll, then looks
	 * for a ClickableSpan there. It returns false for views that are not text and before layout.
	 */
	private static boolean onSpan(View v, MotionEvent event) {
		if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) {
			return false;
		}
		TextView tv = (TextView) v;
		Layout layout = tv.getLayout();
		if (layout == null) {
			return false;
		}
		int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
		int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(off, off, ClickableSpan.class);
		return spans.length > 0;
	}

}
