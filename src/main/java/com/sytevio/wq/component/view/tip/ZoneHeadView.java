/*
 * Builds the header of a member's zone page from one inflated layout: a background photo, an
 * avatar, a name, a signature and a follow button. The constructor creates the child views, so
 * initZone must come after it; initZone stores the contact and mode, fills the views and starts
 * the server requests. In WEBO mode it also fetches the follow status and wires the button, while
 * other modes hide it. Follow state lives in attentStatus, which the status query and the toggle
 * callback both write and initAttention turns into button text.
 */
package com.sytevio.wq.component.view.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.ImageThumbTypeEnums;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.wq.webo.WeBoSetData;
import com.sytevio.wq.modules.wq.webo.ZoneActivity.ZONE_MODE;

public class ZoneHeadView extends LinearLayout implements OnClickListener {

	private SharedDetailTitleActivity ctx;
	private RelativeLayout rlView;
	private CommonImageView ivBg, ivHead;
	private TextView tvAuthor, tvSign;
	private TextView attentView; // 关注
	/**
	 * Starts at 1. attentionClick compares it with 1 to pick the status to send, and the status
	 * query replaces it with the server value, which may be null.
	 */
	private Integer attentStatus = 1;
	
	private EnterpriseContact contact;
	private ZONE_MODE zoneMode = ZONE_MODE.WEBO; // 默认我的圈子
	
	public ZoneHeadView(SharedDetailTitleActivity ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.ctx = ctx;
		initView();
	}
	
	public ZoneHeadView(SharedDetailTitleActivity ctx) {
		this(ctx, null);
	}
	
	/**
	 * Each call runs initData again, so the views are refilled and the requests are sent again for
	 * the new contact.
	 */
	public void initZone(EnterpriseContact contact, ZONE_MODE zoneMode) {
		this.contact = contact;
		this.zoneMode = zoneMode;
		initData();
	}
	
	private void initData() {
		
		if (contact != null) {
			if (StrUtil.notEmptyOrNull(contact.getmName())) {
				tvAuthor.setText(contact.getmName());
			}
			
			if (this.zoneMode == ZONE_MODE.WEBO) {
				
				String sign = "";
				// When the viewer's mid equals the contact's mid, the signature comes from
				// BaseUtils.getMySign instead of from the contact.
				if (ctx.getMid().equals(contact.getMid())) {
					sign = BaseUtils.getMySign();
				} else {
					sign = contact.getSign();
				}
				
				if (StrUtil.notEmptyOrNull(sign)) {
					tvSign.setText(sign);
				} else {
					tvSign.setText("");
				}
				getAlbumAndAttention();
				
				// The follow button gets this view as its click listener only in WEBO mode; in
				// other modes it is hidden and has no handler.
				ViewUtils.bindClickListenerOnViews(rlView, this, R.id.btAttention);
				
				XUtil.viewContact(ctx, ivHead, contact.getsId(), 
						SytevioApplication.getgMCoId());

			} else {
				
				ViewUtils.hideView(attentView);
				
			}
			
			// Runs in both modes; with no logo the avatar falls back to the
			// GlobalUtil.getPeopleRes placeholder.
			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				ctx.getBitmapUtil().load(ivHead, contact.getmLogo(), ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
		} else {
			tvAuthor.setText("");
			tvSign.setText("");
			ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		
		getWbPhoto();
		
	}
	
	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rlView = (RelativeLayout)mInflater.inflate(R.layout.view_zone, null);
		// The layout is inflated without a parent, so its root params are dropped and full width
		// with wrapped height is set here before it is added.
		rlView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ivBg = (CommonImageView)rlView.findViewById(R.id.ivBg);
		ivHead = (CommonImageView)rlView.findViewById(R.id.ivHead);
		tvAuthor = (TextView)rlView.findViewById(R.id.tvAuthor);
		tvSign = (TextView)rlView.findViewById(R.id.tvSign);
		attentView = (TextView)rlView.findViewById(R.id.btAttention);
		
   		addView(rlView);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btAttention :
			attentionClick();
			break;
		default:
			break;
		}
	}
	
	// 查询相册，是否关注
	@SuppressWarnings("unchecked")
	private void getAlbumAndAttention() {
		ServiceParams params = new ServiceParams(RequestType.ALBUMAND_ATTENTION.order());
		params.put("memberId", contact.getMid());
		params.setHasCoId(false);
		if (StrUtil.notEmptyOrNull(contact.getCoId())) {
			params.setmCoId(contact.getCoId());
		}
		UserService.getDataFromServer(params, new ServiceRequester() {
			
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					EnterpriseContact info = result.getDataObject(EnterpriseContact.class);
					if (info != null) {
						attentStatus = info.getAttentStatus();
						initAttention();
					}
				}
			}
		});
	}
	
	private void getWbPhoto() {
		if (contact != null) {
			ServiceParams params = null;
			// WEBO sends the mid as memberId with hasCoId on; WORK_CENTER sends the same mid under
			// the key oid with hasCoId off.
			if (zoneMode == ZONE_MODE.WEBO) {
				params = new ServiceParams(RequestType.WEBO_PHOTO_GET.order());
				params.setHasCoId(true);
				params.put("memberId", contact.getMid());
			}else if (zoneMode == ZONE_MODE.WORK_CENTER) {
				params = new ServiceParams(RequestType.WC_GET_PHOTO.order());
				params.setHasCoId(false);
				params.put("oid", contact.getMid());
			}
			
			UserService.getDataFromServer(params, new ServiceRequester(ctx) {
				@Override
				public void onResult(ResultEx result ) {
					// A success with no data or an empty photo URL, and any onError, shows
					// zone_bg_other; a non-success result that reaches onResult leaves the
					// background unchanged.
					if (result.isSuccess()) {
						WeBoSetData photoData = result.getDataObject(WeBoSetData.class);
						if (photoData != null) {
							if (StrUtil.notEmptyOrNull(photoData.getPhoto())) {
								ctx.getBitmapUtil().load(ivBg, photoData.getPhoto(), ImageThumbTypeEnums.THUMB_MIDDLE.value());
							} else {
								ivBg.setImageResource(R.drawable.zone_bg_other);
							}
						} else {
							ivBg.setImageResource(R.drawable.zone_bg_other);
						}
						
					}
				}
				@Override
				public void onError(Integer errCode) {
					ivBg.setImageResource(R.drawable.zone_bg_other);
				}
			});
		}
		 
	}
	
	// 我的圈子才设置关注
	private void attentionClick() {
		ServiceParams params = new ServiceParams(RequestType.WEBO_ATTENTION.order());
		params.put("memberId", contact.getMid());
		params.put("status", String.valueOf(Integer.valueOf(1).equals(attentStatus) ? 2 : 1));
		UserService.getDataFromServer(params, new ServiceRequester() {
			
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					attentStatus = Integer.valueOf(1).equals(attentStatus)?2:1;
					initAttention();
				}
			}
		});
	}
	
	// 根据关注情况设置视图
	private void initAttention() {
		if (contact != null && contact.getsId().equalsIgnoreCase(ctx.getMid())) {
			ViewUtils.hideView(attentView);
		} else if (this.attentStatus != null && this.attentStatus.intValue() == EnumData.WeboAttentEnum.UN_ATTENTION.value().intValue()) {
			this.attentView.setText("关注");
		} else { // 已关注
			this.attentView.setText("取消关注");
		}
	}

}
