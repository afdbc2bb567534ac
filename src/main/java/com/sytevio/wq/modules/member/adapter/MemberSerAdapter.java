/*
 * Fills a sectioned search list of SelData, where each row is a section header, a "more" entry or
 * a contact. All three kinds share the cell_search_with_header layout, and setData shows only the
 * part that fits the row's kind. Recycled views are reused through the MemberSerHolder kept in the
 * view tag.
 */
package com.sytevio.wq.modules.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;

public class MemberSerAdapter extends SharedSearchAdapter<SelData> {

	private SharedTitleActivity ctx;

	public MemberSerAdapter(SharedTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberSerHolder holder;
		if (convertView == null) {
			holder = new MemberSerHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(ctx);
			convertView = layoutInflater.inflate(R.layout.cell_search_with_header, null);
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.iv_search_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_search_detail);
			holder.tvSearchHeader = (TextView) convertView.findViewById(R.id.tv_banner_name);
			holder.tvSearchMore = (TextView) convertView.findViewById(R.id.tv_search_more);
			holder.llSerHeader = (LinearLayout) convertView.findViewById(R.id.ll_search_header);
			holder.llSearContent = (LinearLayout) convertView.findViewById(R.id.ll_search_content);
			holder.tvBlank = (TextView) convertView.findViewById(R.id.tv_blank);
			convertView.setTag(holder);
		} else {
			holder = (MemberSerHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	private void setData(int position, MemberSerHolder holder) {
		SelData memberData = getItem(position);
		if (null != memberData) {
			// Header is tested before isSend, so a row flagged as both renders as a header. Each
			// branch hides the other two parts, since a recycled view may have shown another kind.
			if (memberData.isSheader()) {
				ViewUtils.hideViews(new View[] { holder.tvSearchMore, holder.llSearContent });
				ViewUtils.showView(holder.llSerHeader);
				ViewUtils.setTextView(holder.tvSearchHeader, memberData.getStitle());
				
				// The spacer above the header at position 0 is white; headers further down get the
				// search_blank color.
				if (position == 0)
					holder.tvBlank.setBackgroundResource(R.color.white);
				else
					holder.tvBlank.setBackgroundResource(R.color.search_blank);
				
			} else if (memberData.isSend()) {
				ViewUtils.hideViews(new View[] { holder.llSerHeader, holder.llSearContent });
				ViewUtils.showView(holder.tvSearchMore);
				ViewUtils.setTextView(holder.tvSearchMore, "更多");
				
			} else {
				ViewUtils.hideViews(new View[] { holder.llSerHeader, holder.tvSearchMore });
				ViewUtils.showView(holder.llSearContent);
				holder.tvTitle.setText(memberData.getmName());
				
				// The icon view is checked for null before binding; logos come from the activity's
				// bitmap loader at the very small size, else the people drawable is shown.
				if (null != holder.ivIcon) {
					if (StrUtil.notEmptyOrNull(memberData.getmLogo())) {
						ctx.getBitmapUtil()
								.load(holder.ivIcon, memberData.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
					} else
						holder.ivIcon.setImageResource(R.drawable.people);
				}
			}
		}
	}

}
