package com.sytevio.wq.component.view.picture;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * 图片选择格: the pictures picked for a post, four a row, with a "+" cell after them while more may
 * be added. Entries are image paths or URLs, or "type=path" for a video or a file
 * ({@link EnumData.AttachType} value). Tapping "+" calls {@link #addPicture()}, tapping an entry
 * removes it through {@link #deletePic(String)}.
 */
public class PictureGridView extends ScrollerGridView {

	private Activity ctx;
	private ArrayList<String> addedPaths = new ArrayList<String>();
	private PictureAdapter adapter;
	/** The "+" cell shows (while under the maximum). */
	private boolean bAdd = true;
	/** Entries may be videos and files besides pictures. */
	private boolean bMedia = false;
	/** Each pick adds one picture. */
	private boolean singleAdd = false;
	private int maxPicture = GlobalConstants.IMAGE_MAX;

	public PictureGridView(Activity ctx) {
		this(ctx, true, false);
	}

	/**
	 * A grid of at most maxPicture entries.
	 */
	public PictureGridView(Activity ctx, int maxPicture) {
		this(ctx, true, false);
		this.maxPicture = maxPicture;
	}

	public PictureGridView(Activity ctx, boolean bAdd) {
		this(ctx, bAdd, false);
	}

	public PictureGridView(Activity ctx, boolean bAdd, boolean bMedia) {
		super(ctx);
		this.ctx = ctx;
		this.bAdd = bAdd;
		this.bMedia = bMedia;
		setNumColumns(4);
		int space = (int) (6 * ctx.getResources().getDisplayMetrics().density);
		setHorizontalSpacing(space);
		setVerticalSpacing(space);
		setPadding(space, space, space, space);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adapter = new PictureAdapter();
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.isAddCell(position)) {
					addPicture();
				} else {
					deletePic(adapter.getItem(position));
				}
			}
		});
		adapter.setItems(addedPaths, bAdd);
	}

	/**
	 * The "+" cell was tapped: opens the picture picker (the result comes back through
	 * SelectMediaUtils.onMediaResult).
	 */
	public void addPicture() {
		SelectMediaUtils.addPic(ctx, this);
	}

	/**
	 * An entry was tapped: it leaves the grid and the app-wide selection.
	 */
	public void deletePic(String path) {
		addedPaths.remove(path);
		SytevioApplication.getInstance().getSelectedImgs().remove(path);
		refresh();
	}

	/**
	 * Shows {@link #getAddedPaths()} again.
	 */
	public void refresh() {
		adapter.setItems(addedPaths, bAdd);
	}

	public ArrayList<String> getAddedPaths() {
		return addedPaths;
	}

	public void setAddedPaths(ArrayList<String> addedPaths) {
		this.addedPaths = addedPaths == null ? new ArrayList<String>() : addedPaths;
	}

	public PictureAdapter getAdapter() {
		return adapter;
	}

	public void setbAdd(boolean bAdd) {
		this.bAdd = bAdd;
		refresh();
	}

	public boolean isbMedia() {
		return bMedia;
	}

	public void setSingleAdd(boolean singleAdd) {
		this.singleAdd = singleAdd;
	}

	public boolean isSingleAdd() {
		return singleAdd;
	}

	public void setMaxPicture(int maxPicture) {
		this.maxPicture = maxPicture;
		refresh();
	}

	public int getMaxPicture() {
		return maxPicture;
	}

	/**
	 * The cells: one per entry, then the "+" cell.
	 */
	public class PictureAdapter extends BaseAdapter {

		private List<String> items = new ArrayList<String>();
		private boolean showAdd;

		public void setItems(List<String> items, boolean showAdd) {
			this.items = items == null ? new ArrayList<String>() : items;
			this.showAdd = showAdd;
			notifyDataSetChanged();
		}

		/**
		 * Whether another entry may be added.
		 */
		public boolean canAdd() {
			return items.size() < maxPicture;
		}

		boolean isAddCell(int position) {
			return position >= items.size();
		}

		@Override
		public int getCount() {
			return items.size() + (showAdd && canAdd() ? 1 : 0);
		}

		@Override
		public String getItem(int position) {
			return isAddCell(position) ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = (parent.getWidth() > 0 ? (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 4
					: (int) (72 * ctx.getResources().getDisplayMetrics().density));
			FrameLayout cell = new FrameLayout(ctx);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ImageView iv = new ImageView(ctx);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			String path = getItem(position);
			if (path == null) {
				iv.setImageResource(R.drawable.picture_add);
			} else if (path.startsWith(EnumData.AttachType.VIDEO.value() + "=")
					|| path.startsWith(EnumData.AttachType.FILE.value() + "=")) {
				boolean video = path.startsWith(EnumData.AttachType.VIDEO.value() + "=");
				iv.setImageResource(video ? R.drawable.picture_video : R.drawable.picture_file);
				TextView tvName = new TextView(ctx);
				String realPath = path.substring(path.indexOf('=') + 1);
				tvName.setText(realPath.substring(realPath.lastIndexOf('/') + 1));
				tvName.setSingleLine(true);
				tvName.setTextSize(10);
				cell.addView(tvName, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
			} else {
				iv.setImageResource(R.drawable.picture_loading);
				SytevioApplication.getInstance().getBitmapUtil().load(iv,
						SelectMediaUtils.getImgRealUrl(path),
						EnumData.ImageThumbTypeEnums.THUMB_SMALL.value());
			}
			return cell;
		}
	}

}
