package com.sytevio.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;

/**
 * The picture of a chat message, cut to the shape of its speech balloon: setMaskImage draws the
 * balloon drawable at the cell size and keeps the picture only where the balloon is. The cut
 * pictures are cached under the caller's key and the balloon.
 */
public class TalkMaskImage extends CommonImageView {

	private static final LruCache<String, Bitmap> maskCache = new LruCache<String, Bitmap>(20);

	public TalkMaskImage(Context context) {
		super(context);
	}

	public TalkMaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkMaskImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param bitmap the picture
	 * @param maskRes the balloon drawable (left or right pointing)
	 * @param size the cell size in pixels
	 * @param cacheKey names the picture in the cache
	 */
	public void setMaskImage(Bitmap bitmap, int maskRes, Point size, String cacheKey) {
		if (bitmap == null || size == null || size.x <= 0 || size.y <= 0) {
			setImageBitmap(bitmap);
			return;
		}
		String key = cacheKey + "_" + maskRes + "_" + size.x + "x" + size.y;
		Bitmap masked = maskCache.get(key);
		if (masked == null) {
			masked = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(masked);
			Drawable mask = getResources().getDrawable(maskRes);
			mask.setBounds(0, 0, size.x, size.y);
			mask.draw(canvas);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, size.x, size.y), paint);
			maskCache.put(key, masked);
		}
		setImageBitmap(masked);
	}
}
