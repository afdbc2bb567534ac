/*
 * Lets chat code treat MsgData and DiscussProgress through one BaseData argument, branching on the
 * runtime type and reading the matching field from each. Callers get ids, send status, text,
 * location, link and red-packet payloads, and type checks. getContentType runs the is* checks in a
 * fixed order to pick one MsgTypeEnum value. Any other BaseData subtype falls through to a
 * per-method default such as null, an empty string, false or -1. newTaskDo packs a reference to
 * the source message as JSON into an Intent and opens the task-creation screen, and the class
 * keeps no state.
 */
package com.sytevio.wq.modules.assist.talk;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.discuss.DiscussLocData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgLocData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.modules.work.task.TaskVoiceNewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息工具类
 */
public class TalkDataHandler {
	/**
	 * For MsgData, sendNo wins and the global message id is used only when sendNo is null or
	 * empty. For DiscussProgress, his picks rpId; otherwise pxRpId is joined with "" so a null
	 * pxRpId comes back as the text "null", not null.
	 */
	public static String getId(BaseData obj,boolean his) {
		String id = null;
		if (obj instanceof MsgData) {
			MsgData tmpData = (MsgData) obj;
			if (StrUtil.notEmptyOrNull(tmpData.getSendNo())) {
				id = tmpData.getSendNo();
			} else {
				id = tmpData.getGlobalMsgId();
			}
		} else if (obj instanceof DiscussProgress) {
			id = his?((DiscussProgress) obj).getRpId():((DiscussProgress) obj).getPxRpId()+"";
		}

		return id;
	}

	//为了保证一次不会存在多个相同的显示内容，拼装
	public static String getOnceId(BaseData obj){
		// The prefix keeps keys from different sources apart: sendNo 42 gives "sn_42", while a
		// discussion entry with pxRpId 42 gives "dm_42".
		String onceId = null;
		if (obj instanceof MsgData) {
			MsgData msgData = (MsgData) obj;
			if (StrUtil.notEmptyOrNull(msgData.getSendNo())) {
				onceId = "sn_" + msgData.getSendNo();
			} else if(msgData.getWho() == EnumData.MsgSendPeopleEnum.FRIEND.value()){
				onceId = "t_" + msgData.getGlobalMsgId();
			} else{
				Integer mId =  msgData.getId();
				onceId = "tm_" + mId;
			}
		} else if (obj instanceof DiscussProgress) {
			DiscussProgress disProg = (DiscussProgress) obj;
			// Order of preference is pxRpId, then rpId, then globalId, so an entry holding both
			// ids is keyed by pxRpId.
			if(disProg.getPxRpId()!=null)
				onceId = "dm_"+disProg.getPxRpId();
			else if(disProg.getRpId() !=null)
				onceId = "hm_"+disProg.getRpId();
			else
				onceId = "dg_"+disProg.getGlobalId();
		}
		return onceId;
	}

	/**
	 * Returns null both for null input and for a BaseData that is neither supported type.
	 */
	public static Integer getSendStatus(BaseData obj) {
		Integer msgStatus = null;
		if(obj == null){
			return msgStatus;
		}
		if (obj instanceof MsgData) {
			msgStatus = ((MsgData) obj).getSend_status();
		} else if (obj instanceof DiscussProgress) {
			msgStatus = ((DiscussProgress) obj).getSendStatus();
		}
		return msgStatus;
	}

	/**
	 * The timestamp is turned into text by concatenation, so a null sendTime or cDate becomes
	 * "null"; only null input gives "".
	 */
	public static String getTime(BaseData obj) {
		String time = "";
		if(obj == null){
			return time;
		}
		if (obj instanceof MsgData) {
			time = "" + ((MsgData) obj).getSendTime();
		} else if (obj instanceof DiscussProgress) {
			time = "" + ((DiscussProgress) obj).getcDate();
		}
		return time;
	}

	/**
	 * Null input returns null, but an unsupported type returns "", so callers must handle both.
	 */
	public static String getContent(BaseData obj) {
		String content = null;
		if(obj == null){
			return content;
		}
		if (obj instanceof MsgData) {
			content = ((MsgData) obj).getContent();
		} else if (obj instanceof DiscussProgress) {
			content = ((DiscussProgress) obj).getContent();
		} else {
			content = "";
		}
		return content;
	}

