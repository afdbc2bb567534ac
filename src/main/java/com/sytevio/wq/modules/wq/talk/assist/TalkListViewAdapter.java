/*
 * List adapter for one-to-one chat that answers the shared talk adapter's per-position questions:
 * who sent a row, whose member id to show, and the attachment behind image, voice or file content.
 * It also handles the talk-back request: backMsgDo checks a two-minute limit and calls the server,
 * and on success backMsgSuccess rewrites the row into a system-info message in both the list and
 * the database.
 */
package com.sytevio.wq.modules.wq.talk.assist;

import android.database.DatabaseUtils;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.assist.talk.CommonTalkAdapter;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

import java.util.ArrayList;
import java.util.List;

public class TalkListViewAdapter extends CommonTalkAdapter<MsgData> {
	/**
	 * Backing list; null after the one-argument constructor until setItems is called.
	 */
	private ArrayList<MsgData> msgs;
	private String contactMid;

	public TalkListViewAdapter(TalkActivity context) {
		super(context);
	}
	
	@Override
	public List<MsgData> getItems() {
		return msgs;
	}

	@Override
	public void setItems(ArrayList<MsgData> items) {
		this.msgs = items;
		this.notifyDataSetChanged();
	}

	public TalkListViewAdapter(TalkActivity context, ArrayList<MsgData> msgs) {
		super(context);
		this.msgs = msgs;
	}

	public void setContactMid(String contactMid) {
		this.contactMid = contactMid;
	}
	
	@Override
	protected boolean showStatus() {
		return true;
	}

	@Override
	protected boolean isFriend(int position) {
		MsgData data = msgs.get(position);
		return (data != null && data.getWho() == EnumData.MsgSendPeopleEnum.FRIEND.value());
	}
	
	@Override
	protected String getMid(int position) {
		if(isFriend(position)){
			// Friend rows show contactMid, or an empty string when it is unset; own rows use the
			// activity's member id.
			return StrUtil.notEmptyOrNull(contactMid) ? contactMid : "";
		}else{
			return  ctx.getMid(); 
		}
	}
	
	@Override
	protected String getCoId() {
		return null;
	}

	@Override
	protected AttachmentData getAttData(int position) {
		MsgData msg = msgs.get(position);
		AttachmentData data;
		if (msg != null) {
			if (msg.getType() == EnumData.MsgTypeEnum.IMAGE.value() || msg.getType() == EnumData.MsgTypeEnum.VOICE.value()) {
				String path = msg.getContent();
				// The ratio defaults to 1 when the message has none; vs is passed on as the play
				// time and may be null.
				float picRadio = 1;
				if (msg.getPicRadio() != null) {
					picRadio = msg.getPicRadio();
				}
				Integer vs = msg.getVs();	
				data = new AttachmentData(path, msg.getType());
				data.setPicScale(picRadio);
				data.setPlayTime(vs);
				
			} else {
				// Other types keep the attachment as serialized text in the content field.
				data = AttachmentData.fromString(AttachmentData.class, msg
						.getContent());
			}
		} else {
			L.e("消息为空");
			data = null;
		}
		
		return data;
	}
	
	@Override
	protected void backMsgDo(final int position) {
		MsgData msgData = getItem(position);
		if(msgData!=null){
			if(msgData.getSendTime()!=null){
				// Messages older than 120 s are refused locally: sent 150000 ms ago exceeds
				// 120000, so the dialog shows and no request is made; without a send time the
				// request goes ahead.
				if (System.currentTimeMillis() - msgData.getSendTime() > 120 * 1000) {
					showBackDlg();
					return;
				}
			}
			
			String sendNo = msgData.getGlobalMsgId();
			String toMan = contactMid;
			String isTimeShow = msgData.getIs_time_show();
			ServiceParams params = new ServiceParams(EnumData.RequestType.TALK_BACK.order());
			// sendNos joins the global id and is_time_show with a comma, e.g. "g1,t1".
			params.put("sendNos", (new StringBuilder()).append(sendNo).append(",")
					.append(isTimeShow).toString());
			params.put("toMan", toMan);
			UserService.getDataFromServer(params, new ServiceRequester() {
				@Override
				public void onResult(ResultEx result) {
					if(result.isSuccess()){
						backMsgSuccess(position);
					}
				}
			});
		}
	}

	@Override
	public void backMsgSuccess(int position) {
		MsgData msgData = getItem(position);
		if(msgData!=null){
			String str = ctx.getResources().getString(R.string.back_str);
			msgData.setContent(str);
			msgData.setType(EnumData.MsgTypeEnum.SYSINFO.value());
			String updateStr = "content=" + DatabaseUtils.sqlEscapeString(String.valueOf(str)) + ",type=" + EnumData.MsgTypeEnum.SYSINFO.value();
			String upWhere ="globalMsgId=" + DatabaseUtils.sqlEscapeString(String.valueOf(msgData.getGlobalMsgId()));
			ctx.getDbUtil().updateWhere(MsgData.class, updateStr, upWhere);
			// Removing and re-adding the same object at position keeps the order while the redraw
			// picks up the new content.
			getItems().remove(position);
			getItems().add(position, msgData);
			notifyDataSetChanged();
		}
		
	}
}
