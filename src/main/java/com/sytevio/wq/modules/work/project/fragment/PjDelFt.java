/*
 * Lists deleted projects, or deleted CC projects when the host activity's bCCPj flag is set, and
 * restores one after the user confirms. getData loads pages from the server into projectDatas.
 * initList then rebuilds every SettingRowData row from that whole list. A successful restore
 * removes the item from both lists. Pull-to-refresh starts again from an empty list, while
 * load-more asks for the page after the last loaded item's date.
 */
package com.sytevio.wq.modules.work.project.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.project.PjDelActivity;

import java.util.ArrayList;
import java.util.List;

public class PjDelFt extends BaseListFragment {

	private SettingRowAdapter mAdapter;
	private PjDelActivity ctx;

	private List<ProjectData> projectDatas;
	private List<SettingRowData> datas = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The host must be a PjDelActivity; its bCCPj flag picks the request type for both listing
		// and restoring.
		ctx = (PjDelActivity) getActivity();
		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			@Override
			public void setData(int position, SRViewHolder holder) {

				// The adapter reads the datas field, which initList replaces as a whole, so
				// positions always index the latest row list.
				SettingRowData data = datas.get(position);
				if (data != null) {
					if (data.getTitle() != null && StrUtil.notEmptyOrNull(data.getTitle().toString())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
					}

					if (data.getContent() != null && StrUtil.notEmptyOrNull(data.getContent().toString())) {
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.tvContent.setText(data.getContent());
					} else {
						holder.tvContent.setVisibility(View.GONE);
					}
					// Only the title and content texts are shown for these rows; the icon is
					// hidden every time a row is bound.
					holder.ivIcon.setVisibility(View.GONE);

				}
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingRowData data = (SettingRowData) parent.getItemAtPosition(position);
				// Subtracting header views turns the list position into an index into datas; with
				// one header, tapping position 3 targets datas[2].
				final int pos = position - listView.getHeaderViewsCount();
				if (data != null) {
					final ProjectData pj = (ProjectData) data.getData();
					recoverPjConfirm(pj,pos);
				}
			}
		});

		getData(null, null);
		return view;
	}
	
	
	private void recoverPjConfirm(final ProjectData pj,final int pos) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Only the positive button starts a restore; every button, including
							// the default case, closes the dialog afterwards.
							recoverPj(pj,pos);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要恢复吗?");
		mDialog.show();
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void recoverPj(final ProjectData pj,final int pos) {
		ServiceParams params = null;
		if (ctx.bCCPj) {
			params = new ServiceParams(EnumData.RequestType.RECOVER_CCPROJECT.order());
		} else {
			params = new ServiceParams(EnumData.RequestType.RECOVER_PROJECT.order());
		}
		params.put("pjId", pj.getProjectId());

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					L.toastShort("项目恢复成功~");
					// The row and its project are dropped only on success, and the shortened list
					// goes back to the adapter; a failed result changes nothing.
					datas.remove(pos);
					projectDatas.remove(pj);
					mAdapter.setItems(datas);
				}
			}
		});
	}

	private void getData(final Long prevDate, final Long nextDate) {
		ServiceParams params = null;
		if (ctx.bCCPj) {
			params = new ServiceParams(EnumData.RequestType.CC_PROJECT_DEL_LIST.order());
		} else {
			params = new ServiceParams(EnumData.RequestType.PROJECT_DEL_LIST.order());
		}

		params.put("prevDate", String.valueOf(prevDate)); // 上次请求提交 ，第一次可以为空
		params.put("nextDate", String.valueOf(nextDate)); // 下次拉取提交 ，第一次可以为空

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				// loadComplete runs for every response, successful or not.
				loadComplete();
				if (result.isSuccess()) {
					// Both dates null means a fresh load, so earlier pages are discarded; a
					// load-more call keeps them and appends the new page.
					if (prevDate == null && nextDate == null) {
						projectDatas = new ArrayList<ProjectData>();
					}
					List<ProjectData> tmpArr = result.getDataArray(ProjectData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						// A full page of 15 means more may follow, so load-more stays enabled; a
						// page of 14 or fewer, or an empty one, turns it off.
						if (tmpArr.size() == 15) {
							plListView.setmListLoadMore(true);
						} else {
							plListView.setmListLoadMore(false);
						}
						projectDatas.addAll(tmpArr);
					} else {
						plListView.setmListLoadMore(false);
					}
					initList();
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				loadComplete();
			}
		});
	}

	private void initList() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(projectDatas)) {
			for (ProjectData data : projectDatas) {

				// Content reads as the deleter's name, then 于, the year-month-day date and 删除. An
				// unknown contact drops only the name, and an exception keeps whatever text was
				// built so far.
				String content = "";
				try {
					EnterpriseContact people = ContactUtil.getContactByMid(data.getMdId(),SytevioApplication.getgMCoId());
					if (people != null && StrUtil.notEmptyOrNull(people.getmName())) {
						content += people.getmName();
					}
					content += "于";
					String time = TimeUtils.getTimeYMD(data.getMdDate());
					content += time + "删除";
				} catch (Exception e) {
				}
				SettingRowData tmp = new SettingRowData(data.getProjectTitle(), content, data);
				datas.add(tmp);
			}
		}
		mAdapter.setItems(datas);
	}

	@Override
	public void onPullMore() {
		// A pull reloads the first page and replaces everything shown.
		getData(null, null);
	}

	@Override
	public void onLoadMore() {
		// With nothing loaded, there is no date to page from, so no request is made.
		if (StrUtil.listNotNull(projectDatas)) {
			// mdDate is parsed as a long, so a non-numeric value throws here before any request is
			// sent.
			Long nextDate = Long.parseLong(projectDatas.get(projectDatas.size() - 1).getMdDate());
			getData(null, nextDate);
		}
	}

	@Override
	public Boolean canAdd() {
		return false;
	}
}
