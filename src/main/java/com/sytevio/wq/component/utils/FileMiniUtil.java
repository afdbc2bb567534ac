/*
 * Picks a file-type icon from a file name by its lowercased extension; any name it cannot match
 * falls back to the unknown-file icon.
 */
package com.sytevio.wq.component.utils;

import com.sytevio.wq.R;

import java.util.Locale;

/**
 * 文件类型小图标 by the file name's extension.
 */
public class FileMiniUtil {

	public static int fileRId(String name) {
		String ext = "";
		if (name != null) {
			int dot = name.lastIndexOf('.');
			// The check drops trailing dots, so "a." keeps an empty extension and gets
			// file_unknown; "Report.DOCX" has its dot at 6, giving "docx" and file_word.
			if (dot >= 0 && dot < name.length() - 1) {
				// Locale.US makes the lowercasing the same on every device language.
				ext = name.substring(dot + 1).toLowerCase(Locale.US);
			}
		}
		switch (ext) {
		case "doc":
		case "docx":
		case "wps":
			return R.drawable.file_word;
		case "xls":
		case "xlsx":
		case "et":
			return R.drawable.file_excel;
		case "ppt":
		case "pptx":
		case "dps":
			return R.drawable.file_ppt;
		case "pdf":
			return R.drawable.file_pdf;
		case "txt":
		case "log":
			return R.drawable.file_txt;
		case "jpg":
		case "jpeg":
		case "png":
		case "gif":
		case "bmp":
			return R.drawable.file_pic;
		case "mp3":
		case "amr":
		case "wav":
		case "aac":
			return R.drawable.file_audio;
		case "mp4":
		case "3gp":
		case "avi":
		case "mov":
			return R.drawable.file_video;
		case "zip":
		case "rar":
		case "7z":
			return R.drawable.file_zip;
		default:
			return R.drawable.file_unknown;
		}
	}
}
