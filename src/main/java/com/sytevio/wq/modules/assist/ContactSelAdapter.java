/*
 * Fills each cell of the selection strip from a SelData, choosing the picture by its logo string.
 * Recycled cells are reused through the view-holder pattern. The activity passed in supplies both
 * the inflater context and the bitmap loader.
 */
package com.sytevio.wq.modules.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;

/**
 * 已选联系人条: the avatars of the people (and departments "-1", tags "-2") picked so far, in the
 * picker's horizontal strip.
 */
public class ContactSelAdapter extends SharedSearchAdapter<SelData> {

	/**
	 * Kept as SharedTitleActivity rather than a plain Context, because getView needs its
	 * getBitmapUtil.
	 */
	private final SharedTitleActivity ctx;

	public ContactSelAdapter(SharedTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedSearchHolder holder;
		// A recycled cell already carries its holder in the tag, so only new cells are inflated.
		if (convertView != null) {
			holder = (SharedSearchHolder) convertView.getTag();
		} else {
			holder = new SharedSearchHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_contact_sel, parent, false);
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.iv_sel_logo);
			convertView.setTag(holder);
		}
		SelData data = getItem(position);
		String logo = data.getmLogo();
		// The markers are tested before the URL path, so "-1" or "-2" never reach the loader; a
		// null or empty logo, or a missing loader, falls through to the default person picture.
		if ("-1".equals(logo)) {
			holder.ivIcon.setImageResource(R.drawable.sel_department);
		} else if ("-2".equals(logo)) {
			holder.ivIcon.setImageResource(R.drawable.sel_tag);
		} else if (StrUtil.notEmptyOrNull(logo) && ctx.getBitmapUtil() != null) {
			ctx.getBitmapUtil().load(holder.ivIcon, logo, EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		} else {
			holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		return convertView;
	}
}
