/*
 * Shows a list of picture files in a swipeable pager and lets the user tick or untick the picture
 * on screen. onCreate reads the path list, the start index and the photo flag from the intent,
 * builds one full-screen ImageView per page loaded from the device file, and keeps the tick box in
 * step with the page through showChecked. A picture counts as picked when either SelectArrUtil's
 * list or the application's selected pictures holds it; ticking adds it to both lists and
 * unticking removes it from both. The right title button ends with RESULT_OK and leaves both lists
 * for the caller to read.
 */
package com.sytevio.wq.component.imageselect;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.view.picture.HackyViewPager;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.assist.SelectArrUtil;

/**
 * 图片预览: pages through "extra_images" from "extra_index". The tick under a picture keeps it
 * picked; untick it to drop it from the picked pictures. For a photo just taken ("extra_photo")
 * the title says 拍照. "完成" returns RESULT_OK.
 */
public class ImageBrowseActivity extends SharedDetailTitleActivity {

	/**
	 * Replaced by the intent's list when "extra_images" is an ArrayList; otherwise it stays empty,
	 * so the pager has no pages and every index check below fails.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private HackyViewPager vpImages;
	private CheckBox cbSelect;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		Object extra = getIntent().getSerializableExtra("extra_images");
		if (extra instanceof ArrayList) {
			images = (ArrayList<String>) extra;
		}
		int index = getIntent().getIntExtra("extra_index", 0);
		boolean bPhoto = getIntent().getBooleanExtra("extra_photo", false);
		sharedTitleView.initTopBanner(bPhoto ? "拍照" : "预览", "完成");
		vpImages = (HackyViewPager) findViewById(R.id.vp_images);
		cbSelect = (CheckBox) findViewById(R.id.cb_select);
		vpImages.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageBrowseActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The path is wrapped as a file uri for the image loader, so entries must be files
				// on the device.
				SytevioApplication.getInstance().getBitmapUtil()
						.load(iv, ImageDownloader.Scheme.FILE.wrap(images.get(position)), null);
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpImages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showChecked(position);
			}
		});
		cbSelect.setOnClickListener(this);
		// An index outside the list is ignored, and the pager stays on page 0.
		if (index >= 0 && index < images.size()) {
			vpImages.setCurrentItem(index);
		}
		// Sets the tick for the opening page directly, because no page-change callback may come,
		// as when the pager starts on page 0.
		showChecked(vpImages.getCurrentItem());
	}

	/**
	 * Looks through SelectArrUtil's list first, then the application's list; the path counts as
	 * picked if either one holds it.
	 */
	private boolean isPicked(String path) {
		for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
			if (path.equals(SelectArrUtil.getInstance().getSelImg(i))) {
				return true;
			}
		}
		return SytevioApplication.getInstance().getSelectedImgs().contains(path);
	}

	private void showChecked(int position) {
		if (position >= 0 && position < images.size()) {
			cbSelect.setChecked(isPicked(images.get(position)));
		}
	}

	@Override
	protected void onClickDo(View v) {
		if (v == cbSelect) {
			int position = vpImages.getCurrentItem();
			if (position < 0 || position >= images.size()) {
				return;
			}
			String path = images.get(position);
			// The CheckBox has already toggled when the click arrives, so isChecked is the state
			// the user just chose.
			if (cbSelect.isChecked()) {
				// Prevents a second copy when the path is already in either list.
				if (!isPicked(path)) {
					SelectArrUtil.getInstance().addImage(path);
					SytevioApplication.getInstance().getSelectedImgs().add(path);
				}
			} else {
				// Removes the path from both lists, even when only one of them held it.
				SelectArrUtil.getInstance().deleteImage(path);
				SytevioApplication.getInstance().getSelectedImgs().remove(path);
			}
		} else if (v == sharedTitleView.getButtonStringRight()) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
