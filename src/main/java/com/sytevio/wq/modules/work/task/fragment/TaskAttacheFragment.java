/*
 * Adds an attachment tab to the task detail screen, taking the host activity's task and driving an
 * AttachUtils helper that lists attachments and handles transfer broadcasts. A press on the
 * title-bar right button opens a file, picture or video dialog; the chosen picker returns through
 * onActivityResult, which uploads the result inline with XUtil.upLoadFile under the task id. When
 * AttachUtils reports a finished upload or a refresh, the fragment reloads the task detail from
 * the activity.
 */
package com.sytevio.wq.modules.work.task.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.file.fm.FmActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class TaskAttacheFragment extends TitleFragment {

	private TaskData taskData;
	private AttachUtils attachUtils;
	private Dialog uploadFileDialog;
	private TaskDetailActivity ctx;

	/**
	 * Upload completion and refresh both reload the task detail by id through the host activity;
	 * download completion is left empty.
	 */
	AttachUtils.AttachInterface attachInterface = new AttachUtils.AttachInterface() {

		@Override
		public void uploadComplete() {
			ctx.getTaskDetail(taskData.getTkId(), false);
		}

		@Override
		public void downloadComplete() {

		}

		@Override
		public void freshView() {
			ctx.getTaskDetail(taskData.getTkId(), false);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be a TaskDetailActivity whose task is already loaded; with no task,
		// attachUtils stays null and the resume and pause hooks do nothing.
		ctx = (TaskDetailActivity) getActivity();

		taskData = ctx.getTaskData();
		if (taskData != null) {
			attachUtils = new AttachUtils(ctx, attachInterface);
			attachUtils.initView();
			// The task is handed over after initView and before initData, which loads using it.
			attachUtils.setTaskData(taskData);
			attachUtils.initData();

		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the same layout as the project attachment fragment.
		return inflater.inflate(R.layout.fragment_project_attache, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void btRightClick() {
		showBt();
	}

	/**
	 * Makes the activity's title-bar right button visible and routes its clicks to this fragment's
	 * onClick.
	 */
	private void showBt() {
		if (ctx != null) {
			ViewUtils.showView(ctx.sharedTitleView.getButtonRight());
			ViewUtils.bindClickListenerOnViews(this,
					ctx.sharedTitleView.getButtonRight());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ctx.sharedTitleView.getButtonRight()) {
			// Created on each press; it dismisses the dialog, then maps tag 0 to the file manager,
			// 1 to the image list, and 2 to the image list limited to one video.
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadFileDialog.dismiss();
					switch ((Integer) v.getTag()) {
					case 0:
						Intent intentFile = new Intent(ctx, FmActivity.class);
						startActivityForResult(intentFile, SelectMediaUtils.REQ_FILE);
						break;
					case 1:

						Intent intent = new Intent(ctx, ImageListActivity.class);
						startActivityForResult(intent, SelectMediaUtils.REQ_ALBUM);
						break;
					case 2:
						Intent intentVideo = new Intent(ctx,ImageListActivity.class);
						intentVideo.putExtra("select_size","1");
						intentVideo.putExtra("select_type",
								EnumData.AttachType.VIDEO.value());
						startActivityForResult(intentVideo,
								SelectMediaUtils.REQ_VIDEO);
						break;
					}

				}

			};

			// The file, picture and video labels follow the order of cases 0, 1 and 2 in the
			// listener.
			uploadFileDialog = DialogUtil.initLongClickDialog(ctx,
					null, new String[] { "文件", "图片", "视频"},  onClickListener);
			uploadFileDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each receiver registered here is unregistered in onPause, keeping registration tied to
		// the visible period; the two methods must change together.
		if (attachUtils != null) {
			attachUtils.onResume();
			if (attachUtils.getDownReceive() != null) {
				IntentFilter iF = new IntentFilter();
				iF.addAction("com.sytevio.wq.DownloadCountService");
				iF.setPriority(Integer.MAX_VALUE);

				ctx.registerReceiver(attachUtils.getDownReceive(), iF);
			}
			if (attachUtils.getUploadReceive() != null) {
				IntentFilter iF = new IntentFilter();
				iF.addAction("com.sytevio.wq.UploadCountService");
				iF.setPriority(Integer.MAX_VALUE);

				ctx.registerReceiver(attachUtils.getUploadReceive(), iF);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (attachUtils != null) {
			if (attachUtils.getDownReceive() != null) {
				ctx.unregisterReceiver(attachUtils.getDownReceive());
			}
			if (attachUtils.getUploadReceive() != null) {
				ctx.unregisterReceiver(attachUtils.getUploadReceive());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK, whose value is -1, is handled, and super.onActivityResult is called only
		// in that branch.
		if (resultCode == -1) {
			switch (requestCode) {
			case SelectMediaUtils.REQ_ALBUM:

				// The picker leaves its choices in the application-wide list; every path is
				// uploaded as a picture and the list is then emptied so a later pick starts fresh.
				ArrayList<String> selectImgStrs = SytevioApplication
						.getInstance().getSelectedImgs();
				for (int i = 0; i < selectImgStrs.size(); i++) {
					// Integer.parseInt needs the task id to be a plain integer string or it throws
					// NumberFormatException.
					XUtil.upLoadFile(selectImgStrs.get(i),
							EnumData.AttachType.PICTURE.value(),
							EnumData.RequestType.TASK_UP_FILE.order(),
							EnumData.RequestType.TASK_UP_FILE_ADD.order(),
							Integer.parseInt(taskData.getTkId()), ctx);
				}
				SytevioApplication.getInstance().getSelectedImgs().clear();
				break;

			case SelectMediaUtils.REQ_FILE:
				String path = data.getExtras().getString("FILE-PATH");
				File tmp = new File(path);
				if (tmp.exists()) {
					// Files must be smaller than 314,572,800 bytes (300 MB); a missing file or an
					// oversized one only shows a toast.
					if (tmp.length() < 300 * 1024 * 1024) {

						XUtil.upLoadFile(path,
								EnumData.AttachType.FILE.value(),
								EnumData.RequestType.TASK_UP_FILE.order(),
								EnumData.RequestType.TASK_UP_FILE_ADD.order(),
								Integer.parseInt(taskData.getTkId()), ctx);
					} else {
						L.toastShort("文件大小不能超过300MB!");
					}
				} else {
					L.toastShort("文件不存在!");
				}
				break;

			case SelectMediaUtils.REQ_VIDEO:

				// Bundle.getLong gives 0 when video_time is absent; the upload uses only the path
				// from the MediaData.
				Long time = data.getExtras().getLong(
						"video_time");
				String filePath = data.getExtras().getString(
						"video_path");
				Uri fileUri = (Uri) data.getExtras().getParcelable(
						"video_uri");

				MediaData mediaData = new MediaData();
				mediaData.setPath(filePath);
				mediaData.setDuration(time);
				mediaData.setFileUri(fileUri);
				XUtil.upLoadFile(
						mediaData.getPath(),
						EnumData.AttachType.VIDEO.value(),
						EnumData.RequestType.TASK_UP_FILE.order(),
						EnumData.RequestType.TASK_UP_FILE_ADD.order(),
						Integer.parseInt(taskData.getTkId()), ctx);

				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
