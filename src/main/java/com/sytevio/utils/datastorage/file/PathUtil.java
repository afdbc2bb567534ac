package com.sytevio.utils.datastorage.file;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, under /sdcard/Sytevio/SyteVio; each is created when
 * asked for.
 */
public class PathUtil {

	private static final String ROOT = "Sytevio" + File.separator + "SyteVio";

	/** Root folder: saved pictures and QR codes. */
	public static String getWQPath() {
		return mkdirs(new File(Environment.getExternalStorageDirectory(), ROOT));
	}

	/** Downloaded attachments. */
	public static String getFilePath() {
		return mkdirs(new File(getWQPath(), "file"));
	}

	/** Recorded and downloaded voice messages. */
	public static String getVoicePath() {
		return mkdirs(new File(getWQPath(), "voice"));
	}

	/** Exported data, such as a copy of the database. */
	public static String getDataPath() {
		return mkdirs(new File(getWQPath(), "data"));
	}

	/**
	 * True for a path on the device (it starts with "/" and its folder is on the device), false for
	 * a url or key, also a server url such as "/wq/file?id=5".
	 */
	public static boolean isPathInDisk(String path) {
		if (path == null || !path.startsWith(File.separator)) {
			return false;
		}
		File dir = new File(path).getParentFile();
		return dir != null && dir.isDirectory();
	}

	private static String mkdirs(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
