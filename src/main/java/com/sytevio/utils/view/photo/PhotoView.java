/*
 * Shows a picture through three matrices: the base one fits the drawable centred in the view,
 * suppMatrix holds the user's zoom and pan, and drawMatrix, their product, is handed to the
 * ImageView. While a drawable is set, touches feed a pinch detector and a tap/drag detector. Each
 * change to suppMatrix runs applyMatrix, which centres the picture or pushes it against the edges
 * before showing it. The base is rebuilt when the drawable or the view size changes, and a new
 * drawable also drops the zoom.
 */
package com.sytevio.utils.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for looking at a picture: it starts fitted to the view, pinching zooms (1x to 3x),
 * a double tap switches between fitted and 2x at the tap, and a zoomed picture can be dragged.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes ImageView draw with setImageMatrix, which applyMatrix relies
		// on.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The scale is clamped, then the factor is recomputed so the zoom stops exactly at
				// a limit. At 2.8x a factor of 1.2 would give 3.36, so the target becomes 3 and
				// the factor 3/2.8.
				float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
				factor = target / getScale();
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A zoomed picture returns to fitted. A fitted one zooms to 2x around the tapped
				// point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1f) {
					// dx and dy are the distance scrolled since the last event, so they are
					// negated to move the picture with the finger.
					suppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	/** The zoom over the fitted picture (1 = fitted). */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// suppMatrix only ever gets uniform scales and translations, so its x scale is the zoom.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Every touch is consumed so that both detectors see the whole gesture.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also called by ImageView's constructor (android:src), before the matrices exist.
		if (suppMatrix != null) {
			suppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/** Fits the picture in the view, centred. */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		baseMatrix.reset();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// A drawable without an intrinsic size, or a view not yet laid out, leaves the base as
		// identity.
		if (dw > 0 && dh > 0 && getWidth() > 0 && getHeight() > 0) {
			// A 2000x1000 picture in a 1000x1000 view is scaled by 0.5 to 1000x500 and placed
			// 250px from the top.
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, getWidth(), getHeight()),
					Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the zoomed picture from leaving gaps at the edges, then shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			// If the picture is narrower than the view it is centred. Otherwise any gap at an edge
			// is closed: in a 1000px view, left 50 and right 1550 give dx -50.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction goes into suppMatrix so that later gestures start from the corrected
			// position. The product is then rebuilt with it.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}
}
