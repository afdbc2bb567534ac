/*
 * Banner that counts message-center items for a set of business types, optionally narrowed to one
 * clId, and shows "<n>条新消息" with the avatar of a matching message's sender. The constructor
 * inflates the layout through initView. One of the initMc overloads must then be called, because
 * only initData fills the banner or hides it. It hides the banner when there are no types or the
 * count is not positive. A tap opens MsgCenterActivity for result with request code 116, passing
 * the types, key_mc_readed=false and clId when it is set.
 */
package com.sytevio.wq.component.view.tip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;

public class McView extends LinearLayout {
	
	private TextView tvTips;
	private CommonImageView ivHead;
	private Context ctx;
	private LinearLayout llMc;
	private RelativeLayout rlView;
	private int[] iType;
	private String clId;

	public McView(Context context) {
		this(context, null);
	}

	public McView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initView();
	}

	public void initMc(int[] iType,String clId) {
		this.iType= iType;
		this.clId = clId;
		initData();
	}
	/**
	 * Leaves clId untouched, so a clId given to an earlier two-argument call still filters this
	 * count.
	 */
	public void initMc(int[] iType) {
		this.iType = iType;
		initData();
	}

	public void hideMc() {

		this.rlView.setVisibility(View.GONE);
	}

	private void initData() {
		Integer mcCount = 0;
		// Null or empty types hide the banner and skip every query.
		if(iType == null || iType.length <= 0) {
			this.rlView.setVisibility(GONE);
			return;
		}
		
		if (StrUtil.notEmptyOrNull(clId)) {
			// Quotes in clId are doubled so the value stays one SQL literal, e.g. a'b becomes
			// supId = 'a''b'.
			mcCount = XUtil.mcCountBusinessType(true, iType, "supId = '" + clId.replace("'", "''") + "'");
		} else {
			mcCount = XUtil.mcCountBusinessType(true, iType, null);
		}
		
		// A null or non-positive count hides the banner, so the listener and avatar are not set
		// up.
		if (mcCount == null || mcCount <= 0) {
			this.rlView.setVisibility(GONE);
			return;
		}

		this.tvTips.setText(mcCount + "条新消息");
		// The listener is replaced on each initData call; onClick reads the iType and clId fields
		// when tapped, so it uses their latest values.
		llMc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, MsgCenterActivity.class);
				intent.putExtra("key_mc_type", iType);
				intent.putExtra("key_mc_readed", false);
				// The clId extra is sent only when clId is non-empty.
				if(StrUtil.notEmptyOrNull(clId))
					intent.putExtra("clId", clId);
				((Activity) ctx).startActivityForResult(intent, 116);
			}
		});

		// Builds the WHERE clause for the avatar lookup, e.g. iType {3,5} gives "business_type in
		// ( 3,5)"; the last element closes the parenthesis.
		StringBuffer itype = new StringBuffer();
		if (iType != null) {
			itype.append("business_type in ( ");
			for (int i = 0; i < iType.length; i++) {
				if (i == iType.length - 1) {
					itype.append(iType[i]).append(")");
				} else {
					itype.append(iType[i]).append(",");
				}
			}
		} else {
			itype.append(" 1 = 1");
		}
		
		if (StrUtil.notEmptyOrNull(clId)) {
			// Narrows the lookup by the cId column with the same quote doubling.
			itype.append(" and cId = '" + clId.replace("'", "''") + "'");
		}
		
		// The record found here only picks the avatar; the count shown comes from the earlier
		// query.
		MsgCenterData dt = SytevioApplication.getInstance().getDbUtil().findTopByWhere(MsgCenterData.class, itype.toString());

		if (dt != null) {
			SelData cm = ContactUtil.getCMByMid(dt.getMid(), dt.getgCoId());
			// When no contact is found for the record, ivHead keeps whatever image it already had.
			if (cm != null) {
				if (!StrUtil.isEmptyOrNull(cm.getmLogo())) {
					SytevioApplication.getInstance().getBitmapUtil().load(ivHead, cm.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
				} else {
					ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
				}
			}
		} else {
			ivHead.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		// Shown only after the text, listener and avatar are in place.
		this.rlView.setVisibility(VISIBLE);

	}

	/*
	 * 初始配置
	 */
	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the XML root's layout attributes are dropped; the next
		// line sets width and height explicitly.
		rlView = (RelativeLayout) mInflater.inflate(R.layout.view_msg_center, null);
		rlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvTips = (TextView) rlView.findViewById(R.id.tvTips);
		ivHead = (CommonImageView) rlView.findViewById(R.id.ivHead);
		llMc = (LinearLayout) rlView.findViewById(R.id.llMc);
		addView(rlView);
	}

	public CommonImageView getIvHead() {
		return ivHead;
	}

	/**
	 * Only swaps the field; the view already added to the layout stays, and later initData calls
	 * draw into the new reference.
	 */
	public void setIvHead(CommonImageView ivHead) {
		this.ivHead = ivHead;
	}

	public TextView getTvTips() {
		return tvTips;
	}

	public void setTvTips(TextView tvTips) {
		this.tvTips = tvTips;
	}

}
