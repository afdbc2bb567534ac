/*
 * Searches a chat's message history on the server and returns the picked message to the caller.
 * getParam builds a TALK_HISTORY request for the mid passed as "search_mid" and adds the typed
 * text as keyword when it is not empty. The shared search base supplies the prev and next ids used
 * for paging. Tapping a result hands the MsgData back under "sel_progress" with RESULT_OK and
 * closes the screen; TalkHisActivity reads it to reload its list.
 */
package com.sytevio.wq.modules.wq.talk;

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
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

public class TalkSearchActivity  extends SharedSearchActivity<MsgData>{

	private SharedWorkListAdapter<MsgData> adapter;
	/**
	 * Chat partner whose history is searched; getParam sends it as toMan.
	 */
	private String paramKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		paramKey = getIntent().getStringExtra("search_mid");
	}
	
	@Override
	public ServiceParams getParam(Integer prevId, Integer nextId) {

		ServiceParams params = new ServiceParams(EnumData.RequestType.TALK_HISTORY.order(), prevId, nextId);
		// History requests from this screen are sent without a company id.
		params.setHasCoId(false);
		params.put("toMan", paramKey);
		
		if (StrUtil.notEmptyOrNull(lastText))
		params.put("keyword", lastText);
		
		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MsgData msgData = (MsgData) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("sel_progress", msgData);
        setResult(Activity.RESULT_OK, intent);
        finish();
	}
	
	@Override
	public SharedSearchAdapter<MsgData> getAdapter() {
		// Built on the first call and reused on later calls.
		if(adapter == null){
			adapter = new SharedWorkListAdapter<MsgData>(this){
				@Override
				public void setData(int position, SharedWorkViewHolder holder) {
					MsgData msgData = this.getItem(position);
					
					String mid;
					// The name and avatar belong to the sender: me_id for my own messages,
					// friend_id for all others.
					if(msgData.getWho().equals(EnumData.MsgSendPeopleEnum.ME.value())){
						mid = msgData.getMe_id();
					}else{
						mid = msgData.getFriend_id();
					}
					
					holder.tvContent.setText(ExpressionUtil.getExpressionString(ctx, msgData.getContent()));
					
					holder.tvTime.setText(TimeUtils.getChineseShow(msgData.getTime(), false));
					SelData contact = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId(),
                            true, true);
					// A matching contact supplies the title and a very small thumbnail; with no
					// match, the default person icon is shown instead.
					if (contact != null){
	                    holder.tvTitle.setText(contact.getmName());
						ctx.getBitmapUtil().load(holder.pushView.getIvIcon(), contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						
	                }else {
	                	holder.pushView.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
	                }
					
					// The count badge is hidden for every message row.
					holder.pushView.getTvCount().setVisibility(View.GONE);
				}
			};
		}
		return adapter;
	}

}
