/*
 * Shows the locally stored upload-attachment records in a list and keeps their progress and send
 * status current from broadcasts. onActivityCreated casts the host to UpDownActivity, finds the
 * list views and attaches the adapter, then loads every UpAttachData row from the activity's
 * database helper into attachDatas. attachDatas is the list the adapter displays and the list
 * every click, long-click and broadcast handler indexes into. The receiver is registered in
 * onResume and unregistered in onPause, so updates arrive only while the fragment is resumed. A
 * tap opens the file, and a long press offers deleting the record from both the list and the
 * database.
 */
package com.sytevio.wq.modules.work.file;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PercentData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.modules.assist.fileupload.assist.UpAttachAdapter;
import com.sytevio.wq.modules.work.assist.TitleFragment;

import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends TitleFragment implements AdapterView.OnItemLongClickListener{

	private UpDownActivity ctx;
	private PullToRefreshListView plAttach;
	private ListView lvAttach;
	private UpAttachAdapter lvUpAttachAdapter;
	private SytevioDbUtil dbUtil;
	private List<UpAttachData> attachDatas = null;
	private Dialog longDialog;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the host is any other activity. initView must run
		// before initData, because initData uses plAttach and lvAttach.
		ctx = (UpDownActivity) getActivity();
		initView();
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_upload, container, false);
	}
	
	private void initData() {
		initListView();
		initAttachData();
		getAttach();
	}
	
	private void initView() {
		plAttach = (PullToRefreshListView) ctx.findViewById(R.id.pl_upload_attach);
		lvAttach = plAttach.getRefreshableView();
		attachDatas = new ArrayList<UpAttachData>();
		lvAttach.setOnItemLongClickListener(this);
	}
	
	private void initListView()
	{
		// Pull-to-refresh and load-more are turned off, so the list is only filled by getAttach
		// and changed by the handlers below.
		plAttach.setPullToRefreshEnabled(false);
		plAttach.setmListLoadMore(false);
	}
	
	private void initAttachData() {
		plAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header rows, so the header count is subtracted first. For
				// example, with one header, position 3 maps to index 2, and position 0 is ignored.
				if (position - lvAttach.getHeaderViewsCount() >= 0 && position - lvAttach.getHeaderViewsCount() < attachDatas.size()) {
					int pos = position - lvAttach.getHeaderViewsCount();
					UpAttachData data = attachDatas.get(pos);
					if (data != null) {
						if (StrUtil.notEmptyOrNull(data.getPath()) && 
								StrUtil.notEmptyOrNull(data.getPath())) {
							AttachUtils.openFile(ctx, data.getPath());
						}
					}
				}
			}
		});
		lvUpAttachAdapter = new UpAttachAdapter(ctx);
		lvAttach.setAdapter(lvUpAttachAdapter);
	}
	
	private void getAttach() {
		// Each load starts a fresh list. setItems is only called when at least one row is found.
		attachDatas = new ArrayList<UpAttachData>();
		dbUtil = ctx.getDbUtil();
		if (dbUtil != null) {
			List<UpAttachData> tmp = dbUtil.findAll(UpAttachData.class);
			if (StrUtil.listNotNull(tmp)) {
				attachDatas.addAll(tmp);
				lvUpAttachAdapter.setItems(attachDatas);
			}
		}
	}
	
	@Override
	public void btRightClick() {
		
	} 
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Every branch below turns the broadcast's id into a WaitUpFileData row, takes its business id
	 * and looks for the UpAttachData with that global id. The row is updated only when a match is
	 * found.
	 */
	private AttachMsgReceiver attachReceive = new AttachMsgReceiver() {
		@Override
		public void uploadCountReceived(Intent intent) {
			if (intent != null) {
				L.e("进度广播");
				PercentData percentData = (PercentData) intent.getSerializableExtra("upload_data");
				if (percentData != null) {
					// A null isSuccess means the upload is still running and only the percent is
					// applied. A true or false value marks the end of the upload.
					if (percentData.isSuccess() == null) {
						if (percentData.getPercent() != null) {
							L.e("id percent = " + percentData.getId() + " == " + percentData.getPercent());
							WaitUpFileData data = ctx.getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
							if(data.getBusiness_id() != null){
								int position = findPositionById(data.getBusiness_id());
								if (StrUtil.listNotNull(attachDatas) && position >= 0) {
									UpAttachData upAttachData = attachDatas.get(position);
									upAttachData.setProgress(percentData.getPercent());
									attachDatas.set(position, upAttachData);
									lvUpAttachAdapter.setItems(attachDatas);
								}
							}
						}
					} else {
						if (percentData.isSuccess()) {
							L.e("id  = " + percentData.getId() + "发送成功");
							WaitUpFileData data = ctx.getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
							if(data.getBusiness_id() != null){
								int position = findPositionById(data.getBusiness_id());
								if (StrUtil.listNotNull(attachDatas) && position >= 0) {
									UpAttachData upAttachData = attachDatas.get(position);
									// On success the bar is forced to 100, even if the last
									// progress broadcast reported less.
									upAttachData.setProgress(100);
									upAttachData.setSendStatus(EnumData.DataStatusEnum.SEND_SUCCESS.value());
									attachDatas.set(position, upAttachData);
									lvUpAttachAdapter.setItems(attachDatas);
								}
							}
						} else {
							L.e("id  = " + percentData.getId() + "发送失败");
							WaitUpFileData data = ctx.getDbUtil().findById(percentData.getId(), WaitUpFileData.class);
							if(data.getBusiness_id() != null){
								int position = findPositionById(data.getBusiness_id());
								if (StrUtil.listNotNull(attachDatas) && position >= 0) {
									UpAttachData upAttachData = attachDatas.get(position);
									// On failure only the status changes, so the row keeps the
									// last percent it received.
									upAttachData.setSendStatus(EnumData.DataStatusEnum.SEND_ERROR.value());
									attachDatas.set(position, upAttachData);
									lvUpAttachAdapter.setItems(attachDatas);
								}
							}
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		if(attachReceive != null) {
			// This pairs with the registration in onResume. Without it the receiver would stay
			// registered after the fragment is paused.
			ctx.unregisterReceiver(attachReceive);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(attachReceive != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sytevio.wq.UploadCountService");
			// Priority only affects the order of delivery for ordered broadcasts.
			filter.setPriority(Integer.MAX_VALUE);
			ctx.registerReceiver(attachReceive, filter);
		}
	}
	
	/**
	 * Returns -1 when nothing matches or the scan throws before a match, so callers then update no row.
	 */
	private int findPositionById(Integer _id) {
		int position = -1;
		try {
			if (StrUtil.listNotNull(attachDatas)) {
				for (int i = 0; i < attachDatas.size(); i++) {
					if (attachDatas.get(i) != null) {
						// The ids are compared as int values rather than as Integer references, so
						// equal ids outside the small Integer cache still match.
						if (attachDatas.get(i).getGlobalId().intValue() == _id.intValue()) {
							position = i;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		return position;
	}
	
	public void clearAll() {
		// This relies on dbUtil having been set by getAttach. The table, the in-memory list and
		// the adapter are cleared in that order.
		dbUtil.clear(UpAttachData.class);
		attachDatas.clear();
		lvUpAttachAdapter.setItems(attachDatas);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same header offset is used as for taps. An out-of-range index returns true, which
		// consumes the press without opening a dialog.
		int pos = position - lvAttach.getHeaderViewsCount();
		if (pos < 0 || pos > attachDatas.size() - 1) {
			return true;
		}
		
		final UpAttachData data = attachDatas.get(pos);
		if(data != null){
			// There is a single option, so the tag of its button is 0, which the switch below maps
			// to delete.
			String[] cDeleteOp = {"删除记录"};
	
			this.longDialog = DialogUtil.initLongClickDialog(ctx, data.getName(), cDeleteOp,
					new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							longDialog.dismiss();
							switch ((Integer) v.getTag()) {
	
							case 0:
								deleteConfirm(data);
								break;
	
							}
	
						}
	
					});
	
			this.longDialog.show();
		}
		return true;
	}
	
	private void deleteConfirm (final UpAttachData data) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					
					// remove(Object) uses UpAttachData's equals and drops only the first equal
					// element. The database row is deleted separately.
					attachDatas.remove(data);
					ctx.getDbUtil().delete(data);
					lvUpAttachAdapter.setItems(attachDatas);
					
					break;
				case Dialog.BUTTON_NEGATIVE:

					break;
				}
				// The dialog is dismissed for either button.
				dialog.dismiss();
			}
		}, "确定要删除本条文件记录吗?");
		mDialog.show();
	}
	
}
