/*
 * Screen for joining an enterprise. It builds a search bar in code and adds it to the llSearch
 * container. The bar's text field cannot take focus, so a tap opens ChooseEnterpriseActivity with
 * the network-company search type instead of accepting typing here. A tap on the image view opens
 * QRScanActivity so the user can join by scanning. onCreate stores the running screen in a static
 * field, which getInstance returns to other code.
 */
package com.sytevio.wq.modules.qr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.RoundSearchView;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.loginreg.ChooseEnterpriseActivity;

public class CoAddActivity extends SharedDetailTitleActivity {

	private RoundSearchView rsView;
	private LinearLayout llSearch;

	private ImageView imageView;

	/**
	 * Set in onCreate and never cleared here, so getInstance returns the most recently created
	 * screen, or null if none has been created yet.
	 */
	private static CoAddActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_co_add);
		instance = this;
		initView();
	}

	public static CoAddActivity getInstance() {
		return instance;
	}

	@SuppressWarnings("static-access")
	private void initView() {
		sharedTitleView.initTopBanner("加入企业");
		rsView = new RoundSearchView(this);
		rsView.setPadding(0, XUtil.dip2px(20), 0, XUtil.dip2px(15));
		rsView.setOnClickListener(CoAddActivity.this);
		// With both focus modes turned off the keyboard never opens, and a tap reaches the click
		// listener set on the next lines.
		rsView.getEtReused().setFocusable(false);
		rsView.getEtReused().setFocusableInTouchMode(false);
		rsView.getEtReused().setOnClickListener(CoAddActivity.this);
		String appName = CoAddActivity.this.getResources().getString(R.string.app_name);
		rsView.getEtReused().setHint("请输入企业"+appName+"号");
		imageView = (ImageView) findViewById(R.id.imageView);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		llSearch.addView(rsView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CoAddActivity.this,
						QRScanActivity.class);
				CoAddActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		// Both the bar and its inner text field were given this activity as their listener, so a
		// tap on either one lands here.
		if (v == rsView || v == rsView.getEtReused()) {
			Intent intent = new Intent(this, ChooseEnterpriseActivity.class);
			intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_COMPANY.value());
			startActivity(intent);
		}
	}
}