	/**
	 * DEF is the fallback in three cases: null input, an unsupported type, or a null voiceRead
	 * field.
	 */
	public static int getVoiceRead(BaseData obj) {
		if(obj == null){
			return EnumData.MsgVoiceReadEnum.DEF.value();
		}
		if (obj instanceof MsgData) {
			if(((MsgData) obj).getVoiceRead() != null){
				return ((MsgData) obj).getVoiceRead();
			}
		} else if (obj instanceof DiscussProgress) {
			if(((DiscussProgress) obj).getVoiceRead() != null){
				return ((DiscussProgress) obj).getVoiceRead();
			}
		}
		return EnumData.MsgVoiceReadEnum.DEF.value();
	}

	/**
	 * A MsgData stores its link payload in content itself; getLinkData parses whatever this
	 * returns as JSON.
	 */
	public static String getLink(BaseData obj) {
		if(obj == null){
			return null;
		}
		if (obj instanceof MsgData) {
			return  ((MsgData) obj).getContent();
		} else if (obj instanceof DiscussProgress) {
			return  ((DiscussProgress) obj).getLink();
		}
		return "";
	}

	/**
	 * As with getLink, MsgData keeps the payload in content; getRedPacketData parses this value
	 * for red-packet entries.
	 */
	public static String getUniversal(BaseData obj) {
		if(obj == null){
			return null;
		}
		if (obj instanceof MsgData) {
			return  ((MsgData) obj).getContent();
		} else if (obj instanceof DiscussProgress) {
			return  ((DiscussProgress) obj).getUniversal();
		}
		return "";
	}

	public static Integer getProgress(BaseData obj) {
		Integer integer = null;
		if (obj != null) {
			if (obj instanceof MsgData) {
				integer = ((MsgData) obj).getProgress();
			} else if (obj instanceof DiscussProgress) {
				integer = ((DiscussProgress) obj).getProgress();
			}
		}
		return integer;
	}

