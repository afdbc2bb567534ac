/*
 * Shows a paged list of punch-admin records. On a first load, getList puts rows cached in the
 * local database on screen at once, then asks the server for a page keyed by prevId/nextId. The
 * reply replaces or extends the shared list, and the adapter is refreshed. onPullMore clears both
 * ids so that getList does a full reload, which also deletes the matching cached rows. onLoadMore
 * sets nextId from the last row. dataAdapter fills each row from contact lookups and parsed
 * department JSON.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.crm.adapter.CustomerManageRowAdapter;
import com.sytevio.wq.modules.work.crm.ft.CommonManageListFt;
import com.sytevio.wq.modules.work.punch.PunchAdaminFilterActivity;
import com.sytevio.wq.modules.work.punch.data.PunchManage;
import com.sytevio.wq.modules.work.punch.data.PunchManageDep;

import java.util.ArrayList;
import java.util.List;

public class PunchManageListFt extends CommonManageListFt<PunchManage> {

	/**
	 * Paging cursors sent with each request. Both null means a first-page or full refresh, and
	 * that changes how getList uses the cache.
	 */
	Integer prevId = null;
	Integer nextId = null;

	@Override
	protected void itemClick(PunchManage data) {
		Intent newIntent = new Intent(ctx, PunchAdaminFilterActivity.class);
		newIntent.putExtra("KEY_BASE_STRING", data.getMid());
		startActivity(newIntent);
	}

	@Override
	protected void dataAdapter(PunchManage data, CustomerManageRowAdapter.SRViewHolder holder) {

		// The title and icon come from the contact found for the row's member id in the current
		// company. With no contact, the title is blanked and the default people icon is shown.
		SelData contact = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId());
		if (contact != null) {
			if (StrUtil.notEmptyOrNull(contact.getmName()))
				holder.tvTitle.setText(contact.getmName());

			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				ctx.getBitmapUtil().load(holder.ivIcon, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else
				holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));

		} else {
			holder.tvTitle.setText("");
			holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
		}
		// The row's getMans value is looked up as a contact. The "modified by" line is visible
		// only when that contact has a non-empty name.
		SelData modify = ContactUtil.getCMByMid(data.getMans(), SytevioApplication.getgMCoId());
		if (modify != null) {
			if (StrUtil.notEmptyOrNull(modify.getmName())) {
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText("修改人:" + modify.getmName());
			} else
				holder.tvContent.setVisibility(View.GONE);
		} else
			holder.tvContent.setVisibility(View.GONE);

		// The department info is a JSON array. On a parse exception the trace is printed and
		// tvMans keeps whatever visibility it already had.
		try {
			List<PunchManageDep> deps = JSON.parseArray(data.getDepartmentInfo(), PunchManageDep.class);
			if (StrUtil.listNotNull(deps)) {
				String depName = BaseUtils.getDepNameInfo(deps);
				if (StrUtil.notEmptyOrNull(depName)) {
					holder.tvMans.setVisibility(View.VISIBLE);
					holder.tvMans.setText(depName);
				}

				else
					holder.tvMans.setVisibility(View.GONE);

			} else
				holder.tvMans.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPullMore() {
		this.prevId = null;
		this.nextId = null;
		getList();
	}

	@Override
	public void onLoadMore() {
		// Needs a non-empty list. The cursor is the last row's manageId, or its auId when manageId
		// is null.
		nextId = list.get(list.size() - 1).getManageId();
		if (nextId == null)
			nextId = list.get(list.size() - 1).getAuId();
		getList();
	}

	protected int getReqType() {
		return EnumData.RequestType.PUNCH_ADMIN_LIST.order();
	}

	protected String getDbWhere() {
		// Selects the cached rows this list owns. getList uses the same clause to delete them on a
		// full refresh.
		return "manageId <> ''";
	}

	@Override
	protected void getList() {

		final String dbWhere = getDbWhere();
		// Only on a first page are the cached rows shown before the network reply arrives. A null
		// result becomes an empty list so that later clear/addAll calls work.
		if ((prevId == null && nextId == null)) {
			if (ctx.getDbUtil() != null) {
				list = ctx.getDbUtil().findAllByWhere(PunchManage.class, dbWhere,
						SytevioApplication.getgMCoId());
				if (StrUtil.listNotNull(list))
					mAdapter.setItems(list);
			}
			if (list == null) {
				list = new ArrayList<PunchManage>();
			}
		}
		ServiceParams serviceParams = new ServiceParams(getReqType(), prevId, nextId);
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				if (result.isSuccess()) {
					List<PunchManage> tmp = result.getDataArray(PunchManage.class);

					// A refresh replaces everything: the list is emptied and the cached rows
					// matching dbWhere are deleted before the new page is saved.
					if ((prevId == null && nextId == null)) {
						list.clear();
						if (ctx.getDbUtil() != null)
							ctx.getDbUtil().deleteByWhere(PunchManage.class, dbWhere);
					}
					if (StrUtil.listNotNull(tmp)) {
						if (ctx.getDbUtil() != null)
							ctx.getDbUtil().saveAll(tmp, true);

						// A full page of 15 rows turns load-more on; for example, 15 rows enables
						// it and 9 rows turns it off. An empty reply also turns it off.
						if (tmp.size() == 15)
							plListView.setmListLoadMore(true);
						else
							plListView.setmListLoadMore(false);

						list.addAll(tmp);
					} else
						plListView.setmListLoadMore(false);

					mAdapter.setItems(list);
				}
			}

			@Override
			public void onError(Integer errCode) {
				// loadComplete runs on errors too, so the pull or load indicator always stops.
				super.onError(errCode);
				loadComplete();
			}

		});
	}

	@Override
	protected void delCell(final PunchManage manage) {
		// The delete is keyed by the member id. The row leaves the local list only after the
		// server reports success.
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.PUNCH_ADMIN_DEL.order());
		serviceParams.put("memberId", manage.getMid());
		UserService.getDataFromServer(serviceParams, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					list.remove(manage);
					mAdapter.setItems(list);
					L.toastShort("已删除");
				}
			}
		});
	}

}
