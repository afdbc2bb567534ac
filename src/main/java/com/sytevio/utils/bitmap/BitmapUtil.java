package com.sytevio.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sytevio.BitmapInit;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads pictures into views over Universal Image Loader, with memory and disk caches. A picture is
 * named by its address plus "&th=" and the thumbnail type when one is asked for; that name is
 * also its cache key. Besides the loader's own schemes (http, file://, drawable://...) it takes
 * server-relative addresses, which {@link #getRealUrl(String)} turns into full ones, and group
 * avatar keys "mutil:" + dId, drawn from the members' avatars that
 * {@link #getShowData(String)} lists. Addresses that failed once are not asked for again until
 * BitmapInit's error list is cleared.
 */
public class BitmapUtil {

	/** Key prefix of a discussion's group avatar. */
	public static final String MUTIL = "mutil:";

	/** Side of a drawn group avatar, in pixels. */
	private static final int MUTIL_SIZE = 150;

	/** Colour of a group avatar cell for a member without avatar. */
	private static final int EMPTY_CELL = Color.rgb(0xb5, 0xb5, 0xb6);

	protected final Context ctx;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	private final DisplayImageOptions roundOptions;
	private final Downloader downloader;

	public BitmapUtil(Context context) {
		ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		downloader = new Downloader(ctx);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).imageDownloader(downloader)
					.threadPoolSize(3).memoryCacheSizePercentage(15).build();
			imageLoader.init(config);
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		roundOptions = new DisplayImageOptions.Builder().cloneFrom(options).displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * The full address of a server-relative picture address; this base keeps it as it is. The
	 * app gives its server's address here.
	 */
	protected String getRealUrl(String url) {
		return url;
	}

	/**
	 * What the group avatar of discussion dId is drawn from; this base knows none. The app gives
	 * its stored discussion data here.
	 */
	protected DiscussShowData getShowData(String dId) {
		return null;
	}

	/** The key of a picture: the address, plus "&th=" and the thumbnail type when given. */
	private static String getKey(String url, Integer thumbType) {
		return thumbType == null ? url : url + "&th=" + thumbType;
	}

	public void load(ImageView imageView, String url, Integer thumbType) {
		display(imageView, url, thumbType, options);
	}

	/** As load, drawn as a circle. */
	public void loadRound(ImageView imageView, String url, Integer thumbType) {
		display(imageView, url, thumbType, roundOptions);
	}

	private void display(ImageView imageView, String url, Integer thumbType, DisplayImageOptions opts) {
		if (imageView == null) {
			return;
		}
		if (StrUtil.isEmptyOrNull(url)) {
			imageLoader.cancelDisplayTask(imageView);
			return;
		}
		String key = getKey(url, thumbType);
		if (BitmapInit.getInstance().getErrList().contains(key)) {
			imageLoader.cancelDisplayTask(imageView);
			return;
		}
		imageLoader.displayImage(key, imageView, opts, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (L.D) {
					L.e("load " + imageUri + " failed: " + failReason.getType());
				}
				BitmapInit.getInstance().getErrList().add(imageUri);
			}
		});
	}

	/** The picture under the key (loading it on this thread if needed); null when it fails. */
	public Bitmap loadImageSync(String key) {
		return imageLoader.loadImageSync(key, options);
	}

	/** The picture under the key if it is in the memory cache, else null. */
	public Bitmap getBitmapFromCache(String key) {
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(key, imageLoader.getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	/** The picture under the key if it is in the disk cache, else null. */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = DiskCacheUtils.findInCache(key, imageLoader.getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Drops every cached picture, in memory and on disk. */
	public void clearCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}

	/** Drops the picture under the key from both caches, so the next load fetches or draws it anew. */
	public void clearCache(String key) {
		MemoryCacheUtils.removeFromCache(key, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(key, imageLoader.getDiskCache());
	}

	public void pause() {
		imageLoader.pause();
	}

	public void resume() {
		imageLoader.resume();
	}

	/**
	 * The group avatar: up to nine member avatars in a grid (one alone, up to four in 2 x 2,
	 * more in 3 x 3); members without avatar or unknown get a grey cell.
	 */
	private InputStream drawMutil(String key) throws IOException {
		DiscussShowData showData = getShowData(key.substring(MUTIL.length()));
		if (showData == null || StrUtil.isEmptyOrNull(showData.getIconStrs())) {
			throw new IOException("no group avatar data for " + key);
		}
		String[] icons = showData.getIconStrs().split(",");
		int count = Math.min(icons.length, 9);
		int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
		int cell = MUTIL_SIZE / columns;
		Bitmap out = Bitmap.createBitmap(MUTIL_SIZE, MUTIL_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint empty = new Paint();
		empty.setColor(EMPTY_CELL);
		for (int i = 0; i < count; i++) {
			int left = (i % columns) * cell;
			int top = (i / columns) * cell;
			Rect dst = new Rect(left + 1, top + 1, left + cell - 1, top + cell - 1);
			Bitmap icon = null;
			String icon_url = icons[i];
			if (!"-1".equals(icon_url) && !"-2".equals(icon_url) && StrUtil.notEmptyOrNull(icon_url)) {
				try {
					InputStream in = downloader.getStream(icon_url, null);
					try {
						icon = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					icon = null;
				}
			}
			if (icon != null) {
				canvas.drawBitmap(icon, null, dst, paint);
			} else {
				canvas.drawRect(dst, empty);
			}
		}
		return toStream(out);
	}

	private static InputStream toStream(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/**
	 * The loader's downloader, which also draws group avatars, resolves server-relative
	 * addresses, and draws drawable resources of any kind (shapes too).
	 */
	private class Downloader extends BaseImageDownloader {

		Downloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
			if (imageUri.startsWith(MUTIL)) {
				return drawMutil(imageUri);
			}
			String realUrl = getRealUrl(imageUri);
			if (realUrl == null || realUrl.equals(imageUri)) {
				throw new IOException("no address for " + imageUri);
			}
			return getStream(realUrl, extra);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
			int id = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
			Drawable drawable = context.getResources().getDrawable(id);
			return toStream(ImageUtil.drawableToBitmap(drawable));
		}
	}
}
