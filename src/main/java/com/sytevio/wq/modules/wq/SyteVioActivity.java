/*
 * Screen with one ListView of conversation rows. onResume and most pushes call getTalkList, which
 * reads TalkListData rows from the local database and hands that same list to WqListViewAdapter.
 * Clicks map the tapped position back into the list. A tap goes through the static itemClickDo,
 * which picks a target screen from the row's business type. A long press offers delete or
 * mark-read, then reloads. talkLists is the state shared between loading and the click handlers.
 */
package com.sytevio.wq.modules.wq;

import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.contact.ContactNewActivity;
import com.sytevio.wq.modules.work.crm.VisitListActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.notice.NoticeMSgActivity;
import com.sytevio.wq.modules.work.punch.PunchRankMsgActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;
import com.sytevio.wq.modules.wq.assist.WqListViewAdapter;
import com.sytevio.wq.modules.wq.hb.HbMsgActivity;
import com.sytevio.wq.modules.wq.msgcenter.MsgCenterActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

/**
 * 企信（底部第一个标签）：会话列表。单聊、会议各占一行；任务、项目、咨询项目、审批、公告、
 * 考勤排行、钱包消息各汇成一行（一级列表），点开进入各自的列表；消息中心、邀请各一行。
 * 双击底部标签（LOCAL_LISTVIEW_TOP）回到列表顶部，其他推送到来时重新读取列表。
 */
public class SyteVioActivity extends SharedDetailTitleActivity {

	private ListView lvWq;

	/**
	 * The same list the adapter shows; it is null until the first successful load, and the click
	 * handlers check for that.
	 */
	private List<TalkListData> talkLists;

	private WqListViewAdapter lvAdapter;

