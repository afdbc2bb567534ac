/*
 * Declares the sending operations a chat screen implements for each kind of outgoing content:
 * text, typed data, images with a width/height ratio, voice with a duration, files, media,
 * location, red packets and links.
 */
package com.sytevio.wq.modules.wq.talk.assist;

import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;

/**
 * T bounds the payload of both sendData overloads; sendReadMsg is the only non-abstract member and
 * does nothing unless a subclass overrides it.
 */
public abstract class BaseSendUtil<T extends BaseData> {

	public abstract void sendText(String message);

	public abstract void sendData(T data, boolean needAgree);

	public abstract void sendData(T data);

	public abstract void sendOpenFile();

	public abstract void sendImage(String path, float old_w_h_ratio);	

	public abstract void sendVoice(String path, int time);
	
	public abstract void sendMediaData(MediaData mediaData);

	public abstract void sendFile(AttachmentData attData);

	public abstract void sendAttData(AttachmentData attData);

	public abstract void sendPos(MyLocData loc);
	
	public abstract void sendRedPacket(RedPacketData redPacket);
	
	public abstract void sendLink(LinksData link);
	
	
	/**
	 * 发送已读
	 */
	public void sendReadMsg() {
		
	}
}
