/*
 * Runs a local search over the database and builds one mixed list for the adapter: a
 * network-lookup row, a contacts header with contacts and members, a contacts "more" row, then a
 * chat header, chat entries and a chat "more" row. Taps either start a network friend lookup, open
 * a "more" screen whose mode is passed in extras, open contact or member detail, or route a chat
 * entry to a screen picked by its business type. The static flags bManMore and bTalkMore and the
 * instance flags normalManSearch and normalTalkSearch decide which sections run and whether they
 * are cut short. onResume and onRestart reset all four flags, and the "more" subclass then sets
 * its own.
 */
package com.sytevio.wq.modules.wq.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.activity.assist.SyteVioSearchAdapter;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.RedPacketData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.contact.ContactDetailActivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.work.notice.NoticeMSgActivity;
import com.sytevio.wq.modules.work.punch.PunchRankMsgActivity;
import com.sytevio.wq.modules.wq.MsgListActivity;
import com.sytevio.wq.modules.wq.SyteVioActivity;
import com.sytevio.wq.modules.wq.hb.HbMsgActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyteVioSearchActivity extends SharedSearchActivity<BaseData> {

	private List<BaseData> memberList = new ArrayList<BaseData>();

	/**
	 * Chat entries matched by the current search; toConfigureTalkContent may remove entries from
	 * it while the results are being built.
	 */
	private List<TalkListData> talkList = new ArrayList<TalkListData>();

	private List<BaseData> ecList = new ArrayList<BaseData>();

	/**
	 * Snapshot of the whole result list after contacts and members are added, used to rebuild a
	 * shortened list.
	 */
	private List<BaseData> allMembers = new ArrayList<BaseData>();

	private SyteVioSearchAdapter adapter;
	private SyteVioSearchActivity ctx;

	/**
	 * Recompiled on every addMember call; it matches input made only of CJK ideographs, including
	 * empty input.
	 */
	private Pattern pattern;

	public boolean normalManSearch = true;
	public boolean normalTalkSearch = true;
	/**
	 * These flags are static, so values set by SyteVioSearchMoreActivity are seen here too until
	 * onResume resets them.
	 */
	public static boolean bManMore = false;
	public String keySerachString = null;
	public static boolean bTalkMore = false;
	/**
	 * Static and set from the search box at the start of each searchDo. toConfigureTalkContent
	 * needs it to be non-null when it filters link and red-packet entries.
	 */
	public static String searchString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.showViews(this, R.id.ll_show); // 默认显示搜索图标，让用户看起来像个输入框

		// Starts from an empty list so the home view is built fresh before the first search.
		getSelDatas().clear();

		ctx = this;

		showHomeView(getSelDatas());

		getAdapter().setItems(getSelDatas());

	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows that are not SelData are treated as chat entries by the cast in the else branch.
		BaseData baseData = (BaseData) (parent.getItemAtPosition(position));

		if (baseData instanceof SelData) {
			// Header rows ignore taps.
			if (!baseData.isSheader()) {
				if (baseData.isSend()) {
					// sType 1 marks the network-lookup row made by addEndNet; sType 2 marks the
					// contacts "more" row made by addEndMore.
					if (baseData.getsType() == 1) {
						// 先做网络
						searchManFromNet();
					} else if (baseData.getsType() == 2) {
						Intent intent = new Intent(this,
								SyteVioSearchMoreActivity.class);
						// Turning normalTalkSearch off and bManMore on makes the "more" screen
						// show only the contacts section, with no cap, no network row and no
						// "more" row.
						intent.putExtra("bManMore", true);
						intent.putExtra("normalTalkSearch", false);
						intent.putExtra("keySerachString", etSearch.getText()
								.toString());
						intent.putExtra(
								"search_type",
								WorkEnum.SearchEnum.S_TALKLIST
										.value());
						startActivity(intent);
					}

				} else {

					// member
					if (baseData instanceof EnterpriseContact) {// 通讯录
						Intent newIntent = new Intent(this,
								ContactDetailActivity.class);
						newIntent.putExtra("contact",
								(EnterpriseContact) baseData);
						newIntent.putExtra("param_coid", baseData.getgCoId());
						startActivityForResult(newIntent, 100);
					} else if (baseData instanceof MemberData) {// 通讯录

						Intent newIntent = new Intent(this,
								MemberDetailActivity.class);
						newIntent.putExtra("KEY_BASE_DATA", (MemberData) baseData);
						startActivityForResult(newIntent, 101);
					}
				}
			}
		} else {
			TalkListData data = (TalkListData) (baseData);
			// sType 3 marks the chat "more" row made by addEndTalkMore.
			if (data.isSend() && data.getsType() == 3) {
				// 更多
				Intent intent = new Intent(this, SyteVioSearchMoreActivity.class);
				intent.putExtra("bTalkMore", true);
				// The reverse of the contacts case: only the chat section runs, without the
				// three-entry cap.
				intent.putExtra("normalManSearch", false);
				intent.putExtra("keySerachString", etSearch.getText()
						.toString());
				intent.putExtra("search_type",
						WorkEnum.SearchEnum.S_TALKLIST.value());
				startActivity(intent);
			} else {
				// 跳转到聊天
				if (data.getBusiness_type() == EnumDataTwo.MsgBusinessType.NOTICE.value()) {
					ctx.startToActivity(NoticeMSgActivity.class);
				} else if (data.getBusiness_type() == EnumDataTwo.MsgBusinessType.PUNCH_RANK
						.value()) {
					ctx.startToActivity(PunchRankMsgActivity.class);
				} else if (data.getBusiness_type() == EnumDataTwo.MsgBusinessType.HB_MSG
						.value()) {
					ctx.startToActivity(HbMsgActivity.class);
				} else if (data.getBusiness_type() == EnumDataTwo.MsgBusinessType.TASK
						.value()
						|| data.getBusiness_type() == EnumDataTwo.MsgBusinessType.PROJECT
								.value()
						|| data.getBusiness_type() == EnumDataTwo.MsgBusinessType.CC_PROJECT
								.value()
						|| data.getBusiness_type() == EnumDataTwo.MsgBusinessType.APPROVAL
								.value()) {

					Intent intent = new Intent(ctx, MsgListActivity.class);
					intent.putExtra("KEY_BASE_INT",
							data.getBusiness_type());
					ctx.startActivity(intent);

				} else {
					SyteVioActivity.itemClickDo(data, this);
				}
			}

		}

	};

	@Override
	public void searchDo() {
		// searchDo is the search box's entry point.
		plSearch.setmListLoadMore(false); // 在键盘搜索这种情况

		searchString = etSearch.getText().toString();

		getSelDatas().clear();

		// Contacts must be built before chats, because addMember may clear the whole list to
		// shorten it, which would also wipe chat rows added earlier.
		addMember(bManMore);
		addTalkRecord(bTalkMore);

		showHomeView(getSelDatas());

		// Checked after showHomeView, so the toast only appears if that also added nothing.
		if (StrUtil.listIsNull(getSelDatas())) {
			L.toastShort("没有搜到任何数据！");
		}

		getAdapter().setItems(getSelDatas());
	}

	/**
	 * When drop is true, all matches are kept and no "more" row is added.
	 */
	private void addTalkRecord(boolean drop) {
		if (normalTalkSearch) {

			List<TalkListData> all = new ArrayList<TalkListData>();
			all = getDbUtil()
					.findAllByWhere(
							TalkListData.class,
							GlobalUtil.getSerKey(
									WorkEnum.SearchEnum.S_TALKLIST.value(),
									etSearch.getText().toString()));
			L.e("聊天记录:" + all.toString());
			talkList.clear();
			if (StrUtil.listNotNull(all)) {
				this.addHeader("聊天记录");
				for (int i = 0; i < all.size(); i++) {

					TalkListData data = all.get(i);
					talkList.add(data);

					// 这里最主要的是修改content
					this.toConfigureTalkContent(data);
				}

			}

			// 更多
			if (!drop && StrUtil.listNotNull(talkList)
					&& talkList.size() > 3) {

				// Example: five matching chats with drop false gives a header, the first three
				// chats and a "more" row.
				getSelDatas().add(talkList.get(0));

				getSelDatas().add(talkList.get(1));

				getSelDatas().add(talkList.get(2));

				this.addEndTalkMore("聊天记录");

			} else {
				getSelDatas().addAll(talkList);
			}
		}

	}

	/**
	 * Looks up one stored message whose friend_id equals the entry's business id, with single
	 * quotes doubled for the SQL literal. Link and red-packet messages are rebuilt as a label plus
	 * the title or envelope text. The entry keeps that text only if it contains searchString, and
	 * is otherwise removed from talkList. Other message types, missing messages and JSON parse
	 * failures leave the entry as it is.
	 */
	public void toConfigureTalkContent(TalkListData data) {

		// 找到该friendId下的信息
		MsgData tmp = ctx.getDbUtil().findTopByWhere(MsgData.class,
				"friend_id = '" + String.valueOf(data.getBusiness_id()).replace("'", "''") + "'");
		if (tmp != null) {

			if (tmp.getType() == EnumData.MsgTypeEnum.LINK.value()) {

				try {
					LinksData linksData = JSON.parseObject(tmp.getContent(),
							LinksData.class);
					if (linksData != null) {
						String content = "[链接]" + linksData.getTitle();
						if(content.contains(searchString)){

							data.setContent("[链接]" + linksData.getTitle());
						}else{
							talkList.remove(data);
						}
					}
				} catch (JSONException e) {

				}

			} else if (tmp.getType() == EnumData.MsgTypeEnum.RED_PACKET.value()) {

				try {
					RedPacketData redPacketData = JSON.parseObject(
							tmp.getContent(), RedPacketData.class);

					if (redPacketData != null
							&& StrUtil.notEmptyOrNull(redPacketData.getEnvMsg())) {
						String content = "[红包]" + redPacketData.getEnvMsg();
						if(content.contains(searchString)){
							data.setContent(content);
						}else{
							talkList.remove(data);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			L.e("搜索出来的内容为空：" + data.getContent());

		}

	}

	private void addHeader(String string) {
		SelData meData = new SelData();
		meData.setStitle(string);
		meData.setSheader(true);
		// Adding at the current size appends, so the header lands after whatever sections are
		// already built.
		getSelDatas().add(getSelDatas().size(), meData);
	}

	// 以下会有更多
	protected void addEndNet(String etSearchString) {
		SelData ememberData = new SelData();
		ememberData.setSend(true);
		ememberData.setSheader(false);
		ememberData.setsType(1);
		ememberData.setStitle("网络查找微洽号/手机号：" + etSearchString);
		getSelDatas().add(ememberData);
	}

	protected void addEndMore(String etSearchString) {
		SelData ememberData = new SelData();
		ememberData.setSend(true);
		ememberData.setsType(2);
		ememberData.setStitle("查看更多" + etSearchString);
		ememberData.setSheader(false);
		getSelDatas().add(ememberData);
	}

	/**
	 * Built as a TalkListData rather than a SelData so that a tap reaches the chat branch of
	 * onItemClick.
	 */
	protected void addEndTalkMore(String etSearchString) {
		TalkListData ememberData = new TalkListData();
		ememberData.setSend(true);
		ememberData.setSheader(false);
		ememberData.setsType(3);
		ememberData.setStitle("查看更多" + etSearchString);
		getSelDatas().add(ememberData);
	}

	private void addMember(boolean drop) {
		if (normalManSearch) {
			pattern = Pattern.compile("^[\u4e00-\u9fa5]*$");
			Matcher matcher = pattern.matcher(etSearch.getText().toString());
			// Input that is only ideographs, including empty input, gets no network-lookup row. No
			// row is added in "more" mode either.
			if (!matcher.find() && !bManMore) {// 即便是不找到中文
				this.addEndNet(etSearch.getText().toString());
			}
			List<EnterpriseContact> contacts = getDbUtil().findAllByWhere(
					EnterpriseContact.class,
					GlobalUtil.getSerKey(WorkEnum.SearchEnum.S_CONTACT.value(),
							etSearch.getText().toString()));
			List<MemberData> members = getDbUtil().findAllByWhere(
					MemberData.class,
					GlobalUtil.getSerKey(WorkEnum.SearchEnum.S_MEMBER.value(),
							etSearch.getText().toString()));
			if (StrUtil.listNotNull(members) || StrUtil.listNotNull(contacts)) {
				this.addHeader("通讯录");

				for (int i = 0; i < contacts.size(); i++) {
					EnterpriseContact tmpContact = contacts.get(i);
					if (tmpContact == null)
						continue;
					getSelDatas().add(tmpContact);
				}

				for (int i = 0; i < members.size(); i++) {
					SelData selData = members.get(i);
					getSelDatas().add(selData);
				}

				allMembers.clear();
				allMembers.addAll(getSelDatas());
				// 有数据： 留联系人4个， 加微洽号一个， 加更多
				if (!drop && allMembers.size() > 5
						&& StrUtil.listNotNull(allMembers)) {
					getSelDatas().clear();
					if(!matcher.find()){
						getSelDatas().add(allMembers.get(0));
						getSelDatas().add(allMembers.get(1));
						getSelDatas().add(allMembers.get(2));
						getSelDatas().add(allMembers.get(3));
						getSelDatas().add(allMembers.get(4));
					}else {
						getSelDatas().add(allMembers.get(0));
						getSelDatas().add(allMembers.get(1));
						getSelDatas().add(allMembers.get(2));
						getSelDatas().add(allMembers.get(3));
					}
				}
			}

			// Counts every row so far. Example: a non-ideograph query with three contacts gives
			// network row, header and three contacts, which is 5 rows. That is not above 5, so no
			// shortening happens, but it is above 4, so the "more" row is added.
			if (!drop && getSelDatas().size() > 4) {
				this.addEndMore("联系人");
			}
		}

	}

	/**
	 * Sends lastText from the superclass as the keyword, without a company id. A successful
	 * non-empty result opens the first member's detail with KEY_BASE_BOOLEAN set. An empty result
	 * or an error shows the user-not-found dialog. A result that is not a success only ends the
	 * loading state.
	 */
	public void searchManFromNet() {
		ServiceParams serviceParams = new ServiceParams(
				EnumData.RequestType.FRIEND_SEARCH.order());
		serviceParams.put("keyword", lastText);
		serviceParams.setHasCoId(false);

		UserService.getDataFromServer(false, serviceParams, true,
				new ServiceRequester(ctx, serviceParams.toString()) {

					@Override
					public void onResult(ResultEx result) {
						loadComplete();
						if (result.isSuccess()) {
							List<MemberData> members = result
									.getDataArray(MemberData.class);
							if (StrUtil.listNotNull(members)) {
								MemberData memberData = members.get(0);
								if (memberData != null) {

									Intent newIntent = new Intent(ctx,
											MemberDetailActivity.class);
									newIntent.putExtra("KEY_BASE_DATA",
											memberData);
									newIntent.putExtra("KEY_BASE_BOOLEAN", true);
									ctx.startActivity(newIntent);
								}
							} else {
								DialogUtil.commonShowDialog(ctx, "抱歉，用户不存在")
										.show();
							}

						}
					}

					@Override
					public void onError(Integer errorCode) {
						loadComplete();
						DialogUtil.commonShowDialog(ctx, "抱歉，用户不存在").show();
					}

				});
	}

	@Override
	public SharedSearchAdapter<BaseData> getAdapter() {
		// Created once on first use and reused for the activity's life.
		if (adapter == null) {
			adapter = new SyteVioSearchAdapter(this);
		}
		return adapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flags are static and shared with SyteVioSearchMoreActivity, so they are reset here
		// to make a normal search after coming back from a "more" screen.
		bManMore = false;
		bTalkMore = false;
		normalManSearch = true;
		normalTalkSearch = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		bManMore = false;
		bTalkMore = false;
		normalManSearch = true;
		normalTalkSearch = true;
	}
}
