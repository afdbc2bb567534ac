/*
 * Drives an attachment list in a screen's pull-to-refresh list. The owner sets a source (task,
 * project, customer or meeting id) or a ready list, then calls initData, which wires the list
 * through initView and either fetches from the server or shows the local list. Each successful
 * fetch replaces attachDatas, and refreshPercents then merges download progress and local paths
 * from the database, keyed by url, and redraws. Taps go through the static attachClick paths,
 * which show pictures, offer to open a downloaded file or hand the file to the attachment service.
 * The screen registers and unregisters the two receivers itself.
 */
package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.task.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表: the attachment list of a task, project (or consulting project), customer or of given
 * attachments, in the screen's PullToRefreshListView R.id.pl_attach. A tap shows a picture, opens
 * a downloaded file or downloads it through the attachment service; progress comes back by
 * broadcast (getDownReceive / getUploadReceive, registered by the screen while it is shown).
 */
public class AttachUtils {

	/**
	 * Callbacks to the owning screen: uploadComplete on any upload broadcast, downloadComplete
	 * when a download finishes with a file, and freshView after a successful fetch.
	 */
	public interface AttachInterface {
		void uploadComplete();

		void downloadComplete();

		void freshView();
	}

	/**
	 * Class name the download intent targets; the service receives the attachment under the extra
	 * key_attach_op.
	 */
	private static final String ATTACH_SERVICE = "com.sytevio.wq.component.AttachService";

	private final Activity ctx;
	private final AttachInterface attachInterface;
	private PullToRefreshListView plAttach;
	private AttachAdapter lvAttachAdapter;
	/**
	 * Kept non-null, because each setter and each fetch replaces null with an empty list and the
	 * adapter reads this list directly.
	 */
	private List<AttachmentData> attachDatas = new ArrayList<AttachmentData>();
	private TaskData taskData;
	private ProjectData pjData;
	private String customerId;
	/**
	 * Selects the CC project request instead of the normal project one; it is read only when
	 * pjData is set.
	 */
	private boolean bCC = false;
	/** The meeting whose files are shown (the meeting files page). */
	private String dId;
	private boolean needAdd = true;

	/**
	 * Any download broadcast redraws every row from the database, whichever attachment it
	 * concerns. Only a completed download that carries a file also notifies the owner and offers
	 * to open the file.
	 */
	private final AttachMsgReceiver downReceive = new AttachMsgReceiver() {
		@Override
		public void downloadCountReceived(Intent intent) {
			if (intent == null) {
				return;
			}
			boolean complete = intent.getBooleanExtra("download_complete", false);
			File file = (File) intent.getSerializableExtra("download_file");
			refreshPercents();
			if (complete && file != null) {
				if (attachInterface != null) {
					attachInterface.downloadComplete();
				}
				downloadFinishDialog(ctx, file);
			}
		}
	};

	/**
	 * Every upload broadcast counts as completion; the progress extra is not read.
	 */
	private final AttachMsgReceiver uploadReceive = new AttachMsgReceiver() {
		@Override
		public void uploadCountReceived(Intent intent) {
			if (attachInterface != null) {
				attachInterface.uploadComplete();
			}
		}
	};

	public AttachUtils(Activity ctx, AttachInterface attachInterface) {
		this.ctx = ctx;
		this.attachInterface = attachInterface;
	}

