package com.sytevio.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.sytevio.data.UtilApplication;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.datastorage.file.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Picture helpers: shape ratio, saving, compressing, rounded corners.
 */
public class ImageUtil {

	/** Longest side of a compressed upload picture. */
	private static final int COMPRESS_SIZE = 1280;

	/** JPEG quality of a compressed upload picture. */
	private static final int COMPRESS_QUALITY = 70;

	/**
	 * Width over height of the picture in the file, held between 0.5 (tall) and 2 (wide); 1 when
	 * the file is no picture.
	 */
	public static float getImageScale(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 1f;
		}
		float scale = (float) options.outWidth / options.outHeight;
		return Math.max(0.5f, Math.min(2f, scale));
	}

	/**
	 * Writes the bitmap to the file: PNG when the name ends in .png, else JPEG at quality 100.
	 * A failed write is logged; the callers go on to share the path either way.
	 */
	public static void saveMyBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(format, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			CheckedExceptionHandler.handleException(e);
		}
	}

	/**
	 * A copy of the picture, scaled down to at most 1280 px a side and stored as JPEG (quality
	 * 70) in the app folder; returns the copy's path.
	 */
	public static String compressAndSaveIma(String path) throws IOException {
		Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(path, COMPRESS_SIZE, COMPRESS_SIZE);
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max > COMPRESS_SIZE) {
			float ratio = (float) COMPRESS_SIZE / max;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
					Math.round(bitmap.getHeight() * ratio), true);
		}
		String target = PathUtil.getWQPath() + File.separator + TimeUtils.getFileSaveTime() + "_c.jpg";
		FileOutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			out.flush();
		} finally {
			out.close();
		}
		return target;
	}

	/** A copy of the bitmap with its corners rounded by roundPx. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The drawable resource drawn into a bitmap (100 px a side when it has no size of its own). */
	@SuppressWarnings("deprecation")
	public static Bitmap convertResource2Bitmap(Integer resId) {
		Drawable drawable = UtilApplication.ctx.getResources().getDrawable(resId);
		return drawableToBitmap(drawable);
	}

	static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
