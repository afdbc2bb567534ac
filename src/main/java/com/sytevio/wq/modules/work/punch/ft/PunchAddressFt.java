/*
 * Edits the attendance locations of a punch rule. The rule's JSON location list is parsed into
 * `locDatas`, and each location is shown as a row. A tap opens `LocationActivity` to edit a
 * location, the title's right button opens it to add one, and a long press deletes one after
 * confirmation. The request code carries the list index as 119 + index, with 118 meaning a new
 * location, and `onActivityResul` decodes it. `initData` rebuilds the rows from `locDatas` after
 * every change. `backDo` returns the list to the caller only if it differs from the snapshot taken
 * at load.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.PunchAddresActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchCommonUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleLocData;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤地点
 */
public class PunchAddressFt extends BaseListFragment {

	private PunchAddresActivity ctx;
	private SettingRowAdapter mAdapter;

	private List<SettingRowData> datas = null;

	private PunchRule ruleData;
	/**
	 * Row order, click positions and request-code indexes all follow this list's order.
	 */
	private List<PunchRuleLocData> locDatas = new ArrayList<PunchRuleLocData>();
	/**
	 * Holds the loaded list re-serialised to JSON, which `backDo` compares with the list's current
	 * text.
	 */
	private String paramLocStr = "";

	@Override
	public void initCustomView() {

		ctx = (PunchAddresActivity) getActivity();

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			@Override
			public void setData(int position, SettingRowAdapter.SRViewHolder holder) {
				ViewUtils.hideViews(new View[]{holder.ivAvatar, holder.vRight});
				ViewUtils.showViews(new View[]{holder.tvContent, holder.ivArrow});
				final SettingRowData data = PunchAddressFt.this.datas.get(position);
				if (data != null) {
					holder.tvTitle.setText(data.getTitle());
					holder.tvContent.setText(data.getSummary());
				}
			}
		};

		listView.setAdapter(mAdapter);

		ruleData = ctx.getRuleData();

		if (ruleData != null) {

			String ruleAdd = ruleData.getLocusList();

			if (StrUtil.notEmptyOrNull(ruleAdd)) {
				List<PunchRuleLocData> ruleDatas = JSON.parseArray(ruleAdd, PunchRuleLocData.class);
				paramLocStr = JSON.toJSONString(ruleDatas);
				for (PunchRuleLocData punchRuleLocData : ruleDatas) {
					locDatas.add(punchRuleLocData);
				}
				initData();
			}

		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift positions. With one header, position 3 maps to index 2.
				int relPos = position - listView.getHeaderViewsCount();
				PunchRuleLocData locData = locDatas.get(relPos);

				MyLocData myLocData = PunchCommonUtil.punchLocToMyLoc(locData);
				myLocData.setbJustMap(false);
				clickToSelectPos(myLocData, relPos);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// At least one location must stay, so deleting the last one is refused.
				if (locDatas.size() == 1) {
					L.toastShort("考勤地点不能为空");
				} else {
					int relPos = position - listView.getHeaderViewsCount();

					deleteConfirm(ctx, relPos);
				}
				return true;
			}
		});

	}

	public void onClick(View v) {

		if (v == ctx.sharedTitleView.getButtonLeft()) {
			backDo();
			ctx.finish();
		} else if (v == ctx.sharedTitleView.getButtonRight()) {
			// 点击新增地点
			if (getLocDatas().size() == 5) {
				L.toastShort("最多支持5个考勤地点");
			} else {
				// Index -1 gives request code 118, which `onActivityResul` treats as an append.
				clickToSelectPos(null, -1);
			}
		}
	}

	public void deleteConfirm(SharedTitleActivity ctx, final int position) {

		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Removes the element at the index chosen when the dialog opened, then redraws
					// the rows.
					locDatas.remove(locDatas.get(position));
					initData();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除该考勤地点吗?");
		mDialog.show();

	}

	/**
	 * An index of -1 appends; any other index inserts at that place.
	 */
	private void addSingleLocate(PunchRuleLocData myLocData, int position) {
		if (position == -1) {
			locDatas.add(myLocData);
		} else {
			locDatas.add(position, myLocData);
		}
		initData();
	}

	private List<PunchRuleLocData> getLocDatas() {
		return locDatas;
	}

	private void initData() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(locDatas)) {
			for (int i = 0; i < locDatas.size(); ++i) {
				PunchRuleLocData data = locDatas.get(i);
				String adName = data.getAddrName();
				if (StrUtil.isEmptyOrNull(adName)) {
					adName = "[位置]";
				}
				// The list index is passed as the row key; the address name and address are the
				// displayed texts.
				SettingRowData rowData = new SettingRowData(Integer.valueOf(i), adName,
						data.getAddr());
				datas.add(rowData);
			}
		}
		mAdapter.setItems(datas);
		// Ends any refresh state, since the rows come from memory and need no loading.
		loadComplete();

	}

	@Override
	public void onPullMore() {
		loadComplete();
	}

	@Override
	public void onLoadMore() {
		loadComplete();
	}

	@Override
	public Boolean canAdd() {
		return true;
	}

	/**
	 * Decodes the index from the request code. For example, code 121 gives index 2 and replaces
	 * that location, while 118 gives -1 and appends. Only codes 118 to 129 are handled.
	 */
	public void onActivityResul(int requestCode, int resultCode, Intent data) {

		if (resultCode == ctx.RESULT_OK) {

			int returnPos = requestCode - 119;

			if (returnPos >= -1 && returnPos <= 10) {
				MyLocData locData = (MyLocData) data.getExtras().getSerializable("key_loc_data");
				// A picked location without a latitude is ignored.
				if (locData != null && locData.getLatitude() != null) {

					PunchRuleLocData newLocData = PunchCommonUtil.myLocToPunchLoc(locData);
					if (returnPos != -1) {
						PunchRuleLocData oldLocData = getLocDatas().get(returnPos);
						// The old id is kept so the edit counts as the same location. Removing and
						// reinserting at the same index keeps the order.
						newLocData.setLid(oldLocData.getLid());
						getLocDatas().remove(oldLocData);
						addSingleLocate(newLocData, returnPos);
					} else {
						addSingleLocate(newLocData, -1);
					}

				}
			}
		}

	}

	public void backDo() {

		String backStr = getLocDatas().toString();
		// The current list's text is compared with the snapshot, ignoring case. If they match, the
		// screen closes with no result.
		if (paramLocStr.equalsIgnoreCase(backStr)) {
			if (L.D) {
				L.e("没有修改，直接返回");
			}
			ctx.finish();
		} else {
			if (L.D) {
				L.i(paramLocStr);
			}
			if (L.D) {
				L.e(backStr);
			}
			Intent intent = new Intent();
			// The caller reads the edited list from the "modify_loc" extra.
			intent.putExtra("modify_loc", backStr);
			ctx.setResult(ctx.RESULT_OK, intent);
			ctx.finish();

		}
	}

	public void clickToSelectPos(MyLocData locData, int relPos) {
		Intent newIntent = new Intent(ctx, LocationActivity.class);
		newIntent.putExtra("canSelct", true);
		newIntent.putExtra("bSelectedShow", true);
		// An existing location is passed in as the base data with edit captions; a new one gets
		// set and confirm captions instead.
		if (locData != null) {

			newIntent.putExtra("title", "修改考勤地点");
			newIntent.putExtra("basedata", locData);
			newIntent.putExtra("rightStr", "修改");
		} else {
			newIntent.putExtra("title", "设置考勤地点");
			newIntent.putExtra("rightStr", "确定");
		}

		ctx.startActivityForResult(newIntent, 119 + relPos);

	}
}
