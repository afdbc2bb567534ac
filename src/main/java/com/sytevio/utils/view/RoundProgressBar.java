/*
 * Draws a full circle as the track, then an arc over it that starts at the top and sweeps
 * clockwise through progress/max of a turn. The getters and setters are synchronized, and the
 * setters use postInvalidate so they can redraw from any thread.
 */
package com.sytevio.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to max (the playback of a
 * voice note).
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// The ring is 4dp thick, so a density of 2 gives an 8px stroke.
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** Kept within 0..max. */
	public synchronized void setProgress(int progress) {
		// Clamped against the max in force at this call, so with max 100 a value of 150 becomes
		// 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = paint.getStrokeWidth();
		// The radius is inset by the full stroke width so the centred stroke stays inside the
		// view; a 100x80 view with an 8px stroke gets radius 32.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setColor(0xFFD6D6D6);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xFF1E88E5);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees is the top. Progress 25 of max 100 sweeps 90 degrees, and a max of 0 draws
		// no arc rather than dividing by zero.
		canvas.drawArc(oval, -90, max == 0 ? 0 : 360f * progress / max, false, paint);
	}
}
