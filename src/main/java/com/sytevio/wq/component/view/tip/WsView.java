/*
 * Banner that counts items waiting to be sent for a set of types and shows "<n>条发送失败". A tap opens
 * WaitSendActivity for result with request code 117, passing the types. The constructor inflates
 * the layout; initWs must be called afterwards to fill it or hide it.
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

import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.modules.assist.waitsend.WaitSendActivity;

public class WsView extends LinearLayout {
	
	private TextView tvTips;
	private Context ctx;
	private LinearLayout llWs;
	private RelativeLayout rlView;
	private int[] iType;

	public WsView(Context context) {
		this(context, null);
	}

	public WsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initView();
	}

	public void initWs(int[] iType) {
		this.iType = iType;
		initData();
	}
	
	/**
	 * The Context given here replaces the constructor's one; it must be an Activity because the
	 * click handler casts it to start the screen.
	 */
	public void initWs(Context ctx,int[] iType) {
		this.iType = iType;
		this.ctx = ctx;
		initData();
	}

	/**
	 * Counts again and hides the banner only when the count is exactly 0.
	 */
	public void hideWs() {
		Integer wsCount = XUtil.wsCount(iType);
		if (wsCount == 0) {
			this.rlView.setVisibility(View.GONE);
		}
	}
	

	public void hideSingleWs() {

		this.rlView.setVisibility(View.GONE);
	}
	
	public void initData() {
		// Null or empty types return early and leave the banner's visibility as it was.
		if(iType == null || iType.length <= 0) {
			return;
		}
		Integer WsCount = XUtil.wsCount(iType);

		if (WsCount != null && WsCount > 0) {
			this.tvTips.setText(WsCount + "条发送失败");

			// onClick reads the iType and ctx fields when tapped, so a later initWs call changes
			// what it opens.
			llWs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, WaitSendActivity.class);
					intent.putExtra("key_ws_type", iType);
					((Activity) ctx).startActivityForResult(intent, 117);
				}
			});

			this.rlView.setVisibility(VISIBLE);
		} else {
			// A null or non-positive count hides the banner.
			this.rlView.setVisibility(GONE);
		}
	}

	/*
	 * 初始配置
	 */
	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the next line supplies width and height explicitly.
		rlView = (RelativeLayout) mInflater.inflate(R.layout.view_waitsend, null);
		rlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvTips = (TextView) rlView.findViewById(R.id.tvTips);
		llWs = (LinearLayout) rlView.findViewById(R.id.llWs);
		addView(rlView);
	}

	public TextView getTvTips() {
		return tvTips;
	}

	/**
	 * Replaces only the reference; the TextView already in the layout is not swapped.
	 */
	public void setTvTips(TextView tvTips) {
		this.tvTips = tvTips;
	}

}
