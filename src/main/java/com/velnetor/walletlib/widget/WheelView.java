/*
 * Text wheel that draws five rows with the selected item in the middle between two lines, and
 * moves the selection one item per row height dragged. centerIndex is the only selection state:
 * move and setCenterItem keep it inside the list, wrapping when circle is set and clamping
 * otherwise, and onDraw reads it.
 */
package com.velnetor.walletlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行是选中项，上下拖动换项。setCircle(true) 时首尾相接。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private final List<Object> data = new ArrayList<>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private boolean circle;
	/**
	 * Stays 0 while data is empty; setCenterItem and move keep it between 0 and size - 1.
	 */
	private int centerIndex;
	private float lastY;
	/**
	 * Upward drag distance in pixels not yet turned into whole steps.
	 */
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void addData(String item) {
		data.add(item);
		invalidate();
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public void setCenterItem(int index) {
		if (data.isEmpty()) {
			return;
		}
		centerIndex = Math.max(0, Math.min(index, data.size() - 1));
		invalidate();
	}

	public Object getCenterItem() {
		return data.isEmpty() ? null : data.get(centerIndex);
	}

	public int getCenterIndex() {
		return centerIndex;
	}

	public int getDataSize() {
		return data.size();
	}

	private float itemHeight() {
		// Before layout, when the height is 0, a row is twice the text size instead of a fifth of
		// the view.
		return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : textPaint.getTextSize() * 2;
	}

	/** Moves the centre by steps, wrapping round when circular, else stopping at the ends. */
	private void move(int steps) {
		int size = data.size();
		if (size == 0) {
			return;
		}
		int target = centerIndex + steps;
		if (circle) {
			// The double modulo wraps negatives too: size 5, index 1 and steps -3 give -2, then
			// (-2 % 5 + 5) % 5 = 3.
			target = ((target % size) + size) % size;
		} else {
			target = Math.max(0, Math.min(target, size - 1));
		}
		centerIndex = target;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger up makes dragged positive and raises the index. With 50 px
				// rows, 120 px gives 2 steps and keeps 20; -70 px truncates to -1 step and keeps
				// -20.
				dragged += lastY - event.getY();
				lastY = event.getY();
				int steps = (int) (dragged / itemHeight());
				if (steps != 0) {
					dragged -= steps * itemHeight();
					move(steps);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = itemHeight();
		float cx = getWidth() / 2f;
		int half = VISIBLE_ITEMS / 2;
		for (int i = -half; i <= half; i++) {
			int index = centerIndex + i;
			if (circle && !data.isEmpty()) {
				index = ((index % data.size()) + data.size()) % data.size();
			} else if (index < 0 || index >= data.size()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i + half is drawn at its middle, with a third of the text size added to lower
			// the baseline toward the row centre.
			float y = (i + half) * h + h / 2 + textPaint.getTextSize() / 3;
			canvas.drawText(String.valueOf(data.get(index)), cx, y, textPaint);
		}
		// The two lines bracket the middle row, at 2h and 3h from the top.
		canvas.drawLine(0, half * h, getWidth(), half * h, linePaint);
		canvas.drawLine(0, (half + 1) * h, getWidth(), (half + 1) * h, linePaint);
	}
}