	/** Finds the list of the screen and wires taps and pulls. */
	public void initView() {
		// Repeated calls (initData calls this each time) keep the wired list rather than setting a
		// new adapter.
		if (plAttach != null) {
			return;
		}
		plAttach = (PullToRefreshListView) ctx.findViewById(R.id.pl_attach);
		lvAttachAdapter = new AttachAdapter();
		plAttach.getRefreshableView().setAdapter(lvAttachAdapter);
		plAttach.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof AttachmentData) {
					// The icon view is passed so the picture viewer can start from it.
					attachClick(ctx, (AttachmentData) item, view.findViewById(R.id.iv_attachment_icon));
				}
			}
		});
		plAttach.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				// A pull reloads the whole list; getAttach does not use the two ids.
				getAttach(null, null);
			}
		});
	}

	/** Shows the given attachments, or loads those of the task/project from the server. */
	public void initData() {
		initView();
		// With no remote source, a list given through setAttachDatas is only re-merged with stored
		// progress, and the pull indicator is closed.
		if (taskData != null || pjData != null || customerId != null || dId != null) {
			getAttach(null, null);
		} else {
			refreshPercents();
			GlobalUtil.loadComplete(plAttach, ctx, false);
		}
	}

	/**
	 * Attachments of the task, project, customer or meeting from the server (replacing the list); the rest are
	 * only local.
	 */
	public void getAttach(Integer prevId, Integer nextId) {
		// When several sources are set, the task wins, then the project, then the customer, then
		// the meeting. For example, a screen with both taskData and dId loads the task's
		// attachments.
		ServiceParams params;
		if (taskData != null) {
			params = new ServiceParams(EnumData.RequestType.TASK_ATTACH_LIST.order());
			params.put("tkId", taskData.getTkId());
			params.setmCoId(taskData.getgCoId());
		} else if (pjData != null) {
			params = new ServiceParams(bCC ? EnumData.RequestType.CC_GET_PROJECT_ATTACHMENT.order()
					: EnumData.RequestType.GET_PROJECT_ATTACHMENT.order());
			params.put("pjId", pjData.getProjectId());
			params.setmCoId(pjData.getgCoId());
		} else if (customerId != null) {
			params = new ServiceParams(EnumData.RequestType.CUSTOMTER_FILE_LIST.order());
			params.put("customerId", customerId);
		} else if (dId != null) {
			params = new ServiceParams(EnumData.RequestType.DISCUSS_FILES_LIST.order());
			params.put("dId", dId);
		} else {
			// There is nothing to fetch, but the pull indicator still has to be closed.
			GlobalUtil.loadComplete(plAttach, ctx, false);
			return;
		}
		UserService.getDataFromServer(false, params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				if (result != null && result.isSuccess()) {
					List<AttachmentData> list = result.getDataArray(AttachmentData.class);
					// A null array on success empties the list rather than keeping stale rows; a
					// failure leaves the old list in place.
					attachDatas = list != null ? list : new ArrayList<AttachmentData>();
					refreshPercents();
					if (attachInterface != null) {
						attachInterface.freshView();
					}
				}
				// Runs on both success and failure so the indicator closes either way.
				GlobalUtil.loadComplete(plAttach, ctx, false);
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				GlobalUtil.loadComplete(plAttach, ctx, false);
			}
		});
	}

	/** Download states of the shown attachments from their stored records. */
	private void refreshPercents() {
		// Without a database, rows keep the progress they already have but are still redrawn.
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			for (AttachmentData att : attachDatas) {
				if (StrUtil.notEmptyOrNull(att.getUrl())) {
					// Records are keyed by remote url, so an attachment without a url never picks
					// up stored progress.
					AttachmentData stored = dbUtil.findById(att.getUrl(), AttachmentData.class);
					if (stored != null) {
						att.setPercentStr(stored.getPercentStr());
						att.setLoaclUrl(stored.getLoaclUrl());
					}
				}
			}
		}
		if (lvAttachAdapter != null) {
			lvAttachAdapter.notifyDataSetChanged();
		}
	}

	public void onResume() {
		refreshPercents();
	}

	// ------------------------------------------------------------------ 点击

	private static boolean isDownloaded(AttachmentData data) {
		// A file counts as downloaded only when the stored percent is 100% and the local file
		// still exists. For example, a 100% record whose file was deleted is downloaded again.
		return data != null && "100%".equalsIgnoreCase(data.getPercentStr()) && StrUtil.notEmptyOrNull(data.getLoaclUrl())
				&& new File(data.getLoaclUrl()).exists();
	}

	private static AttachmentData stored(AttachmentData data) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil == null || data == null || StrUtil.isEmptyOrNull(data.getUrl())) {
			return null;
		}
		return dbUtil.findById(data.getUrl(), AttachmentData.class);
	}

	public static void attachClick(Activity ctx, AttachmentData data, View from) {
		attachClick(ctx, data, true, from);
	}

	/**
	 * A picture is shown big; a downloaded file is offered for opening; otherwise it is downloaded
	 * when canDown.
	 */
	public static void attachClick(Activity ctx, AttachmentData data, boolean canDown, View from) {
		if (data == null) {
			return;
		}
		// Pictures skip the download check and are viewed by remote url, or by local path when the
		// url is empty.
		if (data.getType() != null && data.getType() == EnumData.AttachType.PICTURE.value()) {
			PictureUtil.viewPicture(ctx, StrUtil.notEmptyOrNull(data.getUrl()) ? data.getUrl() : data.getLoaclUrl(), from);
			return;
		}
		// The stored record is checked, not the tapped one, since it carries the local path and
		// progress.
		AttachmentData stored = stored(data);
		if (isDownloaded(stored)) {
			clickDialog(ctx, stored, true);
		} else if (canDown) {
			download(ctx, data);
		} else {
			L.toastShort("没有下载权限");
		}
	}

	/** Hands the attachment to the attachment service for download. */
	public static void download(Context ctx, AttachmentData data) {
		// Each call starts the service again, so a first download and 重新下载 take the same path.
		Intent intent = new Intent();
		intent.setClassName(ctx, ATTACH_SERVICE);
		intent.putExtra("key_attach_op", data);
		ctx.startService(intent);
		L.toastShort("开始下载" + (StrUtil.notEmptyOrNull(data.getName()) ? ": " + data.getName() : ""));
	}

	/** A downloaded file: 打开 (or 重新下载 when redownload is offered). */
	public static void clickDialog(final Activity ctx, final AttachmentData data, boolean canRedown) {
		if (data == null) {
			return;
		}
		String[] items = canRedown ? new String[] { "打开", "重新下载" } : new String[] { "打开" };
		// The one-element array lets the listener reach a dialog that is assigned only after the
		// listener is created.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = DialogUtil.initLongClickDialog(ctx, data.getName(), items, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				// The tag is the tapped item's index in items: 0 opens the file and any other
				// index downloads it again.
				if ((Integer) v.getTag() == 0) {
					openFile(ctx, data.getLoaclUrl());
				} else {
					download(ctx, data);
				}
			}
		});
		dialog[0].show();
	}

	public static void downloadFinishDialog(Activity ctx, File file) {
		// Passes the file's own name as the title; a null file is caught by the check in the
		// overload.
		downloadFinishDialog(ctx, file, file != null ? file.getName() : null);
	}

	/** "下载完成" with the offer to open the file. */
	public static void downloadFinishDialog(final Activity ctx, final File file, String name) {
		// Skips the dialog for a closing activity, since a download broadcast can arrive after the
		// screen starts finishing.
		if (ctx == null || ctx.isFinishing() || file == null) {
			return;
		}
		DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					openFile(ctx, file.getAbsolutePath());
				}
			}
		}, (StrUtil.notEmptyOrNull(name) ? name : file.getName()) + " 下载完成", "下载完成", "打开", "关闭").show();
	}

	public static void openFile(Context ctx, String path) {
		XUtil.openFile(ctx, path);
	}

	// ------------------------------------------------------------------ 访问

	public void setdId(String dId) {
		this.dId = dId;
	}

	public void setTaskData(TaskData taskData) {
		this.taskData = taskData;
	}

	public void setPjData(ProjectData pjData) {
		this.pjData = pjData;
	}

	/** The customer whose files are listed (CUSTOMTER_FILE_LIST). */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setbCC(boolean bCC) {
		this.bCC = bCC;
	}

	/** Whether the screen offers adding attachments (its title button). */
	public void setNeedAdd(boolean needAdd) {
		this.needAdd = needAdd;
	}

	public boolean isNeedAdd() {
		return needAdd;
	}

	public void setAttachDatas(List<AttachmentData> attachDatas) {
		// Replaces null with an empty list so the adapter's size and get calls stay valid.
		this.attachDatas = attachDatas != null ? attachDatas : new ArrayList<AttachmentData>();
		refreshPercents();
	}

	public List<AttachmentData> getAttachDatas() {
		return attachDatas;
	}

	public PullToRefreshListView getPlAttach() {
		return plAttach;
	}

	public BaseAdapter getLvAttachAdapter() {
		return lvAttachAdapter;
	}

	public BroadcastReceiver getDownReceive() {
		return downReceive;
	}

	public BroadcastReceiver getUploadReceive() {
		return uploadReceive;
	}

	/**
	 * Rows read attachDatas directly, so every replacement of the list must be followed by
	 * notifyDataSetChanged, which refreshPercents does.
	 */
	private class AttachAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attachDatas.size();
		}

		@Override
		public AttachmentData getItem(int position) {
			return attachDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused without a holder; every field is set again below, so no
			// stale text remains.
			View view = convertView != null ? convertView
					: LayoutInflater.from(ctx).inflate(R.layout.cell_attach, parent, false);
			AttachmentData data = getItem(position);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_attachment_icon);
			TextView tvName = (TextView) view.findViewById(R.id.tv_attach_name);
			TextView tvSize = (TextView) view.findViewById(R.id.tv_attach_size);
			TextView tvStatus = (TextView) view.findViewById(R.id.tv_attach_status);
			ivIcon.setImageResource(FileMiniUtil.fileRId(data.getName()));
			tvName.setText(data.getName());
			tvSize.setText(StrUtil.notEmptyOrNull(data.getFileSize()) ? StrUtil.formatFileSize(data.getFileSize()) : "");
			// 100% shows as downloaded, any other non-empty percent is shown as it is, and a
			// missing percent leaves the status blank.
			if ("100%".equalsIgnoreCase(data.getPercentStr())) {
				tvStatus.setText("已下载");
			} else if (StrUtil.notEmptyOrNull(data.getPercentStr())) {
				tvStatus.setText(data.getPercentStr());
			} else {
				tvStatus.setText("");
			}
			return view;
		}
	}

	/**
	 * As attachClick(ctx, data, from), but a picture is browsed among the given pictures (the
	 * ones shown beside it), starting at it.
	 */
	public static void attachClick(Activity ctx, AttachmentData data, List<AttachmentData> pics, View from) {
		// Only a picture with a non-empty list takes the gallery path; anything else falls back to
		// the single-attachment click.
		if (data != null && data.getType() != null && data.getType() == EnumData.AttachType.PICTURE.value()
				&& StrUtil.listNotNull(pics)) {
			ArrayList<String> urls = new ArrayList<String>();
			int pos = 0;
			String url = StrUtil.notEmptyOrNull(data.getUrl()) ? data.getUrl() : data.getLoaclUrl();
			for (AttachmentData pic : pics) {
				String picUrl = StrUtil.notEmptyOrNull(pic.getUrl()) ? pic.getUrl() : pic.getLoaclUrl();
				// The position is the last match, either the same object or the same effective
				// url. For example, tapping the second of three pictures gives pos 1; with no
				// match the gallery opens at the first.
				if (pic == data || (url != null && url.equals(picUrl))) {
					pos = urls.size();
				}
				urls.add(picUrl);
			}
			PictureUtil.viewPicture(ctx, urls, pos, from);
			return;
		}
		attachClick(ctx, data, from);
	}
}
