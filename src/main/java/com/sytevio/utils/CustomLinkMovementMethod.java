package com.sytevio.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for list rows: a touch on a link (a name, a URL span) runs the link, any other
 * touch is left to the TextView and its row, so the row's click and long click still work (the
 * platform LinkMovementMethod takes every touch).
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

	private static CustomLinkMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new CustomLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout != null) {
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				if (links.length != 0 && x <= layout.getLineWidth(line)) {
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
					}
					return true;
				}
			}
			Selection.removeSelection(buffer);
		}
		return false;
	}
}
