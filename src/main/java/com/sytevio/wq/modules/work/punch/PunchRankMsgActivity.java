/*
 * Lists the punch-rank messages stored locally, with the largest group id first, and lets the user
 * open or delete them. Each message is either a rank-champion notice, which carries a rank, or a
 * like notice, and the anonymous adapter lays out the same row differently for each kind. Loading
 * reads every stored row from the local database and hands the rows to the adapter. Tapping a row
 * opens the rank screen for that message's date and company. A long press offers a single delete
 * action that removes the row from both the list and the database.
 */
package com.sytevio.wq.modules.work.punch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.modules.work.punch.assist.PunchRankMsgAdapter;
import com.sytevio.wq.modules.work.punch.data.PunchRankMsg;

import java.util.ArrayList;
import java.util.List;

public class PunchRankMsgActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Both pull-to-refresh and load-more are turned off in initView, so the list never reloads
	 * itself while the screen is open.
	 */
	private PullToRefreshListView plRank = null;

	private ListView lvNotice;

	/**
	 * Row binding, click handling and deletion all share this list. Rows index straight into it,
	 * so it must hold the same items, in the same order, as the adapter.
	 */
	private List<PunchRankMsg> msgs = null;

	boolean isRemind = false;

	private PunchRankMsgAdapter lvAdapter;

	/** 是否隐藏打卡时间 **/
	private boolean bShowTime = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		sharedTitleView.initTopBanner("考勤");
		initView();
		initData();
	}

	private void initView() {
		plRank = (PullToRefreshListView) findViewById(R.id.notice_list_lv01);
		lvNotice = plRank.getRefreshableView();
		plRank.setmListLoadMore(false);
		plRank.setPullToRefreshEnabled(false);
	}

	private void initDataInfo() {
		initAdapter();
		msgs = new ArrayList<PunchRankMsg>();
		// Sorting by gId descending puts the largest group id at the top.
		msgs = getDbUtil().findAllOrderBy(PunchRankMsg.class, "gId DESC");
		if (StrUtil.listNotNull(msgs)) {
			// A null or empty result leaves the adapter with no items.
			lvAdapter.setItems(msgs);
		}
		GlobalUtil.loadComplete(plRank, this, false);
		getDbUtil().readAll(PunchRankMsg.class, null);
	}

	/**
	 * 初始化适配器
	 */
	public void initAdapter() {
		lvAdapter = new PunchRankMsgAdapter(this) {

			@Override
			public void setDatas(int position, NoticeViewHolder holder) {
				// Rows read from msgs rather than from the adapter's own items, which is why
				// delNotice removes from msgs before it notifies.
				PunchRankMsg data = msgs.get(position);
				SelData contact = null;
				String content = "";
				if (data != null) {
					// A non-null rank marks a champion notice: it gets a top banner, a divider,
					// 11dp vertical padding, the rank colour and no avatar.
					if (data.getRank() != null) { // 打卡排行冠军
						holder.llTop.setVisibility(View.VISIBLE);
						holder.ivDiv.setVisibility(View.VISIBLE);
						holder.llZanCell.setPadding(0, XUtil.dip2px(11), 0, XUtil.dip2px(11));
						holder.tvContent.setTextColor(getResources().getColor(R.color.punch_rank_c1));
						if (StrUtil.notEmptyOrNull(data.getFirstMemberId())) {
							contact = ContactUtil.getCMByMid(data.getFirstMemberId(), data.getCoId());
						}
						holder.tvRanking.setText("" + data.getRank());
						// This company's preference is read afresh for each champion row; true
						// hides the on-duty time and its label, and false shows them when a time
						// exists.
						bShowTime = WPfMid.getInstance()
								.get("key_st_open" + data.getCoId(), Boolean.class, false);
						if (data.getGmtOnDuty() != null) {
							if (!bShowTime) { // 显示打卡时间
								holder.tvTimeOnDuty.setVisibility(View.VISIBLE);
								ViewUtils.showView(holder.tvPunchTime);
								holder.tvTimeOnDuty.setText(TimeUtils.getDateHM(data.getGmtOnDuty()
										.longValue()));
							} else {
								holder.tvTimeOnDuty.setVisibility(View.GONE);
								ViewUtils.hideView(holder.tvPunchTime);
							}
						} else {
							holder.tvTimeOnDuty.setVisibility(View.GONE);
							ViewUtils.hideView(holder.tvPunchTime);
						}
						// For example, the text reads name + "夺得了" + month-day + "打卡排行冠军"; the
						// name prefix is dropped when the contact or its name is unknown.
						content = "夺得了" + TimeUtils.getDateMDChineseFromLong(data.getGmtOnDuty()) + "打卡排行冠军";
						if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
							content = contact.getmName() + content;
						}
						holder.ivIcon.setVisibility(View.GONE);
					} else { // 点赞消息
						holder.llTop.setVisibility(View.GONE);
						holder.ivDiv.setVisibility(View.GONE);
						// Like rows use larger padding (16dp), black text and the sender's round
						// avatar. The bundled people drawable stands in when the contact or its
						// logo is missing.
						holder.llZanCell.setPadding(0, XUtil.dip2px(16), 0, XUtil.dip2px(16));
						holder.tvContent.setTextColor(getResources().getColor(R.color.black));
						if (StrUtil.notEmptyOrNull(data.getMid())) {
							contact = ContactUtil.getCMByMid(data.getMid(), data.getCoId());
						}
						if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
							// If the sender's name is unknown, content stays empty and the row
							// text is cleared below.
							content = contact.getmName() + "刚刚赞了你";
						}
						holder.ivIcon.setVisibility(View.VISIBLE);
						if (contact != null) {
							if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
								getBitmapUtil().loadRound(holder.ivIcon, contact.getmLogo(),
										EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
							} else {
								getBitmapUtil().loadRound(
										holder.ivIcon,
										ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.people),
										null);
							}
						} else {
							getBitmapUtil().loadRound(holder.ivIcon,
									ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.people), null);
						}
					}
					if (data.getcDate() != null) {
						holder.tvTime.setVisibility(View.VISIBLE);
						holder.tvTime.setText(TimeUtils.getChineseShow("" + data.getcDate(), true));
					} else {
						holder.tvTime.setVisibility(View.GONE);
					}
					// Text is always set, even to "", because recycled rows would otherwise keep
					// the previous row's content.
					if (StrUtil.notEmptyOrNull(content)) {
						holder.tvContent.setText(content);
					} else {
						holder.tvContent.setText("");
					}
				}
			}
		};
		lvNotice.setAdapter(lvAdapter);
	}

	private void initData() {
		lvNotice.setOnItemClickListener(this);
		lvNotice.setOnItemLongClickListener(this);
		initDataInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header rows turns the position into an index into msgs. The guard drops
		// negative positions and the position equal to the list size, such as a footer row.
		int curPosition = position - lvNotice.getHeaderViewsCount();
		if (curPosition >= 0 && msgs.size() > 0 && msgs.size() != curPosition) {
			PunchRankMsg data = msgs.get(curPosition);
			if (data != null) {
				Intent intent = new Intent(PunchRankMsgActivity.this, PunchRankActivity.class);
				// The rank screen receives this message's record date and company id.
				intent.putExtra("date", data.getRecordDate());
				intent.putExtra("param_coid", data.getCoId());
				startActivity(intent);
			}
		}
	}

	private Dialog longDialog;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The long press gets its item through the adapter view, which accounts for header rows
		// itself.
		final PunchRankMsg data = (PunchRankMsg) parent.getItemAtPosition(position);
		if (data != null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					longDialog.dismiss();
					// The dialog tags each button with its index; index 0 is the only option, 删除.
					int which = (Integer) v.getTag();
					switch (which) {
						case 0:
							delNotice(data);
							break;

						default:
							break;
					}
				}
			};
			longDialog = DialogUtil.initLongClickDialog(this, null, new String[] { "删除" }, onClickListener);
			longDialog.show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private void delNotice(PunchRankMsg msg) {
		// The message is removed from memory, then its stored row is removed by gId, then the
		// adapter is refreshed so it re-reads msgs.
		this.msgs.remove(msg);
		getDbUtil().deleteById(PunchRankMsg.class, msg.getgId());
		lvAdapter.notifyDataSetChanged();
	}

}
