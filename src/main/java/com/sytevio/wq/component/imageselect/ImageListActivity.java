/*
 * Lists the device's pictures or videos from MediaStore, newest first, in a grid, and returns the
 * user's choice. onCreate reads the extras, seeds the ticks from SelectArrUtil for pictures, and
 * fills the parallel lists paths, uris and durations through loadMedia before the adapter reads
 * them. Tapping a video returns it, or opens compose, at once. Tapping a picture toggles it in
 * selected within selectSize and updates the count on the done button. Done runs selectDone, which
 * copies selected into SelectArrUtil and the application's list, optionally crops the first
 * picture, then returns or opens compose.
 */
package com.sytevio.wq.component.imageselect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.assist.SelectArrUtil;

/**
 * 相册: the pictures (or, with "select_type" VIDEO, the videos) on the device, newest first.
 * Pictures are ticked up to "select_size" and "完成" returns them in {@link SelectArrUtil} and in
 * the application's selected pictures; with "crop_path" the one picture is cropped square into
 * that file first. A video is returned at once as "video_path", "video_time" and "video_uri".
 * With "bChooseFirst" (a work-circle post begins with its pictures or video) the choice opens the
 * post's compose screen instead ("send_type" 1 pictures, 2 the video).
 */
public class ImageListActivity extends SharedDetailTitleActivity {

