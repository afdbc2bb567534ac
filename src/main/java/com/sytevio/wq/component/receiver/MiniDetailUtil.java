/*
 * Fetches a short detail record for the business object behind a talk-list entry (task,
 * discussion, project, CC project or approval), stores it in the local database and refreshes that
 * entry's title and avatar, then calls XUtil.pushChange. The static reqDetailList keeps one key
 * per requested object so the same object is not fetched twice; a key is added just before the
 * request and removed only by onError, so after a success or a rejected result the object is
 * skipped until clearReqList is called.
 */
package com.sytevio.wq.component.receiver;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;

import java.util.LinkedList;

public class MiniDetailUtil {

	/**
	 * Keys have the form id|type, for example business id 88 with type 2 gives "88|2"; contains
	 * scans the list linearly.
	 */
	private static LinkedList<String> reqDetailList = new LinkedList<String>();

	/**
	 * Emptying the list lets every object be fetched again on its next getDetailsInfo call.
	 */
	public static void clearReqList() {
		reqDetailList.clear();
	}

	public static void getDetailsInfo(TalkListData tkData) {

		final String _id = tkData.getBusiness_id();
		final int business_type = tkData.getBusiness_type();

		final String infoStr = _id + "|" + business_type;

		if(reqDetailList.contains(infoStr))
			return;
		
		if (L.D) {
			L.e("getDetailsInfo " + _id + " " + business_type);
		}

		ServiceParams params = getParam(_id, business_type);

		// The key is recorded only when a request will really be sent, so an unsupported type or a
		// missing database leaves no key and a later call can try again.
		if (SytevioApplication.getInstance().getDbUtil() == null || params == null) {
			if (L.D) {
				L.e("数据库或者param为空，排查");
			}
			return;
		} else {
			reqDetailList.add(infoStr);
		}
		
		// coid 问题
		params.setHasCoId(false);
		params.setmCoId(tkData.getCoId());
		// The requester is tagged with _id and onResult compares it back, dropping any response
		// whose id does not match.
		UserService.getDataFromServer(false, params, new ServiceRequester(_id) {
			@Override
			public void onResult(ResultEx data) {
				if (!getId().equals(_id)) {
					return;
				}

				// A rejected result keeps its key in the list, so this object is not requested
				// again until clearReqList.
				if (!data.isSuccess()) {
					return;
				}
				
				if (business_type == EnumDataTwo.MsgBusinessType.TASK.value()) {
					getTaskSuccess(_id, business_type, data);
				} else if (business_type == EnumDataTwo.MsgBusinessType.DISCUSS.value()) {
					getDiscussSuccess(_id, business_type, data);
				} else if (business_type == EnumDataTwo.MsgBusinessType.PROJECT.value()) {
					getProjectSuccess(_id, business_type, data);
				} else if (business_type == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()) {
					getCCProjectSuccess(_id, business_type, data);
				}else if (business_type == EnumDataTwo.MsgBusinessType.APPROVAL.value()) {
					getApprovalSuccess(_id, business_type, data);
				}

				// Runs after any matching successful result, even when the type handler found no
				// data to save.
				XUtil.pushChange(SytevioApplication.ctx);
			}

			@Override
			public void onError(Integer errCode) {
				// Dropping the key lets a later getDetailsInfo call retry this object.
				reqDetailList.remove(infoStr);
			};
		});
	}

	/**
	 * Maps each supported business type to its request order and id parameter name; PROJECT and
	 * CC_PROJECT both send pjId. Any other type returns null, which getDetailsInfo treats as
	 * nothing to request.
	 */
	private static ServiceParams getParam(String _id, int business_type) {

		ServiceParams params = null;
		if (business_type == EnumDataTwo.MsgBusinessType.TASK.value()) {
			params = new ServiceParams(EnumData.RequestType.MINI_DETAILS_TASK.order());
			params.put("tkId", _id);
		} else if (business_type == EnumDataTwo.MsgBusinessType.DISCUSS.value()) {
			params = new ServiceParams(EnumData.RequestType.MINI_DETAILS_DISCUSS.order());
			params.put("dId", _id);
		} else if (business_type == EnumDataTwo.MsgBusinessType.PROJECT.value()) {
			params = new ServiceParams(EnumData.RequestType.MINI_DETAILS_PROJECT.order());
			params.put("pjId", _id);
		} else if (business_type == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()) {
			params = new ServiceParams(EnumData.RequestType.MINI_DETAILS_CCPROJECT.order());
			params.put("pjId", _id);
		}else if (business_type == EnumDataTwo.MsgBusinessType.APPROVAL.value()) {
			params = new ServiceParams(EnumData.RequestType.MINI_APPROVAL_DETAIL.order());
			params.put("aId", _id);
		}
		return params;
	}

