/*
 * Shows the contacts the user follows as a paged list and lets the user unfollow one. onCreateView
 * builds the adapter and calls getData, which fetches pages from the server and adds each response
 * to attentionDatas. initData then maps attentionDatas into the datas rows the adapter draws. The
 * two lists are kept index-aligned, so a row position also indexes its raw record. Unfollowing
 * goes through confirmDlg and then attentionClick, which drops that position from both lists once
 * the server reports success.
 */
package com.sytevio.wq.modules.contact.ft;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.AttentionData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.contact.AttentionActivity;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragement extends BaseListFragment {

	private AttentionActivity ctx;
	/**
	 * Raw records in server order; onLoadMore uses the last one's attent id as the cursor for the
	 * next page.
	 */
	private ArrayList<AttentionData> attentionDatas;
	private SettingRowAdapter mAdapter;
	/**
	 * Rows built by initData, one per record in attentionDatas at the same index; the list is
	 * replaced on each rebuild and only shrinks in place when an unfollow succeeds.
	 */
	private List<SettingRowData> datas = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx =  (AttentionActivity) getActivity();

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			// The row title is used as a member id and looked up among the contacts of the
			// activity's company; a match supplies the display name and avatar. With no title or
			// no match, the name is hidden and the default people icon is shown.
			public void setData(final int position, SRViewHolder holder) {
				final SettingRowData data = datas.get(position);
				if (data == null) {
					return;
				}

				SelData contact = null;

				if (data.getTitle() != null && StrUtil.notEmptyOrNull(data.getTitle().toString())) {

					contact = ContactUtil.getCMByMid(data.getTitle().toString(), ctx.getCoIdParam());

					holder.ivAvatar.setVisibility(View.VISIBLE);

					if (contact != null) {

						if (StrUtil.notEmptyOrNull(contact.getmName())) {
							holder.tvTitle.setVisibility(View.VISIBLE);
							holder.tvTitle.setText(contact.getmName());
						} else {
							holder.tvTitle.setVisibility(View.GONE);
						}

						if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
							SytevioApplication.getInstance().getBitmapUtil().load(holder.ivAvatar, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						} else {
							holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
						}

					} else {
						holder.tvTitle.setVisibility(View.GONE);
						holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
					}

				} else {
					holder.tvTitle.setVisibility(View.GONE);
					holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
				}

				// Content is always hidden and the right-hand action shown. Its click opens the
				// unfollow prompt only when a contact with a name was found, because the prompt
				// shows that name.
				ViewUtils.hideView(holder.tvContent);
				holder.tvRight.setVisibility(View.VISIBLE);

				final int finalPosition = position;
				final SelData finalContact = contact;
				holder.tvRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (finalContact != null && StrUtil.notEmptyOrNull(finalContact.getmName())) {
							confirmDlg(data.getTitle().toString(), finalContact.getmName(), finalPosition);
						}
					}
				});
			}

		};
		listView.setAdapter(mAdapter);

		attentionDatas = new ArrayList<AttentionData>();

		initData();

		// Null cursors request the first page.
		getData(null, null);

		return this.view;
	}

	/**
	 * Sends an attention request with status 2 for the member under the activity's company id. On
	 * success the entry at pos is removed from both lists so they stay aligned, and the adapter
	 * gets the shortened rows; on failure nothing changes.
	 */
	private void attentionClick(String mid, final int pos) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_ATTENTION.order());
		params.put("memberId", mid);
		params.put("status", "2");
		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					datas.remove(pos);
					attentionDatas.remove(pos);
					mAdapter.setItems(datas);
				}
			}
		});

	}

	/**
	 * Builds the common dialog with a prompt naming the contact; only the positive button calls
	 * attentionClick, and every button dismisses the dialog.
	 */
	private void confirmDlg(final String mid, String what, final int pos) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						attentionClick(mid, pos);
						break;
				}
				dialog.dismiss();
			}
		}, "确定要取消关注'" + what + "'吗?");
		mDialog.show();

	}

	/**
	 * Fetches one page. When both cursors are null the result replaces attentionDatas; otherwise
	 * it is appended. A batch of exactly 15 enables load-more, and a shorter or empty batch turns
	 * it off. Example: after a 15-item first page, onLoadMore passes the last attent id as nextId;
	 * a next batch of 4 is appended, giving 19 rows with load-more off.
	 */
	private void getData(final Integer prevId, final Integer nextId) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.ATTENTION_LIST.order(), prevId == null ? null : prevId + "",
				nextId != null ? nextId + "" : null);
		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {

				if (result.isSuccess()) {

					loadComplete();

					if (prevId == null && nextId == null) {
						attentionDatas = new ArrayList<AttentionData>();
					}

					List<AttentionData> tmpArr = result.getDataArray(AttentionData.class);

					if (StrUtil.listNotNull(tmpArr)) {

						if (tmpArr.size() == 15) {
							// 有更多
							plListView.setmListLoadMore(true);
						} else {
							// 没有更多了
							plListView.setmListLoadMore(false);

						}

						attentionDatas.addAll(tmpArr);
					} else {
						// 没有更多了
						plListView.setmListLoadMore(false);
					}
					initData();
				}
			}
		});
	}

	/**
	 * Rebuilds rows from attentionDatas, creating each one from the record's attent id and member
	 * id, then hands them to the adapter and ends the loading state.
	 */
	private void initData() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(attentionDatas)) {
			for (AttentionData attentionData : attentionDatas) {
				SettingRowData datasX = new SettingRowData(attentionData.getAttentId(), attentionData.getAttentMid());
				datas.add(datasX);
			}
		}
		mAdapter.setItems(datas);
		loadComplete();
	}

	@Override
	public Boolean canAdd() {
		return null;
	}

	@Override
	public void onPullMore() {
		getData(null, null);
	}

	@Override
	public void onLoadMore() {
		// Requires at least one loaded record; the last record's attent id becomes the cursor.
		Integer nextId = attentionDatas.get(attentionDatas.size() - 1).getAttentId();
		getData(null, nextId);
	}

}