	public static boolean isTimeShow(BaseData obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof MsgData) {
				result = ((MsgData) obj).isShowTime();
			} else if (obj instanceof DiscussProgress) {
				result = ((DiscussProgress) obj).isShowTime();
			}
		}
		return result;
	}

	/**
	 * MsgData reads JSON from content and DiscussProgress from locusContent; lat/lon and
	 * pointx/pointy land in the same MyLocData slots. When input is null or parsing yields null, a
	 * placeholder with null coordinates and the "[位置]" label is returned instead of null.
	 */
	public static MyLocData getLocInfo(BaseData obj){
		if(obj == null){
			return new MyLocData(null,null,"[位置]");
		}
		if (obj instanceof MsgData) {
			MsgLocData locData = MsgLocData.fromString(MsgLocData.class,((MsgData) obj).getContent());
			if(locData !=null)return new MyLocData(locData.getLat(),locData.getLon(),locData.getAddr(),locData.getAdName());
		} else if (obj instanceof DiscussProgress) {
			DiscussLocData locData = DiscussLocData.fromString(DiscussLocData.class, ((DiscussProgress) obj).getLocusContent());
			if(locData !=null)return new MyLocData(locData.getPointx(),locData.getPointy(),locData.getAddr(),locData.getAdName());
		}
		return new MyLocData(null,null,"[位置]");
	}

	/**
	 * Only discussion entries ask for the sender name to be shown.
	 */
	public static boolean wantShowName(BaseData obj) {
		if(obj == null)return false;
		if (obj instanceof MsgData) {
			return false;
		} else if (obj instanceof DiscussProgress) {
			return true;
		}
		return false;
	}

	/**
	 * A discussion entry counts as a file if the first attachment in its files JSON has type FILE,
	 * or if its own type equals AttachType.FILE.
	 */
	public static boolean isFile(BaseData data) {
    	boolean result = false;
    	if(data != null) {
    		if(data instanceof MsgData) {
    			result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.FILE.value();
    		}else if(data instanceof DiscussProgress) {
    			if(isNetFile(((DiscussProgress) data).getFiles()) || ((DiscussProgress) data).getType() == EnumData.AttachType.FILE.value()) {
    				result = true;
    			}
    		}
    	}
    	return result;
    }

	public static boolean isHb(BaseData data) {
		boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.RED_PACKET.value();
			}else if(data instanceof DiscussProgress) {
				// msgType is checked for null before the comparison, which would otherwise unbox
				// it and throw.
				Integer msgType = ((DiscussProgress) data).getMsgType();
				if(msgType != null && msgType == DiscussProgress.DiscussMsgType.RED_PACKET.value()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Only DiscussProgress can be a read entry; MsgData always gives false here.
	 */
	public static boolean isRead(BaseData data) {
		boolean result = false;
		if(data != null && data instanceof DiscussProgress) {
			Integer msgType = ((DiscussProgress) data).getMsgType();
			if(msgType != null && msgType == DiscussProgress.DiscussMsgType.READ.value()) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isLink(BaseData data) {
		boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.LINK.value();
			}else if(data instanceof DiscussProgress) {
				// For discussion entries any non-empty link field makes it a link, whatever else
				// the entry carries.
				result = StrUtil.notEmptyOrNull(((DiscussProgress) data).getLink());
			}
		}
		return result;
	}

	public static boolean isVoice(BaseData data) {
		boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.VOICE.value();
			}else if(data instanceof DiscussProgress) {
				result = ((DiscussProgress) data).getAttachType() == EnumData.AttachType.VOICE.value();
			}
		}
		return result;
	}

	public static boolean isVideo(BaseData data) {
		boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.VIDEO.value();
			}else if(data instanceof DiscussProgress) {
				result = ((DiscussProgress) data).getAttachType() == EnumData.AttachType.VIDEO.value();
			}
		}
		return result;
	}

	public static boolean isImage(BaseData data) {
		boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.IMAGE.value();
			}else if(data instanceof DiscussProgress) {
				result = ((DiscussProgress) data).getAttachType() == EnumData.AttachType.PICTURE.value();
			}
		}
		return result;
	}

	/**
	 * MsgData keeps the image path in content. For DiscussProgress only the first entry of the
	 * pics JSON is used, with the remote url preferred over the local path. The result is null
	 * when the list is empty or both are empty.
	 */
	public static String getImageUrl(BaseData data) {
		String path = null;
		if(data != null) {
			if(data instanceof MsgData) {
				path = ((MsgData) data).getContent();
			}else if(data instanceof DiscussProgress) {
				List<?> picList = AttachmentData.fromList(AttachmentData.class,((DiscussProgress) data).getPics());
				AttachmentData attachData = (picList == null || picList.isEmpty()) ? null : (AttachmentData) picList.get(0);
				if(attachData != null && (StrUtil.notEmptyOrNull(attachData.getUrl()) || StrUtil.notEmptyOrNull(attachData.getLoaclUrl()))) {
					if(StrUtil.notEmptyOrNull(attachData.getUrl())) {
						path = attachData.getUrl();
					}else if(StrUtil.notEmptyOrNull(attachData.getLoaclUrl())) {
						path = attachData.getLoaclUrl();
					}
				}
			}
		}
		return path;
    }

	public static boolean isLoc(BaseData data) {
		boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.LOCATION.value();
			}else if(data instanceof DiscussProgress) {
				// A discussion location is an entry with no attachment and a non-empty
				// locusContent.
				if(((DiscussProgress) data).getAttachType() == EnumData.AttachType.NONE.value()) {
					result = StrUtil.notEmptyOrNull(((DiscussProgress) data).getLocusContent());
				}
			}
		}
		return result;
	}

	public static boolean isText(BaseData data) {
    	boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.TEXT.value();
			}else if(data instanceof DiscussProgress) {
				// Discussion text is what is left after excluding attachments, locations, links,
				// read entries and red packets, which keeps it from overlapping those checks.
				if(((DiscussProgress) data).getAttachType() == EnumData.AttachType.NONE.value()
						&& StrUtil.isEmptyOrNull(((DiscussProgress) data).getLocusContent())
						&& !isLink(data) && !isRead(data) && !isHb(data)) {
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean isSysInfo(BaseData data) {
    	boolean result = false;
		if(data != null) {
			if(data instanceof MsgData) {
				// Both SYSINFO and BACK_MSG types count as system info for MsgData.
				result = ((MsgData) data).getType() == EnumData.MsgTypeEnum.SYSINFO.value()
						|| ((MsgData) data).getType() == EnumData.MsgTypeEnum.BACK_MSG.value();
			}else if(data instanceof DiscussProgress) {
				result = ((DiscussProgress) data).getType() == WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value();
			}
		}
		return result;
	}

	/**
	 * Parses the files JSON with fastjson and checks only the first element's type; empty input or
	 * an empty array gives false.
	 */
	private static boolean isNetFile(String files) {
    	boolean flag = false;
		if(StrUtil.notEmptyOrNull(files)) {
			List<AttachmentData> tmpDatas = JSON.parseArray(files, AttachmentData.class);
			if(tmpDatas != null && tmpDatas.size() > 0) {
				AttachmentData attData = tmpDatas.get(0);
				if(attData != null && attData.getType() == EnumData.AttachType.FILE.value()) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Does nothing for null obj; otherwise it always starts TaskVoiceNewActivity on ctx.
	 */
	public static void newTaskDo(SharedTitleActivity ctx, String msgConent, BaseData obj) {
		if(obj!=null){
			Intent intent = new Intent(ctx, TaskVoiceNewActivity.class);
			intent.putExtra("msg_add_task", StrUtil.subStr( msgConent, Integer.MAX_VALUE));
			if(obj instanceof MsgData){
				MsgData msgData = (MsgData) obj;
				Map<String,String> paramMap = new HashMap<>();
				paramMap.put("sendNo", msgData.getGlobalMsgId());
				// When who equals FRIEND, fmMid is me_id and toMid is friend_id; otherwise the two
				// are swapped.
				if(msgData.getWho() == EnumData.MsgSendPeopleEnum.FRIEND.value()){
					paramMap.put("fmMid",msgData.getMe_id());
					paramMap.put("toMid", msgData.getFriend_id());
				}else{
					paramMap.put("fmMid",msgData.getFriend_id());
					paramMap.put("toMid", msgData.getMe_id());
				}
				intent.putExtra("originType",""+EnumData.TaskSourceTypeEnum.FromChat.value());
				intent.putExtra("originObject", com.alibaba.fastjson.JSON.toJSONString(paramMap));
			}else if(obj instanceof DiscussProgress){
				DiscussProgress discussProgress = (DiscussProgress) obj;
				Map<String,String> paramMap = new HashMap<>();
				// A discussion source is identified by its dId together with the reply id rpId.
				paramMap.put("dId",discussProgress.getdId());
				paramMap.put("rpId", discussProgress.getRpId());
				intent.putExtra("originType",""+EnumData.TaskSourceTypeEnum.FromDiscuss.value());
				intent.putExtra("originObject", com.alibaba.fastjson.JSON.toJSONString(paramMap));
			}
			// The company id is added for every type, so an unsupported BaseData still opens the
			// screen with only the text and coid.
			intent.putExtra("param_coid", SytevioApplication.getgMCoId());
			ctx.startActivity(intent);
		}

	}

	/**
	 * Returns null when getLink yields null or an empty string, so no JSON parse is attempted on
	 * it.
	 */
	public static LinksData getLinkData(BaseData obj){
		String linkStr = getLink(obj);
		if(StrUtil.notEmptyOrNull(linkStr)){
			return com.alibaba.fastjson.JSON.parseObject(linkStr,LinksData.class);
		}
		return null;
	}

	/**
	 * Non-red-packet entries return null without reading the universal payload.
	 */
	public static RedPacketData getRedPacketData(BaseData obj){
		if(isHb(obj)){
			String universalStr = getUniversal(obj);
			if(StrUtil.notEmptyOrNull(universalStr)){
				return com.alibaba.fastjson.JSON.parseObject(universalStr,RedPacketData.class);
			}
		}
		return null;
	}

	/**
	 * Null contact gives an empty string, not null.
	 */
	public static String getContactName(SelData contact) {
		String contactName = "";
		if(contact != null){
			contactName = contact.getmName();
		}
		return contactName;
	}

	/**
	 * Null obj matches neither instanceof, leaves state null and returns false; SENDING and ERROR
	 * both count as not ready.
	 */
	public static boolean isMsgNotReady(BaseData obj) {
		boolean isNotReady = false;
		Integer state = null;
		if(obj instanceof MsgData) {
			state = ((MsgData) obj).getSend_status();
		}else if(obj instanceof DiscussProgress) {
			state = ((DiscussProgress) obj).getSendStatus();
		}
		if(state != null && (state == EnumData.MsgSendStatusEnum.SENDING.value() || state == EnumData.MsgSendStatusEnum.ERROR.value())) {
			isNotReady = true;
		}
		return isNotReady;
	}

	/**
	 * Order matters: a discussion entry whose msgType is READ and that also has a link returns
	 * READ, since isRead is tested first. MsgData red packets and system messages match no branch
	 * and return -1.
	 */
	public static int getContentType(BaseData obj) {
		int contentType = -1;
		if(isRead(obj)) {
			contentType = EnumData.MsgTypeEnum.READ.value();
		}else if(isLink(obj)) {
			contentType = EnumData.MsgTypeEnum.LINK.value();
		}else if(isLoc(obj)) {
			contentType = EnumData.MsgTypeEnum.LOCATION.value();
		}else if(isText(obj)) {
			contentType = EnumData.MsgTypeEnum.TEXT.value();
		}else if(isVoice(obj)) {
			contentType = EnumData.MsgTypeEnum.VOICE.value();
		}else if(isImage(obj)) {
			contentType = EnumData.MsgTypeEnum.IMAGE.value();
		}else if(isFile(obj)) {
			contentType = EnumData.MsgTypeEnum.FILE.value();
		}else if(isVideo(obj)) {
			contentType = EnumData.MsgTypeEnum.VIDEO.value();
		}
		return contentType;
	}
}