	/**
	 * Kept in a field so the option listener, which is built before the dialog exists, can dismiss
	 * it.
	 */
	private Dialog longDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sytevio);
		sharedTitleView.initTopBanner(getResources().getStringArray(R.array.bottom_menu_items)[0]);
		ViewUtils.hideView(sharedTitleView.getButtonLeft());
		ViewUtils.showView(sharedTitleView.getIvSer());
		setbReceivePushNotification(true);

		lvWq = (ListView) findViewById(R.id.talk_list_lv01);
		lvAdapter = new WqListViewAdapter(this);
		lvWq.setAdapter(lvAdapter);
		lvWq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views, so the header count is subtracted; with
				// one header, position 3 gives index 2. Positions on headers or past the list do
				// nothing.
				int index = position - lvWq.getHeaderViewsCount();
				if (talkLists != null && index >= 0 && index < talkLists.size()) {
					itemClickDo(talkLists.get(index), SyteVioActivity.this);
				}
			}
		});
		lvWq.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same offset as for clicks; itemLongClick bounds-checks the index, and returning
				// true consumes the press so no click follows it.
				itemLongClick(position - lvWq.getHeaderViewsCount());
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns, so deletions and reads done in opened screens show
		// up.
		getTalkList();
	}

	/**
	 * 一级列表的行，加上单聊和会议的会话、消息中心和邀请，按时间倒序
	 */
	public void getTalkList() {
		SytevioDbUtil dbUtil = getDbUtil();
		// Without a database the previous list stays on screen.
		if (dbUtil == null) {
			return;
		}
		// A row passes if its level is ONE or its type is one of four kinds. time+0 makes SQLite
		// compare time as a number, so "10" sorts before "9" in descending order, where text order
		// would put "9" first. id DESC breaks ties.
		talkLists = dbUtil.findAllByWhereOrderByNoCo(TalkListData.class,
				"level = " + EnumDataTwo.MsgListLevelType.ONE.value() + " OR business_type IN ("
						+ EnumDataTwo.MsgBusinessType.TALK.value() + ","
						+ EnumDataTwo.MsgBusinessType.DISCUSS.value() + ","
						+ EnumDataTwo.MsgBusinessType.MSG_CENTER.value() + ","
						+ EnumDataTwo.MsgBusinessType.INVITE.value() + ")",
				" time+0 DESC, id DESC");
		// The adapter keeps this same list object, so the click handlers and the visible rows
		// index the same data.
		lvAdapter.setItems(talkLists);
	}

	@Override
	public void receivePushNotifi(PushData pushData) {
		super.receivePushNotifi(pushData);
		// msgType is null-checked before the comparison. The double-tap push only scrolls to the
		// top; any other push reloads the list.
		if (pushData != null && pushData.getMsgType() != null
				&& pushData.getMsgType() == EnumData.PushType.LOCAL_LISTVIEW_TOP.order()) {
			lvWq.setSelection(0);
		} else {
			getTalkList();
		}
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		// The search button opens the search screen limited to the conversation list.
		if (v == sharedTitleView.getIvSer()) {
			Intent intent = new Intent(this, SyteVioSearchActivity.class);
			intent.putExtra("search_type", WorkEnum.SearchEnum.S_TALKLIST.value());
			startActivity(intent);
		}
	}

	private void itemLongClick(int index) {
		if (talkLists == null || index < 0 || index >= talkLists.size()) {
			return;
		}
		final TalkListData data = talkLists.get(index);
		longDialog = DialogUtil.initLongClickDialog(this, data.getTitle(), new String[] { "删除该聊天", "标记为已读" },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						longDialog.dismiss();
						// The clicked option's tag selects the action: 0 removes the row, and 1
						// marks the row's second-level entries read.
						switch ((Integer) v.getTag()) {
						case 0:
							XUtil.removeTalkList(data);
							break;
						case 1:
							XUtil.readAllLevelTwoList(data);
							break;
						default:
							break;
						}
						// Reloads after either choice so the removal or the cleared count shows at
						// once.
						getTalkList();
					}
				});
		longDialog.show();
	}

	/**
	 * 打开一行会话：单聊进聊天，会议进会议进展，汇总行进各自的列表
	 */
	public static void itemClickDo(TalkListData data, SharedTitleActivity ctx) {
		// A row with no business type opens nothing; types not matched below also fall through
		// without any action.
		if (data == null || data.getBusiness_type() == null) {
			return;
		}
		int type = data.getBusiness_type();
		if (type == EnumDataTwo.MsgBusinessType.TALK.value()) {
			Intent intent = new Intent(ctx, TalkActivity.class);
			intent.putExtra("friend_id", data.getBusiness_id());
			ctx.startActivity(intent);
		} else if (type == EnumDataTwo.MsgBusinessType.DISCUSS.value()) {
			DiscussData discussData = new DiscussData();
			discussData.setdId(data.getBusiness_id());
			discussData.setgCoId(data.getCoId());
			// The meeting screen receives the row title and a DiscussData holding only the meeting
			// id and the company id.
			ctx.startToActivity(DiscussProgressActivity.class, data.getTitle(), discussData);
		} else if (type == EnumDataTwo.MsgBusinessType.NOTICE.value()) {
			ctx.startToActivity(NoticeMSgActivity.class);
		} else if (type == EnumDataTwo.MsgBusinessType.PUNCH_RANK.value()) {
			ctx.startToActivity(PunchRankMsgActivity.class);
		} else if (type == EnumDataTwo.MsgBusinessType.HB_MSG.value()
				|| type == EnumDataTwo.MsgBusinessType.HB_REMOVE_MSG.value()
				|| type == EnumDataTwo.MsgBusinessType.HB_COME_MSG.value()) {
			ctx.startToActivity(HbMsgActivity.class);
		} else if (type == EnumDataTwo.MsgBusinessType.TASK.value()
				|| type == EnumDataTwo.MsgBusinessType.PROJECT.value()
				|| type == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()
				|| type == EnumDataTwo.MsgBusinessType.APPROVAL.value()) {
			// Task, project, consulting-project and approval rows share one list screen, told
			// apart by the type passed in KEY_BASE_INT.
			Intent intent = new Intent(ctx, MsgListActivity.class);
			intent.putExtra("KEY_BASE_INT", type);
			ctx.startActivity(intent);
		} else if (type == EnumDataTwo.MsgBusinessType.MC_VISIT.value()) {
			ctx.startToActivity(VisitListActivity.class, data.getTitle(), data.getCoId());
		} else if (type == EnumDataTwo.MsgBusinessType.INVITE.value()) {
			// Invite rows open the new-contact screen with a fixed title and the row's company id.
			ctx.startToActivity(ContactNewActivity.class, "新同事", data.getCoId());
		} else if (type == EnumDataTwo.MsgBusinessType.MSG_CENTER.value()) {
			ctx.startActivity(new Intent(ctx, MsgCenterActivity.class));
		}
	}
}