	private GridView gvImages;
	/**
	 * paths, durations and uris are parallel: index i of each describes the same media row, and
	 * loadMedia adds to all three together.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Video length from MediaStore's duration column, in milliseconds; 0 for pictures.
	 */
	private List<Long> durations = new ArrayList<Long>();
	private List<Uri> uris = new ArrayList<Uri>();
	/**
	 * The pictures ticked on this screen, in tick order; they reach the shared lists only through
	 * selectDone.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * The picture limit; only a positive "select_size" replaces it.
	 */
	private int selectSize = GlobalConstants.IMAGE_MAX;
	private boolean bVideo;
	private String cropPath;
	private boolean bChooseFirst;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// "select_size" may come as an Integer or as a String; for example "9" gives 9, while
			// "abc" gives null and the default stays.
			Integer size = intOf(extras.get("select_size"));
			if (size != null && size > 0) {
				selectSize = size;
			}
			Integer type = intOf(extras.get("select_type"));
			// Any other type, PICTURE_WITH_SOURCE included, is handled as pictures.
			bVideo = type != null && type == EnumData.AttachType.VIDEO.value();
			cropPath = extras.getString("crop_path");
			// Only the extra's presence matters, so even a false Boolean turns this on.
			bChooseFirst = extras.get("bChooseFirst") != null;
		}
		// Pictures already picked start out ticked, so reopening the picker keeps them.
		if (!bVideo) {
			for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
				selected.add(SelectArrUtil.getInstance().getSelImg(i));
			}
		}
		sharedTitleView.initTopBanner(bVideo ? "视频" : "图片");
		if (!bVideo) {
			// Pictures get a done button that shows the count, e.g. 完成(2/9) for two ticked of
			// nine; videos return on tap and need none.
			sharedTitleView.initTopBanner(null, doneText());
		}
		gvImages = (GridView) findViewById(R.id.gv_images);
		loadMedia();
		adapter = new ImageAdapter();
		gvImages.setAdapter(adapter);
		gvImages.setEmptyView(findViewById(R.id.tv_images_empty));
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(position);
			}
		});
	}

	/**
	 * Gives null for anything but an Integer or a numeric string, so callers keep their default.
	 */
	private static Integer intOf(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private String doneText() {
		return "完成(" + selected.size() + "/" + selectSize + ")";
	}

	private void loadMedia() {
		// The projection order is read by position below: 0 is the id, 1 the file path, 2 the
		// duration (videos only).
		Uri uri = bVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = bVideo ? new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.Video.VideoColumns.DURATION } : new String[] { MediaStore.MediaColumns._ID,
				MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, projection, null, null,
					MediaStore.MediaColumns.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows without a path are skipped before any list grows, which keeps the three
				// lists aligned.
				if (StrUtil.isEmptyOrNull(path)) {
					continue;
				}
				paths.add(path);
				uris.add(Uri.withAppendedPath(uri, String.valueOf(cursor.getLong(0))));
				durations.add(bVideo ? cursor.getLong(2) : 0L);
			}
		} catch (RuntimeException e) {
			L.e("读取相册失败: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void itemClick(int position) {
		String path = paths.get(position);
		if (bVideo) {
			Intent data = new Intent();
			data.putExtra("video_path", path);
			data.putExtra("video_time", durations.get(position));
			data.putExtra("video_uri", uris.get(position));
			if (bChooseFirst) {
				compose(data, 2);
				return;
			}
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// A ticked picture is unticked. At the limit a new tick is refused: with selectSize 1 and
		// one picture ticked, tapping another shows the toast, while tapping the ticked one
		// unticks it.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= selectSize) {
			L.toastShort("最多选择" + selectSize + "张图片");
			return;
		} else {
			selected.add(path);
		}
		sharedTitleView.getButtonStringRight().setText(doneText());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onClickDo(View v) {
		if (v == sharedTitleView.getButtonStringRight()) {
			selectDone();
		}
	}

	/**
	 * Hands the ticked pictures back.
	 */
	private void selectDone() {
		// SelectArrUtil is rebuilt from selected, so pictures unticked here drop out of it.
		SelectArrUtil.getInstance().clearImage();
		for (String path : selected) {
			SelectArrUtil.getInstance().addImage(path);
		}
		SytevioApplication.getInstance().getSelectedImgs().clear();
		SytevioApplication.getInstance().getSelectedImgs().addAll(selected);
		// Only the first ticked picture is cropped. On failure the screen stays open, though the
		// shared lists were already updated.
		if (cropPath != null && !selected.isEmpty()) {
			if (!cropSquare(selected.get(0), cropPath)) {
				L.toastShort("图片处理失败");
				return;
			}
		}
		if (bChooseFirst) {
			compose(new Intent(), 1);
			return;
		}
		setResult(RESULT_OK);
		finish();
	}

	/** Opens the work-circle compose screen with the choice and closes. */
	private void compose(Intent intent, int sendType) {
		intent.setClassName(this, "com.sytevio.wq.modules.setting.workcenter.WcAddActivity");
		intent.putExtra("send_type", sendType);
		startActivity(intent);
		// Finishing after the start means this picker does not stay under the compose screen.
		finish();
	}

	/**
	 * Writes the middle square of the picture, at most 640 pixels wide, as a JPEG.
	 */
	static boolean cropSquare(String srcPath, String destPath) {
		// A bounds-only decode reads the size without loading pixels; inSampleSize then doubles
		// while half the short side stays at least 640. For 3000x2000, 1000 ≥ 640 gives 2, and 500
		// stops the loop, so the decode is about 1500x1000. An unreadable file yields no bitmap
		// and false.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int minSide = Math.min(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (minSide / (opts.inSampleSize * 2) >= 640) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(srcPath, opts);
		if (src == null) {
			return false;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// The square is taken from the middle; for 1500x1000 the side is 1000 at x offset 250,
		// then it is scaled to 640x640.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		if (side > 640) {
			square = Bitmap.createScaledBitmap(square, 640, 640, true);
		}
		FileOutputStream out = null;
		try {
			File dest = new File(destPath);
			// Missing folders of the target are created before the stream opens.
			dest.getParentFile().mkdirs();
			out = new FileOutputStream(dest);
			return square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close is only printed; the result was already decided.
					e.printStackTrace();
				}
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is a third of the grid's width. Before layout the width is 0 and 110dp is
			// used, e.g. 220px at density 2.
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (110 * getResources()
					.getDisplayMetrics().density);
			FrameLayout cell = new FrameLayout(ImageListActivity.this);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ImageView iv = new ImageView(ImageListActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			String path = getItem(position);
			// A placeholder shows until the loader fills in the picture; videos keep the video
			// icon.
			iv.setImageResource(bVideo ? R.drawable.picture_video : R.drawable.picture_loading);
			if (!bVideo) {
				SytevioApplication.getInstance().getBitmapUtil()
						.load(iv, ImageDownloader.Scheme.FILE.wrap(path), null);
				ImageView ivCheck = new ImageView(ImageListActivity.this);
				// The tick mark follows selected and is redrawn after notifyDataSetChanged.
				ivCheck.setImageResource(selected.contains(path) ? R.drawable.image_checked
						: R.drawable.image_unchecked);
				cell.addView(ivCheck, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
			}
			return cell;
		}
	}

}
