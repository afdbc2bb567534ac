/*
 * Turns discussion pushes and discussion progress records into a message-center entry and a
 * conversation-list entry, and keeps local discussion caches in step. refresh handles the
 * discussion object itself: it drops the cached detail and, for membership changes, the cached
 * icon. It then fills both entries and may write a local system progress row. refreshFromProgress
 * handles one progress item and resolves its discussion from the local database to pick title,
 * icon and avatar. Both tag the entries with the DISCUSS business type.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.utils.RcUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;

public class DiscussRefreshUtil {

	public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		DiscussData discussData = ((DiscussData) baseData);
        // Membership changes make the stored group icon stale, so the icon is cleared for these
        // four push types only.
        if (msgType == EnumData.PushType.DISCUSS_ADD_MEM.order()
                || msgType == EnumData.PushType.DISCUSS_DELETE_MEM.order()
                || msgType == EnumData.PushType.DISCUSS_OUT_MEM.order()
                || msgType == EnumData.PushType.EXIT_DISCUSS.order()) {
            DiscussShowHandle.clearIcon(discussData.getdId());
        }
		// The cached detail response is removed on every call, so the next detail request goes to
		// the server rather than returning the stored one.
		ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));

		data.setId(discussData.getdId());
        data.setSupId(discussData.getdId());
		String tmptitle = DiscussHandle.getDiscussTitle(discussData);
		data.setSupContent(tmptitle);
		data.setMid(discussData.getMdId());
		data.setContent(warnData.getWarn());
		data.setFiles("[]");
		data.setGmtCreate(discussData.getMdDate());
		data.setItype(msgType);
        mData.setType(msgType);
        mData.setBusiness_id(discussData.getdId());
        mData.setContent(warnData.getWarn());
        mData.setTime(TimeUtils.getLongTime());
        if (StrUtil.notEmptyOrNull(tmptitle)) {
            mData.setTitle(tmptitle);
        }
        // The avatar prefers the manIds list and falls back to prinId when that list is empty.
        if (StrUtil.notEmptyOrNull(discussData.getManIds())) {
            mData.setAvatar(discussData.getManIds().toString());
        } else {
            mData.setAvatar(discussData.getPrinId());
        }
        mData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());
        // When someone leaves or is removed and the logged-in user is the discussion's prinId, a
        // system-type progress row carrying the warning text is saved locally. It is marked READ,
        // gets msgType -1 and takes its pxRpId from XUtil.getMaxpxRpId.
        if (msgType == EnumData.PushType.DISCUSS_OUT_MEM.order()
                || msgType == EnumData.PushType.DISCUSS_DELETE_MEM.order()) {
            LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
            final DiscussData discuss = ((DiscussData) baseData);
            if (loginUserData != null && discuss != null && StrUtil.notEmptyOrNull(discuss.getPrinId())
                    && loginUserData.getMid().equals(discuss.getPrinId())) {
                final DiscussProgress discussProgress = new DiscussProgress(EnumData.AttachType.NONE.value());
                discussProgress.setLocusContent(null);
                discussProgress.setMid(loginUserData.getMid());
                discussProgress.setdId(discuss.getdId());
                discussProgress.setcDate(System.currentTimeMillis());
                Long maxPxId = XUtil.getMaxpxRpId();
                L.e("新maxId == " + maxPxId);
                discussProgress.setPxRpId(maxPxId);
                discussProgress.setMsgType(-1);
                discussProgress.setContent(warnData.getWarn());
                discussProgress.setType(WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value());
                discussProgress.setSendStatus(EnumData.MsgSendStatusEnum.READ.value());
                SytevioApplication.getInstance().getDbUtil().save(discussProgress);
            }
        }
	}

	public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		DiscussProgress progress = (DiscussProgress) baseData;
		DiscussData discussData = SytevioApplication.getInstance().getDbUtil()
				.findById(progress.getdId(), DiscussData.class);

		if (null != progress) {
			// Only system-type progress drops the cached discussion detail, and ordinary items
			// leave it in place.
			if (progress.getType() == WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value()) {// 系统消息-刷新会议
				ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(progress.getdId()));
			}
			if (null != discussData) {
                data.setSupId(discussData.getdId());
				// A pics value of exactly "[]" counts as no picture and leaves supIcon unset.
				if (!"[]".equals(discussData.getPics())) {
                    data.setSupIcon(discussData.getPics());
				}
				// With no manIds, or a single id with no comma, cId is the avatar. With several
				// comma-separated ids the whole list is used.
				if (StrUtil.isEmptyOrNull(discussData.getManIds())
						|| !discussData.getManIds().contains(",")) {
					mData.setAvatar(discussData.getcId());
				} else {
					mData.setAvatar(discussData.getManIds());
				}
                mData.setTitle(DiscussHandle.getDiscussTitle(discussData));
                DiscussShowHandle.buildShowData(discussData);
			} else {// 本地没有会议数据，只记录会议ID
                // Without a local row only the dId from the progress is kept, and the log marks
                // that the discussion must be reloaded.
                data.setSupId(progress.getdId());
                L.e("没有会议消息，需要重新加载--------------" + progress.getdId());
			}
		}

		data.setId(progress.getRpId());
		data.setMid(progress.getMid());
		data.setContent(progress.getContent());
		data.setFiles(progress.getFiles());
        data.setGmtCreate(String.valueOf(progress.getcDate()));
        data.setItype(msgType);
        mData.setType(msgType);
        mData.setMid(progress.getMid());
        mData.setBusiness_id(progress.getdId());
        mData.setTime(TimeUtils.getLongTime());
		// The list preview text comes from DiscussHandle.getDiscussProgressNotice, while the
		// message-center entry keeps the raw progress content and files.
		String _content = DiscussHandle.getDiscussProgressNotice(progress);
		mData.setContent(_content);
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());
	}

}
