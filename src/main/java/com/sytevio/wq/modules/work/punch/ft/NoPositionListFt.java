/*
 * Lists the members returned by the automatic-position people request and lets a long press delete
 * one after confirmation. getData fetches the full list in one request, clears this company's
 * cached rows in the local database, stores the result in notPunchs and calls initData. initData
 * builds the display rows in datas and hands them to the adapter. When a full load fails, rows
 * cached in the database are shown instead. A confirmed delete sends the row's autoMid to the
 * server and, in the response callback, drops the row from datas, notPunchs and the database.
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
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.NoPositionListActivity;
import com.sytevio.wq.modules.work.punch.data.NoPositionMan;

import java.util.ArrayList;
import java.util.List;

public class NoPositionListFt extends BaseListFragment {

	/**
	 * Host activity, set first in initCustomView; the adapter uses it for image loading and
	 * default avatars.
	 */
	private NoPositionListActivity ctx;
	private SettingRowAdapter mAdapter;
	/**
	 * Display rows, rebuilt by initData; setData reads them by position, so this list and the
	 * adapter's items must be the same list.
	 */
	private List<SettingRowData> datas = null;
	/**
	 * Raw member records from the server or cache; initData turns them into datas.
	 */
	private List<NoPositionMan> notPunchs = new ArrayList<NoPositionMan>();

	public void initCustomView() {
		ctx = ((NoPositionListActivity) getActivity());
		datas = new ArrayList<SettingRowData>();
		mAdapter = new SettingRowAdapter(ctx) {
			@Override
			public void setData(int position, SRViewHolder holder) {
				// Rows are read from datas; initData passes datas itself to setItems, so positions
				// line up.
				final SettingRowData data = datas.get(position);
				if (data == null)
					return;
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
							// Loads the very small thumbnail variant of the contact's logo.
							ctx.getBitmapUtil().load(holder.ivAvatar, contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						} else {
							holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
						}
						// A null department hides the content line; an empty string still shows
						// it.
						if (contact.getDepartment_name() != null) {
							holder.tvContent.setText(contact.getDepartment_name());
							ViewUtils.showView(holder.tvContent);
						} else {
							holder.tvContent.setText("");
							ViewUtils.hideView(holder.tvContent);
						}
					} else {
						holder.tvTitle.setText("");
						holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
						 ViewUtils.hideView(holder.tvContent);
					}
					if (data.getSummary() != null) {
						holder.tvSummary.setText(data.getSummary());
					} else {
						holder.tvSummary.setText("");
					}

				} else {
					holder.tvTitle.setText("");
					holder.tvSummary.setText("");
					holder.ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
					ViewUtils.hideView(holder.tvContent);
				}

			}
		};

		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the row through the AdapterView rather than datas lets the view handle
				// any header offset.
				SettingRowData rowData = (SettingRowData) parent.getItemAtPosition(position);
				if (rowData != null) {
					confirmDlg(rowData);
				}

				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});

		// Fills the list from whatever notPunchs holds, which is empty at first, before the
		// request answers.
		initData();

		getData(null, null);
	}

	public List<NoPositionMan> getNotPunchs() {
		return notPunchs;
	}

	private void confirmDlg(final SettingRowData rowData) {
		// The row title is used as the member id for the contact lookup; the prompt shows the
		// contact's name, or that id when no contact is found.
		String mid = rowData.getTitle().toString();
		SelData contact = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId());
		// initData sets the number only when the record has an autoMid; rows without one get no
		// dialog.
		final String autoMid = rowData.getNumber();
		if (autoMid == null)
			return;

		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					// Only the positive button deletes; the dialog is dismissed for either button.
					delteNoPunchMem(rowData, autoMid);
					break;
				case Dialog.BUTTON_NEGATIVE:
				default:
					break;
				}
				dialog.dismiss();
			}
		}, "确定要删除'" + (contact != null ? contact.getmName() : mid) + "'吗?");
		mDialog.show();
	}

	/**
	 * Local state changes only after the server responds, and the same callback shows the success
	 * toast.
	 */
	private void delteNoPunchMem(final SettingRowData rowData, final String mid) {
		if (StrUtil.isEmptyOrNull(mid))
			return;

		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_DELETE_PEOPLE.order());
		params.put("autoMid", mid);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (datas != null) {
					datas.remove(rowData);

					removePunchMan(mid);

					if (ctx.getDbUtil() != null) {
						// Removes the cached record so a later offline load from the database will
						// not show it.
						ctx.getDbUtil().deleteByWhere(NoPositionMan.class, "autoMid='" + mid + "'");
					}

					mAdapter.notifyDataSetChanged();
				}
				L.toastShort("删除成功");

			}

		});

	}

	/**
	 * Removes at most the first record whose autoMid matches ignoring case; the break right after
	 * remove stops the for-each loop before it would advance over the modified list.
	 */
	private void removePunchMan(String mid) {
		if (!StrUtil.listIsNull(getNotPunchs())) {
			for (NoPositionMan punchMan : getNotPunchs()) {
				if (punchMan.getAutoMid().equalsIgnoreCase(mid)) {
					getNotPunchs().remove(punchMan);
					break;
				}
			}
		}
	}

	/**
	 * Both ids null means a full reload, which also enables the database fallback in onError; a
	 * size of Integer.MAX_VALUE asks for every row in a single page.
	 */
	public void getData(final Integer prevId, final Integer nextId) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_PEOPLE.order(), prevId, nextId);
		// The company id is set explicitly from the application instead of being added
		// automatically.
		params.setHasCoId(false);
		params.setmCoId(SytevioApplication.getgMCoId());
		params.setSize(Integer.MAX_VALUE);
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				// Ends the loading state before handling the response.
				loadComplete();

				if (ctx.getDbUtil() != null) {
					// This company's cached rows are cleared on every response, before the success
					// check.
					ctx.getDbUtil().deleteByWhere(NoPositionMan.class, "gCoId='" + ctx.getCoIdParam() + "'");
				}
				if (resultEx.isSuccess()) {
					List<NoPositionMan> tmpArr = resultEx.getDataArray(NoPositionMan.class);
					if (StrUtil.listNotNull(tmpArr)) {
						if (ctx.getDbUtil() != null) {
							ctx.getDbUtil().saveAll(tmpArr);
						}
						notPunchs = tmpArr;
						initData();
					} else {
						// A successful but empty response clears the list only when a database
						// helper exists.
						if (ctx.getDbUtil() != null) {
							notPunchs = new ArrayList<NoPositionMan>();
							initData();
						}
					}
					plListView.setmListLoadMore(false);
				}
			}

			public void onError(Integer errCode) {
				super.onError(errCode);
				// The cache fallback applies only to a full load.
				if (nextId == null && prevId == null) {
					if (ctx.getDbUtil() != null) {
						List<NoPositionMan> tmpMans = ctx.getDbUtil().findAllByCo(NoPositionMan.class);
						if (StrUtil.listNotNull(tmpMans)) {
							notPunchs = tmpMans;
							initData();
						}
					}
				}
				loadComplete();
				return;
			}
		});
	}

	/**
	 * Builds one row per record, with the contact looked up by mid. The summary names the record's
	 * creator, prefixed with a label, when that lookup finds a contact with a non-empty name;
	 * otherwise the summary is empty. The row number carries autoMid for deletion.
	 */
	private void initData() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(notPunchs)) {
			for (NoPositionMan data : notPunchs) {
				SettingRowData settingRowData = new SettingRowData(data.getMid());
				String summ = "";
				if (StrUtil.notEmptyOrNull(data.getCreateMid())) {
					SelData selData = ContactUtil.getCMByMid(data.getCreateMid(), SytevioApplication.getgMCoId(), false, true);
					if (selData != null) {
						summ = selData.getmName();
					}
				}
				SelData setData = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId(), false, true);
				settingRowData.setData(setData);
				if (StrUtil.notEmptyOrNull(summ)) {
					summ = "添加人:" + summ;
				}
				settingRowData.setSummary(summ);
				if (data.getAutoMid() != null) {
					settingRowData.setNumber(data.getAutoMid());
				}
				datas.add(settingRowData);
			}
		}
		mAdapter.setItems(datas);
	}

	@Override
	public void onPullMore() {
		// Pulling reloads the entire list.
		getData(null, null);
	}

	@Override
	public void onLoadMore() {
	}

	@SuppressWarnings("unused")
	public Boolean emptyCanAdd() {
		return true;
	}

	@Override
	public Boolean canAdd() {
		return null;
	}
}
