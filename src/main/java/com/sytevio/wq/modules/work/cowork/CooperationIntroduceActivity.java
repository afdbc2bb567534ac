/*
 * Static help screen explaining the cooperation feature, with a tips line whose "Tips：" prefix is
 * coloured through Html.fromHtml markup.
 */
package com.sytevio.wq.modules.work.cowork;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

public class CooperationIntroduceActivity extends SharedDetailTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.what_cooperation);
		sharedTitleView.initTopBanner("什么是【我的协作】");

		TextView tvTips = (TextView) findViewById(R.id.tvTips);
		tvTips.setText(Html.fromHtml("<font" +
				" color='#0070c0'>Tips：</font>与其他企业员工互加好友后，就可以将其设为项目成员。"));
	}
}
