/*
 * Supplies one square head image per selected person to a list-style view. setItems swaps in a new
 * list and refreshes. getView reuses a CommonImageView when one is recycled, and otherwise builds
 * a 36 dp square. It then shows the default people image and starts a very-small thumbnail load
 * when the person has a logo.
 */
package com.sytevio.wq.component.view.picture;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * The heads of the people chosen (e.g. to @ in a post), one cell each.
 */
public class HeadAdapter extends BaseAdapter {

	private Activity ctx;
	/**
	 * Never null, because setItems maps null to an empty list, so getCount and getItem need no
	 * null check.
	 */
	private List<SelData> items = new ArrayList<SelData>();

	public HeadAdapter(Activity ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<SelData> items) {
		// The caller's list is kept by reference, so later edits to it show only after another
		// notifyDataSetChanged.
		this.items = items == null ? new ArrayList<SelData>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SelData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonImageView ivHead;
		if (convertView instanceof CommonImageView) {
			ivHead = (CommonImageView) convertView;
		} else {
			// 36 dp in pixels: at density 2.0 this gives 72 px.
			int size = (int) (36 * ctx.getResources().getDisplayMetrics().density);
			ivHead = new CommonImageView(ctx);
			ivHead.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		SelData data = getItem(position);
		// The default image is reset on every call, so a recycled cell doesn't keep the previous
		// person's head while loading or when the logo is empty.
		ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
		if (data != null && StrUtil.notEmptyOrNull(data.getmLogo())) {
			SytevioApplication.getInstance().getBitmapUtil().load(ivHead, data.getmLogo(),
					EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		}
		return ivHead;
	}

}
