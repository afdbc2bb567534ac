/*
 * Runs the meeting detail screen. It first draws the meeting object passed in through dataParam,
 * then fetches a fresh copy from the server, redraws the screen and saves the copy to the local
 * database. Taps on rows and buttons send server requests: mute, invite permission, title or
 * content edits, adding members, transferring the admin role, ending or restarting, exiting and
 * deleting. On success most of these callbacks drop the cached detail entry, replace discussData
 * and redraw. Child screens report back through onActivityResult with request codes 1, 2, 3 and
 * 20. The static instance lets other classes reach the most recently created screen.
 */
package com.sytevio.wq.modules.work.discuss;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.RcUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.SilenceData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.modules.contact.SimpleInfoActivity;
import com.sytevio.wq.modules.qr.CoQRActivity;
import com.sytevio.wq.modules.setting.SettingTalkBgActivity;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.service.PartInAddInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Each server callback below tells its own request apart by comparing getId() with the string
 * given to its ServiceRequester, such as the dId plus "tmp", "tmp1" or "tmp4", a type name or a
 * cache key.
 */
public class DiscussDetailActivity extends SharedDetailTitleActivity {

	/**
	 * Checked means the meeting is muted: remind value 2 checks it and remind value 1 clears it.
	 */
	private CheckBox cbNotice;
	/**
	 * Refers to this activity, so the anonymous callbacks can pass it on as a context.
	 */
	private DiscussDetailActivity ctx;
	/**
	 * Rebuilt on every initDiscussView call, and handed to GlobalUtil both to draw the member list
	 * and to handle a tap on the admin row.
	 */
	private PartInParam param;

	/**
	 * Current meeting state, replaced whenever a detail, add-member or transfer response brings a
	 * new object.
	 */
	private DiscussData discussData;
	private Button btnOp, btnExit;
	/**
	 * Its checked state also decides, in initDiscussView, whether the QR code row is shown.
	 */
	private CheckBox cbInitiator;// 成员可以邀请
	/**
	 * Set by the member-list add callback and later passed to ContactUtil.chooseManReslut when
	 * request code 3 returns.
	 */
	private String paramMid;

	/**
	 * Assigned in onCreate, so it holds the most recently created screen.
	 */
	private static DiscussDetailActivity instance;

	public static DiscussDetailActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.setContentView(R.layout.activity_discuss_detail);
		ctx = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Must be read before initData, which does nothing when this cast gives null.
		discussData = (DiscussData) this.dataParam;

		// Views are looked up first because initDiscussView, called from initData, writes to
		// cbNotice, cbInitiator and btnOp.
		this.initView();
		this.initData();
		
