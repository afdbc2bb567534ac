/*
 * Lists friend tags in one of two modes, chosen by whether the host activity has intent selection
 * data. In selection mode, rows show checkboxes and member names, and tapping toggles a tag in
 * that selection. Tags come from the local database, filtered by the company id parameter. In
 * browse mode, tags are fetched from the server, the local cache is replaced, and tapping a row
 * opens the tag editor. onResume reloads on every return, so edits made elsewhere show up.
 */
package com.sytevio.wq.modules.member.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.member.MemberTagActivity;
import com.sytevio.wq.modules.member.MemberTagEditAc;

import java.util.ArrayList;
import java.util.List;

public class MemberTagFt extends BaseListFragment {

	private MemberTagActivity ctx;

	private List<MemberTagData> tags;
	private List<SettingRowData> datas = null;
	private SettingRowAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ctx = (MemberTagActivity) getActivity();

		// Pull-to-refresh and load-more are off, which is why onLoadMore and onPullMore are empty.
		plListView.setMode(PullToRefreshBase.Mode.DISABLED);
		plListView.setmListLoadMore(false);

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			@Override
			public void setData(int position, SettingRowAdapter.SRViewHolder holder) {
				// Reads from this fragment's datas, which initList replaces and also hands to the
				// adapter.
				SettingRowData data = datas.get(position);
				if (data != null) {
					if (ctx.getIntentData() != null) {
						// A row is checked exactly when the tag's id is in the current selection.
						holder.mCheckBox.setVisibility(View.VISIBLE);
						showCheck(holder, (MemberTagData) data.getData());
					} else {
						holder.mCheckBox.setVisibility(View.GONE);
					}

					if (data.getTitle() != null && StrUtil.notEmptyOrNull(data.getTitle().toString())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
					}
					// The member-name content line appears only in selection mode, the only mode
					// where initList fills it.
					if (ctx.getIntentData() != null && data.getContent() != null && StrUtil.notEmptyOrNull(data.getContent().toString())) {
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.tvContent.setText(data.getContent());
					} else {
						holder.tvContent.setVisibility(View.GONE);
					}

					if (data.getDrawableRightId() != null) {
						holder.ivIcon.setVisibility(View.VISIBLE);
						holder.ivIcon.setImageResource(data.getDrawableRightId());
					} else {
						holder.ivIcon.setVisibility(View.GONE);
					}
				}
			}
		};

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SettingRowData data = (SettingRowData) parent.getItemAtPosition(position);
				if (data != null) {

					// Selection mode toggles by tag id: a tag already selected is removed,
					// otherwise it is added with the SEL_TAG type.
					if (ctx.getIntentData() != null) {
						MemberTagData tmp = (MemberTagData) data.getData();
						if (ctx.getIntentData().contains(tmp.getMember_tag_id())) {
							ctx.getIntentData().remove(tmp.getMember_tag_id(), WorkEnum.SelTypeEnum.SEL_TAG.getType());
						} else {
							ctx.getIntentData().add(tmp.getMember_tag_id(), WorkEnum.SelTypeEnum.SEL_TAG.getType(), tmp);
						}
						
						// Pushes the updated selection for the current company id.
						// notifyDataSetChanged then redraws the checkboxes through showCheck.
						ContactUtil.setPartIn(ctx, ctx.getCoIdParam());
						mAdapter.notifyDataSetChanged();
					} else {
						Intent newIntent = new Intent(ctx, MemberTagEditAc.class);
						// Opens the editor in update mode with this row's tag as its data.
						newIntent.putExtra("KEY_BASE_BOOLEAN", true);
						newIntent.putExtra("KEY_BASE_DATA", data.getData());
						startActivity(newIntent);
					}
				}
			}
		});

		return view;
	}

	private void showCheck(SettingRowAdapter.SRViewHolder holder, MemberTagData tag) {
		if (ctx.getIntentData().contains(tag.getMember_tag_id())) {
			holder.mCheckBox.setChecked(true);
		} else {
			holder.mCheckBox.setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ctx.getIntentData() != null) {

			// Single quotes in the company id are doubled before being placed in the SQL literal,
			// so a'b becomes 'a''b'. With no company id, only tags whose member_tag_coid is NULL
			// are loaded.
			tags = new ArrayList<MemberTagData>();

			// 我的所有标签
			if(StrUtil.notEmptyOrNull(ctx.getCoIdParam())){
				// 转义单引号
				tags = ctx.getDbUtil().findAllByWhere(MemberTagData.class,
						"member_tag_coid = '" + ctx.getCoIdParam().replace("'", "''") + "'");
			}
			else{
				tags = ctx.getDbUtil().findAllByWhere(MemberTagData.class, "member_tag_coid IS NULL");
			}

			initList();
		} else {
			getTagList();
		}
	}

	// 获取全部标签
	private void getTagList() {
		// Reset first, so if the request fails the field holds an empty list but the visible rows
		// are not rebuilt.
		tags = new ArrayList<MemberTagData>();

		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_TAGS_LIST.order(), 1000);
		params.setHasCoId(false);

		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// The cache is cleared even when the server returns no tags. initList still
					// runs, so an empty list shows the "暂无标签" empty view.
					tags = result.getDataArray(MemberTagData.class);

					// 清空
					ctx.getDbUtil().clear(MemberTagData.class);
					// 保存
					if (StrUtil.listNotNull(tags)) {
						ctx.getDbUtil().saveAll(tags);
					}

					initList();
				}
			}
		});
	}

	private void initList() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(tags)) {
			for (MemberTagData data : tags) {
				// Parses the tag id as an int for the row id, so a non-numeric id throws
				// NumberFormatException. The title shows the name and count; a tag "Family" with
				// number 4 reads "Family(4)".
				SettingRowData tmp = new SettingRowData(Integer.parseInt(data.getMember_tag_id()), data.getMember_tag() + "("
						+ data.getMember_tag_number() + ")", data);
				if (ctx.getIntentData() != null) {
					
					if(ctx.getIntentData() != null){
						// Names come from member_tag_mans, resolved against the selection's
						// company id.
						String manName = BaseUtils.getTagManName(data.getMember_tag_mans(), ctx.getIntentData().getSelCoId());
						tmp.setContent(manName);
					}else{
						String manName = BaseUtils.getTagManName(data.getMember_tag_mans(), null);
						tmp.setContent(manName);
					}
				}

				datas.add(tmp);
			}
		}

		// The adapter receives the new list and datas points to the same one, so setData and the
		// adapter stay in step.
		mAdapter.setItems(datas);
	}

	@Override
	public View emptyOthView() {
		// Shown when the list has no rows.
		return BaseUtils.getEmptyViewTextView(getActivity(), "暂无标签");
	}

	@Override
	public Boolean canAdd() {
		return null;
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onPullMore() {

	}
}
