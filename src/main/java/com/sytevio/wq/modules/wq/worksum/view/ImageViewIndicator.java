/*
 * Draws one dot per ViewPager page, dark grey for the selected page and light grey for the others.
 * setPager reads the current page, registers this view as the pager's page listener and redraws.
 * Page events then move the dark dot and are passed on to the listener given through
 * setOnPageChangeListener.
 */
package com.sytevio.wq.modules.wq.worksum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 统计页下方的圆点指示：每页一个点，当前页实心。它接管 ViewPager 的翻页监听，
 * 再转给 setOnPageChangeListener 设的监听。
 */
public class ImageViewIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewIndicator(Context context) {
		super(context);
	}

	public ImageViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
		current = pager.getCurrentItem();
		// ViewPager keeps one listener set this way, so setting another one on the pager
		// afterwards disconnects the indicator; use this view's setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int count() {
		// Zero until a pager with an adapter is set, so nothing is drawn before then.
		return pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is 16dp; resolveSize keeps it unless the parent's spec fixes or caps
		// the height.
		int h = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		if (n <= 0) {
			return;
		}
		float r = getHeight() / 4f;
		float gap = r * 4;
		// Dots are centred: at a height of 32px, r is 8 and gap is 32, so three dots in a width of
		// 200 start at (200 - 64) / 2 = 68, giving centres 68, 100 and 132.
		float start = (getWidth() - gap * (n - 1)) / 2f;
		for (int i = 0; i < n; i++) {
			paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(start + gap * i, getHeight() / 2f, r, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
