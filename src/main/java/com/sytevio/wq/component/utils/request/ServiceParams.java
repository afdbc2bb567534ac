package com.sytevio.wq.component.utils.request;

import java.io.InputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

/**
 * The parameters of one request to the app's server.
 * <p>
 * Each request is one numeric type ({@code itype}, always {@code EnumData.RequestType.X.order()}).
 * Plain values go in through {@link #put(String, String)}; subclasses add their own bean fields.
 * The whole set is sent as one JSON object ({@link #toString()}): the bean fields, the put values
 * beside them, the login member ({@code mid}) and, unless {@link #setHasCoId(boolean)} turned it off,
 * the company as {@code mCoId} (the current company when none was set); the sender as
 * {@code loginMid}.
 * Paging is by cursor: {@code prevId} (newer than) and {@code nextId} (older than), both empty for the
 * first page, {@code size} rows.
 * File parts ({@link #put(String, InputStream, String, String)}) travel only with
 * {@link UserService#getDataFromServerForUpFile}.
 */
public class ServiceParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer itype;
	private String mid;
	private String mCoId;
	private boolean hasCoId = true;
	private Integer size;
	private String prevId;
	private String nextId;
	private Boolean hasMore;
	private String fiIds;
	private Integer fileIType;
	private Integer isEs;

	private transient Map<String, String> values = new LinkedHashMap<String, String>();
	private transient Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();

	/** A file sent as one part of a multipart upload. */
	public static class FilePart {
		public final InputStream in;
		public final String fileName;
		public final String mimeType;

		public FilePart(InputStream in, String fileName, String mimeType) {
			this.in = in;
			this.fileName = fileName;
			this.mimeType = mimeType;
		}
	}

	public ServiceParams() {
	}

	public ServiceParams(Integer itype) {
		this.itype = itype;
	}

	public ServiceParams(Integer itype, String mid) {
		this.itype = itype;
		this.mid = mid;
	}

	public ServiceParams(Integer itype, Integer size) {
		this.itype = itype;
		this.size = size;
	}

	public ServiceParams(Integer itype, Integer prevId, Integer nextId) {
		this.itype = itype;
		setPrevId(prevId);
		setNextId(nextId);
	}

	public ServiceParams(Integer itype, String prevId, String nextId) {
		this.itype = itype;
		this.prevId = prevId;
		this.nextId = nextId;
	}

	public ServiceParams(Integer itype, String mid, String prevId, String nextId) {
		this.itype = itype;
		this.mid = mid;
		this.prevId = prevId;
		this.nextId = nextId;
	}

	public ServiceParams(Integer itype, String mid, String prevId, String nextId, int size) {
		this(itype, mid, prevId, nextId);
		this.size = size;
	}

	/** A plain value; null values are left out of the request. */
	public void put(String key, String value) {
		if (values == null) {
			values = new LinkedHashMap<String, String>();
		}
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/** A file part of a multipart upload (e.g. "uploadFile", a JPEG stream). */
	public void put(String key, InputStream in, String fileName, String mimeType) {
		if (files == null) {
			files = new LinkedHashMap<String, FilePart>();
		}
		files.put(key, new FilePart(in, fileName, mimeType));
	}

	@JSONField(serialize = false)
	public Map<String, String> getValues() {
		return values;
	}

	@JSONField(serialize = false)
	public Map<String, FilePart> getFiles() {
		return files;
	}

	public Integer getItype() {
		return itype;
	}

	public void setItype(int itype) {
		this.itype = itype;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getmCoId() {
		return mCoId;
	}

	public void setmCoId(String mCoId) {
		this.mCoId = mCoId;
	}

	@JSONField(serialize = false)
	public boolean isHasCoId() {
		return hasCoId;
	}

	public void setHasCoId(boolean hasCoId) {
		this.hasCoId = hasCoId;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getPrevId() {
		return prevId;
	}

	public void setPrevId(String prevId) {
		this.prevId = prevId;
	}

	public void setPrevId(Integer prevId) {
		this.prevId = prevId == null ? null : String.valueOf(prevId);
	}

	public String getNextId() {
		return nextId;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public void setNextId(Integer nextId) {
		this.nextId = nextId == null ? null : String.valueOf(nextId);
	}

	public Boolean getHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getFiIds() {
		return fiIds;
	}

	public void setFiIds(String fiIds) {
		this.fiIds = fiIds;
	}

	public Integer getFileIType() {
		return fileIType;
	}

	public void setFileIType(Integer fileIType) {
		this.fileIType = fileIType;
	}

	public Integer getIsEs() {
		return isEs;
	}

	public void setIsEs(int isEs) {
		this.isEs = isEs;
	}

	/** Whether the parameters were left unchanged; subclasses that edit a record answer it. */
	public boolean modifyd() {
		return false;
	}

	/**
	 * The request as sent: the bean fields with the put values beside them; the company id is
	 * filled in from the current company when the request is company-scoped and none was set.
	 */
	public JSONObject toJson() {
		JSONObject obj = (JSONObject) JSON.toJSON(this);
		if (values != null) {
			obj.putAll(values);
		}
		if (hasCoId && mCoId == null) {
			String coId = SytevioApplication.getgMCoId();
			if (coId != null) {
				obj.put("mCoId", coId);
			}
		}
		if (!hasCoId && mCoId == null) {
			obj.remove("mCoId");
		}
		SytevioApplication app = SytevioApplication.getInstance();
		LoginUserData user = app == null ? null : app.getLoginUser();
		if (user != null && user.getMid() != null) {
			obj.put("loginMid", user.getMid());
		}
		return obj;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(toJson());
	}

	/** A plain number value (e.g. "fileType", an AttachType value), sent as its text. */
	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}
}
