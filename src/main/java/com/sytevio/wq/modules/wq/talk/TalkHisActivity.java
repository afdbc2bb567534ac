/*
 * Shows a chat's history loaded from the network, reusing TalkActivity with the talk bar hidden
 * and a search button in the title. The search button opens TalkSearchActivity for this friend. A
 * picked message comes back in onActivityResult, which clears the list and reloads starting after
 * that message. modOthData marks each loaded message as sent by me or by the friend, sets it as
 * read and gives it no send status.
 */
package com.sytevio.wq.modules.wq.talk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.wq.talk.MsgData;

public class TalkHisActivity extends TalkActivity{
	
	@Override
	protected void initTitle() {
		sharedTitleView.initTopBanner(getString(R.string.history), Integer.valueOf(R.drawable.topbanner_search));
	}
	
	@Override
	protected void initDataOth() {
		super.initDataOth();
		getTalkBanner().setBarVisual(View.GONE);
	}
	
	@Override
	protected void getData(String prevId, String nexId) {
		this.getDataFromNet(prevId, nexId);
	}

	@Override
	protected void onScreenOn() {
	}
	
	@Override
	protected void rightClickDo(){
		Intent intent = new Intent(ctx, TalkSearchActivity.class);
		intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_MSG.value());
		intent.putExtra("search_mid", friendId);
		startActivityForResult(intent, SEARCH_RESULTCODE);
	}
	
	@Override
	protected void modOthData(MsgData data) {
		// Messages whose me_id equals the current user's mid are drawn as mine, and all others as
		// the friend's.
		if(data.getMe_id().equals(getMid())){
			data.setWho(EnumData.MsgSendPeopleEnum.ME.value());
		}
		else {
			data.setWho(EnumData.MsgSendPeopleEnum.FRIEND.value());
		}
		data.setVoiceRead(EnumData.MsgVoiceReadEnum.READED.value());
		data.setSend_status(EnumData.MsgSendStatusEnum.NONE.value());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_RESULTCODE) {
			if(data == null){
				return;
			}
			
			MsgData selMsgData = (MsgData) data.getSerializableExtra("sel_progress");
			
			if(selMsgData != null){
				search = true;
				clearData();
				adapter.notifyDataSetChanged();
				// The selected message's sendNo plus one becomes the first argument; for example,
				// sendNo "57" requests from "58".
				getDataFromNet(""+(Integer.parseInt(selMsgData.getSendNo())+1), null);
				plTalk.setmListLoadMore(true);
			}
		}
	}

}
