/*
 * Provides static helpers that decide which operations the logged-in user may perform on a
 * discussion, build the popup or dialog menus that offer them, and send the matching server
 * requests. The permission checks canEdit, canEditMem and canJoin decide which action items go
 * into each menu. A click is routed by action id to the modify, complete, restart, delete,
 * tag-selection or member-removal helpers. On success, each request callback evicts the cached
 * detail request and then updates the calling activity according to whether it is a
 * DiscussActivity or a DiscussDetailActivity. The dialog builders share the static cDialog field,
 * which their click handlers dismiss at click time.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.utils.dialog.quickaction.OnActionItemClickListener;
import com.sytevio.utils.dialog.quickaction.QuickAction;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.RcUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.discuss.TreeNode;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.assist.DlgContentView;
import com.sytevio.wq.modules.contact.PartInContactActivity;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussDetailActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.DiscussTagActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussHandle {

	public static final String DISCUSS_NAME = "会议";
	/**
	 * Set by showEditPopup(ctx, data), showDeletePartInPopup and showSearchedEditPopup; the
	 * doClick handlers read it when clicked, so it must still refer to their own dialog at that
	 * moment.
	 */
	private static Dialog cDialog;
	/**
	 * Gates the complete and restart items in both edit menus; nothing in this class changes it
	 * from true.
	 */
	private static boolean canOp = true;
	/**
	 * The ids of these shared items are what the click handlers switch on (1 edit, 3 delete, 4
	 * restart, 2 complete, 23 join, 29 tag), so changing an id here means changing the matching
	 * case too.
	 */
	private static ActionItem editAction = new ActionItem(1, "编辑会议", null);
	private static ActionItem deleteAction = new ActionItem(3, "删除会议", null);
	private static ActionItem restartAction = new ActionItem(4, "重启会议", null);
	private static ActionItem completeAction = new ActionItem(2, "完成会议", null);
	private static ActionItem joinAction = new ActionItem(23,
			"加入会议", null);
	private static ActionItem addTag = new ActionItem(29,
			"选择会议标签", null);

	/**
	 * 权限判断
	 */
	public static boolean canEdit(DiscussData discuss) {
		// Stays false for a null discussion; otherwise true when the user is the principal
		// (case-insensitive) or XUtil.judgeCanAdmin grants rights for the discussion's gCoId.
		boolean canAdmin = false;
		if (null != discuss) {
			// The login user's mid is dereferenced directly, so a null mid throws here instead of
			// yielding false.
			String mmid = SytevioApplication.getInstance().getLoginUser().getMid();

			boolean isOldAdmin = mmid.equalsIgnoreCase(discuss.getPrinId()) || mmid.equalsIgnoreCase(discuss
					.getPrinId());

			boolean isCoAdmin = XUtil.judgeCanAdmin(discuss.getgCoId());

			if (isOldAdmin || isCoAdmin) {
				canAdmin = true;
			} else {
				canAdmin = false;
			}

		}
		return canAdmin;
	}

	/**
	 * Unlike canEdit, this compares case-sensitively and ignores co-admin rights, so only the
	 * principal passes; a null or empty prinId returns false.
	 */
	public static boolean canEditMem(String prinId) {
		if (StrUtil.isEmptyOrNull(prinId)) {
			return false;
		}
		if (StrUtil.notEmptyOrNull(prinId)
				&& SytevioApplication.getInstance().getLoginUser().getMid().equals(prinId)) {
			return true;
		}
		return false;
	}

	public static String getDiscussTitle(DiscussData discuss) {
		return getDiscussTitle(discuss.getTitle(), discuss.getManIds(), discuss.getPrinId(),
				discuss.getgCoId());
	}

	/**
	 * A stored title wins unless it is empty or equals "未命名" ignoring case; otherwise the title is
	 * built from participant names, then the principal's name, and otherwise is empty. For
	 * example, manIds "a,b,c" with all three found gives "nameA、nameB、nameC".
	 */
	public static String getDiscussTitle(String old_title, String paramManIds, String prinId,
			String coId) {
		String title = "";
		if (StrUtil.notEmptyOrNull(old_title) && !old_title.equalsIgnoreCase("未命名")) {
			title = old_title;
		} else {
			if (null != paramManIds) {
				String mids = paramManIds;
				String[] midlist = mids.split(",");
				StringBuffer titleBuffer = new StringBuffer();
				int manCount = midlist.length;
				// Only the first six ids are looked up, so with 8 ids the entries at indexes 6 and
				// 7 never appear. Ids that ContactUtil cannot resolve are skipped without leaving
				// a separator, because "、" is added only before a found name once the buffer is
				// non-empty.
				for (int i = 0; i < 6; i++) {
					if (manCount > i) {
						SelData cd = ContactUtil.getCMByMid(midlist[i], coId, false, true);
						if (null != cd) {
							if (titleBuffer.length() == 0) {
								titleBuffer.append(cd.getmName());
							} else {
								titleBuffer.append("、" + cd.getmName());
							}
						}
					}
				}
				title = titleBuffer.toString();
			} else if (StrUtil.notEmptyOrNull(prinId)) {
				SelData cd = ContactUtil.getCMByMid(prinId, coId, false, true);
				if (null != cd) {
					title = cd.getmName();
				} else {
					title = "";
				}
			} else {
				title = "";
			}
		}

		return title;
	}

	/**
	 * Parses tMans as a JSON array of PartInData and collects each non-empty mid in list order;
	 * with idInclude false, the current user's mid (matched ignoring case) is left out. A parse
	 * failure is swallowed and yields an empty list, while a null details throws before the try.
	 */
	public static ArrayList<String> getArtList(DiscussData details, boolean idInclude) {
		ArrayList<String> sortMids = new ArrayList<String>();
		String mmid = SytevioApplication.getInstance().getLoginUser().getMid();
		if (StrUtil.notEmptyOrNull(details.gettMans())) {
			try {
				List<PartInData> partIn = JSONArray.parseArray(details.gettMans(), PartInData.class);
				if (StrUtil.listNotNull(partIn)) {
					for (PartInData data : partIn) {
						if (null != data && !StrUtil.isEmptyOrNull(data.getMid())) {

							if (idInclude || !data.getMid().equalsIgnoreCase(mmid)) {// 列表不包含自己
								sortMids.add(data.getMid());
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return sortMids;
	}

	/**
	 * 显示编辑的PopupWindow
	 */
	public static void showEditPopup(final SharedTitleActivity ctx, View view, final DiscussData disData) {

		// Non-editors see no popup at all here, unlike the dialog variant below, which still
		// offers them tag selection.
		if (null == disData) {
			return;
		}

		if (!canEdit(disData)) {
			return;
		}

		// Action ids without a case, such as tag 29, do nothing in this popup.
		OnActionItemClickListener actionListen = new OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case 1:// 编辑会议
					DiscussHandle.modifyDiscuss(ctx, disData);
					break;
				case 2:// 完成会议
					DiscussHandle.completeDiscuss(ctx, disData);
					break;
				case 3:// 删除会议
					DiscussHandle.deleteConfirm(ctx, disData);
					break;
				case 4:// 重启会议
					DiscussHandle.restartDiscuss(ctx, disData);
					break;
				}
			}
		};
		QuickAction quickAction = new QuickAction(ctx, QuickAction.VERTICAL);
		// Every editor gets delete. Only the principal also gets status items: normal status gives
		// edit plus complete, complete status gives restart, and any other status leaves delete
		// alone.
		quickAction.addActionItem(deleteAction);
		if (canEditMem(disData.getPrinId())) {
			if (disData.getStatus() == EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value()) {
				quickAction.addActionItem(editAction);
				if (canOp) {
					quickAction.addActionItem(completeAction);
				}
			} else if (disData.getStatus() == EnumData.DiscussStatusEnum.DS_STATE_COMPLETE.value()) {
				if (canOp) {
					quickAction.addActionItem(restartAction);
				}
			}
		}
		quickAction.setOnActionItemClickListener(actionListen);
		quickAction.show(view);
	}

	/**
	 * 显示编辑的alertdialog
	 */
	public static void showEditPopup(final SharedTitleActivity ctx, final DiscussData disData) {
		if (null != disData) {

			// Each case runs its action and then dismisses the shared cDialog.
			DlgContentView view = new DlgContentView(ctx) {
				public void doClick(int action) {
					switch (action) {
					case 1:// 编辑会议
						DiscussHandle.modifyDiscuss(ctx, disData);
						cDialog.dismiss();
						break;
					case 2:// 完成会议
						DiscussHandle.completeDiscuss(ctx, disData);
						cDialog.dismiss();
						break;
					case 3:// 删除会议
						DiscussHandle.deleteConfirm(ctx, disData);
						cDialog.dismiss();
						break;
					case 4:// 重启会议
						DiscussHandle.restartDiscuss(ctx, disData);
						cDialog.dismiss();
						break;
					case 29:
						DiscussHandle.selectTag(ctx, disData);
						cDialog.dismiss();
					default:
						cDialog.dismiss();
						break;
					}
				}
			};

			// Non-editors get a dialog with only the tag item and return early, so delete is never
			// added for them.
			if (!canEdit(disData)) {

				List<ActionItem> op = new ArrayList<ActionItem>();
				List<ActionItem> change = new ArrayList<ActionItem>();

				op.add(addTag);
				view.initWorkOpInfo(op, change);
				cDialog = DialogUtil.initWorkOpDialog(ctx, null, view, getDiscussTitle(disData));
				cDialog.show();
				return;
			}
			List<ActionItem> op = new ArrayList<ActionItem>();
			List<ActionItem> change = new ArrayList<ActionItem>();
			// Editors get delete and tag in the op list, while complete or restart goes into the
			// separate change list passed to initWorkOpInfo.
			op.add(deleteAction);
			op.add(addTag);
			if (canEditMem(disData.getPrinId())) {
				// This variant compares against WorkEnum.DSStatusEnum values, whereas the popup
				// above uses EnumData.DiscussStatusEnum.
				if (disData.getStatus() == WorkEnum.DSStatusEnum.DS_STATE_NORMAL.value()) {
					op.add(editAction);
					if (canOp) {
						change.add(completeAction);
					}
				} else if (disData.getStatus() == WorkEnum.DSStatusEnum.DS_STATE_COMPLETE.value()) {
					if (canOp) {
						change.add(restartAction);
					}
				}
			}
			view.initWorkOpInfo(op, change);
			cDialog = DialogUtil.initWorkOpDialog(ctx, null, view, getDiscussTitle(disData));
			cDialog.show();
		}

	}

	/**
	 * 移除会议参与人
	 */
	protected static void removeDiscussMan(final SharedTitleActivity ctx, final String mid,
			final DiscussData discussData) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_DELETE_MEM.order());
		params.put("tmans", mid);
		params.put("dId", discussData.getdId());

		// The key joins dId with the request type, and the callback ignores responses whose
		// requester id differs, which ties a response to this discussion's removal request.
		final String reqKey = discussData.getdId() + params.getItype();

		UserService.getDataFromServer(false, params, new ServiceRequester(ctx, reqKey) {

			@Override
			public void onResult(ResultEx result) {
				if (this.getId().equalsIgnoreCase(reqKey)) {

					if (result.isSuccess()) {
						// Evicting the cached detail response makes the next detail load fetch the
						// reduced member list from the server.
						ServiceRequester.getReqCache().remove(
								RcUtil.getDiscussDetailKey(discussData.getdId()));
						L.toastShort("移除成功");

						DiscussProgressActivity.isBack = true;

						DiscussData tmpData = result.getDataObject(DiscussData.class);

						// When the server returns the updated discussion, a detail refresh is
						// flagged, the talk-list entry is rewritten, the data is saved locally,
						// and PartInContactActivity callers are told which mid left. A success
						// without a body gets only the toast and the cache eviction.
						if (null != tmpData) {
							SytevioApplication.addRf(WorkEnum.RefeshKey.DISCUSS_DETAIL);

							updateDiscuss(ctx, tmpData);
							ctx.getDbUtil().save(tmpData);
							if (ctx instanceof PartInContactActivity) {
								((PartInContactActivity) ctx).removePartInSuccess(mid);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Clears the discussion's cached icon, then builds an EDIT_DISCUSS talk-list entry carrying
	 * the computed title, the current user's mid and the current time.
	 */
	public static void updateDiscuss(SharedTitleActivity ctx, DiscussData discussData) {

		DiscussShowHandle.clearIcon(discussData.getdId());
		TalkListData mData = new TalkListData();
		mData.setType(EnumData.RequestType.EDIT_DISCUSS.order());
		mData.setBusiness_id(discussData.getdId());
		mData.setTitle(getDiscussTitle(discussData));
		mData.setContent("编辑了会议");

		mData.setMid(ctx.getMid());
		// The avatar field carries manIds when present and otherwise the principal id.
		if (StrUtil.isEmptyOrNull(discussData.getManIds())){
			mData.setAvatar(discussData.getPrinId());
		}else{
			mData.setAvatar(discussData.getManIds());
		}
		mData.setTime(TimeUtils.getLongTime());
		mData.setgCoId(discussData.getgCoId());
		// Both coId and gCoId are filled from the discussion's gCoId.
		mData.setCoId(discussData.getgCoId());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS.value());
		mData.setLevel(EnumDataTwo.MsgListLevelType.ONE.value());
		// The talk list is updated only when the discussion id is non-empty.
		if (StrUtil.notEmptyOrNull(mData.getBusiness_id())) {
			XUtil.upadteTalkList(mData);
		}
	}

	/**
	 * 会议参与人删除弹出框
	 */
	public static void showDeletePartInPopup(final SharedTitleActivity ctx, final SelData selData,
			final DiscussData disData) {
		// A null member or a non-editor caller shows nothing.
		if (null == selData) {
			return;
		}

		if (!canEdit(disData)) {
			return;
		}
		DlgContentView view = new DlgContentView(ctx) {
			public void doClick(int action) {
				switch (action) {
				case 25:
					removeDiscussMan(ctx, selData.getsId(), disData);
					cDialog.dismiss();
					break;
				default:
					cDialog.dismiss();
					break;
				}
			}
		};
		List<ActionItem> op = new ArrayList<ActionItem>();
		List<ActionItem> change = new ArrayList<ActionItem>();
		// 25 is local to this dialog and only has to match the case in doClick above.
		int deleteOp = 25;
		// The label is the remove_people_pre string resource followed by the member's name.
		ActionItem deletPartInActionItem = new ActionItem(deleteOp, ctx.getString(R.string.remove_people_pre)
				+ selData.getmName(), null);
		op.add(deletPartInActionItem);
		view.initWorkOpInfo(op, change);
		cDialog = DialogUtil.initWorkOpDialog(ctx, null, view, null);
		cDialog.show();
	}

	/**
	 * Offers delete to editors and join to users that canJoin allows, and shows no dialog when
	 * neither applies. Every action only dismisses the dialog and sends no request.
	 */
	public static void showSearchedEditPopup(final SharedTitleActivity ctx, final DiscussData disData) {
		if (null != disData) {

			DlgContentView view = new DlgContentView(ctx) {
				public void doClick(int action) {
					switch (action) {
					case 3:
						cDialog.dismiss();
						break;
					case 23:
						cDialog.dismiss();
						break;
					default:
						cDialog.dismiss();
						break;
					}
				}
			};
			List<ActionItem> op = new ArrayList<ActionItem>();
			List<ActionItem> change = new ArrayList<ActionItem>();
			if (DiscussHandle.canEdit(disData)) {
				op.add(deleteAction);
			}
			if (DiscussHandle.canJoin(disData)) {
				op.add(joinAction);
			}
			if (op.size() == 0) {
				return;
			}
			view.initWorkOpInfo(op, change);
			cDialog = DialogUtil.initWorkOpDialog(ctx, null, view, getDiscussTitle(disData));
			cDialog.show();
		}

	}

	/**
	 * A null join status counts as joinable, as do COULD_APPLY and CHECKING; any other value
	 * returns false. disData must be non-null.
	 */
	public static boolean canJoin(DiscussData disData) {
		if (disData.getJoinStatus() == null
				|| disData.getJoinStatus().intValue() == EnumData.DiscussJoinEnum.COULD_APPLY
						.value()
				|| disData.getJoinStatus().intValue() == EnumData.DiscussJoinEnum.CHECKING.value()) {
			return true;
		}
		return false;
	}

	public static void restartDiscuss(final SharedTitleActivity ctx, final DiscussData disData) {
		if (null != disData) {
			// setHasCoId(false) together with setmCoId puts the discussion's own gCoId on the
			// request instead of a default.
			ServiceParams params = new ServiceParams(EnumData.RequestType.RESTART_DISCUSS.order());
			params.put("dId", disData.getdId());
			params.setHasCoId(false);
			params.setmCoId(disData.getgCoId());
			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						ServiceRequester.getReqCache().remove(
								RcUtil.getDiscussDetailKey(disData.getdId()));
						DiscussData DiscussData1 = result.getDataObject(DiscussData.class);
						// The UI is touched only when the returned discussion has the same dId as
						// the one acted on.
						if (DiscussData1.getdId().equals(disData.getdId())) {
							// In the list activity the item is dropped from getDiscussDatas, then
							// either the tree is pruned or the flat list is refreshed, depending
							// on isbNomalScale.
							if (ctx instanceof DiscussActivity) {
								((DiscussActivity) ctx).getDiscussDatas().remove(disData);
								if (!((DiscussActivity) ctx).isbNomalScale()) {
									refreshTreeNode(((DiscussActivity) ctx));
								} else {
									((DiscussActivity) ctx).refresh();
								}
							} else if (ctx instanceof DiscussDetailActivity) {
								// In the detail activity the list refresh is flagged, the status
								// is set locally to normal, and the change is persisted before the
								// view is rebuilt.
								SytevioApplication.addRf(WorkEnum.RefeshKey.DISCUSS);

								disData.setStatus(EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value());
								ctx.getDbUtil().update(disData);
								((DiscussDetailActivity) ctx).initDiscussView(disData);

							}
							L.toastShort(R.string.tip_discuss_restart_success);
						}
					}
				}
			});
		}
	}

	/**
	 * 
	 * 跳转到标签选择页
	 */
	public static void selectTag(SharedTitleActivity ctx, DiscussData disData) {
		if (null != disData) {
			Intent intent = new Intent(ctx, DiscussTagActivity.class);
			intent.putExtra("dId", disData.getdId());
			// 945 is the request code, so the calling activity's onActivityResult must test the
			// same value to receive the tag selection.
			ctx.startActivityForResult(intent, 945);
		}
	}

	/**
	 * Mirrors restartDiscuss but sends FINISH_DISCUSS and sets the local status to complete.
	 */
	public static void completeDiscuss(final SharedTitleActivity ctx, final DiscussData disData) {
		if (null != disData) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.FINISH_DISCUSS.order());
			params.put("dId", disData.getdId());
			params.setHasCoId(false);
			params.setmCoId(disData.getgCoId());
			UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						ServiceRequester.getReqCache().remove(
								RcUtil.getDiscussDetailKey(disData.getdId()));
						DiscussData DiscussData1 = result.getDataObject(DiscussData.class);
						if (DiscussData1.getdId().equals(disData.getdId())) {
							if (ctx instanceof DiscussActivity) {
								((DiscussActivity) ctx).getDiscussDatas().remove(disData);
								if (!((DiscussActivity) ctx).isbNomalScale()) {
									refreshTreeNode(((DiscussActivity) ctx));
								} else {
									((DiscussActivity) ctx).refresh();
								}
							} else if (ctx instanceof DiscussDetailActivity) {
								SytevioApplication.addRf(WorkEnum.RefeshKey.DISCUSS);
								disData.setStatus(EnumData.DiscussStatusEnum.DS_STATE_COMPLETE.value());
								ctx.getDbUtil().update(disData);
								((DiscussDetailActivity) ctx).initDiscussView(disData);
							}
							L.toastShort(R.string.tip_discuss_complete_success);
						}
					}
				}
			});
		}
	}

	/**
	 * 刷新树节点
	 */
	public static void refreshTreeNode(DiscussActivity ctx) {
		// Label 1 selects the tag tree, 2 the department tree, and any other value the Ect tree.
		// getTempNode is removed from the selected tree, its children are cleared, and the adapter
		// receives its visible nodes. The other two trees are emptied; for example, label 2 leaves
		// only the department nodes populated.
		int leabel = ctx.getLabel();
		TreeNode node = ctx.getTempNode();
		if (leabel == 1) {
			ctx.getTagAllNodes().remove(node);
			ctx.clearChilden(ctx.getTagAllNodes());
			ctx.getNodeAdapter().setAllNodes(ctx.getVisibleNodes(ctx.getTagAllNodes()));
			ctx.getDepAllNodes().clear();
			ctx.getEctAllNodes().clear();
		} else if (leabel == 2) {
			ctx.getDepAllNodes().remove(node);
			ctx.clearChilden(ctx.getDepAllNodes());
			ctx.getNodeAdapter().setAllNodes(ctx.getVisibleNodes(ctx.getDepAllNodes()));
			ctx.getTagAllNodes().clear();
			ctx.getEctAllNodes().clear();
		} else {
			ctx.getEctAllNodes().remove(node);
			ctx.clearChilden(ctx.getEctAllNodes());
			ctx.getNodeAdapter().setAllNodes(ctx.getVisibleNodes(ctx.getEctAllNodes()));
			ctx.getTagAllNodes().clear();
			ctx.getDepAllNodes().clear();
		}
	}

	public static void deleteConfirm(final SharedTitleActivity ctx, final DiscussData DiscussData) {
		// Only the positive button starts the delete, and any button dismisses the dialog.
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					deleteDiscuss(ctx, DiscussData);
					break;
				case Dialog.BUTTON_NEGATIVE:
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除吗?");
		mDialog.show();
	}

	/**
	 * 删除会议
	 */
	private static void deleteDiscuss(final SharedTitleActivity ctx, final DiscussData discussData) {
		// A null discussion or null dId returns without sending a request.
		if (discussData == null || discussData.getdId() == null) {
			return;
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.DEL_DISCUSS.order());
		params.put("dId", discussData.getdId().toString());
		params.setHasCoId(false);
		params.setmCoId(discussData.getgCoId());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {

					ServiceRequester.getReqCache().remove(
							RcUtil.getDiscussDetailKey(discussData.getdId()));

					// Both the cached detail and the discussion's talk-list entry are removed;
					// only DiscussActivity callers also have their list updated.
					XUtil.deleteTalkList(discussData.getdId());
					L.toastShort("删除成功");
					if (ctx instanceof DiscussActivity) {
						((DiscussActivity) ctx).getDiscussDatas().remove(discussData);
						if (!((DiscussActivity) ctx).isbNomalScale()) {
							refreshTreeNode(((DiscussActivity) ctx));
						} else {
							((DiscussActivity) ctx).refresh();
						}
					}
				}
			}
		});
	}

	/**
	 * 修改会议
	 */
	public static void modifyDiscuss(SharedTitleActivity ctx, DiscussData discussData) {
		// Editing is delegated to the detail activity, which receives the discussion data.
		ctx.startToActivity(DiscussDetailActivity.class, "会议详情", discussData);
	}

	/**
	 * Only builds the parameters; the caller sends them and chooses any cache key.
	 */
	public static ServiceParams getDiscussDetailParam(String dId) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_OFDETAILS.order());
		params.put("dId", dId);
		return params;
	}

	/**
	 * Builds a one-line preview of a progress entry. With a link, the preview is "[链接]" plus the
	 * parsed link title; on a parse error the original content is kept, and "[链接]" is used only
	 * when that content is empty.
	 */
	public static String getDiscussProgressNotice(DiscussProgress pro) {
		String _content = pro.getContent();
		if (StrUtil.notEmptyOrNull(pro.getLink())) {
			try {
				LinksData linksData = JSON.parseObject(pro.getLink(), LinksData.class);
				if (linksData != null) {
					_content = "[链接]" + linksData.getTitle();
				}
			} catch (JSONException e) {
			}
			if (StrUtil.isEmptyOrNull(_content)) {
				_content = "[链接]";
			}
		} else if (StrUtil.isEmptyOrNull(_content)) {
			// Without a link, empty content is labelled by attachment type, and unlisted types
			// keep the empty content.
			if (pro.getAttachType() == EnumData.AttachType.PICTURE.value()) {
				_content = "[图片]";
			} else if (pro.getAttachType() == EnumData.AttachType.VOICE.value()) {
				_content = "[语音]";
			} else if (pro.getAttachType() == EnumData.AttachType.VIDEO.value()) {
				_content = "[视频]";
			} else if (pro.getAttachType() == EnumData.AttachType.FILE.value()) {
				_content = "[文件]";
			}
		}
		// Location content overrides every earlier choice, so content "hi" with non-empty locus
		// content returns "[位置]".
		if (StrUtil.notEmptyOrNull(pro.getLocusContent())) {
			_content = "[位置]";
		}
		return _content;
	}
}
