package com.sytevio.utils.data;

import com.sytevio.data.UtilData;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;

/**
 * Stored link between a file on the device and its address on the server, with the server's id
 * and description of the attachment and its attachment type. One row per server address.
 */
@Table(name = "local_net_path")
public class LocalNetPath extends UtilData {

	private static final long serialVersionUID = 1L;

	/** Path on the device (or a local key); may be null when only the server copy is known. */
	private String localPath;
	@Id
	private String netPath;
	private String fileId;
	/** The attachment as JSON, or the message content. */
	private String content;
	private int type;

	public LocalNetPath() {
	}

	public LocalNetPath(String localPath, String netPath, int type) {
		this.localPath = localPath;
		this.netPath = netPath;
		this.type = type;
	}

	public LocalNetPath(String localPath, String netPath, String fileId, String content, int type) {
		this.localPath = localPath;
		this.netPath = netPath;
		this.fileId = fileId;
		this.content = content;
		this.type = type;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
