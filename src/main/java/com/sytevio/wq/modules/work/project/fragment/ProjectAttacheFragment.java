/*
 * Adds an attachment tab to the project detail screen: it takes the host activity's project, sets
 * up an AttachUtils helper, and lets the user upload a file, pictures or a video. A press on the
 * title-bar right button opens a three-choice dialog, which starts a picker for a result;
 * onActivityResult then routes to one upload method that calls XUtil.upLoadFile with the project
 * id. AttachUtils reports finished uploads or refreshes through attachInterface, and the fragment
 * then reloads the project detail from the activity.
 */
package com.sytevio.wq.modules.work.project.fragment;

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
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.assist.TitleFragment;
import com.sytevio.wq.modules.work.file.fm.FmActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class ProjectAttacheFragment extends TitleFragment {

	protected ProjectData pjData;

	protected AttachUtils attachUtils;
	private Dialog uploadFileDialog;
	protected ProjectDetailActivity ctx;
	
	/**
	 * Upload completion and a view refresh both re-request the project detail by id from the host
	 * activity; download completion does nothing here.
	 */
	protected AttachUtils.AttachInterface attachInterface = new AttachUtils.AttachInterface() {

		@Override
		public void uploadComplete() {
			ctx.getProjectDetail(pjData.getProjectId());
		}

		@Override
		public void downloadComplete() {

		}

		@Override
		public void freshView() {
			ctx.getProjectDetail(pjData.getProjectId());
		}
	};

	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a ProjectDetailActivity whose project data is already loaded; if it is
		// null, attachUtils stays null and getAttachData, onResume and onPause skip their work.
		ctx = (ProjectDetailActivity) getActivity();
		pjData = ctx.getPjData();
		if (pjData != null) {
			// initView runs before initAttachUtil, so the helper's views exist by the time the
			// project is handed over and initData runs.
			attachUtils = new AttachUtils(ctx, attachInterface);
			attachUtils.initView();
			initAttachUtil();
		}
	}

	protected void initAttachUtil() {
		attachUtils.setPjData(pjData);
		attachUtils.initData();

	}
	
	/**
	 * 请求附件最新数据
	 */
	public void getAttachData() {
		if (attachUtils != null) {
			attachUtils.getAttach(null, null);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_attache, container,
				false);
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
	 * Shows the activity's shared title-bar right button and makes this fragment its click
	 * listener, which is how onClick below receives the upload request.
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
			// Built anew on each press; it closes the dialog, then starts the picker for the
			// tapped row's tag, each with its own request code so onActivityResult can tell the
			// results apart.
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadFileDialog.dismiss();
					switch ((Integer) v.getTag()) {
					case 0:
						Intent intentFile = new Intent(ctx, FmActivity.class);
						startActivityForResult(intentFile,
								SelectMediaUtils.REQ_FILE);
						break;
					case 1:
						Intent intent = new Intent(ctx,
								ImageListActivity.class);
						startActivityForResult(intent,
								SelectMediaUtils.REQ_ALBUM);

						break;
					case 2:
						Intent intentVideo = new Intent(ctx,
								ImageListActivity.class);
						intentVideo.putExtra("select_size", "1");
						intentVideo
								.putExtra("select_type", EnumData.AttachType.VIDEO.value());
						startActivityForResult(intentVideo,
								SelectMediaUtils.REQ_VIDEO);

						break;
					}

				}

			};
			
			// The labels read file, picture and video, in the order of cases 0, 1 and 2 above.
			uploadFileDialog = DialogUtil.initLongClickDialog(
					ctx, 
					null, 
					new String[] { "文件", "图片", "视频" },
					onClickListener);
			uploadFileDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Receivers are registered on every resume and unregistered on every pause, so the two
		// methods must stay paired; Android throws when unregistering a receiver that is not
		// registered.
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
		// -1 is Activity.RESULT_OK; cancelled picks are ignored, and super.onActivityResult is
		// only reached for successful results.
		if (resultCode == -1) {
			switch (requestCode) {
			case SelectMediaUtils.REQ_ALBUM:
				upPic();
				break;
			case SelectMediaUtils.REQ_FILE:
				upFileDo(data);
				break;
			case SelectMediaUtils.REQ_VIDEO:
				upVideo(data);
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Image paths come from the application-wide selection list rather than the result intent;
	 * each is uploaded as a picture, then the list is cleared so a later pick does not resend
	 * them.
	 */
	protected void upPic() {
		ArrayList<String> selectImgStrs = SytevioApplication.getInstance().getSelectedImgs();
		for (int i = 0; i < selectImgStrs.size(); i++) {
			// The project id string must parse as an int, since Integer.parseInt throws
			// NumberFormatException otherwise.
			XUtil.upLoadFile(selectImgStrs.get(i),
					EnumData.AttachType.PICTURE.value(), EnumData.RequestType.PROJECT_UP_FILE.order(),
					EnumData.RequestType.PROJECT_UP_FILE_ADD.order(),
					Integer.parseInt(pjData.getProjectId()), ctx);

		}
		SytevioApplication.getInstance().getSelectedImgs().clear();
	}

	protected void upVideo(Intent data) {
		Long time = data.getExtras().getLong("video_time");
		String filePath = data.getExtras().getString(
				"video_path");
		Uri fileUri = (Uri) data.getExtras().getParcelable(
				"video_uri");

		// Path, duration and uri are gathered into a MediaData, though the upload uses only its
		// path.
		MediaData mediaData = new MediaData();
		mediaData.setPath(filePath);
		mediaData.setDuration(time);
		mediaData.setFileUri(fileUri);

		XUtil.upLoadFile(mediaData.getPath(), EnumData.AttachType.VIDEO.value(),
				EnumData.RequestType.PROJECT_UP_FILE.order(), EnumData.RequestType.PROJECT_UP_FILE_ADD.order(),
				Integer.parseInt(pjData.getProjectId()), ctx);
	}
	
	protected void upFileDo(Intent data) {
		String path = data.getExtras().getString("FILE-PATH");
		File tmp = new File(path);
		if (tmp.exists()) {
			// The limit is 300 * 1024 * 1024 = 314,572,800 bytes; a file of exactly that size gets
			// the size toast instead of an upload.
			if (tmp.length() < 300 * 1024 * 1024) {

				XUtil.upLoadFile(path,
						EnumData.AttachType.FILE.value(),
						EnumData.RequestType.PROJECT_UP_FILE.order(),
						EnumData.RequestType.PROJECT_UP_FILE_ADD.order(),
						Integer.parseInt(pjData.getProjectId()), ctx);
			} else {
				L.toastShort("文件大小不能超过300MB!");
			}
		} else {
			L.toastShort("文件不存在!");
		}
	}
	

}
