/*
 * Writes an HTTP response body to a file, creating the file if needed, and reports progress
 * through an EntityCallBack. setStop ends the copy at the next buffer. callBack is called without
 * a null check, so callers must pass one.
 */
package com.sytevio.utils.http.core.entityhandler;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileEntityHandler {

	private boolean mStop = false;

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean stop) {
		this.mStop = stop;
	}

	/**
	 * 处理输入流，生成下载的文件
	 * 
	 * @param entity
	 *            网络流内容
	 * @param callBack
	 *            回调函数
	 * @param target
	 *            文件位置
	 * @param isResume
	 *            是否为断点续传
	 * @return 下载的文件，目标路径为空时返回null
	 * @throws java.io.IOException
	 */
	public Object handleEntity(HttpEntity entity, EntityCallBack callBack, String target, boolean isResume) throws IOException {
		File file = null;
		// A null, empty or blank target skips all work and returns null.
		if (!TextUtils.isEmpty(target) && target.trim().length() != 0) {
			file = new File(target);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (!mStop) {
				long sum = 0;
				FileOutputStream fos = null;
				// Resuming appends to the file and starts the count at the bytes already on disk.
				if (isResume) {
					sum = file.length();
					fos = new FileOutputStream(target, true);
				} else {
					fos = new FileOutputStream(target);
				}
				InputStream in = null;
				try {
					if (!mStop) {
						// When the length is not known, progress is reported as a fixed 0 of 100
						// until the end, then 100 of 100.
						if (entity.isChunked() || entity.getContentLength() < 0) {
							in = entity.getContent();
							byte buffer[] = new byte[1024];
							int length = 0;
							while (!mStop && (length = in.read(buffer, 0, buffer.length)) > 0) {
								fos.write(buffer, 0, length);
								callBack.callBack(0, 100, false);
							}
							callBack.callBack(100, 100, true);
							fos.close();
							if (mStop) {
								throw new IOException("user stop download thread");
							}
						} else {
							in = entity.getContent();
							// The total counts earlier bytes too: 300 bytes on disk plus a
							// 700-byte response gives 1000, which is reached at sum 1000.
							long count = entity.getContentLength() + sum;
							// A zero-length response skips the copy and never calls the callback.
							if (sum < count) {
								if (!mStop) {
									int length;
									byte buffer[] = new byte[1024];
									while (!mStop && sum < count && (length = in.read(buffer, 0, buffer.length)) > 0) {
										fos.write(buffer, 0, length);
										sum += length;
										callBack.callBack(count, sum, false);
									}
									callBack.callBack(count, sum, true);
									fos.close();
									// Stopping after the last byte was written is not treated as
									// an error.
									if (mStop && sum < count) {
										throw new IOException("user stop download thread");
									}
								}
							}
						}
					}
				} finally {
					// The input is closed first, and the nested finally still closes the file if
					// that close throws.
					try {
						if (in != null) {
							in.close();
						}
					} finally {
						fos.close();
					}
				}
			}
		}
		return file;
	}

}
