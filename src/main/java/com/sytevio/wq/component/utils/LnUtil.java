package com.sytevio.wq.component.utils;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.data.LocalNetPath;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.io.File;

/**
 * 本地/网络路径对照 (local_net_path): which device file belongs to which server address, so a
 * file sent or downloaded once is not fetched again.
 */
public class LnUtil {

	private static SytevioDbUtil db() {
		return SytevioApplication.getInstance().getDbUtil();
	}

	private static LocalNetPath byNet(String netPath) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || StrUtil.isEmptyOrNull(netPath)) {
			return null;
		}
		return dbUtil.findById(netPath, LocalNetPath.class);
	}

	private static LocalNetPath byLocal(String localPath, int type) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || StrUtil.isEmptyOrNull(localPath)) {
			return null;
		}
		return dbUtil.findByWhere(LocalNetPath.class, "localPath = "
				+ android.database.DatabaseUtils.sqlEscapeString(localPath) + " and type = " + type);
	}

	/** The device file of a server address, when it is still on the device. */
	public static String getLocalpath(String netPath, int type) {
		LocalNetPath ln = byNet(netPath);
		if (ln != null && StrUtil.notEmptyOrNull(ln.getLocalPath()) && new File(ln.getLocalPath()).exists()) {
			return ln.getLocalPath();
		}
		return null;
	}

	/** The server address a device file was sent to. */
	public static String getNetpath(String localPath, int type) {
		LocalNetPath ln = byLocal(localPath, type);
		return ln != null ? ln.getNetPath() : null;
	}

	/**
	 * The attachment once uploaded from this device file (or stored under this server address),
	 * so it can be sent again without uploading.
	 */
	public static AttachmentData getAttachment(String path, int type) {
		LocalNetPath ln = byLocal(path, type);
		if (ln == null) {
			ln = byNet(path);
		}
		if (ln != null && StrUtil.notEmptyOrNull(ln.getContent())) {
			try {
				return BaseData.fromString(AttachmentData.class, ln.getContent());
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/** Remembers an uploaded attachment with the device file it came from. */
	public static void saveAttachData(AttachmentData data, String localPath) {
		if (data == null || StrUtil.isEmptyOrNull(data.getUrl())) {
			return;
		}
		String local = StrUtil.notEmptyOrNull(localPath) ? localPath : data.getLoaclUrl();
		saveData(new LocalNetPath(local, data.getUrl(), data.getId(), data.toString(),
				data.getType() != null ? data.getType() : 0));
	}

	/** Stores (or replaces) the row of the server address. */
	public static void saveData(LocalNetPath ln) {
		SytevioDbUtil dbUtil = db();
		if (dbUtil == null || ln == null || StrUtil.isEmptyOrNull(ln.getNetPath())) {
			return;
		}
		dbUtil.save(ln, true);
	}
}
