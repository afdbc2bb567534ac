package com.sytevio.wq.component.utils.bitmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.imageselect.ImageBrowseActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示: big-picture browsing, the head picture "view or change" choice and the picture grid of
 * list cells.
 */
public class PictureUtil {

	/** Request code of the head picture change started from showAndChangePicture. */
	public static final int SHOW_AND_CHANGE_HEAD_PIC = 1301;

	/** Side of the single picture cell in search results (px). */
	public static final int SERACH_SINGLE_WIDTH = XUtil.dip2px(120);

	/** Set when the user chose to change the head picture; the screen clears it after uploading. */
	public static boolean bChange = false;

	/** One picture big. */
	public static void viewPicture(Activity ctx, String url, View from) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		viewPicture(ctx, urls, 0, from);
	}

	/** Browses the pictures starting at pos. */
	public static void viewPicture(Activity ctx, ArrayList<String> urls, int pos, View from) {
		if (ctx == null || !StrUtil.listNotNull(urls)) {
			return;
		}
		Intent intent = new Intent(ctx, ImageBrowseActivity.class);
		intent.putExtra("extra_images", urls);
		intent.putExtra("extra_index", Math.max(0, Math.min(pos, urls.size() - 1)));
		ctx.startActivity(intent);
	}

	/**
	 * A head picture: "查看大图" browses it, "更换头像" (when canChange) starts the crop picker of
	 * cropType; its result comes back to the screen under SelectMediaUtils' codes.
	 */
	public static void showAndChangePicture(final Activity ctx, final String url, final int cropType,
			boolean canChange) {
		if (!canChange) {
			viewPicture(ctx, url, null);
			return;
		}
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = DialogUtil.initLongClickDialog(ctx, null, new String[] { "查看大图", "更换头像" },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						if ((Integer) v.getTag() == 0) {
							viewPicture(ctx, url, null);
						} else {
							bChange = true;
							SelectMediaUtils.addPicWithCrop(ctx, cropType);
						}
					}
				});
		dialog[0].show();
	}

	public static void setPicView(Activity ctx, GridView gvPicture, String picsJson) {
		List<AttachmentData> pics = null;
		if (StrUtil.notEmptyOrNull(picsJson)) {
			pics = AttachmentData.fromList(AttachmentData.class, picsJson);
		}
		setPicView(ctx, gvPicture, pics);
	}

	/**
	 * The pictures of a cell: one picture alone, four in two columns, otherwise three columns; a
	 * tap browses them all from the tapped one.
	 */
	public static void setPicView(final Activity ctx, GridView gvPicture, List<AttachmentData> pics) {
		if (gvPicture == null) {
			return;
		}
		final List<AttachmentData> list = pics != null ? pics : new ArrayList<AttachmentData>();
		final ArrayList<String> urls = new ArrayList<String>();
		for (AttachmentData att : list) {
			urls.add(StrUtil.notEmptyOrNull(att.getUrl()) ? att.getUrl() : att.getLoaclUrl());
		}
		int columns = list.size() == 1 ? 1 : (list.size() == 4 ? 2 : 3);
		gvPicture.setNumColumns(columns);
		final int cell = list.size() == 1 ? XUtil.dip2px(150) : XUtil.dip2px(80);
		gvPicture.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public AttachmentData getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ctx);
				iv.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url = urls.get(position);
				if (SytevioApplication.getInstance().getBitmapUtil() != null && StrUtil.notEmptyOrNull(url)) {
					SytevioApplication.getInstance().getBitmapUtil().load(iv, url,
							list.size() == 1 ? EnumData.ImageThumbTypeEnums.THUMB_BIG.value()
									: EnumData.ImageThumbTypeEnums.THUMB_SMALL.value());
				}
				return iv;
			}
		});
		gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				viewPicture(ctx, urls, position, view);
			}
		});
	}
}
