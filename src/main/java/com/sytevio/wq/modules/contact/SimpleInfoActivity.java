/*
 * Puts the intent's "remark" string into tv_remark of activity_simple_info through
 * ViewUtils.setTextView. This class makes no title call of its own.
 */
package com.sytevio.wq.modules.contact;

import android.os.Bundle;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/**
 * 只读的一段文字：标题取 intent 的 title，正文取 remark（会议内容、任务描述、登录帮助等）
 */
public class SimpleInfoActivity extends SharedDetailTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_info);
		ViewUtils.setTextView(this, R.id.tv_remark, getIntent().getStringExtra("remark"));
	}
}
