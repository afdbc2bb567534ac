/*
 * Lists the attachment records stored in the local database whose percentStr column is set, using
 * AttachUtils to render them in a list with pull-to-refresh, load-more and add turned off. A long
 * press offers deleting one record. After confirmation, the downloaded local file is deleted on a
 * background thread and the record is removed from the database and from the shown list. clearAll
 * empties the whole attachment table and deletes every local file. While the fragment is resumed,
 * the AttachUtils download receiver is registered for a download-count broadcast action.
 */
package com.sytevio.wq.modules.work.file;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.modules.work.assist.TitleFragment;

import java.io.File;
import java.util.List;

public class DownloadFragment extends TitleFragment implements AdapterView.OnItemLongClickListener {

	/**
	 * The same list object is handed to attachUtils. It is changed in place by clearAll and
	 * deleteConfirm, then handed over again before the adapter is notified.
	 */
	private List<AttachmentData> attachs;
	private SharedDetailTitleActivity ctx;
	private AttachUtils attachUtils;
	/**
	 * Kept in a field so the option click listener can dismiss the dialog it belongs to.
	 */
	private Dialog longDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ctx = (SharedDetailTitleActivity) getActivity();
		attachUtils = new AttachUtils(ctx, null);
		attachUtils.setNeedAdd(false);
		// Only rows whose percentStr column is set are loaded. When the result is empty,
		// setAttachDatas is skipped and initData runs with whatever AttachUtils already holds.
		attachs = this.ctx.getDbUtil().findAllByWhere(AttachmentData.class, "percentStr NOT NULL");
		if (StrUtil.listNotNull(attachs)) {
			attachUtils.setAttachDatas(attachs);
		}
		attachUtils.initData();
		attachUtils.getPlAttach().setPullToRefreshEnabled(false);
		attachUtils.getPlAttach().setmListLoadMore(false);
		attachUtils.setNeedAdd(false);
		attachUtils.getPlAttach().getRefreshableView().setOnItemLongClickListener(this);

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_attache, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Relies on attachs having been loaded in onActivityCreated. The table is cleared first, then
	 * each local file is deleted on its own thread, while the list is cleared at once without
	 * waiting for those threads.
	 */
	public void clearAll() {
		ctx.getDbUtil().clear(AttachmentData.class);
		for (final AttachmentData data : attachs) {
			if (StrUtil.notEmptyOrNull(data.getLoaclUrl())) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (L.D) {
							L.e("删除" + data.getLoaclUrl());
						}
						File file = new File(data.getLoaclUrl());

						// Only existing regular files are deleted. Directories and missing paths
						// are skipped, and the result of delete is ignored.
						if (file.isFile() && file.exists()) {
							file.delete();
						}
					}
				}).start();
			}
		}

		attachs.clear();
		attachUtils.setAttachDatas(attachs);
		attachUtils.getLvAttachAdapter().notifyDataSetChanged();

	}
	

	@Override
	public void btRightClick() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		L.e("taskAttach onResume");
		super.onResume();
		if (attachUtils != null) {
			attachUtils.onResume();
			// 注册广播
			if (attachUtils.getDownReceive() != null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.sytevio.wq.DownloadCountService");
				// Integer.MAX_VALUE gives this receiver the highest priority for ordered
				// broadcasts of this action.
				filter.setPriority(Integer.MAX_VALUE);
				ctx.registerReceiver(attachUtils.getDownReceive(), filter);
			}
		}
	}

	@Override
	public void onPause() {
		L.e("fragment onPause");
		super.onPause();
		if (attachUtils != null) {
			if (attachUtils.getDownReceive() != null) {
				// Pairs with the registration in onResume. getDownReceive must return the same
				// receiver instance for the unregister to match.
				ctx.unregisterReceiver(attachUtils.getDownReceive());
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// List header rows shift the adapter positions. For example, with one header, position 1
		// maps to attachs index 0.
		int realPos = position - attachUtils.getPlAttach().getRefreshableView().getHeaderViewsCount();

		// Taps on headers or footers fall outside the list range. They are consumed without
		// opening a dialog.
		if (realPos < 0 || realPos > attachs.size() - 1) {
			return true;
		}
		final AttachmentData data = attachs.get(realPos);
		if (data != null) {
			String[] cDeleteOp = { "删除记录" };
			longDialog = DialogUtil.initLongClickDialog(ctx,
					data.getName(), cDeleteOp, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							longDialog.dismiss();
							// The tag holds the index of the chosen option; 0 is the single delete
							// option.
							switch ((Integer) v.getTag()) {
							case 0:
								deleteConfirm(data);
								break;

							default:
								break;

							}
						}
					});
			longDialog.show();

		}
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

	private void deleteConfirm(final AttachmentData data) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (L.D) {
						L.e("删除" + data.getLoaclUrl());
					}

					if (StrUtil.notEmptyOrNull(data.getLoaclUrl())) {
						new Thread(new Runnable() {

							@Override
							public void run() {

								File file = new File(data.getLoaclUrl());

								if (file.isFile() && file.exists()) {
									file.delete();
								}
							}
						}).start();

					}

					// The record leaves the in-memory list and the database right away, while the
					// file deletion thread may still be running.
					attachs.remove(data);

					ctx.getDbUtil().delete(data);
					attachUtils.setAttachDatas(attachs);
					attachUtils.getLvAttachAdapter().notifyDataSetChanged();

					break;

				default:
					break;
				}

				// The dialog is dismissed for any button, including cancel.
				dialog.dismiss();
			}
		}, "确定要删除本条记录吗，删除记录会同时清空本地已下载文件?");
		mDialog.show();
	}

}