		sharedTitleView.initTopBanner("会议详情");
	}

	private void initView() {
		this.cbNotice = (CheckBox) this.findViewById(R.id.cb_discuss_notice);
		this.cbInitiator = (CheckBox) this.findViewById(R.id.cb_discuss_initiator);
		this.btnExit = (Button) this.findViewById(R.id.btnExit);
		this.btnOp = (Button) this.findViewById(R.id.btnOp);

		// The title and detail rows are not bound here; initDiscussView binds them once the
		// meeting data is known.
		ViewUtils.bindClickListenerOnViews(this, btnOp, btnExit);
		ViewUtils
				.bindClickListenerOnViews(this, this, R.id.tr_discuss_notice, R.id.tr_discuss_files, R.id.tr_discuss_read,
						R.id.tr_discuss_history, R.id.tr_talk_bg, R.id.tr_discussadmin, R.id.tr_discussqrcode,
						R.id.tr_discuss_clearmsg);
	}

	/**
	 * With bDelete true the positive button deletes the meeting on the server, otherwise it only
	 * leaves it; the prompt text is picked the same way.
	 */
	private void deleteConfirm(final boolean bDelete) {
		final Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (bDelete) {
						deleteDiscuss();
					} else {
						exitDiscuss();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
				// Runs for both buttons, so the dialog closes whichever one was pressed.
				dialog.dismiss();
			}
		}, bDelete ? "你确定删除此会议吗？" : "删除并退出后，将不再接收此会议信息");
		mDialog.show();
	}

	// 清空会议聊天记录
	private void clearMsgConfirm() {
		final Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dataInit();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
				dialog.dismiss();
			}
		}, "确定删除会议的聊天记录吗？");
		mDialog.show();
	}

	// 清空会议聊天记录，清空本地
	private void dataInit() {
		// Removes only the local chat records, by a where clause built from the dId; no server
		// request is made.
		this.getDbUtil().deleteByWhere(DiscussProgress.class, "dId='" + discussData.getdId() + "'");
		L.toastShort("清空会议聊天记录成功!");

		// Closes the meeting chat screen, if one is open, after its records are removed.
		if (DiscussProgressActivity.getInstance() != null) {
			DiscussProgressActivity.getInstance().finish();
		}
	}

	private void deleteDiscuss() {
		// Nothing is sent when there is no meeting or it has no id.
		if (discussData != null && discussData.getdId() != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.DEL_DISCUSS.order());
			params.put("dId", discussData.getdId().toString());
			// A final copy so the anonymous requester can read the request type.
			final ServiceParams fParams = params;
			UserService.getDataFromServer(true, params, new ServiceRequester(this, "" + fParams.getItype()) {

				@Override
				public void onResult(ResultEx result) {
					if (getId().equalsIgnoreCase("" + fParams.getItype())) {
						if (result.isSuccess()) {
							// Dropping the cached detail keeps a later detail fetch from returning
							// the deleted meeting.
							ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));

							L.toastShort("会议删除成功!");
							exitDo();
						}
					}
				}
			});
		}
	}

	/**
	 * Reads discussData without a null check, so it expects a meeting to be loaded.
	 */
	private void exitDiscuss() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_EXIT.order());
		params.put("dId", discussData.getdId());
		// Uses the same requester id as changeNotice, the dId plus "tmp".
		UserService.getDataFromServer(true, params, new ServiceRequester(this, discussData.getdId() + "tmp") {

			@Override
			public void onResult(ResultEx result) {
				if (getId().equals(discussData.getdId() + "tmp")) {
					if (result.isSuccess()) {
						ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));

						L.toastShort("会议退出成功!");
						exitDo();
					}
				}
			}

			@Override
			public void onError(Integer errorCode) {

			}
		});
	}

	/**
	 * Removes the meeting's talk-list entry, flags the meeting list for refresh, then closes the
	 * chat screen and this one.
	 */
	private void exitDo() {
		if (discussData != null) {
			XUtil.deleteTalkList(discussData.getdId());
		}
		SytevioApplication.addRf(WorkEnum.RefeshKey.DISCUSS);
		
		if (null != DiscussProgressActivity.getInstance())
			DiscussProgressActivity.getInstance().finish();
		
		DiscussDetailActivity.this.finish();
		
	}

	/**
	 * Draws the passed-in copy at once, then asks the server for a fresh one; bInit true keeps
	 * updateDiscuss from running for this first load.
	 */
	private void initData() {
		if (null != discussData) {
			initDiscussView(discussData);
			getDiscussDetail(discussData.getdId(), true);
		}
	}

	/**
	 * On success the response replaces discussData and is redrawn and saved. updateDiscuss runs
	 * only when bInit is false, as in the reload after a title or content edit.
	 */
	public void getDiscussDetail(String dId, final boolean bInit) {
		if (dId != null) {
			ServiceParams params = DiscussHandle.getDiscussDetailParam(dId);
			final String keyId = RcUtil.getDiscussDetailKey(dId);
			UserService.getDataFromServer(false, params, new ServiceRequester(this, keyId) {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess() && getId().equalsIgnoreCase(keyId)) {
						DiscussData tmpData = result.getDataObject(DiscussData.class);
						if (null != tmpData) {
							discussData = tmpData;

							// 信息详情
							initDiscussView(tmpData);
							if (!bInit) {
								DiscussHandle.updateDiscuss(ctx, tmpData);// 会议事件
							}

							getDbUtil().save(tmpData);
						}
					}
				}

				@Override
				public void onErrorMsg(Integer errorCode, String resultStr) {
					// Only error codes -651 and -657 are handled: the meeting is marked read and
					// the error page shows the server message. Other codes are ignored here.
					if (errorCode == -651 || errorCode == -657) {
						XUtil.mcRead(discussData.getdId());
						XUtil.toPageError(ctx, resultStr);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// super.onClick runs first, then exactly one branch matches the view.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		} else if (v.getId() == R.id.tr_discuss_title) {
			modifyTitle();
		} else if (v.getId() == R.id.tr_discuss_detail) {
			modifyDetail();
		} else if (v.getId() == R.id.tr_discuss_notice) {
			// Asks for the opposite of the current state; the box is updated only in the request
			// callback.
			changeNotice(cbNotice.isChecked() ? false : true);
		} else if (v.getId() == R.id.tr_discuss_initiator) {
			changeInitiator(cbInitiator.isChecked() ? false : true);
		} else if (v.getId() == R.id.tr_discuss_history) {
			clickToHis();
		} else // 会议附件
		if (v.getId() == R.id.tr_discuss_files) {
			Intent newIntent = new Intent(this, DiscussAttachActivity.class);
			newIntent.putExtra("dId", discussData.getdId());
			startActivity(newIntent);
		} else // 会议已读
		if (v.getId() == R.id.tr_discuss_read) {
			Intent newIntent = new Intent(this, DiscussReadHistoryActivity.class);
			newIntent.putExtra("dId", discussData.getdId());
			startActivity(newIntent);
		} else // 会议背景
		if (v.getId() == R.id.tr_talk_bg) {
			Intent intent = new Intent(ctx, SettingTalkBgActivity.class);
			intent.putExtra("friend_id", discussData.getdId());
			startActivity(intent);
		} else if (v.getId() == R.id.tr_discussadmin) {
			// 会议管理员
			GlobalUtil.partInDiscussClick(param);
		} else if (v.getId() == R.id.tr_discussqrcode) {
			// 会议二维码
			startToActivity(CoQRActivity.class, discussData);
		} else if (v.getId() == R.id.tr_discuss_clearmsg) {
			// 清空会议聊天记录
			clearMsgConfirm();
		} else if (v == btnExit) {
			// 删除并退出或退出会议
			deleteClick();
		} else if (v == btnOp) {
			// 结束会议或重启会议
			int sValue = discussData.getStatus();
			// Status normal ends the meeting and status complete restarts it; any other status
			// does nothing.
			if (sValue == EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value()) {
				DiscussHandle.completeDiscuss(ctx, discussData);
			} else if (sValue == EnumData.DiscussStatusEnum.DS_STATE_COMPLETE.value()) {
				DiscussHandle.restartDiscuss(ctx, discussData);
			}
		}
	}

	private void deleteClick() {
		// Users who pass canEditMem on the principal id get the delete prompt, everyone else the
		// exit prompt.
		if (DiscussHandle.canEditMem(discussData.getPrinId())) {
			deleteConfirm(true);
		} else {
			deleteConfirm(false);
		}
	}

	private void clickToHis() {
		Intent newIntent = new Intent(this, DiscussProgressHisActivity.class);
		newIntent.putExtra("basedata", discussData);
		startActivity(newIntent);
	}

	/**
	 * Editors open the single-field editor with request code 2; others get a read-only view of the
	 * content.
	 */
	private void modifyDetail() {
		if (DiscussHandle.canEditMem(discussData.getPrinId())) {
			Map<String, String> detailMap = new HashMap<String, String>();
			detailMap.put("title", getString(R.string.discuss_content));
			detailMap.put("name", discussData.getContent());
			startToActivityForResult(ModifySingleActivity.class, detailMap, 2);
		} else {
			Intent newIntent = new Intent(this.ctx, SimpleInfoActivity.class);
			newIntent.putExtra("remark", discussData.getContent());
			newIntent.putExtra("title", getString(R.string.discuss_content));
			this.ctx.startActivity(newIntent);
		}
	}

	/**
	 * Same split as modifyDetail, but for the title and with request code 1.
	 */
	private void modifyTitle() {
		if (DiscussHandle.canEditMem(discussData.getPrinId())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", getString(R.string.discuss_title));
			map.put("name", discussData.getTitle());
			startToActivityForResult(ModifySingleActivity.class, map, 1);
		} else {
			Intent newIntent = new Intent(this.ctx, SimpleInfoActivity.class);
			newIntent.putExtra("remark", discussData.getTitle());
			newIntent.putExtra("title", getString(R.string.discuss_title));
			this.ctx.startActivity(newIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// Both super.onBackPressed and backDo run.
		super.onBackPressed();
		backDo();
	}

	private void backDo() {
		// Clears the application-wide mAtData before the screen closes.
		SytevioApplication.getInstance().setmAtData(null);
		DiscussDetailActivity.this.finish();
	}

	private void changeNotice(final boolean notice) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_NOTICE.order());
		// true, meaning mute, sends the SILENCE value and false sends the VOICE value, both as
		// strings.
		params.put("remind", notice ? "" + EnumData.VoiceTypeEnum.SILENCE.value() : ""
				+ EnumData.VoiceTypeEnum.VOICE.value());
		params.put("dId", discussData.getdId());
		UserService.getDataFromServer(true, params, new ServiceRequester(this, discussData.getdId() + "tmp") {

			@Override
			public void onResult(ResultEx result) {
				if (getId().equals(discussData.getdId() + "tmp")) {
					// The cached detail is dropped whether or not the request succeeded.
					ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));
					if (result.isSuccess()) {
						silence(notice);
						cbNotice.setChecked(notice);
					}
					// The remind value is written to discussData and saved locally whatever the
					// result, while the box and the silence record change only on success.
					discussData.setRemind(notice ? EnumData.VoiceTypeEnum.SILENCE.value()
							: EnumData.VoiceTypeEnum.VOICE.value());
					getDbUtil().save(discussData);
				}
			}

			@Override
			public void onError(Integer errorCode) {

			}
		});
	}

	/**
	 * Keeps a local SilenceData row keyed "DISCUSS_" plus the dId, so dId "12" gives "DISCUSS_12".
	 * It is saved when muting and deleted, if present, when unmuting.
	 */
	private void silence(boolean notice) {
		if (notice) {
			SilenceData silenceData = new SilenceData("DISCUSS_" + discussData.getdId(),
					EnumData.VoiceTypeEnum.SILENCE.value());
			getDbUtil().save(silenceData);
		} else {
			SilenceData silenceData = getDbUtil().findById("DISCUSS_" + discussData.getdId(), SilenceData.class);
			if (silenceData != null) {
				getDbUtil().delete(silenceData);
			}
		}
	}

	private void changeInitiator(final boolean initiator) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_MODIFY_SINGLE.order());
		params.put("edName", "addMan");
		// "1" allows members to invite and "2" forbids it; the field is named through edName
		// "addMan".
		params.put("addMan", initiator ? "1" : "2");
		params.put("dId", discussData.getdId());
		UserService.getDataFromServer(true, params, new ServiceRequester(this, discussData.getdId() + "tmp1") {

			@Override
			public void onResult(ResultEx result) {
				if (getId().equals(discussData.getdId() + "tmp1")) {
					ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));
					if (result.isSuccess()) {
						cbInitiator.setChecked(initiator);
					}
				}
			}

			@Override
			public void onError(Integer errorCode) {

			}
		});
	}

	/**
	 * 添加给定成员到会议成员列表中
	 * 
	 * @param midStr
	 *            要添加的成员id的字符串，逗号分割
	 */
	protected void addDiscussMan(String midStr) {
		// Uses the request type name as requester id. On success the returned meeting is redrawn,
		// passed to updateDiscuss and saved.
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_ADD_MEM.order());
		params.put("tmans", midStr);
		params.put("dId", discussData.getdId());
		UserService.getDataFromServer(true, params, new ServiceRequester(this, EnumData.RequestType.DISCUSS_ADD_MEM
				.strName()) {

			@Override
			public void onResult(ResultEx result) {

				if (getId().equals(EnumData.RequestType.DISCUSS_ADD_MEM.strName())) {
					if (result.isSuccess()) {
						ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));

						DiscussData tmpData = result.getDataObject(DiscussData.class);
						if (null != tmpData) {
							discussData = tmpData;

							// 信息详情
							initDiscussView(tmpData);
							DiscussHandle.updateDiscuss(ctx, tmpData);// 会议事件

							getDbUtil().save(tmpData);
						}
					}
				}
			}
		});
	}

	/**
	 * Called at start, after every detail fetch, after adding members and after a transfer, so
	 * each setting here is re-applied from disData. Users who pass canEditMem get the title,
	 * detail and admin rows enabled and the end/restart button.
	 */
	public void initDiscussView(DiscussData disData) {

		if (null != disData) {
			if (DiscussHandle.canEditMem(disData.getPrinId())) {
				ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_discuss_detail, R.id.tr_discuss_title);

				ViewUtils.enableIds(ctx, R.id.tr_discuss_title, R.id.tr_discuss_detail, R.id.tr_discussadmin);

				ViewUtils.showView(btnOp);

				// The button label follows the status (normal gives "end", complete gives
				// "restart"); the button is hidden when discussData has no status.
				if (discussData.getStatus() != null) {
					if (disData.getStatus() == EnumData.DiscussStatusEnum.DS_STATE_NORMAL.value()) {
						btnOp.setText("结束会议");
					} else if (disData.getStatus() == EnumData.DiscussStatusEnum.DS_STATE_COMPLETE.value()) {
						btnOp.setText("重启会议");
					}
				} else {
					ViewUtils.hideView(btnOp);
				}

			} else {
				// Non-editors still get title and detail clicks, which open the read-only view,
				// but lose the admin row, the op button and the detail arrow.
				ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_discuss_detail, R.id.tr_discuss_title);

				ViewUtils.disableIds(ctx, R.id.tr_discussadmin);
				ViewUtils.hideView(btnOp);
				ViewUtils.hideViews(ctx, R.id.ivArrow_detail);

			}
			if (null != disData.getTitle()) {// 会议标题
				ViewUtils.setTextView(this, R.id.tv_task_title, disData.getTitle());
			} else {
				ViewUtils.setTextView(this, R.id.tv_task_title, "");
			}

			if (null != disData.getContent()) {// 会议详情
				ViewUtils.showViews(ctx, R.id.tv_task_detail);
				ViewUtils.setTextView(this, R.id.tv_task_detail, disData.getContent());

			} else {
				ViewUtils.setTextView(this, R.id.tv_task_detail, "");
			}

			if (null != disData.getRemind()) {
				// Remind 2 saves a silence record and checks the box; 1 removes the record and
				// clears the box; any other non-null value removes the record and leaves the box
				// as it was.
				silence(disData.getRemind() == 2);
				if (disData.getRemind() == 1) {
					cbNotice.setChecked(false);
				} else if (disData.getRemind() == 2) {
					cbNotice.setChecked(true);
				}
			}

			if (disData.getAddMan() != null) {
				if (disData.getAddMan() == EnumData.AddManType.ALLOW.value()) {
					cbInitiator.setChecked(true);

					// Invites allowed but the current user is not the creator (cId): the box is
					// drawn with a disabled-looking image.
					if (!disData.getcId().equals(this.getMid())) {
						cbInitiator.setButtonDrawable(getResources().getDrawable(R.drawable.message_enabled_false));
					}

				} else if (disData.getAddMan() == EnumData.AddManType.FORBID.value()) {
					cbInitiator.setChecked(false);
				}
			}

			// The QR code row is shown and clickable only while member invites are on.
			if (cbInitiator.isChecked()) {
				ViewUtils.showViews(ctx, R.id.tr_discussqrcode);
				ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_discussqrcode);
			} else {
				ViewUtils.hideViews(ctx, R.id.tr_discussqrcode);
			}

			// Only the principal, matched against the current user's mid with both ids non-empty,
			// can tap the invite-permission row.
			if (StrUtil.notEmptyOrNull(disData.getPrinId()) && StrUtil.notEmptyOrNull(this.getMid()) &&
					disData.getPrinId().equals(this.getMid())) {
				ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_discuss_initiator);
			}

			String coFrom = "";

			// coFrom stays empty without a company name, which hides the company line below.
			if (StrUtil.notEmptyOrNull(disData.getCoName())) {
				coFrom = getResources().getString(R.string.co_pre) + disData.getCoName();
			}
			if (StrUtil.notEmptyOrNull(coFrom)) {
				ViewUtils.showViews(this, R.id.tv_newui_create_co);
				ViewUtils.setTextView(ctx, R.id.tv_newui_create_co, coFrom);
			} else {
				ViewUtils.hideViews(this, R.id.tv_newui_create_co);
			}

			// canAdd reads discussData, not disData; callers assign discussData before calling, so
			// both are the same meeting.
			param = new PartInParam(ctx, "会议成员", DiscussHandle.getArtList(disData, true),
					canAdd(), disData.getgCoId(), new PartInAddInterface() {
				@Override
				public void partInAddClick(String paramStr) {
					paramMid = paramStr;
				}
			});

			param.setEntityData(discussData);
			param.setAtTitle("添加会议成员");
			GlobalUtil.setPartInView(param);
			TextView tvPrin = (TextView) findViewById(R.id.tvPrinName);
			if (null != tvPrin) {
				// The principal's name appears only when cDate is set, the principal id is
				// non-empty and ContactUtil finds the contact.
				if (null != disData.getcDate() && StrUtil.notEmptyOrNull(disData.getPrinId())) {
					SelData contact = ContactUtil.getCMByMid(discussData.getPrinId(), discussData.getgCoId());
					if (null != contact) {
						tvPrin.setText(contact.getmName());
					}
				}
			}
		}
	}

	/**
	 * Adding members is allowed when the meeting permits invites or the user passes canEditMem.
	 */
	private boolean canAdd() {
		return discussData.getAddMan() == EnumData.AddManType.ALLOW.value()
				|| DiscussHandle.canEditMem(discussData.getPrinId());
	}

	/**
	 * bTitle picks which field, title or content, and its matching edName are sent. On success the
	 * cached detail is dropped and reloaded with bInit false, so updateDiscuss also runs.
	 */
	protected void changeSingle(boolean bTitle, String name) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_MODIFY_SINGLE.order());
		params.put("dId", discussData.getdId());
		if (bTitle) {
			params.put("title", name);
			params.put("edName", "title");
		} else {
			params.put("content", name);
			params.put("edName", "content");
		}

		UserService.getDataFromServer(false, params, new ServiceRequester(this, discussData.getdId() + "tmp4") {
			@Override
			public void onResult(ResultEx result) {

				if (getId().equals(discussData.getdId() + "tmp4")) {

					if (result.isSuccess()) {
						ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));

						getDiscussDetail(discussData.getdId(), false);
						L.toastShort("保存成功");
					}
				}
			}

			@Override
			public void onError(Integer errorCode) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads the meeting only when the DISCUSS_DETAIL refresh flag is set.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.DISCUSS_DETAIL, true)) {
			this.initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The request is scoped to the meeting's company (gCoId) instead of the default company id.
	 */
	protected void transferDiscussPrincipalMan(String principalMid) {

		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_TRANS_ADMIN.order());
		params.put("prin", principalMid);
		params.put("dId", discussData.getdId());
		params.setHasCoId(false);
		params.setmCoId(discussData.getgCoId());

		// This requester has no id, and the callback checks none; the cached detail is dropped
		// whatever the result.
		UserService.getDataFromServer(false, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				ServiceRequester.getReqCache().remove(RcUtil.getDiscussDetailKey(discussData.getdId()));

				if (result.isSuccess()) {

					DiscussData tmp = result.getDataObject(DiscussData.class);

					discussData = tmp;

					DiscussHandle.updateDiscuss(ctx, discussData);

					ctx.getDbUtil().save(discussData);

					initDiscussView(discussData);

				}
			}

			@Override
			public void onError(Integer errorCode) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Request code 3 adds chosen members, 1 and 2 edit the title or content, and 20 transfers
		// the admin role. Any OK result flags the meeting list for refresh.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 3) {// 会议添加成员
				String addMid = ContactUtil.chooseManReslut(paramMid);
				if (StrUtil.notEmptyOrNull(addMid)) {
					// Sets the chat screen's static isBack flag before the members are added.
					DiscussProgressActivity.isBack = true;
					addDiscussMan(addMid);
				}
			} else if (requestCode == 1 || requestCode == 2) {
				// 1: 修改标题, 2: 修改详情
				String name = data.getStringExtra("name");
				// For example, code 1 with name "Weekly" sends title "Weekly" with edName "title".
				if (requestCode == 1) {
					changeSingle(true, name);
				} else {
					changeSingle(false, name);
				}
			} else if (requestCode == 20) {
				// 转让会议管理员
				String prinMid = ContactUtil.chooseOneReslut();
				if (StrUtil.notEmptyOrNull(prinMid)) {
					transferDiscussPrincipalMan(prinMid);
				}
			}

			SytevioApplication.addRf(WorkEnum.RefeshKey.DISCUSS);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
