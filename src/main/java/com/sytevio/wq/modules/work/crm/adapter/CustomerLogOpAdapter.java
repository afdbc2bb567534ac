/*
 * Lists the individual changes inside one customer log entry by reusing the dynamic-comment row
 * adapter unchanged.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.content.Context;

import com.sytevio.wq.modules.wq.webo.assist.SimpleWbCommentAdapter;

/**
 * 一条客户修改记录里的各项修改（修改类型: 内容），行与动态评论相同
 */
public abstract class CustomerLogOpAdapter extends SimpleWbCommentAdapter {

	public CustomerLogOpAdapter(Context ctx) {
		super(ctx);
	}
}
