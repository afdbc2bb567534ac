/*
 * Uploads attachments for a CC project: picked files, selected images and a recorded video. Each
 * upload method reads its source, hands each path to XUtil.upLoadFile with the CC upload request
 * type, the project id parsed to an int and the project's company id, then clears the shared
 * selection. The picked files come from FileActivity's static path list, the images from the
 * SelectArrUtil singleton, and the video from the result Intent's extras.
 */
package com.sytevio.wq.modules.work.ccproject.fragment;

import android.content.Intent;
import android.net.Uri;

import com.sytevio.utils.L;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.work.project.fragment.AttacheFragment;

import java.io.File;

public class CCProjectAttacheFragment extends AttacheFragment {

	/**
	 * Builds the helper in CC mode. The flag and the project are set before initData runs, so that
	 * call already sees both.
	 */
	@Override
	protected void initAttachUtil() {
		attachUtils = new AttachUtils(ctx, null);
		attachUtils.setbCC(true);
		attachUtils.setPjData(pjData);
		attachUtils.initData();
	}
	
	@Override
	protected void upFileDo(Intent data) {
		data.getExtras().getString("FILE-PATH");
		for (int i = 0; i < FileActivity.getPaths().size(); i++) {
			File tmp = new File(FileActivity.getPaths().get(i));
			// A missing or zero-length file gets a toast and is skipped. The loop goes on with the
			// remaining paths.
			if (!tmp.exists() || tmp.length() <= 0) {
				L.toastShort("文件不存在!");
				continue;
			} else if (tmp.length() < 314572800) {
				// Integer.parseInt throws NumberFormatException when the project id is not
				// numeric. In that case the loop stops before the list is cleared.
				XUtil.upLoadFile(FileActivity.getPaths().get(i),
						EnumData.AttachType.FILE.value(),
						EnumData.RequestType.PROJECT_UP_FILE.order(),
					EnumData.RequestType.CC_PROJECT_UP_FILE_ADD.order(), Integer.parseInt(pjData.getProjectId()), ctx, pjData.getgCoId());
			} else {
				L.toastShort("文件大小不能超过300MB!");
			}
		}
		// The static list is cleared so the next pick does not upload these paths again.
		FileActivity.getPaths().clear();
	}

	@Override
	protected void upPic() {
		String filePath;
		for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
			filePath = SelectArrUtil.getInstance().getSelImg(i);
			XUtil.upLoadFile(filePath, EnumData.AttachType.PICTURE.value(),
					EnumData.RequestType.PROJECT_UP_FILE.order(),
					EnumData.RequestType.CC_PROJECT_UP_FILE_ADD.order(),
					Integer.parseInt(pjData.getProjectId()), ctx, pjData.getgCoId());
		}
		SelectArrUtil.getInstance().clearImage();
	}

	@Override
	protected void upVideo(Intent data) {
		// Bundle.getLong returns 0 when the key is absent, so a missing duration becomes 0.
		Long time = data.getExtras().getLong("video_time");
		String filePath = data.getExtras().getString("video_path");
		Uri fileUri = data.getExtras().getParcelable("video_uri");
		MediaData mediaData = new MediaData();
		mediaData.setPath(filePath);
		mediaData.setDuration(time);
		mediaData.setFileUri(fileUri);
		XUtil.upLoadFile(mediaData.getPath(), EnumData.AttachType.VIDEO.value(),
				EnumData.RequestType.PROJECT_UP_FILE.order(),
				EnumData.RequestType.CC_PROJECT_UP_FILE_ADD.order(),
				Integer.parseInt(pjData.getProjectId()), ctx, pjData.getgCoId());
	}
}
