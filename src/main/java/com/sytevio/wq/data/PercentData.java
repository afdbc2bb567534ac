package com.sytevio.wq.data;

import com.sytevio.wq.component.utils.request.ResultEx;

/**
 * Progress of a file upload, broadcast by the upload service ("com.sytevio.wq.UploadCountService",
 * extra "upload_data"): the waiting file's id, the request type, the percent done and, at the end,
 * whether it succeeded with the server's reply or failed with an error code.
 */
public class PercentData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String id;				// WaitUpFileData的id
	private Integer itype;			// 上传请求类型
	private Boolean success;		// null: 上传中
	private ResultEx resultEx;		// 成功时服务器的返回
	private Integer errCode;		// 失败时的错误码
	private Integer percent;		// 0-100

	public PercentData() {
	}

	public PercentData(String id, Integer itype, Boolean success, ResultEx resultEx, Integer errCode, int percent) {
		this.id = id;
		this.itype = itype;
		this.success = success;
		this.resultEx = resultEx;
		this.errCode = errCode;
		this.percent = percent;
	}

	public String getId() {
		return id;
	}

	public Integer getItype() {
		return itype;
	}

	/**
	 * null while uploading, then true or false.
	 */
	public Boolean isSuccess() {
		return success;
	}

	public ResultEx getResultEx() {
		return resultEx;
	}

	public Integer getErrCode() {
		return errCode;
	}

	public Integer getPercent() {
		return percent;
	}
}
