package com.sytevio.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media kind of a file, told by its name's extension.
 */
public class MediaFileUtil {

	private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList("mp4", "m4v", "3gp", "3gpp", "3g2",
			"3gpp2", "wmv", "asf", "mkv", "webm", "ts", "avi", "flv", "mov", "mpg", "mpeg", "rmvb", "rm"));

	private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList("jpg", "jpeg", "gif", "png", "bmp",
			"wbmp", "webp"));

	public static boolean isVideoFileType(String path) {
		return VIDEO.contains(getExtension(path));
	}

	public static boolean isImageFileType(String path) {
		return IMAGE.contains(getExtension(path));
	}

	private static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase(Locale.US);
	}
}
