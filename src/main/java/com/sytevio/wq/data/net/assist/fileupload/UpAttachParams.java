/*
 * Request parameters naming the target classify id, the document type and the file urls to add, on
 * top of the request fields of ServiceParams. The Integer constructor hands itype to the
 * ServiceParams constructor.
 */
package com.sytevio.wq.data.net.assist.fileupload;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * Parameters of adding uploaded files to a task, project or folder.
 */
public class UpAttachParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String classifyId;
	/**
	 * A single string, so several urls have to travel packed into this one value.
	 */
	private String fiUrls;
	private String documentType;		// 1 我的文件, 2 公司文件

	public UpAttachParams() {
		super();
	}

	public UpAttachParams(Integer itype) {
		super(itype);
	}
	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public String getFiUrls() {
		return fiUrls;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public void setFiUrls(String fiUrls) {
		this.fiUrls = fiUrls;
	}
}
