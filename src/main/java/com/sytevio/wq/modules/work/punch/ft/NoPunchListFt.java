/*
 * Shows the company members who are exempt from punching in, and deletes one after a long press
 * and a confirmation. `initCustomView` builds the adapter and then calls `getData(null, null)`.
 * That call first shows any rows cached in the local database, then asks the server for the full
 * list. A server reply first clears the cached rows for the company, and on success saves and
 * shows the new list. `notPunchs` holds the member records and `datas` holds the rows built from
 * them, so `initData` must run after `notPunchs` changes for the list to show it.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.sytevio.utils.L;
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
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.NoPunchListActivity;
import com.sytevio.wq.modules.work.punch.data.NoPunchMan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 不用打卡成员列表
 */
public class NoPunchListFt extends BaseListFragment {

	private NoPunchListActivity ctx;
	
	private SettingRowAdapter mAdapter;

	private List<SettingRowData> datas = null;

	/**
	 * Replaced as a whole by each cache or server load, and trimmed by `removePunchMan` after a
	 * delete.
	 */
	private List<NoPunchMan> notPunchs = new ArrayList<NoPunchMan>();// 不打卡成员

	@Override
	public void initCustomView() {

		ctx = (NoPunchListActivity) getActivity();

		datas = new ArrayList<SettingRowData>();

		mAdapter = new SettingRowAdapter(ctx) {

			@Override
			public void setData(int position, SettingRowAdapter.SRViewHolder holder) {
				// Reads the fragment's `datas`, which `initData` rebuilds and passes to the
				// adapter, so `position` indexes the row list.
				final SettingRowData data = NoPunchListFt.this.datas.get(position);
				if (data != null) {
					// `initData` stores the contact lookup result here. A row whose data is null
					// or not an `EnterpriseContact` gets the blank placeholder row below.
					if (data.getData() != null && data.getData() instanceof EnterpriseContact) {
						EnterpriseContact contact = (EnterpriseContact) data.getData();
						holder.ivAvatar.setVisibility(View.VISIBLE);
						if (contact != null) {
							if (StrUtil.notEmptyOrNull(contact.getmName())) {
								holder.tvTitle.setText(contact.getmName());
							} else {
								holder.tvTitle.setText("");

							}
							if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
								NoPunchListFt.this.ctx.getBitmapUtil().load(
										holder.ivAvatar,
										contact.getmLogo(),
										Integer.valueOf(EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value()));
							} else {
								holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(NoPunchListFt.this.ctx));
							}
							
							// The department line is hidden rather than left empty when there is
							// no department name.
							if (contact.getDepartment_name() != null) {
								holder.tvContent.setText(contact.getDepartment_name());
								ViewUtils.showView(holder.tvContent);
							} else {
								holder.tvContent.setText("");
								ViewUtils.hideView(holder.tvContent);
							}
						} else {
							holder.tvTitle.setText("");
							holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(NoPunchListFt.this.ctx));
							ViewUtils.hideView(holder.tvContent);
						}
						 
						// The summary is either empty or "添加人:" plus the creator's name, as built
						// in `initData`.
						if (data.getSummary() != null) {
							holder.tvSummary.setText(data.getSummary());
						} else {
							holder.tvSummary.setText("");
						}
					} else {
						holder.tvTitle.setText("");
						holder.tvSummary.setText("");
						holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(NoPunchListFt.this.ctx));
						ViewUtils.hideView(holder.tvContent);
					}
				}

			}

		};

		listView.setAdapter(mAdapter);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is taken through the list rather than from `datas`. Returning true
				// consumes the long press so no click follows it.
				SettingRowData rowData = (SettingRowData) parent.getItemAtPosition(position);
				if (rowData != null) {
					confirmDlg(rowData);
				}
				return true;
			}});
		
		initData();

		// Null page ids mark a first load, which shows cached rows before the server reply
		// arrives.
		getData(null, null);
	}
	
	
	
	public List<NoPunchMan> getNotPunchs() {
		return notPunchs;
	}



	private void confirmDlg(final SettingRowData rowData) {

		// `initData` builds each row from the member id, and that value is read back here as the
		// id to delete.
		final String mid = rowData.getTitle().toString();

		SelData contact = ContactUtil.getCMByMid(mid, ctx.getCoIdParam());
		// If the member can't be found among the contacts, no dialog is shown and nothing is
		// deleted.
		if (contact != null) {

			Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:

						// Only the positive button deletes; every button dismisses the dialog.
						delteNoPunchMem(rowData, mid);
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			}, "确定要删除'" + contact.getmName() + "'吗?");
			mDialog.show();
		}

	}

	/**
	 * 删除不用打卡成员
	 */
	private void delteNoPunchMem(final SettingRowData rowData, final String mid) {

		// With an empty id no request is sent.
		if (!StrUtil.isEmptyOrNull(mid)) {

			ServiceParams params = new ServiceParams(EnumData.RequestType.DEL_NO_PUNCHMEM.order());
			params.put("memberId", mid);
			UserService.getDataFromServer(params, new ServiceRequester() {

				@Override
				public void onResult(ResultEx result) {
					// Whenever the service returns a result, the row, the in-memory record and the
					// cached row are removed together, then the list is redrawn.
					if (datas != null) {
						datas.remove(rowData);
						removePunchMan(mid);
						// 删除本地数据库
						if(ctx.getDbUtil() != null){
							// Single quotes are doubled so the id stays inside the SQL string
							// literal, so `O'Neil` becomes `O''Neil`.
							ctx.getDbUtil().deleteByWhere(NoPunchMan.class, "mid = '"+mid.replace("'", "''")+"'");
						}
						
						mAdapter.notifyDataSetChanged();
					}
					L.toastShort("删除成功");
				}
			});
		}
	}

	/**
	 * Removes the first record whose id matches, ignoring case.
	 */
	private void removePunchMan(String mid) {
		if (!StrUtil.listIsNull(getNotPunchs())) {
			Iterator<NoPunchMan> iterator = getNotPunchs().iterator();
			while (iterator.hasNext()) {
				NoPunchMan punchMan = iterator.next();
				if (punchMan.getMid().equalsIgnoreCase(mid)) {
					getNotPunchs().remove(punchMan); // 删除不用打卡成员内存中的数据
					// Returning right after the removal keeps the iterator from advancing over a
					// list that changed under it.
					return ;
				}
			}
		}
	}

	public void getData(Integer prevId, Integer nextId) {
		List<NoPunchMan> tmpMans;
		
		if(nextId == null && prevId == null){
			// 数据库获取
			if(ctx.getDbUtil() != null){
				tmpMans = ctx.getDbUtil().findAllByCo(NoPunchMan.class);
				// 本地数据不为空
				if(StrUtil.listNotNull(tmpMans)){
					// An empty or missing cache leaves the current list on screen.
					notPunchs = tmpMans;
					initData();
				}
			}
		}
		
		
		// A page size of `Integer.MAX_VALUE` asks for the whole list in one page, which is why
		// load-more is turned off below.
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_NOT_PUNCH_MEN.order(),
				prevId, nextId);
		params.setHasCoId(false);
		params.setmCoId(ctx.getCoIdParam());
		params.setSize(Integer.MAX_VALUE);
		
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {

				// Ends the pull-to-refresh state before the result is handled.
				NoPunchListFt.this.loadComplete();
				
				// 删除本地数据，存入新获取到的数据
				if(ctx.getDbUtil() != null){
					ctx.getDbUtil().deleteByWhere(NoPunchMan.class, "gCoId='"+String.valueOf(ctx.getCoIdParam()).replace("'", "''")+"'");
				}
				
				if (result.isSuccess()) {

					List<NoPunchMan> tmpArr = result.getDataArray(NoPunchMan.class);
					// A non-empty list is cached and shown. An empty one clears the screen only
					// when a database exists.
					if (StrUtil.listNotNull(tmpArr)) {
						if(ctx.getDbUtil() != null){
							ctx.getDbUtil().saveAll(tmpArr);
						}
						
						notPunchs = tmpArr;
						initData();
					} else {
						if(ctx.getDbUtil() != null){
							notPunchs = new ArrayList<NoPunchMan>();
							initData();
						}

					}
					plListView.setmListLoadMore(false);
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				NoPunchListFt.this.loadComplete();
			}
		});

	}

	/**
	 * Does two contact lookups for each member: one for the creator, whose name goes into the
	 * summary, and one for the member, whose contact becomes the row data. For a creator named A,
	 * the summary is "添加人:A".
	 */
	private void initData() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(notPunchs)) {
			for (NoPunchMan data : notPunchs) {
				SettingRowData settingRowData = new SettingRowData(data.getMid());
				String summ = "";
				if (StrUtil.notEmptyOrNull(data.getCreateMid())) {
					SelData selData = ContactUtil.getCMByMid(data.getCreateMid(), ctx.getCoIdParam(),
							false, true);
					if (selData != null) {
						summ = selData.getmName();
					}
				}
				SelData setData = ContactUtil.getCMByMid(data.getMid(), ctx.getCoIdParam(), false, true);
				settingRowData.setData(setData);
				if (StrUtil.notEmptyOrNull(summ)) {
					summ = "添加人:" + summ;
				}
				settingRowData.setSummary(summ);
				datas.add(settingRowData);
			}
		}
		mAdapter.setItems(datas);
	}

	@Override
	public void onPullMore() {
		// A pull refresh repeats the first load, from the cache and then the server.
		getData(null, null);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public Boolean canAdd() {
		return true;
	}
}
