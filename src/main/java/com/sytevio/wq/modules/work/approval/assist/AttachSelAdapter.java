/*
 * Backs the horizontal attachment strip. Each cell shows a very small thumbnail when the
 * attachment is a picture with a non-empty URL, loaded through the activity's bitmap utility, and
 * otherwise a file-type icon chosen from the attachment's name.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.activity.assist.SharedSearchHolder;
import com.sytevio.wq.component.utils.FileMiniUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

public class AttachSelAdapter extends SharedSearchAdapter<AttachmentData> {

	/**
	 * The activity supplies both the inflater context and the bitmap loader used for thumbnails.
	 */
	private SharedTitleActivity ctx;

	public AttachSelAdapter(SharedTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedSearchHolder holder = null;
		if (convertView != null) {
			// A recycled cell reuses the holder set on first inflation, so only the icon is
			// refreshed.
			holder = (SharedSearchHolder) convertView.getTag();
		} else {
			holder = new SharedSearchHolder();

			LayoutInflater layoutInflater = LayoutInflater.from(ctx);
			convertView = layoutInflater.inflate(R.layout.cell_attach_sel, null);

			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.iv_sel_logo);
			convertView.setTag(holder);
		}
		AttachmentData data = getItem(position);
		// A picture with no URL falls through to the name-based file icon, the same as any
		// non-picture attachment.
		if (data.getType() == EnumData.AttachType.PICTURE.value() && StrUtil.notEmptyOrNull(data.getUrl())) {
			ctx.getBitmapUtil().load(holder.ivIcon, data.getUrl(),
					EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		} else {
			holder.ivIcon.setImageResource(FileMiniUtil.fileRId(data.getName()));
		}
		return convertView;
	}

}
