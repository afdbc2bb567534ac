package com.sytevio.utils.datastorage.file;

import java.io.File;
import java.math.BigDecimal;

/**
 * File sizes and file uris.
 */
public class FileUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * Size of a file, or of all files under a folder, in the unit sizeType (1 B, 2 KB, 3 MB,
	 * 4 GB); a missing path gives 0.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		return formetFileSize(getSize(new File(filePath)), sizeType);
	}

	/** A byte count in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB), rounded to two decimals. */
	public static double formetFileSize(long size, int sizeType) {
		double value;
		switch (sizeType) {
		case SIZETYPE_KB:
			value = size / 1024.0;
			break;
		case SIZETYPE_MB:
			value = size / (1024.0 * 1024);
			break;
		case SIZETYPE_GB:
			value = size / (1024.0 * 1024 * 1024);
			break;
		default:
			value = size;
			break;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** The image-loader uri of a file on the device: file:// and the path. */
	public static String getFormatFilePath(String path) {
		return "file://" + path;
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
