package com.sytevio.wq.modules.assist;

import com.sytevio.wq.data.global.SytevioApplication;

import java.util.ArrayList;

/**
 * 已选图片: the pictures picked for the screen being edited (and the original files they came
 * from), kept in the application so the picker screens and the editor share them.
 */
public class SelectArrUtil {

	private static SelectArrUtil instance;

	public static synchronized SelectArrUtil getInstance() {
		if (instance == null) {
			instance = new SelectArrUtil();
		}
		return instance;
	}

	private ArrayList<String> imgs() {
		return SytevioApplication.getInstance().getSelectedImgs();
	}

	private ArrayList<String> sources() {
		return SytevioApplication.getInstance().getSelectedSourceList();
	}

	public void addImage(String path) {
		if (path != null && !imgs().contains(path)) {
			imgs().add(path);
		}
	}

	/** Takes a picture off the selection (and its source). */
	public void deleteImage(String path) {
		imgs().remove(path);
		sources().remove(path);
	}

	public int getSelImgSize() {
		return imgs().size();
	}

	public String getSelImg(int index) {
		ArrayList<String> list = imgs();
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public void clearImage() {
		imgs().clear();
	}

	public void clearSourceImage() {
		sources().clear();
	}

	/** Whether the file was picked as an original (not a processed copy). */
	public boolean isSelImgSourceContain(String path) {
		return path != null && sources().contains(path);
	}

	public ArrayList<String> getImages() {
		return new ArrayList<String>(imgs());
	}
}
