package com.sytevio.wq.component.imageselect;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.modules.assist.SelectArrUtil;

/**
 * 选择图片、视频、文件: starts the pickers and the camera and brings their results into a
 * {@link PictureGridView}. The picked pictures are kept in {@link SelectArrUtil}; the request codes
 * are {@link #REQ_ALBUM} (pictures), {@link #REQ_VIDEO}, {@link #REQ_CAMERA} (then
 * {@link #REQ_BROWSE} to confirm the photo) and {@link #REQ_FILE}.
 */
public class SelectMediaUtils {

	public static final int REQ_ALBUM = 311;
	public static final int REQ_VIDEO = 201;
	public static final int REQ_CAMERA = 10001;
	public static final int REQ_BROWSE = 102;
	public static final int REQ_FILE = 313;

	/** The file manager screen, started by name (it lives with the file module). */
	private static final String FILE_MANAGER = "com.sytevio.wq.modules.work.file.fm.FmActivity";

	/** Where the camera writes the photo being taken. */
	private static String photoPath;

	/**
	 * Opens the picture picker for at most selectSize pictures.
	 */
	public static void addPic(Activity ctx, int selectSize) {
		Intent intent = new Intent(ctx, ImageListActivity.class);
		intent.putExtra("select_size", String.valueOf(selectSize));
		intent.putExtra("select_type", EnumData.AttachType.PICTURE.value());
		ctx.startActivityForResult(intent, REQ_ALBUM);
	}

	/**
	 * Opens the picture picker for the grid: up to its maximum, or one more when it adds one at a
	 * time. The grid's pictures start out picked.
	 */
	public static void addPic(Activity ctx, PictureGridView pictrueView) {
		SelectArrUtil.getInstance().clearImage();
		for (String path : pictrueView.getAddedPaths()) {
			if (isImagePath(path)) {
				SelectArrUtil.getInstance().addImage(path);
			}
		}
		int size = pictrueView.isSingleAdd() ? SelectArrUtil.getInstance().getSelImgSize() + 1
				: pictrueView.getMaxPicture();
		addPic(ctx, size);
	}

	/**
	 * Picks pictures to upload as they are (原图).
	 */
	public static void addPicWithSource(Activity ctx) {
		SelectArrUtil.getInstance().clearImage();
		Intent intent = new Intent(ctx, ImageListActivity.class);
		intent.putExtra("select_size", String.valueOf(GlobalConstants.IMAGE_MAX));
		intent.putExtra("select_type", EnumData.AttachType.PICTURE_WITH_SOURCE.value());
		ctx.startActivityForResult(intent, REQ_ALBUM);
	}

	/**
	 * Picks one picture and crops it square into {@link #getCropPath(int)}; the result comes back
	 * as {@link #REQ_ALBUM}.
	 */
	public static void addPicWithCrop(Activity ctx, int cropType) {
		SelectArrUtil.getInstance().clearImage();
		Intent intent = new Intent(ctx, ImageListActivity.class);
		intent.putExtra("select_size", "1");
		intent.putExtra("select_type", EnumData.AttachType.PICTURE.value());
		intent.putExtra("crop_path", getCropPath(cropType));
		ctx.startActivityForResult(intent, REQ_ALBUM);
	}

	/**
	 * The file a crop of the given kind is written to.
	 */
	public static String getCropPath(int cropType) {
		return PathUtil.getWQPath() + File.separator + "crop_" + cropType + ".jpg";
	}

	/**
	 * Opens the video picker (one video; the result is {@link #REQ_VIDEO}).
	 */
	public static void addVideo(Activity ctx, int selectSize) {
		Intent intent = new Intent(ctx, ImageListActivity.class);
		intent.putExtra("select_size", String.valueOf(selectSize));
		intent.putExtra("select_type", EnumData.AttachType.VIDEO.value());
		ctx.startActivityForResult(intent, REQ_VIDEO);
	}

	public static void addVideo(Activity ctx, PictureGridView pictrueView) {
		addVideo(ctx, 1);
	}

	/**
	 * The video picked ("video_path") joins the grid as a video entry.
	 */
	public static void addVideoResult(Activity ctx, Intent data, PictureGridView pictrueView) {
		if (data == null || data.getExtras() == null || pictrueView == null) {
			return;
		}
		String path = data.getExtras().getString("video_path");
		if (StrUtil.notEmptyOrNull(path)) {
			String entry = EnumData.AttachType.VIDEO.value() + "=" + path;
			if (!pictrueView.getAddedPaths().contains(entry)) {
				pictrueView.getAddedPaths().add(entry);
			}
			pictrueView.refresh();
		}
	}

	/**
	 * Opens the file manager; the file comes back as {@link #REQ_FILE} ("FILE-PATH").
	 */
	public static void addLocalFile(Activity ctx) {
		Intent intent = new Intent();
		intent.setClassName(ctx, FILE_MANAGER);
		try {
			ctx.startActivityForResult(intent, REQ_FILE);
		} catch (ActivityNotFoundException e) {
			L.toastShort("无法选择文件");
		}
	}

	public static void addFile(Activity ctx, PictureGridView pictrueView) {
		addLocalFile(ctx);
	}

	/**
	 * Takes a photo with the camera; without a camera app the user is told.
	 */
	public static void takePicture(Activity ctx) {
		try {
			takePictureThrow(ctx, false);
		} catch (ActivityNotFoundException e) {
			L.toastShort("没有可用的相机");
		}
	}

