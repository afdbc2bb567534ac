/*
 * Shows the friend requests stored in the local database, newest first, under a search header and
 * a banner. The user can open a requester's details, delete a request, add someone or accept a
 * pending request. initViews builds the list and adapter and then calls getDbList to load the
 * rows. The adapter's setData calls setAddBtn for each row, which picks the button's label and
 * look from the row's status and flag; the button's click handler then acts on that label.
 * Accepting goes through applyReq: it posts to the server, marks the row as added, reloads the
 * list and may push a greeting chat message.
 */
package com.sytevio.wq.modules.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.RoundSearchView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberReqData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.member.adapter.MemberAddSerHolder;
import com.sytevio.wq.modules.member.adapter.MemberReqSerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemberReqAc extends SharedDetailTitleActivity  {
	/**
	 * Set in onCreate before initViews runs, because initViews builds views and dialogs with it.
	 */
	private MemberReqAc ctx;

	private RoundSearchView rsView;
	/**
	 * Reassigned on every long press; kept as a field so the option listener can dismiss the
	 * dialog it belongs to.
	 */
	private Dialog itemDelDialog;
	
	private ListView listView;
	private MemberReqSerAdapter lvAdapter;
	/**
	 * The same list object is handed to the adapter, so delItem can remove a row from it and pass
	 * it back.
	 */
	private List<MemberReqData> members;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_req);
		this.ctx = this;

		initViews();
	}

	private void initViews() {

		sharedTitleView.initTopBanner("新的朋友", "添加朋友");
		sharedTitleView.setButtonStringRightBackgroundGONE();

		listView = (ListView) findViewById(R.id.listView);

		rsView = new RoundSearchView(ctx);
		rsView.setPadding(0, XUtil.dip2px(20), 0, XUtil.dip2px(15));
		// The search view and its inner text field both send clicks to onClick, which opens the
		// search screen. Focus is turned off on the field so a tap opens that screen instead of
		// the keyboard.
		rsView.setOnClickListener(this);
		rsView.getEtReused().setFocusable(false);
		rsView.getEtReused().setFocusableInTouchMode(false);
		rsView.getEtReused().setOnClickListener(this);
		rsView.getEtReused().setHint(getString(R.string.co_wq_str) + "/手机号码/邮箱");

		// Both headers are added before setAdapter, so they sit at list positions 0 and 1 ahead of
		// the request rows.
		listView.addHeaderView(rsView);
		TextView textView = GlobalUtil.getBanner(ctx, "新的朋友");
		listView.addHeaderView(textView);

		// Runs the base row binding first, then sets the per-row action button from that row's
		// data.
		lvAdapter = new MemberReqSerAdapter(this) {
			@Override
			public void setData(int position,
					MemberAddSerHolder holder) {
				super.setData(position, holder);

				MemberReqData data = getItem(position);

				setAddBtn(holder, data);

			}
		};
		
		listView.setAdapter(lvAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Header positions come back as null here, so the null check makes taps on the
				// search view or banner do nothing.
				MemberReqData data = (MemberReqData) parent.getItemAtPosition(position);

				if (data != null) {

					Intent newIntent = new Intent(MemberReqAc.this, MemberDetailActivity.class);
					// Only the requester's id is passed, wrapped in a new MemberData.
					newIntent.putExtra("KEY_BASE_DATA", new MemberData(data.getMid()));
					newIntent.putExtra("contact_no_talk", false);
					MemberReqAc.this.startActivity(newIntent);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MemberReqData data = (MemberReqData) parent.getItemAtPosition(position);

				if (data != null) {
					itemDelDialog = DialogUtil.initLongClickDialog(MemberReqAc.this, data.getmName(), new String[] { "删除" },
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									itemDelDialog.dismiss();
									// The tag is read as the chosen option's index; case 0 matches
									// the only entry, "删除", in the options array.
									int which = (Integer) v.getTag();
									switch (which) {
									case 0:
										delItem(data);
										break;
									default:
										break;
									}
								}
							});
					itemDelDialog.show();
				}

				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		getDbList();
	}

	/**
	 * Replaces members with every stored request ordered by reqTime descending. If getDbUtil() is
	 * null, the adapter gets an empty list. Also called after an accept succeeds, to redraw the
	 * changed row.
	 */
	private void getDbList() {

		members = new ArrayList<MemberReqData>();
		if (getDbUtil() != null) {
			members = getDbUtil().findAllOrderBy(MemberReqData.class, "reqTime desc");
		}
		lvAdapter.setItems(members);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rsView || v == rsView.getEtReused()) {
			Intent intent = new Intent(ctx, MemberAddSerAvtivity.class);
			intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_MEMBER.value());
			this.startActivity(intent);
		} else if (v == sharedTitleView.getButtonStringRight()) {
			startToActivity(MemberAddActivity.class);

		}
	}
	
	private void setAddBtn(MemberAddSerHolder holder, final MemberReqData data) {

		ViewUtils.showView(holder.btnAdd);
		// Starts from an empty label: a non-null status that is not ADDED, with a flag that is
		// null or neither WAIT nor ACCEPT, leaves the label empty, and the click handler then does
		// nothing.
		holder.btnAdd.setText("");

		if (data.getStatus() != null) {
			if (data.getStatus() == EnumData.MemberReqType.ADDED.value()) {
				holder.btnAdd.setText("已添加");
				holder.btnAdd.setTextColor(getResources().getColor(R.color.grey));
				holder.btnAdd.setGravity(Gravity.RIGHT);
				holder.btnAdd.setEnabled(false);
				holder.btnAdd.setBackgroundResource(android.R.color.transparent);
				// Plain-text states drop the right padding to 0 and align right; button states use
				// 25dp and centre the text.
				holder.btnAdd.setPadding(holder.btnAdd.getPaddingLeft(), holder.btnAdd.getPaddingTop(), 0 ,holder.btnAdd.getPaddingBottom());
			} else {
				if (data.getFlag() != null) {
					if (data.getFlag() == EnumData.MemberReqFlagType.WAIT.value()) {
						holder.btnAdd.setText("等待验证");
						holder.btnAdd.setGravity(Gravity.RIGHT);
						holder.btnAdd.setPadding(holder.btnAdd.getPaddingLeft(), holder.btnAdd.getPaddingTop(), 0 ,holder.btnAdd.getPaddingBottom());
						holder.btnAdd.setTextColor(getResources().getColor(R.color.grey));
						holder.btnAdd.setEnabled(false);
						holder.btnAdd.setBackgroundResource(android.R.color.transparent);
					} else if (data.getFlag() == EnumData.MemberReqFlagType.ACCEPT.value()){
						holder.btnAdd.setText("接受");
						holder.btnAdd.setPadding(holder.btnAdd.getPaddingLeft(), holder.btnAdd.getPaddingTop(), XUtil.dip2px(25.0F) ,holder.btnAdd.getPaddingBottom());
						holder.btnAdd.setTextColor(getResources().getColor(R.color.white));
						holder.btnAdd.setEnabled(true);
						holder.btnAdd.setGravity(Gravity.CENTER);
						holder.btnAdd.setBackgroundResource(R.drawable.btn_new_blue);
					}
				}
			}
		} else {
			// A null status means no request state is recorded, so the row offers "添加".
			holder.btnAdd.setText("添加");
			holder.btnAdd.setPadding(holder.btnAdd.getPaddingLeft(), holder.btnAdd.getPaddingTop(), XUtil.dip2px(25.0F) ,holder.btnAdd.getPaddingBottom());
			holder.btnAdd.setTextColor(getResources().getColor(R.color.white));
			holder.btnAdd.setEnabled(true);
			holder.btnAdd.setGravity(Gravity.CENTER);
			holder.btnAdd.setBackgroundResource(R.drawable.btn_new_blue);
		}

		// The action is chosen from the label set above rather than from data, so the label
		// decides whether the tap shows the join dialog or calls applyReq.
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button button = holder.btnAdd;
				if (null != button && StrUtil.notEmptyOrNull(button.getText().toString())) {
					if (button.getText().toString().equals("添加")) {
						MemberAddSerAvtivity.joinDialog(MemberReqAc.this, data.getMid());
					} else if (button.getText().toString().equals("接受")) {
						applyReq(data);
					}
				}
			}
		});

	}

	/**
	 * 同意请求
	 */
	private void applyReq(final MemberReqData data) {
		// Sends the FRIEND_CHECK_APPLY_FOR request for the current user, with the requester's id
		// and status "2".
		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_CHECK_APPLY_FOR.order(), getMid());
		params.put("friendMemberId", data.getMid());
		params.put("status", "2");

		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					data.setStatus(EnumData.MemberReqType.ADDED.value());
					// Saves the updated row locally first, so getDbList re-reads it as ADDED and
					// the button turns into the grey "已添加" label.
					getDbUtil().save(data);
					getDbList();
					ContactUtil.syncMembersMaybe();
					
					// Random sequence number from 0 to 99999, used as the third field of the
					// pushed message.
					int send_no = new Random().nextInt(100000);
					
					String friend_name = data.getmName();

					String addFriendSuccess = "你已添加了" +friend_name+"，现在可以开始聊天了。";
					
					// The pushed string has the form "601|<my id>|<seq>||<message JSON>||<warn
					// JSON>", for example "601|u1|4821||{...}||{"warn":"...","warnType":0}".
					StringBuffer sbTeam = new StringBuffer();
					sbTeam.append("601").append("|"); // 消息类型
					sbTeam.append(SytevioApplication.getInstance().getLoginUser().getMid()).append("|"); // 当前用户ID
					sbTeam.append(String.valueOf(send_no)).append("||"); // 随机序列号
					
					String friend_id = data.getMid();// 对方id
					String me_id = SytevioApplication.getInstance().getLoginUser().getMid();

					// Skipped when either id is empty or when the requester is the logged-in user.
					if (!(StrUtil.isEmptyOrNull(friend_id) || StrUtil.isEmptyOrNull(me_id) || friend_id.equals(me_id))) {
						// 判断是否已经有聊天记录
						MsgData bCoWorker = SytevioApplication.getInstance().getDbUtil()
								.findByWhere(MsgData.class, "friend_id='" + friend_id.replace("'", "''") + "'");
						// An existing chat record with this friend means the greeting is not sent.
						if (null != bCoWorker) {
							if (L.D) {
								L.i("创建了聊天的同事加好友 --- 不提示 " + "我通过了你的好友验证请求，现在我们可以开始聊天了");
							}
						} else {
							MsgData msgData = new MsgData(friend_id, me_id, "", "", addFriendSuccess, TimeUtils
									.getLongTime(), 0, 0);
							
							sbTeam.append(JSON.toJSONString(msgData));

							sbTeam.append("||{\"warn\":\"" + addFriendSuccess + "给你发了一条信息\",\"warnType\":" + 0).append(
									"").append("}");

							XUtil.pushMsg(sbTeam.toString(), true);
						}
					}
					
					
					
				}
			}
		});

	}

	/**
	 * Deletes the stored row by member id, then removes the same object from members. This relies
	 * on data being the instance (or an equal one) held in that list before the adapter is reset.
	 */
	private void delItem(MemberReqData data) {
		getDbUtil().deleteById(MemberReqData.class, data.getMid());

		members.remove(data);

		lvAdapter.setItems(members);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
