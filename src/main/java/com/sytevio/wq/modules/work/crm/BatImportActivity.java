/*
 * Shows a full-screen picture with a caption chosen by the inherited key string. For the
 * print-approval key it sets a caption telling the user to log in on a computer to print this
 * approval, plus a matching image. For the batch-import key or any other key, the layout's own
 * defaults stay.
 */
package com.sytevio.wq.modules.work.crm;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

public class BatImportActivity extends SharedDetailTitleActivity {

    private TextView tvContent;

    private ImageView ivBig;
    
    /**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_batimport);
		initView();
		
	}

	private void initView() {
		
		ivBig = (ImageView) findViewById(R.id.iv_big_pic);
		tvContent = (TextView) findViewById(R.id.tv_big_title);
		if (StrUtil.notEmptyOrNull(key)
				&& key.equalsIgnoreCase("批量导入")) {
		} else if (StrUtil.notEmptyOrNull(key)
				&& key.equalsIgnoreCase("打印审批")) {
			// The caption places the app name string resource between the two fixed text parts.
			tvContent.setText("电脑端登录"+getString(R.string.sytevio_str)+"，可打印此项审批");
			ivBig.setImageResource(R.drawable.bg_dayin);
		}

	}
}
