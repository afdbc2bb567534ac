package com.sytevio.utils.datastorage.file;

import com.sytevio.utils.exception.CheckedExceptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files on the device.
 */
public class NativeFileUtil {

	/**
	 * Copies a file, or a folder with everything under it, into the folder destDir (created when
	 * missing). Failures are logged.
	 */
	public static void copyAllFiles(File src, String destDir) {
		File dest = new File(destDir);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		try {
			copy(src, new File(dest, src.getName()));
		} catch (IOException e) {
			CheckedExceptionHandler.handleException(e);
		}
	}

	private static void copy(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			dest.mkdirs();
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					copy(child, new File(dest, child.getName()));
				}
			}
			return;
		}
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
