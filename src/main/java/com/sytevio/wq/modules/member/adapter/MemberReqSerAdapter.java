/*
 * Shows friend requests: each MemberReqData fills a cell_member_search row, reusing
 * MemberAddSerHolder, with the requester's name, a message line and an avatar. Views are recycled
 * through the holder in the view tag, and setData binds each row.
 */
package com.sytevio.wq.modules.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.member.MemberReqData;

public class MemberReqSerAdapter extends SharedSearchAdapter<MemberReqData> {

	private SharedTitleActivity ctx;
	
	public MemberReqSerAdapter(SharedTitleActivity ctx){
		super(ctx);
		this.ctx = ctx;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberAddSerHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_member_search, null);
			holder = new MemberAddSerHolder();
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
			convertView.setTag(holder);
		} else {
			holder = (MemberAddSerHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}
	
	public void setData(int position, MemberAddSerHolder holder){
		MemberReqData data = getItem(position);
		// A null item leaves the recycled row unchanged.
		if(null != data){
			if(StrUtil.notEmptyOrNull(data.getmName())){
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(data.getmName());
			}else{
				holder.tvTitle.setVisibility(View.GONE);
			}
			
			// The message line is always visible: it shows the request reason, else the phone
			// contact name after a fixed label, else a fixed friend-request notice. E.g. no reason
			// and mobile name "A" shows the label followed by "A".
			if(StrUtil.notEmptyOrNull(data.getReason())){
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText(data.getReason());
			}else if(StrUtil.notEmptyOrNull(data.getMobileName())){
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText("手机联系人："+data.getMobileName());
			}else{
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText("对方请求添加你为朋友");
			}
			
			// Logos load at the very small thumbnail size; without one the avatar falls back to
			// the people resource from GlobalUtil.
			if(StrUtil.notEmptyOrNull(data.getmLogo())){
				holder.ivIcon.setVisibility(View.VISIBLE);
				SytevioApplication.getInstance().getBitmapUtil()
				.load(holder.ivIcon, data.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			}else{
				holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
		}
	}
}
