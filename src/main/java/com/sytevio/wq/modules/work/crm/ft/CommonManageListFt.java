/*
 * Base list fragment that shows a paged list of T items and leaves loading, row binding, tapping
 * and deleting to subclasses. onCreateView builds a row adapter that reads rows from the shared
 * list field and passes each non-null item to dataAdapter. A tap hands the adapter's item to
 * itemClick. A long press opens a one-option menu that leads to a confirmation dialog and then
 * delCell. pageIndex holds the page to request: resume and pull reset it to 1, load-more
 * increments it, and each then calls getList.
 */
package com.sytevio.wq.modules.work.crm.ft;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.crm.adapter.CustomerManageRowAdapter;

import java.util.List;

public abstract class CommonManageListFt<T extends BaseData> extends
		BaseListFragment {

	/**
	 * Next page for getList to fetch; it is reset to 1 on resume and on pull, so subclasses can
	 * treat 1 as a full reload.
	 */
	public int pageIndex = 1;
	public SharedDetailTitleActivity ctx;
	public List<T> list;
	public CustomerManageRowAdapter mAdapter;
	/**
	 * Kept as a field so the option listener created along with it can dismiss it before acting.
	 */
	public Dialog delDlg;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ctx = (SharedDetailTitleActivity) getActivity();
		mAdapter = new CustomerManageRowAdapter(ctx) {

			@Override
			public void setData(int position, SRViewHolder holder) {
				// Guards against binding before list is filled or after it shrank; for example,
				// position 5 with 5 items returns without binding anything.
				if (StrUtil.listIsNull(list)
						|| position >= list.size()) {
					return;
				}
				T data = list.get(position);
				if (data != null) {
					dataAdapter(data, holder);
				}

			}
		};
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				@SuppressWarnings("unchecked")
				T data = (T) parent.getItemAtPosition(position);

				if (data != null) {
					itemClick(data);
				}

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final T data = (T) parent.getItemAtPosition(position);
				if (data != null) {
					delDlg = DialogUtil.initLongClickDialog(ctx, null,
							new String[] { "删除" }, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									delDlg.dismiss();
									// Each option's tag is its index in the options array, so 0 is
									// the single delete entry.
									int index = (Integer) v.getTag();
									switch (index) {
									case 0:
										deleteConfirm(data);
										break;
									default:
										break;
									}
								}
							});
					delDlg.show();
				}

				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		pageIndex = 1;
		getList();
	}


	@Override
	public void onPullMore() {
		pageIndex = 1;
		getList();
	}


	@Override
	public void onLoadMore() {
		pageIndex++;
		getList();
	}


	@Override
	public Boolean canAdd() {
		return true;
	}
	
	
	/**
	 * 列表item点击事件
	 * @param data
	 */
	protected abstract void itemClick(T data);
	
	/**
	 * 适配器设置数据
	 * @param data
	 * @param holder
	 */
	protected abstract void dataAdapter(T data, CustomerManageRowAdapter.SRViewHolder holder);
	
	/**
	 * 获取列表数据
	 */
	protected abstract void getList();
	
	/**
	 * 删除
	 */
	protected abstract void delCell(T data);

	private void deleteConfirm(final T manage) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							delCell(manage);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要删除吗?");
		mDialog.show();
	}
}