	/**
	 * Takes a photo ({@link #REQ_CAMERA}), with the front camera when front is set.
	 * 
	 * @throws ActivityNotFoundException
	 *             when there is no camera app
	 */
	public static void takePictureThrow(Activity ctx, boolean front) throws ActivityNotFoundException {
		photoPath = PathUtil.getWQPath() + File.separator + StrUtil.getPhotoFileName();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		if (front) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		ctx.startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * The photo taken joins the picked pictures and is shown to confirm ({@link #REQ_BROWSE}).
	 */
	public static void takePictureResult(Activity ctx) {
		takePictureResult(ctx, true, true);
	}

	/**
	 * @param bMore
	 *            the confirm screen lets the user keep up to the maximum of pictures, not just
	 *            this one
	 * @param bKeep
	 *            the pictures picked before stay picked
	 */
	public static void takePictureResult(Activity ctx, boolean bMore, boolean bKeep) {
		if (StrUtil.isEmptyOrNull(photoPath)) {
			return;
		}
		if (!bKeep) {
			SelectArrUtil.getInstance().clearImage();
		}
		SelectArrUtil.getInstance().addImage(photoPath);
		ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
		ArrayList<String> images = new ArrayList<String>();
		images.add(photoPath);
		Intent intent = new Intent(ctx, ImageBrowseActivity.class);
		intent.putExtra("extra_images", images);
		intent.putExtra("extra_index", 0);
		intent.putExtra("extra_photo", true);
		intent.putExtra("select_size", bMore ? GlobalConstants.IMAGE_MAX : 1);
		ctx.startActivityForResult(intent, REQ_BROWSE);
	}

	/**
	 * Brings a picker's or the camera's result into the grid: picked pictures replace the grid's
	 * pictures (videos and files stay), a video or a file is added.
	 */
	public static void onMediaResult(Activity ctx, PictureGridView pictrueView, int requestCode, int resultCode,
			Intent data) {
		if (resultCode != Activity.RESULT_OK || pictrueView == null) {
			return;
		}
		switch (requestCode) {
		case REQ_CAMERA:
			SelectArrUtil.getInstance().clearImage();
			for (String path : pictrueView.getAddedPaths()) {
				if (isImagePath(path)) {
					SelectArrUtil.getInstance().addImage(path);
				}
			}
			takePictureResult(ctx);
			break;
		case REQ_ALBUM:
		case REQ_BROWSE:
			ArrayList<String> others = new ArrayList<String>();
			for (String path : pictrueView.getAddedPaths()) {
				if (!isImagePath(path)) {
					others.add(path);
				}
			}
			pictrueView.getAddedPaths().clear();
			for (int i = 0; i < SelectArrUtil.getInstance().getSelImgSize(); i++) {
				pictrueView.getAddedPaths().add(SelectArrUtil.getInstance().getSelImg(i));
			}
			pictrueView.getAddedPaths().addAll(others);
			pictrueView.refresh();
			break;
		case REQ_VIDEO:
			addVideoResult(ctx, data, pictrueView);
			break;
		case REQ_FILE:
			if (data != null && data.getExtras() != null) {
				String path = data.getExtras().getString("FILE-PATH");
				if (StrUtil.notEmptyOrNull(path)) {
					pictrueView.getAddedPaths().add(EnumData.AttachType.FILE.value() + "=" + path);
					pictrueView.refresh();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A picture entry, not a "type=path" video or file entry.
	 */
	public static boolean isImagePath(String path) {
		return StrUtil.notEmptyOrNull(path) && !path.startsWith(EnumData.AttachType.VIDEO.value() + "=")
				&& !path.startsWith(EnumData.AttachType.FILE.value() + "=");
	}

	/**
	 * The address a picture loads from: a path on the device as a file uri, anything else through
	 * the server.
	 */
	public static String getImgRealUrl(String url) {
		if (StrUtil.isEmptyOrNull(url)) {
			return null;
		}
		if (url.startsWith("file://") || url.startsWith("drawable://")) {
			return url;
		}
		if (PathUtil.isPathInDisk(url)) {
			return ImageDownloader.Scheme.FILE.wrap(url);
		}
		return UserService.getBitmapUrl(url);
	}

	/**
	 * Queues the grid's entries for upload with the queued send (AttachService sends them).
	 */
	public static void saveSendFile(WaitSendData top, PictureGridView pictrueView, SharedTitleActivity ctx) {
		if (top == null || pictrueView == null) {
			return;
		}
		for (String path : pictrueView.getAddedPaths()) {
			int type = typeOf(path);
			WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), realPath(path), type);
			ctx.getDbUtil().save(waitUpFileData, false);
		}
	}

	/**
	 * The grid's entries as attachments on the device (for showing a post before it is sent).
	 */
	public static ArrayList<AttachmentData> picpathToAttach(PictureGridView pictrueView, SharedTitleActivity ctx) {
		ArrayList<AttachmentData> attachs = new ArrayList<AttachmentData>();
		if (pictrueView == null) {
			return attachs;
		}
		for (String path : pictrueView.getAddedPaths()) {
			String real = realPath(path);
			AttachmentData attach = new AttachmentData();
			attach.setType(typeOf(path));
			attach.setLoaclUrl(real);
			attach.setName(real.substring(real.lastIndexOf('/') + 1));
			attachs.add(attach);
		}
		return attachs;
	}

	private static int typeOf(String path) {
		if (path.startsWith(EnumData.AttachType.VIDEO.value() + "=")) {
			return EnumData.AttachType.VIDEO.value();
		} else if (path.startsWith(EnumData.AttachType.FILE.value() + "=")) {
			return EnumData.AttachType.FILE.value();
		}
		return EnumData.AttachType.PICTURE.value();
	}

	private static String realPath(String path) {
		return isImagePath(path) ? path : path.substring(path.indexOf('=') + 1);
	}

}
