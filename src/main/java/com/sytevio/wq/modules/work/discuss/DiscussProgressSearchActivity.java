/*
 * Searches the replies of one discussion and returns the chosen one to its caller. The discussion
 * id arrives as the search_mid extra. Each page request built by getParam carries that id with the
 * paging ids and, when text was typed, the keyword. getIdByData turns a reply's rpId into the
 * paging id, and tapping a row finishes with RESULT_OK and the reply under sel_progress.
 */
package com.sytevio.wq.modules.work.discuss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

public class DiscussProgressSearchActivity extends SharedSearchActivity<DiscussProgress> {

	private SharedWorkListAdapter<DiscussProgress> adapter;
	private String paramKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paramKey = getIntent().getStringExtra("search_mid");
	}
	
	@Override
	public ServiceParams getParam(Integer prevId, Integer nextId) {
		ServiceParams param = new ServiceParams(EnumData.RequestType.DISCUSS_REPLYOFLIST.order(), prevId, nextId);
		param.put("dId", paramKey);
		// Null or empty search text leaves the keyword parameter out of the request.
		if (StrUtil.notEmptyOrNull(lastText)) {
			param.put("keyword", lastText);
		}
		return param;
	}

	@Override
	public Integer getIdByData(DiscussProgress data) {
		// rpId must be a numeric string; otherwise Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(data.getRpId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiscussProgress progress = (DiscussProgress) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("sel_progress", progress);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public SharedSearchAdapter<DiscussProgress> getAdapter() {
		// The adapter is built on the first call and reused, so every later call returns the same
		// instance.
		if (adapter == null) {
			adapter = new SharedWorkListAdapter<DiscussProgress>(this) {
				@Override
				public void setData(int position, SharedWorkViewHolder holder) {
					DiscussProgress data = getItem(position);
					String mid = data.getMid();
					holder.tvContent.setText(ExpressionUtil.getExpressionString(ctx, data.getContent()));
					holder.tvTime.setText(TimeUtils.getChineseShow(data.getcDate() + "", false));

					// The sender is looked up by mid in the application-wide company. Without a
					// match, the default person icon is shown and the title is left untouched.
					SelData contact = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId());
					if (contact != null) {
						holder.tvTitle.setText(contact.getmName());
						SytevioApplication.getInstance().getBitmapUtil().load(
								holder.pushView.getIvIcon(),
								contact.getmLogo(),
								EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
					} else {
						holder.pushView.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
					}
					// The count badge is always hidden in search rows.
					holder.pushView.getTvCount().setVisibility(View.GONE);
				}
			};
		}
		return adapter;
	}

}