	/**
	 * Copies a non-empty title and principal id onto the matching talk entry, updates it, then
	 * saves the task; nothing is written when the result holds no task.
	 */
	private static void getTaskSuccess(String _id, int business_type, ResultEx data) {

		TaskData taskData = data.getDataObject(TaskData.class);
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (taskData != null) {

			TalkListData tmp = XUtil.findTalkListByBId(_id, business_type);
			if (tmp != null) {
				if (StrUtil.notEmptyOrNull(taskData.getTitle())) {
					tmp.setTitle(taskData.getTitle());
				}
				if (StrUtil.notEmptyOrNull(taskData.getPrinId())) {
					tmp.setAvatar(taskData.getPrinId());
				}
				dbUtil.update(tmp);
			}
			dbUtil.save(taskData, true);
		}
	}

	private static void getDiscussSuccess(String _id, int business_type, ResultEx data) {

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		DiscussData discussData = data.getDataObject(DiscussData.class);
		if (discussData != null) {
			TalkListData tmp = XUtil.findTalkListByBId(_id, business_type);

			String manIds = discussData.getManIds();

			// The first listed member becomes the principal, e.g. "u1,u2,u3" gives "u1"; with no
			// members it stays empty.
			String prinId = "";
			if (StrUtil.notEmptyOrNull(manIds)) {
				String[] mans = manIds.split(",");
				if (mans != null && mans.length > 0) {
					prinId = mans[0];
				}
			}

			if (tmp != null) {
				// Several members put the whole list, such as "u1,u2,u3", into the avatar; one
				// member or none puts prinId there.
				if (!StrUtil.isEmptyOrNull(manIds) && manIds.contains(",")) {
					tmp.setAvatar(manIds);
				} else {
					tmp.setAvatar(prinId);
				}

				// An empty title, or one equal to the 未命名 placeholder ignoring case, is stored as
				// 未命名.
				if (StrUtil.notEmptyOrNull(discussData.getTitle()) && !discussData.getTitle().equalsIgnoreCase("未命名")) {
					tmp.setTitle(discussData.getTitle());
				} else {
					tmp.setTitle("未命名");
				}
				dbUtil.update(tmp);
			}

			// prinId is set before saving so the stored discussion carries it, and buildShowData
			// runs on that same object.
			discussData.setPrinId(prinId);
			dbUtil.save(discussData, true);

			DiscussShowHandle.buildShowData(discussData);
		}
	}

	/**
	 * Same flow as the task handler, using the project title and principal id.
	 */
	private static void getProjectSuccess(String _id, int business_type, ResultEx data) {

		ProjectData projectData = data.getDataObject(ProjectData.class);
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		if (projectData != null) {
			TalkListData tmp = XUtil.findTalkListByBId(_id, business_type);

			if (tmp != null) {
				if (StrUtil.notEmptyOrNull(projectData.getProjectTitle())) {
					tmp.setTitle(projectData.getProjectTitle());
				}

				if (StrUtil.notEmptyOrNull(projectData.getPrinId())) {
					tmp.setAvatar(projectData.getPrinId());
				}

				dbUtil.update(tmp);
			}
			dbUtil.save(projectData, true);
		}
	}

	/**
	 * Identical to getProjectSuccess but for the CC project type and data class.
	 */
	private static void getCCProjectSuccess(String _id, int business_type, ResultEx data) {

		CCProjectData projectData = data.getDataObject(CCProjectData.class);
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		if (projectData != null) {
			TalkListData tmp = XUtil.findTalkListByBId(_id, business_type);

			if (tmp != null) {
				if (StrUtil.notEmptyOrNull(projectData.getProjectTitle())) {
					tmp.setTitle(projectData.getProjectTitle());
				}

				if (StrUtil.notEmptyOrNull(projectData.getPrinId())) {
					tmp.setAvatar(projectData.getPrinId());
				}

				dbUtil.update(tmp);
			}
			dbUtil.save(projectData, true);
		}
	}
	private static void getApprovalSuccess(String _id, int business_type, ResultEx data) {
		
		ApprovalData projectData = data.getDataObject(ApprovalData.class);
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		
		if (projectData != null) {
			TalkListData tmp = XUtil.findTalkListByBId(_id, business_type);
			
			if (tmp != null) {
				if (StrUtil.notEmptyOrNull(projectData.getTitle())) {
					tmp.setTitle(projectData.getTitle());
				}
				
				// Approvals take their avatar from cId rather than a principal id.
				if (StrUtil.notEmptyOrNull(projectData.getcId())) {
					tmp.setAvatar(projectData.getcId());
				}
				
				dbUtil.update(tmp);
			}
			// Unlike the other handlers, an approval already stored under the same aId only has
			// its status refreshed, keeping its other stored fields; a new one is saved whole with
			// save(projectData).
			ApprovalData savedData = dbUtil.findById(projectData.getaId(), ApprovalData.class);
			if(savedData != null){
				savedData.setaStatus(projectData.getaStatus());
				dbUtil.update(savedData);
			}else{
				dbUtil.save(projectData);
			}
			
		}
	}
}
